/*
 * Feeds a ListView with rows in one of four layouts, chosen by the view string passed at
 * construction: "news", "contact", "events" or "more". Each constructor stores only the arrays its
 * mode reads. getView then indexes those arrays by row position, so each one must be at least as
 * long as the array handed to the superclass, which sets the row count. Rows are recycled through
 * a ViewHolder kept as the view's tag, so a recycled row keeps the widgets that were looked up
 * when it was inflated.
 */
package com.lannetra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Scrollbare Liste mit Text und Bild / Datum
 */
public class ArrayAdapterList extends ArrayAdapter<String> {
    
    /**
     * Used in getView to obtain the LayoutInflater for new rows.
     */
    private final Activity context;
    private String[] title;
    private String[] subtitle;
    private String[] location;
    private String[] start;
    private String[] picture;
    
    private String[] firstname;
    private String[] lastname;
    private String[] position;
    private String[] sorting;
    
    private Bitmap[] pictureBitmap;
    private Bitmap pfeilBitmap;
    
    private final String view;
    
    /**
     * News mode: each picture entry is a Base64 string that is decoded for every row shown, and
     * title sets the row count.
     */
    public ArrayAdapterList(Activity context, String[] title, String[] subtitle, String[] picture, String view){
        super(context, R.layout.rowlayout, title);
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.picture = picture;
        this.view = view;
    }
    
    /**
     * Events mode: each start entry must have at least ten characters, because the date is cut
     * from its first ten.
     */
    public ArrayAdapterList(Activity context, String[] title, String[] subtitle, String[] location, String[] start, String view){
        super(context, R.layout.rowlayout, title);
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.location = location;
        this.start = start;
        this.view = view;
    }
    
    /**
     * Contact mode: firstname sets the row count, and picture holds Base64 strings as in news
     * mode.
     */
    public ArrayAdapterList(Activity context, String[] firstname, String[] lastname, String[] position, String[] sorting, String[] picture, String view){
        super(context, R.layout.rowlayout, firstname);
        this.context = context;
        this.firstname = firstname;
        this.lastname = lastname;
        this.picture = picture;
        this.position = position;
        this.sorting = sorting;
        this.view = view;
    }
    
    /**
     * More mode: row images arrive already decoded, and the single pfeil bitmap is shown on every
     * row.
     */
    public ArrayAdapterList(Activity context, String[] title, Bitmap[] picture, Bitmap pfeil, String view){
        super(context, R.layout.rowlayout, title);
        this.context = context;
        this.title = title;
        this.pictureBitmap = picture;
        this.pfeilBitmap = pfeil;
        this.view = view; 
    }
    
  
     
    /**
     * Aufbau der ListView
     */   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // A non-null convertView is a recycled row whose holder was stored as its tag.
        View rowView = convertView;
        ViewHolder holder;
       
        // reuse views
        if(rowView == null) {
            
            LayoutInflater inflater = context.getLayoutInflater();  
                
            holder = new ViewHolder();
            
            // News and Magazin
            if(view == "news") {
    
                // News and contact rows inflate the same layout with the same ids; only the data
                // bound later differs.
                rowView = inflater.inflate(R.layout.rowlayout, null, true);                            
                holder.firstText = (TextView) rowView.findViewById(R.id.firstTextScrollList);
                holder.secondText = (TextView) rowView.findViewById(R.id.secondTextScrollList);             
                holder.picture = (ImageView) rowView.findViewById(R.id.iconScrollList);
            }
                      
            // Ansprechpartner
            if(view == "contact") {
                
                rowView = inflater.inflate(R.layout.rowlayout, null, true);                               
                holder.firstText = (TextView) rowView.findViewById(R.id.firstTextScrollList);
                holder.secondText = (TextView) rowView.findViewById(R.id.secondTextScrollList); 
                holder.picture = (ImageView) rowView.findViewById(R.id.iconScrollList);        
            }
            
            // Events
            if(view == "events") {
                
                // The events layout has a date field and no picture, so holder.picture stays null
                // in this mode.
                rowView = inflater.inflate(R.layout.rowlayoutevents, null, true);                              
                holder.firstText = (TextView) rowView.findViewById(R.id.firstTextScrollList);
                holder.secondText = (TextView) rowView.findViewById(R.id.secondTextScrollList);               
                holder.dateText = (TextView) rowView.findViewById(R.id.dateTextScrollList);
            }
            
            // Sonstige
            if(view == "more") {
                
                // The more layout has no second text line, only the title, the row image and the
                // arrow image.
                rowView = inflater.inflate(R.layout.rowlayoutmore, null, true); 
                holder.firstText = (TextView) rowView.findViewById(R.id.firstTextScrollList);
                holder.picture = (ImageView) rowView.findViewById(R.id.imageViewMore1); 
                holder.pfeil = (ImageView) rowView.findViewById(R.id.imageViewMore3);              
            }
            
            // Storing the holder lets recycled rows skip the findViewById lookups on later calls.
            rowView.setTag(holder);
            
        } else {
            
            // view already defined, retrieve view holder
            holder = (ViewHolder) rowView.getTag();

        }
        

        // Farbe der Zeilen 
        int backgroundChannelListContent = Color.rgb(210, 220, 235); 
        // The layout is looked up on every call rather than through the holder, so the colour is
        // applied to new and recycled rows alike.
        RelativeLayout layoutChannelScroll = (RelativeLayout) rowView.findViewById(R.id.relativeLayoutScrollList);
        layoutChannelScroll.setBackgroundColor(backgroundChannelListContent);


 
        // News und Magazin
        if(view == "news") {
            
            holder.firstText.setText(title[position]);
            holder.secondText.setText(subtitle[position]);        
        
            // Bild anzeigen
            byte[] decodedString = Base64.decode(picture[position].toCharArray());
            
            // Only a null byte array selects the logo here; otherwise the result of
            // decodeByteArray is shown as it is.
            if(decodedString != null) {
                
                Bitmap decodedByte =
                            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.picture.setImageBitmap(decodedByte);            
            }
            else
                holder.picture.setImageResource(R.drawable.logo);
            
        } 
       
        // Ansprechpartner
        if(view == "contact") {
            
            // First and last name are joined with one space.
            holder.firstText.setText(firstname[position] + " " + lastname[position]);
            // this.position is the array field; the bare position is the row index parameter.
            holder.secondText.setText(this.position[position]);
            
            // Bild anzeigen
            byte[] decodedString = Base64.decode(picture[position].toCharArray());
            
            if(decodedString != null) {
                
                Bitmap decodedByte =
                            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                
                // Unlike the news branch, this branch also falls back when the bytes decode to no
                // bitmap.
                if(decodedByte != null)
                    holder.picture.setImageBitmap(decodedByte);
                else
                    holder.picture.setImageResource(R.drawable.logo_berater);
            }
            else
                holder.picture.setImageResource(R.drawable.logo_berater);
        }
            
        
        // Events
        if(view == "events") {
            
            holder.firstText.setText(title[position]);
            holder.secondText.setText(location[position]);
            
            // Datum formatieren
            String newDate = start[position].substring(0, 10);
            
            // The cut start value is parsed as year-month-day and then rewritten day first with
            // dots between the parts.
            String formatString = "yyyy-MM-dd";
            
            SimpleDateFormat sdf = new SimpleDateFormat(formatString);
            
            // Stays empty when parsing fails, so a recycled row's old date is cleared rather than
            // kept.
            String date = "";
            
            try {
                
                Date date1 = sdf.parse(newDate);
                
                // DateFormat.format returns a CharSequence, hence the cast to String.
                date = (String) DateFormat.format("dd.MM.yyy",date1);
                
            } catch (ParseException e) {    
                e.printStackTrace();
            }
            
            holder.dateText.setText(date);         
        }
        
        if(view == "more") {
            
            // The picture comes from the pre-decoded array by row index, while the arrow is the
            // same bitmap on every row.
            holder.firstText.setText(title[position]);
            holder.picture.setImageBitmap(pictureBitmap[position]);
            holder.pfeil.setImageBitmap(pfeilBitmap);
        }       

        return rowView;
    }
    
    
    /**
     * Caches the row's widgets; fields that the row's mode does not use stay null.
     */
    static class ViewHolder {
        
        public TextView firstText;
        public TextView secondText;
        public TextView dateText;
        
        public ImageView picture;
        public ImageView pfeil;
    }
}

/*
 * Turns a list of maps, each keyed "image", "text", "screenname" and "date", into rows inflated
 * from list_twitter, copying the four values into parallel arrays once in the constructor. Each
 * row shows a name, a date and text whose web addresses are made clickable, colored from the
 * shared Configuration. The icon is decoded on a new thread, with the bundled icon as the
 * fallback. It is handed back through a Handler that sets the view and caches the bitmap in
 * bitmapimages by position, so later rows for that position skip the download.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.util.List;
import java.util.Map;

public class TwitterAdapter extends SimpleAdapter {
	
	private final Context context;
	private final Activity activity;
	
	/**
	 * Parallel arrays indexed by row position and sized to the list given to the constructor; a
	 * missing key leaves null in its slot.
	 */
	private final String[] text;
	private final String[] image;
	private final String[] screenname;
	private final String[] date;
	
	/**
	 * One cached icon per position; null means not loaded yet, so getView starts a download for
	 * that row.
	 */
	private final Bitmap[] bitmapimages;
	private final Configuration config = Configuration.getInstance();
			
	public TwitterAdapter(Activity activity, List<Map<String, Object>> values, int layout, String[] from, int[] to) {   
		super(activity.getApplicationContext(), values, layout, from, to);
		
		context = activity.getApplicationContext();
		this.activity = activity;
		
	    image = new String[values.size()];
	    text = new String[values.size()];
	    screenname = new String[values.size()];
	    date = new String[values.size()];
	    
	    bitmapimages = new Bitmap[values.size()];
	    
	    for(int i = 0; i < values.size(); i++){
	      image[i] = (String)values.get(i).get("image");
	      text[i] = (String)values.get(i).get("text");
	      screenname[i] = (String)values.get(i).get("screenname");
	      date[i] = (String)values.get(i).get("date");
	    }
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view built by the superclass is not returned; the row returned is the freshly inflated
		// one below, with the same background color, so convertView is never reused.
		View view = super.getView(position, convertView, parent);
	
		view.setBackgroundColor(config.getBackgroundChannelContent());
		
		// Final copies, because the anonymous Handler and Thread capture them.
		final int pos = position;
		final String imageurl = image[position];
		final String screenName = screenname[position];
		final String text = this.text[position];
		final String dateText = date[position];
		
		LayoutInflater inflate = LayoutInflater.from(context);	
		// Passing false takes the parent's layout parameters without attaching the row; the list
		// attaches the returned view itself.
		View v = inflate.inflate(R.layout.list_twitter, parent, false);
		v.setBackgroundColor(config.getBackgroundChannelContent());
		((TextView) v.findViewById(R.id.list_twitter_name)).setText(screenName);
		((TextView) v.findViewById(R.id.list_twitter_date)).setText(dateText);

		TextView textV = (TextView) v.findViewById(R.id.list_twitter_text);
		final ImageView image = (ImageView)v.findViewById(R.id.list_twitter_icon);
		textV.setLinkTextColor(config.getLinkColor());
		textV.setText(text);
		// Must follow setText: Linkify turns web addresses in the text already set into clickable
		// spans, drawn in the link color set above.
		Linkify.addLinks(textV, Linkify.WEB_URLS);
		
	    if(bitmapimages[pos] == null){
			// Created on the thread that calls getView, so handleMessage runs there too and may
			// touch the ImageView and the cache.
			final Handler handler = new Handler() {
			    @Override
	            public void handleMessage(Message message) {
	            	bitmapimages[pos] = (Bitmap) message.obj;					
				    image.setImageBitmap(((Bitmap)message.obj));
				    image.setVisibility(View.VISIBLE);
	            }
			};
	
			Thread thread = new Thread() {
				@Override
	            public void run() {
					Bitmap bm;
					// A null or empty address loads the bundled icon without opening any
					// connection.
					if (imageurl == null || "".equals(imageurl)) {
						bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
					} else {
						try {
							// decodeStream returns null for data it can't decode; that null then
							// goes into the cache, so the next getView for this row downloads
							// again.
							bm = BitmapFactory.decodeStream(ResourceManagement.getInstance(activity).UrlConnection(imageurl));
						} catch (KeyManagementException e) {
							// Each failure falls back to the bundled icon, so the handler always
							// receives a message.
							bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
							e.printStackTrace();
						} catch (MalformedURLException e) {
							bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
							e.printStackTrace();
						} catch (IOException e) {
							bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
							e.printStackTrace();
						}
					}
	            	
	
					// handleMessage reads only obj, not the what value 1.
					Message message = handler.obtainMessage(1, bm);
					handler.sendMessage(message);
	            }
			};

			thread.start();
	
	    } else {
			// A cached bitmap is set at once, with no thread.
			image.setImageBitmap(bitmapimages[pos]);
	    }  
	    
		return v;
	}
}

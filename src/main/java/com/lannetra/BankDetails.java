/*
 * Shows one bank branch and lets the user import it as a contact or open a route to it. onResume
 * calls load each time, which reads the "snipped" and "filialen" extras, looks the branch up
 * through ResourceManagement, inflates the layout, fetches the branch photo over the network and
 * fills the views. The fields load sets are then read by onClickImport and onClickFrom, so those
 * handlers see the values of the most recent load. A field that load never overwrites keeps its
 * "-" default.
 */
package com.lannetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.util.ArrayList;

public class BankDetails extends Activity{
        
    /**
     * Lookup result: id, street, zip, city, phone, fax, email, name, opening hours, latitude and
     * longitude, at indexes 0 to 10.
     */
    private String[] bankData;
    
    /**
     * Each field starts as "-" and keeps it unless load copies a lookup result over it.
     */
    private String bankId = "-";
    private String bankName = "-";
    private String bankStreet = "-";
    private String bankZip = "-";
    private String bankCity = "-";
    private String bankPhone = "-";
    private String bankFax = "-";
    private String bankEmail = "-";
    private String bankOpen = "-";
    
    private String bankLatitude = "-";
    private String bankLongitude = "-";
   
    private Bitmap bankImage;
    /**
     * Raw bytes of the fetched photo, later stored as the contact picture; null when no photo has
     * been read.
     */
    private byte[] decodedString;
    
    private Configuration config ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // The configuration must be set here, because load reads it for colours and the image URL.
        config = Configuration.getInstance(); 
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // The framework calls this after every setContentView, so each load reports the title
        // current at that moment.
        Statistics.instance(this).page((String) getTitle());
    }
    
    
    @Override
    protected void onResume() {
        
        super.onResume();
        // The lookup and image fetch run again on every return to the activity.
        load();
    }
    
    
    private void load() {
        
        // Daten aus dem Intent holen
        Bundle b = getIntent().getExtras();
        // When this is 1 the navigation button gets a branch-specific label.
        int fil = b.getInt("filialen");
        
        String snipped = b.getString("snipped");
        // The value must contain a comma; the parts before and after the first comma are the two
        // lookup keys, and a space after the comma is trimmed off.
        String[] split =  snipped.split(",");
        
        split[1] = split[1].trim();
        
        
        bankData = ResourceManagement.getInstance(BankDetails.this).getBankDetails(split[0], split[1]);

        // The layout is set only after the lookup, so every findViewById below refers to this
        // fresh content.
        setContentView(R.layout.bankdetails);      
        
        // Hintergrund der Seite 
        ScrollView layout1 = (ScrollView) findViewById(R.id.scrollViewBankDetails);
        layout1.setBackgroundColor(config.getBackgroundChannelContent());
        
               
        if(bankData[0] != "-1") {
            bankId = bankData[0];
            bankStreet = bankData[1];
            bankZip = bankData[2];
            bankCity = bankData[3];
            bankPhone = bankData[4];
            bankFax = bankData[5];
            bankEmail = bankData[6];
            bankName = bankData[7];
            bankOpen = bankData[8];
            bankLatitude = bankData[9];
            bankLongitude = bankData[10];
        
            // Carriage returns are removed so that only line feeds remain between lines of the
            // opening hours.
            bankOpen = bankOpen.replaceAll("\r", "");
        
                      
            // The image address is the configured protocol and domain, then "i/", the branch id
            // and ".jpg".
            String url = config.getProtocol() +
                         config.getDomain() +
                         "i/" + bankId + ".jpg";
           
            InputStream output = null;
            
            // Fetch Image from URL
            int error=0;
            // Any of the three exceptions sets error to 1, which selects a bundled logo below
            // instead of a downloaded picture.
            try {
                
                // The download runs inside load, so the layout is filled only after it returns.
                output = ResourceManagement.getInstance(this).UrlConnectionGzip(url);
        
            } catch (KeyManagementException e1) {
                e1.printStackTrace();
                error=1;
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                error=1;
            } catch (IOException e1) {
                e1.printStackTrace();
                error=1;
            }
            
            if(error != 1) {
            
                byte[] b2 = null;
                try {
                  b2 = readBytes(output);
                  output.close();
                } catch (IOException e) {
                   e.printStackTrace();
                }
            
                // If reading the stream failed, b2 is still null here and no picture is shown.
                if (b2 != null) {
                    bankImage = BitmapFactory.decodeByteArray(b2, 0, b2.length);
                    decodedString = b2;
                }
                // bankImage keeps its earlier value when this load read no bytes.
                ImageView image = (ImageView) findViewById(R.id.BankPicture);
                image.setImageBitmap(bankImage);
            }
            else {
                ImageView image = (ImageView) findViewById(R.id.BankPicture);
                
                // A case-insensitive substring match on the name picks between two bundled logos.
                String tmpName = bankName.toLowerCase();
                
                if(tmpName.contains("mainzer volksbank") || tmpName.contains("mainzer vb")) {
                    image.setImageResource(R.drawable.logo_filiale_mvb);
                }
                else {
                    image.setImageResource(R.drawable.logo_filiale);
                }
            }
        }
        
        TextView name = (TextView) findViewById(R.id.BankName);
        name.setText(bankName);
        
        TextView street = ( TextView) findViewById(R.id.BankStreet);
        street.setText(bankStreet);
        
        TextView zip = (TextView) findViewById(R.id.BankZip);
        zip.setText(bankZip);

        TextView city = (TextView) findViewById(R.id.BankCity);
        city.setText(bankCity);
        
        TextView phone = (TextView) findViewById(R.id.BankPhone);
        
        // A missing value hides the row with INVISIBLE, which keeps its space in the table.
        if((bankPhone != null) && (!bankPhone.equals("")) ) {
        
            // Slashes in the number become hyphens, e.g. "12/34" becomes "12-34".
            bankPhone = bankPhone.replaceAll("/", "-");
            phone.setLinkTextColor(config.getLinkColor());
            phone.setText(bankPhone);
        }
        else {
            TableRow phoneRow = (TableRow) findViewById(R.id.BankPhoneRow);
            phoneRow.setVisibility(TableRow.INVISIBLE);
        }
        
        TextView fax = (TextView) findViewById(R.id.BankFax);
        
        if((bankFax != null) && (!bankFax.equals("")) ) {
        
            // Same slash-to-hyphen rewrite as for the phone number.
            bankFax = bankFax.replaceAll("/", "-");
            fax.setLinkTextColor(config.getLinkColor());   
            fax.setText(bankFax);
        }
        else {
            TableRow faxRow = (TableRow) findViewById(R.id.BankFaxRow);
            faxRow.setVisibility(TableRow.INVISIBLE);
        }
        
        TextView email = (TextView) findViewById(R.id.BankEmail);      
        
        if((bankEmail != null) && (!bankEmail.equals("")) ) {
            email.setLinkTextColor(config.getLinkColor());
            email.setText(bankEmail);
        }
        else {
            TableRow emailRow = (TableRow) findViewById(R.id.BankEmailRow);
            emailRow.setVisibility(TableRow.INVISIBLE);
        }
        
        TextView open = (TextView) findViewById(R.id.BankTime);
        
        // The opening hours have no link colour, unlike phone, fax and email.
        if((bankOpen != null) && (!bankOpen.equals("")) )
            open.setText(bankOpen);
        else {
            TableRow openRow = (TableRow) findViewById(R.id.BankOpenRow);
            openRow.setVisibility(TableRow.INVISIBLE);
        }
        
        // Falls Route von der Filiale genommen werden soll
        Button navigate = (Button) findViewById(R.id.bankButtonTo);
        
        // Only the label changes; the button keeps the same click handler.
        if(fil == 1) {
            navigate.setText("Navigation zur Geschäftsstelle");
        }
        
        // The title is set last, after all views have been filled.
        setTitle(bankName);    
    }
    
    // Import Filiale in AddressBook
    public void onClickImport(View v) throws RemoteException, OperationApplicationException {
        
        // The batch starts with a raw contact that has no account; each data row refers back to it
        // through rawContactInsertIndex, which is 0 because the raw contact is the batch's first
        // operation. Values come from the last load, so a field never filled is written as "-".
        Statistics.instance(this).touch(getString(R.string.imp));
    
        // Create list of operations
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // First, we need to create new raw contact
        int rawContactInsertIndex = ops.size();

        // Create new raw contact
        ops.add( ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

        // Telefon
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                     .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                     .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                     .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, bankPhone) 
                     .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)                   
                     .build());
        
        // Fax
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, bankFax) 
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
                .build());
        
        // Name
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, bankName)
                .build());

        // Adresse
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, bankStreet)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, bankZip)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, bankCity)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)            
                .build());
        
        // Email
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, bankEmail) 
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)                   
                .build());
        
        // Bild
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, decodedString) 
                .build());
        
        
        // All rows are written in one call; a failure is thrown out of the click handler as
        // RemoteException or OperationApplicationException.
        getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can only be closed with its button.
        builder.setMessage("Filiale " + bankName + " wurde in Ihr Adressbuch importiert!")
               .setCancelable(false)
               .setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        
        AlertDialog alert = builder.create();
        alert.show();        
    }
    
    
    /**
     * Opens a route with an empty start address to the branch coordinates.
     */
    public void onClickFrom(View v) { 
       
        // The route has an empty start and the branch's latitude and longitude as its destination;
        // without loaded coordinates that destination is "-,-".
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=&daddr=" +
                                                                bankLatitude + "," + bankLongitude));
        startActivity(i);
            
    }
    
    
    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1, without closing it,
     * so the caller must close it.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
        
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
       
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
       
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
           byteBuffer.write(buffer, 0, len);
        }
       
        return byteBuffer.toByteArray();
    }
}

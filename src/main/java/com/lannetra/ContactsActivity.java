/*
 * Shows one contact's details and lets the user mail the contact or copy it into the device
 * address book. onCreate only fetches the Configuration; the view is built in onResume from the
 * "id" extra. The lookup array fills fields that default to "-", and its Base64 image is decoded
 * into a bitmap or replaced by a bundled logo. Those fields, including the normalized phone and
 * fax numbers and the raw image bytes, are what onClickMail and onClickImport later read. The
 * optional "view" extra decides which context hosts the import confirmation dialog.
 */
package com.lannetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

/**
 * Einzelne Kontaktseite, aufgerufen über einen Eintrag der Kontaktliste
 */
public class ContactsActivity extends Activity
{

	/**
	 * Konfigurationsklasse
	 */
	private Configuration config;
	
	/**
	 * Raw bytes of the contact image, kept after onResume so onClickImport can store them as the
	 * address book photo; null until a contact image has been decoded.
	 */
	private byte[] decodedString;
	/**
	 * Dekodiertes Kontaktbild
	 */
	private Bitmap contactsImage;

	/**
	 * ID des Kontaktes
	 */
	
	private String contactsId ="-";
	/**
	 * Vorname
	 */
	
	private String contactsFirstname ="-";
	/**
	 * Nachname
	 */
	private String contactsLastname = "-";
	/**
	 * Position des Kontaktes
	 */
	private String contactsPosition ="-";
	/**
	 * Straße
	 */
	private String contactsStreet = "-";
	/**
	 * PLZ
	 */
	private String contactsZip = "-";
	/**
	 * Stadt
	 */
	private String contactsCity = "-";
	/**
	 * Telefonnummer
	 */
	private String contactsPhone = "-";
	/**
	 * Fax
	 */
	private String contactsFax = "-";
	/**
	 * E-Mail
	 */
	private String contactsEmail = "-";
	
	/**
	 * Abrufen aller Kontaktdaten über eine id
	 */
	private String[] contactsData;
	
	/**
	 * wo wird die activity her aufgerufen
	 */
	private String viewString="";

	/**
	 * Only the configuration is fetched here; the layout is inflated and filled in onResume, so it
	 * is rebuilt from the intent each time the activity returns to the foreground.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		config = Configuration.getInstance();
	} // end of onCreate
	

	public void onContentChanged()
	{
		super.onContentChanged();
		Statistics.instance(this).page((String) getTitle());
	}
	/**
	 * Die Kontaktseite wird für die ausgewählte Id aufgebaut
	 */
	protected void onResume()
	{
		super.onResume();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		final String id = bundle.getString("id");
		// Integer.parseInt throws NumberFormatException for an id that is not a decimal integer,
		// and a missing extra gives null, which it also rejects.
		int contactId = Integer.parseInt(id);
		
		try
		{
            // Bundle.getString returns null for a missing "view" key, so viewString becomes null
            // rather than throwing; onClickImport handles that case.
            viewString = getIntent().getExtras().getString("view");
		}
		catch (Exception e)
		{
		}
		
		contactsData = ResourceManagement.getInstance(this).getContactsSingleId(contactId);
		
		
		// Inflating the layout calls onContentChanged, so Statistics records the title as it
		// stands before setTitle at the end of this method.
		setContentView(R.layout.contacts);
		ScrollView layout = (ScrollView) findViewById(R.id.scrollView1);
		layout.setBackgroundColor(config.getBackgroundChannelContent());
		
		// When this check fails, every text field keeps its "-" default, or the values from a
		// previous resume, and no picture is set.
		if(contactsData[0] != "-1"){
			
			// Standardbild verwenden, wenn kein Bild dekodiert werden kann
			boolean defaultSetzen = false;
			
			contactsId = contactsData[0];				// id
			contactsFirstname = contactsData[1]; // Vorname
			contactsLastname = contactsData[2];	// Nachname
			contactsPosition = contactsData[3]; // Position
			contactsStreet = contactsData[4]; // Straße
			contactsZip = contactsData[5]; // PLZ
			contactsCity = contactsData[6]; // Stadt
			contactsPhone = contactsData[7]; // Telefon
			contactsFax = contactsData[8]; // Fax
			contactsEmail = contactsData[9]; // Mail-Adresse

			decodedString = Base64.decode(contactsData[10].toCharArray()); 

			// A null decode result or an undecodable bitmap both set defaultSetzen, so either
			// failure shows the logo_berater drawable.
			if (decodedString != null)
			{
				contactsImage = BitmapFactory.decodeByteArray(decodedString, 0,
							decodedString.length); //Decodiertes Bild in contacts Image speichern
				if(contactsImage != null)
			    {
				  ImageView image = (ImageView) findViewById(R.id.ContactPicture);
			      image.setImageBitmap(contactsImage);	    
			    }
				else
				{
					defaultSetzen = true;
				}
			} 
			else
			{
				defaultSetzen = true;
			}
			if (defaultSetzen)
			{
				// Standardbild setzen
				ImageView image = (ImageView) findViewById(R.id.ContactPicture);
		        image.setImageResource(R.drawable.logo_berater);
			}
		}
		
			TextView name = (TextView) findViewById(R.id.ContactName);
	        name.setText(contactsFirstname + " " + contactsLastname); // Kontaktname
	    
	        TextView position = (TextView) findViewById(R.id.ContactPosition);
	        position.setText(contactsPosition); // Position
	     
	    
	        TextView street = (TextView) findViewById(R.id.ContactStreet);
	        street.setText(contactsStreet); // Straße
	        
	        TextView zip = (TextView) findViewById(R.id.ContactZip);
	        zip.setText(contactsZip); // PLZ
	        
	        TextView city = (TextView) findViewById(R.id.ContactCity);
	        city.setText(contactsCity); // Stadt
	      
	        TextView phone = (TextView) findViewById(R.id.ContactPhone);
	        
	        // Slashes become hyphens, so 0123/4567 shows as 0123-4567; the field itself is
	        // overwritten, so the address book import later stores the hyphenated form too.
	        contactsPhone = contactsPhone.replaceAll("/", "-"); // Slash durch Bindestrich ersetzen (Lesbarkeit)
	        phone.setLinkTextColor(config.getLinkColor());
	        phone.setText(contactsPhone); // Telefonnummer
	        
	        TextView fax = (TextView) findViewById(R.id.ContactFax);
	        
	        contactsFax = contactsFax.replaceAll("/", "-"); // Slash durch Bindestrich ersetzen (Lesbarkeit)
	        fax.setLinkTextColor(config.getLinkColor());
	        fax.setText(contactsFax); // Fax
	        
	        TextView email = (TextView) findViewById(R.id.ContactEmail);
	        email.setLinkTextColor(config.getLinkColor());
	        email.setText(contactsEmail); // Mailadresse
	        
	        setTitle(contactsFirstname + " " + contactsLastname);

	} // end of onResume
	

	/**
	 * Mail versenden
	 * 
	 * @param v
	 */
	public void onClickMail(View v)
	{
		Statistics.instance(this).touch(getString(R.string.mail));

		Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
	
		// The intent carries the stored address as a one-element EXTRA_EMAIL array, a fixed German
		// subject and an empty body, and the chooser lets the user pick the mail app.
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { contactsEmail });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Termin / R\u00fcckruf erbeten");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		
	}

	/**
	 * Im Telefonbuch des Androids speichern
	 * 
	 * @param v
	 * @throws OperationApplicationException
	 * @throws RemoteException
	 */
	public void onClickImport(View v) throws RemoteException,
			OperationApplicationException
	{
		Statistics.instance(this).touch(getString(R.string.imp));

	  ContentValues values = new ContentValues();
	  // An empty raw contact is inserted first; its id, parsed from the returned URI, ties every
	  // following data row to the same contact.
	  Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
	  long rawContactId = ContentUris.parseId(rawContactUri);
	 
	  // Vorname und Nachname
	  values.clear();
	  // values is cleared before each row so no column from the previous mime type leaks into the
	  // next insert.
	  values.put(Data.RAW_CONTACT_ID, rawContactId);
	  values.put(Data.MIMETYPE,
	  StructuredName.CONTENT_ITEM_TYPE);
	  values.put(StructuredName.DISPLAY_NAME, contactsFirstname + " " + contactsLastname);
	  getContentResolver().insert(Data.CONTENT_URI, values);
	 
	  // Telefonnummer
	  values.clear();
	  values.put(Data.RAW_CONTACT_ID, rawContactId);
	  values.put(Data.MIMETYPE,
	  Phone.CONTENT_ITEM_TYPE);
	  // Phone and fax are two rows of the same phone mime type, told apart by TYPE_WORK and
	  // TYPE_FAX_WORK.
	  values.put(Phone.NUMBER, contactsPhone);
	  values.put(Phone.TYPE, Phone.TYPE_WORK);
	  getContentResolver().insert(Data.CONTENT_URI, values);
	 
	  // Faxnummer
	  values.clear();
	  values.put(Data.RAW_CONTACT_ID, rawContactId);
	  values.put(Data.MIMETYPE,
	  Phone.CONTENT_ITEM_TYPE);
	  values.put(Phone.NUMBER, contactsFax);
	  values.put(Phone.TYPE, Phone.TYPE_FAX_WORK);
	  getContentResolver().insert(Data.CONTENT_URI, values);
	 
	  // Adresse
	  values.clear();
	  values.put(Data.RAW_CONTACT_ID, rawContactId);
	  values.put(Data.MIMETYPE,
	  StructuredPostal.CONTENT_ITEM_TYPE);
	  values.put(StructuredPostal.STREET, contactsStreet);
	  values.put(StructuredPostal.POSTCODE, contactsZip);
	  values.put(StructuredPostal.CITY, contactsCity);
	  // DATA2 is the postal TYPE column, so this marks the address as a work address.
	  values.put(Data.DATA2, StructuredPostal.TYPE_WORK);
	  
	  getContentResolver().insert(Data.CONTENT_URI, values);
	 
	  // Email
	  values.clear();
	  values.put(Data.RAW_CONTACT_ID, rawContactId);
	  values.put(Data.MIMETYPE,
	  Email.CONTENT_ITEM_TYPE);
	  values.put(Email.DATA, contactsEmail);
	  values.put(Email.TYPE, Email.TYPE_WORK);
	  getContentResolver().insert(Data.CONTENT_URI, values);
	  
	  // Organisation und Jobposition
	  values.clear();
	  values.put(Data.RAW_CONTACT_ID, rawContactId);
	  values.put(Data.MIMETYPE,
	  Organization.CONTENT_ITEM_TYPE);
	  // The company comes from the configured bank name and the job title from the contact's
	  // position.
	  values.put(Organization.COMPANY, config.getBankName());
	  values.put(Organization.TITLE, contactsPosition);
	  values.put(Organization.TYPE, Organization.TYPE_WORK);
	  getContentResolver().insert(Data.CONTENT_URI, values);
	  
	  //Picture
	  if(decodedString != null && decodedString.length > 0)
	  {
		  // A photo row is added only when the stored image bytes exist and are non-empty; the raw
		  // decoded bytes are stored, not the bitmap.
		  values.clear();
		  values.put(Data.RAW_CONTACT_ID, rawContactId);
		  values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		  values.put(Photo.PHOTO, decodedString);
		  getContentResolver().insert(Data.CONTENT_URI, values);
	  }
	  
	  
	  Context con = this;
	  
	  // A null or unknown viewString keeps this activity as the dialog context; "group", as sent
	  // by the contact list, switches to the activity group's stored context.
	  if (viewString == null)
          con = this;
	  else if (viewString.equals("group"))
		  con = MyBankActivityGroup.MyBankActivityGroupContext;

	  AlertDialog.Builder builder = new AlertDialog.Builder(con);
	  // The dialog is not cancelable, so only the Okay button, which cancels it, dismisses the
	  // confirmation; it is shown after all inserts have been issued.
	  builder.setMessage(contactsFirstname + " " + contactsLastname + " wurde erfolgreich in Ihr Adressbuch \u00fcbernommen.")
		       .setTitle("Import erfolgreich")
	  		   .setCancelable(false)
	  		   .setNegativeButton("Okay", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
	       });
	  AlertDialog alert = builder.create();
	  alert.show();
	  
	} // end of onClickImport

} // end of ContactsActivity

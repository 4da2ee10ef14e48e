/*
 * Shows the bank hub screen inside MyBankActivityGroup and opens each section from a button
 * handler. Each navigation handler starts its target in groupMyBank's LocalActivityManager under
 * its own id and pushes the decor view with replaceView, so the group's back key returns here.
 * onClickKontakt instead opens an email chooser as a normal activity.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valnotia.statistics.Statistics;

public class MyBank extends Activity {
	
	/**
	 * Each field keeps only the intent from the latest click on its button.
	 */
	private Intent profile, angebote, filialen, atm, contacts;
	private Configuration config; 
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);		
		config = Configuration.getInstance();
		
		// The layout must contain myBankLayout1, or the cast below meets a null view.
		setContentView(R.layout.mybank);
	
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.myBankLayout1);
		linearLayout.setBackgroundColor(config.getBackgroundChannelContent());
	}
	
    @Override
    public void onContentChanged() {
    	super.onContentChanged();
        Statistics.instance(this).page((String) getTitle());
    }

    protected void onResume() {
        super.onResume();
    }
    
    //************************************************************
  	// onClick Methoden
  	//************************************************************

	public void onClickProfil(View view) {
		// A public void method with a single View parameter is the form a layout's onClick
		// attribute requires; each of the handlers below keeps it.
		profile = new Intent(this, ChannelActivityPages.class);
		profile.putExtra("title","Profil");
		// The id profile is used only by this handler, so each section gets its own slot in the
		// group's manager.
		View view1 = MyBankActivityGroup.groupMyBank
			.getLocalActivityManager()
			.startActivity("profile",
					profile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			.getDecorView();
		MyBankActivityGroup.groupMyBank.replaceView(view1);
	}
	
	public void onClickAktuelleAngebote(View view) {
		angebote = new Intent(this, AktuelleAngebote.class);
		View view1 = MyBankActivityGroup.groupMyBank
			.getLocalActivityManager()
			.startActivity("angebote",
					angebote.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			.getDecorView();
		MyBankActivityGroup.groupMyBank.replaceView(view1);
	}
	
	public void onClickFilialen(View view) {
		filialen = new Intent(this, MapsActivityFilialen.class);
		// The map screens get different viewString values, agencies here and atm below.
		filialen.putExtra("viewString","agencies");
		View view1 = MyBankActivityGroup.groupMyBank
			.getLocalActivityManager()
			.startActivity("filialen", filialen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			.getDecorView();
		MyBankActivityGroup.groupMyBank.replaceView(view1);
	}
	
	public void onClickGeldautomaten(View view) {
		atm = new Intent(this, MapsActivityAtm.class);
		atm.putExtra("viewString","atm");
		View view1 = MyBankActivityGroup.groupMyBank
			.getLocalActivityManager()
			.startActivity("atm",atm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			.getDecorView();
		MyBankActivityGroup.groupMyBank.replaceView(view1);
	}
	
	public void onClickAnsprechpartner(View view) {
		contacts = new Intent(this, Contacts.class);
		View view1 = MyBankActivityGroup.groupMyBank
			.getLocalActivityManager()
			.startActivity("contacts", contacts.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			.getDecorView();
		MyBankActivityGroup.groupMyBank.replaceView(view1);
	}
	
	public void onClickKontakt(View view) {
		// Records the tap with Statistics before the mail intent is built.
		Statistics.instance(this).touch(getString(R.string.contact));
		// Runs before config.getBankKontaktMail() is read below.
		ResourceManagement.getInstance(this).giveMeBankSettings();
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		// EXTRA_EMAIL takes a String array, even for one recipient.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {config.getBankKontaktMail()}); 
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
		// Started from this activity rather than through the group, so the chooser and mail app
		// stay out of the group's history.
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	
}

/*
 * Shows a support screen with the app version and the time of the last data update, and offers
 * calls and prefilled problem-report mails. onCreate colours the background and hides the
 * problem-report and call buttons when Configuration turns them off. onResume reloads the bank
 * settings and the update date every time the screen returns. Each mail handler formats the same
 * update time and builds the same device-info body; they differ only in recipient and subject
 * text. The two call handlers dial a number from Configuration.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Support extends Activity {
	
	public static final String PREFS_NAME = "settings";
	private Configuration config;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		config = Configuration.getInstance();
		
		setContentView(R.layout.support);
		ScrollView layout = (ScrollView) findViewById(R.id.registerScrollView);
		layout.setBackgroundColor(config.getBackgroundChannelContent());

		// GONE removes the button from the layout entirely instead of leaving an empty gap.
		if (!config.isSupport_problem_melden()) {
			View supportButton4 = findViewById(R.id.supportButton4);
			supportButton4.setVisibility(View.GONE);
		}
		
		if (!config.isSupport_call()) {
			View supportButton5 = findViewById(R.id.supportButton5);
			supportButton5.setVisibility(View.GONE);
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// stats
		Statistics.instance(this).page((String) getTitle());

	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Hole Bankeinstellungen
		ResourceManagement.getInstance(this).giveMeBankSettings();
		
		// Update last updated
		String updateDate = ResourceManagement.getInstance(this).getUpdateDate();
		// The stored update time is expected in this pattern; if it fails to parse, str stays
		// empty and the label shows nothing.
		String inputPattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		Date date = null;
		String str = "";
		
		try {
			date = inputFormat.parse(updateDate);
			str = (String) DateFormat.format("dd.MM.yyy kk:mm:ss", date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// write in support screen
		TextView version = (TextView) findViewById(R.id.supportTextVersion);
		// The version name is read from the package manager for this app's own package.
		try {
			version.setText(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView lastUpdate = (TextView) findViewById(R.id.supportTextLastUpdate);
		lastUpdate.setText(str);
		
	}
	
	public void onClickSupportCall(View v) {
		// stats
		Statistics.instance(this).touch(getString(R.string.call));

		// ACTION_CALL dials at once; any exception from starting it is only printed, so the tap
		// then has no visible effect.
		try {
			startActivity(new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + config.getSupportPhone())));
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Mails the configured problem address, with the bank name in the subject and device details
	 * in the body.
	 */
	public void onClickProblemMelden(View v) {
		// stats
		Statistics.instance(this).touch(getString(R.string.mail));
		// Update last updated
		String updateDate = ResourceManagement.getInstance(this).getUpdateDate();
		String inputPattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		Date date = null;
		String str = "";
		
		try {
			date = inputFormat.parse(updateDate);
			str = (String) DateFormat.format("dd.MM.yyy kk:mm:ss", date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Send Mail
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String[] recipients = { config.getProblemMail() };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"[" + ResourceManagement.getInstance(this).bankName+ "] Problem melden");
		try {
			// The model has a leading "MANUFACTURER " removed so the name is not doubled, e.g.
			// manufacturer "Acme" and model "Acme X1" give "Acme X1" and not "Acme Acme X1".
			emailIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					("Info:"
							+ "\n" + 
							android.os.Build.MANUFACTURER
							+ " "
							+ android.os.Build.MODEL.replace(
									android.os.Build.MANUFACTURER + " ", "")
									+ "\nAndroid "
									+ android.os.Build.VERSION.RELEASE
									+ "\nVersion "
									+ getPackageManager().getPackageInfo(
											getPackageName(), 0).versionName
											+ "\nLetztes Update: " + str));
		} catch (PackageManager.NameNotFoundException e1) {
			// If the version lookup fails, no body is attached, but the mail chooser still opens.
			e1.printStackTrace();
		}

		// The chooser lets the user pick which mail app sends the message.
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}

	/**
	 * Same as onClickProblemMelden, but sent to the bank contact address with a banking subject.
	 */
	public void onClickBankingMelden(View v) {
		// stats
		Statistics.instance(this).touch(getString(R.string.mail));
		// Update last updated
		String updateDate = ResourceManagement.getInstance(this).getUpdateDate();
		String inputPattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		Date date = null;
		String str = "";
		
		try {
			date = inputFormat.parse(updateDate);
			str = (String) DateFormat.format("dd.MM.yyy kk:mm:ss", date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Send Mail
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String[] recipients = { config.getBankKontaktMail() };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"[" + ResourceManagement.getInstance(this).bankName+ "] Banking Problem melden");
		try {
			emailIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					("Info:"
							+ "\n" + 
							android.os.Build.MANUFACTURER
							+ " "
							+ android.os.Build.MODEL.replace(
									android.os.Build.MANUFACTURER + " ", "")
									+ "\nAndroid "
									+ android.os.Build.VERSION.RELEASE
									+ "\nVersion "
									+ getPackageManager().getPackageInfo(
											getPackageName(), 0).versionName
											+ "\nLetztes Update: " + str));
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}

	/**
	 * Same as onClickSupportCall, but dials the banking number.
	 */
	public void onClickBankingCall(View v) {
		// stats
		Statistics.instance(this).touch(getString(R.string.call));

		try {
			startActivity(new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + config.getBankingPhone())));
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * Same as onClickProblemMelden, but sent to the technical contact address with a
	 * technical-problem subject.
	 */
	public void onClickTechMelden(View v) {
		// stats
		Statistics.instance(this).touch(getString(R.string.mail));
		// Update last updated
		String updateDate = ResourceManagement.getInstance(this).getUpdateDate();
		String inputPattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		Date date = null;
		String str = "";
		
		try {
			date = inputFormat.parse(updateDate);
			str = (String) DateFormat.format("dd.MM.yyy kk:mm:ss", date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Send Mail
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String[] recipients = { config.getTechKontaktMail() };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"[" + ResourceManagement.getInstance(this).bankName+ "] Technisches Problem melden");
		try {
			emailIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					("Info:"
							+ "\n" + 
							android.os.Build.MANUFACTURER
							+ " "
							+ android.os.Build.MODEL.replace(
									android.os.Build.MANUFACTURER + " ", "")
									+ "\nAndroid "
									+ android.os.Build.VERSION.RELEASE
									+ "\nVersion "
									+ getPackageManager().getPackageInfo(
											getPackageName(), 0).versionName
											+ "\nLetztes Update: " + str));
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}

}

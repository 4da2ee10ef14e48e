/*
 * Displays one event looked up by the numeric "id" intent extra and offers two actions on it.
 * onCreate pulls an eight-value string array from ResourceManagement, copies it into the event
 * fields, fills the text views and formats the start and stop timestamps. onClickSignin reads the
 * login flag and customer id from shared preferences. It then either opens Register or posts the
 * event and user ids to the configured event_register.php endpoint. onClickImport writes the same
 * fields into the device calendar provider, and both actions report back through dialogs built on
 * EventsActivityGroup's shared context.
 */
package com.lannetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <h1>EventsActivity</h1><br/>
 * Shows a event with all information of the event.
 */
public class EventsActivity extends Activity {
	/**
	 * Raw record from ResourceManagement; onCreate reads indices 0 to 7 as id, title, subtitle,
	 * description, location, start, stop and sign-in flag.
	 */
	private String[] eventsData;
	/**
	 * Login flag read from preferences in onClickSignin; 0 opens registration, 1 sends the
	 * sign-in, and any other value does nothing.
	 */
	private int logged = 0;
	private SharedPreferences saved;
	/**
	 * Fallback for the "customerID" preference; whatever ends up here is sent as the uid
	 * parameter.
	 */
	private String customerID = "0";
	/**
	 * Defaults shown when the record is not copied in; eventsSignin "0" keeps the sign-in button
	 * out of the layout.
	 */
	private String eventsId = "-";
	private String eventsTitle = "-";
	private String eventsSubtitle = "-";
	private String eventsLocation = "-";
	private String eventsEvent = "-";
	private String eventsStart = "-";
	private String eventsStop = "-";
	private String eventsSignin = "0";
	/**
	 * Names both the preferences file and the int key inside it that holds the login flag.
	 */
	public static final String PREFS_NAME = "logged";
	public static Bitmap button;
	private Configuration config;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.config = Configuration.getInstance();
		Bundle bundle = getIntent().getExtras();
		// The id arrives as a string extra; a non-numeric value makes parseInt throw and the
		// activity fails to start.
		String idString = bundle.getString("id");
		int eventId = Integer.parseInt(idString);
		// get the event data from id
		eventsData = ResourceManagement.getInstance(this)
				.getEventsSingleId(eventId);
		// Set View
		setContentView(R.layout.events);
		// get the scroll view with the channel background color
		ScrollView scrollView = (ScrollView) this.findViewById(R.id.scrollView1);
	    scrollView.setBackgroundColor(this.config.getBackgroundChannelContent());
		// Get all informations
		if (eventsData[0] != "-1") {
			eventsId = eventsData[0];
			eventsTitle = eventsData[1];
			eventsSubtitle = eventsData[2];
			eventsEvent = eventsData[3];
			eventsLocation = eventsData[4];
			eventsStart = eventsData[5];
			eventsStop = eventsData[6];
			eventsSignin = eventsData[7];
		}
		// Display the Informations
		TextView title = (TextView) this.findViewById(R.id.EventsTitle);
		title.setText(this.eventsTitle);
		TextView subtitle = (TextView) this.findViewById(R.id.EventsSubtitle);
		subtitle.setText(this.eventsSubtitle);
		TextView event = (TextView) this.findViewById(R.id.EventsEvent);
		event.setLinkTextColor(this.config.getLinkColor());
		// remove carriage returns
		eventsEvent = eventsEvent.replaceAll("\r", "");
		event.setText(this.eventsEvent);
		TextView location = (TextView) this.findViewById(R.id.EventsLocation);
		location.setText(this.eventsLocation);
		String inputFormat = "yyyy-MM-dd HH:mm:ss";
		// Stored timestamps are expected as yyyy-MM-dd HH:mm:ss; a value that does not parse is
		// logged and leaves dateString empty, so the view shows only the "Beginn: " prefix.
		SimpleDateFormat inParser = new SimpleDateFormat(inputFormat);
		String dateString = "";
		try {
			Date startDate = inParser.parse(eventsStart);
			// Format the date
			String outputFormat = "EEEE, dd.MM.yyy, kk:mm";
			dateString = (String) DateFormat
					.format(outputFormat, startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int idx = 0;
		// A time of 00:00 is treated as a date-only start: everything from the last comma is cut,
		// so a value ending in ", 00:00" keeps only its weekday and date.
		if (dateString.contains("00:00")) {
			idx = dateString.lastIndexOf(",");
			dateString = dateString.substring(0, idx);
		}
		TextView start = (TextView) this.findViewById(R.id.EventsStart);
		start.setText("Beginn: " + dateString);
		// The stop line is filled only for a non-empty stop value; otherwise the EventsStop view
		// keeps whatever the layout gives it.
		if (eventsStop.length() > 0) {
			/**
			 * Parse stop date
			 */
			inputFormat = "yyyy-MM-dd HH:mm:ss";
			inParser = new SimpleDateFormat(inputFormat);
			String dateStringStop = "";
			try {
				Date startDate = inParser.parse(eventsStop);
				// Format the date
				String outputFormat = "EEEE, dd.MM.yyy, kk:mm";
				dateStringStop = (String) DateFormat
						.format(outputFormat, startDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Same midnight rule as the start date, reusing idx from above.
			if (dateStringStop.contains("00:00")) {
				idx = dateStringStop.lastIndexOf(",");
				dateStringStop = dateStringStop.substring(0, idx);
			}
			TextView stop = (TextView) this.findViewById(R.id.EventsStop);
			stop.setText("Ende: " + dateStringStop);
		}
		// Only a sign-in flag of exactly "1" keeps the button; otherwise it is hidden and also
		// removed from its parent layout so it takes no space.
		if (!eventsSignin.equals("1")) {
			OnPressButton signin = (OnPressButton) this
					.findViewById(R.id.eventsButtonSignin);
			signin.setVisibility(View.INVISIBLE);
			LinearLayout linearlayout = (LinearLayout) this
					.findViewById(R.id.eventLinearLayout2);
			linearlayout.removeView(signin);
		}
		// Set Title
		setTitle(eventsTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Logs a page view each time the content view changes, using the window title as the page
		// name.
		Statistics.instance(this).page((String) getTitle());
	}

	public void onClickSignin(View v) {
		Statistics.instance(this).touch(getString(R.string.signup));
		// Get User Login Status
		this.saved = getSharedPreferences(EventsActivity.PREFS_NAME, Context.MODE_PRIVATE);
		// Get login status
		this.logged = this.saved.getInt(EventsActivity.PREFS_NAME, this.logged);
		// Load user ID
		customerID = saved.getString("customerID", customerID);
		// If user not login
		if (this.logged == 0) {
			// Not logged in: open Register with login="1" and send nothing; the sign-in is only
			// sent on a later click once the flag is 1.
			Intent register = new Intent(this, com.lannetra.Register.class);
			register.putExtra("login", "1");
			startActivity(register);
		}
		// If user is login send the request
		if (this.logged == 1) {
			ResourceManagement resource = ResourceManagement.getInstance(this);
			final String event_register = "event_register.php";
			// Endpoint is protocol + domain + updates path + event_register.php, all taken from
			// Configuration.
			String url = config.getProtocol() + config.getDomain() + config
					.getUpdates() + event_register;
			// The two parameters are joined as an encoded query string, "eventid" first and then
			// "uid".
			String curlString = resource.encodeParameter("eventid", this.eventsId);
			curlString += "&";
			curlString += resource.encodeParameter("uid", this.customerID);
			try {
				// The response is not read; the success dialog appears whenever UrlConnection
				// returns without throwing, and any of the caught exceptions is only logged with
				// no dialog.
				resource.UrlConnection(url, curlString);
				// Dialogs are built on the activity group's shared context rather than on this
				// activity.
				Context context2 = EventsActivityGroup.EventActivityGroupContext;
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						context2);
				builder.setMessage("Event Angemeldet!")
						.setCancelable(false)
						.setNegativeButton("Okay",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								});
				final AlertDialog alert = builder.create();
				alert.show();

			} catch (KeyManagementException e1) {
				e1.printStackTrace();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * A ParseException from the start or stop timestamp propagates out of this click handler.
	 */
	public void onClickImport(View v) throws ParseException {
		Statistics.instance(this).touch(getString(R.string.imp));
		String contentProvider;
		// Check if Android 2.2+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			contentProvider = "com.android.calendar";
		} else {
			contentProvider = "calendar";
		}
		// Lists every content provider on the device; the import proceeds if any authority
		// contains the chosen name as a substring.
		List<ProviderInfo> plist = getBaseContext().getPackageManager()
				.queryContentProviders(null, 0, 0);
		int check = 0;
		for (int i = 0; i < plist.size(); i++) {
			ProviderInfo cProvider = plist.get(i);
			if (cProvider.authority.contains(contentProvider)) {
				check = 1;
			}
		}
		if (check == 1) {
			long timestampStart = 0;
			long timestampStop = 0;
			// Start Date
			SimpleDateFormat inParser = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date startDate;
			startDate = inParser.parse(this.eventsStart);
			timestampStart = startDate.getTime();
			// Stop Date
			if (eventsStop.length() > 0) {
				inParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				startDate = inParser.parse(this.eventsStop);
				timestampStop = startDate.getTime();
			}
			ContentValues event = new ContentValues();
			// Events are always inserted into calendar id 1.
			event.put("calendar_id", 1);
			event.put("title", this.eventsTitle);
			event.put("description", this.eventsEvent);
			event.put("eventLocation", this.eventsLocation);
			// The timestamps were parsed in the device's default zone, so the event is tagged with
			// the current zone.
			event.put("eventTimezone", Time.getCurrentTimezone());
			event.put("dtstart", timestampStart);
			// Without a stop value the event ends at its start, giving it zero duration.
			if (eventsStop.length() > 0) {
				event.put("dtend", timestampStop);
			} else {
				event.put("dtend", timestampStart);
			}

			Uri uri = Uri.parse(String.format("content://%s/events", contentProvider));
			// The insert result is not checked; the success dialog follows in any case.
			getContentResolver().insert(uri, event);
			Context context = EventsActivityGroup.EventActivityGroupContext;
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(
					this.eventsTitle + " wurde erfolgreich in Ihren Kalender"
							+ " übernommen.").setTitle("Import erfolgreich")
					.setCancelable(false)
					.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {
							dialog.cancel();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			Context context = EventsActivityGroup.EventActivityGroupContext;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Ihr Gerät hat keinen Kalender")
					.setTitle("Import Nicht erfolgreich")
					.setCancelable(false)
					.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}

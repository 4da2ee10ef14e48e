/*
 * Tests the events tab: the list, the start and end formatting on the detail screen, sign-up that
 * depends on login state in the "logged" shared preferences, and import into the calendar.
 * events() returns the list shown in the tab, and event(row) taps a row and reads the detail from
 * the events activity group. Login state has to be written before the sign-up click, because the
 * click decides between calling the server and opening the login form.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EventsTest extends AppTest {

	private Events events() throws Exception {
		start();
		click(main, "Veranstaltungen");
		return (Events) shown(next());
	}

	private EventsActivity event(int row) throws Exception {
		Events events = events();
		clickRow(events.getListView(), row);
		return (EventsActivity) EventsActivityGroup.groupEvents.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eventSignsUpWhenLoggedInAndImportsIntoTheCalendar() throws Exception {
		EventsActivity event = event(0);
		assertEquals("Vortrag Altersvorsorge", text(event, R.id.EventsTitle));
		// Login is faked by writing what sign-up reads: a logged flag of 1 and a customer id,
		// which appears as the second value in the server's record below.
		event.getSharedPreferences("logged", 0).edit().putInt("logged", 1).putString("customerID", "7").commit();

		click(event, "Zur Veranstaltung anmelden");
		assertEquals("Event Angemeldet!", dialogMessage());
		assertEquals("[1 7]", server.signups.toString());

		click(event, "In den Kalender übernehmen");
		assertEquals("Vortrag Altersvorsorge wurde erfolgreich in Ihren Kalender übernommen.", dialogMessage());
		// The import is read back through the calendar provider's events URI, and its location
		// column is checked.
		Cursor rows = event.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
		assertTrue(rows.moveToFirst());
		assertEquals("Hauptstelle Alsfeld", rows.getString(rows.getColumnIndex("eventLocation")));
	}

	@Test
	public void signUpWithoutLoginOpensTheLoginForm() throws Exception {
		EventsActivity event = event(0);

		click(event, "Zur Veranstaltung anmelden");

		// Without the preferences, sign-up opens Register with the extra "login" set to "1", and
		// the server records no sign-up.
		Intent register = nextIntent();
		assertEquals(Register.class.getName(), register.getComponent().getClassName());
		assertEquals("1", register.getStringExtra("login"));
		assertTrue(server.signups.isEmpty());
	}

	@Test
	public void listStartsTwoMonthsBackAndShowsTheDates() throws Exception {
		ListView list = events().getListView();
		assertEquals(2, list.getAdapter().getCount());
		clickRow(list, 1);

		assertEquals("03.04.2027", ((TextView) list.getChildAt(1).findViewById(R.id.dateTextScrollList)).getText().toString());
	}

	@Test
	public void timeOfMidnightIsCutAndNoSignUpWithoutTheFlag() throws Exception {
		EventsActivity event = event(1);

		// A start at midnight drops its time part, and an empty end gives an empty text.
		assertEquals("Beginn: Samstag, 03.04.2027", text(event, R.id.EventsStart));
		assertEquals("", text(event, R.id.EventsStop));
		// findViewById returns null, so the sign-up button is absent from the layout, not merely
		// hidden.
		assertNull(event.findViewById(R.id.eventsButtonSignin));
	}

	@Test
	public void startAndStopShowWeekdayDateAndTime() throws Exception {
		EventsActivity event = event(0);

		assertEquals("Beginn: Freitag, 12.03.2027, 19:00", text(event, R.id.EventsStart));
		assertEquals("Ende: Freitag, 12.03.2027, 21:00", text(event, R.id.EventsStop));
		// With the flag set, the sign-up button is present and visible.
		assertEquals(View.VISIBLE, event.findViewById(R.id.eventsButtonSignin).getVisibility());
		assertEquals("Unsere Berater zeigen, wie Sie heute für morgen vorsorgen.\nEintritt frei.", text(event, R.id.EventsEvent));
	}
}

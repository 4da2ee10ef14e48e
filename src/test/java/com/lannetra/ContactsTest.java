/*
 * Exercises the contact persons page under My Bank. The tests cover opening a contact with its
 * mail and address-book actions, and the sectioned list whose headers are disabled rows. They also
 * cover the search that opens SearchableActivity, including a second search started from its
 * results, and an empty search that opens nothing. The search statistic reaches the test server
 * asynchronously, so the test waits for it.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannetra.host.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContactsTest extends AppTest {

	private Contacts contacts() throws Exception {
		start();
		click(main, "Meine Bank");
		click(shown(next()), "Ansprechpartner");
		return (Contacts) MyBankActivityGroup.groupMyBank.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void contactOpensWithMailAndImportIntoTheAddressBook() throws Exception {
		Contacts contacts = contacts();

		// Row 1, because row 0 is the first section header and cannot be clicked.
		clickRow(contacts.getListView(), 1);

		ContactsActivity contact = (ContactsActivity) MyBankActivityGroup.groupMyBank.getLocalActivityManager().getCurrentActivity();
		assertEquals("Tim Weber", text(contact, R.id.ContactName));
		assertEquals("06428-33010", text(contact, R.id.ContactPhone));
		assertEquals("Stadtallendorf", text(contact, R.id.ContactCity));
		click(contact, "E-Mail schreiben");
		// The mail action is wrapped in a chooser, so the actual send intent is read from its
		// EXTRA_INTENT.
		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "t.weber@bank.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		click(contact, "Ins Adressbuch übernehmen");
		assertEquals("Tim Weber wurde erfolgreich in Ihr Adressbuch übernommen.", dialogMessage());
		Cursor names = contact.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
		assertTrue(names.moveToFirst());
		assertEquals("Tim Weber", names.getString(names.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)));
	}

	@Test
	public void sectionsFollowTheSortingWithHeadersThatCannotBeClicked() throws Exception {
		ListAdapter adapter = contacts().getListView().getAdapter();

		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Contacts are Map rows and headers are plain items; a header gets the marker only
			// when the adapter disables it, so a header that became clickable would show up in the
			// expected string.
			rows.add(item instanceof Map ? "  " + ((Map<?, ?>) item).get("name") : item + (adapter.isEnabled(i) ? "" : " (Kopf)"));
		}
		assertEquals("[Ansprechpartner (Kopf),   Tim Weber, Privatkunden (Kopf),   Jonas Müller,   Lea Schneider, Vorstand (Kopf),   Anna Berger]", rows.toString());
	}

	@Test
	public void searchFindsByNamePositionOrCityAndSearchesAgainFromTheResults() throws Exception {
		Contacts contacts = contacts();
		((EditText) contacts.findViewById(R.id.editTextSearch)).setText("Alsfeld");
		click(contacts, "Suchen");
		SearchableActivity results = (SearchableActivity) next();
		assertEquals(2, results.getListView().getAdapter().getCount());
		// The search statistic is sent in the background, so the test settles until the server's
		// record contains it.
		Host.settleUntil(() -> server.statistics.toString().contains("kind=search, name=Alsfeld"));

		((EditText) results.findViewById(R.id.editTextSearch)).setText("Baufinanzierung");
		// A search from the results page opens another SearchableActivity rather than refreshing
		// the current list.
		click(results, "Suchen");

		SearchableActivity again = (SearchableActivity) next();
		ListView list = again.getListView();
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		assertEquals("Lea Schneider", text(next(), R.id.ContactName));
	}

	@Test
	public void emptySearchOpensNothing() throws Exception {
		Contacts contacts = contacts();

		click(contacts, "Suchen");

		// An empty search field starts no activity, so nextIntent returns null.
		assertNull(nextIntent());
	}
}

/*
 * Tests the More tab: its entry list, the card-blocking hotline, the imprint and privacy pages,
 * the support page, and the optional social entries. Options are switched on the Configuration
 * singleton, cast to Hessenland, and the More list and Support page read them when they are built.
 * A flag set after more() therefore needs another more() call to appear.
 */
package com.lannetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lannetra.hessenland.Hessenland;
import com.lannetra.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MehrTest extends AppTest {

	/**
	 * Adapter items are read as strings in display order.
	 */
	private static List<String> entries(More more) {
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < more.getListView().getAdapter().getCount(); i++) {
			entries.add((String) more.getListView().getAdapter().getItem(i));
		}
		return entries;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void moreListsItsPagesAndTheCardHotlineCalls() throws Exception {
		start();
		More more = more();
		assertEquals("[Kartensperre, Registrieren, Passwort vergessen, Support, Datenschutzhinweis, Impressum]", entries(more).toString());

		Activity card = entry(more, "Kartensperre");
		click(card, "Sperr-Notruf 116 116 anrufen");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:116 116"), call.getData());

		// back() leaves the current page of the More group so the next entry is opened from the
		// list again.
		MoreActivityGroup.groupMore.back();
		Activity imprint = entry(more, "Impressum");
		assertEquals("Impressum", imprint.getTitle());
		assertEquals("Beispielkasse eG, Marktplatz 1, 36304 Alsfeld\nhttp://www.bank.example", text(imprint, R.id.textChannelView));
		MoreActivityGroup.groupMore.back();
		Activity privacy = entry(more, "Datenschutzhinweis");
		assertEquals("Wir verarbeiten Ihre Daten nur, soweit es für die App nötig ist.", text(privacy, R.id.textChannelView));
	}

	@Test
	public void supportShowsVersionAndLastUpdateAndHidesWhatIsSwitchedOff() throws Exception {
		start();
		Activity support = entry(more(), "Support");

		assertEquals("1.0", text(support, R.id.supportTextVersion));
		// Only the format of the last update time is checked, since its value depends on when the
		// test runs.
		assertTrue(text(support, R.id.supportTextLastUpdate).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		// Buttons 4 and 5 stay GONE while their configuration flags are off.
		assertEquals(View.GONE, support.findViewById(R.id.supportButton4).getVisibility());
		assertEquals(View.GONE, support.findViewById(R.id.supportButton5).getVisibility());
		click(support, "Technisches Problem melden");
		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[Beispielkasse] Technisches Problem melden", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("app@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void supportShowsProblemMailAndCallWhenConfigured() throws Exception {
		start();
		More more = more();
		Hessenland config = (Hessenland) Configuration.getInstance();
		// The flags are set before the Support page is opened, because it reads them when it is
		// created.
		config.support_problem_melden = true;
		config.support_call = true;
		config.supportPhone = "0100 1234";

		Activity support = entry(more, "Support");

		assertEquals(View.VISIBLE, support.findViewById(R.id.supportButton4).getVisibility());
		click(support, "Support anrufen");
		assertEquals(Uri.parse("tel:0100 1234"), nextIntent().getData());
	}

	@Test
	public void twitterAndFacebookEntriesShowWhenSwitchedOn() throws Exception {
		start();
		Hessenland config = (Hessenland) Configuration.getInstance();
		config.facebookActive = 1;
		More more = more();
		assertEquals("[Kartensperre, Facebook, Registrieren, Passwort vergessen, Support, Datenschutzhinweis, Impressum]", entries(more).toString());
		assertTrue(entry(more, "Facebook") instanceof Facebook);

		config.twitterActive = 1;
		more = more();
		// Twitter, switched on after Facebook, is still listed before it, so the order comes from
		// the list code rather than the order of switching on.
		assertEquals("[Kartensperre, Twitter, Facebook, Registrieren, Passwort vergessen, Support, Datenschutzhinweis, Impressum]", entries(more).toString());
		assertTrue(entry(more, "Twitter") instanceof Twitter);
	}
}

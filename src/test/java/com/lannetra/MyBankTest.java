/*
 * Tests the My Bank tab's pages, which replace each other inside the My Bank group: the profile
 * page, the current offers list with one offer's detail, and the contact mail. shownInGroup reads
 * the group's current activity after each click, and the contact mail is read from inside a
 * chooser intent.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyBankTest extends AppTest {

	private MyBank myBank() throws Exception {
		start();
		click(main, "Meine Bank");
		return (MyBank) shown(next());
	}

	private static Activity shownInGroup() {
		return MyBankActivityGroup.groupMyBank.getLocalActivityManager().getCurrentActivity();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.titleChannelView)).getText().toString();
	}

	@Test
	public void profileOffersAndContactMail() throws Exception {
		MyBank myBank = myBank();

		click(myBank, "Profil");
		assertEquals("Profil", title(shownInGroup()));

		click(myBank, "Aktuelle Angebote");
		AktuelleAngebote offers = (AktuelleAngebote) shownInGroup();
		assertEquals(2, offers.getListView().getAdapter().getCount());
		// Row 1 opens the second offer, which is shown as ChannelActivityAngebote with that
		// offer's title.
		clickRow(offers.getListView(), 1);
		assertTrue(shownInGroup() instanceof ChannelActivityAngebote);
		assertEquals("Girokonto für junge Leute", title(shownInGroup()));

		click(myBank, "Kontakt");
		// The contact mail is wrapped in a chooser, so the send intent is read from its
		// EXTRA_INTENT.
		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "kontakt@bank.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}

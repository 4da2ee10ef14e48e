/*
 * Checks the banking tab's web view. It loads the bank's mobile banking entry URL with JavaScript
 * enabled, the reload menu item reloads whatever page is current, and the start item goes back to
 * the entry URL.
 */
package com.lannetra;

import android.webkit.WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankingTest extends AppTest {

	@Test
	public void bankingLoadsTheMobileBankingPageOfTheBank() throws Exception {
		start();
		click(main, "Banking");
		// The banking tab is a Tab that hosts the activity, so getCurrentActivity reaches the
		// embedded BankingActivity.
		BankingActivity banking = (BankingActivity) ((Tab) next()).getCurrentActivity();
		WebView web = (WebView) banking.findViewById(R.id.webview);

		String url = "https://finanzportal.fiducia.de/entry?appid=ebpe&bankid=XC53093200&vk=mob";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Loading a second URL first makes reload (current page) distinguishable from start (entry
		// URL).
		web.loadUrl("https://finanzportal.fiducia.de/weiter");
		assertTrue(shadowOf(banking).clickMenuItem(R.id.reload));
		assertEquals("https://finanzportal.fiducia.de/weiter", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(banking).clickMenuItem(R.id.start));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}

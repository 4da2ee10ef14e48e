/*
 * Checks that each main menu button starts Tab with an "id" extra selecting the tab and an "extra"
 * flag, and that "Regionale News" opens its own activity. The card button is the one with the flag
 * set; the second test shows it lands on Kartensperre in tab 4.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainMenuTest extends AppTest {

	@Test
	public void buttonsOpenTheTabsAndRegionalNews() throws Exception {
		start();
		// Each row holds a button label, the expected "id" extra and the expected "extra" extra.
		String[][] buttons = { { "Aktuelles", "0", "0" }, { "Veranstaltungen", "1", "0" }, { "Meine Bank", "2", "0" },
				{ "Banking", "3", "0" }, { "Kartensperre", "4", "1" } };
		for (String[] button : buttons) {
			click(main, button[0]);
			Intent tab = nextIntent();
			assertEquals(Tab.class.getName(), tab.getComponent().getClassName());
			assertEquals(button[1], tab.getStringExtra("id"));
			assertEquals(button[2], tab.getStringExtra("extra"));
		}
		click(main, "Regionale News");
		assertEquals(RegionaleNews.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void cardButtonOpensKartensperreInTheMoreTab() throws Exception {
		start();
		click(main, "Kartensperre");

		Activity tab = next();

		// Tab index 4 is the tab whose shown page is Kartensperre, as the next line checks.
		assertEquals(4, ((Tab) tab).getTabHost().getCurrentTab());
		assertTrue(shown(tab) instanceof Kartensperre);
	}
}

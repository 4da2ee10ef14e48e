/*
 * Checks the statistics the app sends to the test server, which records each hit as a map.
 */
package com.lannetra;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lannetra.host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StatisticsTest extends AppTest {

	@Test
	public void screensAndButtonsAreSentToTheStatisticsPath() throws Exception {
		start();
		click(main, "Meine Bank");
		click(shown(next()), "Kontakt");

		// Hits arrive in the background, so the test waits for the last one, the touch on Kontakt,
		// before checking the page hits.
		Host.settleUntil(() -> server.statistics.toString().contains("kind=touch, name=Kontakt"));
		assertEquals(true, server.statistics.contains("{appid=com.lannetra.hessenland, kind=page, name=Meine Bank, network=Wifi}"));
		assertEquals(true, server.statistics.contains("{appid=com.lannetra.hessenland, kind=page, name=Startseite, network=Wifi}"));
	}

	@Test
	public void nothingIsSentWithoutNetwork() throws Exception {
		start();
		// Waiting for the single start hit first means any later hit would raise the count; the
		// half-second sleep below gives such a send time to arrive.
		Host.settleUntil(() -> server.statistics.size() == 1);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		click(main, "Meine Bank");
		click(shown(next()), "Kontakt");
		Thread.sleep(500);

		assertEquals(1, server.statistics.size());
	}
}

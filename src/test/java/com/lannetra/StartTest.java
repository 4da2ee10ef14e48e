/*
 * Checks the app's start through Host.start or the VrBank splash: the bundled database, the update
 * fetched into it from the test server, and the screen opened at the end, online, over mobile
 * data, offline and with altered server data. resource reopens the database on a fresh Activity so
 * assertions read what the start stored, and "2012-01-01 00:00:00" is the update date of a
 * database no update has reached.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.lannetra.hessenland.Hessenland;
import com.lannetra.hessenland.VrBank;
import com.lannetra.host.Host;
import com.lannetra.host.UpdateServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	private ResourceManagement resource() {
		ResourceManagement resource = ResourceManagement.getInstance(Robolectric.buildActivity(Activity.class).get());
		resource.openDataBase();
		return resource;
	}

	@Test
	public void startCopiesTheDatabaseUpdatesItAndOpensMainView() throws Exception {
		MainView screen = start();

		assertTrue(screen instanceof MainView);
		ResourceManagement resource = resource();
		assertEquals(2, resource.getChannelsAktuell().length);
		assertEquals(2, resource.getChannelsAktuelleAngebote().length);
		assertEquals("Profil", resource.getPagesSingleTitle("Profil")[1]);
		assertEquals(4, resource.getContacts().length);
		assertNotEquals("2012-01-01 00:00:00", resource.getUpdateDate());
		// A non-empty id shows that start registered with GCM and the registration reached the
		// app's service.
		assertFalse(GCMRegistrar.getRegistrationId(screen).equals(""));
		// Statistics are sent in the background, so the test waits for the Startseite page hit
		// rather than asserting at once.
		Host.settleUntil(() -> server.statistics.toString().contains("name=Startseite"));
	}

	@Test
	public void newsPageStartOpensTheNewsTab() throws Exception {
		// the splash's update waits until settle
		Robolectric.buildActivity(VrBank.class).setup();
		((Hessenland) Configuration.getInstance()).startAufNewsSeite = true;
		Host.settle();

		Activity tab = next();

		assertTrue(tab instanceof Tab);
		assertEquals(0, ((Tab) tab).getTabHost().getCurrentTab());
	}

	@Test
	public void splashTakesItsBandsFromTheImageAndMarksTheTestServer() {
		Activity splash = Robolectric.buildActivity(VrBank.class).create().get();
		Bitmap image = BitmapFactory.decodeResource(splash.getResources(), R.drawable.splash);

		assertEquals("TESTSERVER", ((TextView) splash.findViewById(R.id.textViewSplash1)).getText().toString());
		// The first band is red and labelled TESTSERVER; the second takes its colour from the
		// bottom-right pixel of the splash image.
		assertEquals(Color.RED, ((ColorDrawable) splash.findViewById(R.id.linearLayout1).getBackground()).getColor());
		assertEquals(image.getPixel(image.getWidth() - 1, image.getHeight() - 1),
				((ColorDrawable) splash.findViewById(R.id.linearLayout2).getBackground()).getColor());
	}

	@Test
	public void laterUpdateGetsOnlyWhatChangedSinceTheStoredDateAndDeletesDisabledRows() throws Exception {
		// A first start updates the database and stores the date that the second start compares
		// against.
		Host.start();
		String changed = "2026-11-20 09:00:00\t1";
		// news 1 is disabled after the stored date, news 2 is retitled with its old date
		File data = data("channel", changed, "2099-01-01 00:00:00\t0");
		String text = new String(Files.readAllBytes(new File(data, "channel.tsv").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(data, "channel.tsv").toPath(),
				text.replace("Online-Banking mit neuer Sicherheit", "Geänderter Titel").getBytes(StandardCharsets.UTF_8));
		UpdateServer.start(data);

		assertTrue(Host.start() instanceof MainView);

		String[][] news = resource().getChannelsAktuell();
		// Only news 2 is left once news 1 is deleted, and it keeps its old title because a row
		// whose date is not after the stored one is not fetched again.
		assertEquals(1, news.length);
		assertEquals("Online-Banking mit neuer Sicherheit", news[0][1]);
	}

	@Test
	public void failedProbeOfChannelZeroSkipsTheRestAndKeepsTheDate() throws Exception {
		// With the altered server data the probe fails, so no contacts arrive (a normal start
		// stores 4) and the date stays at its bundled value.
		UpdateServer.start(data("server", "YOUR_AUTH_PASSWORD", "anders"));

		assertTrue(Host.start() instanceof MainView);

		ResourceManagement resource = resource();
		assertEquals(0, resource.getContacts().length);
		assertEquals("2012-01-01 00:00:00", resource.getUpdateDate());
	}

	@Test
	public void startOverMobileDataUpdatesToo() throws Exception {
		mobileData();

		assertTrue(Host.start() instanceof MainView);

		assertNotEquals("2012-01-01 00:00:00", resource().getUpdateDate());
	}

	@Test
	public void offlineStartOpensMainViewWithTheBundledDatabase() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network MainView still opens on the bundled database, which has no news
		// but does hold the bank.
		shadowOf(cm).setActiveNetworkInfo(null);

		assertTrue(Host.start() instanceof MainView);

		assertEquals(0, resource().getChannelsAktuell().length);
		assertEquals("Beispielkasse", resource().getBank()[2]);
	}
}

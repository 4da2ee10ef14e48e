/*
 * Opens the Twitter and Facebook screens from More with both channels switched on, then reads
 * their rows from the list adapters as maps of field names to values. open returns only after the
 * background workers have finished and the loading dialog has closed, so every test sees the final
 * list.
 */
package com.lannetra;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannetra.hessenland.Hessenland;
import com.lannetra.host.Host;
import com.lannetra.host.UpdateServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class SocialTest extends AppTest {

	private Activity open(String entry) throws Exception {
		start();
		Hessenland config = (Hessenland) Configuration.getInstance();
		// Set after start but before the entry is opened, so the screen is built with both
		// channels on.
		config.twitterActive = 1;
		config.facebookActive = 1;
		Activity screen = entry(more(), entry);
		// the list view knows every change of its rows as it happens
		awaitWorkers(screen);
		ListView list = ((ListActivity) screen).getListView();
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// The latest dialog is the loading one; settleUntil keeps the host running until it is
		// dismissed.
		final Dialog progress = ShadowDialog.getLatestDialog();
		Host.settleUntil(() -> !progress.isShowing());
		return screen;
	}

	@Test
	public void twitterListsTheTimelineWithProfileImages() throws Exception {
		Twitter twitter = (Twitter) open("Twitter");

		ListAdapter rows = twitter.getListView().getAdapter();
		assertEquals(2, rows.getCount());
		Map<?, ?> first = (Map<?, ?>) rows.getItem(0);
		assertEquals("beispielkasse", first.get("screenname"));
		assertEquals("Wed Nov 25 10:30:00 +0000 2026", first.get("date"));
		assertEquals(48, ((Bitmap) first.get("image")).getWidth());
	}

	@Test
	public void failedTimelineEndsTheLoadingWithAnEmptyList() throws Exception {
		// With the altered data the loading still ends, which open waits for, but no row is added.
		UpdateServer.start(data("twitter", "screen_name\t", "name\t"));

		Twitter twitter = (Twitter) open("Twitter");

		assertEquals(0, twitter.getListView().getAdapter().getCount());
	}

	@Test
	public void facebookListsThePagesPostsWithPicturesAndOpensTheirLinks() throws Exception {
		Facebook facebook = (Facebook) open("Facebook");

		ListAdapter rows = facebook.getListView().getAdapter();
		assertEquals(2, rows.getCount());
		Map<?, ?> first = (Map<?, ?>) rows.getItem(0);
		assertEquals("Vereinsförderung 2026", first.get("titel"));
		assertEquals(80, ((Bitmap) first.get("bitmap")).getWidth());
		// Row 1 is the second post; its permalink carries story_fbid=2 and id=4711.
		clickRow(facebook.getListView(), 1);
		Intent link = nextIntent();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("https://www.facebook.com/permalink.php?story_fbid=2&id=4711"), link.getData());
	}
}

package com.lannetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannetra.hessenland.Hessenland;
import com.lannetra.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AktuellesTest extends AppTest {

	private AktuelleNews news() throws Exception {
		start();
		click(main, "Aktuelles");
		final Activity tab = next();
		final AktuelleNews news = (AktuelleNews) shown(tab);
		final Dialog progress = ShadowDialog.getLatestDialog();
		Host.settleUntil(() -> !progress.isShowing());
		return news;
	}

	@Test
	public void newsListOpensTheArticle() throws Exception {
		AktuelleNews news = news();
		ListView list = news.getListView();
		assertEquals(2, list.getAdapter().getCount());

		clickRow(list, 0);

		Activity article = AktuelleNewsActivityGroup.groupAktuelleNews.getLocalActivityManager().getCurrentActivity();
		assertTrue(article instanceof ChannelActivityAktuell);
		assertEquals("Online-Banking mit neuer Sicherheit", ((TextView) article.findViewById(R.id.titleChannelView)).getText().toString());
		assertTrue(((BitmapDrawable) ((ImageView) article.findViewById(R.id.imageChannelView)).getDrawable()).getBitmap().getWidth() > 0);
		assertEquals(View.GONE, article.findViewById(R.id.sendButtonChannelLayout).getVisibility());
	}

	@Test
	public void recommendButtonMailsTheArticleWhenConfigured() throws Exception {
		AktuelleNews news = news();
		((Hessenland) Configuration.getInstance()).buttonNewsEmpfehlenSichtbar = true;
		clickRow(news.getListView(), 1);
		Activity article = AktuelleNewsActivityGroup.groupAktuelleNews.getLocalActivityManager().getCurrentActivity();

		click(article, "News empfehlen");

		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Artikelempfehlung - Neue Filiale in Schwalmstadt", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Bahnhofstraße"));
	}

	@Test
	public void reloadDataDownloadsEverythingAgainOverMobileData() throws Exception {
		mobileData();
		AktuelleNews news = news();
		ListView list = news.getListView();
		String before = ResourceManagement.getInstance(news).getUpdateDate();
		Thread.sleep(1100);

		assertTrue(shadowOf(news).clickMenuItem(R.id.reloadData));
		// the list view knows every change of its rows as it happens
		assertEquals(list.getCount(), list.getAdapter().getCount());
		awaitWorkers(news);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		final Dialog progress = ShadowDialog.getLatestDialog();
		Host.settleUntil(() -> !progress.isShowing());

		assertEquals(2, list.getAdapter().getCount());
		assertFalse(before.equals(ResourceManagement.getInstance(news).getUpdateDate()));
	}
}

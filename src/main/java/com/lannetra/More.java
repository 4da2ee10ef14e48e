/*
 * Builds the list of extra entries, turns each icon into a black silhouette, and opens the chosen
 * entry as an embedded activity inside MoreActivityGroup. onCreate fills the parallel arrays ids,
 * title and picture, leaving out Twitter and Facebook when their Configuration flags are 0, and
 * hands them to ArrayAdapterList. onListItemClick maps a row back through ids to a target class,
 * starts it in the group's LocalActivityManager and pushes its decor view with replaceView, so the
 * group's back key can return to this list. MoreActivityGroup.groupMore must be set before a
 * click; the group sets it before it starts this activity.
 */
package com.lannetra;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnotia.statistics.Statistics;

public class More extends ListActivity {
	private Configuration config;
	/**
	 * Holds the intent of the most recent click and is replaced on each one.
	 */
	private Intent moreView;
	/**
	 * Tag handed to ArrayAdapterList together with the arrays.
	 */
	private String view = "more";
	private String[] title, subtitle, start, location, ids;
	private String[][] morelist;
	/**
	 * Parallel to title: picture[i] is the icon of the row titled title[i].
	 */
	private Bitmap[] picture;
	/**
	 * Arrow silhouette passed to the adapter once, for all rows.
	 */
	private Bitmap pfeil;
	/**
	 * Ranges from 0 to 2; every entry from Facebook on is moved down by this many slots.
	 */
	private int minusMenuPoint = 0; // wird gesetzt wenn ein Menupunkt
									// nicht angezeigt wird

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = Configuration.getInstance();

		// Each icon goes through the same steps: decode, take its alpha mask, and paint that mask
		// into a new transparent bitmap of the same size.
		Bitmap start = BitmapFactory.decodeResource(getResources(),
				R.drawable.pfeil);
		Bitmap alpha = start.extractAlpha();
		int colors[];
		colors = new int[start.getWidth() * start.getHeight()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = 0xff000000;
		// Only temp's width, height and config are read below, so bmOverlay gets the icon's size
		// in ARGB_8888.
		Bitmap temp = Bitmap.createBitmap(colors, start.getWidth(),
				start.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap bmOverlay = Bitmap.createBitmap(temp.getWidth(),
				temp.getHeight(), temp.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// alpha is an ALPHA_8 mask, so drawBitmap fills its opaque pixels with the paint colour,
		// black for a new Paint, and leaves the rest transparent.
		canvas.drawBitmap(alpha, 0, 0, paint);
		pfeil = bmOverlay;

		// The same silhouette steps repeat for each menu icon; bmRegister and bmProfil are each
		// used for two entries.
		start = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_karte);
		alpha = start.extractAlpha();
		colors = new int[start.getWidth() * start.getHeight()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = 0xff000000;
		temp = Bitmap.createBitmap(colors, start.getWidth(), start.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap bmKarte = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(),
				temp.getConfig());
		canvas = new Canvas(bmKarte);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(alpha, 0, 0, paint);

		start = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_twitter);
		alpha = start.extractAlpha();
		colors = new int[start.getWidth() * start.getHeight()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = 0xff000000;
		temp = Bitmap.createBitmap(colors, start.getWidth(), start.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap bmTwitter = Bitmap.createBitmap(temp.getWidth(),
				temp.getHeight(), temp.getConfig());
		canvas = new Canvas(bmTwitter);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(alpha, 0, 0, paint);

		start = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_facebook);
		alpha = start.extractAlpha();
		colors = new int[start.getWidth() * start.getHeight()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = 0xff000000;
		temp = Bitmap.createBitmap(colors, start.getWidth(), start.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap bmFacebook = Bitmap.createBitmap(temp.getWidth(),
				temp.getHeight(), temp.getConfig());
		canvas = new Canvas(bmFacebook);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(alpha, 0, 0, paint);

		start = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_register);
		alpha = start.extractAlpha();
		colors = new int[start.getWidth() * start.getHeight()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = 0xff000000;
		temp = Bitmap.createBitmap(colors, start.getWidth(), start.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap bmRegister = Bitmap.createBitmap(temp.getWidth(),
				temp.getHeight(), temp.getConfig());
		canvas = new Canvas(bmRegister);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(alpha, 0, 0, paint);

		start = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_mehr);
		alpha = start.extractAlpha();
		colors = new int[start.getWidth() * start.getHeight()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = 0xff000000;
		temp = Bitmap.createBitmap(colors, start.getWidth(), start.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap bmMehr = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(),
				temp.getConfig());
		canvas = new Canvas(bmMehr);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(alpha, 0, 0, paint);
		
		
		start = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_profil);
		alpha = start.extractAlpha();
		colors = new int[start.getWidth() * start.getHeight()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = 0xff000000;
		temp = Bitmap.createBitmap(colors, start.getWidth(), start.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap bmProfil = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(),
				temp.getConfig());
		 canvas = new Canvas(bmProfil);
		 paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		 canvas.drawBitmap(alpha, 0, 0, paint);
		
		 
		 
		// Counts the flags that equal 0, and the arrays get 8 minus that many slots. Example:
		// Twitter 0 and Facebook 1 give 1, so the arrays hold 7, Facebook lands at index 1,
		// Registrieren at 2 and Impressum at 6.
		minusMenuPoint = 0;
		if (config.getTwitterActive() == 0)
			minusMenuPoint++;
		if (config.getFacebookActive() == 0)
			minusMenuPoint++;
		ids = new String[8 - minusMenuPoint];
		title = new String[8 - minusMenuPoint];
		picture = new Bitmap[8 - minusMenuPoint];

		// ids holds the fixed entry number, so a click can be mapped back to its target whatever
		// the shifted position is.
		ids[0] = "0";
		title[0] = "Kartensperre";
		picture[0] = bmKarte;
		// When shown, Twitter always sits at index 1, because only Kartensperre comes before it.
		if (config.getTwitterActive() == 1) {
			ids[1] = "1";
			title[1] = "Twitter";
			picture[1] = bmTwitter;
		}
		if (config.getFacebookActive() == 1) {
			// Subtracting minusMenuPoint moves Facebook to index 1 when Twitter is hidden; when
			// Facebook is hidden this block is skipped and the later entries close the gap.
			ids[2 - minusMenuPoint] = "2";
			title[2 - minusMenuPoint] = "Facebook";
			picture[2 - minusMenuPoint] = bmFacebook;
		}
		ids[3 - minusMenuPoint] = "3";
		title[3 - minusMenuPoint] = "Registrieren";
		picture[3 - minusMenuPoint] = bmRegister;

		ids[4 - minusMenuPoint] = "4";
		title[4 - minusMenuPoint] = "Passwort vergessen";
		picture[4 - minusMenuPoint] = bmRegister;

		ids[5 - minusMenuPoint] = "5";
		title[5 - minusMenuPoint] = "Support";
		picture[5 - minusMenuPoint] = bmMehr;

		ids[6 - minusMenuPoint] = "6";
		title[6 - minusMenuPoint] = "Datenschutzhinweis";
		picture[6 - minusMenuPoint] = bmProfil;
		
		ids[7 - minusMenuPoint] = "7";
		title[7 - minusMenuPoint] = "Impressum";
		picture[7 - minusMenuPoint] = bmProfil;  

		setContentView(R.layout.more_list);

		LinearLayout layoutChannelList = (LinearLayout) findViewById(R.id.moreListViewContent);
		layoutChannelList.setBackgroundColor(config
				.getBackgroundChannelContent());
		// The adapter receives the arrays themselves; title, picture and ids must keep the same
		// order and length.
		setListAdapter(new ArrayAdapterList(this, title, picture, pfeil, view));
	}
	
    /**
     * Runs after each setContentView and, through the groups' back(), when this screen is shown
     * again; each call records a Statistics page view under the current activity title.
     */
    @Override
    public void onContentChanged() {
    	super.onContentChanged();
        Statistics.instance(this).page((String) getTitle());
    }

    protected void onResume() {
        super.onResume();
    }

	/**
	 * The list id is used as the index into ids, so it must equal the row position in the
	 * adapter.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Angewählte View starten
		String aktuellerWert = String.valueOf(ids[(int) id]);

		// These comparisons are by reference and only match because ids holds the same string
		// literals; a value built at runtime would match no branch and leave moreView unset.
		if (aktuellerWert == "0") {
			moreView = new Intent(this, Kartensperre.class);
		} else if (aktuellerWert == "1") {
			moreView = new Intent(this, Twitter.class);
		} else if (aktuellerWert == "2") {
			moreView = new Intent(this, Facebook.class);
		} else if (aktuellerWert == "3") {
			moreView = new Intent(this, Register.class);
			moreView.putExtra("login", "0");
		} else if (aktuellerWert == "4") {
			moreView = new Intent(this, Lost.class);
		} else if (aktuellerWert == "5") {
			moreView = new Intent(this, Support.class);
		} else if (aktuellerWert == "6") {
			moreView = new Intent(this, MoreActivity.class);
			// title[6 - minusMenuPoint] is the slot onCreate filled with Datenschutzhinweis, and
			// MoreActivity looks up its page by that title; the Impressum branch below works the
			// same way.
			moreView.putExtra("title", title[6 - minusMenuPoint]); 
		} else if (aktuellerWert == "7") {
			moreView = new Intent(this, MoreActivity.class);
			moreView.putExtra("title", title[7-minusMenuPoint]);
		}
		// Every target starts under the one id moreView, so the group's manager keeps a single
		// child under that id at a time.
		View view = MoreActivityGroup.groupMore
				.getLocalActivityManager()
				.startActivity("moreView", moreView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		// Pushing the new decor view onto the group's history lets the back key return to this
		// list.
		MoreActivityGroup.groupMore.replaceView(view);
	}

	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1
				.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, new Matrix(), null);
		return bmOverlay;
	}
}

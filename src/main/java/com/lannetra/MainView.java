/*
 * Home screen that opens the app's sections. Each click handler either builds an Intent for Tab
 * with a string "id" from "0" to "4" and an "extra" flag, or opens RegionaleNews directly, and
 * keeps the Intent in a field. onDestroy shuts down Statistics and ResourceManagement.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valnotia.statistics.Statistics;

import java.util.ArrayList;

/**
 * First View of the App
 */
public class MainView extends Activity {

	private Intent banking;
	private Intent myBank;
	private Intent events;
	private Intent aNews;
	private Intent rNews;
	private Intent card;
	private final Configuration config = Configuration.getInstance();
	public static ArrayList<View> mhistory;
	/**
	 * Set to the application context in onCreate so other code can reach a Context without an
	 * activity; volatile makes the write visible across threads.
	 */
	public volatile static Context ctx;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainView.ctx = getApplicationContext();
		setContentView(R.layout.main_view);
		LinearLayout mainLayout = (LinearLayout) this
				.findViewById(R.id.mainViewLayout1);
		mainLayout.setBackgroundColor(this.config.getBackgroundChannelContent());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Statistics.instance(this).page((String) getTitle());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Close usertracking
		Statistics.instance(this).destroy();
		// Release resource management
		ResourceManagement.getInstance(this).destroy();
	}

	public void onClickANews(final View v) {
		this.aNews = new Intent(this, com.lannetra.Tab.class);
		this.aNews.putExtra("id", "0");
		this.aNews.putExtra("extra", "0");
		startActivity(this.aNews);
	}

	public void onClickRNews(final View v) {
		this.rNews = new Intent(this, com.lannetra.RegionaleNews.class);
		startActivity(this.rNews);
	}

	public void onClickEvents(final View v) {
		this.events = new Intent(this, com.lannetra.Tab.class);
		this.events.putExtra("id", "1");
		this.events.putExtra("extra", "0");
		startActivity(this.events);
	}

	public void onClickMyBank(final View v) {
		this.myBank = new Intent(this, com.lannetra.Tab.class);
		this.myBank.putExtra("id", "2");
		this.myBank.putExtra("extra", "0");
		startActivity(this.myBank);
	}

	public void onClickBanking(final View v) {
		this.banking = new Intent(this, com.lannetra.Tab.class);
		this.banking.putExtra("id", "3");
		this.banking.putExtra("extra", "0");
		startActivity(this.banking);
	}

	public void onClickCard(final View v) {
		this.card = new Intent(this, com.lannetra.Tab.class);
		this.card.putExtra("id", "4");
		// Only the card entry passes "extra" as "1"; every other Tab launch passes "0".
		this.card.putExtra("extra", "1");
		startActivity(this.card);
	}
}

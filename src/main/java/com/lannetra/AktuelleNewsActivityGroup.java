package com.lannetra;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Hosts the news screens inside one tab and keeps a stack of their views for back navigation.
 */
public class AktuelleNewsActivityGroup extends ActivityGroup {
	private ArrayList<View> history;
	public static AktuelleNewsActivityGroup groupAktuelleNews;
	public static Context aktuelleNewsActivityGroupContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		history = new ArrayList<View>();
		// AktuelleNews reads both when it is constructed, so they are set before it starts.
		groupAktuelleNews = this;
		aktuelleNewsActivityGroupContext = this;

		Intent i = new Intent(AktuelleNewsActivityGroup.this, AktuelleNews.class);
		View view = getLocalActivityManager()
				.startActivity("AktuelleNewsActivityGroup",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();

		replaceView(view);
	}

	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	/**
	 * Pops the top view; emptying the history finishes the group.
	 */
	public void back() {
		if (history.size() > 0) {
			history.remove(history.size() - 1);
			if (history.size() != 0) {
				setContentView(history.get(history.size() - 1));
				this.getCurrentActivity().onContentChanged();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			groupAktuelleNews.back();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}

/*
 * Hosts the More screens as embedded activities and keeps their decor views on a stack, so the
 * back key steps through them. onCreate publishes itself in groupMore for the child activities,
 * then starts More, or Kartensperre when the card extra is 1. replaceView pushes and shows a view;
 * back pops it and shows the one below.
 */
package com.lannetra;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

public class MoreActivityGroup extends ActivityGroup {
	private final String TAG = "MoreActivityGroup";
	private ArrayList<View> history;
	public static MoreActivityGroup groupMore;
	public static Context MoreActivityGroupContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		String cardString = i.getExtras().getString("card");
		// The card extra must be present and numeric, or parseInt throws.
		int card = Integer.parseInt(cardString);

		history = new ArrayList<View>();
		// Set before any child starts, because More reaches this group only through groupMore.
		groupMore = this;
		MoreActivityGroupContext = this;
		View view;
		if (!(card == 1)) {
			Intent in = new Intent(MoreActivityGroup.this, More.class);
			view = getLocalActivityManager()
					.startActivity("MoreActivityGroup",
							in)
					.getDecorView();
		} else {
			Intent in = new Intent(MoreActivityGroup.this, Kartensperre.class);
			view = getLocalActivityManager()
					.startActivity("MoreActivityGroup",
							in)
					.getDecorView();
		}
		replaceView(view);
	}

	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	/**
	 * Example with card 1: history is [Kartensperre]; back empties it and shows a fresh More that
	 * is not pushed; the next back finds history empty and finishes the group.
	 */
	public void back() {
		if (history.size() > 0) {
			history.remove(history.size() - 1);
			if (history.size() != 0) {
				setContentView(history.get(history.size() - 1));
				this.getCurrentActivity().onContentChanged();
			} else {
				Intent in = new Intent(MoreActivityGroup.this, More.class);
				setContentView(getLocalActivityManager()
						.startActivity("MoreActivityGroup",
								in)
						.getDecorView());
				this.getCurrentActivity().onContentChanged();
			}
		} else {
			finish();
		}
	}
	
    protected void onResume() {
        super.onResume();
    }
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The back key is always consumed here, so the framework never finishes the group on its
		// own.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			groupMore.back();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}

/*
 * Hosts the bank screens as embedded activities and keeps their decor views on a stack for the
 * back key. onCreate publishes the group, its context and its LocalActivityManager in static
 * fields for the child activities, then starts MyBank and pushes its view. Unlike the More group,
 * back finishes as soon as the stack empties.
 */
package com.lannetra;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

public class MyBankActivityGroup extends ActivityGroup {
	private final String TAG = "MyBankActivityGroup";
	private ArrayList<View> history;
	public static MyBankActivityGroup groupMyBank;
	public static Context MyBankActivityGroupContext;
	public static Activity MyBankActivityGroupActivity;
	private View view;
	/**
	 * Exposes this group's manager to other classes through a static field.
	 */
	public static LocalActivityManager mLocalActivityManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		history = new ArrayList<View>();
		groupMyBank = this;

		MyBankActivityGroupActivity = this;
		MyBankActivityGroupContext = this;
		mLocalActivityManager = this.getLocalActivityManager();

		Intent i = new Intent(MyBankActivityGroup.this, MyBank.class);
		view = mLocalActivityManager
				.startActivity("MyBankActivityGroup",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		
		replaceView(view);
	}

	protected void onResume() {
		super.onResume();
	}

	public void replaceView(View v) {		
		history.add(v);
		setContentView(v);
	}

	/**
	 * Example: [MyBank, Filialen] becomes [MyBank] on back, and MyBank is shown again; the next
	 * back empties the list and finishes the group.
	 */
	public void back() {
		if (history.size() > 0) {
			history.remove(history.size() - 1);
			if (history.size() != 0) {
				setContentView(history.get(history.size() - 1));
				// Lets the current child record its page view again, since setContentView with a
				// stored view does not start that child again.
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
			groupMyBank.back();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}

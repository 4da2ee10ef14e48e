package com.lannetra;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Hosts the event screens inside one tab and keeps a stack of their views for back navigation.
 */
public class EventsActivityGroup extends ActivityGroup {
	private ArrayList<View> history;
	public static EventsActivityGroup groupEvents;
	public static Context EventActivityGroupContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		history = new ArrayList<View>();
		// Events and EventsActivity reach the group through these, so they are set before it starts.
		groupEvents = this;
		EventActivityGroupContext = this;

		Intent i = new Intent(EventsActivityGroup.this, Events.class);
		View view = getLocalActivityManager()
				.startActivity("EventsActivityGroup",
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
			groupEvents.back();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}

/*
 * Lists events in a ListActivity. It takes rows from ResourceManagement.getEvents(), each holding
 * id, title, subtitle, location and start at indexes 0 to 4. It splits them into one array per
 * column for ArrayAdapterList. A click opens EventsActivity for that row's id inside
 * EventsActivityGroup.groupEvents, and the group's current view is swapped for the new one.
 */
package com.lannetra;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnotia.statistics.Statistics;

public class Events extends ListActivity {

	private Configuration config;

	private String[] title;
	private String[] subtitle;
	private String[] location;
	private String[] start;
	private String[] ids;

	private String[][] eventslist;

	private Intent eventsView;

	private String view = "events";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = Configuration.getInstance();

		eventslist = ResourceManagement.getInstance(this).getEvents();

		ids = new String[eventslist.length];
		title = new String[eventslist.length];
		subtitle = new String[eventslist.length];
		location = new String[eventslist.length];
		start = new String[eventslist.length];

		// Row i of eventslist fills index i of every column array, so position i in the list
		// matches ids[i].
		for (int i = 0; i < eventslist.length; i++) {
			this.ids[i] = eventslist[i][0];
			this.title[i] = eventslist[i][1];
			this.subtitle[i] = eventslist[i][2];
			this.location[i] = eventslist[i][3];
			this.start[i] = eventslist[i][4];
		}

		setContentView(R.layout.events_list);
		LinearLayout layoutChannelList = (LinearLayout) findViewById(R.id.eventsListViewContent);
		layoutChannelList.setBackgroundColor(config.getBackgroundChannelContent());

		setListAdapter(new ArrayAdapterList(this, title, subtitle, location,
				start, view));
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// Reports the activity title as a page view each time the content view is set.
		Statistics.instance(this).page((String) getTitle());
	}

	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		// The id passed in is used as an index into ids, so the adapter's item id must equal the
		// row position.
		String idStr = String.valueOf(ids[(int) id]);

		eventsView = new Intent(this, EventsActivity.class);
		eventsView.putExtra("id", idStr);

		// Started under the fixed name "eventsView" with FLAG_ACTIVITY_CLEAR_TOP, so each click
		// replaces the previous detail activity in the group.
		Window w = EventsActivityGroup.groupEvents.getLocalActivityManager()
				.startActivity("eventsView",
						eventsView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		View wd = w.getDecorView();
		EventsActivityGroup.groupEvents.replaceView(wd);
	}

}

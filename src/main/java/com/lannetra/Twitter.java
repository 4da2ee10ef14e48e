package com.lannetra;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.valnotia.statistics.Statistics;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Twitter extends ListActivity {

	// Definition der Felder in der Liste
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";

	private SimpleAdapter adapter;

	/**
	 * The static context is copied when this instance is created, so the group must exist before
	 * this activity starts.
	 */
	private Context moreActivityGroupContext = MoreActivityGroup.MoreActivityGroupContext;
	private String[][] twitterlist;
	private String[] screenname;
	private String[] text;
	private String[] date;
	private List<Map<String, Object>> list;
	private Configuration config = Configuration.getInstance();

	/**
	 * Fuegt der Liste einen Eintrag hinzu
	 */
	public void addItem(List<Map<String, Object>> data, Bitmap image,
			String screenname, String text, String date) {
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("image", image);
		temp.put("screenname", screenname);
		temp.put("text", text);
		temp.put("date", date);
		data.add(temp);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		list = new ArrayList<Map<String, Object>>();

		adapter = new SimpleAdapter(this, list, R.layout.list_twitter,
				new String[] { "image", "screenname", "text", "date" },
				new int[] { R.id.list_twitter_icon, R.id.list_twitter_name,
						R.id.list_twitter_text, R.id.list_twitter_date });

		adapter.setViewBinder(new MyViewBinder()); // Viewbinder setzen, wird
													// fuer richtige
													// Zuweisung der Daten
													// benoetigt
		
		// Style layout
		setContentView(R.layout.twitter_list);
		LinearLayout layoutTwitterList = (LinearLayout) findViewById(R.id.twitterListViewContent);
		layoutTwitterList.setBackgroundColor(config.getBackgroundChannelContent());

		setListAdapter(adapter);

		// The dialog is attached to the group context because this activity runs nested inside
		// that group.
		final ProgressDialog dialog = ProgressDialog.show(
				moreActivityGroupContext, "", "Lade Daten...", true);
		// Updatet die Liste wenn die Daten da sind
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		};

		// Thread zum updaten und laden erzeugen
		final Thread checkUpdate = new Thread() {
			public void run() {
				update();
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();

	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// stats
		Statistics.instance(this).page((String) getTitle());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed to the group's own history instead of finishing this activity.
			MoreActivityGroup.groupMore.back();
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	private void update() { // Laedt die Tweets und Profilbilder vom Server
		
		// Hole twitter
		InputStream inputStream = null;
		// If the download fails, parsing an empty string can throw, and then twitterlist stays
		// null and the list stays empty.
		String jsonString = "";
		try {
			inputStream = ResourceManagement.getInstance(this).UrlConnection(
					"http://api.twitter.com/1/statuses/user_timeline/"
							+ config.getTwitter() + ".json");
			jsonString  = Utils.convertStreamToString(inputStream);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			twitterlist = JSon.twitter(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nothing could be loaded
		if (twitterlist == null) {
			return;
		}

		// Assoziierte Arrays erstellen
		screenname = new String[twitterlist.length];
		text = new String[twitterlist.length];
		date = new String[twitterlist.length];
		Bitmap[] images = new Bitmap[twitterlist.length];
		
		for (int i = 0; i < twitterlist.length; i++) {
			screenname[i] = twitterlist[i][0];
			text[i] = twitterlist[i][1];
			date[i] = twitterlist[i][3];
			try {
				// A failed image download leaves the entry null, and the view binder then shows
				// the fallback drawable.
				images[i] = BitmapFactory
						.decodeStream(ResourceManagement.getInstance(this)
								.UrlConnection(twitterlist[i][2]));
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Liste mit Daten bestuecken
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < twitterlist.length; i++) {

			// The rows are built on the worker thread and join the list on the UI thread, before
			// the handler tells the adapter.
			addItem(rows, images[i], screenname[i], text[i], date[i]);

		}
		runOnUiThread(new Runnable() {
			public void run() {
				list.addAll(rows);
			}
		});

	}

	// Gewaehrleistet richtige Zuweisung der Daten
	public class MyViewBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {

			// The binder takes over only image views: a Bitmap is set directly, and returning
			// false leaves every other view to SimpleAdapter's default text binding.
			if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;

				// ueberprueft ob Daten vorhanden sind
				if (data != null) {
					iv.setImageBitmap((Bitmap) data);
				} else {
					iv.setImageResource(R.drawable.logo_berater);
				}

				return true;
			}

			return false;

		}
	}

}

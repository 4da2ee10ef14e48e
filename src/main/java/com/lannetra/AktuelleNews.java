/*
 * Shows the current news list inside the AktuelleNewsActivityGroup container. onCreate binds an
 * empty list of row maps to a SpecialAdapter, shows a progress dialog and starts a worker thread.
 * The worker's update() reads the rows from ResourceManagement and posts them into fillMaps on the
 * UI thread; a handler then refreshes the adapter and closes the dialog. The reload menu item
 * clears the list, downloads new content when WiFi or mobile data is active, and reloads the rows
 * the same way. MyViewBinder turns each row's Base64 image into a downsampled bitmap.
 */
package com.lannetra;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the list of current news.
 */

public class AktuelleNews extends ListActivity {

	private List<Map<String, Object>> fillMaps;
	private SpecialAdapter adapter;

	private String[][] newslist;
	private String[] ids;
	private String[] title;
	private String[] subtitle;
	private String[] image;

	private Intent newsView;

	/**
	 * Read from a static field of the activity group during construction, so the group must set it
	 * before this activity is created. The progress dialogs are shown with this context instead of
	 * this activity.
	 */
	private final Context aktuelleNewsActivityGroupContext;

	private final Configuration config;

	public AktuelleNews() {
		this.aktuelleNewsActivityGroupContext = AktuelleNewsActivityGroup.aktuelleNewsActivityGroupContext;

		this.config=Configuration.getInstance();
	}

	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";


	/**
	 * The map keys must match the from-keys given to the adapter in onCreate.
	 */
	public void addItem (final List<Map<String, Object>> data, final String image, final String title, final String subtitle, final String id) {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("image", image);
		map.put("title", title);
		map.put("subtitle", subtitle);
		map.put("id", id);
		data.add(map);
	}

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		this.fillMaps = new ArrayList<Map<String, Object>>();

		// Binds the keys "image", "title", "subtitle" and "id" to the icon, the two text views and
		// the id view of each row, in that order.
		this.adapter = new SpecialAdapter(this, this.fillMaps, R.layout.list_complex_news, new String[] { "image", "title", "subtitle", "id" },
				new int[] { R.id.list_complex_news_icon, R.id.list_complex_news_title, R.id.list_complex_news_subtitle, R.id.list_complex_news_id });

		this.adapter.setViewBinder(new MyViewBinder());

        setContentView(R.layout.news_list2);
        LinearLayout layoutContactsList = (LinearLayout) findViewById(R.id.newsListViewContent);
        layoutContactsList.setBackgroundColor(this.config.getBackgroundChannelContent());

		setListAdapter(this.adapter);

		this.newsView = new Intent(this, ChannelActivityAktuell.class);

		// The list starts empty; a worker thread loads its rows and the handler notifies the adapter
		// and closes the dialog on the main thread.
		final ProgressDialog dialog = ProgressDialog.show(this.aktuelleNewsActivityGroupContext, "", "Lade Daten...", true);
		// Created on the UI thread, so handleMessage runs there too.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				AktuelleNews.this.adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		};

		final Thread checkUpdate = new Thread() {
			@Override
			public void run() {
				// update() hands its rows to fillMaps on the main thread; the handler then tells the
				// adapter.
				update();
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();

	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		Statistics.instance(this).page((String) getTitle());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onListItemClick(final ListView parent, final View view, final int position, final long id) {
		final TextView textId = (TextView) view.findViewById(R.id.list_complex_news_id);
		// The item id comes from the row's id view, filled from the "id" key, and not from the
		// position.
		final String itemID = (String) textId.getText();
		// The same intent is reused, so each click overwrites the previous "id" extra.
		this.newsView.putExtra("id", itemID);

		final View view1 = AktuelleNewsActivityGroup.groupAktuelleNews.getLocalActivityManager()
				.startActivity("newsView", this.newsView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		AktuelleNewsActivityGroup.groupAktuelleNews.replaceView(view1);
	}

	private void update() {

		// Row layout: id at index 0, title at index 1 and subtitle at index 2; the image is
		// fetched separately by id.
		this.newslist = ResourceManagement.getInstance(this).getChannelsAktuell();

		this.ids = new String[this.newslist.length];
		this.title = new String[this.newslist.length];
		this.subtitle = new String[this.newslist.length];
		this.image = new String[this.newslist.length];

		for (int i = 0; i < this.newslist.length; i++) {
			this.ids[i] = this.newslist[i][0];
			this.title[i] = this.newslist[i][1];
			this.subtitle[i] = this.newslist[i][2];
		}

		for (int i = 0; i < this.newslist.length; i++) {
			this.image[i] = ResourceManagement.getInstance(this).getChannelsAktuellImage(this.newslist[i][0]);
		}

		// Rows are built in a local list and only added to fillMaps on the UI thread, so the
		// adapter's data changes only on that thread.
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < this.newslist.length; j++) {
			addItem(rows, this.image[j], this.title[j], this.subtitle[j], this.ids[j]);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				AktuelleNews.this.fillMaps.addAll(rows);
			}
		});

	}

	/**
	 * This method creates the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tab, menu);
		return true;
	}

	/**
	 * This method handles the click of the options.
	 * 
	 * R.id.reloadData -> reloads the data
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnvalue = false;

		if (item.getItemId() == R.id.reloadData) {
			reloadData();
			returnvalue = true;
		} else {
			returnvalue = super.onOptionsItemSelected(item);
		}

		return returnvalue;
	}

	public void reloadData() {

		final ProgressDialog dialog = ProgressDialog.show(this.aktuelleNewsActivityGroupContext, "", "Lade Daten...", true);

		final Handler rhandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				AktuelleNews.this.adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		};

		final Thread rdata = new Thread() {
			@Override
			public void run() {
				// The download runs before update(), so the rows read afterwards include the new
				// content.
				updateData();
				update();
				rhandler.sendEmptyMessage(0);
			}
		};
		// Emptied and refreshed before the thread starts, so the old rows disappear at once while
		// the dialog is showing.
		this.fillMaps.clear();
		this.adapter.notifyDataSetChanged();
		rdata.start();
	}

	public void updateData() {

		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen dimmed-on during the download, and is released however it ends.
		final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, "UPDATE");
		wl.acquire();
		try {
			resource();
		} catch (final URISyntaxException e) {
			e.printStackTrace();
		} finally {
			wl.release();
		}

	}


	/**
	 * Reads the update date and, only if the network type is WiFi or mobile, downloads channel
	 * sets 0 and 2, pages, events, contacts and agencies with that date, then advances it.
	 * Offline, nothing is fetched and the date is left unchanged.
	 */
	public void resource() throws URISyntaxException {

		final ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		String current = "Offline";
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			final String net = netInfo.getTypeName();
			if (net.equals("WIFI")) {
				current = "Wifi";
			} else if (net.equalsIgnoreCase("mobile")) {
				current = "WWAN";
			}
		}

		final ResourceManagement resource = ResourceManagement.getInstance(this);
		String ud = resource.getUpdateDate();

		if (current != "Offline") {

			resource.readChannels(0, ud);
			resource.readChannels(2, ud);
			resource.readPages(ud);
			resource.readEvents(ud);
			resource.readContacts(ud);
			resource.readAgencies(ud);
			resource.setUpdateDate();
			resource.getUpdateDate();

		}

	}

	public class MyViewBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(final View view, final Object data, final String textRepresentation) {
			// Returns true only for image views; for the text views it returns false so
			// SimpleAdapter binds them itself.
			boolean returnValue = false;
			if (view instanceof ImageView) {
				final ImageView iv = (ImageView) view;

				// Expects the "image" value to be a Base64 string.
				final byte[] imageArray = Base64.decode(((String) data).toCharArray());

				if (imageArray != null) {

					// Decode image size
					final BitmapFactory.Options o = new BitmapFactory.Options();
					// First pass reads only the image size, without allocating pixels.
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, o);

					int width_tmp = o.outWidth;
					int height_tmp = o.outHeight;
					int scale = 1;

					// Halves both sides while each half would still be at least 70 pixels. A
					// 400x300 image becomes 200x150 (scale 2), then 100x75 (scale 4), then stops
					// because 50 is below 70. If the bounds could not be read, the width is -1, so
					// the loop stops at once with scale 1.
					while (true) {
						if (width_tmp / 2 < 70 || height_tmp / 2 < 70) {
							break;
						}
						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					}

					// decode with inSampleSize
					final BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize = scale;
					final Bitmap bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, o2);

					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					} else {
						// Falls back to the default image when the bytes are not a decodable
						// picture.
						iv.setImageResource(R.drawable.logo_berater);
					}

				} else {
					iv.setImageResource(R.drawable.logo_berater);
				}

				returnValue = true;
			}

			return returnValue;
		}

	}
}

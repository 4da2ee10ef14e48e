/*
 * Lists recent posts of the page named in Configuration, each with author, title, date, link and
 * an image. onCreate binds an empty list to a SimpleAdapter, shows a progress dialog and starts a
 * worker thread running update(). update() resolves the page name to an id through the Graph API
 * JSON and fetches the page's RSS feed. It cleans and parses that feed, downloads one picture per
 * post and posts the finished rows to the list on the UI thread, after which the handler refreshes
 * the adapter and closes the dialog. Tapping a row opens its link in a browser, and back is handed
 * to MoreActivityGroup.
 */
package com.lannetra;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Activity to show the last facebook posts
 */
public class Facebook extends ListActivity {
	/**
	 * Backing rows for the adapter; changed only on the UI thread, where update()'s rows are
	 * appended.
	 */
	private List<Map<String, Object>> list;
	private SimpleAdapter adapter;
	/**
	 * Captured at construction from MoreActivityGroup; the progress dialog is shown on it.
	 */
	private Context moreActivityGroupContext = MoreActivityGroup.MoreActivityGroupContext;
	/**
	 * Per-post columns filled by update() in feed order; a titel of "1" marks a post to leave out.
	 */
	private String[] link;
	private String[] author;
	private String[] titel;
	private String[] date;
	private String[] text;
	/**
	 * One row per RSS item, holding up to 14 child values in document order.
	 */
	private String[][] facebooklist;
	public final static String ITEM_TITLE = "title";
	public final static String ITEM_CAPTION = "caption";
	private Bitmap[] bitmaps;
	private Configuration config;

	/**
	 * Keys match the adapter's from-array, so each value lands in the view at the same position of
	 * the to-array; the link also fills list_twitter_id, which onListItemClick reads back.
	 */
	public void addItem(final List<Map<String, Object>> data,
			final String author, final String titel, final String date,
			final String link, final Bitmap drawable) {
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("link", link);
		temp.put("author", author);
		temp.put("titel", titel);
		temp.put("date", date);
		temp.put("bitmap", drawable);

		data.add(temp);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get final Configuration
		this.config = Configuration.getInstance();
		// Set item list
		this.list = new ArrayList<Map<String, Object>>();
		// Set the fields to be displayed in the list
		this.adapter = new SimpleAdapter(this, this.list,
				R.layout.list_twitter,
				new String[] { "author", "titel", "date", "link", "bitmap" },
				new int[] { R.id.list_twitter_name, R.id.list_twitter_text,
						R.id.list_twitter_date, R.id.list_twitter_id,
						R.id.list_twitter_icon });
		// The binder takes over image views so the Bitmap values are set on them directly.
		this.adapter.setViewBinder(new MyViewBinder());
		setContentView(R.layout.twitter_list);
		LinearLayout layoutTwitterList = (LinearLayout) this
				.findViewById(R.id.twitterListViewContent);
		layoutTwitterList.setBackgroundColor(config
				.getBackgroundChannelContent());
		setListAdapter(this.adapter);
		// The dialog is shown on the group context. update() runs on a worker thread, hands its rows
		// to the list on the UI thread, and the handler then refreshes the adapter there.
		final ProgressDialog dialog = ProgressDialog.show(
				moreActivityGroupContext, "", "Lade Daten...", true);
		final Handler handler = new Handler() {
			public void handleMessage(final Message msg) {
				Facebook.this.adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		};

		final Thread checkUpdate = new Thread() {
			public void run() {
				update();
				// Sent after update() returns, including its early return when nothing was parsed,
				// so the dialog is dismissed and the adapter refreshed.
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
	public void onListItemClick(final ListView parent, final View view,
			final int position, final long id) {

		// The link is read back from the row's list_twitter_id text view, where addItem's "link"
		// value was bound.
		TextView link = (TextView) view.findViewById(R.id.list_twitter_id);
		String itemLink = (String) link.getText();
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(itemLink));
		startActivity(browserIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back navigates within MoreActivityGroup instead of finishing this activity.
			MoreActivityGroup.groupMore.back();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	public class MyViewBinder implements SimpleAdapter.ViewBinder {

		/**
		 * Handles only image views: a non-null Bitmap is shown and null falls back to the app
		 * icon. Returning false leaves text views to SimpleAdapter's default binding.
		 */
		public boolean setViewValue(final View view, final Object data,
				final String textRepresentation) {
			boolean handled = false;
			if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				if (data != null) {
					iv.setImageBitmap((Bitmap) data);
				} else {
					iv.setImageResource(R.drawable.icon);
				}

				handled = true;
			}
			return handled;
		}
	}

	/**
	 * Loads the facebook id and show last facebook posts
	 */
	private void update() {
		// Try to get facebook id for take posts
		String json = "";
		try {
			// Fetches the Graph API object for the configured page; on failure json stays empty,
			// facebookId then throws, and id stays empty.
			json = Utils.convertStreamToString(ResourceManagement.getInstance(
					this).UrlConnection(
					"https://graph.facebook.com/" + this.config.getFacebook()));
		} catch (KeyManagementException e1) {
			e1.printStackTrace();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Parse facebook id via JSon
		String id = "";
		try {
			id = JSon.facebookId(json);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The feed is requested even when id is empty.
		String url2 = "https://www.facebook.com/feeds/page.php?format=rss20&id="
				+ id;
		try {
			InputStream inputStream = ResourceManagement.getInstance(this)
					.UrlConnection(url2);
			String newsXML = Utils.convertStreamToString(inputStream);
			// Strips escaped angle brackets and quotes, collapses doubled ampersand escapes and
			// unescapes colon and slash, then swaps several numeric entities for literal
			// characters before parsing.
			newsXML = newsXML.replaceAll("&lt;", "");
			newsXML = newsXML.replaceAll("&gt;", "");
			newsXML = newsXML.replaceAll("&quot;", "");
			newsXML = newsXML.replaceAll("&amp;amp;", "&amp;");
			newsXML = newsXML.replaceAll("%3A", ":");
			newsXML = newsXML.replaceAll("%2F", "/");
			newsXML = newsXML.replace("&#x201e;", "\"");
			newsXML = newsXML.replace("&#x2013;", "-");
			newsXML = newsXML.replace("&#x201c;", "\"");
			newsXML = newsXML.replace("&#xf6;", "ö");
			newsXML = newsXML.replace("&#xd6;", "Ö");
			newsXML = newsXML.replace("&#xfc;", "ü");
			newsXML = newsXML.replace("&#xdc;", "Ü");
			newsXML = newsXML.replace("&#xe4;", "ä");
			newsXML = newsXML.replace("&#xc4;", "Ä");
			newsXML = newsXML.replace("&#xdf;", "ß");
			newsXML = newsXML.replace("&#20ac;", "€");
			// Writes the hex code of every character above U+0080 to standard error; the loop has
			// no other effect.
			for (int i = 0; i < newsXML.length(); i++) {
				char c = newsXML.charAt(i);
				if (c > '\u0080') {
					System.err.println(Integer.toHexString(c));
				}
			}

			ByteArrayInputStream feedbackStream = new ByteArrayInputStream(
					newsXML.getBytes());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// External general and parameter entities are turned off where the parser supports
				// it; otherwise the exception is ignored and parsing goes ahead.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document doc = db.parse(feedbackStream);
			NodeList nodelist = doc.getElementsByTagName("item");
			// Each item gets 14 slots. Values fill them in the order of the item's children that
			// have children of their own, so a slot index is a position, not a tag name.
			this.facebooklist = new String[nodelist.getLength()][14];
			for (int s = 0; s < nodelist.getLength(); s++) {
				Node fstNode = nodelist.item(s);
				NodeList childnodes = fstNode.getChildNodes();
				// This Node is the first level child
				int createFor = 0;
				for (int f = 0; f < childnodes.getLength(); f++) {
					// This Node is the Second level child
					Node child2 = childnodes.item(f);
					NodeList newPro = child2.getChildNodes();
					if (newPro.getLength() != 0) {
						// This is the element
						String nodeValue = child2.getFirstChild().getNodeValue();
						this.facebooklist[s][createFor] = nodeValue;
						createFor = createFor + 1;
					}
				}

			}
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// Nothing could be loaded
		if (this.facebooklist == null) {
			return;
		}
		// Put Data getted from xml
		this.author = new String[this.facebooklist.length];
		this.text = new String[this.facebooklist.length];
		this.date = new String[this.facebooklist.length];
		this.titel = new String[this.facebooklist.length];
		this.link = new String[this.facebooklist.length];
		this.bitmaps = new Bitmap[this.facebooklist.length];
		for (int i = 0; i < this.facebooklist.length; i++) {
			InputStream inputStreamPic;
			// Slot 1 is the title; an item where it is missing or a single space is marked "1" and
			// skipped later. Slots 2 to 5 are read as link, text, date and author.
			if (this.facebooklist[i][1] != null
					&& !this.facebooklist[i][1].equals(" ")) {
				this.author[i] = this.facebooklist[i][5];
				this.text[i] = this.facebooklist[i][3];
				this.date[i] = this.facebooklist[i][4];
				this.titel[i] = this.facebooklist[i][1].trim();
				this.link[i] = this.facebooklist[i][2];
				// The picture address is taken from the post text, first from the "url=" marker
				// and otherwise from "src=" with quotes removed, both bounded by " alt=".
				String pictureUrl = Utils.returnSubsting(this.text[i], "url=",
						" alt=", false);
				if (pictureUrl == null) {
					pictureUrl = Utils.returnSubsting(this.text[i], "src=",
							" alt=", false);
					if (pictureUrl != null) {
						pictureUrl = pictureUrl.replaceAll("\"", "");
					}
				}
				try {
					if (pictureUrl != null) {
						inputStreamPic = ResourceManagement.getInstance(this)
								.UrlConnection(pictureUrl);
						// With no picture address or no stream the app icon bitmap is used; an
						// exception instead leaves the slot null, which the view binder also maps
						// to the icon.
						if (inputStreamPic != null) {
							this.bitmaps[i] = BitmapFactory
									.decodeStream(inputStreamPic);
							inputStreamPic.close();
						} else {
							Drawable drawable = this.getResources()
									.getDrawable(R.drawable.icon);
							this.bitmaps[i] = ((BitmapDrawable) drawable)
									.getBitmap();
						}
					} else {
						Drawable drawable = this.getResources().getDrawable(
								R.drawable.icon);
						this.bitmaps[i] = ((BitmapDrawable) drawable)
								.getBitmap();
					}
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Dont show this Element
				this.titel[i] = "1";
			}
		}
		// Add posts to list
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < this.facebooklist.length; i++) {
			// Skip elements marked with "1"
			if (!this.titel[i].equals("1")) {
				addItem(rows, this.author[i], this.titel[i],
						this.date[i], this.link[i], this.bitmaps[i]);
			}
		}
		runOnUiThread(new Runnable() {
			public void run() {
				Facebook.this.list.addAll(rows);
			}
		});
	}
}

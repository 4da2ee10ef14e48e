/*
 * Shows one offer entry read-only: looks it up by the "id" extra, decodes its Base64 image, fills
 * the channel layout and marks URLs in the body as links. Unlike the news view, it has no mail
 * button, so every value stays local to onCreate.
 */
package com.lannetra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

public class ChannelActivityAngebote extends Activity {

	// Configuration
	private Configuration config;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get configuration
		config = Configuration.getInstance();

		// Needs an "id" extra holding a decimal integer, or parseInt throws NumberFormatException.
		final String stringData = this.getIntent().getExtras().getString("id");
		final int intData = Integer.parseInt(stringData);

		final ResourceManagement resMgr = ResourceManagement.getInstance(this);
		// Index 1 is the title, 2 the subtitle, 3 the body and 4 the Base64 image, so at least
		// five entries are needed.
		final String data[] = resMgr.getChannelSingleId(intData);
		final String channelText = data[3];
		final String channelTitle = data[1];
		final String channelSubtitle = data[2];

		// If the bytes do not decode to an image, the bitmap is null and no image shows.
		final byte[] decodedString = Base64.decode(data[4].toCharArray());
		final Bitmap channelImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

		setContentView(R.layout.channel);

		final ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
		sv.setBackgroundColor(config.getBackgroundChannelContent());

		final ImageView image = (ImageView) findViewById(R.id.imageChannelView);
		image.setImageBitmap(channelImage);

		final TextView text = (TextView) findViewById(R.id.textChannelView);
		text.setLinkTextColor(config.getLinkColor());
		text.setText(channelText);
		// Linkify works on the text already set, so it must follow setText.
		Linkify.addLinks(text, Linkify.WEB_URLS);

		final TextView title = (TextView) findViewById(R.id.titleChannelView);
		title.setText(channelTitle);

		final TextView subTitle = (TextView) findViewById(R.id.subtitleChannelView);
		subTitle.setText(channelSubtitle);

		setTitle(channelTitle);
	}
	
	// wird aufgerufen wenn Focus zurückkehrt
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Logs the current title as a page view whenever the content view changes.
		Statistics.instance(this).page((String) getTitle());
	}
}

/*
 * Shows one regional channel chosen by the numeric "id" extra, which Integer.parseInt converts and
 * so throws on non-numeric text. Slots 1 to 4 of the array from ResourceManagement supply title,
 * subtitle, text and a Base64 image. All four are read and decoded before the layout is inflated,
 * with no not-found check. Background and link colors come from the Configuration singleton, and
 * content changes report the activity title to Statistics.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

public class ChannelActivityRegional extends Activity
{
	private Configuration config;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		config = Configuration.getInstance();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		final String id = bundle.getString("id");
		int channelId = Integer.parseInt(id);
		final String[] channelData = ResourceManagement.getInstance(this).getChannelSingleId(
				channelId);
		final String channelText = channelData[3];
		final String channelTitle = channelData[1];
		final String channelSubtitle = channelData[2];
		final byte[] decodedString = Base64.decode(channelData[4].toCharArray());
		final Bitmap channelImage = BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length);

		setContentView(R.layout.channel);

		ScrollView layout = (ScrollView) findViewById(R.id.scrollView1);
		layout.setBackgroundColor(config.getBackgroundChannelContent());

		ImageView image = (ImageView) findViewById(R.id.imageChannelView);
		image.setImageBitmap(channelImage);

		TextView text = (TextView) findViewById(R.id.textChannelView);
		text.setLinkTextColor(config.getLinkColor());
		text.setText(channelText);

		TextView title = (TextView) findViewById(R.id.titleChannelView);
		title.setText(channelTitle);

		TextView subtitle = (TextView) findViewById(R.id.subtitleChannelView);
		subtitle.setText(channelSubtitle);

		setTitle(channelTitle);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
		
	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
		// setContentView triggers this callback, so the page name recorded is the title as it
		// stands before setTitle runs at the end of onCreate.
		Statistics.instance(this).page((String) getTitle());
	}

}

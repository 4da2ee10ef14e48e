/*
 * Shows one page entry looked up by the "title" extra. ResourceManagement returns a string array
 * whose slots 1, 2 and 3 hold title, subtitle and body text and slot 4 a Base64 image, and these
 * fill the shared channel layout. When the first slot fails the "-1" check, the German placeholder
 * strings stay and no image is set. Colors come from the Configuration singleton, and each content
 * change reports the current title to Statistics.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

public class ChannelActivityPages extends Activity
{
	private Configuration config;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		config = Configuration.getInstance();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String titleString = bundle.getString("title");
		String channelText = "nicht gefunden";
		String channelTitle = "keine Daten vorhanden";
		String channelSubtitle = "-";
		final String[] channelData = ResourceManagement.getInstance(this)
				.getPagesSingleTitle(titleString);

		if (channelData[0] != "-1")
		{
			channelText = channelData[3];

			channelTitle = channelData[1];

			channelSubtitle = channelData[2];
		}
		
		setContentView(R.layout.channel);

		ScrollView layout = (ScrollView) findViewById(R.id.scrollView1);
		layout.setBackgroundColor(config.getBackgroundChannelContent());

		if (channelData[0] != "-1")
		{
			byte[] decodedString = Base64.decode(channelData[4].toCharArray());
			Bitmap channelImage = BitmapFactory.decodeByteArray(decodedString,
					0, decodedString.length);
		
			ImageView image = (ImageView) findViewById(R.id.imageChannelView);
			image.setImageBitmap(channelImage);
		}
		
		TextView text = (TextView) findViewById(R.id.textChannelView);
		text.setLinkTextColor(config.getLinkColor());
		text.setText(channelText);
		// Runs after setText so web addresses in the body become clickable spans drawn in the
		// configured link color.
		Linkify.addLinks(text, Linkify.WEB_URLS);

		TextView title = (TextView) findViewById(R.id.titleChannelView);
		title.setText(channelTitle);

		TextView subtitle = (TextView) findViewById(R.id.subtitleChannelView);
		// An empty subtitle collapses its view to zero height; the "-" default is not empty, so it
		// is still shown.
		if (!channelSubtitle.equals(""))
			subtitle.setText(channelSubtitle);
		else
			subtitle.setHeight(0);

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
		Statistics.instance(this).page((String) getTitle());
	}

}

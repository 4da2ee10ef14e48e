/*
 * Shows one channel entry in full and lets the user pass it on by mail. onCreate looks up the
 * entry by the "id" extra, decodes its Base64 image, fills the channel layout, makes URLs in the
 * body clickable and shows or hides the recommend button as the configuration says. onCreate
 * stores the title, subtitle and body in fields, and onClickSendNewsMail reads them to build the
 * mail, so it only works after onCreate has run.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

public class ChannelActivityAktuell extends Activity {

	/**
	 * Set in onCreate and read again by onClickSendNewsMail, so they must stay fields rather than
	 * locals.
	 */
	String channelText;
	String channelTitle;
	String channelSubtitle;

	// Configuration
	private Configuration config;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get configuration
		config = Configuration.getInstance();

		// The launching intent must carry an "id" extra holding a decimal integer, or parseInt
		// throws NumberFormatException.
		final String stringData = this.getIntent().getExtras().getString("id");
		final int intData = Integer.parseInt(stringData);

		final ResourceManagement resMgr = ResourceManagement.getInstance(this);
		// The returned array needs at least five entries: index 1 is the title, 2 the subtitle, 3
		// the body and 4 the Base64 image.
		String data[] = resMgr.getChannelSingleId(intData);
		channelText = data[3];
		channelTitle = data[1];
		channelSubtitle = data[2];

		// If the decoded bytes are not a valid image, decodeByteArray returns null and the image
		// view is left empty.
		final byte[] decodedString = Base64.decode(data[4].toCharArray());
		final Bitmap channelImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

		setContentView(R.layout.channel);

		final ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
		sv.setBackgroundColor(config.getBackgroundChannelContent());

		final ImageView image = (ImageView) findViewById(R.id.imageChannelView);
		image.setImageBitmap(channelImage);

		final TextView textChannel = (TextView) findViewById(R.id.textChannelView);
		textChannel.setLinkTextColor(config.getLinkColor());
		// make links in the text clickable
		final MovementMethod m = textChannel.getMovementMethod();

		// A LinkMovementMethod is installed only when none is set yet and the view allows
		// clickable links.
		if ((m == null || !(m instanceof LinkMovementMethod))
				&& textChannel.getLinksClickable()) {
			textChannel.setMovementMethod(LinkMovementMethod.getInstance());
		}
		textChannel.setText(channelText);
		// Runs after setText because Linkify marks URLs in the text the view holds right now.
		Linkify.addLinks(textChannel, Linkify.WEB_URLS);

		final TextView title = (TextView) findViewById(R.id.titleChannelView);
		title.setText(channelTitle);

		final TextView subTitle = (TextView) findViewById(R.id.subtitleChannelView);
		subTitle.setText(channelSubtitle);

		final OnPressButton sendMailButton = (OnPressButton) findViewById(R.id.sendButtonChannelView);

		final View view = findViewById(R.id.sendButtonChannelLayout);
		// The layout holding the recommend button is shown or hidden as a whole, following the
		// configuration.
		if (config.isButtonNewsEmpfehlenSichtbar()) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		setTitle(channelTitle);
	}

	public void onClickSendNewsMail(View view) {
		Statistics.instance(this).touch(getString(R.string.mail));

		// create mail intent
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Artikelempfehlung - "
				+ channelTitle);
		// For title "A", subtitle "B" and body "C", the mail text is "A\n\nB\n\nC\n".
		final String text = channelTitle + "\n\n" + channelSubtitle + "\n\n"
				+ channelText + "\n";

		emailIntent.putExtra(Intent.EXTRA_TEXT, text);

		// Wrapping the intent in a chooser lets the user pick which app sends the mail.
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	// wird aufgerufen wenn Focus zurückkehrt
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Reports the activity's title at the moment the content view changes as a page view.
		Statistics.instance(this).page((String) getTitle());
	}
}

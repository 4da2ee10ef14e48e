/*
 * Screen whose single action, after a confirmation dialog, starts a phone call to a fixed number.
 * It sets the channel background colour on create and logs page views and the call tap to
 * Statistics.
 */
package com.lannetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.valnotia.statistics.Statistics;

public class Kartensperre extends Activity {

	private Configuration config;
	private String fromView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get final Configuration
		this.config = Configuration.getInstance();
		
		setContentView(R.layout.kartensperre);
		ScrollView scrollView = (ScrollView) this
				.findViewById(R.id.registerScrollView);
	    scrollView.setBackgroundColor(this.config.getBackgroundChannelContent());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Statistics.instance(this).page((String) getTitle());
	}

	public void onClickCall(View v) {
		Statistics.instance(this).touch(getString(R.string.call));
		// The confirmation dialog is built on MoreActivityGroup's shared context rather than on
		// this activity.
		Context context = MoreActivityGroup.MoreActivityGroupContext;
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Möchten Sie den Sperrnortuf anrufen?").setTitle("Sperrnortuf")
				.setCancelable(false)
				.setPositiveButton("Anrufen",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {

								// ACTION_CALL dials straight away without showing the dialer
								// first.
								try {
									Kartensperre.this
											.startActivity(new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:116 116")));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("Abbrechen",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}
}

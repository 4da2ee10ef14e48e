package com.lannetra;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

public class Tab extends TabActivity {
	
	private TabHost tabHost;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		
		// Both extras must be present and numeric; a missing or non-numeric value throws here.
		String idString = getIntent().getExtras().getString("id");
		String extraString = getIntent().getExtras().getString("extra");
		int id = Integer.parseInt(idString);
		int extra = Integer.parseInt(extraString);
		
		Resources res = getResources(); // Resource object to get Drawables
		tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, AktuelleNewsActivityGroup.class);

		spec = tabHost
				.newTabSpec("aktuelle")
				.setIndicator("Aktuelles", res.getDrawable(R.drawable.icon_news))
				.setContent(intent);
		tabHost.addTab(spec);
		
		
		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, EventsActivityGroup.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost
				.newTabSpec("events")
				.setIndicator("Events", res.getDrawable(R.drawable.icon_veranstaltung))
				.setContent(intent);
		tabHost.addTab(spec);
		
		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, MyBankActivityGroup.class);

		spec = tabHost
				.newTabSpec("mybank")
				.setIndicator(res.getText(R.string.mybank), res.getDrawable(R.drawable.icon_bank))
				.setContent(intent);
		tabHost.addTab(spec);
		
		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, BankingActivity.class);
		spec = tabHost
				.newTabSpec("banking")
				.setIndicator("Banking",
						res.getDrawable(R.drawable.icon_banking)).setContent(
						intent);
		tabHost.addTab(spec);
		
		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, MoreActivityGroup.class);
		
		// Prüfe ob Card abgefragt
		if (extra == 1)
		{
			intent.putExtra("card", String.valueOf(1));
		} else {
			intent.putExtra("card", String.valueOf(0));
		}
		
		spec = tabHost
				.newTabSpec("more")
				.setIndicator("Mehr",
						res.getDrawable(R.drawable.icon_mehr)).setContent(
						intent);
		tabHost.addTab(spec);
		
		// If id is outside 0 to 4, TabHost is expected to ignore it and stay on the first tab.
		tabHost.setCurrentTab(id);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.v("test", "1");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // The extras are read here but not used in any way.
	    if (resultCode == 1) {
	       Bundle extras = data.getExtras();
	    }
	}
	
}

/*
 * Shows one text page whose title arrives in the title extra. ResourceManagement returns the
 * page's fields, which fill the body and heading, with fallback texts when the first field marks
 * the page as not found.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

public class MoreActivity extends Activity {
	private Configuration config; 
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		config = Configuration.getInstance();	
    	Intent intent = getIntent();
    	
    	Bundle extras = intent.getExtras();
    	// Needs the title extra; More sends the clicked entry's title.
    	String titel = extras.getString("title");
    	String body = "nicht gefunden";
    	String subtitel= "keine Daten vorhanden";
    	String date = null;
    	
    	String[] pageData = ResourceManagement.getInstance(this).getPagesSingleTitle(titel);
		setContentView(R.layout.morepages);

		ScrollView sc = (ScrollView) findViewById(R.id.scrollView1);
		sc.setBackgroundColor(config.getBackgroundChannelContent());
		
		// A -1 in pageData[0] keeps the fallback texts; otherwise index 1 is the heading, 2 a date
		// and 3 the body.
		if(pageData[0] != "-1") {
			body = pageData[3];
			subtitel = pageData[1];
			date = pageData[2];
		}
		
		// Page body
		TextView headTitle = (TextView) findViewById(R.id.textChannelView);	
		headTitle.setLinkTextColor(config.getLinkColor());
		headTitle.setText(body);
		// Applied after setText and after the link colour is set, so web addresses in the body
		// become clickable in that colour.
		Linkify.addLinks(headTitle, Linkify.WEB_URLS);

		// Page title
		TextView newestNewsTitle = (TextView) findViewById(R.id.titleChannelView);
		newestNewsTitle.setText(subtitel);

		// Subtitle field is hidden
		TextView subTitle = (TextView) findViewById(R.id.subtitleChannelView);
		subTitle.setHeight(0);

		// This runs after setContentView, so the statistics call made during setContentView still
		// sees the earlier title; later calls from the group's back() see subtitel.
		setTitle(subtitel);
	}
	
    @Override
    public void onContentChanged() {
    	super.onContentChanged();
        Statistics.instance(this).page((String) getTitle());
    }

    protected void onResume() {
        super.onResume();
    }
	
}

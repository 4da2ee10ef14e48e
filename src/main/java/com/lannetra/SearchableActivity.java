/*
 * Runs a contact search for the "query" intent extra, records the query in statistics and lists
 * the results. ResourceManagement.getContactsSearch returns rows whose columns 0 to 5 are split
 * into parallel arrays for ArrayAdapterList. Tapping a row opens ContactsActivity with that row's
 * id, and the search field starts a new instance of this activity for each new query.
 */
package com.lannetra;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valnotia.statistics.Statistics;

public class SearchableActivity extends ListActivity {

	private String[][] contactlist;
	private String[] ids;
	private String[] firstname;
	private String[] lastname;
	private String[] position;
	private String[] sorting;
	private String[] image;
	/**
	 * Passed to ArrayAdapterList as its view kind.
	 */
	private String view = "contact";
	private Intent contactsView;
	private EditText searchText;
	private Configuration config;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		config = Configuration.getInstance();
		
		setContentView(R.layout.search);
		
		String query = this.getIntent().getExtras().getString("query");
		
		Statistics.instance(this).search(query);
		
		ResourceManagement resource = ResourceManagement.getInstance(this);
		contactlist = resource.getContactsSearch(query);
		
		// Every row must have at least six columns, in the order id, first name, last name,
		// position, sorting and image.
		ids = new String[contactlist.length];
		firstname = new String[contactlist.length];
		lastname = new String[contactlist.length];
		position = new String[contactlist.length];
		sorting = new String[contactlist.length];
		image = new String[contactlist.length];

		for(int i = 0; i < contactlist.length; i++) {
			ids[i] = contactlist[i][0];
			firstname[i] = contactlist[i][1];
			lastname[i] = contactlist[i][2];
			position[i] = contactlist[i][3];
			sorting[i] = contactlist[i][4];
			image[i] = contactlist[i][5];
    	}
		
		// Replaces the search layout set above; each setContentView triggers onContentChanged and
		// records a page view.
		setContentView(R.layout.contacts_search_list);
		LinearLayout layoutContactsList = (LinearLayout)findViewById(R.id.contactsListViewContent);
		layoutContactsList.setBackgroundColor(config.getBackgroundChannelContent());
		searchText = (EditText)findViewById(R.id.editTextSearch);
		ListAdapter arrayList = new ArrayAdapterList(this, firstname, lastname, position, sorting, image, view);
    	setListAdapter(arrayList);
    	
    	// A single intent is reused for every click, and putExtra overwrites "id" each time.
    	contactsView = new Intent(SearchableActivity.this, ContactsActivity.class);

	}
	
	@Override
	public void onContentChanged(){
		super.onContentChanged();
		Statistics.instance(this).page((String)getTitle());
	}
	
	@Override
	protected void onResume() {
	   super.onResume();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		  
		// Indexes ids with the adapter's item id, so it relies on that id being equal to the row
		// position.
		String s = String.valueOf(ids[(int) id]);
		contactsView.putExtra("id", s);
		startActivity(contactsView);
		     
  	}
	
	public void onClickSearch(View v) {
		
		String query;
		
		query = searchText.getText().toString();
		 
        // An empty query does nothing; otherwise a new search screen is started for the new query.
        if(!query.equals("")) {
            Intent search = new Intent(SearchableActivity.this, SearchableActivity.class);
            search.putExtra("query", query);
            startActivity(search);
        }
	}
}

/*
 * Builds a sectioned contact list from ResourceManagement.getContacts, grouping rows by their
 * sorting value into one SpecialAdapter per section inside a SeparatedListAdapter. Each row map
 * carries a Base64 image, the joined name, the position and the id. MyViewBinder turns the image
 * into a scaled bitmap, and onListItemClick reads the id back from its TextView to open the detail
 * page inside MyBankActivityGroup. The search field and its intent are prepared in onResume, which
 * onClickSearch depends on, while back presses and search requests go to the group or the parent.
 */
package com.lannetra;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Kontaktliste
 */
public class Contacts extends ListActivity
{

	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";

	/**
	 * Konfigurationsklasse
	 */
	private Configuration config;

	/**
	 * Intent für die Suche auf der Kontaktseite
	 */
	private Intent search;

	/**
	 * Intent für die Detailseite eines Kontakts
	 */
	private Intent contactsView;

	/**
	 * EditText für die Suchleiste
	 */
	private EditText searchText;

	/**
	 * Kontaktdaten
	 */
	private String[][] contactlist;
	/**
	 * Parallel arrays filled from contactlist; index i in each refers to row i, whose columns 0 to
	 * 5 are id, first name, last name, position, sorting and image.
	 */
	private String[] ids;
	private String[] firstname;
	private String[] lastname;
	private String[] position;
	private String[] sorting;
	private String[] image;

	public Contacts()
	{
		// Read in the constructor, so a Configuration subclass must already exist when the
		// activity object is created.
		config = Configuration.getInstance();
	}

	public void addItem(List<Map<String, Object>> data, String image,
			String firstname, String lastname, String position, String id)
	{
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("image", image);
		// First and last name are joined by one space; SimpleAdapter binds these four keys to the
		// row views in the order of the arrays passed in onCreate.
		temp.put("name", firstname + " " + lastname);
		temp.put("position", position);
		temp.put("id", id);
		data.add(temp);
	}

	/**
	 * Baut die nach Sortierung gruppierte Kontaktliste auf
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		contactlist = ResourceManagement.getInstance(this).getContacts();
		ids = new String[contactlist.length];
		firstname = new String[contactlist.length];
		lastname = new String[contactlist.length];
		position = new String[contactlist.length];
		sorting = new String[contactlist.length];
		image = new String[contactlist.length];

		ArrayList<String> sortingList = new ArrayList<String>();
		for (int i = 0; i < contactlist.length; i++)
		{
			ids[i] = contactlist[i][0];
			firstname[i] = contactlist[i][1];
			lastname[i] = contactlist[i][2];
			position[i] = contactlist[i][3];
			sorting[i] = contactlist[i][4];
			image[i] = contactlist[i][5];
			
			// Rows with an empty sorting value are grouped under the Ansprechpartner heading.
			if (sorting[i].equals(""))
	 			sorting[i] = "Ansprechpartner";

			sortingList.add(sorting[i]);
		}

		// The HashSet drops duplicate section names, and the sort gives them alphabetical order
		// because HashSet iteration order is unspecified.
		Set<String> set = new HashSet<String>(sortingList);
		ArrayList<String> sectionNames = new ArrayList<String>(set);
		Collections.sort(sectionNames);

		SeparatedListAdapter adapter = new SeparatedListAdapter(this);

		for (int i = 0; i < sectionNames.size(); i++)
		{
			List<Map<String, Object>> categorySection = new ArrayList<Map<String, Object>>();
			// Scans every contact once per section, so each section keeps its rows in their
			// original list order; the cost grows with sections times contacts.
			for (int j = 0; j < contactlist.length; j++)
			{
				if (sectionNames.get(i).equals(sorting[j]))
				{
					addItem(categorySection, image[j], firstname[j], lastname[j],
							position[j], ids[j]);
				}
			}

			// Adapter für die Kontakte dieser Sektion
			SpecialAdapter notes = new SpecialAdapter(this, categorySection,
					R.layout.list_complex, new String[] { "image", "name", "position", "id" },
					new int[] { R.id.list_complex_icon, R.id.list_complex_name,
							R.id.list_complex_position, R.id.list_complex_id });
			notes.setViewBinder(new MyViewBinder());
			adapter.addSection(sectionNames.get(i), notes);

		}
		setContentView(R.layout.contacts_list);
		
		LinearLayout layoutContactsList = (LinearLayout) findViewById(R.id.contactsListViewContent);
		layoutContactsList.setBackgroundColor(config.getBackgroundChannelContent()); 

		setListAdapter(adapter);

		contactsView = new Intent(this, com.lannetra.ContactsActivity.class);

	} // end of onCreate

	public void onContentChanged()
	{
		super.onContentChanged();
		Statistics.instance(this).page((String) getTitle());
	}
	
	/**
	 * Kontaktssuche
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilt on every resume together with the search field lookup; onClickSearch uses both,
		// so it works only after onResume has run.
		search = new Intent(this, SearchableActivity.class);

		searchText = (EditText) findViewById(R.id.editTextSearch);
		CharSequence hint = config.getContactSearchPlaceholder();
		searchText.setHint(hint);

		searchText.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				LinearLayout layout = (LinearLayout) findViewById(R.id.contactsListViewContent);
				layout.requestFocus();
				searchText.requestFocus();

				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(v, 0);

			}
		});

	} // end of onResume

	/**
	 * Man startet die Searchable Activity
	 * 
	 * @param v
	 */
	public void onClickSearch(View v)
	{
		String suche = searchText.getText().toString();

		// An empty query is ignored; otherwise it travels as the "query" extra to
		// SearchableActivity.
		if (!suche.equals(""))
		{
			search.putExtra("query", suche);

			startActivity(search);
		}

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id)
	{

		TextView tv = (TextView) v.findViewById(R.id.list_complex_id);
		String itemID = (String) tv.getText();

		contactsView.putExtra("id", itemID);
		contactsView.putExtra("view", "group");

		// The detail activity runs inside the group's LocalActivityManager under the id
		// contacts_view with CLEAR_TOP, and its decor view replaces the group's current content;
		// the "group" extra tells ContactsActivity which context to use for its dialog.
		View subView = MyBankActivityGroup.groupMyBank.getLocalActivityManager().startActivity(
				"contacts_view", contactsView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		MyBankActivityGroup.groupMyBank.replaceView(subView);

	}

	/**
	 * Suchanfrage an die übergeordnete Activity weitergeben
	 */
	@Override
	public boolean onSearchRequested()
	{
		return getParent().onSearchRequested();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			MyBankActivityGroup.groupMyBank.back();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Zeigt die Base64-Bilder der Kontakte verkleinert an
	 */

	public class MyViewBinder implements SimpleAdapter.ViewBinder
	{
		public boolean setViewValue(View view, Object data, String textRepresentation)
		{
			boolean bindHandled = false;

			byte[] decodedString = null;
			Bitmap contactImage = null;
			ImageView iv = null;

			// Only ImageView targets are handled; returning false for the text views lets
			// SimpleAdapter bind their strings itself.
			if (view instanceof ImageView)
			{
				bindHandled = true;
				iv = (ImageView) view;
				decodedString = Base64.decode(((String) data).toCharArray());
				if (decodedString != null)
				{
					// Mindestgröße des ausgegebenen Bildes
					int new_height = 70;
					int new_width = 70;

					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;

					BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, o);

					int width_tmp = o.outWidth;
					int height_tmp = o.outHeight;

					// Verkleinerungsfaktor in Zweierpotenzen bestimmen
					int scale = 1;
					// Halves both sides while each half stays at least 70: a 400x300 image gives
					// 200x150 (scale 2), then 100x75 (scale 4), then stops because 50 is below 70,
					// so inSampleSize is 4. If the bounds pass fails, outWidth is -1 and the scale
					// stays 1.
					while (true)
					{
						if (width_tmp / 2 < new_width || height_tmp / 2 < new_height)
						{
							break;
						}
						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					}

					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize = scale;
					contactImage = BitmapFactory.decodeByteArray(decodedString, 0,
							decodedString.length, o2);
					// A failed full decode, like a null byte array, falls back to the logo_berater
					// drawable.
					if (contactImage != null)
					{
						iv.setImageBitmap(contactImage);
					}
					else
					{
						iv.setImageResource(R.drawable.logo_berater);
					}
				}
				else
				{
					iv.setImageResource(R.drawable.logo_berater);
				}
			}

			return bindHandled;
		}
	}

} // end of Contacts

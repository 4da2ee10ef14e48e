/*
 * Shows the result of an agency or ATM search as a list sorted by distance from the device's last
 * known position. onCreate loads the matching rows from ResourceManagement and computes a distance
 * in metres for each. It sorts a copy of the rows by that distance, rebuilds the field arrays with
 * readable distance labels and hands them to a SpecialAdapter as one map per row. A tap on a row
 * stores that row's id, name, street, city and coordinates in the default shared preferences and
 * closes the screen, so the chosen place is passed on through those preferences.
 */
package com.lannetra;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnotia.statistics.Statistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Liste der Suchergebnisse der ATMs und Filialen Suche
 */

public class SearchableActivityMaps extends ListActivity {

	/**
	 * Search rows as used below: column 0 id, 1 name, 2 street, 3 city, 4 latitude, 5 longitude; a
	 * first cell of "-1" means nothing was found.
	 */
	private String[][] atmlist;
	/**
	 * Parallel arrays, one slot per search row; they are filled twice, first in search order and
	 * then again in distance order.
	 */
	private String[] name, city, street, ids, latitude, longitude, distance;
	private LocationManager locationManager;
	private Configuration config;
	
	/**
	 * Fuegt der Liste einen neuen Eintrag hinzu
	 */
	public void addItem(List<Map<String, Object>> data, String name,
			String street, String city, String id, String latitude,
			String longitude, String distance) {
		// The keys must match the from-array given to SpecialAdapter in onCreate. The street gets
		// ", " appended so it reads in front of the city, and that suffix is also what
		// onListItemClick later reads back and stores.
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("name", name);
		temp.put("street", street + ", ");
		temp.put("city", city);
		temp.put("id", id);
		temp.put("latitude", latitude);
		temp.put("longitude", longitude);
		temp.put("distance", distance);
		data.add(temp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		config = Configuration.getInstance();

		setContentView(R.layout.search);
		
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		
		// GPS is tried first and the network provider only when GPS has no last fix; provider
		// keeps whichever was used and labels the Location objects built in the loop.
		String provider = LocationManager.GPS_PROVIDER;
        Location loc = locationManager.getLastKnownLocation(provider);
        if (loc == null)
        {
        	provider = LocationManager.NETWORK_PROVIDER;
        	loc = locationManager.getLastKnownLocation(provider);
        }
		
		// Any viewString other than "agencies" selects the ATM search; viewString must be present
		// because equals is called on it.
		String query = getIntent().getExtras().getString(SearchManager.QUERY);
		String viewString = getIntent().getExtras().getString("viewString");
		// stats
		Statistics.instance(this).search(query);

		/*
		 * bestimme die suche ueber "Agenturen" oder "Filialen"
		 */
		if (viewString.equals("agencies")) {
			atmlist = ResourceManagement.getInstance(this).getAgenciesSearch(
					query);
		} else {
			atmlist = ResourceManagement.getInstance(this).getAtmSearch(query);
		}

		// Gefundene Daten werden in die Liste geschrieben
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// Es wurde was gefunden und nicht Null gefueflllt
		if (!atmlist[0][0].equals("-1")) {

			// Sized from the search result, so each index i refers to the same row across all
			// seven arrays.
			ids = new String[atmlist.length];
			name = new String[atmlist.length];
			street = new String[atmlist.length];
			city = new String[atmlist.length];
			latitude = new String[atmlist.length];
			longitude = new String[atmlist.length];
			distance = new String[atmlist.length];

			for (int i = 0; i < atmlist.length; i++) {

				ids[i] = atmlist[i][0];
				name[i] = atmlist[i][1];
				street[i] = atmlist[i][2];
				city[i] = atmlist[i][3];
				latitude[i] = atmlist[i][4];
				longitude[i] = atmlist[i][5];
				
			// Without any known position every row gets distance "0", and since Arrays.sort on
			// objects is stable the list then keeps the search order.
			if (loc != null)
			{

			Location eigenerPunkt = new Location(provider);
			eigenerPunkt.setLatitude(loc.getLatitude());
			eigenerPunkt.setLongitude(loc.getLongitude());
			 
			Location ziel = new Location(provider);
			// Coordinates arrive as text and must parse as doubles, otherwise parseDouble throws
			// and onCreate fails.
			ziel.setLatitude(Double.parseDouble(latitude[i]));
			ziel.setLongitude(Double.parseDouble(longitude[i]));
			 
			//berechnet den Abstand zum Ziel
			float distanceTo = eigenerPunkt.distanceTo(ziel);
			 
			// Abstand als String speichern
			distance[i] = Float.toString(distanceTo);
			
			} else {
				distance[i] = "0";
			}
				
			}

			// Array bauen, um dieses Sortieren
			String[][] tmplist = new String[atmlist.length][7];
			// Column 6 carries the raw distance in metres, so the sort moves each row together
			// with its distance.
			for (int i = 0; i < atmlist.length; i++) {
				tmplist[i][0] = atmlist[i][0];
				tmplist[i][1] = atmlist[i][1];
				tmplist[i][2] = atmlist[i][2];
				tmplist[i][3] = atmlist[i][3];
				tmplist[i][4] = atmlist[i][4];
				tmplist[i][5] = atmlist[i][5];
				tmplist[i][6] = distance[i];
			}
			// Sortieren nach Entfernung
			Arrays.sort(tmplist, new Comparator<String[]>() {
				// Parses column 6 each time; rows with equal distance compare as 0 and keep their
				// relative order.
				public int compare(String[] entry1, String[] entry2) {
					int result = 0;
					float distance1 = Float.parseFloat(entry1[6]);
					float distance2 = Float.parseFloat(entry2[6]);

					if (distance1 < distance2) {
						result = -1;
					} else if (distance1 == distance2) {
						result = 0;
					} else if (distance1 > distance2) {
						result = +1;
					}

					return result;
				}
			});

			// Array leeren und austauschen
			ids = new String[tmplist.length];
			name = new String[tmplist.length];
			street = new String[tmplist.length];
			city = new String[tmplist.length];
			latitude = new String[tmplist.length];
			longitude = new String[tmplist.length];
			distance = new String[tmplist.length];
			// Rebuilds the arrays from the sorted copy, so index 0 is now the nearest place.
			for (int i = 0; i < tmplist.length; i++) {

				ids[i] = tmplist[i][0];
				name[i] = tmplist[i][1];
				street[i] = tmplist[i][2];
				city[i] = tmplist[i][3];
				latitude[i] = tmplist[i][4];
				longitude[i] = tmplist[i][5];
				distance[i] = tmplist[i][6];

				/*
				 * wenn die Distanz in km anzugeben ist
				 */
				float tmpDistance = Float.parseFloat(distance[i]);

				// Values above 1000 m become kilometres with two decimals, e.g. 1534.7 → 1.5347 →
				// 153.47 → round 153 → 1.53 → "1.53 km". Exactly 1000 stays in metres.
				if (tmpDistance > 1000) {

					tmpDistance = (tmpDistance / 1000) * 100;
					tmpDistance = Math.round(tmpDistance) / 100f;

					distance[i] = Float.toString(tmpDistance);

					distance[i] += " km";

					/*
					 * Gerundete Distanz in Meter
					 */
				} else {

					// Math.round yields a whole number that Float.toString prints with ".0", e.g.
					// 523.6 → 524 → "524.0 m".
					tmpDistance = Math.round(tmpDistance);
					
					distance[i] = Float.toString(tmpDistance);

					distance[i] += " m";

				}

			}

			// When the search found nothing, this loop never runs and the adapter gets an empty
			// list.
			for (int i = 0; i < tmplist.length; i++) {

				addItem(list, name[i], street[i], city[i], ids[i], latitude[i],
						longitude[i], distance[i]);
			}
		}

		// Binding id and coordinates to views of each row is what lets onListItemClick read them
		// back from the clicked row.
		SpecialAdapter adapter = new SpecialAdapter(this, list,
				R.layout.list_maps_search, new String[] { "name", "street",
						"city", "id", "latitude", "longitude", "distance" },
				new int[] { R.id.list_maps_search_name,
						R.id.list_maps_search_street,
						R.id.list_maps_search_city, R.id.list_maps_search_id,
						R.id.list_maps_search_latitude,
						R.id.list_maps_search_longitude,
						R.id.list_maps_search_distance });

		// Replaces the search layout; each setContentView also triggers onContentChanged, so the
		// page statistic is reported again.
		setContentView(R.layout.maps_list);
		
		LinearLayout layoutContactsList = (LinearLayout) findViewById(R.id.mapsListViewContent);
		layoutContactsList.setBackgroundColor(config.getBackgroundChannelContent());

		setListAdapter(adapter);

	}

	/**
	 * Reports the screen under its title each time the content view is set.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// stats
		Statistics.instance(this).page((String) getTitle());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		// Values come from the row's TextViews rather than from the list data.
		TextView tvID = (TextView) v.findViewById(R.id.list_maps_search_id);
		TextView tvName = (TextView) v.findViewById(R.id.list_maps_search_name);
		TextView tvStreet = (TextView) v
				.findViewById(R.id.list_maps_search_street);
		TextView tvCity = (TextView) v.findViewById(R.id.list_maps_search_city);
		TextView tvLatitude = (TextView) v
				.findViewById(R.id.list_maps_search_latitude);
		TextView tvLongitude = (TextView) v
				.findViewById(R.id.list_maps_search_longitude);

		String itemID = (String) tvID.getText();
		String itemName = (String) tvName.getText();
		String itemStreet = (String) tvStreet.getText();
		String itemCity = (String) tvCity.getText();
		String itemLatitude = (String) tvLatitude.getText();
		String itemLongitude = (String) tvLongitude.getText();

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("id", itemID);
		editor.putString("name", itemName);
		editor.putString("street", itemStreet);
		editor.putString("city", itemCity);
		editor.putString("latitude", itemLatitude);
		editor.putString("longitude", itemLongitude);

		// commit writes synchronously, so the values are stored before finish closes the screen.
		editor.commit();
		
		finish();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

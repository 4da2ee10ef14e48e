/*
 * Shows bank branch or ATM markers on a Google map, and can swap the map for a list of the same
 * places sorted by distance from the device. onCreate reads the "viewString" extra, sets the
 * title, stacks a code-built ListView under the map and centres on the bank's own coordinates.
 * onResume takes any pending search result from the default shared preferences, clears it, and
 * calls bounde. bounde rebuilds itemizedoverlay from the ResourceManagement branch table stored in
 * geoPoints. MapList, started from clickHandler, reads geoPoints, so it relies on bounde having
 * filled it first.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valnotia.statistics.App;
import com.valnotia.statistics.Statistics;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapsActivityFilialen extends MapActivity {
	
	/**
	 * Singleton fetched in the constructor; it supplies the list background colour and the search
	 * hint.
	 */
	private Configuration config;
	public static int details = 0;
	
	private MapView mapViewFilialen;
	private RelativeLayout rlayout;
	private ListView listView;
	private MapController mc;
	/**
	 * The point the map was last sent to; search() places its marker at p, so p must hold the
	 * search coordinates before search() runs.
	 */
	private GeoPoint p;
	
	private LocationManager locationManager;
	private LocationListener gps, wifi;	
	
	/**
	 * Search result position in microdegrees (degrees × 1E6, as GeoPoint expects); search() treats
	 * 0 in either value as no result.
	 */
	private int latitudeSearch, longitudeSearch;

	/**
	 * Bank's own position in microdegrees, filled by bankGeo().
	 */
	private int latitudeBank;
	private int longitudeBank;
	/**
	 * Copied from MyBankActivityGroup's static fields at construction, then passed to the overlay
	 * and used to start the detail screen from the list.
	 */
	private Activity MyBankActivityGroupActivity;
	private Context MyBankActivityGroupContext;
	private Intent search;	
	private EditText searchText;	
	private String nameSearch, streetSearch, citySearch;	
	/**
	 * 1 when onResume found a pending search result in preferences, otherwise 0; bounde uses it to
	 * decide whether the search marker is kept.
	 */
	private int searchInt;

	/**
	 * Set to 1 after the first location fix has moved the map, so later fixes do not re-centre it.
	 */
	private int locationfound;	
	/**
	 * "agencies" or "atm" from the launching intent; it selects the title, re-centring on resume,
	 * listener removal in onPause and the extra sent to the search screen.
	 */
	private String viewString;	
	private List<Overlay> mapOverlays;
	private MapsItemizedOverlay itemizedoverlay;
	/**
	 * Each row holds id, name, street, city, latitude and longitude as decimal-degree strings, in
	 * that order; a single row whose id is "-1" means there are no places.
	 */
	private String[][] geoPoints;	
	
	/**
	 * Reads the group's static fields here, so MyBankActivityGroup must have set them before this
	 * activity is created.
	 */
	public MapsActivityFilialen() {
		config = Configuration.getInstance();
		MyBankActivityGroupActivity = MyBankActivityGroup.MyBankActivityGroupActivity;
		MyBankActivityGroupContext = MyBankActivityGroup.MyBankActivityGroupContext;
		searchInt = 0;
		locationfound = 0;
	}	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the launching intent to carry a "viewString" extra, since the equals calls
        // below dereference it.
        Bundle extras = getIntent().getExtras(); viewString = extras.getString("viewString");           
        if (viewString.equals("agencies"))  {
			setTitle("Filialen");
		}
        if (viewString.equals("atm")) {
			setTitle("Geldautomaten");
		}

        setContentView(R.layout.mapsfilialen);

        mapViewFilialen = (MapView) findViewById(R.id.mapviewFilialen);
        mapViewFilialen.setClickable(true);
        rlayout = (RelativeLayout) findViewById(R.id.mapsrealtivelayout);
        // The list and the map both fill the same RelativeLayout, and whichever child is brought
        // to front is the one seen; the map starts on top.
        listView=new ListView(this);
        rlayout.addView(listView, new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
        listView.setBackgroundColor(config.getBackgroundChannelContent());
        rlayout.bringChildToFront(mapViewFilialen);
        
        mc = mapViewFilialen.getController();        
        mc.setZoom(12);		
        bankGeo();
		p = new GeoPoint(latitudeBank, longitudeBank);
    	mc.animateTo(p);
        
    }

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// setContentView triggers this callback, and the title is set before it, so the page is
		// reported as "Filialen" or "Geldautomaten".
		Statistics.instance(this).page((String) getTitle());
	}
        
    /**
     * Replaces every overlay with a fresh one holding only the search marker; the marker goes at
     * p, not at latitudeSearch/longitudeSearch, which only gate whether it is drawn.
     */
    private void search() {
    	if (latitudeSearch != 0 && longitudeSearch != 0) {
			mapOverlays.clear();				
			itemsOverlay();				
			// The snippet joins street and city with no separator and has no " filialen" suffix,
			// so tapping this marker sends filialen flag 0.
			OverlayItem overlayitem = new OverlayItem(p, nameSearch, streetSearch+citySearch);		
			
			Drawable icon = getResources().getDrawable(pin(nameSearch));
			int h = icon.getIntrinsicHeight();
	        int w = icon.getIntrinsicWidth();
	        // Bounds put the icon's bottom centre on the geo point: a 40×60 icon gets (-20, -60,
	        // 20, 0).
	        icon.setBounds(-w/2, -h, w/2, 0);
			overlayitem.setMarker(icon);        			
			itemizedoverlay.addOverlay(overlayitem);			
			mapOverlays.add(itemizedoverlay);
    	}
    }    
    
	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
	    // Preferences hold at most one pending search result under fixed keys; a non-empty
	    // "latitude" marks it as present.
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);		
	    searchInt = 0;
		if (!preferences.getString("latitude", "").equals("")) {
			nameSearch = preferences.getString("name", "");
			streetSearch = preferences.getString("street", "");
			citySearch = preferences.getString("city", "");
			String latitude = preferences.getString("latitude", "");
			String longitude = preferences.getString("longitude", "");
			// Converts degrees to microdegrees by truncating cast: "50.5" becomes 50500000.
			latitudeSearch = (int) (Double.parseDouble(latitude) * 1E6);
		    longitudeSearch = (int) (Double.parseDouble(longitude) * 1E6);
		    searchInt = 1;   
		}
		
		// Rebuilt on each resume and filled with extras by onClickSearch.
		search = new Intent(this, com.lannetra.SearchableActivityMaps.class);
		
		searchText = (EditText) findViewById(R.id.editTextSearch);
		CharSequence hint = config.getAgenSearchPlaceholder();
		searchText.setHint(hint);
		// Moves focus to the surrounding layout and back to the field before asking for the soft
		// keyboard.
		searchText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	RelativeLayout layout = (RelativeLayout) findViewById(R.id.mapsrealtivebuttonlayout);
            	layout.requestFocus();
            	searchText.requestFocus();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);
            }
        });
        
        mapViewFilialen.setBuiltInZoomControls(true);
        // This is the MapView's own overlay list, so clearing or adding to it changes what is
        // drawn.
        mapOverlays = mapViewFilialen.getOverlays();
        itemsOverlay();
        
        // Only the branch view re-centres on the bank at every resume; the ATM view keeps its
        // current position.
        if (viewString.equals("agencies"))  {
			mc.setZoom(12);		
	        bankGeo();
			p = new GeoPoint(latitudeBank, longitudeBank);
	    	mc.animateTo(p);
		}
		
		// The pending result is consumed: keys are blanked so a later resume does not show it
		// again, then the map zooms to 18 and p is set before search() reads it.
		if (searchInt == 1) {	
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("id", "");
		    editor.putString("name", "");
		    editor.putString("street", "");
		    editor.putString("city", "");
		    editor.putString("latitude", "");
		    editor.putString("longitude", "");
		    editor.commit();
		    mc.setZoom(18);
			p = new GeoPoint(latitudeSearch, longitudeSearch);
	    	mc.animateTo(p);
		    search();
		}        
        
        // bounde reads the zoom level, centre and spans, so it runs after the zoom and centre
        // calls above.
        bounde();
	}
	
	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
        // The listeners are only removed for "atm", and only once they were requested.
        if (viewString.equals("atm") && locationManager != null) {
    	    locationManager.removeUpdates(gps);
    	    locationManager.removeUpdates(wifi);
        }
	}
	
	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * An empty query is ignored; viewString is forwarded only when it is "agencies" or "atm".
	 */
	public void onClickSearch(View v) {
		String query = searchText.getText().toString();
		if (!query.equals("")) {
			search.putExtra("query", query);
	    	if (viewString.equals("agencies"))  {
	        	search.putExtra("viewString", "agencies");	        	
			}
	        if (viewString.equals("atm")) {
	        	search.putExtra("viewString", "atm");
			}
	        startActivity(search);	
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
    
      
    /**
     * Replaces itemizedoverlay with an empty overlay whose default marker is pin_voba; the old
     * overlay stays in mapOverlays until a caller clears that list.
     */
    private void itemsOverlay() {
    	
    	Drawable drawable1 = this.getResources().getDrawable(R.drawable.pin_voba);
	    itemizedoverlay = new MapsItemizedOverlay(drawable1, MyBankActivityGroupContext, MyBankActivityGroupActivity);    	    	
    }
    
    /**
     * Picks a pin drawable by the first substring found in the lower-cased name, so the order of
     * checks matters: "Sparda-Bank Nord" gets pin_spardabank, and any name containing "apo"
     * anywhere gets pin_apobank; a name with no match gets pin_voba.
     */
    private int pin(String s) {
    	String filter = s.toLowerCase();
		int value = 0;
    	
    	if (filter.contains("apo")) value =  R.drawable.pin_apobank;
    	else if (filter.contains("bank 1 saar")) value =  R.drawable.pin_bank1saar;
    	else if (filter.contains("bankfuersozialwirtschaft")) value =  R.drawable.pin_bankfuersozialwirtschaft;
    	else if (filter.contains("bistum")) value =  R.drawable.pin_bankimbistum;
    	else if (filter.contains("bbbank")) value =  R.drawable.pin_bbbank;
    	else if (filter.contains("bensberger")) value =  R.drawable.pin_bensbergerbank;
    	else if (filter.contains("darlehenskasse")) value =  R.drawable.pin_darlehenskasse;
    	else if (filter.contains("dzbank")) value =  R.drawable.pin_dzbank;
    	else if (filter.contains("edekabank")) value =  R.drawable.pin_edekabank;
    	else if (filter.contains("evangelishe darlehensgenossenschaft")) value =  R.drawable.pin_evgenossenschaft;
    	else if (filter.contains("hausbank")) value =  R.drawable.pin_hausbank;
    	else if (filter.contains("kd-bank")) value =  R.drawable.pin_kdbank;
    	else if (filter.contains("levobank")) value =  R.drawable.pin_levobank;
    	else if (filter.contains("liga")) value =  R.drawable.pin_ligabank;
    	else if (filter.contains("pax")) value =  R.drawable.pin_paxbank;
    	else if (filter.contains("psd")) value =  R.drawable.pin_psdbank;
    	else if (filter.contains("sparda")) value =  R.drawable.pin_spardabank;
    	else if (filter.contains("mainzer volksbank") || filter.contains("mainzer vb")) value =  R.drawable.pin_mvb;
    	else value =  R.drawable.pin_voba;
    	
    	return value;
    	
    }    
    
	/**
	 * geo[0] is latitude and geo[1] longitude, as decimal strings, converted to microdegrees.
	 */
	private void bankGeo() {
		ResourceManagement resourceManagement = ResourceManagement.getInstance(this);
		String geo [] = resourceManagement.getBankGeo();
		latitudeBank = (int) (Double.parseDouble(geo[0]) * 1E6);
		longitudeBank = (int) (Double.parseDouble(geo[1]) * 1E6);
	}
	
	/**
	 * Loads the branch table from ResourceManagement into geoPoints, which both bounde and
	 * MapList.list read.
	 */
	private void getGeoPoints(String kind, int centerLatitude, int centerLongitude, String bottomLatitude, String topLatitude, String bottomLongitude, String topLongitude) {
		ResourceManagement resourceManagement = ResourceManagement.getInstance(this);
		
		geoPoints = resourceManagement.getBankFilialenGeo();		
	}
	
	/**
	 * Rows with an empty latitude or longitude get no marker; the snippet "Markt 3, Mainz
	 * filialen" carries a suffix that MapsItemizedOverlay.onTap strips, setting its filialen flag
	 * to 1.
	 */
	private void setGeoPoints(int i) {		
		if (!geoPoints[i][4].equals("") && !geoPoints[i][5].equals("")) {
		
			int latitude = (int) (Double.parseDouble(geoPoints[i][4]) * 1E6);
	        int longitude = (int) (Double.parseDouble(geoPoints[i][5]) * 1E6);        					
			GeoPoint point = new GeoPoint(latitude, longitude);
			OverlayItem overlayitem = new OverlayItem(point, geoPoints[i][1], geoPoints[i][2] + ", " + geoPoints[i][3] + " filialen");
			Drawable icon = getResources().getDrawable(pin(geoPoints[i][1]));
			int h = icon.getIntrinsicHeight();
	        int w = icon.getIntrinsicWidth();
	        icon.setBounds(-w/2, -h, w/2, 0);
			overlayitem.setMarker(icon);
			itemizedoverlay.addOverlay(overlayitem);
		}
		
	}
    
	/**
	 * R.id.sat and R.id.normal switch the map mode and bring the map forward; any other view shows
	 * the list, which is rebuilt only when it is not focused. Traffic is turned off only in normal
	 * mode.
	 */
	public void clickHandler(View target) {
		if (target.getId() == R.id.sat) {			
			if (listView.isFocused()) {
				listView.clearFocus();				
			}
			mapViewFilialen.setSatellite(true);
			rlayout.bringChildToFront(mapViewFilialen);
			
        }
		else if (target.getId() == R.id.normal) {      
	        if (listView.isFocused()) {
	        	listView.clearFocus();
	        }
	           
	        mapViewFilialen.setSatellite(false);
	        mapViewFilialen.setTraffic(false);	        
	        rlayout.bringChildToFront(mapViewFilialen);	
			
        }
        else {
        	if (!listView.isFocused()) {        		
	            MapList maplist = new MapList();
	   		    maplist.list();
	        	rlayout.bringChildToFront(listView);
        	}
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		App application = App.instance(this);
		boolean success = false;
		String identifier = application.getAppIdentifier();
		// The options menu only appears for the "com.lannetra.musterstadt" app identifier. Returning
		// false shows no menu.
		if (identifier.equals("com.lannetra.musterstadt")) {
			MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menumap, menu);
	        success = true;
		}
        return success;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
    	// The menumap item opens AugmentedActivity with type "filiale"; other items go to the
    	// superclass.
    	switch (item.getItemId()) {
            case R.id.menumap:            	
            	Intent ar = new Intent(MapsActivityFilialen.this, AugmentedActivity.class);
            	ar.putExtra("type", "filiale");            	
			
			 	startActivity(ar);
			 	success = true;
			 	break;
            default:
            	success = super.onOptionsItemSelected(item);
        }
        return success;        
    }
	
	/**
	 * Turns geoPoints into list rows, computing each place's distance from the last known device
	 * location, sorting nearest first when a location exists and formatting distances in m or km.
	 */
	public class MapList {
		/**
		 * Separate from the activity's locationManager field, which is the one onPause checks.
		 */
		private LocationManager locationManager;
	    private String atmlist[][];
	    
	    private String ids[];
	    private String name[];
	    private String street[];
	    private String city[];
	    private String latitude[];
	    private String longitude[];
	    private String distance[];
	    
	    /**
	     * One row per place; street gets a trailing ", " so street and city read as one line. The
	     * keys match the from-array given to SpecialAdapter.
	     */
	    public void addItem(List<Map<String, Object>> data, String name, String street, String city, String id, String latitude, String longitude, String distance) {
	    	
			 Map<String, Object> map = new HashMap<String, Object>();
			 map.put("name", name);
			 map.put("street", street + ", ");
			 map.put("city", city);
			 map.put("id", id);
			 map.put("latitude", latitude);
			 map.put("longitude", longitude);
			 map.put("distance", distance);
			 data.add(map);
	    }
	    
	    private void list() {			
			
			final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();					
			
						
			// Shares the geoPoints array itself; a first id of "-1" means no places and yields an
			// empty list.
			atmlist = geoPoints;
			
			if (!atmlist[0][0].equals("-1")) {
				
		       	locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		    	String locationProviderString = LocationManager.GPS_PROVIDER;
	    	    
		    	// GPS's last fix is tried first, then the network provider; locationProviderString
		    	// records which one, and loc may still be null.
		    	Location loc = locationManager.getLastKnownLocation(locationProviderString);
		    	
		    	if (loc == null) {
		    		locationProviderString = LocationManager.NETWORK_PROVIDER;
		    		loc = locationManager.getLastKnownLocation(locationProviderString);	    		
		    	}
								
				ids = new String[atmlist.length];
				name = new String[atmlist.length];
				street = new String[atmlist.length];
				city = new String[atmlist.length];
				latitude = new String[atmlist.length];
				longitude = new String[atmlist.length];	
				distance = new String[atmlist.length];	
				
		        for (int i=0; i<atmlist.length; i++) {
		        	ids[i] = atmlist[i][0];
		        	name[i] = atmlist[i][1];
		        	street[i] = atmlist[i][2];
		        	city[i] = atmlist[i][3];
		        	latitude[i] = atmlist[i][4];
		        	longitude[i] = atmlist[i][5];	
		        	
		        	// A place lacks a distance when there is no fix or it has no coordinates; its
		        	// distance is "0", so such rows sort first.
		        	if (loc != null && !latitude[i].equals("") && !longitude[i].equals("")) {
		        		
		        		Location location1 = new Location(locationProviderString);
				    	
				    	location1.setLatitude(loc.getLatitude());
				    	location1.setLongitude(loc.getLongitude());
				    	
				    	Location location2 = new Location(locationProviderString);

				    	location2.setLatitude(Double.parseDouble(latitude[i]));
				    	location2.setLongitude(Double.parseDouble(longitude[i]));
		   	    		
		        		// distanceTo gives metres as a float, stored as text so it can ride along
		        		// in the string table.
		        		distance[i] = Float.toString(location1.distanceTo(location2));
		        	} else {
		        		distance[i] = "0";
		        	}
				}
		        // Seven-column copy so the distance moves with its row when sorting.
		        String tmplist[][] = new String[atmlist.length][7];
		        for (int i=0; i<atmlist.length; i++) {
			        tmplist[i][0] = atmlist[i][0];
			        tmplist[i][1] = atmlist[i][1];
			        tmplist[i][2] = atmlist[i][2];
			        tmplist[i][3] = atmlist[i][3];
			        tmplist[i][4] = atmlist[i][4];
			        tmplist[i][5] = atmlist[i][5];
			        tmplist[i][6] = distance[i];
		        }
		        
		        // Without a fix the geoPoints order is kept. Arrays.sort on objects is stable, so
		        // equal distances keep their table order.
		        if (loc != null) {
			        Comparator<String[]> comp = new Comparator<String[]>() {
						@Override
						public int compare(String[] o1, String[] o2) {
							float f1 = Float.parseFloat(o1[6]); 
				  			float f2 = Float.parseFloat(o2[6]);   
				  			int result = 0;
				  			if (f1 < f2) {
								result = -1;
							} else if (f1 == f2) {
								result = 0;
							} else if (f1 > f2) {
								result = 1;
					  		}
				  			return result;
						}        	
			        };
				  	Arrays.sort(tmplist, comp);   
		        }
		        
		        // Rebuilt from the sorted rows so the click listener's position matches what is
		        // shown.
		        ids = new String[tmplist.length];
				name = new String[tmplist.length];
				street = new String[tmplist.length];
				city = new String[tmplist.length];
				latitude = new String[tmplist.length];
				longitude = new String[tmplist.length];
				distance = new String[tmplist.length];
		        for (int i=0; i<tmplist.length; i++) {
		        	ids[i] = tmplist[i][0];
		        	name[i] = tmplist[i][1];
		        	street[i] = tmplist[i][2];
		        	city[i] = tmplist[i][3];
		        	latitude[i] = tmplist[i][4];
		        	longitude[i] = tmplist[i][5];			        	
		        	distance[i] = tmplist[i][6];
		        	if (loc != null) {
			        	float tmpDistance = Float.parseFloat(distance[i]);
			        	// 2345.6 m gives round(234.56) = 235, then 2.35, shown as "2.35 km"; 456.7
			        	// m rounds to "457.0 m", since Float.toString adds ".0". Without a fix the
			        	// text stays "0" with no unit.
			        	if (tmpDistance > 1000) {			        		
			        		tmpDistance = (float) (Math.round(tmpDistance / 1000 * 100)) / 100;
			        		
			        		distance[i] = Float.toString(tmpDistance);
			        		distance[i] = distance[i] + " km";
			        	} else {
			        		tmpDistance = Math.round(tmpDistance);
			        		distance[i] = Float.toString(tmpDistance);
			        		distance[i] = distance[i] + " m";
			        	}
		        	}
		        }
		        
				for (int i=0; i<tmplist.length; i++) {
					addItem(data, name[i], street[i], city[i], ids[i], latitude[i], longitude[i], distance[i]);			 
				}						
		        
			} else {
				 data.clear();
			}
			
			// Each key in the string array is bound to the view id at the same position.
			SpecialAdapter notes = new SpecialAdapter(MapsActivityFilialen.this, data, R.layout.list_maps_search,
					new String[] { "name", "street", "city" , "id", "latitude", "longitude", "distance" },
					new int[] { R.id.list_maps_search_name, R.id.list_maps_search_street, R.id.list_maps_search_city, R.id.list_maps_search_id, R.id.list_maps_search_latitude, R.id.list_maps_search_longitude, R.id.list_maps_search_distance });
			
			listView.setAdapter(notes);
			// position indexes the sorted arrays. The detail screen is started from the group context,
			// not from this activity.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			    
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		 		        		        
		        							  
        			Intent detail = new Intent(MyBankActivityGroupContext, com.lannetra.BankDetails.class);
					// Sends the same "street, city" snippet and filialen flag 1 that a branch
					// marker tap sends.
					detail.putExtra("snipped", street[position] + ", " + city[position]);
					detail.putExtra("filialen", 1);
					MyBankActivityGroupContext.startActivity(detail);				  				
		        }            
		    });			
		}
	}
	
	// Verhindern das die Suche für Filialen funktioniert
	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handed to the activity group and reported as handled.
			MyBankActivityGroup.groupMyBank.back(); 
			success = true;
			break;
		default:
			success = super.onKeyDown(keyCode, event);
		}
		return success;
	}
	
	// | --------------------------------------------- | //
	// | ------------------- BOUNDE ------------------ | //
	// | --------------------------------------------- | //
	public void bounde() {
		// Without a pending search the overlays are cleared and rebuilt empty; with one, search()
		// leaves only the search marker, and branch markers are then added to that same overlay.
		if (searchInt != 1) {	
			mapOverlays.clear();					
			itemsOverlay();
		} else {
			search();
		}		
		
	    int zoomLevel = mapViewFilialen.getZoomLevel();	   
	    
	    // Below zoom 10 no branch markers are loaded, so the map keeps only what the branch above
	    // left.
	    if (zoomLevel >= 10) {
	    	GeoPoint mapcenter = mapViewFilialen.getMapCenter();
		    int latitudeMapcenter = mapcenter.getLatitudeE6();
		    int longitudeMapcenter = mapcenter.getLongitudeE6();
			int latitudespan = mapViewFilialen.getLatitudeSpan();
			int longitudespan = mapViewFilialen.getLongitudeSpan();
			// The box is the centre ± half of each span, in degrees: centre 50000000 with latitude
			// span 40000 gives bounds 49.98 and 50.02.
			latitudespan = latitudespan/2;
	   	    longitudespan = longitudespan/2;
	   	    double latitude1d = latitudeMapcenter-latitudespan;
		    latitude1d = latitude1d / 1000000;
		    double longitude1d = longitudeMapcenter-longitudespan;
		    longitude1d = longitude1d / 1000000;
		    double latitude2d = latitudeMapcenter+latitudespan;
		    latitude2d = latitude2d / 1000000;
		    double longitude2d = longitudeMapcenter+longitudespan;	   
		    longitude2d = longitude2d / 1000000;	   
	   
		    String latitude1 = Double.toString(latitude1d);
		    String longitude1 = Double.toString(longitude1d);
		    String latitude2 = Double.toString(latitude2d);
		    String longitude2 = Double.toString(longitude2d);
		    getGeoPoints(viewString, latitudeMapcenter, longitudeMapcenter, latitude1, latitude2, longitude1, longitude2);
	    
	    	int j = geoPoints.length;        	
			// Skips the single "-1" row that stands for no places.
			if (!(j == 1 && geoPoints[0][0].equals("-1"))) {
				for (int i = 0; i < j; i++) {
					setGeoPoints(i);          	         			
				}
			}
			// search() may already have added this overlay, and adding it again would draw it
			// twice.
			if (!mapOverlays.contains(itemizedoverlay)) {
				mapOverlays.add(itemizedoverlay);
			}
	    }
	    
	}
	
	/**
	 * Location callback that centres the map on the first fix it receives and ignores later fixes.
	 */
	public class GeoUpdateHandler implements LocationListener {

    	@Override
        public void onLocationChanged(Location location) {
        	
            // Converted to microdegrees for GeoPoint, by truncating cast.
            int lat = (int) (location.getLatitude() * 1E6);
            int lng = (int) (location.getLongitude() * 1E6);
            GeoPoint point = new GeoPoint(lat, lng);
            if (locationfound != 1) {
	            mc.animateTo(point);
	            locationfound = 1;
        	}
        }

		@Override
		public void onProviderDisabled(String provider) {			
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
    }
}

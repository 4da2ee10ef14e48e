/*
 * Shows either bank branches or ATMs on a map, depending on the "viewString" extra ("agencies" or
 * "atm"), with a full-size list of the same points stacked behind the map in one RelativeLayout.
 * onCreate builds the map and list and centres on the bank's own coordinates. onResume picks up a
 * pending search result from the default SharedPreferences and wires pan and zoom listeners that
 * call bounde. bounde rebuilds the overlays from points loaded for the visible area. In "atm"
 * mode, network and GPS updates recentre the map on the first fix. clickHandler swaps map and list
 * by z-order, and MapList builds the list from whatever geoPoints the last bounde loaded, sorted
 * by distance when a last known location exists.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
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
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapsActivityAtm extends MapActivity {

	private List<Overlay> mapOverlays;
	/**
	 * Singleton that supplies the list background colour and the search field placeholder.
	 */
	private Configuration config = Configuration.getInstance();
	private MapView mapViewAtm;
	private MapController mc;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * Last point the map was animated to; search() places its marker at p, so p must hold the
	 * search coordinates whenever searchInt is 1.
	 */
	private GeoPoint p;
	/**
	 * Replaced by a fresh instance on every itemsOverlay call; search() and setGeoPoints add items
	 * to whichever instance is current.
	 */
	private MapsItemizedOverlay itemizedoverlay;
	private int latitudeBank;
	private int longitudeBank;
	private String viewString;
	/**
	 * Rows as loaded by getGeoPoints: index 0 id, 1 name, 2 street, 3 city, 4 latitude, 5
	 * longitude, all strings; a single row with id "-1" is treated as "no results" by bounde and
	 * MapList.
	 */
	private String[][] geoPoints;
	private RelativeLayout rlayout;
	private ListView listView;

	/**
	 * Read once at field initialisation from static fields of the activity group; used for the
	 * overlay and to launch detail screens from the list.
	 */
	private Activity MyBankActivityGroupActivity = MyBankActivityGroup.MyBankActivityGroupActivity;
	private Context MyBankActivityGroupContext = MyBankActivityGroup.MyBankActivityGroupContext;

	private Intent search;
	private EditText searchText;
	/**
	 * Search position in microdegrees (degrees times 1,000,000); search() treats a zero in either
	 * value as "no search".
	 */
	private int latitudeSearch;
	private int longitudeSearch;
	private String nameSearch;
	private String streetSearch;
	private String citySearch;
	
	/**
	 * Set to 1 in onResume when a search result was found in preferences; it makes bounde redraw
	 * the search marker instead of a bare overlay.
	 */
	private int searchInt = 0;
	/**
	 * Shared by both location listeners, so only the very first fix from either provider recentres
	 * the map.
	 */
	private int locationfound = 0;

	/**
	 * Guards for the pan and zoom listeners so an unchanged centre or zoom does not rebuild the
	 * overlays twice in a row.
	 */
	private int checkMove;
	private int checkZoom;
	
	private LocationListener wifi;
	private LocationListener gps;
	private LocationManager locationManager;
	
	public static int details = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   

        // The extras must carry "viewString"; any value other than "agencies" or "atm" leaves the
        // title unset and skips every mode-specific branch below.
        viewString = getIntent().getExtras().getString("viewString");
        
		if (viewString.equals("agencies")) {
			setTitle("Filialen");
		}

		if (viewString.equals("atm")) {
			setTitle("Geldautomaten");
		}
        
	    // Setting the title before setContentView matters: setContentView triggers
	    // onContentChanged, which logs the page under the current title.
	    setContentView(R.layout.mapsatm);

		// The layout inflates the EnhancedMapView subclass; the pan and zoom listeners in onResume
		// depend on this cast holding.
		mapViewAtm = (EnhancedMapView) findViewById(R.id.mapviewAtm);

		mapViewAtm.setClickable(true);

		// Liste im Layout anmelden 
        rlayout = (RelativeLayout) findViewById(R.id.mapsrealtivelayout);
        listView = new ListView(this);
        // The list is created in code and fills the same layout as the map; which of the two is
        // visible is decided only by z-order, never by visibility flags.
        rlayout.addView(listView, new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));

        // Hintergrundfarbe (Achtung Auch die verborgene Karte besitzt diese und is ein Overlay über den Map)
        listView.setBackgroundColor(config.getBackgroundChannelContent());
        
        // Karte oberhalb der Liste positionieren
        rlayout.bringChildToFront(mapViewAtm);

        mc = mapViewAtm.getController();

		myLocationOverlay = new MyLocationOverlay(this, mapViewAtm);
	    
		// Initial zoom; onResume sets it again per mode.
		mc.setZoom(12);

		// Erste Positionierung auf die Bank
		bankGeo();
		// bankGeo must run first, since it fills latitudeBank and longitudeBank.
		p = new GeoPoint(latitudeBank,longitudeBank);
		// In die Mitte der Karte setzen
		mc.animateTo(p);
		
    }
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// The statistics page name is the activity title, e.g. "Geldautomaten" in ATM mode.
		Statistics.instance(this).page((String) getTitle());
	}
    
	// Es wird jedesmal das Overlay gelöscht
	// und neu zusammengesetzt!	
	private void search() {
		// Wenn bereits gesucht wurde, wird es vom Overlay gezeichnet
		if ((latitudeSearch != 0) && (longitudeSearch != 0)) {
			// Overlay löschen
			mapOverlays.clear();
			// Overlay neu anordnen
			itemsOverlay();
			// The snippet joins street and city without a separator, unlike the ", " used in
			// setGeoPoints.
			OverlayItem overlayitem = new OverlayItem(p, nameSearch, streetSearch+citySearch);
			Drawable icon = getResources().getDrawable(pin(nameSearch));
			int h = icon.getIntrinsicHeight();
			int w = icon.getIntrinsicWidth();
			// Anchors the pin at its bottom centre, so its tip sits on the point; e.g. a 40x60
			// icon gets bounds (-20, -60, 20, 0).
			icon.setBounds(-w/2, -h, w/2, 0);
			overlayitem.setMarker(icon);
			itemizedoverlay.addOverlay(overlayitem);
			// search() adds the overlay to the map itself, so bounde later checks before adding it
			// again.
			mapOverlays.add(itemizedoverlay);
		}
	}
    
	protected boolean isRouteDisplayed() { 
		return false; 
	} 
	
	@Override
	protected void onResume() {
		super.onResume();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);	
        // Reset on every resume, so a search marker only persists until the next resume that finds
        // no pending search.
        searchInt = 0;

        // Einstellunges des Service kommen aus der Search Class (wenn ein Update kommt)
        if (preferences.getString("latitude", "").equals("") != true) {

        	nameSearch = preferences.getString("name", "");
    		
    		streetSearch = preferences.getString("street", "");
    		
    		citySearch = preferences.getString("city", "");
    		
    		String latitude = preferences.getString("latitude", "");
    		String longitude = preferences.getString("longitude", "");

		    // Converts degrees to microdegrees with truncation, e.g. "50.1234567" becomes
		    // 50123456.
		    latitudeSearch = (int)(Double.parseDouble(latitude) * 1000000);
			longitudeSearch = (int)(Double.parseDouble(longitude) * 1000000);

		    // Controller für die Suche
		    searchInt = 1;

        }

        // Suchfunktion erstellen
        search = new Intent(this, SearchableActivityMaps.class);

		// Suchfeld mit Platzhalter
        searchText = (EditText) findViewById(R.id.editTextSearch);
        
        CharSequence hint = config.getAtmSearchPlaceholder();
        searchText.setHint(hint);

        // Tapping the field moves focus to the button bar and back to the field, then asks for the
        // soft keyboard.
        searchText.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){

    			RelativeLayout rlayoutbuttonView = (RelativeLayout) findViewById(R.id.mapsrealtivebuttonlayout);
    			rlayoutbuttonView.requestFocus();      

    			searchText.requestFocus();
    			
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
    			imm.showSoftInput(v, 0);
            }
        });

        ((EnhancedMapView) mapViewAtm).setOnPanChangeListener(new EnhancedMapView.OnPanChangeListener() {
            @Override
            public void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter) {
            	
            	// A real centre change clears the guard; with an unchanged centre, bounde runs
            	// only if the guard was still 0, e.g. on the very first callback.
            	if ((newCenter.getLatitudeE6() != oldCenter.getLatitudeE6()) || (newCenter.getLongitudeE6() != oldCenter.getLongitudeE6())) {
            		checkMove = 0;
            	}

            	if (checkMove != 1) {
	            	bounde();
	            	checkMove = 1; 
            	}

            }
        });
        
        ((EnhancedMapView) mapViewAtm).setOnZoomChangeListener(new EnhancedMapView.OnZoomChangeListener() {
            @Override
            public void onZoomChange(MapView view, int newZoom, int oldZoom) {
            	
            	// Same guard logic as panning: a changed zoom level always rebuilds, while a
            	// repeated equal level rebuilds at most once.
            	if (newZoom != oldZoom){
                	checkZoom = 0;
            	}

            	if (checkZoom != 1) {
	            	bounde();
	            	checkZoom = 1;            	
            	}
            }
        });
        
		myLocationOverlay.enableMyLocation();	
		mapViewAtm.setBuiltInZoomControls(true);
		
	    // This is the map's live overlay list, so clearing or adding to it directly changes what
	    // is drawn.
	    mapOverlays = mapViewAtm.getOverlays();

		// Diese Funktion ruft immer das gleiche Bild ab
		itemsOverlay();

		if (viewString.equals("agencies")) {
			// Filialen
			mc.setZoom(12);
			bankGeo();
			p = new GeoPoint(latitudeBank,longitudeBank);
			// NEU ZENTRIEREN
			mc.animateTo(p);

		}

		if (viewString.equals("atm")) {
			// geldautomaten
			mc.setZoom(18);
			bankGeo();
			p = new GeoPoint(latitudeBank,longitudeBank);
			// NEU ZENTRIEREN
			mc.animateTo(p);
		}
		
		if (viewString.equals("atm")){

			wifi = new GeoUpdateHandler();
			gps = new GeoUpdateHandler();
			
			// Get the location manager
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			
			// Die genaueste GPS position finden
			Criteria crit = new Criteria();
			crit.setAccuracy(Criteria.ACCURACY_FINE);

			// Only enabled providers are considered; null means none is enabled and the last-known
			// jump is skipped.
			String best = locationManager.getBestProvider(crit, true);

			if (best != null) { 
				Location loc = locationManager.getLastKnownLocation(best);
				if(loc != null) {
			
					// Same microdegree conversion as the stored search coordinates.
					int lat = (int) (loc.getLatitude() * 1E6);
					int lng = (int) (loc.getLongitude() * 1E6);
					GeoPoint point = new GeoPoint(lat, lng);
				
					mc.animateTo(point);
				}
			}
	 
			// Standortupdates über das Netzwerk anfordern
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, wifi);
			// Standortupdates über GPS anfordern
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps);	

		}
		
	    // The search result is consumed once: clearing the stored latitude makes the next onResume
	    // skip the search branch.
	    if (searchInt == 1) {

			// varibalen wieder löschen!
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("id", "");
			editor.putString("name", "");
			editor.putString("street", "");
			editor.putString("city", "");
		    editor.putString("latitude", "");
			editor.putString("longitude", "");
			editor.commit();    
			
    		// Positionierung auf den Suchbegriff
    		mc.setZoom(18);
    		p = new GeoPoint(latitudeSearch,longitudeSearch);
    		// NEU ZENTRIEREN
    		mc.animateTo(p);	
    		
    		// Draws the search marker immediately, before any pan or zoom callback has loaded
    		// surrounding points.
    		search();

	    }	
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Location updates stop while paused; onResume requests them again.
		myLocationOverlay.disableMyLocation();
		if (viewString.equals("atm")){ 
			locationManager.removeUpdates(gps);
		    locationManager.removeUpdates(wifi);
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
		if (viewString.equals("atm")){ 
        	locationManager.removeUpdates(gps);
		}

	}

	public void onClickSearch(View v){
    	// The Intent is created in onResume and reused, so "query" and "viewString" are
    	// overwritten on each search; an empty query starts nothing.
    	String query = searchText.getText().toString();

    	if (query.equals("") == false) {
	    	search.putExtra("query", query);
	    	if (viewString.equals("agencies")){
	    		search.putExtra("viewString", "agencies");
		    }
	    	if (viewString.equals("atm")){ 
	    		search.putExtra("viewString", "atm");
		    }
			startActivity(search);
    	}
    }
    
	private void itemsOverlay(){

		// Default marker for the overlay; each item still gets its own pin via pin().
		Drawable marker = this.getResources().getDrawable(R.drawable.pin_voba);
		itemizedoverlay = new MapsItemizedOverlay(marker, MyBankActivityGroupContext, MyBankActivityGroupActivity);
		
	}
	
	private int pin(String bank){
		
		// Matching is case-insensitive and by substring, and the first matching branch wins. For
		// example, "Sparda-Bank West" becomes "sparda-bank west" and gets pin_spardabank, and any
		// name containing "apo" is caught by the first test. Names matching nothing fall back to
		// pin_voba.
		bank = bank.toLowerCase();

		int value = 0; 
		
		if(bank.contains("apo")) {
			value = R.drawable.pin_apobank;
		}
		else if(bank.contains("bank 1 saar")) {
			value = R.drawable.pin_bank1saar;
		}
		else if(bank.contains("bankfuersozialwirtschaft")) {
			value = R.drawable.pin_bankfuersozialwirtschaft;
		}
		else if(bank.contains("bistum")) {
			value = R.drawable.pin_bankimbistum;
		}
		else if(bank.contains("bbbank")) {
			value = R.drawable.pin_bbbank;
		}
		else if(bank.contains("bensberger")) {
			value = R.drawable.pin_bensbergerbank;
		}
		else if(bank.contains("darlehenskasse")) {
			value = R.drawable.pin_darlehenskasse;
		}
		else if(bank.contains("dzbank")) {
			value = R.drawable.pin_dzbank;
		}
		else if(bank.contains("edekabank")) {
			value = R.drawable.pin_edekabank;
		}
		else if(bank.contains("evangelishe darlehensgenossenschaft")) {
			value = R.drawable.pin_evgenossenschaft;
		}
		else if(bank.contains("hausbank")) {
			value = R.drawable.pin_hausbank;
		}
		else if(bank.contains("kd-bank")) {
			value = R.drawable.pin_kdbank;
		}
		else if(bank.contains("levobank")) {
			value = R.drawable.pin_levobank;
		}
		else if(bank.contains("liga")) {
			value = R.drawable.pin_ligabank;
		}
		else if(bank.contains("pax")) {
			value = R.drawable.pin_paxbank;
		}
		else if(bank.contains("psd")) {
			value = R.drawable.pin_psdbank;
		}
		else if(bank.contains("sparda")) {
			value = R.drawable.pin_spardabank;
		}
		else if(bank.contains("mainzer volksbank") || bank.contains("mainzer vb")) {
			value = R.drawable.pin_mvb;
		}
		else {
			value = R.drawable.pin_voba;
		}

		return value;
	}
	
	private void bankGeo() {

		// Expects the bank's latitude at index 0 and longitude at index 1 as decimal-degree
		// strings.
		String[] geo = ResourceManagement.getInstance(this).getBankGeo();

		latitudeBank = (int)(Double.parseDouble(geo[0]) * 1000000);
		longitudeBank = (int)(Double.parseDouble(geo[1]) * 1000000); 

	}

	private void getGeoPoints(String viewString, int centerLatitude, int centerLongitude, String latitude1, String latitude2, String longitude1, String longitude2){

		// Branch mode loads every branch regardless of the visible area; only ATM mode passes the
		// centre and bounding box.
		if (viewString.equals("agencies")) {
			geoPoints = ResourceManagement.getInstance(this).getBankFilialenGeo();
		}
		
		if (viewString.equals("atm")){
			geoPoints = ResourceManagement.getInstance(this).getAtm(centerLatitude, centerLongitude, latitude1, latitude2, longitude1, longitude2);
		}
	}

	private void setGeoPoints(int i) {

		// Rows without both coordinates are left off the map, though MapList still lists them.
		if ((geoPoints[i][4].equals("") == false) && (geoPoints[i][5].equals("") == false)) {

			int latitude = (int)(Double.parseDouble(geoPoints[i][4]) * 1000000);
			int longitude = (int)(Double.parseDouble(geoPoints[i][5]) * 1000000);
	
			GeoPoint point = new GeoPoint(latitude, longitude);
	
			// Title is the name and snippet is "street, city"; the name also selects the pin.
			OverlayItem overlayitem = new OverlayItem(point, geoPoints[i][1], geoPoints[i][2]+", "+geoPoints[i][3]);
			Drawable icon = getResources().getDrawable(pin(geoPoints[i][1]));
			int h = icon.getIntrinsicHeight();
			int w = icon.getIntrinsicWidth();
			icon.setBounds(-w/2, -h, w/2, 0);
			overlayitem.setMarker(icon); 
			itemizedoverlay.addOverlay(overlayitem);

		}

	}

	public void clickHandler(View target) {
		// Je nach gedrücktem Button Karte oder Liste anzeigen
		if (target.getId() == R.id.sat) {
			// Karte in den Satellitenmodus setzen
			if (listView.isFocused() == true) {
				listView.clearFocus();
			}
			mapViewAtm.setSatellite(true);
			rlayout.bringChildToFront(mapViewAtm);
		}
		else if (target.getId() == R.id.normal) {
			// Karte in den Standardmodus setzen
			if (listView.isFocused() == true) {
				listView.clearFocus();
			}
			mapViewAtm.setSatellite(false);
			// Normal mode also turns off the traffic layer.
			mapViewAtm.setTraffic(false);
			rlayout.bringChildToFront(mapViewAtm);
		}
		else {
			// A focused list is taken as already shown, so it is not rebuilt.
			if (listView.isFocused() != true) {
				// Wenn nix aktiv ist Liste 
				MapList maplist = new MapList();
				maplist.list();
				rlayout.bringChildToFront(listView);
			}
		}
	}    
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		// The menu appears only for that app identifier; returning false shows no menu otherwise.
		if(App.instance(this).getAppIdentifier().equals("com.lannetra.musterstadt")) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menumap, menu);
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.menumap) {
			Intent intent = new Intent(this, AugmentedActivity.class);
			// The augmented view is always opened with type "atm", even from the branch view.
			intent.putExtra("type", "atm");
			startActivity(intent);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	public void bounde (){
		// Both branches leave a fresh itemizedoverlay. search() also re-adds the search marker and
		// puts the overlay on the map, while the else branch only clears.
		if (searchInt == 1) {
			search();
		}else  {
			// Overlay löschen
			mapOverlays.clear();
			// Overlay neu anordnen
			itemsOverlay();
		}
		
		int zoomLevel = mapViewAtm.getZoomLevel();

		// String-Schnipsel für die DB-Request
    	if (zoomLevel >= 10) {

    		GeoPoint mapcenter = mapViewAtm.getMapCenter();
    		
    		int latitudeMapcenter = mapcenter.getLatitudeE6();
    		int longitudeMapcenter = mapcenter.getLongitudeE6();

			int latitudespan = mapViewAtm.getLatitudeSpan();
			int longitudespan = mapViewAtm.getLongitudeSpan();

			latitudespan = latitudespan / 2;
			// Half spans turn centre plus span into a bounding box. E.g. centre latitude 50000000
			// with span 20000 gives 49.99 to 50.01 degrees.
			longitudespan = longitudespan / 2;
			
			double latitude1d = latitudeMapcenter-latitudespan;
			latitude1d = latitude1d/1000000;

			double longitude1d = longitudeMapcenter-longitudespan;
			longitude1d = longitude1d/1000000;

			double latitude2d = latitudeMapcenter+latitudespan;
			latitude2d = latitude2d/1000000;

			double longitude2d = longitudeMapcenter+longitudespan;
			longitude2d = longitude2d/1000000;

			String latitude1 = Double.toString(latitude1d);
			String longitude1 = Double.toString(longitude1d);
			String latitude2 = Double.toString(latitude2d);
			String longitude2 = Double.toString(longitude2d);

			// Mit den ermittelten Daten, Daten aus der Datenbank ziehen
			getGeoPoints(viewString, latitudeMapcenter, longitudeMapcenter, latitude1, latitude2, longitude1, longitude2);
	
	        // Die Daten der Geo-Punkte auslesen
			int j = geoPoints.length;

			// Points are added unless the result is exactly one row with id "-1".
			if ((j != 1) || (geoPoints[0][0].equals("-1") != true)) {

				for (int i=0;i<j;i++){
					// Zu dem Overlay hinzufügen
					setGeoPoints(i);
				}

			}
			
			// search() may already have added this overlay; the check prevents adding it twice.
			if (!mapOverlays.contains(itemizedoverlay)) {
				mapOverlays.add(itemizedoverlay);
			}

    	}
		
		// Added after every clear, so the user's location stays drawn on top of the points.
		mapOverlays.add(myLocationOverlay);
		
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returning false suppresses the system search dialog; searching goes through the
		// in-layout field instead.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is handed to the activity group, which decides which screen to return to.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Zurück innerhalb der Activity-Gruppe
			MyBankActivityGroup.groupMyBank.back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Both the network and GPS listeners are instances of this class; they share locationfound, so
	 * only the first update recentres the map.
	 */
	public class GeoUpdateHandler implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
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
	
	/**
	 * Turns the current geoPoints into list rows with a formatted distance, nearest first when a
	 * location is known. The rows are kept in parallel arrays whose order matches the list
	 * positions.
	 */
	public class MapList{
		
		private String[] ids;
		private String[] name;
		private String[] street;
		private String[] city;
		private String[] latitude;
		private String[] longitude;
		private String[] distance;
		
		private String[][] atmlist;
		
		private LocationManager locationManager;
		
		public void addItem(List<Map<String, Object>> data, String name, String street, String city, String id,
				String latitude, String longitude, String distance) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", name);
			// The stored street gets ", " for display only; the street array keeps the bare value.
			item.put("street", street+", ");
			item.put("city", city);
			item.put("id", id);
			item.put("latitude", latitude);
			item.put("longitude", longitude);
			item.put("distance", distance);
			data.add(item);
		}
		
		private void list() {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	        
			// Refers to the same array as geoPoints, so the list reflects exactly what the last
			// bounde loaded.
			atmlist = geoPoints;

			// The "-1" sentinel row yields an empty list.
			if (atmlist[0][0].equals("-1") != true) {
					
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

				// Zuerst den letzten GPS-Standort, sonst den Netzwerk-Standort verwenden
				String provider = LocationManager.GPS_PROVIDER;
				// Prefers the last GPS fix and falls back to the network fix; no new fix is
				// requested.
				Location loc = locationManager.getLastKnownLocation(provider);

				if (loc == null) {
					provider = LocationManager.NETWORK_PROVIDER;
					loc = locationManager.getLastKnownLocation(provider);
			 	}
				
				ids = new String[atmlist.length];
				name = new String[atmlist.length];
				street = new String[atmlist.length];
				city = new String[atmlist.length];
				latitude = new String[atmlist.length];
				longitude = new String[atmlist.length];
				distance = new String[atmlist.length];
				
				// Die Daten in einzelne Arrays speichern
				for (int i=0;i<atmlist.length;i++){
					ids[i] = atmlist[i][0];
					name[i] = atmlist[i][1];
					street[i] = atmlist[i][2];
					city[i] = atmlist[i][3];
					latitude[i] = atmlist[i][4];
					longitude[i] = atmlist[i][5];
					
					// Wenn ein Standort gegeben ist
					if (loc != null && !latitude[i].equals("") && !longitude[i].equals("")) {
						Location eigenerPunkt = new Location(provider);
						eigenerPunkt.setLatitude(loc.getLatitude());
						eigenerPunkt.setLongitude(loc.getLongitude());
						Location ziel = new Location(provider);
						ziel.setLatitude(Double.parseDouble(latitude[i]));
						ziel.setLongitude(Double.parseDouble(longitude[i]));
						distance[i] = Float.toString(eigenerPunkt.distanceTo(ziel));
					} else {
						distance[i] = "0";
					}
					
				}
				
				String tmplist[][] = new String[atmlist.length][7];
				
				// temp Daten in einzelne Arrays speichern
				for (int i=0;i<atmlist.length;i++){
					tmplist[i][0] = atmlist[i][0];
					tmplist[i][1] = atmlist[i][1];
					tmplist[i][2] = atmlist[i][2];
					tmplist[i][3] = atmlist[i][3];
					tmplist[i][4] = atmlist[i][4];
					tmplist[i][5] = atmlist[i][5];
					tmplist[i][6] = distance[i];
				}
				
				// Nach Entfernung sortieren
				if (loc != null) {
					// Sorts ascending by metres, so rows with distance "0" come first; the final
					// else handles NaN comparisons.
					Arrays.sort(tmplist, new Comparator<String[]>() {
					    public int compare(String[] entry1, String[] entry2) {
					    	float distance1 = Float.parseFloat(entry1[6]);
					    	float distance2 = Float.parseFloat(entry2[6]);
					        if (distance1 < distance2) {
					            return -1;
					        } else if (distance1 == distance2) {
					            return 0;
					        } else if (distance1 > distance2) {
					            return 1;
					        } else {
					            return 0;
					        }
					    }
					
					});
				}

				// The arrays are refilled in sorted order so a click position maps to the right
				// row.
				ids = new String[tmplist.length];
				name = new String[tmplist.length];
				street = new String[tmplist.length];
				city = new String[tmplist.length];
				latitude = new String[tmplist.length];
				longitude = new String[tmplist.length];
				distance = new String[tmplist.length];
				
				// temp Daten in einzelne Arrays speichern
				for (int i=0;i<tmplist.length;i++){
					ids[i] = tmplist[i][0];
					name[i] = tmplist[i][1];
					street[i] = tmplist[i][2];
					city[i] = tmplist[i][3];
					latitude[i] = tmplist[i][4];
					longitude[i] = tmplist[i][5];
					distance[i] = tmplist[i][6];

					if (loc != null) {

						float tmpDistance = Float.parseFloat(distance[i]);
						// Above 1000 m, distances show in km to two decimals. E.g. 2345.6 gives
						// round(234.56) = 235, then 2.35, shown as "2.35 km"; 812.4 shows as
						// "812.0 m". Without a location, the value stays "0" with no unit.
						if (tmpDistance > 1000) {
							tmpDistance = Math.round((tmpDistance/1000)*100)/100f;
							distance[i] = Float.toString(tmpDistance);
							distance[i] = distance[i] + " km";
						} else {
							tmpDistance = Math.round(tmpDistance);
							distance[i] = Float.toString(tmpDistance);
							distance[i] = distance[i] + " m";
						}
				
					}
				}
				
				// Daten aus den Arrays einfügen
				for (int j=0;j<tmplist.length;j++){
					addItem(data, name[j], street[j], city[j], ids[j], latitude[j], longitude[j], distance[j]);
				}
			
			} else {
				// Clearing the already empty list yields an empty adapter for the sentinel result.
				data.clear();
			}
	        // Liste erstellen und anzeigen
			SpecialAdapter notes = new SpecialAdapter(
					MapsActivityAtm.this,
					data,
					R.layout.list_maps_search,
					new String[] { "name", "street", "city", "id", "latitude", "longitude", "distance" }, new int[] {
							R.id.list_maps_search_name, R.id.list_maps_search_street,
							R.id.list_maps_search_city, R.id.list_maps_search_id, R.id.list_maps_search_latitude,
							R.id.list_maps_search_longitude, R.id.list_maps_search_distance });
	        
	        listView.setAdapter(notes);

	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	      	  @Override
	      	  public void onItemClick(AdapterView<?> parent, View view,
	      	      int position, long id) {
					// Opens the details screen through the group's context, passing "street, city"
					// built from the bare street value.
					Intent detail = new Intent(MyBankActivityGroupContext, BankDetails.class);
					detail.putExtra("snipped", street[position]+", "+city[position]);
					MyBankActivityGroupContext.startActivity(detail);
	      	  }
	        	
	        });
	        
		}
	    
	}

}

package de.solbevo.ar;

import android.app.Activity;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Current position from GPS and network updates, the last known one first, with the magnetic
 * declination there for turning a compass heading into true north.
 */
public class LocationClass implements LocationListener {

	public double geoLat;
	public double geoLng;
	public float declination;

	private final LocationManager locationManager;

	public LocationClass(Activity activity) {
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (last != null) {
			onLocationChanged(last);
		}
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.getAllProviders().contains(provider)) {
				locationManager.requestLocationUpdates(provider, 0, 0, this);
			}
		}
	}

	public void unregister() {
		locationManager.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
		geoLat = location.getLatitude();
		geoLng = location.getLongitude();
		declination = new GeomagneticField((float) geoLat, (float) geoLng, (float) location.getAltitude(),
				System.currentTimeMillis()).getDeclination();
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}

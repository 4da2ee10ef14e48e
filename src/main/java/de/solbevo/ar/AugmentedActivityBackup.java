/*
 * Shows a full-screen camera preview with an OverlayView layered on top, and polls orientation
 * while the activity is in the foreground. onResume starts the orientation listener, a
 * LocationClass and a 100 ms timer, and onPause stops all three. Each timer tick posts updateGUI's
 * work to the handler. That work only runs when the azimuth has changed, and it then corrects the
 * azimuth by the declination.
 */
package de.solbevo.ar;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class AugmentedActivityBackup extends Activity  {

	private OrientationClass orientationListener = new OrientationClass();
	/**
	 * Last raw azimuth seen, used to skip ticks where it has not changed; because it starts at 0,
	 * a first reading of exactly 0 is skipped too.
	 */
	private float azimuthTmp = 0;
	OverlayView mDraw;
	
	String[][] points;
	private SensorManager sensorMan;
	private LocationClass locationListener;
	
	Handler handler = new Handler();
	Timer updateTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		CameraView mPreview = new CameraView(this);
		mDraw = new OverlayView(this);

		setContentView(mPreview);
		// Added after the preview, so it is drawn over the camera image.
		addContentView(mDraw, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Listening starts in onResume and stops in onPause, so it runs again after each resume.
	    sensorMan.registerListener(orientationListener,
	    		sensorMan.getDefaultSensor(Sensor.TYPE_ORIENTATION),
	            SensorManager.SENSOR_DELAY_FASTEST);
	    
	    locationListener = new LocationClass(this);
	    updateTimer = new Timer("update");
	    // First run is immediate, then every 100 ms on the timer's own thread.
	    updateTimer.scheduleAtFixedRate(new TimerTask(){

	    	public void run() {
	    		updateGUI();
	    	}
	    	}, 0, 100);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sensorMan.unregisterListener(orientationListener);
		locationListener.unregister();
		// A cancelled Timer cannot be rescheduled; onResume creates a new one.
		updateTimer.cancel();
	}
	
	private void updateGUI() {
		// Posting moves the work onto the thread that created the handler, the UI thread, since
		// the field is set while the activity is constructed.
		handler.post(new Runnable(){
			public void run() {
				Location currentLocation = new Location("GPS");
				Location destinationLocation = new Location("GPS");
				float tmpBefAfter;
				float tmpDegreesEast;
				float tmpDegreesWest;
				float currentAzimuth;
				
				currentAzimuth = orientationListener.getAzimuthOrientation();
				
				// Azimuth arrives rounded to whole degrees, so jitter below half a degree does not
				// trigger an update.
				if (currentAzimuth != azimuthTmp) {
					
					azimuthTmp = currentAzimuth;
					// calculate geographic north
					currentAzimuth += locationListener.declination;
					
					// degrees shown on each side of the viewing direction
					tmpBefAfter = 90f / 4;
					// With a corrected azimuth of 100, this spans 77.5 to 122.5 degrees.
					tmpDegreesEast = currentAzimuth - tmpBefAfter;
					tmpDegreesWest = currentAzimuth + tmpBefAfter;
					
					currentLocation.setLatitude(locationListener.geoLat);
					currentLocation.setLongitude(locationListener.geoLng);
				}
			}
		});
	}
	
	private String[][] getGeopoints() {
		// The database is opened, read and closed within this call.
		DBAdapterBackup db = new DBAdapterBackup(this);
		db.open();
		String[][] geoPoint = db.getObjectGeo();
		db.close();
		return geoPoint;
	}
}

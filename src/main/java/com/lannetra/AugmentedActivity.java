/*
 * Draws an overlay of nearby points over a full-screen camera preview, limited to those inside a
 * 45-degree window around the device heading. onResume registers the orientation sensor, creates
 * the location listener and starts a timer that fires every 100 ms; each tick posts the update to
 * the main thread through the handler. The update only runs again when the rounded azimuth
 * changes: it reloads the points, keeps those within 4000 m whose bearing falls in the window,
 * hands each one to the overlay and asks it to redraw. onPause unregisters both listeners and
 * cancels the timer.
 */
package com.lannetra;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import de.solbevo.ar.CameraView;
import de.solbevo.ar.LocationClass;
import de.solbevo.ar.OrientationClass;
import de.solbevo.ar.OverlayView;

import java.util.Timer;
import java.util.TimerTask;

public class AugmentedActivity extends Activity {

    OverlayView mDraw;
    private OrientationClass orientationListener = new OrientationClass();
    private LocationClass locationListener;
    private SensorManager sensorMan;
    Timer updateTimer;
    Handler handler = new Handler();
    /**
     * loc1 holds the device position and loc2 is reused for each point, so no Location objects are
     * allocated per tick.
     */
    Location loc1 = new Location("GPS");
    Location loc2 = new Location("GPS");
    /**
     * Last rounded azimuth; a tick with the same rounded value does nothing.
     */
    private float azimuthTmp = 0;
    String type;
    /**
     * Each row carries latitude at index 4 and longitude at index 5 as strings; indexes 1 to 3 go
     * to the overlay as they are.
     */
    String [][] points;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    
        // The "type" extra is required: "filiale" selects branches, and any other value selects
        // ATMs near the device.
        Bundle b = getIntent().getExtras();
	    type = b.getString("type");

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        CameraView mPreview = new CameraView(this);
        mDraw = new OverlayView(this);

        setContentView(mPreview);
        // Added after the preview, so the overlay lies on top of the camera image.
        addContentView(mDraw, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorMan.registerListener(orientationListener, sensorMan.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_FASTEST);
        // A new listener on each resume pairs with the unregister call in onPause.
        locationListener = new LocationClass(this);
        updateTimer = new Timer("update");
        // The first run is immediate (delay 0), and later runs repeat every 100 ms on the timer's
        // own thread.
        updateTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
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
        // A cancelled Timer cannot be rescheduled, so onResume creates a new one.
        updateTimer.cancel();
    }

    
    private void updateGUI() {
        // The handler was created on the main thread when the activity was built, so the posted
        // work, including the view calls, runs there.
        handler.post(new Runnable() {
            public void run() {

                float azimuth = orientationListener.getAzimuthOrientation();
                // Round to nearest int to reduce flickering
              
                if (Math.round(azimuth) != azimuthTmp) {
                	azimuthTmp=Math.round(azimuth);
                    // Declination is added after the change check, so the check compares raw
                    // sensor headings.
                    azimuth=azimuth+locationListener.declination;
                    // Half of a 45-degree field; for an azimuth of 350 the limits become 327.5 and
                    // 372.5.
                    float alpha=45f/2;
                    float limit1=azimuth-alpha;
                    float limit2=azimuth+alpha;
                
                    mDraw.initPackage(azimuth, alpha);
                    
                    loc1.setLatitude(locationListener.geoLat);
                    loc1.setLongitude(locationListener.geoLng);
                    
                    // Points are fetched again on every heading change, not only when the position
                    // moves.
                    points=getGeopoints(loc1);

                	Log.v("Points", Integer.toString(points.length));
          
                    for(int i=0;i<points.length;i++) {

                       // Rows without a position are skipped, as on the maps.
                       if(points[i][4].equals("")||points[i][5].equals("")) {
                    	   continue;
                       }
                       // Distanz berechnen
                    	loc2.setLatitude(Double.parseDouble(points[i][4]));
                    	loc2.setLongitude(Double.parseDouble(points[i][5]));
                    	float distance=loc1.distanceTo(loc2);
                    
                    	// Only points at most 4000 m away are considered.
                    	if(distance<=4000) {                 
                    		// Peilwinkel berechnen 
                    		float bearing=loc1.bearingTo(loc2);
                    		if(bearing<0) {
                    			// Maps bearingTo's -180..0 range onto 180..360, e.g. -90 becomes
                    			// 270.
                    			bearing=180+bearing;
                    			bearing=180+bearing;
                    		}
                    		// Declination is added to the bearing as well, so both sides of the
                    		// window comparison use the same reference.
                    		bearing=bearing+locationListener.declination;
                    		                
                    		// The window wraps at 0/360, so near north the points on the other side
                    		// of 0 are inside it too.
                    		if(((bearing-limit1+720)%360)<=(limit2-limit1)) {
                    			// For limits 327.5 and 372.5 and a bearing of 5: (5 - 327.5 + 720)
                    			// % 360 = 37.5, which is at most 45, so the point is drawn.
                    			// Distance goes in as whole kilometres, e.g. 2600 m becomes 3.
                    			mDraw.buildPackage(points[i][1], points[i][2], points[i][3], bearing, Math.round(distance/1000));
                    		}
                    	}                                  
                    }                  
                    // postInvalidate queues a redraw after all points have been passed to the
                    // overlay.
                    mDraw.postInvalidate();
                } 
            }});
    }
        
    /**
     * Branches come back as one list whatever the position, while ATMs are queried in a box of
     * 0.075 degrees each way; a latitude of 50.0 gives 49.925 to 50.075.
     */
    private String[][] getGeopoints(Location loc) {
    	String [][] points;
    	
    	if(type.equals("filiale")) {
    		points=ResourceManagement.getInstance(this).getBankFilialenGeo();
    	}
    	else {
            points=ResourceManagement.getInstance(this).getAtmGeo(Double.toString(loc.getLatitude()-0.075),
                                                                  Double.toString(loc.getLatitude()+0.075),
                                                                  Double.toString(loc.getLongitude()-0.075),
                                                                  Double.toString(loc.getLongitude()+0.075));
    	}
    	
    	return points;
    }
}

/*
 * Checks the augmented-reality view that is opened from the branch map. Each test walks from the
 * main screen to the map, opens the AR activity through the options menu, and then feeds a compass
 * heading through Robolectric's shadow SensorManager. The overlay's name, distance and drawing
 * results are read by reflection. The AR menu entry appears only once the app identifier is set in
 * ar(), so that call has to come before the menu is built. Where a test needs a fix of the phone's
 * position, it plants it in the shadow LocationManager before ar() starts the activity.
 */
package com.lannetra;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.lannetra.host.Host;
import com.valnotia.statistics.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AugmentedTest extends AppTest {

	/**
	 * The branch map is not started as an activity of its own, so it is reached as the current
	 * activity of the My Bank group's LocalActivityManager.
	 */
	private Activity branchMap() throws Exception {
		start();
		click(main, "Meine Bank");
		click(shown(next()), "Filialen");
		return MyBankActivityGroup.groupMyBank.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the AR view from the branch map's menu, as the one app that offers it. */
	private AugmentedActivity ar() throws Exception {
		Activity map = branchMap();
		// The identifier has to be set before onCreateOptionsMenu because the menu is built from
		// it; set later, the menu would lack the AR item.
		App.instance(map).setAppIdentifier("com.lannetra.musterstadt");
		assertTrue(map.onCreateOptionsMenu(new RoboMenu(map)));
		assertTrue(shadowOf(map).clickMenuItem(R.id.menumap));
		// next() yields the activity started by the menu click, and its surfaces are shown before
		// any test reads the overlay.
		AugmentedActivity ar = (AugmentedActivity) next();
		Host.showSurfaces(ar.getWindow().getDecorView());
		return ar;
	}

	/** The compass turns to this heading; waits until the overlay shows an entry. */
	private static List<?> heading(final AugmentedActivity ar, float degrees) throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Only the azimuth (the first value) varies; pitch and roll stay at zero, so the heading
		// alone decides which branches are in view.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { degrees, 0, 0 }).build());
		// The overlay fills mNameList after the sensor event has been handled, so the helper
		// settles until the list exists and holds at least one name.
		Host.settleUntil(() -> ReflectionHelpers.getField(ar.mDraw, "mNameList") != null
				&& !((List<?>) ReflectionHelpers.getField(ar.mDraw, "mNameList")).isEmpty());
		return ReflectionHelpers.getField(ar.mDraw, "mNameList");
	}

	@Test
	public void arViewShowsTheBranchesInTheViewingDirection() throws Exception {
		AugmentedActivity ar = ar();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// the main office lies south-east of the phone, at a bearing of about 130 degrees
		assertEquals("[Beispielkasse Hauptstelle]", heading(ar, 130).toString());
		// The distance list holds one formatted entry per name in mNameList, so it has one entry
		// here as well.
		assertEquals("[0.0km]", ReflectionHelpers.getField(ar.mDraw, "mDistanceList").toString());
	}

	@Test
	public void arViewGoesOnAfterAPause() throws Exception {
		AugmentedActivity ar = ar();

		// Pause and resume go through the activity's own Instrumentation so the lifecycle
		// callbacks run as they would on a device; the heading check afterwards needs the sensor
		// listener to be working again.
		Instrumentation instrumentation = ReflectionHelpers.getField(ar, "mInstrumentation");
		instrumentation.callActivityOnPause(ar);
		instrumentation.callActivityOnResume(ar);

		assertEquals("[Beispielkasse Hauptstelle]", heading(ar, 130).toString());
	}

	@Test
	public void facingNorthShowsTheBranchJustWestOfNorthOnScreen() throws Exception {
		// the phone stands 1 km south and a little east of the main office: it lies at about 350 degrees
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same fix, so the view sees this position whichever provider it
		// asks for a last-known location.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(50.7429);
			location.setLongitude(9.2736);
			shadowOf(locations).setLastKnownLocation(provider, location);
		}
		AugmentedActivity ar = ar();

		// The branch bears about 350 degrees and the heading is 5, so it lies 350 - 365 = -15
		// degrees, that is 15 degrees left of the viewing direction but still inside the view.
		assertEquals("[Beispielkasse Hauptstelle]", heading(ar, 5).toString());

		final List<Float> lefts = new ArrayList<Float>();
		// The Canvas subclass records the left edge of each bitmap it is asked to draw instead of
		// drawing it; the 480x800 bitmap only gives the canvas a target.
		ar.mDraw.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				lefts.add(left);
			}
		});
		// The marker is checked against the display's width, not the canvas's width.
		int width = ar.getWindowManager().getDefaultDisplay().getWidth();
		assertTrue(lefts.get(0) + " on screen", lefts.get(0) >= 0 && lefts.get(0) < width);
	}

	@Test
	public void mapsOfferTheArViewOnlyInOneApp() throws Exception {
		Activity map = branchMap();

		// Without the identifier, onCreateOptionsMenu returns false and no menu is shown.
		assertFalse(map.onCreateOptionsMenu(new RoboMenu(map)));
	}
}

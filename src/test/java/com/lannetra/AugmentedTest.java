package com.lannetra;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lannetra.host.Host;
import com.valnotia.statistics.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AugmentedTest extends AppTest {

	private Activity branchMap() throws Exception {
		start();
		click(main, "Meine Bank");
		click(shown(next()), "Filialen");
		return MyBankActivityGroup.groupMyBank.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void arViewShowsTheBranchesInTheViewingDirection() throws Exception {
		Activity map = branchMap();
		App.instance(map).setAppIdentifier("com.lannetra.musterstadt");
		assertTrue(map.onCreateOptionsMenu(new RoboMenu(map)));
		assertTrue(shadowOf(map).clickMenuItem(R.id.menumap));
		final AugmentedActivity ar = (AugmentedActivity) next();
		Host.showSurfaces(ar.getWindow().getDecorView());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// the main office lies south-east of the phone, at a bearing of about 130 degrees
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 130, 0, 0 }).build());
		Host.settleUntil(() -> ReflectionHelpers.getField(ar.mDraw, "mNameList") != null
				&& !((List<?>) ReflectionHelpers.getField(ar.mDraw, "mNameList")).isEmpty());

		assertEquals("[Beispielkasse Hauptstelle]", ReflectionHelpers.getField(ar.mDraw, "mNameList").toString());
		assertEquals("[0.0km]", ReflectionHelpers.getField(ar.mDraw, "mDistanceList").toString());
	}

	@Test
	public void mapsOfferTheArViewOnlyInOneApp() throws Exception {
		Activity map = branchMap();

		assertFalse(map.onCreateOptionsMenu(new RoboMenu(map)));
	}
}

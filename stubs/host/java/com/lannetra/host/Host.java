package com.lannetra.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannetra.ResourceManagement;
import com.valnotia.statistics.App;
import com.valnotia.statistics.Statistics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part: what a phone gives the app and Robolectric lacks, used alike by the start and the
 * tests. setUp makes a freshly installed app on a phone with WIFI, a position near the bank, an
 * orientation sensor and the contacts and calendar providers; start launches the app as a
 * launcher does and opens what its splash opens.
 */
public final class Host {

	public static final String PACKAGE = "com.lannetra.hessenland";
	/** The app's database folder on a device; DataBase writes there. */
	public static final File DATABASES = new File("/data/data/" + PACKAGE + "/databases");
	/** Near the bank's main office in the bundled database. */
	public static final double LATITUDE = 50.7530, LONGITUDE = 9.2690;

	/** AsyncTasks wait here until settle runs them. */
	private static PausedExecutorService background;

	private Host() {
	}

	public static void setUp() {
		Application app = RuntimeEnvironment.getApplication();

		// a new process of a freshly installed app
		DeviceContextImpl.newDevice();
		ReflectionHelpers.setStaticField(ResourceManagement.class, "instance", null);
		ReflectionHelpers.setStaticField(Statistics.class, "instance", null);
		ReflectionHelpers.setStaticField(App.class, "instance", null);
		File[] old = DATABASES.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		DATABASES.mkdirs();

		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// getTypeName then gives "WIFI", as a device's wifi network does.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(LATITUDE);
			location.setLongitude(LONGITUDE);
			// A new Location has time 0; a device's last known fix carries the time it was taken.
			location.setTime(System.currentTimeMillis());
			shadowOf(locationManager).setProviderEnabled(provider, true);
			shadowOf(locationManager).setLastKnownLocation(provider, location);
		}

		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

		for (String authority : new String[] { "com.android.contacts", "com.android.calendar" }) {
			ProviderInfo info = new ProviderInfo();
			info.authority = authority;
			info.name = DeviceProvider.class.getName();
			info.packageName = authority.replace("com.android.", "com.android.providers.");
			shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
			Robolectric.setupContentProvider(DeviceProvider.class, authority);
		}

		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/**
	 * Launches the app as a launcher does, lets the splash's update run to its end and opens the
	 * screen that the splash opens.
	 */
	public static Activity start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(PACKAGE, PACKAGE + ".VrBank");
		open(launcher);
		settle();
		return next();
	}

	/**
	 * Runs the waiting AsyncTasks and the main looper until both are idle.
	 */
	public static void settle() {
		do {
			background.runAll();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} while (background.hasQueuedTasks());
	}

	/**
	 * Settles until the condition holds, for work that the app does on its own threads.
	 */
	public static void settleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		settle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
			settle();
		}
	}

	/**
	 * Creates, starts and resumes the activity that the intent names.
	 */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Opens the activity that the app started last, or null when it started none.
	 */
	public static Activity next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	/**
	 * Gives the activity's preview surfaces a surface, as the window of a device does.
	 */
	public static void showSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				showSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * The texts of the shown text views and buttons, in screen order.
	 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Draws the activity's window as the next frame would; drawing also runs the views'
	 * computeScroll.
	 */
	public static Bitmap draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		settle();
		return bitmap;
	}

	/**
	 * Writes what draw gives into a PNG file.
	 */
	public static File screenshot(Activity activity, File file) throws IOException {
		Bitmap bitmap = draw(activity);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}

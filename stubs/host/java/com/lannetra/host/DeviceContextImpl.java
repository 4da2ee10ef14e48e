package com.lannetra.host;

import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part: the device behind every context of the app. A service that the app starts is run,
 * as a device runs it (Robolectric only records the start): it is created on the main looper and
 * handed the intent, and an IntentService's worker is waited for. And all contexts share one
 * location service, as on a device, where Robolectric gives each its own.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceContextImpl extends ShadowContextImpl {

	private static int startId;
	private static Object location;

	/** A new device: Host.setUp calls it before each run, as Robolectric does not. */
	static void newDevice() {
		location = null;
	}

	@Implementation
	@Override
	protected Object getSystemService(String name) {
		if (!Context.LOCATION_SERVICE.equals(name)) {
			return super.getSystemService(name);
		}
		if (location == null) {
			location = super.getSystemService(name);
		}
		return location;
	}

	@Implementation
	@Override
	protected ComponentName startService(final Intent service) {
		ComponentName name = super.startService(service);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				runService(service);
			}
		});
		return name;
	}

	private static void runService(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Service service = Robolectric.buildService(cls, intent).create().startCommand(0, ++startId).get();
			if (service instanceof IntentService) {
				Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
				// Unlike a device, the worker finishes the intent before the main looper goes on.
				shadowOf(worker).idle();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no such service: " + intent.getComponent(), e);
		}
	}
}

package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for Google's GCM client library (com.google.android.gcm, not served by any registry)
 * together with Google's registration service: register hands a new registration id to the app's
 * GCMIntentService the way Google's service does, as a REGISTRATION intent through the app's
 * GCMBroadcastReceiver.
 */
public final class GCMRegistrar {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * GCM needs Android 2.2 (API 8) or newer.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * The manifest must declare the permission <package>.permission.C2D_MESSAGE and a receiver for
	 * GCM's intents.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS);
			boolean declared = false;
			if (info.permissions != null) {
				for (PermissionInfo p : info.permissions) {
					declared |= p.name.equals(permission);
				}
			}
			if (!declared) {
				throw new IllegalStateException("Application does not define permission " + permission);
			}
			if (info.receivers == null || info.receivers.length == 0) {
				throw new IllegalStateException("No receiver for package " + context.getPackageName());
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get receivers for package " + context.getPackageName());
		}
	}

	/**
	 * "" until the app's service has been handed a registration id.
	 */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Unlike the library, nothing goes to Google: a REGISTRATION broadcast with a random id is
	 * sent at once, and senderIds are ignored.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(INTENT_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, "APA-" + UUID.randomUUID());
		context.sendBroadcast(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

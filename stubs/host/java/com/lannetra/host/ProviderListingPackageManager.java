package com.lannetra.host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Host part: lists the content providers of the installed packages, as a device's package manager
 * does; Robolectric's answers null. EventsActivity looks for the calendar provider this way.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ProviderListingPackageManager extends ShadowApplicationPackageManager {

	/**
	 * Ignores processName, uid and flags; Android's version filters by them.
	 */
	@Implementation
	@Override
	protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
		List<ProviderInfo> providers = new ArrayList<ProviderInfo>();
		for (PackageInfo info : RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS)) {
			for (int i = 0; info.providers != null && i < info.providers.length; i++) {
				providers.add(info.providers[i]);
			}
		}
		return providers;
	}
}

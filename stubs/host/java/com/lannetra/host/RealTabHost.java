package com.lannetra.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: replaces Robolectric's recording shadow of TabHost, so the framework's own TabHost
 * runs and starts the tabs' activities, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}

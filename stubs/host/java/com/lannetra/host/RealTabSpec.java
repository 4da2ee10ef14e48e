package com.lannetra.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host part: replaces Robolectric's recording shadow of TabHost.TabSpec, so the framework's own
 * code runs.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}

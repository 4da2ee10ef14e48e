package com.lannetra.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host part: replaces Robolectric's shadow of TabActivity, whose getTabHost gives a detached
 * TabHost, so the framework's own TabActivity runs.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}

package com.lannetra.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host part: replaces Robolectric's shadow of ActivityGroup, which ignores the
 * LocalActivityManager, so the groups' child activities are created as on a device.
 */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}

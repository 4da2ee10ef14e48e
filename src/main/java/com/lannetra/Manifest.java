package com.lannetra;

/**
 * Classes required for push notifications
 *
 */
public final class Manifest {
    /**
     * The permission name has to match the one declared in the manifest, or push messages are not
     * delivered.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lannetra.hessenland.permission.C2D_MESSAGE";
    }
}

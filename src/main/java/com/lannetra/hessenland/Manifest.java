/*
 * Holds the app's push-message permission name as a constant.
 */
package com.lannetra.hessenland;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lannetra.hessenland.permission.C2D_MESSAGE";
    }
}

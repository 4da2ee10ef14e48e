package com.lannetra.hessenland;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

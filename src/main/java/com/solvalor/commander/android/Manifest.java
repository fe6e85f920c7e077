package com.solvalor.commander.android;

/**
 * Permission name constants for this package.
 */
public final class Manifest {

    public static final class permission {
        // This is used for push notification
        public static final String C2D_MESSAGE = "com.zalneto.msc.googleplay.permission.C2D_MESSAGE";
    }
}

package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-report service, which no registry serves here: what the app
 * reports is written to android.util.Log instead of being sent.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Only logs at error level, whereas Crashlytics records the throwable as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Reported exception", throwable);
    }
}

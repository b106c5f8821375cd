/*
 * Replaces the process-wide default uncaught-exception handler, so an uncaught throwable on any
 * thread is logged and the process then ends with exit status 0.
 */
package com.mirino.chartapp.util;

import com.mirino.chartapp.ChartAppApplication;

/**
 * Utility class to handle crashes.
 */
public class CrashHandler {

    private static final String TAG = LogUtils.makeLogTag(CrashHandler.class);

    public static void init(final ChartAppApplication app) {
        LogUtils.LOGD(TAG, "Initializing crash handler");
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LogUtils.LOGE(TAG, "UNHANDLED", ex);
                } catch (Throwable ignored) {
                } finally {
                    // This sits in finally, so the process still exits if logging throws.
                    System.exit(0);
                }
            }
        });
    }
}

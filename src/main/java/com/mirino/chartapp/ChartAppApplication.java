/*
 * Runs at application start-up, passing the application to CrashHandler.init after the framework's
 * own onCreate.
 */
package com.mirino.chartapp;

import android.app.Application;

import com.mirino.chartapp.util.CrashHandler;

public class ChartAppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.init(this);
    }
}

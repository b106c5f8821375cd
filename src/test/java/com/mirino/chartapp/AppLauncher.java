/*
 * Drives the app end to end through Host and only prints, with no assertions, so it passes
 * whatever the app shows.
 */
package com.mirino.chartapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app as its users do, under Robolectric against the stand-ins: launches it with the
 * work list of -Dwork, selects Update charts, then Send heartbeat, and prints mainText after each
 * and what the chart service accepted. Not part of the tests: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Host.startStandIns();
        // Without -Dwork the property is null, so no extra is added and the app keeps any work
        // list it already has stored.
        Activity activity = Host.launch(System.getProperty("work"));
        // Update runs first so that the heartbeat text shows the country the update stored.
        System.out.println("mainText: " + Host.select(activity, R.id.action_update_charts));
        System.out.println("mainText: " + Host.select(activity, R.id.action_send_heartbeat));
        System.out.println("accepted by the chart service: " + Host.accepted());
    }
}

package com.mirino.chartapp;

import android.app.Activity;

import com.mirino.chartapp.store.Constants;
import com.mirino.chartapp.util.CrashHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void appStartInstallsTheCrashHandler() {
        ChartAppApplication app = (ChartAppApplication) RuntimeEnvironment.getApplication();
        // Cleared first, so the assertion sees only what onCreate installs.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Called again by hand, after Robolectric has already created the application once.
        app.onCreate();
        // The installed handler is a class nested in CrashHandler, hence the check on its
        // enclosing class.
        assertEquals(CrashHandler.class, Thread.getDefaultUncaughtExceptionHandler().getClass().getEnclosingClass());
    }

    @Test
    public void updateChartsPostsTheWorkListAndEmptiesIt() throws Exception {
        Activity activity = Host.launch("[1,2]");
        // Both ids are accepted and marked done, so no work list is left.
        assertEquals("Posted 2 of 2 charts", Host.select(activity, R.id.action_update_charts));
        assertNull(Constants.getWorkLeft(activity));
        assertTrue(Host.accepted().contains("\"chart\": \"top_paid\""));

        String heartbeat = Host.select(activity, R.id.action_send_heartbeat);
        // Country us was stored by the update above; the expected ping time is read after select,
        // from the value the heartbeat stored.
        assertTrue(heartbeat, heartbeat.contains("country us, ping time " + Constants.getLastPingTime(activity)));
    }

    @Test
    public void updateChartsWithoutWorkPostsNothing() throws Exception {
        // No extra and fresh preferences mean no work list, so the parse yields an empty list.
        assertEquals("Posted 0 of 0 charts", Host.select(Host.launch(null), R.id.action_update_charts));
    }
}

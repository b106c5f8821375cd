/*
 * Checks the state Constants keeps in preferences: the expiring work list, marking ids done, the
 * stored country and the last ping time. Each is read back from the same preference file the class
 * writes.
 */
package com.mirino.chartapp.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened directly so a test can read or forge the expiry that Constants stores beside the work
     * list.
     */
    private final SharedPreferences preferences = context.getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE);

    @Test
    public void workListLastsFourHours() {
        long before = System.currentTimeMillis();
        Constants.saveWork(context, "[1,2]");
        assertEquals("[1,2]", Constants.getWorkLeft(context));
        long expiry = preferences.getLong(Constants.PREF_WORK_EXPIRY, 0);
        // The expiry is saveWork's time plus 4 hours (14,400,000 ms), bounded by the clock
        // readings before and after the call.
        assertTrue(expiry >= before + 4 * 3600_000L && expiry <= System.currentTimeMillis() + 4 * 3600_000L);

        // An expiry 1 ms in the past makes the stored list read as null.
        preferences.edit().putLong(Constants.PREF_WORK_EXPIRY, System.currentTimeMillis() - 1).commit();
        assertNull(Constants.getWorkLeft(context));
    }

    @Test
    public void markWorkDoneKeepsTheRestUntilNoneIsLeft() {
        Constants.saveWork(context, "[1,2]");
        // Removing id 1 from [1,2] leaves [2]; removing the last id makes the list read as null,
        // not [].
        Constants.markWorkDone(context, 1);
        assertEquals("[2]", Constants.getWorkLeft(context));
        Constants.markWorkDone(context, 2);
        assertNull(Constants.getWorkLeft(context));
    }

    @Test
    public void markWorkDoneLeavesAListWithANonIntegerEntry() {
        Constants.saveWork(context, "[1,\"x\"]");
        // A non-integer entry makes markWorkDone leave the whole list as it was, so id 1 stays.
        Constants.markWorkDone(context, 1);
        assertEquals("[1,\"x\"]", Constants.getWorkLeft(context));
    }

    @Test
    public void storesCountryAndPingTime() {
        Constants.setCountry(context, "us");
        // An empty country is ignored, and the earlier us is kept.
        Constants.setCountry(context, "");
        assertEquals("us", Constants.getCountry(context));

        // Before any ping, the time reads as 0.
        assertEquals(0, Constants.getLastPingTime(context));
        long before = System.currentTimeMillis();
        Constants.setPingTimeNow(context);
        long pingTime = Constants.getLastPingTime(context);
        assertTrue(pingTime >= before && pingTime <= System.currentTimeMillis());
    }
}

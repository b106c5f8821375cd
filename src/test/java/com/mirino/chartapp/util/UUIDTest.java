/*
 * Checks the order in which UUID.id picks the device id: the system property bst.config.guid, then
 * the UUID preference, then a newly made id that gets stored. The static uuid cache is cleared
 * before each test, so every test starts uncached.
 */
package com.mirino.chartapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirino.chartapp.Host;
import com.mirino.chartapp.store.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UUIDTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE);

    @Before
    public void clearCachedId() throws ReflectiveOperationException {
        Host.clearStatic(UUID.class, "uuid");
    }

    @Test
    public void systemPropertyComesFirst() {
        preferences.edit().putString("UUID", "stored-id").commit();
        // The property wins even when a stored id exists.
        ShadowSystemProperties.override("bst.config.guid", "property-id");
        assertEquals("property-id", UUID.id(context));
    }

    @Test
    public void storedIdThenTheSameIdOnTheNextCall() {
        preferences.edit().putString("UUID", "stored-id").commit();
        assertEquals("stored-id", UUID.id(context));
        // The first result is cached, so the changed preference is never read.
        preferences.edit().putString("UUID", "other-id").commit();
        assertEquals("stored-id", UUID.id(context));
    }

    @Test
    public void newIdIsStored() {
        // With neither a property nor a stored id, the newly made id is written under UUID.
        assertEquals(UUID.id(context), preferences.getString("UUID", null));
    }
}

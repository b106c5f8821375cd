package com.mirino.chartapp.network;

import com.mirino.chartapp.Config;
import com.mirino.chartapp.Host;
import com.mirino.chartapp.dao.ChartInfo;
import com.mirino.chartapp.dao.GooglePlayInfo;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Store setup and chart scrape, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Country and cookie are given directly, so the chart tests never go through GooglePlaySetup.
     */
    private final GooglePlayInfo info = new GooglePlayInfo("us", "a=1;");

    @BeforeClass
    public static void startStandIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void setupReadsCountryAndCookieAndCachesOnlySuccess() throws Exception {
        // Cleared so that a result cached by another test cannot hide the failure below.
        Host.clearStatic(GooglePlaySetup.class, "mGooglePlayInfo");
        String proxyHost = Config.PROXY_HOST;
        // With no proxy host, setup fails and returns null; the host is restored in finally so
        // later tests see the real one.
        Config.PROXY_HOST = null;
        try {
            assertNull(GooglePlaySetup.getInfo());
        } finally {
            Config.PROXY_HOST = proxyHost;
        }
        // The failed call cached nothing, so this call runs setup again and succeeds.
        GooglePlayInfo setup = GooglePlaySetup.getInfo();
        assertEquals("us", setup.getCountry());
        // Both cookie pairs the setup collected, each with its trailing semicolon.
        assertEquals("a=1;b=2;", setup.getCookie());
    }

    @Test
    public void topLevelChartAppendsWholePages() throws Exception {
        ChartInfo chart = new ChartInfo("topselling_free", 100, "div.card", "", 1, "top_free");
        JSONArray apps = new JSONArray(ChartsApi.getInstance(RuntimeEnvironment.getApplication()).getChartsData(chart, info));
        // size asks for 100, but only whole pages are appended, so 120 apps come back.
        assertEquals(120, apps.length());
        JSONArray first = apps.getJSONArray(0);
        assertEquals("com.example.app0", first.getString(0));
        // Each app is an array of package name, icon URL and title.
        assertEquals("https://lh3.example/com.example.app0.png", first.getString(1));
        assertEquals("App 0", first.getString(2));
    }

    @Test
    public void categoryChartStopsOnAnEmptyPage() throws Exception {
        ChartInfo chart = new ChartInfo("topselling_free", 100, "div.card", "TOOLS", 3, "tools_free");
        JSONArray apps = new JSONArray(ChartsApi.getInstance(RuntimeEnvironment.getApplication()).getChartsData(chart, info));
        // With category TOOLS, fetching stops at the first empty page, here after 50 apps, short
        // of the 100 requested.
        assertEquals(50, apps.length());
        assertEquals("com.example.app1", apps.getJSONArray(0).getString(0));
    }
}

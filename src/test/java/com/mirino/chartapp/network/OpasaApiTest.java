package com.mirino.chartapp.network;

import com.mirino.chartapp.Host;
import com.mirino.chartapp.dao.ChartInfo;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chart details and posting, against the chart service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OpasaApiTest {

    private static final String APPS = "[[\"com.example.app0\",\"icon\",\"App 0\"]]";

    @BeforeClass
    public static void startStandIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void chartDetailsLeaveUnknownIdsOut() {
        List<ChartInfo> charts = ChartInfo.parse("[3,99]");
        assertEquals(1, charts.size());
        assertEquals("tools_free", charts.get(0).getChartKey());
        assertEquals("TOOLS", charts.get(0).getCategory());
    }

    @Test
    public void postedChartIsAcceptedOrRefused() {
        // ChartInfo takes chart, size, selector, category, id and key in that order; the category
        // here is empty.
        assertTrue(OpasaApi.updateChart(new ChartInfo("topselling_paid", 20, "div.card", "", 2, "top_paid"), "usa", APPS));
        assertTrue(Host.accepted().contains("\"country2\": \"usa\""));
        // The same chart with key unknown is refused, so updateChart returns false.
        assertFalse(OpasaApi.updateChart(new ChartInfo("topselling_paid", 20, "div.card", "", 2, "unknown"), "us", APPS));
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void oneLetterCountryThrows() {
        // A one-letter country is too short for what updateChart takes from it, so it throws
        // rather than returning false.
        OpasaApi.updateChart(new ChartInfo("topselling_paid", 20, "div.card", "", 2, "top_paid"), "u", APPS);
    }
}

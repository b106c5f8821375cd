/*
 * Checks how parseChartDetails handles a JSON array whose middle entry has only a chart field.
 */
package com.mirino.chartapp.dao;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChartInfoTest {

    @Test
    public void badEntryStopsParsingAndKeepsTheEarlierOnes() throws Exception {
        String good = "{\"chart\":\"topselling_free\",\"size\":100,\"selector\":\"div.card\",\"category\":\"GAME\",\"id\":7,\"key\":\"games\"}";
        // The second entry lacks size, selector and the rest, so parsing stops there and the valid
        // third entry is dropped as well.
        List<ChartInfo> charts = ChartInfo.parseChartDetails(new JSONArray("[" + good + ",{\"chart\":\"x\"}," + good + "]"));
        assertEquals(1, charts.size());
        assertEquals("GAME", charts.get(0).getCategory());
        // size maps to getTotalApps, and key to getChartKey.
        assertEquals(100, charts.get(0).getTotalApps());
        assertEquals("games", charts.get(0).getChartKey());
    }
}

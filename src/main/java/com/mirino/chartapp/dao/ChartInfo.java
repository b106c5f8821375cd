/*
 * Describes one store chart to be scraped: its chart and category path parts, the expected number
 * of apps, the CSS selector that finds app entries, a numeric id, and the key used when reporting
 * results. Lists of these come from the chart service. parse sends a JSON id list through
 * OpasaApi.getChartItemsFromIds and hands the returned array to parseChartDetails. Fields are set
 * only in the constructor and are never changed afterwards.
 */
package com.mirino.chartapp.dao;

import com.mirino.chartapp.network.OpasaApi;
import com.mirino.chartapp.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.mirino.chartapp.util.LogUtils.LOGE;

public class ChartInfo {

    private String category;
    private String chartKey;
    private String chart;
    private int totalApps;
    private String appsCssSelector;
    private int id;
    private static final String TAG = LogUtils.makeLogTag(ChartInfo.class);

    public ChartInfo(String chart, int totalApps, String appsCssSelector, String category, int id, String chartKey) {
        this.category = category;
        this.chart = chart;
        this.totalApps = totalApps;
        this.appsCssSelector = appsCssSelector;
        this.id = id;
        this.chartKey = chartKey;
    }

    public String getCategory() {
        return category;
    }

    public String getChart() {
        return chart;
    }

    public String getChartKey() {
        return chartKey;
    }

    public int getTotalApps() {
        return totalApps;
    }

    public String getAppsCssSelector() {
        return appsCssSelector;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns an empty list when the service call fails, because getChartItemsFromIds then gives
     * null and parseChartDetails treats null as no items.
     */
    public static List<ChartInfo> parse(String chartIdsJson) {
        JSONArray chartDetails = OpasaApi.getChartItemsFromIds(chartIdsJson);
        return parseChartDetails(chartDetails);
    }

    /*JSON format
    [
            {
                "category": ...,
                "selector": ...,
                "chart": ...,
                "id": ...,
                "size": ...,
                "key": ...
            },
            ...
     ]
     */
    public static List<ChartInfo> parseChartDetails(JSONArray chartListJson) {
        List<ChartInfo> chartInfoList = new ArrayList<>();
        // Null input yields an empty list, never null.
        if (chartListJson != null) {
            // The single try around the loop means one bad entry stops parsing and keeps only what
            // came before it. With three entries where the second lacks "key", only the first is
            // returned, and the error is only logged.
            try {
                for (int i = 0; i < chartListJson.length(); i++) {
                    JSONObject json = chartListJson.getJSONObject(i);
                    ChartInfo chartInfo = new ChartInfo(
                            json.getString("chart"), json.getInt("size"),
                            json.getString("selector"), json.getString("category"),
                            json.getInt("id"), json.getString("key"));
                    chartInfoList.add(chartInfo);
                }
            } catch (JSONException e) {
                LOGE(TAG, "Failed to parse chart info list ");
            }
        }
        return chartInfoList;
    }
}

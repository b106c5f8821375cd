/*
 * Static helpers: a UTC date key for today's charts and a random int drawn from one shared Random.
 */
package com.mirino.chartapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class Misc {

    private static final Random RANDOM = new Random();

    private Misc() {
    }

    /**
     * The key of today's charts, the UTC date as yyyyMMdd, e.g. "20261216".
     */
    public static String getTodayChartKey() {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe; UTC makes the
        // key roll over at midnight UTC rather than local midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * A random number from 0 to bound - 1.
     */
    public static int randomInt(int bound) {
        // Random.nextInt throws IllegalArgumentException when bound is zero or negative.
        return RANDOM.nextInt(bound);
    }
}

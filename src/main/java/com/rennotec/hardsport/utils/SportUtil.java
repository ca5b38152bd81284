/*
 * Distance and speed along a route of LatLng points: straight-line distances between successive
 * points are summed, then rounded half-up with BigDecimal.
 */
package com.rennotec.hardsport.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SportUtil {

    /** Kilometres between two points. */
    public static double getKmDistance(LatLng from, LatLng to) {
        return AMapUtils.calculateLineDistance(from, to) / 1000d;
    }

    /** Metres along the points, rounded to scale decimals. */
    public static float calcMeterDistance(int scale, List<LatLng> points) {
        double meters = 0;
        // Starts at 1 so each leg pairs a point with the one before it; fewer than two points give
        // 0.
        for (int i = 1; i < points.size(); i++) {
            meters += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        }
        return round(meters, scale);
    }

    /** km/h along points taken secondsApart seconds apart, rounded to scale decimals. */
    public static float calcSpeed(int scale, List<LatLng> points, int secondsApart) {
        if (points.size() < 2 || secondsApart <= 0) {
            return 0;
        }
        double meters = calcMeterDistance(3, points);
        // The distance is rounded to 3 decimals first. With n points there are n-1 gaps: 3 points
        // taken 5 s apart over 50 m give 50 / (2·5) · 3.6 = 18 km/h.
        return round(meters / ((points.size() - 1) * secondsApart) * 3.6, scale);
    }

    private static float round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}

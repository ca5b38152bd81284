/*
 * One GPS point. SqlHelper's GPSData table stores these points, and getGpsData selects them by
 * time.
 */
package com.rennotec.hardsport.entity;

/**
 * A GPS point, of the phone's recording or of the band's exercise detail.
 */
public class GPSData {
    /**
     * getGpsData compares this field as text, so every point must use one format.
     */
    public String time;
    public double latitude;
    public double longitude;
    public float altitude;
    public float speed;
    public float temperature;
    /** 1 while the exercise runs, 0 while it is paused. */
    public int isRunning;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

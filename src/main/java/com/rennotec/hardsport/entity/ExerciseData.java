/*
 * Exercise summary that SqlHelper stores as one row per account and start date. The getters and
 * setters cover only some of the fields and do nothing but read or assign.
 */
package com.rennotec.hardsport.entity;

/**
 * An exercise: the app's type, start date-time, seconds of exercise and pause, metres, calories,
 * steps, average heart rate, and its GPS track (segments of GPSData as JSON) where it has one.
 */
public class ExerciseData {
    public String account;
    /**
     * Together with account, this is the key SqlHelper uses to replace and find rows;
     * ExerciseDetailData is looked up by the same value.
     */
    public String date;
    public int type;
    public int duration;
    public int pauseTime;
    public float distance;
    public int calories;
    public int step;
    public int avgHeart;
    public int haveGpsMap;
    public int haveSingleData;
    public String detailDeviceType;
    /**
     * Held as a String, so SqlHelper stores this JSON text unchanged rather than encoding it as
     * JSON a second time.
     */
    public String latLngs;
    public String screenShortPath;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public String getLatLngs() {
        return latLngs;
    }

    public void setLatLngs(String latLngs) {
        this.latLngs = latLngs;
    }

    public String getScreenShortPath() {
        return screenShortPath;
    }

    public void setScreenShortPath(String screenShortPath) {
        this.screenShortPath = screenShortPath;
    }
}

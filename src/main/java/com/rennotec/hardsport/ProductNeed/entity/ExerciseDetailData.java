/*
 * Holds one exercise's totals and its minute records as a JSON string, in public fields with
 * setters for some.
 */
package com.rennotec.hardsport.ProductNeed.entity;

/**
 * The detail of an exercise: its one-minute heart and step records (OneMinitueData as JSON).
 */
public class ExerciseDetailData {
    public String account;
    public String date;
    public int type;
    /**
     * Has no setter, so it is written directly.
     */
    public int duration;
    public float distance;
    public int calories;
    /**
     * Kept as a single string, so one row can store every minute.
     */
    public String oneMinDetailDataList;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDate(String date) {
        this.date = date;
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
}

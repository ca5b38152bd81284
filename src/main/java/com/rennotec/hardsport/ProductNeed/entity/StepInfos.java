/*
 * Plain record of one account's steps on one day, stored by SqlHelper as a row that saveStepInfos
 * replaces by account and dates. Every field is public, and each setter only assigns its field.
 */
package com.rennotec.hardsport.ProductNeed.entity;

import java.util.Map;

/**
 * A day's steps: totals, and the steps of each hour (minute of day the hour starts → steps).
 */
public class StepInfos {
    public String account;
    public String dates;
    public int step;
    public float distance;
    public int calories;
    public int sportDuration;
    public int upLoad;
    /**
     * SqlHelper stores this map as a JSON object with string keys. Reading it back through the
     * field's generic type turns the keys into Integers again.
     */
    public Map<Integer, Integer> stepOneHourInfo;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setUpLoad(int upLoad) {
        this.upLoad = upLoad;
    }

    public void setStepOneHourInfo(Map<Integer, Integer> stepOneHourInfo) {
        this.stepOneHourInfo = stepOneHourInfo;
    }
}

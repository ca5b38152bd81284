/*
 * Holds one night per account and date, in public fields.
 */
package com.rennotec.hardsport.ProductNeed.entity;

/**
 * A night's sleep. Per phase: its status (0 deep, 1 light, 2 awake), its duration and the minute
 * of day it ends; totals in minutes.
 */
public class SleepModel {
    public String account;
    public String date;
    public int[] sleepStatusArray;
    /**
     * The same index across the three arrays describes one phase.
     */
    public int[] duraionTimeArray;
    public int[] timePointArray;
    public int deepTime;
    public int lightTime;
    public int soberTime;
    public int totalTime;
}

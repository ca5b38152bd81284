/*
 * Steps are counted per record, so an exercise's total steps are the sum of its records.
 */
package com.rennotec.hardsport.entity;

/**
 * One record of an exercise's detail: seconds from its start, heart rate and steps since the last.
 */
public class OneMinitueData {
    public int moment;
    public int heart;
    public int step;
}

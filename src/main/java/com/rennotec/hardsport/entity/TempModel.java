/*
 * One temperature reading; SqlHelper stores body and wrist readings in separate tables, keyed by
 * account and testMomentTime.
 */
package com.rennotec.hardsport.entity;

/**
 * A temperature reading, body or wrist, in degrees Celsius.
 */
public class TempModel {
    public String account;
    public String testMomentTime;
    public float temps;
}

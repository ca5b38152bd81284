/*
 * One blood pressure reading, systolic and diastolic, stored by SqlHelper and keyed by account and
 * testMomentTime.
 */
package com.rennotec.hardsport.entity;

public class BloodPressure {
    public String account;
    public String testMomentTime;
    public int systolicPressure;
    public int diastolicPressure;
}

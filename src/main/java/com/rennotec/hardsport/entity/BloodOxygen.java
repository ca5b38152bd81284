/*
 * One blood oxygen reading, stored by SqlHelper and keyed by account and testMomentTime.
 */
package com.rennotec.hardsport.entity;

public class BloodOxygen {
    public String account;
    public String testMomentTime;
    public int oxygen;
}

/*
 * One heart-rate reading for an account at a given moment.
 */
package com.rennotec.hardsport.ProductNeed.entity;

public class HeartRateModel {
    public String account;
    public String testMomentTime;
    public int currentRate;
}

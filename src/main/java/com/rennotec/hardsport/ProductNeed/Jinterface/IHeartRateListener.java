/*
 * Implemented by whoever wants each new heart rate as it arrives.
 */
package com.rennotec.hardsport.ProductNeed.Jinterface;

/**
 * A real-time heart rate; type 7 is a normal measurement, 5 any other.
 */
public interface IHeartRateListener {
    void onHeartRateChange(int rate, int type);
}

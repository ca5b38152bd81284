/*
 * Delivers each result as data, a state flag and a code.
 */
package com.rennotec.hardsport.ProductNeed.Jinterface;

/**
 * The SDK caller's callback for what a packet from the band came to: a code with its value.
 */
public interface IDataCallback {
    void onResult(Object data, boolean state, int flag);
}

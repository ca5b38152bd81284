/*
 * Declares no methods, so implementers take on nothing.
 */
package com.rennotec.hardsport.ProductNeed.Jinterface;

public interface ISleepListener {
}

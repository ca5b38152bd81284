/*
 * Distance is a float in kilometres; steps and calories are whole numbers.
 */
package com.rennotec.hardsport.ProductNeed.Jinterface;

/**
 * Today's steps, kilometres and calories, as the band counts them.
 */
public interface IStepListener {
    void onStepChange(int step, float distance, int calories);
}

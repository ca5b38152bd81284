/*
 * Plain record of how far the exercise detail sync has got, held in public int fields.
 */
package com.rennotec.hardsport.entity;

/**
 * Progress of the exercise detail sync.
 */
public class SyncExerciseDetail {
    public int currentPackage;
    public int progress;
    public int totalSum;
}

/*
 * Two public ints, type and status, filled as they are reported.
 */
package com.rennotec.hardsport.ProductNeed.entity;

/**
 * The band's exercise mode as it reports it.
 */
public class ExerciseMode {
    public int type;
    public int status;
}

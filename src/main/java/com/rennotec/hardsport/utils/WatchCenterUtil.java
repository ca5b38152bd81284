/*
 * Shared mutable static state, read and written from anywhere without synchronisation.
 */
package com.rennotec.hardsport.utils;

/**
 * Watch faces: the one the band shows, and the one chosen to be sent to it (-1 for none).
 */
public class WatchCenterUtil {
    public static int currentWatchId;
    public static int transterWatchId = -1;
}

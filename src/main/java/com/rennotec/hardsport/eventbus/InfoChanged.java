package com.rennotec.hardsport.eventbus;

/**
 * Posted when the user's settings or goals may have changed.
 */
public class InfoChanged {
}

/*
 * The constructor sets both fields, which stay public and can be changed.
 */
package com.rennotec.hardsport.ProductNeed.entity;

/**
 * An exercise in the band's list: its device type and its id, the 4-byte start time as sent.
 */
public class OdmIndexInfo {
    public int type;
    public String odmId;

    public OdmIndexInfo(int type, String odmId) {
        this.type = type;
        this.odmId = odmId;
    }
}

package com.rennotec.hardsport.ProductList.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DigitalTransTest {

    @Test
    public void filePacketCheckIsModbusCrcLowByteFirst() {
        assertEquals("BF40", DigitalTrans.h("00"));
        assertEquals("FFFF", DigitalTrans.h(""));
        assertEquals("81E1", DigitalTrans.h("0102"));
    }

    @Test
    public void commandPacketEndsWithTheLowByteOfItsSum() {
        assertEquals("08" + "0".repeat(28) + "08", DigitalTrans.a("08", "0".repeat(28)));
        assertEquals("58656E" + "0".repeat(24) + "2B", DigitalTrans.a("58", DigitalTrans.a("en") + "0".repeat(24)));
    }
}

/*
 * Pins the two checksums DigitalTrans puts on band packets, using fixed inputs whose results are
 * known.
 */
package com.rennotec.hardsport.ProductList.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DigitalTransTest {

    @Test
    public void filePacketCheckIsModbusCrcLowByteFirst() {
        assertEquals("BF40", DigitalTrans.crc16("00"));
        // Empty input returns the register's starting value FFFF untouched.
        assertEquals("FFFF", DigitalTrans.crc16(""));
        assertEquals("81E1", DigitalTrans.crc16("0102"));
    }

    @Test
    public void commandPacketEndsWithTheLowByteOfItsSum() {
        assertEquals("08" + "0".repeat(28) + "08", DigitalTrans.command("08", "0".repeat(28)));
        // 0x58 + 0x65 + 0x6E = 0x12B, so the final byte is 2B. In the first case the sum is just
        // 08.
        assertEquals("58656E" + "0".repeat(24) + "2B", DigitalTrans.command("58", DigitalTrans.stringToHex("en") + "0".repeat(24)));
    }
}

/*
 * Converts between bytes, hex text, numbers and floats for the band's packets. It also builds the
 * two checks the packets carry: a CRC-16 for file packets and a one-byte sum for command packets.
 */
package com.rennotec.hardsport.ProductList.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Hex helpers for the band's packets, which are handled as hex strings, two digits a byte.
 */
public class DigitalTrans {

    /** Bytes to upper-case hex. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking keeps each byte unsigned: -1 prints as FF, not FFFFFFFF.
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /** Hex to bytes. */
    public static byte[] hexToBytes(String hex) {
        // An odd trailing digit is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** Hex to a number. */
    public static int hexToInt(String hex) {
        // Parsed as a long, so FFFFFFFF does not overflow; the cast then wraps it to -1.
        return (int) Long.parseLong(hex, 16);
    }

    /** Reverses the byte order: "1A2B3C" gives "3C2B1A". */
    public static String reverseBytes(String hex) {
        StringBuilder reversed = new StringBuilder();
        // With an odd length the first digit is dropped: ABC gives BC.
        for (int i = hex.length(); i >= 2; i -= 2) {
            reversed.append(hex, i - 2, i);
        }
        return reversed.toString();
    }

    /** Hex to text, step hex digits a byte. */
    public static String hexToString(String hex, int step) {
        byte[] bytes = new byte[hex.length() / step];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * step, i * step + step), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Text to hex. */
    public static String stringToHex(String text) {
        return bytesToHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A number to 4 bytes of hex, most significant first. */
    public static String longToHex(long value) {
        // The mask keeps the low 32 bits, so -1 gives FFFFFFFF.
        return String.format("%08X", value & 0xFFFFFFFFL);
    }

    /** The float whose bits these 4 bytes of hex are. */
    public static float hexToFloat(String hex) {
        // hexToInt wraps, so the sign bit survives: BF800000 gives -1.0.
        return Float.intBitsToFloat(hexToInt(hex));
    }

    /** A file's content as hex. */
    public static String fileToHex(String path) throws IOException {
        return bytesToHex(Files.readAllBytes(new File(path).toPath()));
    }

    /** The check of a file packet's payload: CRC-16/MODBUS, low byte first. */
    public static String crc16(String payload) {
        int crc = 0xFFFF;
        for (byte b : hexToBytes(payload)) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                // Reflected polynomial A001, starting from FFFF; an empty payload leaves FFFF.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        // Low byte first: the standard check string 123456789 gives 4B37, which is written as
        // 374B.
        return String.format("%02X%02X", crc & 0xFF, crc >>> 8);
    }

    /** A command packet: the command byte, its payload, then the low byte of their sum. */
    public static String command(String cmd, String payload) {
        String packet = cmd + payload;
        int sum = 0;
        for (byte b : hexToBytes(packet)) {
            sum += b & 0xFF;
        }
        // Only the low byte of the sum is kept: 07 with payload FF sums to 106, so the packet ends
        // in 06.
        return (packet + String.format("%02X", sum & 0xFF)).toUpperCase(Locale.US);
    }
}

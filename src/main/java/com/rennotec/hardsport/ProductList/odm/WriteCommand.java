/*
 * Streams one file's hex to the band packet by packet, driven by the band's acknowledgements.
 * start stores the content and resets the count before announcing the file. Each
 * onReceivePicPackage call then moves sent forward by one packet, so the state always belongs to
 * the file started last, and a new announcement replaces it.
 */
package com.rennotec.hardsport.ProductList.odm;

import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.ProductList.utils.DigitalTrans;
import com.rennotec.hardsport.ProductNeed.Jinterface.IDataReceiveCallBack;
import com.rennotec.hardsport.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Sends one file at a time to the band on the upgrade/file characteristic: BC31 announces it
 * (size, 4 bytes low first, then its name), each acknowledgement of the band brings the next
 * BC32 data packet, and BC33 ends it. Every packet is "bc", the command, the payload length
 * (2 bytes, low first), DigitalTrans.crc16 of the payload, then the payload.
 */
public class WriteCommand implements IDataReceiveCallBack {
    private static final String TAG = WriteCommand.class.getSimpleName();
    /** Payload bytes of one BC32 packet. */
    static final int PACKET_SIZE = 128;
    /**
     * Hex of the file being sent; it is empty before any start, so a stray acknowledgement just
     * sends BC33.
     */
    private String content = "";
    /**
     * Hex digits already sent, which is twice the number of bytes.
     */
    private int sent;

    static String packet(String cmd, String payload) {
        // The length in bytes as 2 bytes low first: a full 128-byte payload gives 0080, which is
        // sent as 8000.
        String length = DigitalTrans.reverseBytes(String.format(Locale.US, "%04X", payload.length() / 2));
        return "bc" + cmd + length + DigitalTrans.crc16(payload) + payload;
    }

    private void start(String name, String content) {
        this.content = content;
        sent = 0;
        // The size in bytes as 4 bytes low first: 300 bytes is 0000012C, which is sent as
        // 2C010000.
        String size = DigitalTrans.reverseBytes(DigitalTrans.longToHex((long) content.length() / 2));
        HardSdk.getInstance().writeDfuData(packet("31", size + DigitalTrans.stringToHex(name)));
    }

    @Override
    public void onReceiveBackPackage(String data) {
        LogUtil.d(TAG, "upgrade packet: " + data);
    }

    @Override
    public void onReceivePicPackage(String data) {
        if (data.startsWith("BC33")) {
            // The band's answer to BC33 ends the file, and nothing more is sent.
            return;
        }
        if (sent < content.length()) {
            // 256 hex digits make one packet. A 300-byte file is 600 digits and goes as 256, 256
            // and 88; the acknowledgement after the last packet brings BC33.
            int end = Math.min(content.length(), sent + PACKET_SIZE * 2);
            HardSdk.getInstance().writeDfuData(packet("32", content.substring(sent, end)));
            sent = end;
        } else {
            HardSdk.getInstance().writeDfuData(packet("33", ""));
        }
    }

    @Override
    public void onReceivePictureName(String name, int size, boolean isUi, String content) {
        if (isUi) {
            try {
                File file = new File(HardSdk.getInstance().getContext().getExternalFilesDir(""), name);
                // UI files are read by name from the app's external files folder; the content
                // passed in is ignored.
                content = DigitalTrans.fileToHex(file.getAbsolutePath());
            } catch (IOException e) {
                LogUtil.d(TAG, "no UI file " + name);
                // A missing file is sent as empty: size 0, then BC33 on the first acknowledgement.
                content = "";
            }
        }
        start(name, content);
    }

    @Override
    public void onReceiveLanguagePicture(String name, String content) {
        start(name, content);
    }
}

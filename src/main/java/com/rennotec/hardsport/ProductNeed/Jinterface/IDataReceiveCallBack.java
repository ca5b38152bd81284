package com.rennotec.hardsport.ProductNeed.Jinterface;

/**
 * Sends files to the band as DataProcessing walks it through them.
 */
public interface IDataReceiveCallBack {
    /** A packet of the firmware upgrade. */
    void onReceiveBackPackage(String data);

    /** The band's acknowledgement of a file packet (BC31, BC32, BC33). */
    void onReceivePicPackage(String data);

    /** Starts sending a UI file (isUi, read from the app's files) or a font file (content, hex). */
    void onReceivePictureName(String name, int size, boolean isUi, String content);

    /** Starts sending a language picture whose content is given as hex. */
    void onReceiveLanguagePicture(String name, String content);
}

/*
 * Receives band packets, either alone or with the UUID of their characteristic.
 */
package com.rennotec.hardsport.ProductNeed.Jinterface;

import java.util.UUID;

/**
 * Takes what the band sends.
 */
public interface IDataProcessing {
    void processingData(byte[] bytes);

    /** A packet from the band, with the characteristic it came on. */
    void processingData(byte[] bytes, UUID uuid);
}

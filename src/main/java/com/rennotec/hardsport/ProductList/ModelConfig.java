/*
 * Holds the UUIDs HardSdk looks for among the band's services. Two are vendor characteristics, for
 * commands and for files. The other three are standard: the firmware and hardware revision
 * strings, and the client configuration descriptor that enables notifications.
 */
package com.rennotec.hardsport.ProductList;

import java.util.UUID;

/**
 * The band's GATT characteristics.
 */
public class ModelConfig {
    private static final ModelConfig INSTANCE = new ModelConfig();

    /** Commands to the band and its replies (write, notify). */
    public final UUID commandUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /** Upgrade and file packets (write, notify). */
    public final UUID dfuUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /** Hardware revision string (read). */
    public final UUID hardVersionUuid = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    /** Firmware revision string (read). */
    public final UUID versionUuid = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    /** The descriptor that turns notifications on. */
    public final UUID notifyDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static ModelConfig getInstance() {
        return INSTANCE;
    }
}

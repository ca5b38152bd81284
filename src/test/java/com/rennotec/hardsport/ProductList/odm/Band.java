/*
 * Test double for the band. Construction resets the shared DataProcessing state and connects
 * HardSdk. It then builds a fake GATT service with command, file and two revision characteristics,
 * and lets Robolectric announce the connection. The SDK's GATT callback is wrapped so that
 * notifications still reach it, while writes are captured as hex in commands or filePackets. Tests
 * drive the band through send, check what the SDK wrote, and read what it reported through
 * results, codes and value; receive plays the band's side of file transfers, using read as its
 * cursor.
 */
package com.rennotec.hardsport.ProductList.odm;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.ProductList.ModelConfig;
import com.rennotec.hardsport.ProductList.utils.DigitalTrans;
import com.rennotec.hardsport.ProductNeed.Jinterface.IDataCallback;
import com.rennotec.hardsport.db.SqlHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

/**
 * The band, played through Robolectric's Bluetooth shadows: HardSdk connects to it, it answers
 * reads of its revisions, notifies packets and shows what HardSdk wrote. It also stands for the
 * SDK caller, recording what DataProcessing's callback got.
 */
class Band implements IDataCallback {
    static final String ADDRESS = "11:22:33:44:55:66";
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is {data, flag} in arrival order; the callback's state argument is not kept.
     */
    final List<Object[]> results = new ArrayList<>();
    /** What HardSdk wrote, as hex, to the command and to the file characteristic. */
    final List<String> commands = new ArrayList<>();
    final List<String> filePackets = new ArrayList<>();
    /** How many of filePackets the band has read. */
    int read;
    final BluetoothGatt gatt;
    final BluetoothGattCharacteristic command;
    final BluetoothGattCharacteristic file;

    Band(String firmware, String hardware) {
        // Closes any database left open by an earlier Band before the SDK is used again.
        SqlHelper.closeDb();
        // DataProcessing is a singleton that outlives a single Band, so the fields a sync or
        // transfer changes are put back to their starting values, and its callback is pointed at
        // this band.
        DataProcessing processing = DataProcessing.getInstance();
        processing.setDataCallback(this);
        processing.dfuDatas = "";
        processing.dfuDLen = 0;
        processing.dayOffset = 0;
        processing.sleepOffset = 1;
        processing.langIndex = -1;
        processing.langFilePictureIndex = -1;
        processing.isTransWatch = false;
        processing.fileList = new ArrayList<>();
        HardSdk.getInstance().connect(ADDRESS);
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothGatt> gatts = shadowOf(manager.getAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts();
        // Takes the newest gatt for the address, the one this connect just made; earlier ones
        // belong to previous Bands.
        gatt = gatts.get(gatts.size() - 1);
        // The command and file characteristics can both notify and be written; their UUIDs come
        // from ModelConfig.
        int notifyWrite = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE;
        command = new BluetoothGattCharacteristic(ModelConfig.getInstance().commandUuid, notifyWrite, 0);
        file = new BluetoothGattCharacteristic(ModelConfig.getInstance().dfuUuid, notifyWrite, 0);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(command);
        service.addCharacteristic(file);
        service.addCharacteristic(revision(ModelConfig.getInstance().versionUuid, firmware));
        service.addCharacteristic(revision(ModelConfig.getInstance().hardVersionUuid, hardware));
        // The service and notification permissions are in place before notifyConnection, so
        // whatever the SDK does on connecting finds them.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(command);
        shadowOf(gatt).allowCharacteristicNotification(file);
        shadowOf(gatt).notifyConnection(ADDRESS);
        // The SDK's callback is captured before it is replaced, so notifications can still be
        // passed on to it.
        BluetoothGattCallback sdk = shadowOf(gatt).getGattCallback();
        // Only notifications and writes are overridden; any other callback event after this point
        // goes to the empty base methods.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
                sdk.onCharacteristicChanged(gatt, characteristic, value);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                (characteristic == file ? filePackets : commands).add(DigitalTrans.bytesToHex(characteristic.getValue()));
            }
        });
    }

    /**
     * A read-only characteristic whose value is the string's bytes.
     */
    private static BluetoothGattCharacteristic revision(UUID uuid, String value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        return characteristic;
    }

    /**
     * The band's side: reads each file packet HardSdk wrote, checks it, and acknowledges it (a
     * BC31 with answer, 00 to accept). Returns each file's name and the content that arrived.
     */
    Map<String, String> receive(String answer) {
        Map<String, String> files = new LinkedHashMap<>();
        String name = null;
        // The size is read again on each pass, so packets the SDK writes in response to this
        // loop's own acknowledgements can be handled in the same call.
        while (read < filePackets.size()) {
            String packet = filePackets.get(read++);
            // Layout checked here, in hex characters: [0,2) header, [2,4) command, [4,8) payload
            // length low byte first, [8,12) payload check, then the payload.
            String cmd = packet.substring(2, 4);
            String payload = packet.substring(12);
            // payload.length()/2 is the byte count, so a 6-byte payload must carry 0600.
            Assert.assertEquals(DigitalTrans.reverseBytes(String.format("%04X", payload.length() / 2)), packet.substring(4, 8));
            Assert.assertEquals(DigitalTrans.crc16(payload), packet.substring(8, 12));
            if (cmd.equals("31")) {
                // Skips the payload's first 4 bytes and reads the rest as the file name.
                name = DigitalTrans.hexToString(payload.substring(8), 2);
                files.put(name, "");
                // The reply's length field 0100 is one byte, so answer is expected to be a single
                // byte such as 00.
                send(file, "BC310100" + DigitalTrans.crc16(answer) + answer);
            } else {
                // Any other command is file data for the file opened last; data that arrives
                // before any 31 finds no entry and is dropped.
                files.computeIfPresent(name, (key, value) -> value + payload);
                // Each data packet gets the same fixed reply under its own command.
                send(file, "BC" + cmd + "0100BF4000");
            }
        }
        return files;
    }

    /** A 16-byte command packet: cmd, payload padded with zeros to 14 bytes, then its check. */
    static String reply(String cmd, String payload) {
        // 28 hex characters are 14 bytes. The payload is padded with zeros and then cut, so "5235"
        // becomes 5235 followed by 24 zeros, and a longer payload is cut short.
        return DigitalTrans.command(cmd, (payload + "0".repeat(28)).substring(0, 28));
    }

    /**
     * A file-characteristic transfer as the band sends it: "BC", the command, the payload length
     * (2 bytes, low first), the payload's check, then the payload, 20 bytes a packet.
     */
    static String[] dfu(String cmd, String payload) {
        // Builds the framed transfer with the SDK's own WriteCommand.packet, then cuts it into
        // 40-hex-character (20-byte) pieces; the last piece may be shorter.
        String whole = WriteCommand.packet(cmd, payload);
        List<String> packets = new ArrayList<>();
        for (int i = 0; i < whole.length(); i += 40) {
            packets.add(whole.substring(i, Math.min(whole.length(), i + 40)));
        }
        return packets.toArray(new String[0]);
    }

    /** A number as 4 bytes of hex, low byte first, as the band sends numbers. */
    static String le(long value) {
        // For example, 1 becomes 01000000.
        return DigitalTrans.reverseBytes(DigitalTrans.longToHex(value));
    }

    /** The band notifies these packets (hex) on a characteristic. */
    void send(BluetoothGattCharacteristic characteristic, String... packets) {
        for (String hex : packets) {
            // Goes through the current callback, the wrapper, so the SDK gets the notification.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, DigitalTrans.hexToBytes(hex));
        }
        // Draining the main looper runs the work the SDK posted, so tests can assert right after
        // send.
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Override
    public void onResult(Object data, boolean state, int flag) {
        results.add(new Object[]{data, flag});
    }

    List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (Object[] result : results) {
            codes.add((Integer) result[1]);
        }
        return codes;
    }

    /**
     * Returns the data of the first result with that code; if no result has it, the test fails and
     * shows every code received.
     */
    Object value(int code) {
        for (Object[] result : results) {
            if ((Integer) result[1] == code) {
                return result[0];
            }
        }
        throw new AssertionError("no result " + code + " in " + codes());
    }

    /** Writes a file of the device's, as the app's downloads would have. */
    File writeDeviceFile(String path, String text) throws Exception {
        File out = new File(app.getExternalFilesDir(""), path);
        // Creates the parent folders, so a path such as language/<type>/function.json works in a
        // fresh app folder.
        out.getParentFile().mkdirs();
        Files.writeString(out.toPath(), text);
        return out;
    }
}

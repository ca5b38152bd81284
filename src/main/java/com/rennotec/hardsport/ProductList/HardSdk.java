/*
 * Runs the Bluetooth GATT link to the band as a singleton. init must come first: it keeps the
 * application context and registers WriteCommand as DataProcessing's file callback. After connect,
 * a connected state triggers service discovery. Discovery queues four steps: notifications on the
 * command and file characteristics, then reads of the firmware and hardware versions. Each step is
 * started by the callback of the one before it through next(). Read values and notifications go to
 * DataProcessing with their UUID. Writes go out at once, outside the queue.
 */
package com.rennotec.hardsport.ProductList;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.rennotec.hardsport.ProductList.odm.DataProcessing;
import com.rennotec.hardsport.ProductList.odm.WriteCommand;
import com.rennotec.hardsport.ProductList.utils.DigitalTrans;
import com.rennotec.hardsport.app.MyApplication;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * The app's band SDK: the GATT link to the band. What the band notifies, or answers to a read,
 * goes to DataProcessing; commands and files go out on the characteristics of ModelConfig.
 */
public class HardSdk {
    private static final HardSdk INSTANCE = new HardSdk();
    private Context context;
    private BluetoothGatt gatt;
    /** GATT operations run one at a time; each callback starts the next. */
    private final Queue<Runnable> steps = new ArrayDeque<>();

    public static HardSdk getInstance() {
        return INSTANCE;
    }

    /** Given the application context by MyApplication.onCreate. */
    public void init(Context context) {
        // The application context outlives any screen, so the singleton can hold it.
        this.context = context.getApplicationContext();
        // File acknowledgements from the band reach WriteCommand through this, so init must run
        // before any file transfer.
        DataProcessing.getInstance().setDataReceiveCallBack(new WriteCommand());
    }

    public Context getContext() {
        return context;
    }

    /** The signed-in account. */
    public String getAccount() {
        // Read from MyApplication on every call, so it follows sign-in and sign-out.
        return MyApplication.account;
    }

    /** Connects to the band at this Bluetooth address. */
    public void connect(String address) {
        // init must have run first, or context is null here.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // autoConnect is false, so this is a direct connection to this one device; the callback
        // field drives everything after it.
        gatt = manager.getAdapter().getRemoteDevice(address).connectGatt(context, false, callback);
    }

    /** Writes a command to the band. */
    public void writeCommand(String hex) {
        write(ModelConfig.getInstance().commandUuid, hex);
    }

    /** Writes an upgrade or file packet to the band. */
    public void writeDfuData(String hex) {
        write(ModelConfig.getInstance().dfuUuid, hex);
    }

    private void write(UUID uuid, String hex) {
        // A missing link or characteristic drops the packet without any error.
        BluetoothGattCharacteristic characteristic = find(uuid);
        if (characteristic != null) {
            characteristic.setValue(DigitalTrans.hexToBytes(hex));
            gatt.writeCharacteristic(characteristic);
        }
    }

    private BluetoothGattCharacteristic find(UUID uuid) {
        if (gatt == null) {
            return null;
        }
        // The first service that has the characteristic wins; nothing is found before connect or
        // before services are known.
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    private void next() {
        // An empty queue ends the sequence.
        Runnable step = steps.poll();
        if (step != null) {
            step.run();
        }
    }

    private void enableNotification(UUID uuid) {
        BluetoothGattCharacteristic characteristic = find(uuid);
        // A missing characteristic also means there is no descriptor.
        BluetoothGattDescriptor descriptor = characteristic == null ? null
                : characteristic.getDescriptor(ModelConfig.getInstance().notifyDescriptorUuid);
        if (characteristic != null) {
            // Notifications are switched on locally even when the band's descriptor is missing.
            gatt.setCharacteristicNotification(characteristic, true);
        }
        if (descriptor == null) {
            // With no descriptor there is no write and so no onDescriptorWrite, so the next step
            // starts here instead.
            next();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    private void read(UUID uuid) {
        BluetoothGattCharacteristic characteristic = find(uuid);
        if (characteristic == null) {
            // A missing characteristic brings no read callback either, so the sequence moves on
            // directly.
            next();
        } else {
            gatt.readCharacteristic(characteristic);
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only a connect starts discovery; a disconnect leaves the queue as it is.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Cleared first, so steps left over from an earlier connection do not run.
            steps.clear();
            // Notifications come first, so the band's answers are not missed; the two version
            // reads follow.
            steps.add(() -> enableNotification(ModelConfig.getInstance().commandUuid));
            steps.add(() -> enableNotification(ModelConfig.getInstance().dfuUuid));
            steps.add(() -> read(ModelConfig.getInstance().versionUuid));
            steps.add(() -> read(ModelConfig.getInstance().hardVersionUuid));
            next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Every descriptor write starts the next step, whatever its status.
            next();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            // The read value goes to DataProcessing with its UUID, like a notification, so the
            // versions are handled there; then the next step starts.
            DataProcessing.getInstance().processingData(value, characteristic.getUuid());
            next();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Older platforms call this form; it passes the characteristic's stored value on, so
            // both forms take one path.
            onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            // Notifications are not part of the step queue, so next() is not called here.
            DataProcessing.getInstance().processingData(value, characteristic.getUuid());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }
    };
}

/*
 * Stands in for the car's BLE box (a device in the car that opens and closes the doors), over
 * Robolectric's Bluetooth shadows. Switched on, it advertises the car's plate number as its name to
 * every running LE scan, accepts GATT connections to its address, exposes service ffe0 with
 * characteristic ffe1 (write, notify) and its client configuration descriptor 2902, and answers each
 * door command written to ffe1 with a notification: "015|O|<carId>" opens, "015|C|<carId>" closes,
 * and the reply is "015|T|<O or C>|<carId>|0" once the phone has asked for notifications. The
 * commands are the ones the API server hands out with a booking (bluetoothCmd).
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class CarBox {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISE_MILLIS = 100;
    private static final long ANSWER_MILLIS = 100;

    public final String plate;
    public final String carId;
    /** The commands received, in order. */
    public final List<String> commands = new ArrayList<>();
    /** Whether the doors are open (the last command done). */
    public boolean open;
    /** Whether the box answers no command (out of reach, or hung). */
    public boolean silent;
    /** Notifications sent for the next command instead of the box's own reply, when set. */
    public List<String> nextReply;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final StringBuilder received = new StringBuilder();

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (adapter.isEnabled()) {
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, advertisement());
                }
            }
            handler.postDelayed(this, ADVERTISE_MILLIS);
        }
    };

    /** A box with the address mac ("AA:BB:CC:00:01:01") in the car carId with the plate given. */
    public CarBox(String plate, String mac, String carId) {
        this.plate = plate;
        this.carId = carId;
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(mac);
    }

    /** Switches the box on: it advertises and takes connections. */
    public void switchOn() {
        shadowOf(device).setName(plate);
        shadowOf(device).setGattConnectionInterceptor(this::connect);
        handler.post(advertise);
    }

    /** The advertising data: one complete-local-name field holding the plate. */
    private byte[] advertisement() {
        byte[] name = plate.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[name.length + 2];
        data[0] = (byte) (name.length + 1);
        data[1] = 0x09;
        System.arraycopy(name, 0, data, 2, name.length);
        return data;
    }

    /** A phone opened a GATT to the box: it connects shortly after, and the box serves it. */
    private void connect(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        config.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        characteristic.addDescriptor(config);
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        Link link = new Link(gatt, shadow.getGattCallback(), characteristic);
        shadow.setGattCallback(link);
        handler.postDelayed(() -> link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED), 50);
    }

    /** Sits between the phone's GATT and its callback: sees what the phone writes, and answers. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic characteristic;
        private boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic characteristic) {
            this.gatt = gatt;
            this.phone = phone;
            this.characteristic = characteristic;
        }

        /** A GATT the phone has closed is gone: it is told nothing any more, and never connects again. */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (!shadowOf(gatt).isClosed()) {
                phone.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            phone.onDescriptorWrite(gatt, descriptor, status);
        }

        /** A write of the phone reached the box (on the phone's writing thread). */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
            phone.onCharacteristicWrite(gatt, written, status);
            String command;
            synchronized (CarBox.this) {
                received.append(new String(written.getValue(), StandardCharsets.UTF_8));
                command = received.toString();
                if (!command.equals("015|O|" + carId) && !command.equals("015|C|" + carId)) {
                    if (command.length() > 64) {
                        received.setLength(0);
                    }
                    return;
                }
                received.setLength(0);
                commands.add(command);
            }
            handler.postDelayed(() -> answer(command), ANSWER_MILLIS);
        }

        private void answer(String command) {
            if (silent || !notifying) {
                return;
            }
            List<String> reply = nextReply;
            nextReply = null;
            if (reply == null) {
                String op = command.substring(4, 5);
                open = op.equals("O");
                reply = Arrays.asList("015|T|" + op + "|" + carId + "|0");
            }
            for (String text : reply) {
                characteristic.setValue(text.getBytes(StandardCharsets.UTF_8));
                phone.onCharacteristicChanged(gatt, characteristic);
            }
        }
    }
}

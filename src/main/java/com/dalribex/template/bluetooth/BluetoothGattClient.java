/*
 * Sends a text command to a BLE device over one characteristic and passes the device's replies to
 * a Listener. sendMessage stores the command and address, then calls connect after a delay. The
 * GATT callback discovers services, and setupService finds the service and characteristic, turns
 * on notifications and reads the configuration descriptor. onDescriptorRead either sends at once
 * or first writes the enable-notification value, and onDescriptorWrite then sends.
 * sendPendingMessage writes the command in 19-byte pieces on a worker thread and reports onSuccess
 * or onFailure on the main thread. Incoming notifications reach onData directly or are joined in
 * pairs by messageHandler, which closes the connection after each pair.
 */
package com.dalribex.template.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalleria.library.util.Logger;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothGattClient {
    private Context context;
    private Listener listener;
    private static final String logTag = "a";
    private static final UUID SERVICE_UUID =
            UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    private static final UUID CHARACTERISTIC_UUID =
            UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID DESCRIPTOR_UUID =
            UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private Handler mainHandler;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt gatt;
    /**
     * Set to STATE_CONNECTING by connect and to STATE_CONNECTED or STATE_DISCONNECTED by the
     * connection callback.
     */
    private int connectionState = STATE_DISCONNECTED;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    public interface Listener {
        void onSuccess();
        void onData(String data);
        void onFailure();
    }

    private BluetoothDevice device;
    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristic;
    /**
     * The address connect last opened a GATT for; a later connect to the same address with a live
     * gatt reuses that object.
     */
    private String address;
    /**
     * The address retry reconnects to, set anew by every sendMessage.
     */
    private String targetAddress;
    /**
     * The command text written once the link is ready; a newer send overwrites it before the old
     * one goes out.
     */
    private String pendingMessage;
    /**
     * Counts reconnects for the current command; reset to zero by sendMessage and checked against
     * three in onConnectionStateChange.
     */
    private int retryCount;
    StringBuilder dataBuilder = new StringBuilder();

    public BluetoothGattClient(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        // Bound to the main looper, so delayed connects and all Listener calls posted through it
        // run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        initialize();
    }


    /**
     * 接收返回的数据Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        // Kept across messages: firstChunk flips on every message, so chunks are taken two at a
        // time; for example "AB" followed by "CD" gives one onData("ABCD").
        boolean firstChunk = true;
        StringBuilder chunkBuffer = new StringBuilder();

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 66 is the code onCharacteristicChanged puts on the chunk messages it posts here.
            if (msg.what == 66) {
                Bundle bundle = msg.getData();
                byte[] srcBytes = bundle.getByteArray("read_value");
                // The first chunk of a pair is only buffered; nothing is delivered yet.
                if (firstChunk) {
                    if (srcBytes != null && srcBytes.length > 0) {
                        chunkBuffer.append(new String(srcBytes));
                    }
                    firstChunk = false;
                } else {
                    // builderCopy is the same object as chunkBuffer, so this append goes into
                    // chunkBuffer.
                    StringBuilder builderCopy = chunkBuffer;
                    if (srcBytes != null && srcBytes.length > 0) {
                        builderCopy.append(new String(srcBytes));
                    }
                    listener.onData(chunkBuffer.toString());
                    Log.e("ccc", "data: data=" + chunkBuffer.toString());
                    // Reset before closing so the next reply starts a new pair; close then ends
                    // the session, so each paired reply finishes one exchange.
                    firstChunk = true;
                    chunkBuffer = new StringBuilder();
                    close();
                }
            }
        }
    };
    /**
     * BLE设备连接回调函数
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.debug(logTag, "onConnectionStateChange. status=" + status + ", newState=" + newState);
            // Status is checked before newState. Success only logs. Status 133 with fewer than
            // three retries hands over to retry and skips the newState handling. Any other status
            // reports failure but still falls through to the newState handling.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.debug(logTag, "onConnectionStateChange. gatt success.");
            } else if (status == 133 && retryCount < 3) {
                retry();
                return;
            } else {
                Logger.warn(logTag, "onConnectionStateChange. gatt fail.");
                listener.onFailure();
            }

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.debug(logTag, "BluetoothGattCallback. Connected.");
                connectionState = STATE_CONNECTED;
                // Uses the field, not the gatt parameter; a started discovery finishes in
                // onServicesDiscovered, and a refused start closes the link and fails at once.
                boolean discoverServicesRet = BluetoothGattClient.this.gatt.discoverServices();
                if (!discoverServicesRet) {
                    Logger.debug(logTag, "BluetoothGattCallback. discoverServices:" + discoverServicesRet);
                    close();
                    listener.onFailure();
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.debug(logTag, "BluetoothGattCallback. Disconnected");
                connectionState = STATE_DISCONNECTED;
                // Null when close already released the object, so there is nothing left to close.
                if (BluetoothGattClient.this.gatt == null) {
                    return;
                }
                try {
                    BluetoothGattClient.this.gatt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With characteristic and gatt null, onDescriptorRead returns early and
                // sendMessageKeepConnection falls back to a full connect.
                characteristic = null;
                BluetoothGattClient.this.gatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.debug(logTag, "onServicesDiscovered. Discovered success.");
                // Continues the setup chain: setupService looks up the service and characteristic
                // and starts the descriptor read.
                setupService();
            } else {
                Logger.warn(logTag, "onServicesDiscovered. Discovered fail. status=" + status);
                close();
                listener.onFailure();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger.debug(logTag, "onCharacteristicRead. status=" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // parseCharacteristic returns null for an empty value, and that null is passed on
                // to onData.
                listener.onData(parseCharacteristic(characteristic));
                Log.e("ccc", "onCharacteristicRead: characteristic=" + characteristic.getValue());
            } else {
                listener.onFailure();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger.debug(logTag, "onCharacteristicChanged.");
            String data = parseCharacteristic(characteristic);
            // A reply containing the text "015" goes to the listener at once on the callback
            // thread; every other notification goes through messageHandler to be joined with its
            // partner.
            if (data != null && data.contains("015")) {
                listener.onData(data);
            } else {
                Message msg = messageHandler.obtainMessage();
                msg.what = 66;
                Bundle bundle = new Bundle();
                // Carries the raw bytes, not the decoded string, under "read_value", the key
                // handleMessage reads back.
                bundle.putByteArray("read_value", characteristic.getValue());
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Logger.debug(logTag, "onDescriptorWrite. status=" + status);
            // Ends the new-device branch: once the enable-notification write completes, the
            // pending command goes out whatever the status is.
            sendPendingMessage();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            // Covers the case where close ran between the descriptor read request and this
            // callback.
            if (bluetoothAdapter == null || BluetoothGattClient.this.gatt == null || characteristic == null) {
                Logger.warn(logTag, "BluetoothAdapter not initialized");
                return;
            }
            byte[] readValue = descriptor.getValue();
            Logger.debug(logTag, "onDescriptorRead. value=" + bytesToHex(readValue));
            // A one-byte descriptor value sends the command right away. Any other value first
            // writes ENABLE_NOTIFICATION_VALUE, and the send then waits for onDescriptorWrite.
            if (readValue != null && readValue.length == 1) {
                Logger.debug(logTag, "*** old bluetooth box.");
                sendPendingMessage();
            } else {
                Logger.debug(logTag, "*** new bluetooth box.");
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    BluetoothGattClient.this.gatt.writeDescriptor(descriptor);
                } else {
                    close();
                    listener.onFailure();
                }
            }

        }
    };


    /**
     * 初始化bluetooth
     */
    private boolean initialize() {
        // The manager is fetched once and cached. The constructor ignores the false result, so
        // without an adapter connect always returns false.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Logger.error(logTag, "initialize. Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.error(logTag, "initialize. Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 蓝牙设备连接
     *
     * @param address 蓝牙设备地址
     * @return true or false
     */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            Logger.warn(logTag, "connect. BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (this.address != null && address.equals(this.address)
                && gatt != null) {
            // Same address with a live gatt: the existing object is asked to reconnect instead of
            // a new one being made, and the result tells whether that request was accepted.
            Logger.debug(logTag, "connect. Trying to use an existing mBluetoothGatt for connection.");
            if (gatt.connect()) {
                connectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        // A new GATT is opened only after the device lookup; autoConnect false means a direct
        // connect whose result arrives in onConnectionStateChange.
        device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Logger.warn(logTag, "connect. Device not found.  Unable to connect.");
            return false;
        }

        // We want to directly connect to the device, so we are setting the autoConnect  parameter to false.
        gatt = device.connectGatt(context, false, gattCallback);
        Logger.debug(logTag, "connect. Trying to create a new connection.");
        // Recorded only after connectGatt, so the reuse branch above applies on the next call to
        // the same address.
        this.address = address;
        connectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * 关闭蓝牙
     */
    public void close() {
        Logger.debug(logTag, "close.");
        // Returns early when gatt is already null, so calling close a second time changes nothing.
        if (gatt == null) {
            return;
        }
        try {
            gatt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing these makes sendMessageKeepConnection see no ready link and run the full
        // sendMessage path.
        characteristic = null;
        device = null;
        service = null;
        gatt = null;
    }


    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */

    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || gatt == null) {
            Logger.warn(logTag, "BluetoothAdapter not initialized");
            return;
        }
        // Only turns on local delivery of notifications; the device side is switched on through
        // the descriptor in onDescriptorRead.
        gatt.setCharacteristicNotification(characteristic, enabled);
        Logger.debug(logTag, "  characteristic.getProperties()="
                + Integer.toBinaryString(characteristic.getProperties()));
    }

    /**
     * 发送指令
     *
     * @param address 蓝牙地址
     * @param commandContent 指令
     */
    public void sendMessage(String address, String commandContent) {
        Logger.info(logTag, "sendMsg. address=" + address + ", msg=" + commandContent);
        // An empty address or command fails at once through the listener, with no connection
        // attempt.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(commandContent)) {
            listener.onFailure();
            return;
        }

        // Every new command starts with a fresh retry budget and records both addresses that
        // connect and retry use.
        if (!address.equals(this.address)) {
            close();
        }
        this.address = address;
        pendingMessage = commandContent;
        this.targetAddress = address;
        this.retryCount = 0;
        // Waits 500 ms before connecting on the main looper; a refused connect is reported as
        // failure.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean connectRet = connect(address);
                if (!connectRet) {
                    listener.onFailure();
                }
            }
        }, 500);
    }


    @SuppressLint("MissingPermission")
    public void sendMessageKeepConnection(String address, String commandContent) {
        // The fast path needs every piece a finished setupService leaves behind, plus the system
        // reporting the device as GATT-connected.
        if (bluetoothManager != null && gatt != null && characteristic != null && service != null
                && device != null) {
            int stateGatt = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
            // Stored even when the link turns out not to be connected; sendMessage then stores the
            // same command again.
            pendingMessage = commandContent;
            if (stateGatt == BluetoothProfile.STATE_CONNECTED) {
                Logger.info(logTag, "sendMsgDonotClose. already connected");
                sendPendingMessage();
                return;
            }
        }
        // Any missing piece or a non-connected state falls back to a full close-free connect cycle
        // through sendMessage.
        sendMessage(address, commandContent);
    }

    public void retry() {
        // Incremented before reconnecting, so the callback's retryCount < 3 check allows three
        // retries: counts 1, 2 and 3. A fourth 133 status, seen with the count at 3, reports
        // failure.
        retryCount++;
        Logger.info(logTag, "retry. retryCount=" + retryCount);
        // Releases the failed GATT first, so connect sees gatt null and builds a new connection
        // after the 200 ms delay.
        close();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean connectRet = connect(targetAddress);
                if (!connectRet) {
                    listener.onFailure();
                }
            }
        }, 200);
    }

    /*
   重置蓝牙Service和Characteristic
     */
    private void setupService() {
        // Runs from onServicesDiscovered after a successful discovery, so gatt holds the
        // discovered services.
        service = gatt.getService(SERVICE_UUID);
        Logger.debug(logTag, "  service is null : " + (service == null));
        boolean readDescriptorRet = false;
        if (service != null) {
            characteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
            Logger.debug(logTag, "  characteristic is null : " + (characteristic == null));
            if (characteristic != null) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
                Logger.debug(logTag, "  descriptor is null : " + (descriptor == null));
                // 激活通知
                setNotification(characteristic, true);
                // Writes without a response, so each chunk write in writeSplitData produces no
                // write callback.
                int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                characteristic.setWriteType(writeType);
                if (descriptor != null) {
                    // The descriptor read is asynchronous; the flow continues in onDescriptorRead,
                    // and a refused read is treated as failure below.
                    readDescriptorRet = gatt.readDescriptor(descriptor);
                    Logger.debug(logTag, "  readDescriptor: " + readDescriptorRet);
                }
            }
        }
        // A missing service, characteristic or descriptor, or a refused read, all end here: the
        // link is closed and failure is posted to the main thread.
        if (!readDescriptorRet) {
            close();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }
    }

    /**
     * 向蓝牙设备发送指令
     */
    private void sendPendingMessage() {
        // Runs on its own thread because writeSplitData sleeps between chunks; a 100 ms pause
        // comes before the first chunk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                // Reads the characteristic and pendingMessage fields when the thread runs, not
                // when it was started.
                if (writeSplitData(characteristic, pendingMessage)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
            }
        }).start();
    }

    private boolean writeSplitData(BluetoothGattCharacteristic characteristic, String strValue) {
        try {
            Logger.info(logTag, "sendSplitMsg. ");
            // Encoded with the platform default charset; the chunking below works on these bytes,
            // not on characters.
            byte[] array = strValue.getBytes();
            Log.e("ccc", "array=" + array + "strValue=" + strValue);
            int start = 0;
            int remainLen = array.length;
            while (true) {
                // At most 19 bytes per write. A 45-byte command goes out as 19, 19 and 7 bytes,
                // with remainLen going 26, 7, 0 and a 100 ms pause after each write but the last.
                int chunkSize = 19;
                if (remainLen < chunkSize) {
                    chunkSize = remainLen;
                }
                byte[] chunk = new byte[chunkSize];
                // An empty command gives chunkSize 0, so a single empty write is made and the loop
                // ends.
                System.arraycopy(array, start, chunk, 0, chunkSize);
                remainLen -= chunkSize;
                start += chunkSize;
                characteristic.setValue(chunk);
                Logger.info(logTag, "data" + chunk);
                boolean writeRet = gatt.writeCharacteristic(characteristic);
                Logger.info(logTag, "sendSplitMsg. writeRet=" + writeRet);
                // A refused write stops the remaining chunks, and the command counts as failed.
                if (!writeRet) {
                    Logger.info(logTag, "sendSplitMsg. forced return because fail.");
                    return false;
                }
                if (remainLen > 0) {
                    // 还有数据，等待100ms再发送
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                } else {
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception, such as a null characteristic after close, also results in false.
            Logger.info(logTag, "sendSplitMsg. exception. " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    private String parseCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Returns null both for a null characteristic and for an empty value; otherwise the bytes
        // are decoded with the default charset.
        if (characteristic == null) {
            return null;
        }
        byte[] resultBytes = characteristic.getValue();
        Log.e(logTag, "data" + resultBytes);
        String resultString = null;
        if (resultBytes != null && resultBytes.length > 0) {
            resultString = new String(resultBytes);
        }
        Logger.debug(logTag, "parseData解析数据" + resultString);
        return resultString;
    }

    /**
     * Each byte is masked to 0..255 and padded to two lowercase hex digits, so {0x0A, 0xFF} gives
     * "0aff". Null or empty input returns null, not an empty string.
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder hexBuf = new StringBuilder("");
        if (data == null || data.length <= 0) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            int val = ((int) data[i]) & 0xFF;
            String hexStr = Integer.toHexString(val);
            if (hexStr.length() < 2) {
                hexBuf.append(0);
            }
            hexBuf.append(hexStr);
        }
        return hexBuf.toString();
    }
}

/*
 * Drives one BLE peripheral: it scans with BluetoothAdapter.startLeScan, connects with connectGatt
 * and relays GATT events from coreGattCallback to the caller's BleGattCallback. Writes and
 * subscriptions find their characteristic through the UUIDs that ServiceAnalyzer holds for the
 * service, so these must be filled after discovery, or the request is rejected. A write is split
 * into 20-byte packets chained through onCharacteristicWrite, and a subscription completes in
 * onDescriptorWrite. busy spans each request until its GATT confirmation, and a disconnect clears
 * it.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import jl.obu.com.obu.BleChannelLib.doneblelib.conn.BleCallback;
import jl.obu.com.obu.BleChannelLib.doneblelib.conn.BleCharacterCallback;
import jl.obu.com.obu.BleChannelLib.doneblelib.conn.BleGattCallback;
import jl.obu.com.obu.BleChannelLib.doneblelib.data.ScanResult;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.ConnectException;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.WriteDataException;
import jl.obu.com.obu.BleChannelLib.doneblelib.scan.ListScanCallback;
import jl.obu.com.obu.BleChannelLib.doneblelib.utils.BleLog;

/**
 * GATT client on the default adapter, with one scan and one connection at a time.
 * Scan timeouts run on the main thread. GATT events reach the BleGattCallback on the thread the
 * system delivers them on; the connection state change is turned into onConnectSuccess,
 * onConnectError or onDisConnected.
 */
public class BleManager {
    private static final String TAG = "BleManager";
    /**
     * Payload of one write while the default MTU of 23 is in use.
     */
    private static final int    PACKET_SIZE = 20;
    /**
     * Standard Client Characteristic Configuration descriptor; writing its value turns indications
     * or notifications on at the peripheral.
     */
    private static final UUID   CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context          context;
    /**
     * Null on a device without Bluetooth; the enable and disable methods guard against that, but
     * scanning uses it directly.
     */
    private final BluetoothAdapter bluetoothAdapter;
    private final Handler          mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The scan currently running, or null; endScan compares by identity, so this also decides
     * which timeout is live.
     */
    private BluetoothAdapter.LeScanCallback scanningCallback;
    /**
     * Timeout of the current scan, replaced by each startScan and cancelled by endScan.
     */
    private Runnable                        scanTimeout;

    /**
     * Receiver of every GATT event; replaced by each justConnect.
     */
    private BleGattCallback gattCallback;
    private BluetoothGatt   bluetoothGatt;
    /**
     * Set once the current attempt reaches STATE_CONNECTED; a disconnect uses it to choose
     * onDisConnected over onConnectError.
     */
    private boolean         connected;

    /**
     * True from the start of a write or subscription until its GATT callback.
     */
    private volatile boolean     busy;
    /**
     * Set by writeDevice and cleared when its write finishes or fails; while it is null,
     * onCharacteristicWrite only forwards.
     */
    private BleCharacterCallback writeCallback;
    private byte[]               writeData;
    /**
     * Index of the first byte not yet handed to a packet.
     */
    private int                  writeOffset;
    /**
     * Pending subscription, ended by the next descriptor write confirmation.
     */
    private BleCharacterCallback indicateCallback;
    private BluetoothResponseCallback responseCallback;

    public BleManager(Context context) {
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enableBluetooth() {
        enableBluetooth2();
    }

    /**
     * False when the adapter refuses, as it does for apps targeting Android 13 or later.
     */
    public boolean enableBluetooth2() {
        return bluetoothAdapter != null && bluetoothAdapter.enable();
    }

    public void disableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * Scans until the callback's timeout, then hands over everything seen in onScanComplete.
     */
    public void scanDevice(final ListScanCallback callback) {
        startScan(callback, callback.getTimeoutMillis(), () -> callback.onScanComplete(callback.getResults()));
    }

    /**
     * Ends the callback's scan without onScanComplete. Nothing happens for null or for a scan that
     * has already ended.
     */
    public void stopScan(ListScanCallback callback) {
        endScan(callback);
    }

    /**
     * Scans until an advertised name contains one of the fragments, ignoring case, then reports
     * onFoundDevice and connects. With no match before the timeout, onConnectError follows.
     */
    public void scanfuzzyNamesAndConnect(final String[] names, long timeoutMillis, final boolean autoConnect,
                                         final BleGattCallback callback) {
        startScan(new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (nameMatches(device.getName(), names) && endScan(this)) {
                    callback.onFoundDevice(new ScanResult(device, rssi, scanRecord, SystemClock.elapsedRealtimeNanos()));
                    justConnect(device, autoConnect, callback);
                }
            }
        }, timeoutMillis, () -> callback.onConnectError(new ConnectException("扫描超时，未发现设备")));
    }

    /**
     * Keeping connectGatt's result lets disconnect and close act before the link is up; connected
     * is reset so that a failure of this attempt reports onConnectError.
     */
    public void justConnect(BluetoothDevice device, boolean autoConnect, BleGattCallback callback) {
        gattCallback = callback;
        connected = false;
        bluetoothGatt = device.connectGatt(context, autoConnect, coreGattCallback);
    }

    /**
     * Subscribes to ServiceAnalyzer's indicate characteristic of the service, or to its notify
     * characteristic when there is none. onSuccess follows the write of the 0x2902 descriptor.
     */
    public void indicateOrNotify(String serviceUuid, BleCharacterCallback callback) {
        ServiceAnalyzer analyzer = ServiceAnalyzer.getInstance(serviceUuid);
        boolean indicate = analyzer.UUID_INDICATE != null;
        // Read once, so a close on another thread cannot swap the gatt in the middle of the
        // request.
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid,
                indicate ? analyzer.UUID_INDICATE : analyzer.UUID_NOFITY);
        // A null characteristic gives a null descriptor, so a missing gatt or UUID is rejected
        // before setCharacteristicNotification is called.
        BluetoothGattDescriptor descriptor = characteristic == null ? null
                : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            reject(callback, "未找到可订阅的特征值");
            return;
        }
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // State is set before the write starts because onDescriptorWrite may arrive before
        // writeDescriptor returns; it is rolled back if the write cannot start.
        indicateCallback = callback;
        busy = true;
        if (gatt.writeDescriptor(descriptor)) {
            callback.onInitiatedResult(true);
        } else {
            indicateCallback = null;
            busy = false;
            reject(callback, "订阅请求失败");
        }
    }

    /**
     * Writes to ServiceAnalyzer's write characteristic of the service in packets of 20 bytes, each
     * after the previous one is confirmed; onSuccess follows the last.
     */
    public void writeDevice(String serviceUuid, byte[] data, BleCharacterCallback callback) {
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid,
                ServiceAnalyzer.getInstance(serviceUuid).UUID_WRITE);
        if (characteristic == null) {
            reject(callback, "未找到写特征值");
            return;
        }
        writeCallback = callback;
        writeData = data;
        writeOffset = 0;
        busy = true;
        if (writeNextPacket(gatt, characteristic)) {
            callback.onInitiatedResult(true);
        } else {
            writeCallback = null;
            busy = false;
            reject(callback, "写入请求失败");
        }
    }

    /**
     * One flag covers both writes and subscriptions.
     */
    public boolean isbussy() {
        return busy;
    }

    public void setOnBluetoothResponseCallback(BluetoothResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    /**
     * onDisConnected follows once the link is down.
     */
    public void disConnectDeivce() {
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * The field is cleared before disconnecting, so later writes and subscriptions are rejected
     * and a disconnect event for this gatt leaves the field alone.
     */
    public void closeBluetoothGatt() {
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Any scan already running is ended without its timeout callback. The timeout closure captures
     * this callback, so a stale timeout that fires late finds a different scanningCallback and
     * does nothing. Synchronized with endScan, so the end of a scan is claimed only once.
     */
    private synchronized void startScan(final BluetoothAdapter.LeScanCallback callback, long timeoutMillis,
                                        final Runnable onTimeout) {
        endScan(scanningCallback);
        scanningCallback = callback;
        scanTimeout = () -> {
            if (endScan(callback)) {
                onTimeout.run();
            }
        };
        // Example: a timeoutMillis of 10000 ends the scan on the main thread ten seconds later,
        // unless a match or stopScan ends it first.
        mainHandler.postDelayed(scanTimeout, timeoutMillis);
        bluetoothAdapter.startLeScan(callback);
    }

    /**
     * False when the callback's scan is not the one running, so only one caller ends it.
     */
    private synchronized boolean endScan(BluetoothAdapter.LeScanCallback callback) {
        if (callback == null || callback != scanningCallback) {
            return false;
        }
        scanningCallback = null;
        // scanTimeout always belongs to the running scan, because startScan sets both together.
        mainHandler.removeCallbacks(scanTimeout);
        bluetoothAdapter.stopLeScan(callback);
        return true;
    }

    private static boolean nameMatches(String name, String[] fragments) {
        if (name == null) {
            return false;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String lowerName = name.toLowerCase(Locale.ROOT);
        for (String fragment : fragments) {
            if (lowerName.contains(fragment.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, String serviceUuid, UUID uuid) {
        if (gatt == null || uuid == null) {
            return null;
        }
        // UUID.fromString throws IllegalArgumentException for a malformed service UUID string.
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(uuid);
    }

    /**
     * Reports synchronously on the caller's thread: first that the request did not start, then the
     * failure.
     */
    private static void reject(BleCallback callback, String description) {
        callback.onInitiatedResult(false);
        callback.onFailure(new WriteDataException(description));
    }

    /**
     * The offset moves on before the write, since the confirmation may arrive before it returns.
     */
    private boolean writeNextPacket(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Example: 45 bytes give the packets [0,20), [20,40) and [40,45); after the last one,
        // writeOffset equals the length and the chain stops.
        int end = Math.min(writeOffset + PACKET_SIZE, writeData.length);
        characteristic.setValue(Arrays.copyOfRange(writeData, writeOffset, end));
        writeOffset = end;
        return gatt.writeCharacteristic(characteristic);
    }

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleLog.d(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
            // connected is set before onConnectSuccess, so a drop during or after that callback is
            // reported as onDisConnected.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                bluetoothGatt = gatt;
                connected = true;
                gattCallback.onConnectSuccess(gatt, status);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // busy is cleared so isbussy no longer reports a request the drop cut off; the
                // field is nulled only if it still holds this gatt, so a newer connection is kept.
                busy = false;
                gatt.close();
                if (bluetoothGatt == gatt) {
                    bluetoothGatt = null;
                }
                // Example: a drop after STATE_CONNECTED gives onDisConnected, and an attempt that
                // never connected gives onConnectError; intermediate states are ignored.
                if (connected) {
                    connected = false;
                    gattCallback.onDisConnected(gatt, status, new ConnectException("连接断开, status=" + status));
                } else {
                    gattCallback.onConnectError(new ConnectException("连接失败, status=" + status));
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            gattCallback.onServicesDiscovered(gatt, status);
        }

        /**
         * Android 13 and later call only this variant; callers read the value from the
         * characteristic, so it is put there first.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Every notification goes first to the GATT callback, then to responseCallback if one
            // is set.
            gattCallback.onCharacteristicChanged(gatt, characteristic);
            if (responseCallback != null) {
                responseCallback.onResponse(characteristic.getValue(), BluetoothGatt.GATT_SUCCESS);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            characteristic.setValue(value);
            onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            gattCallback.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Each packet's confirmation is forwarded before the chain advances. Example: a
            // success status with bytes left sends the next packet. If that packet cannot start,
            // the fall-through still sees more as true and reports onFailure. A failed status ends
            // the write at once.
            gattCallback.onCharacteristicWrite(gatt, characteristic, status);
            BleCharacterCallback callback = writeCallback;
            if (callback == null) {
                return;
            }
            boolean more = status == BluetoothGatt.GATT_SUCCESS && writeOffset < writeData.length;
            if (more && writeNextPacket(gatt, characteristic)) {
                return;
            }
            writeCallback = null;
            busy = false;
            if (status == BluetoothGatt.GATT_SUCCESS && !more) {
                callback.onSuccess(characteristic);
            } else {
                callback.onFailure(new WriteDataException("写入失败, status=" + status));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Any descriptor write confirmation ends the pending subscription, whichever
            // descriptor it was for.
            gattCallback.onDescriptorWrite(gatt, descriptor, status);
            BleCharacterCallback callback = indicateCallback;
            if (callback == null) {
                return;
            }
            indicateCallback = null;
            busy = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onSuccess(descriptor.getCharacteristic());
            } else {
                callback.onFailure(new WriteDataException("订阅失败, status=" + status));
            }
        }
    };

    /**
     * Hears every notification; tag is the GATT status, GATT_SUCCESS for a notification.
     */
    public interface BluetoothResponseCallback {
        void onResponse(byte[] data, int tag);
    }
}

/*
 * Immutable record of one advertisement: the device, its signal strength in dBm, the raw
 * advertising bytes and a timestamp; only the device has a getter.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.data;

import android.bluetooth.BluetoothDevice;

/**
 * One advertisement seen during a scan.
 */
public class ScanResult {

    private final BluetoothDevice device;
    private final int             rssi;
    private final byte[]          scanRecord;
    /**
     * Nanoseconds since boot; BleManager passes SystemClock.elapsedRealtimeNanos().
     */
    private final long            timestampNanos;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

}

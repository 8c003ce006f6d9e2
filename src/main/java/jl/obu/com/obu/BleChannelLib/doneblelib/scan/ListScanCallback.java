package jl.obu.com.obu.BleChannelLib.doneblelib.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import jl.obu.com.obu.BleChannelLib.doneblelib.data.ScanResult;

/**
 * Collects every advertisement of one scan and hands them all over when the scan times out.
 */
public abstract class ListScanCallback implements BluetoothAdapter.LeScanCallback {

    private final long             timeoutMillis;
    private final List<ScanResult> results = new ArrayList<>();

    public ListScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Overrides must call super, or the advertisement is missing from onScanComplete.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        synchronized (results) {
            results.add(new ScanResult(device, rssi, scanRecord, SystemClock.elapsedRealtimeNanos()));
        }
    }

    /**
     * Told before scanning when the adapter is off.
     */
    public void isBleEnable(boolean isOpen) {
    }

    /**
     * Called on the main thread when the timeout ends the scan, in the order the advertisements
     * arrived.
     */
    public abstract void onScanComplete(ScanResult[] results);

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public ScanResult[] getResults() {
        synchronized (results) {
            return results.toArray(new ScanResult[0]);
        }
    }
}

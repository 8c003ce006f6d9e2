package jl.obu.com.obu.BleChannelLib.doneblelib.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import jl.obu.com.obu.BleChannelLib.doneblelib.data.ScanResult;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;

/**
 * Connection callback of BleManager. The connection state change is reported through the four
 * methods below; the other GATT events arrive through the inherited BluetoothGattCallback methods.
 */
public abstract class BleGattCallback extends BluetoothGattCallback {

    /**
     * A scan by name found a matching device; the connection attempt follows.
     */
    public abstract void onFoundDevice(ScanResult scanResult);

    /**
     * No matching device before the timeout, or the connection attempt failed.
     */
    public abstract void onConnectError(BleException exception);

    /**
     * Service discovery is started right after this returns.
     */
    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onDisConnected(BluetoothGatt gatt, int status, BleException exception);

}

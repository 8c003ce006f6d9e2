/*
 * Abstract BleCallback subtype whose success hook hands the caller a BluetoothGattCharacteristic.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.conn;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleCharacterCallback extends BleCallback {

    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);

}

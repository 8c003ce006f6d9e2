/*
 * Abstract BleCallback subtype whose success hook hands the caller a BluetoothGattDescriptor.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.conn;

import android.bluetooth.BluetoothGattDescriptor;

public abstract class BleDescriptorCallback extends BleCallback {

    public abstract void onSuccess(BluetoothGattDescriptor descriptor);

}

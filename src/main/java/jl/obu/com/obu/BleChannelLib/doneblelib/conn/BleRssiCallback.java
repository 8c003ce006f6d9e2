/*
 * Abstract BleCallback subtype whose success hook hands the caller an int RSSI reading.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.conn;

public abstract class BleRssiCallback extends BleCallback {

    public abstract void onSuccess(int rssi);

}

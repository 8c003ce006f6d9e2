/*
 * CZBlueToothManager calls onBlueToothOpen when the adapter is already on or turns on, and nothing
 * there calls onBlueToothClosed.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.controller;

public interface IOnBlueToothCallBack {
    void onBlueToothOpen();
    void onBlueToothClosed();
}

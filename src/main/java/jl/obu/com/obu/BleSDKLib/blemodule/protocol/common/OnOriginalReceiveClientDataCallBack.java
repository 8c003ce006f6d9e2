/*
 * Receives each BLE packet's raw bytes before BleChannelManager converts or parses them.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

/**
 * 透传回调：蓝牙底层收到的原始数据
 */
public interface OnOriginalReceiveClientDataCallBack {
    void onReceive(byte[] data);
}

/*
 * Called by PureFE55AAProtocolDispatcher with each received hex string, unparsed.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

/**
 * 收到FE55AA数据帧的回调
 */
public interface OnPureFE55AAFloorReceiveClientDataCallBack {
    void onReceive(String frameHex);
}

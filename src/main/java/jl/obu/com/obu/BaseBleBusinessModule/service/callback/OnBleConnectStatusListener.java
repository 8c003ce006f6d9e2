/*
 * One callback that carries the connection state as a boolean.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.callback;

/**
 * 蓝牙连接状态监听
 */
public interface OnBleConnectStatusListener {
    void BleConnectStatus(boolean status);
}

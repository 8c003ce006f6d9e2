/*
 * Receives connect, disconnect and failure events, with failures arriving as a BleException object
 * rather than thrown.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.callback;

import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;

/**
 * 连接结果回调
 */
public interface ConnectResultCallBack {
    void onBleConnected();

    void onBleDisConnected();

    void onException(BleException exception);
}

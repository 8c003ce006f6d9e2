/*
 * Implemented by the app to receive each complete Pure50 reply, or a parse error, together with
 * the Pure50 sender to reply through.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50ProtocolSender;

/**
 * 收到客户端完整数据或出错时的回调
 */
public interface OnPure50FloorReceiveClientDataCallBack {
    void onReceive(Pure50DataBean dataBean, Pure50ProtocolSender sender);

    void onException(ErrorMessager errorMessager, Pure50ProtocolSender sender);
}

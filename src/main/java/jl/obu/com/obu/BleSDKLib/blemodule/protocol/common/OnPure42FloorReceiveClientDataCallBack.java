/*
 * Implemented by the app to receive each complete Pure42 reply, or a parse error, together with
 * the Pure42 sender to reply through.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42ProtocolSender;

/**
 * 收到客户端完整数据或出错时的回调
 */
public interface OnPure42FloorReceiveClientDataCallBack {
    void onReceive(Pure42DataBean dataBean, Pure42ProtocolSender sender);

    void onException(ErrorMessager errorMessager, Pure42ProtocolSender sender);
}

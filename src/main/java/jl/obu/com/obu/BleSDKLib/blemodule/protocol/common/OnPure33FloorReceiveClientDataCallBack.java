/*
 * Implemented by the app to receive each complete Pure33 reply, or a parse error, together with
 * the Pure33 sender to reply through.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolSender;

/**
 * 收到客户端完整数据或出错时的回调
 */
public interface OnPure33FloorReceiveClientDataCallBack {
    void onReceive(Pure33DataBean dataBean, Pure33ProtocolSender sender);

    void onException(ErrorMessager errorMessager, Pure33ProtocolSender sender);
}

/*
 * Implemented by the app to receive each complete Shanxi50 reply, or a parse error, together with
 * the Shanxi50 sender it can reply through.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50ProtocolSender;

/**
 * 收到客户端完整数据或出错时的回调
 */
public interface OnPureShanxi50FloorReceiveClientDataCallBack {
    void onReceive(PureShanxi50DataBean dataBean, PureShanxi50ProtocolSender sender);

    void onException(ErrorMessager errorMessager, PureShanxi50ProtocolSender sender);
}

/*
 * Implemented by the app to receive each complete 9F reply, or a parse error, together with the 9F
 * sender to reply through.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FDataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FProtocolSender;

/**
 * 收到客户端完整数据或出错时的回调
 */
public interface OnPure9FFloorReceiveClientDataCallBack {
    void onReceive(Pro9FDataBean dataBean, Pro9FProtocolSender sender);

    void onException(ErrorMessager errorMessager, Pro9FProtocolSender sender);
}

/*
 * Implemented by the app to receive each complete JiangXi33 reply, or a parse error, together with
 * the JiangXi33 sender it can reply through.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33ProtocolSender;

/**
 * 收到客户端完整数据或出错时的回调
 */
public interface OnPureJiangXi33FloorReceiveClientDataCallBack {
    void onReceive(PureJiangXi33DataBean dataBean, PureJiangXi33ProtocolSender sender);

    void onException(ErrorMessager errorMessager, PureJiangXi33ProtocolSender sender);
}

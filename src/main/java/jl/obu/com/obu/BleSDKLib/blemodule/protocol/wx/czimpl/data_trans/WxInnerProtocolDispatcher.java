/*
 * Routes the payload carried inside a WeChat frame to the dispatcher for its inner protocol,
 * chosen by the payload's leading characters, which are matched case-sensitively. A payload
 * starting with "33" goes to the JiangXi 33 dispatcher when Constant.PROTOCOL_AREA is 1340 and to
 * the plain 33 dispatcher otherwise. One starting with "9F" goes to the 9F dispatcher, and
 * anything else is dropped.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.areaConstant.Constant;

/**
 * 处理嵌套协议的问题
 */
public class WxInnerProtocolDispatcher implements IProtocolDispatcher {

    private static final WxInnerProtocolDispatcher ourInstance = new WxInnerProtocolDispatcher();

    public static WxInnerProtocolDispatcher getInstance() {
        return ourInstance;
    }

    private WxInnerProtocolDispatcher() {
    }

    private boolean isMyTaskRunningNow = false;

    @Override
    public void dispatch(String receiveFrameData) {

        isMyTaskRunningNow =true ;//开始任务

        if (receiveFrameData.startsWith("33")) {
            if( Constant.PROTOCOL_AREA ==1340) {
                PureJiangXi33ProtocolDispatcher.getInstance().dispatch(receiveFrameData);
            } else {
                Pure33ProtocolDispatcher.getInstance().dispatch(receiveFrameData);
            }
        } else if (receiveFrameData.startsWith("9F")) {
            Pro9FProtocolDispatcher.getInstance().dispatch(receiveFrameData);
        }
        // The busy flag is true only while the synchronous dispatch call above runs.
        isMyTaskRunningNow =false ;//结束任务

    }

    @Override
    public boolean isMyTaskRuningNow() {
        return isMyTaskRunningNow;
    }


}

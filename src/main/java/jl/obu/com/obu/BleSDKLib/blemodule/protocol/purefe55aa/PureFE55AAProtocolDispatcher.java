/*
 * Keeps one dispatcher that passes each received hex string unchanged to the FE55AA callback
 * registered on JuLiBleServerSDK. It splits nothing, checks nothing and keeps no state between
 * calls. When no callback is registered, the data is dropped.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.purefe55aa;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureFE55AAFloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

/**
 * FE55AA协议分发器：把收到的数据原样交给注册的FE55AA回调
 */
public class PureFE55AAProtocolDispatcher implements IProtocolDispatcher {
    private static PureFE55AAProtocolDispatcher ourInstance;

    public static PureFE55AAProtocolDispatcher getInstance() {
        if (ourInstance == null) {
            synchronized (PureFE55AAProtocolDispatcher.class) {
                if (ourInstance == null) {
                    ourInstance = new PureFE55AAProtocolDispatcher();
                }
            }
        }
        return ourInstance;
    }

    private PureFE55AAProtocolDispatcher() {
    }

    @Override
    public void dispatch(String receiveFrameData) {
        // The callback is looked up on every dispatch, so registering or replacing it on the SDK
        // affects the very next packet.
        OnPureFE55AAFloorReceiveClientDataCallBack callBack = JuLiBleServerSDK.getInstance().getOnPureFE55AAFloorReceiveClientDataCallBack();
        if (callBack != null) {
            callBack.onReceive(receiveFrameData);
        }
    }

    //同步分发，不跨帧缓存
    @Override
    public boolean isMyTaskRuningNow() {
        return false;
    }
}

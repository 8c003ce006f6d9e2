package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

/**
 * 协议分发器：解析收到的数据帧
 */
public interface IProtocolDispatcher {
    //分发收到的十六进制数据
    void dispatch(String receiveFrameData);

    //当前是否正在解析数据
    boolean isMyTaskRuningNow();
}

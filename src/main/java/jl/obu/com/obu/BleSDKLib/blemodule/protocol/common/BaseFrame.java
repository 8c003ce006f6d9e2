package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

/**
 * 数据帧基类
 */
public abstract class BaseFrame {

    //拼装后的完整帧
    public abstract String getFrameTotalString();

    //帧是否有效
    public abstract boolean check();
}

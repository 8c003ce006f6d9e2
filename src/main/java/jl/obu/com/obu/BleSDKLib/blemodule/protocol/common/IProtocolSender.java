/*
 * Sends one frame that is already assembled as hex; each implementation decides how it reaches the
 * device.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

/**
 * 协议发送者：把一个数据帧发送出去
 */
public interface IProtocolSender {
    void send(String sendFrameData);
}

/*
 * Keeps one sender that forwards each frame hex string unchanged to BleChannelManager.send, which
 * passes it on to OutputDataSender. It adds no framing, splitting or serial number.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.purefe55aa;

import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolSender;

/**
 * FE55AA协议发送者：把数据帧经蓝牙通道原样发出
 */
public class PureFE55AAProtocolSender implements IProtocolSender {
    private static PureFE55AAProtocolSender ourInstance;

    public static PureFE55AAProtocolSender getInstance() {
        if (ourInstance == null) {
            synchronized (PureFE55AAProtocolSender.class) {
                if (ourInstance == null) {
                    ourInstance = new PureFE55AAProtocolSender();
                }
            }
        }
        return ourInstance;
    }

    private PureFE55AAProtocolSender() {
    }

    @Override
    public void send(String sendFrameData) {
        BleChannelManager.getInstance().send(sendFrameData);
    }
}

/*
 * Pairs a fixed packet header with a typed message body. Callers read the body through getMessage,
 * and any data beyond the header's declared length is attached later through setLeftTemp.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.FixHead;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;

/**
 * 一个微信协议帧：固定包头加消息体
 */
public class WxModel<T extends BaseMessage> {
    private final FixHead fixHead;
    private final T message;
    //超出包头声明长度的剩余数据
    private String leftTemp;

    public WxModel(FixHead fixHead, T message) {
        this.fixHead = fixHead;
        this.message = message;
    }

    public T getMessage() {
        return message;
    }

    public String getLeftTemp() {
        return leftTemp;
    }

    public void setLeftTemp(String leftTemp) {
        this.leftTemp = leftTemp;
    }
}

package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;

public class EmDeviceDataType extends BaseField {
    private static final byte type =0x00;
    public WxEm.EmDeviceDataType deviceDataType;

    public EmDeviceDataType(byte writeType, byte tag, int attribute, WxEm.EmDeviceDataType deviceDataType) {
        super(writeType, tag);
        this.attribute = attribute;
        this.deviceDataType = deviceDataType;
    }

    public EmDeviceDataType(WxEm.EmDeviceDataType deviceDataType) {
        this.deviceDataType = deviceDataType;
    }

    @Override
    public String toString() {
        // Attribute 0 always writes the key; any other attribute writes only value, "" by default,
        // when the enum is null.
        if(attribute==0) {
            if (deviceDataType == null) {
                // With no enum, only a byte count of value follows the key; the default empty
                // value gives 0.
                return key + ProtoBuffer.encodeVarint(Integer.toHexString(value.length() / 2));
            } else
                return key + deviceDataType.toString();
        }else{
            if (deviceDataType!=null)
                return key + deviceDataType.toString();
            else
                return value;
        }
    }
}

/*
 * Serializes the device data type enum field. A held enum's own toString output follows the key
 * whatever the attribute; without an enum, the attribute decides between a key with a length taken
 * from value and value alone.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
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
        // Enum write type and the send data request's type tag; attribute 0 always writes the
        // field.
        this(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.SEND_DATA_REQUEST_TAG.Type_TAG.getTag(), 0, deviceDataType);
    }

    @Override
    public String toString() {
        // Attribute 0 with no enum still writes the key, followed by value's byte count: with the
        // default empty value, toHexString passes "0" to the encoder.
        if(attribute==0) {
            if (deviceDataType == null) {
                return key + ProtoBuffer.encodeVarint(Integer.toHexString(value.length() / 2));
            } else
                return key + deviceDataType.toString();
        }else{
            // Any other attribute with no enum returns value without a key, so the default empty
            // value drops the field.
            if (deviceDataType!=null)
                return key + deviceDataType.toString();
            else
                return value;
        }
    }
}

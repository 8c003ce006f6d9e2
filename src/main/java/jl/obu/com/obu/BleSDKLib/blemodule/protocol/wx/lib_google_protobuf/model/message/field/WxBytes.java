/*
 * Serializes a length-delimited bytes field as the key, then a varint byte count, then the hex
 * value unchanged. With attribute 0 the field is always written, so an empty value yields the key
 * plus a zero length 00; any other attribute drops an empty value.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseField;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

public class WxBytes extends BaseField {
    public String value = "";
    public WxBytes(String value,int attribute,byte tag){
        super(Constants.PROTOCOL_WRITE_TYPE.BYTES_TYPE.getType(), tag);
        this.value = value;
        this.attribute = attribute;
    }

    public WxBytes(String value){
        this.value = value;
    }

    @Override
    public String toString(){
        if (attribute == 0){
            // The count is value.length() / 2 because two hex characters make one byte.
            // Integer.toHexString hands it to encodeVarint as hex, so 200 bytes become c8 and then
            // the two-byte varint C8 01, placed before the data.
            return key + ProtoBuffer.encodeVarint(Integer.toHexString(value.length() / 2)) + value;
        } else if (attribute == FUN_DECODE){
            if (!StringUtils.isEmpty(value)) {
                return key + ProtoBuffer.encodeVarint(Integer.toHexString(value.length() / 2)) + value;
            } else {
                return "";
            }

        } else {

            if (!StringUtils.isEmpty(value)) {
                return key + ProtoBuffer.encodeVarint(Integer.toHexString(value.length() / 2)) + value;
            } else {
                return "";
            }

        }
    }
}

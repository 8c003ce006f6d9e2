/*
 * Serializes a text field exactly as WxBytes does: the key, a varint byte count, then the value as
 * given. The value must therefore already be the text's bytes in hex rather than the text itself.
 * Attribute 0 always writes the field; other attributes drop an empty value.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseField;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

public class WxString extends BaseField {

    public String value = "";

    public WxString(String value,int attribute,byte tag){
        super(Constants.PROTOCOL_WRITE_TYPE.STRING_TYPE.getType(), tag);
        this.attribute = attribute;
        this.value = value;
    }

    public WxString(String value){
        this.value = value;
    }

    @Override
    public String toString(){
        if (attribute == 0){
            // Example: value "0A0B0C" is three bytes, so the output is key + 03 + 0A0B0C. An empty
            // value under attribute 0 gives key + 00.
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

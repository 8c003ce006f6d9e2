/*
 * Serializes an int32 field as its key followed by the value written as a protobuf varint. The
 * value is a hex string holding the number, not decimal text. With attribute 0 the field is always
 * written; any other attribute leaves the field out entirely when the value is empty.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseField;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

public class Int32 extends BaseField {

    public String value = "";

    public Int32(String value,int attribute,byte tag){
        super(Constants.PROTOCOL_WRITE_TYPE.INT32_TYPE.getType(), tag);
        this.attribute = attribute;
        this.value = value;
    }

    public Int32(String value){
        this.value = value;
    }

    @Override
    public String toString(){
        if (attribute == 0){
            // Example: value "96" parses as 150, which encodeVarint writes as the two bytes 96 01,
            // so the output is the key followed by 9601.
            return key + ProtoBuffer.encodeVarint(value);
        } else if (attribute == FUN_DECODE){
            if (!StringUtils.isEmpty(value)) {
                return key + ProtoBuffer.encodeVarint(value);
            } else {
                return "";
            }

        } else {
            if (!StringUtils.isEmpty(value)) {
                return key + ProtoBuffer.encodeVarint(value);
            } else {
                return "";
            }
        }
    }

}

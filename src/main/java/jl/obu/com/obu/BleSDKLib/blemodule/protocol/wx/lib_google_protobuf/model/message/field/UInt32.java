package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseField;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

/**
 * UInt32 field. With attribute 0 the value's hex digits are written as a varint, as Int32 does;
 * other attributes write the value as it is, so it must already be encoded hex.
 */
public class UInt32 extends BaseField {

    public String value = "";

    public UInt32(String value,int attribute,byte tag){
        super(Constants.PROTOCOL_WRITE_TYPE.UINT32_TYPE.getType(), tag);
        this.attribute = attribute;
        this.value = value;
    }

    public UInt32(String value){
        this.value = value;
    }

    @Override
    public String toString(){
        if (attribute == 0) {
            // the encode path writes the value as a varint, defaulting to "00"
            if (StringUtils.isEmpty(this.value)) {
                this.value = "00";
            }
            return key + ProtoBuffer.encodeVarint(this.value);
        } else if (attribute == FUN_DECODE) {
            // The decode and other paths write this.value as it is and drop the field when it is
            // empty.
            if (StringUtils.isEmpty(this.value)) {
                return "";
            } else {
                return key + this.value;
            }

        } else {
            if (StringUtils.isEmpty(this.value)) {
                return "";
            } else {
                return key + this.value;
            }

        }
    }


}

package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseField;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

/**
 * UInt32 field. Unlike Int32, nothing here varint-encodes, so whichever value is written must
 * already be encoded hex.
 */
public class UInt32 extends BaseField {

    public String value = "";

    public UInt32(String value,int fun,byte tag){
        super(Constants.PROTOCOL_WRITE_TYPE.UINT32_TYPE.getType(), tag);
        this.attribute = fun;
        this.value = value;
    }

    public UInt32(String value){
        this.value = value;
    }

    @Override
    public String toString(){
        if (attribute == 0) {
            // the encode path uses the value held by BaseField, defaulting to "00"
            if (StringUtils.isEmpty(super.value)) {
                super.value = "00";
            }
            return key + super.value;
        } else if (attribute == FUN_DECODE) {
            // The decode and other paths read this.value, not the BaseField value used above, and
            // drop the field when it is empty.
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

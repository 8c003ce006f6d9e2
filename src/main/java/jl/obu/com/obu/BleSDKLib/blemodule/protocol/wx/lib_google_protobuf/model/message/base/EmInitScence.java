/*
 * Serializes the init scene enum field. value is computed once in the constructor from the enum's
 * code and emitted after the key; attribute 0 forces the field out with a zero fallback, while
 * other attributes drop it when value is empty.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

public class EmInitScence extends BaseField {
    private static final byte type =0x00;
    public WxEm.EmInitScence initScence;

    public EmInitScence(byte writeType, byte tag, int attribute, WxEm.EmInitScence initScence) {
        super(writeType, tag);
        this.attribute = attribute;
        this.initScence = initScence;
        // With a null enum, value keeps its default empty string, which toString treats as
        // missing.
        if(initScence!=null){
            // The enum's code goes to the encoder as hex, so code 10 is passed as "a".
            value = ProtoBuffer.encodeVarint(Integer.toHexString(initScence.getCode()));
        }
    }

    public EmInitScence(WxEm.EmInitScence scence) {
        // Enum write type and the init response's scene tag; attribute 0 always writes the field.
        this(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.INIT_RESPONSE_TAG.InitScence_TAG.getTag(), 0, scence);
    }


    @Override
    public String toString() {
        if(attribute==0) {
            if (StringUtils.isEmpty(value)) {
                // The fallback is stored back into value, so it persists for later calls and the
                // key is written with a zero byte.
                value = "00";
            }

            return key + value;
        }else {
            if (StringUtils.isEmpty(value)) {
                // Returning an empty string leaves both key and value out of the assembled
                // message.
                return "";
            } else {
                return key + value;
            }
        }
    }
}

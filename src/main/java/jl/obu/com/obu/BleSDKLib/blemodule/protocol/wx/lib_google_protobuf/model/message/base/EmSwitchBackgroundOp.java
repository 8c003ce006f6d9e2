/*
 * Serializes the push switch-background operation enum field: a held enum is written as the key
 * plus the enum's toString output, whatever the attribute. Without an enum, attribute 0 writes the
 * key and value's byte count, while other attributes return value alone.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;

public class EmSwitchBackgroundOp extends BaseField {
    private static final byte type =0x00;
    public WxEm.EmSwitchBackgroundOp switchBackgroundOp;

    public EmSwitchBackgroundOp(byte writeType, byte tag, int attribute, WxEm.EmSwitchBackgroundOp switchBackgroundOp) {
        super(writeType, tag);
        this.attribute = attribute;
        this.switchBackgroundOp = switchBackgroundOp;
    }

    public EmSwitchBackgroundOp(WxEm.EmSwitchBackgroundOp switchBackgroundOp) {
        super(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(),Constants.PUSH_SWITCH_BACKGROUND_TAG.SwitchBackgroundOp_TAG.getTag());
        // Sets attribute 0, the field's default, so the key is written even with a null operation.
        this.attribute = 0;
        this.switchBackgroundOp = switchBackgroundOp;
    }

    @Override
    public String toString() {
        if(attribute==0) {
            if (switchBackgroundOp == null) {
                // With the default empty value this passes "0" to the encoder, so the key is
                // followed by the encoding of length 0.
                return key + ProtoBuffer.encodeVarint(Integer.toHexString(value.length() / 2));
            } else
                return key + switchBackgroundOp.toString();
        }else{
            // With no enum and a nonzero attribute no key is emitted, and the default empty value
            // makes the field disappear.
            if (switchBackgroundOp!=null)
                return key + switchBackgroundOp.toString();
            else
                return value;
        }
    }
}

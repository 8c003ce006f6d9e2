/*
 * Serializes the push switch-view operation enum field: a held enum follows the key, and without
 * one, attribute 0 writes the key plus value's byte count while any other attribute returns value
 * alone.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;

public class EmSwitchViewOp extends BaseField {
    private static final byte type =0x00;
    public WxEm.EmSwitchViewOp switchViewOp;

    public EmSwitchViewOp(byte writeType, byte tag, int attribute, WxEm.EmSwitchViewOp switchViewOp) {
        super(writeType, tag);
        this.attribute = attribute;
        this.switchViewOp = switchViewOp;
    }

    public EmSwitchViewOp(WxEm.EmSwitchViewOp switchViewOp) {
        // Attribute is left at its default 0, so toString always emits the key.
        super(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(),Constants.PUSH_SWITCH_VIEW_TAG.SwitchViewOp_TAG.getTag());
        this.switchViewOp = switchViewOp;
    }

    @Override
    public String toString() {
        if(attribute==0) {
            if (switchViewOp == null) {
                // value.length()/2 counts the bytes of the hex value: a 4-character value gives 2,
                // the default empty one gives 0.
                return key + ProtoBuffer.encodeVarint(Integer.toHexString(value.length() / 2));
            } else
                return key + switchViewOp.toString();
        }else{
            if (switchViewOp!=null)
                return key + switchViewOp.toString();
            else
                return value;
        }
    }
}

/*
 * Serializes the view id enum of the push switch-view message, sharing that message's tag
 * constants with the switch-view operation field.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;

public class EmViewId extends BaseField {
    private static final byte type =0x00;
    public WxEm.EmViewId viewId;

    public EmViewId(byte writeType, byte tag, int attribute, WxEm.EmViewId viewId) {
        super(writeType, tag);
        this.attribute = attribute;
        this.viewId = viewId;
    }

    public EmViewId(WxEm.EmViewId viewId) {
        // Uses the ViewId tag and the enum write type; attribute stays 0, so toString always emits
        // the key.
        super(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(),Constants.PUSH_SWITCH_VIEW_TAG.ViewId_TAG.getTag());
        this.viewId = viewId;
    }

    @Override
    public String toString() {
        if(attribute==0) {
            if (viewId == null) {
                // No enum at attribute 0 gives the key plus the varint of value's byte count, "0"
                // for the default empty value.
                return key + ProtoBuffer.encodeVarint(Integer.toHexString(value.length() / 2));
            } else
                return key + viewId.toString();
        }else
        {
            // Other attributes with no enum return value alone, without the key.
            if(viewId !=null)
            return key + viewId.toString();
            else
                return value;
        }
    }
}

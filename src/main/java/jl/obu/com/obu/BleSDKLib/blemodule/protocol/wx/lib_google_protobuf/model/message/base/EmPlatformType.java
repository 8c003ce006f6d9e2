/*
 * Serializes the platform type enum field. value is computed once in the constructor from the
 * enum's code and later emitted after the key; attribute 0 forces the field out with a zero
 * fallback, while other attributes drop it when value is empty.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

public class EmPlatformType extends BaseField {
    private static final byte type =0x00;
    public WxEm.EmPlatformType platformType;

    public EmPlatformType(byte writeType, byte tag, int attribute, WxEm.EmPlatformType platformType) {
        super(writeType, tag);
        this.attribute = attribute;
        this.platformType = platformType;
        // A null enum leaves value as its default empty string, which toString handles as absent.
        if(platformType!=null){
            // The code is converted to hex before encoding: code 2 is passed as "2", code 16 as
            // "10".
            value = ProtoBuffer.encodeVarint(Integer.toHexString(platformType.getCode()));
        }
    }

    /**
     * Enum write type and the init response's platform type tag; attribute 0 always writes the
     * field.
     */
    public EmPlatformType(WxEm.EmPlatformType type) {
        this(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.INIT_RESPONSE_TAG.PlatformType_TAG.getTag(), 0, type);
    }


    @Override
    public String toString() {
        if(attribute==0) {
            if (StringUtils.isEmpty(value)) {
                // Written back into value, so later calls reuse "00" and attribute 0 never omits
                // the key.
                value = "00";
            }

            return key + value;
        }else {
            if (StringUtils.isEmpty(value)) {
                // Nonzero attribute with empty value returns nothing at all, not even the key.
                return "";
            } else {
                return key + value;
            }
        }
    }
}

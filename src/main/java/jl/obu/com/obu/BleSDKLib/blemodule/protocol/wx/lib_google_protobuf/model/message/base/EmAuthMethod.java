/*
 * Serializes the auth method enum field from the encrypt code of the held WxEm value; toString
 * does not read the attribute.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

/**
 * authMethod must be non-null when serialized; the one-argument constructor uses the auth request's
 * auth method tag.
 */
public class EmAuthMethod extends BaseField {
    private static final byte type =0x00;

    public WxEm.EmAuthMethod authMethod;

    public EmAuthMethod(byte writeType, byte tag, int attribute,WxEm.EmAuthMethod authMethod) {
        super(writeType,tag);
        this.attribute = attribute;
        this.authMethod =authMethod;
    }

    public EmAuthMethod(WxEm.EmAuthMethod authMethod) {
        // Enum write type and the auth request's auth method tag, with attribute 0.
        this(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.AUTH_REQUEST_TAG.AuthMethod_TAG.getTag(), 0, authMethod);
    }

    @Override
    public String toString() {
        int encrypt =  authMethod.getEncrypt();

        // value is overwritten on every call, so anything set beforehand is lost; the hex string
        // comes from CodeTool.
        value = CodeTool.IntToHexString(encrypt);

        // Empty hex yields an empty string with no key, so the field is left out; otherwise the
        // key precedes the varint-encoded hex.
        return  StringUtils.isEmpty(value)?value:key+ ProtoBuffer.encodeVarint(value);   //组装后的完整消息;
    }
}

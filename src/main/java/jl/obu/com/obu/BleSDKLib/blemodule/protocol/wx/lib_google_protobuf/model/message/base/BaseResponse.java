/*
 * Emits a response message whose body is the serialized error code followed by the serialized
 * error message, both supplied at construction and read back through the getters. toString builds
 * each part's hex twice, then prefixes the key and the body's byte count.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.Int32;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxString;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;

public class BaseResponse extends BaseMessage {
    private Int32 errCode;
    private WxString errMsg;

    /**
     * errCode and errMsg must be non-null by the time toString runs, since it calls toString on
     * both.
     */
    public BaseResponse(Int32 errCode, WxString errMsg, int attribute, byte tag) {
        super(tag);
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.attribute = attribute;
    }

    @Override
    protected void initRequired() {

    }

    @Override
    protected void initOptional() {

    }

    public Int32 getErrCode() {
        return errCode;
    }

    public WxString getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {

        // The body length is the combined hex length halved: if the two parts total 10 hex
        // characters, encodeVarint receives "5".
        return key +ProtoBuffer.encodeVarint(Integer.toHexString((errCode.toString() + errMsg.toString()).length() / 2))+ errCode.toString() + errMsg.toString();     //组装后的完整消息
    }
}

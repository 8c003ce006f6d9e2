/*
 * Assembles the models for the WeChat device exchange: authentication and init requests and
 * responses, pushes of received data, and send-data requests. Each method wraps its inputs in
 * typed field objects with fixed tags and attributes. It then hands them to the matching
 * WxProtocolBuffer factory and returns the WxModel that factory builds.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.frame_hand;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.WxModel;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.PushRecvData;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BasePush;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmAuthMethod;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmDeviceDataType;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.Int32;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.UInt32;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxBytes;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxString;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.WxProtocolBuffer;

/**
 * Builds the protobuf models for the WeChat exchange. In the field constructors, the last byte is
 * the field tag, the slot the Constants TAG values fill. The number before it is the attribute
 * (0 always writes the field, any other value drops it when empty); createPushRecvData passes a
 * PROTOCOL_WRITE_TYPE value in that slot.
 */
public class WxBodyCreateFactory {

    /**
     * The error code uses attribute 0, so it is always written. The message uses attribute 1 and
     * is dropped when empty. The session key is an empty byte field with attribute 0, so it is
     * still written, under tag 2.
     */
    public static WxModel createAuthResponse(String eCode, String eMsg) {
        Int32 errorCode = new Int32(eCode, 0, (byte) 1);
        WxString errorMessage = new WxString(eMsg, 1, (byte) 2);

        BaseResponse baseResponse = new BaseResponse(errorCode, errorMessage, 0, (byte) 1);
        //创建一个字节数组
        WxBytes aesSessionKey = new WxBytes("", 0, (byte) 2);
        return WxProtocolBuffer.createResponseAuth(baseResponse, aesSessionKey);
    }

    /**
     * The message field is empty with attribute 1, so only the error code goes into the base
     * response. The nine trailing nulls leave the remaining init-response fields unset.
     */
    public static WxModel createInitResponse(String eCode, String userHigh, String userLow) {
        Int32 errorCode = new Int32(eCode, 0, (byte) 1);
        WxString errorMessage = new WxString("", 1, (byte) 2);

        BaseResponse baseResponse = new BaseResponse(errorCode, errorMessage, 0, Constants.INIT_RESPONSE_TAG.BaseResponse_TAG.getTag());
        UInt32 userIdHigh = new UInt32(userHigh, 0, Constants.INIT_RESPONSE_TAG.UserIdHigh_TAG.getTag());
        UInt32 userIdLow = new UInt32(userLow, 0, Constants.INIT_RESPONSE_TAG.UserIdLow_TAG.getTag());

        return WxProtocolBuffer.createInitResponse(baseResponse, userIdHigh, userIdLow, null, null, null, null, null, null, null, null, null);
    }

    /**
     * body becomes the data field, written with the bytes write type under the Data tag. type is
     * passed to the model as the device data type.
     */
    public static WxModel<PushRecvData> createPushRecvData(String body, WxEm.EmDeviceDataType type) {
        BasePush basePush = new BasePush(1, Constants.PUSH_RECV_DATA_TAG.BasePush_TAG.getTag());
        //创建一个字节数组

        WxBytes data = new WxBytes(body, Constants.PROTOCOL_WRITE_TYPE.BYTES_TYPE.getType(), Constants.PUSH_RECV_DATA_TAG.Data_TAG.getTag());

        return WxProtocolBuffer.createPushRecvData(basePush, data, type);
    }

    /**
     * Uses the short field constructors, so the attributes and tags come from those constructors'
     * defaults and are not set here.
     */
    public static WxModel createAuthRequest(String protoVersion, String authProto, EmAuthMethod emAuthMethod, String mac) {

        BaseRequest baseRequest = new BaseRequest();

        Int32 ProtoVersion = new Int32(protoVersion);
        Int32 AuthProto = new Int32(authProto);
        WxBytes MacAddress = new WxBytes(mac);

        return WxProtocolBuffer.createRequestAuth(baseRequest, ProtoVersion, AuthProto, emAuthMethod, MacAddress);
    }

    public static WxModel createInitRequest() {
        // respFieldFilter is empty with attribute 1, so it is dropped. The challenge is a fixed
        // hex constant written under tag 3.
        BaseRequest baseRequest = new BaseRequest(0, (byte) 1);
        WxBytes respFieldFilter = new WxBytes("", 1, (byte) 2);
        WxBytes challenge = new WxBytes("43563432", 1, (byte) 3);
        return WxProtocolBuffer.createInitRequest(baseRequest, respFieldFilter, challenge);
    }

    /**
     * Uses the same short constructors as createAuthRequest. data is the hex payload placed in the
     * bytes field.
     */
    public static WxModel createSendDataRequest(String data, EmDeviceDataType type) {
        BaseRequest baseRequest = new BaseRequest();
        WxBytes wxBytesData = new WxBytes(data);
        return WxProtocolBuffer.createSendDataRequest(baseRequest, wxBytesData, type);
    }

}

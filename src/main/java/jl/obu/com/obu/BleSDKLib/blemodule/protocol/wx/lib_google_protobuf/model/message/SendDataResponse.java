/*
 * Models the data-send reply. It has a required base response given to the constructor and an
 * optional byte payload that initOptional creates empty. setData replaces that payload object, so
 * a replacement carries its own wire settings rather than those set in initOptional. The
 * constructor does not call initRequired, which is what sets the base response's embedded-message
 * wire type.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxBytes;

/**
 * 类描述：发送数据应答的 请求消息
 */

public class SendDataResponse extends BaseMessage {

    private BaseResponse baseResponse;//发送数据应答的基本数据
    private WxBytes data; //向微信云端发送的数据包


    public SendDataResponse(@NonNull BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
        this.initOptional();
    }

    /*===================================================================================
                                        内容定义和初始化
    ===================================================================================*/

    /**
     * Data内容
     * @param data 数据
     */
    public void setData(WxBytes data) {
        // Replaces the object made by initOptional. Passing null makes toString throw a
        // NullPointerException.
        this.data = data;
    }

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    public WxBytes getData() {
        return data;
    }


    @Override
    protected void initRequired() {
        baseResponse.setParam(0, Constants.PROTOCOL_WRITE_TYPE.EMBEDDED_MESSAGES_TYPE.getType(), Constants.SEND_DATA_RESPONSE_TAG.Data_TAG.getTag());
    }

    @Override
    protected void initOptional() {
        // The payload starts with an empty string value and flag 1, the pattern used for optional
        // fields.
        data = new WxBytes("", 1, Constants.SEND_DATA_RESPONSE_TAG.Data_TAG.getTag());
    }

    @Override
    public String toString() {
        // Output is the base response followed by the payload, which is always present because of
        // the default created in initOptional.
        return baseResponse.toString() + data.toString();
    }
}

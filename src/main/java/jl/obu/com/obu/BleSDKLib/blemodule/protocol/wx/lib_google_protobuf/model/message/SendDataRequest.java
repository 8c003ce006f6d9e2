/*
 * Models the request carrying data from the app to the device. It has a required base request and
 * byte payload, plus an encoding type that may be null. Unlike the other messages here, the
 * constructor runs initRequired and then initOptional itself, so every present field gets its wire
 * type and tag at once. The optional type is supplied from outside rather than created here, and
 * toString leaves it out when it is null.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message;

import android.util.Log;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.Nullable;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmDeviceDataType;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxBytes;

public class SendDataRequest extends BaseMessage {

    private static final String TAG = "SendDataRequest";
    private BaseRequest baseRequest;//发送数据请求的基本数据

    private WxBytes data; //APP发送给设备的数据

    private EmDeviceDataType type; //APP发送给设备的数据的编码方式


    /**
     * The base request and data must not be null, because initRequired calls setParam on both
     * straight away. The type may be null.
     */
    public SendDataRequest(@NonNull BaseRequest baseRequest, @NonNull WxBytes data, @Nullable EmDeviceDataType type) {
        this.baseRequest = baseRequest;
        this.data = data;
        this.type = type;
        this.initRequired();
        this.initOptional();
    }


    /**************** 内容定义和初始化 *****************/


    //数据编码方式
    public void setType(EmDeviceDataType type) {
        // Replaces the field object outright. initOptional is not rerun, so a new object keeps
        // whatever wire settings it came with.
        this.type = type;
    }

    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

    public WxBytes getData() {
        return data;
    }

    public EmDeviceDataType getType() {
        return type;
    }
    /************************************************/

    @Override
    protected void initRequired() {
        baseRequest.setParam(0, Constants.PROTOCOL_WRITE_TYPE.EMBEDDED_MESSAGES_TYPE.getType(), Constants.SEND_DATA_REQUEST_TAG.BaseRequest_TAG.getTag());
        data.setParam(0, Constants.PROTOCOL_WRITE_TYPE.BYTES_TYPE.getType(), Constants.SEND_DATA_REQUEST_TAG.Data_TAG.getTag());

    }

    @Override
    protected void initOptional() {
        // A null type means the field is absent: tagging is skipped here, and toString later omits
        // it.
        if (type == null) {
            return;
        }
        // Flag 1 marks the type as optional, matching the 1 used when the other messages create
        // their optional fields.
        type.setParam(1, Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.SEND_DATA_REQUEST_TAG.Type_TAG.getTag());

    }

    @Override
    public String toString() {
        // Logs every call at error level with all three field values before building the string.
        Log.e(TAG, "toString: baseRequest = " + baseRequest + ",data = " + data + ",type = " + type);
        if (type == null) {
            return baseRequest.toString() + data.toString();
        } else {
            return baseRequest.toString() + data.toString() + type.toString();
        }

    }
}

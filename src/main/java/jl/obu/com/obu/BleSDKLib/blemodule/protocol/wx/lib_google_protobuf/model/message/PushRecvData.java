/*
 * Holds data the device pushes to the phone app. It has a required base push and byte payload,
 * both given to the constructor. It also has an optional encoding-type enum that initOptional
 * creates empty. setType fills that enum in place, relying on the constructor having run
 * initOptional, while initRequired, which the constructor does not call, tags the two required
 * fields.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BasePush;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmDeviceDataType;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxBytes;

/**
 * 类描述：设备主动推送给微信app的数据
 */
public class PushRecvData extends BaseMessage {
    private BasePush basePush;//微信手机APP推送给设备的基本数据
    private WxBytes data; //设备推送给微信APP的数据
    private EmDeviceDataType type; //数据编码方式

    /**
     * @param basePush      基本数据
     * @param data          数据
     */
    public PushRecvData(@NonNull BasePush basePush, @NonNull WxBytes data) {
        this.basePush = basePush;
        this.data = data;
        this.initOptional();
    }

    /**
     * 数据编码方式
     *
     * @param type 数据编码方式
     */
    public void setType(WxEm.EmDeviceDataType type) {
        // Writes into the wrapper built by initOptional instead of replacing it, so the wire type
        // and tag set there are kept.
        this.type.deviceDataType = type;
    }

    public BasePush getBasePush() {
        return basePush;
    }

    public WxBytes getData() {
        return data;
    }

    public EmDeviceDataType getType() {
        return type;
    }

    @Override
    protected void initRequired() {
        basePush.setParam(0, Constants.PROTOCOL_WRITE_TYPE.EMBEDDED_MESSAGES_TYPE.getType(), Constants.PUSH_RECV_DATA_TAG.BasePush_TAG.getTag());
        // The payload is tagged as a bytes field with flag 0, the value used for required fields.
        data.setParam(0, Constants.PROTOCOL_WRITE_TYPE.BYTES_TYPE.getType(), Constants.PUSH_RECV_DATA_TAG.Data_TAG.getTag());
    }

    @Override
    protected void initOptional() {
        // Starts with a null enum and flag 1. Calling this again drops any type set through
        // setType.
        type = new EmDeviceDataType(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.PUSH_RECV_DATA_TAG.Type_TAG.getTag(), 1, null);
    }

    @Override
    public String toString() {
        return basePush.toString() + data.toString() + type.toString();
    }

}

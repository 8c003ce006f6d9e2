/*
 * Models the phone app's init reply to the device as a set of typed protobuf-style fields. The
 * three required fields are passed in, and the ten optional ones are created empty by initOptional
 * from the constructor. The setters write into those existing field objects rather than replacing
 * them, so initOptional must have run before any setter is called. initRequired stamps the wire
 * type and tag onto the required fields, but the constructor does not call it. toString joins
 * every field's text, required fields first.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmInitScence;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmPlatformType;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.Int32;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.UInt32;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxString;

/**
 * 类描述：微信手机APP响应设备的pb协议 请求消息
 */

public class InitResponse extends BaseMessage {
    private BaseResponse baseResponse;//微信手机APP向设备初始化应答的基本数据
    /**
     * The user ID arrives as two 32-bit halves, so the full ID is high shifted left 32 bits OR
     * low; for example, high 1 and low 2 give 4294967298.
     */
    private UInt32 userIdHigh;//微信用户ID的高32位
    private UInt32 userIdLow;//微信用户ID的低32位
    private UInt32 challeangeAnswer;//最近一次认证挑战包中的挑战答案
    private EmInitScence initScence;//微信手机APP向设备初始化的场景信息
    private UInt32 autoSyncMaxDurationSecond;//微信手机APP同意设备自动同步的最大时间长度
    private WxString userNickName;//用户微信昵称
    private EmPlatformType platformType;//手机平台类型
    private WxString model;//用户手机的设备型号
    private WxString os;//用户手机OS版本
    private Int32 time;//用户手机UTC时间
    private Int32 timeZone;//设备时区
    private WxString timeString;//用户手机时间（格式yyyy-MM-dd hh:mm:ss）

    /**
     * Keeps the three required objects as given and builds the optional ones. The required fields
     * get their wire type and tag only when initRequired runs, which this constructor does not
     * call.
     */
    public InitResponse(@NonNull BaseResponse baseResponse, @NonNull UInt32 userIdHigh, @NonNull UInt32 userIdLow) {
        this.baseResponse = baseResponse;
        this.userIdHigh = userIdHigh;
        this.userIdLow = userIdLow;
        this.initOptional();
    }

    /************************************ 内容定义和初始化 ****************************************/
    /**
     * 设置最近一次认证挑战包中的挑战答案
     * @param challeangeAnswer 挑战答案
     */
    public void setChalleangeAnswer(String challeangeAnswer) {
        // Writes into the UInt32 object built by initOptional. The value is stored as the given
        // String, and this setter does no parsing or range check.
        this.challeangeAnswer.value = challeangeAnswer;
    }

    /**
     * 设置微信手机APP向设备初始化的场景信息
     * @param initScence 设置初始化场景信息
     */
    public void setInitScence(WxEm.EmInitScence initScence) {
        // Fills the enum inside the wrapper that initOptional created with a null value. Until
        // this is called, that wrapper keeps null.
        this.initScence.initScence = initScence;
    }

    /**
     * 设置微信手机APP同意设备最多自动同步相对UTC的最大时间长度（s）
     * @param autoSyncMaxDurationSecond 设置同步信息
     */
    public void setAutoSyncMaxDurationSecond(String autoSyncMaxDurationSecond) {
        // Same in-place pattern as the other setters: the String is stored unchanged in the field
        // made by initOptional.
        this.autoSyncMaxDurationSecond.value = autoSyncMaxDurationSecond;
    }

    /**
     * 设置用户微信昵称
     * @param userNickName 用户微信昵称
     */
    public void setUserNickName(String userNickName) {
        this.userNickName.value = userNickName;
    }

    /**
     * 设置手机平台类型
     * @param platformType 手机平台类型
     */
    public void setPlatformType(WxEm.EmPlatformType platformType) {
        this.platformType.platformType = platformType;
    }

    /**
     * 设置用户手机的设备型号
     * @param model 用户手机的设备型号
     */
    public void setModel(String model) {
        this.model.value = model;
    }

    /**
     * 设置用户手机OS版本
     * @param os 手机OS版本
     */
    public void setOs(String os) {
        this.os.value = os;
    }

    /**
     * 设置手机UTC时间（s）
     * @param time 手机UTC时间（s）
     */
    public void setTime(String time) {
        // Time and time zone are signed Int32 fields, unlike the UInt32 ones, so a zone such as -5
        // fits their type. The String is still stored unparsed.
        this.time.value = time;
    }

    /**
     * 设置时区（小时）
     * @param timeZone 时区（小时）
     */
    public void setTimeZone(String timeZone) {
        this.timeZone.value = timeZone;
    }

    /**
     * 设置手机时间（格式yyyy-MM-dd hh:mm:ss）
     * @param timeString 手机时间（格式yyyy-MM-dd hh:mm:ss）
     */
    public void setTimeString(String timeString) {
        this.timeString.value = timeString;
    }

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    public UInt32 getUserIdHigh() {
        return userIdHigh;
    }

    public UInt32 getUserIdLow() {
        return userIdLow;
    }

    public UInt32 getChalleangeAnswer() {
        return challeangeAnswer;
    }

    public EmInitScence getInitScence() {
        return initScence;
    }

    public UInt32 getAutoSyncMaxDurationSecond() {
        return autoSyncMaxDurationSecond;
    }

    public WxString getUserNickName() {
        return userNickName;
    }

    public EmPlatformType getPlatformType() {
        return platformType;
    }

    public WxString getModel() {
        return model;
    }

    public WxString getOs() {
        return os;
    }

    public Int32 getTime() {
        return time;
    }

    public Int32 getTimeZone() {
        return timeZone;
    }

    public WxString getTimeString() {
        return timeString;
    }
    /***********************************************************************************************/

    @Override
    protected void initRequired() {
        // Sets the wire type and tag on each required field, with 0 as the first argument.
        // Optional fields are instead built with 1. The base response is written as an embedded
        // message and the two ID halves as uint32.
        baseResponse.setParam(0, Constants.PROTOCOL_WRITE_TYPE.EMBEDDED_MESSAGES_TYPE.getType(), Constants.INIT_RESPONSE_TAG.BaseResponse_TAG.getTag());
        userIdHigh.setParam(0, Constants.PROTOCOL_WRITE_TYPE.UINT32_TYPE.getType(), Constants.INIT_RESPONSE_TAG.UserIdHigh_TAG.getTag());
        userIdLow.setParam(0, Constants.PROTOCOL_WRITE_TYPE.UINT32_TYPE.getType(), Constants.INIT_RESPONSE_TAG.UserIdLow_TAG.getTag());
    }

    @Override
    protected void initOptional() {
        // Each optional field starts with an empty string value, flag 1 and its own tag. Each call
        // creates new objects, so running initOptional again discards anything set through the
        // setters.
        challeangeAnswer = new UInt32("", 1, Constants.INIT_RESPONSE_TAG.ChalleangeAnswer_TAG.getTag());
        // The enum wrappers take wire type first and tag second, which differs from the scalar
        // constructors' order. They start with a null enum value.
        initScence = new EmInitScence(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.INIT_RESPONSE_TAG.InitScence_TAG.getTag(), 1, null);
        autoSyncMaxDurationSecond = new UInt32("", 1, Constants.INIT_RESPONSE_TAG.AutoSyncMaxDurationSecond_TAG.getTag());
        userNickName = new WxString("", 1, Constants.INIT_RESPONSE_TAG.UserNickName_TAG.getTag());
        platformType = new EmPlatformType(Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.INIT_RESPONSE_TAG.PlatformType_TAG.getTag(), 1, null);
        model = new WxString("", 1, Constants.INIT_RESPONSE_TAG.Model_TAG.getTag());
        os = new WxString("", 1, Constants.INIT_RESPONSE_TAG.Os_TAG.getTag());
        time = new Int32("", 1, Constants.INIT_RESPONSE_TAG.Time_TAG.getTag());
        timeZone = new Int32("", 1, Constants.INIT_RESPONSE_TAG.TimeZone_TAG.getTag());
        timeString = new WxString("", 1, Constants.INIT_RESPONSE_TAG.TimeString_TAG.getTag());
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order. All optional fields are included even if
        // never set, because initOptional created each one.
        return baseResponse.toString() + userIdHigh.toString() + userIdLow.toString()
                + challeangeAnswer.toString() + initScence.toString() + autoSyncMaxDurationSecond.toString()
                + userNickName.toString() + platformType.toString() + model.toString() + os.toString()
                + time.toString() + timeZone.toString() + timeString.toString();
    }
}

/*
 * Carries the phone app's command for the device to switch the app to the background. It holds a
 * base push and an operation enum, both required and both passed in. With no optional fields,
 * initOptional is empty. The constructor calls neither init method, so both fields get their wire
 * type and tag only when initRequired runs.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BasePush;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmSwitchBackgroundOp;

/**
 * 类描述：微信手机APP推送给设备的切换微信到后台的指令包
 */

public class PushSwitchBackgroud extends BaseMessage {

    private BasePush basePush;//微信手机APP推送给设备的基本数据
    private EmSwitchBackgroundOp switchBackgroundOp;//切换微信到后台操作类型

    /**
     *
     * @param basePush   基本数据
     * @param switchBackgroundOp   切换微信到后台
     */
    public PushSwitchBackgroud(@NonNull BasePush basePush, @NonNull EmSwitchBackgroundOp switchBackgroundOp) {
        this.basePush = basePush;
        this.switchBackgroundOp = switchBackgroundOp;
    }

    public BasePush getBasePush() {
        return basePush;
    }

    public EmSwitchBackgroundOp getSwitchBackgroundOp() {
        return switchBackgroundOp;
    }


    @Override
    protected void initRequired() {
        basePush.setParam(0, Constants.PROTOCOL_WRITE_TYPE.EMBEDDED_MESSAGES_TYPE.getType(), Constants.PUSH_SWITCH_BACKGROUND_TAG.BasePush_TAG.getTag());
        // The operation is tagged as an enum field. Both fields use flag 0, like the required
        // fields in the other messages here.
        switchBackgroundOp.setParam(0, Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.PUSH_SWITCH_BACKGROUND_TAG.SwitchBackgroundOp_TAG.getTag());
    }

    @Override
    protected void initOptional() {

    }

    @Override
    public String toString() {
        // Output is the base push followed by the operation, with nothing added for optional
        // fields.
        return basePush.toString() + switchBackgroundOp.toString();
    }

}

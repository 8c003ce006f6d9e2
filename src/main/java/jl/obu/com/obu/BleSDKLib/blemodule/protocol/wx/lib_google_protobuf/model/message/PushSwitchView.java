/*
 * Carries the phone app's command to switch a view on the device. It holds a base push, an
 * operation enum and a view identifier enum, all required and all passed to the constructor. There
 * are no optional fields, so initOptional is empty. The constructor calls neither init method, so
 * wire types and tags are set only once initRequired runs.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BasePush;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmSwitchViewOp;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmViewId;

/**
 * 类描述：微信手机APP推送给设备的切换视图的指令包
 */

public class PushSwitchView extends BaseMessage {
    private BasePush basePush;//微信手机APP推送给设备的基本数据
    private EmSwitchViewOp switchViewOp;//切换视图操作类型
    /**
     * View identifier, given by the constructor and tagged as an enum field in initRequired.
     */
    private EmViewId viewId;

    /**
     *
     * @param basePush   基本数据
     * @param switchViewOp  切换视图操作类型
     * @param viewId  视图ID
     */
    public PushSwitchView(@NonNull BasePush basePush, @NonNull EmSwitchViewOp switchViewOp, @NonNull EmViewId viewId) {
        this.basePush = basePush;
        this.switchViewOp = switchViewOp;
        this.viewId = viewId;
    }

    public BasePush getBasePush() {
        return basePush;
    }

    public EmSwitchViewOp getSwitchViewOp() {
        return switchViewOp;
    }

    public EmViewId getViewId() {
        return viewId;
    }


    @Override
    protected void initRequired() {
        basePush.setParam(0, Constants.PROTOCOL_WRITE_TYPE.EMBEDDED_MESSAGES_TYPE.getType(), Constants.PUSH_SWITCH_VIEW_TAG.BasePush_TAG.getTag());
        switchViewOp.setParam(0, Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.PUSH_SWITCH_VIEW_TAG.SwitchViewOp_TAG.getTag());
        // The view ID gets flag 0, the same as the other two fields, so it counts as required.
        viewId.setParam(0, Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(), Constants.PUSH_SWITCH_VIEW_TAG.ViewId_TAG.getTag());
    }

    @Override
    protected void initOptional() {

    }

    @Override
    public String toString() {
        // Output order is base push, then operation, then view ID.
        return basePush.toString() + switchViewOp.toString() + viewId.toString();
    }
}

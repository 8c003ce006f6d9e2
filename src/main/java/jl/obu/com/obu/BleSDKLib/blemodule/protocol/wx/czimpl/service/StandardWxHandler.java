/*
 * Answers the device's side of the WeChat BLE exchange and wraps inner protocol frames for it.
 * Each public method picks a command id and builds a body through WxBodyCreateFactory. The private
 * send then wraps the body's message text into a WxFrame and passes the full frame hex to
 * WxProtocolSender. The class keeps no state, so separate instances behave identically.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.service;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx.BaseWxConfig;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx.BaseWxConfigTool;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.WxProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.frame_hand.WxBodyCreateFactory;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.frame_hand.WxFrame;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.WxModel;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.AuthRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.InitRequest;

/**
 * 微信协议处理者：应答设备的登录、初始化请求，把内层协议帧装进微信帧，经WxProtocolSender发出
 */
public class StandardWxHandler {

    public StandardWxHandler() {
    }

    //设备回答登录后，向设备请求初始化
    public void requestInit() {
        send(WxEm.EmCmdID.ECI_REQ_INIT, WxBodyCreateFactory.createInitRequest());
    }

    /**
     * 应答设备的登录请求。开启mac认证（默认开启）时，设备须以mac地址方式登录并带上mac地址，否则答"设备未登录"
     */
    public void authResponse(AuthRequest authRequest) {
        BaseWxConfig baseWxConfig = BaseWxConfigTool.getInstance().getBaseWxConfig();
        // With no config loaded, MAC authentication counts as on. The device must then log in with
        // EAM_macNoEncrypt and a non-null MAC address to pass.
        boolean isMacAuth = baseWxConfig == null || baseWxConfig.isIS_WX_MAC_AUTH();
        boolean isPass = !isMacAuth || (authRequest.getAuthMethod().authMethod == WxEm.EmAuthMethod.EAM_macNoEncrypt
                && authRequest.getMacAddress() != null);
        // A pass sends "0". A failure sends the EEC_needAuth code as lowercase hex with no leading
        // zeros.
        String errCode = isPass ? "0" : Integer.toHexString(WxEm.EmErrorCode.EEC_needAuth.getCode());
        send(WxEm.EmCmdID.ECI_RESP_AUTH, WxBodyCreateFactory.createAuthResponse(errCode, ""));
    }

    //应答设备的初始化请求
    public void initResponse(InitRequest initRequest) {
        // The reply does not depend on the request; the same three "0" fields go back every time.
        send(WxEm.EmCmdID.ECI_RESP_INIT, WxBodyCreateFactory.createInitResponse("0", "0", "0"));
    }

    //把内层协议帧推送给设备
    public void clientRequestSendData2Server(String frameInner) {
        // Sent with the data type EDDT_manufatureSvr.
        send(WxEm.EmCmdID.ECI_PUSH_RECV_DATA, WxBodyCreateFactory.createPushRecvData(frameInner, WxEm.EmDeviceDataType.EDDT_manufatureSvr));
    }

    //以设备发送数据请求的形式发出内层协议帧
    public void serverRequestSendData2Client(String frameInner) {
        send(WxEm.EmCmdID.ECI_REQ_SEND_DATA, WxBodyCreateFactory.createSendDataRequest(frameInner, null));
    }

    private void send(WxEm.EmCmdID cmdID, WxModel wxModel) {
        // The body travels as its message's toString text, labelled with the numeric command code.
        WxFrame wxFrame = new WxFrame(cmdID.getCode(), wxModel.getMessage().toString());
        WxProtocolSender.getInstance().send(wxFrame.getFrameTotalString());
    }
}

/*
 * Reassembles frames that arrive as hex-string fragments, parses each complete frame with
 * WxProtocolBuffer and acts on its message type. A fragment starting with fe01 restarts the buffer
 * in tempResult and sets the expected length. Any other fragment is appended, and handleResult
 * parses the frame once the buffered byte count equals that length. Handshake messages are
 * answered or continued through wxHandler, while data-bearing messages pass their hex payload to
 * WxInnerProtocolDispatcher. For an InitRequest, a one-shot BleWxWriteListener callback notifies
 * the WxStateListener callback after the reply has been written successfully.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans;

import android.util.Log;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.BleWxWriteListener;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.WxStateListener;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.service.StandardWxHandler;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.WxModel;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.ParseResult;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.AuthRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.AuthResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.InitRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.InitResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.PushRecvData;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.SendDataRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.SendDataResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxBytes;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.WxProtocolBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

/**
 * 接入微信协议--外部数据解析器
 * 功能：解析微信的数据格式
 */
public class WxProtocolDispatcher implements IProtocolDispatcher {

    private static final String TAG = "WxProtocolDispatcher";

    /**
     * Reassembly buffer for the frame in progress: the expected byte count from the head fragment,
     * the hex text received so far and the count of continuation fragments.
     */
    private TempResult tempResult;
    private String tempData = "";
    private StandardWxHandler wxHandler;
    private boolean isWxCheckSuccess;

    public WxProtocolDispatcher() {
        tempResult = new TempResult();
        tempResult.setProtocolName("微信");
        // The handler is looked up once, here, so every handshake reply from this instance goes
        // through the PureWx handler that the compatibility manager returns at construction.
        wxHandler = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(ProtocolType.PureWx).getWxHandler();
        this.isWxCheckSuccess = false;
        isMyTaskRunningNow = false;
    }

    /**
     * Set at the start of every dispatch call but cleared only in handleResult once a whole frame
     * has arrived, so it stays true across the calls that deliver a frame's fragments.
     */
    private boolean isMyTaskRunningNow = false;
    @Override
    public void dispatch(String receiveFrameData) {

        isMyTaskRunningNow =true ;//开始任务

        // Normalising to lowercase without spaces lets "FE 01 ..." match the fe01 test and keeps
        // the later arithmetic of two characters per byte exact.
        String dataHexStr = receiveFrameData.toLowerCase().replace(" ", "").trim();

        if (dataHexStr.startsWith("fe01")) { // 微信的数据帧
            // reset also zeroes the fragment counter, so a half-received earlier frame is
            // discarded.
            tempResult.reset();//只要发现fe01就认为开始新的协议包的解析
            // Hex characters 4 to 7 are the two bytes after fe01. handleResult compares this value
            // with the byte count of all buffered text, fe01 included, so the value is the length
            // of the whole frame.
            int nLength = CodeTool.hexStr2Num(dataHexStr.substring(4, 8));
            tempResult.setnLength(nLength);
            tempResult.setTempResult(dataHexStr);
            tempResult.print( dataHexStr);
            handleResult();

        } else { // 非具有Head的
            // A fragment without the fe01 head is taken as a continuation of the current frame.
            // The counter only feeds the log line, and print runs before the append, so it sees
            // the byte count from earlier fragments only.
            tempResult.setBagIndex(tempResult.getBagIndex() + 1);
            tempResult.print( dataHexStr);
            tempResult.setTempResult(tempResult.getTempResult() + dataHexStr);
            handleResult();
        }


    }

    @Override
    public boolean isMyTaskRuningNow() {
        return isMyTaskRunningNow;
    }

    private void handleResult(){
        Log.d("cz", "微信 handleResult: ");
        // Two hex characters make one byte. Example: with a length value of 20, a 16-byte head
        // fragment (32 characters) gives 16 and nothing happens; a 4-byte continuation brings the
        // text to 40 characters, which is 20 bytes, and the frame is parsed.
        if (tempResult.getnLength() == tempResult.getTempResult().length() / 2) { // 分包数据结束,进行结果解析
            // The flag is cleared before parsing, so it is false even when the frame turns out to
            // be unparseable and the method returns early.
            isMyTaskRunningNow = false ;
            LogUtil.d("微信协议层整包数据取完,完整数据帧为:" + tempResult.getTempResult());
            CZLocalLogPrinter.getInstance().writeLog("微信协议层整包数据取完,完整数据帧为:" + tempResult.getTempResult());

            //接收数据解析回调  WxProtocolBuffer
            ParseResult parse = WxProtocolBuffer.parse(tempResult.getTempResult());
            WxModel wxModel = parse.getWxModel();
            // The buffer is not reset here; the next fe01 fragment resets it.
            if (wxModel == null) { // 解析不出消息的帧只记录
                Log.e(TAG, "非法微信协议帧: " + tempResult.getTempResult());
                return;
            }

            // Each message type has one branch. AuthResponse leads to requestInit, and
            // InitResponse marks the handshake done. AuthRequest and InitRequest get replies
            // through wxHandler. The three data messages hand their payload to the inner
            // dispatcher.
            if( wxModel.getMessage() instanceof AuthResponse) //设备回答验证通过，由客户端向设备发送init交换信息
            {
                 onClientAuthResponse();
            }
            else if (wxModel.getMessage() instanceof InitResponse)
            { //设备回答init交换信息请求
                onClientInitResponse();
            }
            else if(wxModel.getMessage() instanceof PushRecvData)
            { //客户端主动上发的数据，交给内部协议解析
                onClientSendDataRequest(parse);
            }
            else if(wxModel.getMessage() instanceof SendDataResponse)
            { //客户端响应蓝牙设备的数据
                onClientRecvDataResponse(parse);
            }
            else if(wxModel.getMessage() instanceof AuthRequest)
            {
                onServerAuthRequest((AuthRequest) wxModel.getMessage());
            }
            else if( wxModel.getMessage() instanceof InitRequest)
            {//回应initRequest, 然后通知监听者
                // The state listener hears of the handshake only once the init response is written,
                // so the end of that write is not taken for the end of the next command's.
                WxStateListener.StateCallback stateCallback =WxStateListener.getInstance().getStateCallback();
                // The callback is registered before the reply is written, so the write's result
                // finds it. It replaces any callback already held, because BleWxWriteListener
                // keeps only one. stateCallback is read now, so a listener registered later is not
                // the one notified.
                BleWxWriteListener.getInstance().registBleWxWriteResultCallBack(new BleWxWriteListener.BleWxWriteResultCallBack() {
                    @Override
                    public void onSuccess() {
                        // Removing itself first means a later write does not trigger this callback
                        // again.
                        BleWxWriteListener.getInstance().unRegistBleWxWriteResultCallBack();
                        if(stateCallback != null){
                            stateCallback.onClientInitResponse();
                        }
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        // On failure the callback is only removed, and the state listener is not
                        // notified.
                        BleWxWriteListener.getInstance().unRegistBleWxWriteResultCallBack();
                    }
                });
                onServerInitRequest((InitRequest) wxModel.getMessage());
            }
            else if(wxModel.getMessage() instanceof SendDataRequest) //蓝牙设备主动上发的数据
            {
                onServerSendDataRequest(parse);
            }else{
                Log.e(TAG, "非法微信协议帧: " + tempResult.getTempResult());
            }
        }
    }


    /*************************************************************************************************************************/
    /*** 处理接收到的数据**/
    /*************************************************************************************************************************/

    //收到客户端主动上发的数据
    private void onClientSendDataRequest(ParseResult parse) {
        // Only a SUCCESS parse result forwards the payload. The cast relies on handleResult having
        // already checked the message type.
        Constants.PARSE_RESULT parseResult = parse.getParseResult();
        if (Constants.PARSE_RESULT.SUCCESS == parseResult) {

            PushRecvData pushRecvData = (PushRecvData) parse.getWxModel().getMessage();
            WxBytes data = pushRecvData.getData();
            Log.e(TAG, "onClientSendDataRequest: 收到客户端主动上发的数据 " + data.value);

            WxInnerProtocolDispatcher.getInstance().dispatch(data.value);
        } else {
            Log.e(TAG, "onClientSendDataRequest: 解析失败 " + parse.getParseResult().getDes());
        }

    }



    /**
     * Follows the same path for a SendDataResponse: on a SUCCESS parse, the carried hex payload
     * goes to WxInnerProtocolDispatcher.
     */
    private void onClientRecvDataResponse(ParseResult parse) {
        Constants.PARSE_RESULT parseResult = parse.getParseResult();
        if (Constants.PARSE_RESULT.SUCCESS == parseResult) {
            SendDataResponse sendDataResponse = (SendDataResponse) parse.getWxModel().getMessage();
            WxBytes data = sendDataResponse.getData();
            Log.e(TAG, "onClientSendDataRequest: 收到客户端响应蓝牙设备的数据 " + data.value);

            WxInnerProtocolDispatcher.getInstance().dispatch(data.value);
        } else {
            Log.e(TAG, "onClientSendDataRequest: 解析失败 " + parse.getParseResult().getDes());
        }
    }

    //执行微信主动校验请求到设备端收到设备回应，则认为微信连接成功
    private void onClientInitResponse() {
        isWxCheckSuccess = true; //微信握手成功
        LogUtil.e("onClientInitResponse");
    }

    /**
     * An AuthResponse from the device is followed by requestInit, so the client-side handshake
     * runs auth first and then init.
     */
    private void onClientAuthResponse() {
        wxHandler.requestInit();
    }



    private void onServerAuthRequest(AuthRequest authRequest) {
        wxHandler.authResponse(authRequest);
    }

    /**
     * Forwards data the device sends on its own, under the same SUCCESS-only rule as the other
     * data handlers.
     */
    private void onServerSendDataRequest(ParseResult parse) {
        final Constants.PARSE_RESULT parseResult = parse.getParseResult();
        if (Constants.PARSE_RESULT.SUCCESS == parseResult) {
            WxBytes data = ((SendDataRequest)parse.getWxModel().getMessage()).getData();
            Log.e(TAG, "onServerSendDataRequest: 收到蓝牙设备主动上发的数据 " + data.value);

            WxInnerProtocolDispatcher.getInstance().dispatch(data.value);
        } else {
            Log.e(TAG, "onServerSendDataRequest: 解析失败 " + parse.getParseResult().getDes());
        }
    }

    /**
     * Writes the init response. Its outcome reaches the BleWxWriteListener callback registered
     * just before this call in handleResult.
     */
    private void onServerInitRequest(InitRequest initRequest) {
        wxHandler.initResponse(initRequest);
    }
}

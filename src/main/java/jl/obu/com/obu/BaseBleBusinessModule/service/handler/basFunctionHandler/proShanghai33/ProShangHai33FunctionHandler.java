/*
 * Handles the same operations as the Pro33 handler, with the same status mapping: 0 for success,
 * -1 for failure, results delivered through ResultCallback. The framing of the outgoing data
 * differs. Reset commands get "00" appended to cmd before sending. Transfers send only the first
 * ADU, prefixed by its byte length, instead of a TLV of the whole list. Transfer replies go
 * through TransAnalysis with an extra argument of 4, and the success result is a one-element list
 * holding the analysed info. Handshake and device transfer are identical to Pro33, and ShanxiTest
 * and DsrcTrans are empty.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.proShanghai33;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.Pro33Analysis;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.ProHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolSender;

/**
 * 专业版功能处理
 */

public class ProShangHai33FunctionHandler extends AbcFunctionHandler {
    /**
     * Log tag for the command and reply debug logging below.
     */
    private static String TAG = "ProShangHai33FunctionHandler";
    /**
     * Overwritten with a new ProHandler on every operation; the callbacks never read it.
     */
    private ProHandler proHandler;



    /**
     * Sends an ICC reset with the suffixed command; success depends on IccResetAnalysis, and both
     * outcomes carry the raw reply as info.
     */
    @Override
    public void ICCReset(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        // Appends "00" to the caller's command, e.g. "A1" becomes "A100"; the unsuffixed cmd is
        // not sent.
        String cmds = cmd+"00";
        AndroidConsoleLogPrinter.d(TAG,"cmds = "+cmds);
        proHandler.IccResetWithCallBack(taskName, cmds, mTlv, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                // Only the analysed code decides the outcome; the info reported is the raw reply
                // content.
                ServiceStatus service = Pro33Analysis.getInstance().IccResetAnalysis(pure33DataBean.getContent());
                if(service.getServiceCode() == 0){
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }else{
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            // Transport errors map to -1 with the error message as info.
            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Same as ICCReset over the ESAM channel, including the "00" suffix and IccResetAnalysis
     * check, but without logging the command.
     */
    @Override
    public void EsamReset(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        // Same suffix rule as ICCReset.
        String cmds = cmd+"00";
        proHandler.EsamResetWithCallBack(taskName, cmds, mTlv, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                ServiceStatus service = Pro33Analysis.getInstance().IccResetAnalysis(pure33DataBean.getContent());
                if(service.getServiceCode() == 0){
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }else{
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Sends a single length-prefixed ADU over the ICC channel and returns the analysed reply
     * wrapped in a list on success.
     */
    @Override
    public void IccTrans(String taskName, String cmd, ArrayList<String> aduList, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        // The prefix is the byte count of the first entry: a 10-character string gives 10/2 = 5,
        // converted by num2HexStr. Integer division truncates an odd length, e.g. 9 characters
        // give 4. Entries after index 0 are not sent, and an empty list throws
        // IndexOutOfBoundsException here before anything is sent.
        String commandData = CodeTool.num2HexStr(aduList.get(0).length()/2) + aduList.get(0);
        proHandler.IccTransWithCallBack(taskName, cmd, commandData, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                // The extra argument 4 is passed to TransAnalysis; unlike Pro33, no TLV unpacking
                // follows.
                ServiceStatus service = Pro33Analysis.getInstance().TransAnalysis(pure33DataBean.getContent(),4);
                AndroidConsoleLogPrinter.d(TAG,"pure33DataBean.getContent() ="+pure33DataBean.getContent());
                if(service.getServiceCode() == 0 ){
                    // A one-element list keeps the service object an ArrayList<String>, the same
                    // shape as the Pro33 handler's success result.
                    ArrayList<String> resultList = new ArrayList<>();
                    resultList.add(service.getServiceInfo());
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo("ICC通道成功");
                    serviceStatus.setServiceObject(resultList);
                    resultCallback.OnResult(serviceStatus);
                }else {
                    // The failure object is the raw reply String, not a list.
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("ICC通道失败");
                    serviceStatus.setServiceObject(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            // The exception path uses the same -1 code and info text, with the error message as
            // the object.
            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("ICC通道失败");
                serviceStatus.setServiceObject(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Mirrors IccTrans over the ESAM channel, with the same single-ADU framing and result shape
     * but no reply logging.
     */
    @Override
    public void EsamTrans(String taskName, String cmd, ArrayList<String> aduList, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        // Same length-prefix rule as IccTrans: only aduList.get(0) is sent, with its byte count in
        // front.
        String commandData =  CodeTool.num2HexStr(aduList.get(0).length()/2) + aduList.get(0);
        proHandler.EsamTransWithCallBack(taskName, cmd, commandData, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                // Analysed with the same argument 4 as IccTrans.
                ServiceStatus service = Pro33Analysis.getInstance().TransAnalysis(pure33DataBean.getContent(),4);
                if(service.getServiceCode() == 0 ){
                    ArrayList<String> resultList = new ArrayList<>();
                    resultList.add(service.getServiceInfo());
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo("esam通道成功");
                    serviceStatus.setServiceObject(resultList);
                    resultCallback.OnResult(serviceStatus);
                }else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("esam通道失败");
                    serviceStatus.setServiceObject(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("esam通道失败");
                serviceStatus.setServiceObject(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Reports success for any reply, with the raw content as info; only onException yields -1.
     */
    @Override
    public void ShakeDevice(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.ShakeHandsWithCallBack(taskName, cmd, mTlv,new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure33DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Same pattern as ShakeDevice, through DeviceTransWithCallBack, with mTlv passed unchanged.
     */
    @Override
    public void DeviceTrans(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.DeviceTransWithCallBack(taskName, cmd, mTlv,new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure33DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Empty body: no command is sent and resultCallback is never invoked.
     */
    @Override
    public void ShanxiTest(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {

    }

    /**
     * Also empty; callers get no callback.
     */
    @Override
    public void DsrcTrans(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {

    }

}

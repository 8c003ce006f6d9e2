/*
 * Implements the function-handler operations over the BLE42 protocol. Each operation makes a fresh
 * ProHandler, sends through a matching WithCallBack method, and turns onReceive or onException
 * into a ServiceStatus given to the caller's ResultCallback. Reset replies are checked with
 * Pro33Analysis.IccResetAnalysis and pass-through replies with TransAnalysis. Handshake and device
 * pass-through count any reply as success. Success is code 0 and failure -1. The two pass-through
 * operations first frame the command list as a prefix, a length and TLV data. ShanxiTest and
 * DsrcTrans have empty bodies, so their callback is never called.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.Pro42;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.Pro33Analysis;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.ProHandler;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure42FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42ProtocolSender;

public class Pro42FunctionHandler extends AbcFunctionHandler {
    private static String TAG = "Pro42FunctionHandler";

    /**
     * Replaced at the start of every operation, so it only refers to the ProHandler created by the
     * latest call.
     */
    private ProHandler proHandler; //指令发送handler

    /**
     * 一、BLE42协议约定
     * （一）ICC复位
     */
    @Override
    public void ICCReset(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        // A new status per call, declared final so the anonymous callback can fill it in; it is
        // handed to resultCallback from whichever callback method runs.
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.IccResetPro42WithCallBack(taskName, cmd, cos, new OnPure42FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure42DataBean pure42DataBean, Pure42ProtocolSender pure42ProtocolSender) {
                // Only the code of the analysis result is read; in both branches the info returned
                // is the raw reply content, so success and failure differ only by code 0 or -1.
                ServiceStatus temp = Pro33Analysis.getInstance().IccResetAnalysis(pure42DataBean.getContent());
                if (temp.getServiceCode() == 0) {
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure42DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure42DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure42ProtocolSender pure42ProtocolSender) {
                // Send or protocol errors become code -1 with the ErrorMessager text as info, the
                // same shape as an analysed failure.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }


    /**
     * （二）ESAM复位
     */
    @Override
    public void EsamReset(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.EsamResetPro42WithCallBack(taskName, cmd, cos, new OnPure42FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure42DataBean pure42DataBean, Pure42ProtocolSender pure42ProtocolSender) {
                // ESAM reset replies go through the same IccResetAnalysis check as ICC reset, and
                // again only its code decides between 0 and -1.
                ServiceStatus temp = Pro33Analysis.getInstance().IccResetAnalysis(pure42DataBean.getContent());
                if (temp.getServiceCode() == 0) {
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure42DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure42DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure42ProtocolSender pure42ProtocolSender) {
                // Exceptions map to code -1 with the error text as info, matching the ICC reset
                // path.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * （三）ICC透传
     */
    @Override
    public void IccTrans(String taskName, String cmd, ArrayList<String> cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        // Joins the command strings into TLV form before framing; an empty or null list is handled
        // however getSendCommandDataTLV handles it.
        String cosData = Pro33Analysis.getInstance().getSendCommandDataTLV(cos);
        // Frame is the prefix "01", then the length of cosData from getTlvLenBigend(false,
        // cosData), then cosData; for TLV data X the sent string is "01" + length(X) + X.
        String accurateCOS = "01" + Pro33Analysis.getInstance().getTlvLenBigend(false, cosData) + cosData;

        // The framed string takes the place of cos in the send call, while taskName and cmd pass
        // through unchanged.
        proHandler.IccResetPro42WithCallBack(taskName, cmd, accurateCOS, new OnPure42FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure42DataBean pure42DataBean, Pure42ProtocolSender pure42ProtocolSender) {
                // TransAnalysis gives the success code, and its info is what
                // analysisCommandDataTLV splits into the list of response strings returned as the
                // service object.
                ServiceStatus temp = Pro33Analysis.getInstance().TransAnalysis(pure42DataBean.getContent());
                if (temp.getServiceCode() == 0) {
                    ArrayList<String> result = Pro33Analysis.getInstance().analysisCommandDataTLV(temp.getServiceInfo());
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo("ICC通道成功");
                    serviceStatus.setServiceObject(result);
                    resultCallback.OnResult(serviceStatus);
                } else {
                    // On failure the info is a fixed failure text and the object is the raw reply
                    // content instead of a list, so callers must check the code before treating
                    // the object as a list.
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("ICC通道失败");
                    serviceStatus.setServiceObject(pure42DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure42ProtocolSender pure42ProtocolSender) {
                // Exceptions use the same fixed failure text, with the error message placed in the
                // object rather than the info.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("ICC通道失败");
                serviceStatus.setServiceObject(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * （四）ESAM透传
     */
    @Override
    public void EsamTrans(String taskName, String cmd, ArrayList<String> cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        String cosData = Pro33Analysis.getInstance().getSendCommandDataTLV(cos);
        // Framing matches IccTrans except for the prefix "02"; the length and TLV data are built
        // the same way.
        String accurateCOS = "02" + Pro33Analysis.getInstance().getTlvLenBigend(false, cosData) + cosData;

        // The reply handling below matches IccTrans, with ESAM texts in place of ICC texts.
        proHandler.EsamTransPro42WithCallBack(taskName, cmd, accurateCOS, new OnPure42FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure42DataBean pure42DataBean, Pure42ProtocolSender pure42ProtocolSender) {
                // A non-zero code from TransAnalysis skips the TLV split, and the raw reply goes
                // back as the object.
                ServiceStatus temp = Pro33Analysis.getInstance().TransAnalysis(pure42DataBean.getContent());
                if (temp.getServiceCode() == 0) {
                    ArrayList<String> result = Pro33Analysis.getInstance().analysisCommandDataTLV(temp.getServiceInfo());
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo("esam通道成功");
                    serviceStatus.setServiceObject(result);
                    resultCallback.OnResult(serviceStatus);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("esam通道失败");
                    serviceStatus.setServiceObject(pure42DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure42ProtocolSender pure42ProtocolSender) {
                // Errors give code -1, the fixed ESAM failure text, and the error message as the
                // object.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("esam通道失败");
                serviceStatus.setServiceObject(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * 三：设备服务指令
     * （一）设备握手
     */
    @Override
    public void ShakeDevice(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        // The reply is not analysed: any frame received counts as success, and its raw content is
        // returned as info.
        proHandler.ShakeHandsPro42WithCallBack(taskName, cmd, cos, new OnPure42FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure42DataBean pure42DataBean, Pure42ProtocolSender pure42ProtocolSender) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure42DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure42ProtocolSender pure42ProtocolSender) {
                // Only an exception produces code -1, with the error text as info.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });

    }

    /**
     * （二）设备透传
     */
    @Override
    public void DeviceTrans(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        // As with the handshake, the reply is not checked; any received frame is code 0 with its
        // content as info.
        proHandler.DeviceTransPro42WithCallBack(taskName, cmd, cos, new OnPure42FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure42DataBean pure42DataBean, Pure42ProtocolSender pure42ProtocolSender) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure42DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure42ProtocolSender pure42ProtocolSender) {
                // Exceptions are the only failure path here and report the ErrorMessager text.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * （三）山西测试，BLE42协议下不处理
     */
    @Override
    public void ShanxiTest(String taskName, String cmd, String cos, ResultCallback callback) {

    }

    /**
     * 四：DSRC透传，BLE42协议下不处理
     */
    @Override
    public void DsrcTrans(String taskName, String cmd, String cos, ResultCallback callback) {

    }


}

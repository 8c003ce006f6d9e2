/*
 * Carries out the same card, ESAM and device operations over the pure33 BLE protocol. Each goes
 * through a new ProHandler whose asynchronous OnPure33FloorReceiveClientDataCallBack fills one
 * ServiceStatus and hands it to the caller's ResultCallback. Unlike the Shanxi 50 handler, reset
 * replies are judged by Pro33Analysis.IccResetAnalysis and transfer replies by TransAnalysis,
 * whose service code decides between 0 and -1. Transfer results put a fixed message in ServiceInfo
 * and the payload in the service object: the parsed response list on success, the raw reply or
 * error message on failure. Handshake and device transfer pass data through and report any reply
 * as success.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.ProWx33;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.Pro33Analysis;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.ProHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolSender;

public class ProWx33FunctionHandler extends AbcFunctionHandler {

    /**
     * Tag for the console log of raw ICC transfer replies.
     */
    private static String TAG = "ProWx33FunctionHandler";
    /**
     * Replaced on every call. Each call's callbacks write into that call's own ServiceStatus.
     */
    private ProHandler proHandler;

    /**
     * Resets the card and lets IccResetAnalysis decide the outcome. Either way ServiceInfo is the
     * raw reply, so only the code tells success from failure.
     */
    @Override
    public void ICCReset(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.IccResetWithCallBack(taskName, cmd, cos, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                // Only the analysis' service code is used; its other fields are dropped in favour
                // of the unmodified reply content.
                ServiceStatus service = Pro33Analysis.getInstance().IccResetAnalysis(pure33DataBean.getContent());
                if (service.getServiceCode() == 0) {
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                } else {
                    serviceStatus.setServiceCode(-1);
                    // A reset rejected by the analysis still returns the full raw reply, letting
                    // the caller inspect the card's answer.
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
     * Resets the ESAM. The reply is judged with the same IccResetAnalysis used for the card and
     * reported exactly as in ICCReset.
     */
    @Override
    public void EsamReset(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.EsamResetWithCallBack(taskName, cmd, cos, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                ServiceStatus service = Pro33Analysis.getInstance().IccResetAnalysis(pure33DataBean.getContent());
                if (service.getServiceCode() == 0) {
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                // Transport errors carry the ErrorMessager text in ServiceInfo, the same field a
                // reply would use.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);

            }
        });

    }

    /**
     * Sends a list of card commands in one request; on success the service object is the list of
     * responses decoded from the reply.
     */
    @Override
    public void IccTrans(String taskName, String cmd, ArrayList<String> cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        String tlvData = Pro33Analysis.getInstance().getSendCommandDataTLV(cos);

        // The request is the type prefix from getDataType(true), then the length from
        // getTlvLenBigend with its flag false, then the TLV body packed from cos. The Shanxi 50
        // handler instead uses a fixed tag and passes true.
        String commandData = Pro33Analysis.getInstance().getDataType(true) + Pro33Analysis.getInstance().getTlvLenBigend(false, tlvData) + tlvData;
        proHandler.IccTransWithCallBack(taskName, cmd, commandData, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                // TransAnalysis judges the reply. On success its ServiceInfo holds the part that
                // analysisCommandDataTLV turns into the response list, so the raw reply itself is
                // not parsed here.
                ServiceStatus service = Pro33Analysis.getInstance().TransAnalysis(pure33DataBean.getContent());
                AndroidConsoleLogPrinter.e(TAG,"pure33DataBean.getContent() ="+pure33DataBean.getContent());
                if (service.getServiceCode() == 0) {
                    ArrayList<String> resultList = Pro33Analysis.getInstance().analysisCommandDataTLV(service.getServiceInfo());
                    serviceStatus.setServiceCode(0);
                    // ServiceInfo is a fixed message ("ICC channel succeeded" or "failed"), not
                    // reply data; callers must read the service object for results.
                    serviceStatus.setServiceInfo("ICC通道成功");
                    serviceStatus.setServiceObject(resultList);
                    resultCallback.OnResult(serviceStatus);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("ICC通道失败");
                    // On failure the raw reply goes into the service object as a String, so its
                    // type differs from the ArrayList returned on success.
                    serviceStatus.setServiceObject(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("ICC通道失败");
                // An exception is reported the same way as a failed reply, with the error text as
                // the service object instead of a reply string.
                serviceStatus.setServiceObject(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Mirrors IccTrans for the ESAM, with the same request layout and result shape but its own
     * fixed messages; unlike IccTrans the reply is not logged.
     */
    @Override
    public void EsamTrans(String taskName, String cmd, ArrayList<String> cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        String tlvData = Pro33Analysis.getInstance().getSendCommandDataTLV(cos);
        String commandData = Pro33Analysis.getInstance().getDataType(true) + Pro33Analysis.getInstance().getTlvLenBigend(false, tlvData) + tlvData;
        proHandler.EsamTransWithCallBack(taskName, cmd, commandData, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                ServiceStatus service = Pro33Analysis.getInstance().TransAnalysis(pure33DataBean.getContent());
                if (service.getServiceCode() == 0) {
                    ArrayList<String> resultList = Pro33Analysis.getInstance().analysisCommandDataTLV(service.getServiceInfo());
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo("esam通道成功");
                    serviceStatus.setServiceObject(resultList);
                    resultCallback.OnResult(serviceStatus);
                } else {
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
     * Sends cos unchanged as a handshake and reports any reply as code 0 with the raw content as
     * ServiceInfo.
     */
    @Override
    public void ShakeDevice(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();

        proHandler.ShakeHandsWithCallBack(taskName, cmd, cos, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure33DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                // The error text replaces the reply in ServiceInfo, so callers tell the two apart
                // by the code only.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Passes cos to the device transfer as is, without the length prefix the Shanxi 50 handler
     * adds, and reports any reply as success.
     */
    @Override
    public void DeviceTrans(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.DeviceTransWithCallBack(taskName, cmd, cos, new OnPure33FloorReceiveClientDataCallBack() {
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

    @Override
    public void ShanxiTest(String taskName, String cmd, String cos, final ResultCallback resultCallback) {

    }

    @Override
    public void DsrcTrans(String taskName, String cmd, String cos, final ResultCallback resultCallback) {

    }
}

/*
 * Turns each handler operation into a call on a ProHandler and reports the outcome through the
 * caller's ResultCallback as a ServiceStatus. Code 0 means success and -1 means failure. Each call
 * builds a new ProHandler and a new status object, sends the command with an anonymous callback,
 * and fills the status only when onReceive or onException runs. Reset and transfer replies are
 * checked through Pro33Analysis before success is reported. Handshake and device-transfer replies
 * count as success whenever any reply arrives. ShanxiTest and DsrcTrans never call back.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.pro33;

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

/**
 * 专业版功能处理
 */

public class Pro33FunctionHandler extends AbcFunctionHandler {
    /**
     * Log tag used only by the reply logging in IccTrans.
     */
    private static String TAG = "Pro33FunctionHandler";
    /**
     * Replaced with a new ProHandler at the start of every operation, so it only refers to the
     * most recent call's handler; the callbacks never read it.
     */
    private ProHandler proHandler;



    /**
     * Sends an ICC reset and reports whether the reply passes IccResetAnalysis. Both outcomes put
     * the raw reply content in the service info, so callers must check the code rather than the
     * info.
     */
    @Override
    public void ICCReset(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        // One status object per call, captured by the anonymous callback; it stays empty until a
        // reply or exception arrives.
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.IccResetWithCallBack(taskName, cmd, mTlv, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                // Only the code of the analysed status is used; its info is dropped in favour of
                // the raw reply content.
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

            // A transport failure gives the same -1 as a rejected reply, so the two cases differ
            // only in the info text, which here is the error message.
            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender pure33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Follows the same flow as ICCReset, but through EsamResetWithCallBack; the reply is checked
     * with the same IccResetAnalysis routine.
     */
    @Override
    public void EsamReset(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.EsamResetWithCallBack(taskName, cmd, mTlv, new OnPure33FloorReceiveClientDataCallBack() {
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
     * Packs every entry of aduList into one TLV payload and sends it over the ICC channel. On
     * success the unpacked response list becomes the service object, with a fixed text as info.
     */
    @Override
    public void IccTrans(String taskName, String cmd, ArrayList<String> aduList, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        // TLV encoding of all entries in aduList, built by Pro33Analysis.
        String tlvData = Pro33Analysis.getInstance().getSendCommandDataTLV(aduList);
        // The payload is concatenated in this order: the marker from getDataType(true), then the
        // TLV length from getTlvLenBigend(false, tlvData), then the TLV itself.
        String commandData = Pro33Analysis.getInstance().getDataType(true)+Pro33Analysis.getInstance().getTlvLenBigend(false,tlvData)+tlvData;
        proHandler.IccTransWithCallBack(taskName, cmd, commandData, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                // TransAnalysis checks the reply; on success its service info holds the part that
                // analysisCommandDataTLV then splits back into a list.
                ServiceStatus service = Pro33Analysis.getInstance().TransAnalysis(pure33DataBean.getContent());
                // Logs every reply at error level, whatever the outcome.
                AndroidConsoleLogPrinter.e(TAG,"pure33DataBean.getContent() ="+pure33DataBean.getContent());
                if(service.getServiceCode() == 0 ){
                    ArrayList<String> resultList = Pro33Analysis.getInstance().analysisCommandDataTLV(service.getServiceInfo());
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo("ICC通道成功");
                    // On success the service object is an ArrayList<String>, but on failure it is
                    // a plain String (reply content or error message), so consumers must check the
                    // code before casting.
                    serviceStatus.setServiceObject(resultList);
                    resultCallback.OnResult(serviceStatus);
                }else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("ICC通道失败");
                    serviceStatus.setServiceObject(pure33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            // Same failure code and info text as a rejected reply; only the service object
            // differs, holding the error message.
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
     * Does the same as IccTrans over the ESAM channel, with the same payload framing and result
     * shape but without reply logging.
     */
    @Override
    public void EsamTrans(String taskName, String cmd, ArrayList<String> aduList, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        String tlvData = Pro33Analysis.getInstance().getSendCommandDataTLV(aduList);
        String commandData = Pro33Analysis.getInstance().getDataType(true)+Pro33Analysis.getInstance().getTlvLenBigend(false,tlvData)+tlvData;
        proHandler.EsamTransWithCallBack(taskName, cmd, commandData, new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean pure33DataBean, Pure33ProtocolSender pure33ProtocolSender) {
                ServiceStatus service = Pro33Analysis.getInstance().TransAnalysis(pure33DataBean.getContent());
                if(service.getServiceCode() == 0 ){
                    ArrayList<String> resultList = Pro33Analysis.getInstance().analysisCommandDataTLV(service.getServiceInfo());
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
     * Reports success whenever any reply arrives, with the raw content as info; the content is
     * never analysed, so only onException yields -1.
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
     * Same pattern as ShakeDevice, but through DeviceTransWithCallBack, passing mTlv through
     * unchanged.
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
     * Empty body: nothing is sent and resultCallback is never invoked, so a caller waiting on it
     * receives no result.
     */
    @Override
    public void ShanxiTest(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {

    }

    /**
     * Also empty, with the same effect: no command and no callback.
     */
    @Override
    public void DsrcTrans(String taskName, String cmd, String mTlv, final ResultCallback resultCallback) {

    }

}

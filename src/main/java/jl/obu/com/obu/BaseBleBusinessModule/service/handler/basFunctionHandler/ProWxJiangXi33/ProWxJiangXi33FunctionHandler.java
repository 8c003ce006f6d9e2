/*
 * Bridges the abstract function-handler operations (ICC and ESAM reset, ICC and ESAM command
 * transmission, handshake and device pass-through) onto a ProHandler speaking the JiangXi 33
 * protocol, and turns each asynchronous reply into a ServiceStatus handed to the caller's
 * ResultCallback. Every implemented method makes a fresh ProHandler and a fresh ServiceStatus,
 * sends through the ProHandler with an anonymous receive callback, and reports from either
 * onReceive or onException with code 0 for success or -1 for failure. The two transmission methods
 * first encode the command list as TLV text with a length prefix. Replies are parsed by the
 * Pro33Analysis singleton: reset and transmission replies are checked before code 0 is set, while
 * handshake and device pass-through replies are accepted as they come.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.ProWxJiangXi33;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.Pro33Analysis;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.ProHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureJiangXi33FloorReceiveClientDataCallBack;

public class ProWxJiangXi33FunctionHandler  extends AbcFunctionHandler {
    /**
     * Log tag used only by the reply logging in IccTrans.
     */
    private static String TAG = "ProWx33FunctionHandler";
    /**
     * Holds the ProHandler of the most recent request, because each request method assigns a new
     * one before sending.
     */
    private ProHandler proHandler=null;


    /**
     * Resets the IC card through the ProHandler with cmd and cos. The reply is checked with
     * IccResetAnalysis, but the info passed back is always the raw reply content, whether the
     * check passed or failed.
     */
    @Override
    public void ICCReset(String taskName, String cmd,
                         String cos,final ResultCallback resultCallback) {
        // proHandler is replaced on every call. The callbacks keep this call's own ServiceStatus,
        // so a reply that arrives after a later call has started does not write into that later
        // call's ServiceStatus.
        proHandler=new ProHandler();
        // Created per call and captured by the anonymous callback, so it must be final. It is
        // filled in only when the reply or the exception arrives.
        final ServiceStatus serviceStatus=new ServiceStatus();
        proHandler.IccResetProWx33JiangXiWithCallBack(taskName,cmd,
                cos, new OnPureJiangXi33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureJiangXi33DataBean pureJiangXi33DataBean, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                // The analysis result only chooses the code; its own info is dropped and replaced
                // by the raw content below.
                ServiceStatus service=Pro33Analysis.getInstance().IccResetAnalysis(pureJiangXi33DataBean.getContent());
                if (service.getServiceCode()==0){
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pureJiangXi33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pureJiangXi33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);

                }

            }

            // A transport or protocol error ends the request with code -1 and the error text as
            // the info, with no ServiceObject set.
            @Override
            public void onException(ErrorMessager errorMessager, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Resets the ESAM the same way ICCReset resets the card, differing only in the ProHandler send
     * method. The reply goes through the same IccResetAnalysis check.
     */
    @Override
    public void EsamReset(String taskName, String cmd,
                          String cos,final ResultCallback resultCallback) {
        proHandler=new ProHandler();
        final ServiceStatus serviceStatus=new ServiceStatus();
        proHandler.EsamResetProWx33JiangXiWithCallBack(taskName,cmd, cos,
                new OnPureJiangXi33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureJiangXi33DataBean pureJiangXi33DataBean, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                // Same reply check as ICCReset, so code 0 here means IccResetAnalysis accepted the
                // ESAM reply content.
                ServiceStatus service=Pro33Analysis.getInstance().IccResetAnalysis(pureJiangXi33DataBean.getContent());
                if (service.getServiceCode()==0){
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pureJiangXi33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pureJiangXi33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);

                }

            }

            @Override
            public void onException(ErrorMessager errorMessager, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });

    }

    /**
     * Sends a list of card commands over the ICC channel as one payload and returns the list of
     * responses. The payload is the TLV encoding of mCommandData preceded by its length text, and
     * the length has to come first because it is simply concatenated in front.
     */
    @Override
    public void IccTrans(String taskName, String cmd,
                         ArrayList<String> mCommandData, final ResultCallback resultCallback) {
        proHandler=new ProHandler();
        final ServiceStatus serviceStatus=new ServiceStatus();
        // Encodes every command string in the list into a single TLV string.
        String commandDataTlv= Pro33Analysis.getInstance().getSendCommandDataTLV(mCommandData);
        // Computes the length prefix from the encoded TLV, passing false as the first argument.
        String commandDataTLV_len=Pro33Analysis.getInstance().getTlvLenBigend(false,commandDataTlv);
        String send_commandDataTlv=commandDataTLV_len+commandDataTlv;

        proHandler.IccTransProWx33JiangXiWithCallBack(taskName,cmd,
                send_commandDataTlv, new OnPureJiangXi33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureJiangXi33DataBean pureJiangXi33DataBean, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                // TransAnalysis decides success and, on success, its info carries the TLV body
                // that is split into responses below.
                ServiceStatus service=Pro33Analysis.getInstance().TransAnalysis(pureJiangXi33DataBean.getContent());
                // Logs every raw reply, success or not, before the code is checked.
                AndroidConsoleLogPrinter.e(TAG,"pure33DataBean.getContent() ="+pureJiangXi33DataBean.getContent());
                if (service.getServiceCode()==0){
                    // The parsed list comes from the analysis result's info, not from the raw
                    // reply content.
                    ArrayList<String> resultList=Pro33Analysis.getInstance().analysisCommandDataTLV(service.getServiceInfo());
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo("ICC通道成功");
                    // ServiceObject is an ArrayList of response strings only when the code is 0.
                    // On failure it holds the raw reply or error text instead, so callers must
                    // test the code before casting it.
                    serviceStatus.setServiceObject(resultList);
                    resultCallback.OnResult(serviceStatus);
                }else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("ICC通道失败");
                    serviceStatus.setServiceObject(pureJiangXi33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);

                }

            }

            // Unlike the reset methods, the error text goes into ServiceObject and the info keeps
            // the fixed failure text.
            @Override
            public void onException(ErrorMessager errorMessager, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("ICC通道失败");
                serviceStatus.setServiceObject(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Same flow as IccTrans but sent over the ESAM channel, with the same length-prefixed TLV
     * payload and the same split of the reply into a response list. mCommandData is read only
     * once, while the payload is built and before sending.
     */
    @Override
    public void EsamTrans(String taskName, String cmd, final ArrayList<String> mCommandData, final ResultCallback resultCallback) {
        proHandler=new ProHandler();
        final ServiceStatus serviceStatus=new ServiceStatus();
        String commandDataTlv= Pro33Analysis.getInstance().getSendCommandDataTLV(mCommandData);
        String commandDataTLV_len=Pro33Analysis.getInstance().getTlvLenBigend(false,commandDataTlv);
        String send_commandDataTlv=commandDataTLV_len+commandDataTlv;

        proHandler.EsamTransProWx33JiangXiWithCallBack(taskName,
                cmd, send_commandDataTlv, new OnPureJiangXi33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureJiangXi33DataBean pureJiangXi33DataBean, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                // Code 0 requires TransAnalysis to accept the reply, and there is no reply logging
                // here, unlike IccTrans.
                ServiceStatus service=Pro33Analysis.getInstance().TransAnalysis(pureJiangXi33DataBean.getContent());
                if (service.getServiceCode()==0){
                    ArrayList<String> resultList=Pro33Analysis.getInstance().analysisCommandDataTLV(service.getServiceInfo());
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo("esam通道成功");
                    serviceStatus.setServiceObject(resultList);
                    resultCallback.OnResult(serviceStatus);
                }else {
                    // Failure keeps the raw reply content in ServiceObject so the caller can still
                    // inspect what the device returned.
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("esam通道失败");
                    serviceStatus.setServiceObject(pureJiangXi33DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);

                }

            }

            @Override
            public void onException(ErrorMessager errorMessager, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                // An exception is reported the same way as a rejected reply, except that the error
                // text takes the place of the reply content.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("esam通道失败");
                serviceStatus.setServiceObject(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Performs the handshake with cmd and cos. The reply is not analysed, so any reply at all
     * yields code 0 with its raw content as the info.
     */
    @Override
    public void ShakeDevice(String taskName, String cmd,
                            String cos, final ResultCallback resultCallback) {
        proHandler=new ProHandler();
        final ServiceStatus serviceStatus=new ServiceStatus();

        proHandler.ShakeHandsProWx33JiangXiWithCallBack(taskName,cmd, cos,  new
                OnPureJiangXi33FloorReceiveClientDataCallBack() {
                    @Override
                    public void onReceive(PureJiangXi33DataBean pureJiangXi33DataBean, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                        // Success here only means a reply arrived, not that its content was valid.
                        serviceStatus.setServiceCode(0);
                        serviceStatus.setServiceInfo(pureJiangXi33DataBean.getContent());
                        resultCallback.OnResult(serviceStatus);
                    }

                    @Override
                    public void onException(ErrorMessager errorMessager, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                        // Only an exception from the protocol layer produces -1 for the handshake.
                        serviceStatus.setServiceCode(-1);
                        serviceStatus.setServiceInfo(errorMessager.getMessage());
                        resultCallback.OnResult(serviceStatus);
                    }
                });
    }

    @Override
    public void ShanxiTest(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
    }

    /**
     * Forwards cos to the device through the ProHandler's device pass-through send and reports the
     * outcome with the same 0 or -1 scheme as the handshake.
     */
    @Override
    public void DeviceTrans(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler=new ProHandler();
        // Fresh per call like the others, so a late reply cannot alter another request's result.
        final ServiceStatus serviceStatus=new ServiceStatus();

        proHandler.DeviceTransProWx33JiangXiWithCallBack(taskName,cmd, cos,  new
                OnPureJiangXi33FloorReceiveClientDataCallBack() {
                    @Override
                    public void onReceive(PureJiangXi33DataBean pureJiangXi33DataBean, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                        // As with the handshake, the reply is returned with code 0 without being
                        // inspected. cos is forwarded as given, without the length prefix the
                        // Trans methods add.
                        serviceStatus.setServiceCode(0);
                        serviceStatus.setServiceInfo(pureJiangXi33DataBean.getContent());
                        resultCallback.OnResult(serviceStatus);
                    }

                    @Override
                    public void onException(ErrorMessager errorMessager, PureJiangXi33ProtocolSender pureJiangXi33ProtocolSender) {
                        // The error text becomes the info, matching the handshake's failure
                        // report.
                        serviceStatus.setServiceCode(-1);
                        serviceStatus.setServiceInfo(errorMessager.getMessage());
                        resultCallback.OnResult(serviceStatus);
                    }
                });
    }

    @Override
    public void DsrcTrans(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
    }
}

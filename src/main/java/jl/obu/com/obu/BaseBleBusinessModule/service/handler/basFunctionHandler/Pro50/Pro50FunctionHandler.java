/*
 * Implements the card and device operations of the function-handler base over the Pure50 protocol.
 * Each operation creates a new ProHandler, sends the request through it, and turns the
 * asynchronous reply or error into a ServiceStatus for the caller's ResultCallback. Resets judge
 * the reply with Pro33Analysis.IccResetAnalysis. Transfers read a two-character status at the
 * front of the reply. ICC and ESAM transfers TLV-encode a list of commands and put a length prefix
 * in front; DeviceTrans prefixes one raw string. In every callback set here, onException reports
 * code -1 with the error message.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.Pro50;

import android.util.Log;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.Pro33Analysis;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.ProHandler;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure50FloorReceiveClientDataCallBack;

public class Pro50FunctionHandler extends AbcFunctionHandler {
    /**
     * Log tag for the error-level logs of the handshake reply and the device-transfer command.
     */
    private static String TAG = "Pro50FunctionHandler";
    /**
     * Set only inside the operation methods, just before a request is sent, and not read anywhere
     * else in this class.
     */
    private ProHandler proHandler;

    /**
     * Sends cmd and cos unchanged through IccResetPro50WithCallBack. Only the service code from
     * IccResetAnalysis is used to choose 0 or -1. In both cases the raw reply content, not the
     * analysis info, becomes the service info, and no service object is set.
     */
    @Override
    public void ICCReset(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        // Each call replaces the ProHandler field, and its callbacks write into this call's own
        // ServiceStatus.
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.IccResetPro50WithCallBack(taskName, cmd, cos, new OnPure50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure50DataBean pure50DataBean, Pure50ProtocolSender pure50ProtocolSender) {
                ServiceStatus service = Pro33Analysis.getInstance().IccResetAnalysis(pure50DataBean.getContent());
                // An analysis code of 0 maps to 0, and any other value maps to -1.
                if (service.getServiceCode() == 0) {
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);

                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure50ProtocolSender pure50ProtocolSender) {
                // A lower-layer error has the same code -1 as a rejected reply; only the info
                // differs, holding the error message instead of the reply content.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Follows the same flow as ICCReset but sends through EsamResetPro50WithCallBack. The reply is
     * still judged by IccResetAnalysis.
     */
    @Override
    public void EsamReset(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.EsamResetPro50WithCallBack(taskName, cmd, cos, new OnPure50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure50DataBean pure50DataBean, Pure50ProtocolSender pure50ProtocolSender) {
                ServiceStatus service = Pro33Analysis.getInstance().IccResetAnalysis(pure50DataBean.getContent());
                if (service.getServiceCode() == 0) {
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                    resultCallback.OnResult(serviceStatus);
                }
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Encodes the command strings in cos as TLV, puts the value from getTlvLenBigend(true, ...) in
     * front, and sends through IccTransPro50WithCallBack. On success the service object holds the
     * list parsed back from the reply, so callers get results item by item as well as the raw
     * content.
     */
    @Override
    public void IccTrans(String taskName, String cmd, ArrayList<String> cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        String tlvData = Pro33Analysis.getInstance().getSendCommandDataTLV(cos);  //非固定长度数据转TLV编码
        // The prefix is computed from the already encoded body, so encoding must happen first, and
        // the prefix goes before tlvData.
        String commandData = Pro33Analysis.getInstance().getTlvLenBigend(true, tlvData) + tlvData;  //加master标签
        proHandler.IccTransPro50WithCallBack(taskName, cmd, commandData, new OnPure50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure50DataBean pure50DataBean, Pure50ProtocolSender pure50ProtocolSender) {
                // The first two characters of the reply are a status, and "00" means success. For
                // example, with content "00" followed by six more characters and then TLV data,
                // parsing starts at index 8, skipping those first eight characters.
                if ("00".equals(pure50DataBean.getContent().substring(0, 2))) {
                    ArrayList<String> resultList = Pro33Analysis.getInstance().analysisCommandDataTLV(pure50DataBean.getContent().substring(8));//解析返回数据
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                    serviceStatus.setServiceObject(resultList);
                } else {
                    // No parsed list is attached on failure; the whole reply goes into the info.
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                }
                // Called once, after either branch has filled in the fields.
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Uses the same TLV encoding, prefix and reply parsing as IccTrans, but sends through
     * EsamTransPro50WithCallBack.
     */
    @Override
    public void EsamTrans(String taskName, String cmd, ArrayList<String> cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        String tlvData = Pro33Analysis.getInstance().getSendCommandDataTLV(cos);  //非固定长度数据转TLV编码
        String commandData = Pro33Analysis.getInstance().getTlvLenBigend(true, tlvData) + tlvData;  //加master标签
        proHandler.EsamTransPro50WithCallBack(taskName, cmd, commandData, new OnPure50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure50DataBean pure50DataBean, Pure50ProtocolSender pure50ProtocolSender) {
                if ("00".equals(pure50DataBean.getContent().substring(0, 2))) {
                    ArrayList<String> resultList = Pro33Analysis.getInstance().analysisCommandDataTLV(pure50DataBean.getContent().substring(8));//解析返回数据
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                    serviceStatus.setServiceObject(resultList);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                }
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Sends cos unchanged. Any received reply counts as success (code 0) without being inspected,
     * so only onException yields -1.
     */
    @Override
    public void ShakeDevice(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.ShakeHandsPro50WithCallBack(taskName, cmd, cos, new OnPure50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure50DataBean pure50DataBean, Pure50ProtocolSender pure50ProtocolSender) {
                Log.e(TAG, "pure50DataBean  ====== " + pure50DataBean.getContent());
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure50DataBean.getContent());
                resultCallback.OnResult(serviceStatus);

            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Sends a single raw string with the same length prefix but no TLV encoding of a list. It goes
     * through ShakeHandsPro50WithCallBack, the same sender as ShakeDevice. On success the info is
     * the reply from index 8 onward, and no parsed object is set.
     */
    @Override
    public void DeviceTrans(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        String commandData = Pro33Analysis.getInstance().getTlvLenBigend(true, cos) + cos;  //加master标签
        Log.e(TAG,"COMMAND = "+commandData);
        proHandler.ShakeHandsPro50WithCallBack(taskName, cmd, commandData, new OnPure50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure50DataBean pure50DataBean, Pure50ProtocolSender pure50ProtocolSender) {
                // Example: a reply of "00", then six characters, then "ABCD" gives code 0 and info
                // "ABCD". Any other leading status returns the full reply with -1.
                if ("00".equals(pure50DataBean.getContent().substring(0, 2))) {
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent().substring(8));
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                }
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });

    }

    @Override
    public void DsrcTrans(String taskName, String cmd, String cos, ResultCallback resultCallback) {

    }

    @Override
    public void ShanxiTest(String taskName, String cmd, String cos, ResultCallback resultCallback) {

    }
}

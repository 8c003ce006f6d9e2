/*
 * Carries out smart card, ESAM and device operations over the Shanxi 50 BLE protocol by delegating
 * each request to a new ProHandler and turning its asynchronous reply into a ServiceStatus for the
 * caller's ResultCallback. Each implemented operation follows the same path: it builds the request
 * data and sends it with an anonymous OnPureShanxi50FloorReceiveClientDataCallBack. From onReceive
 * it reports code 0 with the reply content, and from onException it reports code -1 with the error
 * message. The two transfer operations differ: they wrap the command list in a TLV block, check
 * the reply's leading status, and attach the parsed response list as the service object. Results
 * arrive only through the callback, never as a return value.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.ProShanxi50;

import android.util.Log;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.Pro33Analysis;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.ProHandler;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureShanxi50FloorReceiveClientDataCallBack;

public class ProShanxi50FunctionHandler extends AbcFunctionHandler {

    /**
     * Tag for the Log.e calls that print outgoing commands and raw replies.
     */
    private static String TAG = "ProShanxi50FunctionHandler";
    /**
     * Replaced at the start of every operation. Each operation's callbacks write into that
     * operation's own ServiceStatus.
     */
    private ProHandler proHandler;

    /**
     * Resets the card. cos is passed to the handler unchanged, and any reply is reported as code 0
     * with the raw reply content as ServiceInfo.
     */
    @Override
    public void ICCReset(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        // Declared final so the anonymous callbacks can capture it; whichever callback runs fills
        // it and hands it to resultCallback.
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.IccResetProShanxi50WithCallBack(taskName, cmd, cos, new OnPureShanxi50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureShanxi50DataBean pure50DataBean, PureShanxi50ProtocolSender pure50ProtocolSender) {
                Pro33Analysis.getInstance().IccResetAnalysis(pure50DataBean.getContent());
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure50DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, PureShanxi50ProtocolSender pure50ProtocolSender) {
                // On failure ServiceInfo carries the ErrorMessager text instead of reply data, so
                // callers must check the code before treating ServiceInfo as a reply.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Resets the ESAM the same way as ICCReset, but without passing the reply to Pro33Analysis;
     * the raw content is returned as ServiceInfo with code 0.
     */
    @Override
    public void EsamReset(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.EsamResetProShanxi50WithCallBack(taskName, cmd, cos, new OnPureShanxi50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureShanxi50DataBean pure50DataBean, PureShanxi50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure50DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, PureShanxi50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);

            }
        });

    }

    /**
     * Sends a list of card commands in one request and reports the parsed response list as the
     * service object when the reply status is "00".
     */
    @Override
    public void IccTrans(String taskName, String cmd, ArrayList<String> cos,  final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        // getSendCommandDataTLV packs every command string in cos into one TLV body; the outgoing
        // data is then the lead tag, its length and that body.
        String tlvData = Pro33Analysis.getInstance().getSendCommandDataTLV(cos);
        // IccTrans leads with "10" where EsamTrans leads with "20". The length comes from
        // getTlvLenBigend with its flag true, while ProWx33 passes false and takes its prefix from
        // getDataType instead.
        String commandData = "10"+Pro33Analysis.getInstance().getTlvLenBigend(true, tlvData)+tlvData;
        proHandler.IccTransProShanxi50WithCallBack(taskName, cmd, commandData, new OnPureShanxi50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureShanxi50DataBean pure50DataBean, PureShanxi50ProtocolSender pure50ProtocolSender) {
                Log.e(TAG,"pure50DataBean.getContent() =="+pure50DataBean.getContent());

                // The first two characters are the status. A reply shorter than two characters
                // makes substring throw, and no result is reported for it.
                if ("00".equals(pure50DataBean.getContent().substring(0,2))){
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                    // substring(8) drops the status and the following header before parsing. A
                    // reply of exactly eight characters hands an empty string to
                    // analysisCommandDataTLV, and one shorter than eight throws.
                    serviceStatus.setServiceObject(Pro33Analysis.getInstance().analysisCommandDataTLV(pure50DataBean.getContent().substring(8)));
                }else {
                    // A non-"00" status still arrives through onReceive, so it is reported as -1
                    // with the full raw reply and no service object.
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                }
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, PureShanxi50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });

    }

    /**
     * Mirrors IccTrans for the ESAM: the same TLV packing and status check, with lead tag "20" and
     * the EsamTrans request.
     */
    @Override
    public void EsamTrans(String taskName, String cmd, ArrayList<String> cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        String tlvData = Pro33Analysis.getInstance().getSendCommandDataTLV(cos);
        String commandData = "20"+Pro33Analysis.getInstance().getTlvLenBigend(true, tlvData)+tlvData;
        proHandler.EsamTransProShanxi50WithCallBack(taskName, cmd, commandData, new OnPureShanxi50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureShanxi50DataBean pure50DataBean, PureShanxi50ProtocolSender pure50ProtocolSender) {
                Log.e(TAG,"111pure50DataBean.getContent() =="+pure50DataBean.getContent());
                // Both branches pass the full raw reply, including its leading two status
                // characters. Only the code tells the caller whether it began with "00"; on
                // success the response list follows the status, master tag and length.
                if ("00".equals(pure50DataBean.getContent().substring(0,2))){
                    serviceStatus.setServiceCode(0);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                    serviceStatus.setServiceObject(Pro33Analysis.getInstance().analysisCommandDataTLV(pure50DataBean.getContent().substring(8)));

                }else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo(pure50DataBean.getContent());
                }
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, PureShanxi50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });

    }

    /**
     * Sends cos unchanged as a handshake and returns the raw reply with code 0; no status in the
     * reply is checked.
     */
    @Override
    public void ShakeDevice(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();

        proHandler.ShakeHandsProShanxi50WithCallBack(taskName, cmd, cos, new OnPureShanxi50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureShanxi50DataBean pure50DataBean, PureShanxi50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure50DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, PureShanxi50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Sends free-form device data. Unlike the transfers there is no lead tag, only the length from
     * getTlvLenBigend followed by cos itself.
     */
    @Override
    public void DeviceTrans(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        String commandData = Pro33Analysis.getInstance().getTlvLenBigend(true,cos)+cos;
        Log.e(TAG, "COMMAND = "+commandData);

        // The data goes out through the same handshake request as ShakeDevice, so the two differ
        // only in the length prefix added here.
        proHandler.ShakeHandsProShanxi50WithCallBack(taskName, cmd, commandData, new OnPureShanxi50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureShanxi50DataBean pure50DataBean, PureShanxi50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure50DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, PureShanxi50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    /**
     * Passes cos unchanged to the test request and reports the raw reply with code 0, or the error
     * message with -1.
     */
    @Override
    public void ShanxiTest(String taskName, String cmd, String cos, final ResultCallback resultCallback) {
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.TestProShanxi50WithCallBack(taskName, cmd, cos, new OnPureShanxi50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureShanxi50DataBean pure50DataBean, PureShanxi50ProtocolSender pure50ProtocolSender) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pure50DataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, PureShanxi50ProtocolSender pure50ProtocolSender) {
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

/*
 * Routes each hex string received from the Bluetooth layer to one protocol dispatcher, chosen by
 * the string's leading characters and matched without regard to case. The chosen dispatcher is
 * kept in a field of the single shared instance, so it persists across calls. Frames that match no
 * head, and frames that arrive while a different dispatcher reports a task in progress, go to
 * whichever dispatcher was chosen last. attachContext stores the context and runs onInit, which
 * creates a single-thread executor that onDestroy shuts down.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.ble_channel;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.purefe55aa.PureFE55AAProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.WxProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

/**
 * 蓝牙底层：数据的接收者
 */
public class InputDataReceiver implements IAttachContext, ILifeManage {

    /**
     * Null until the first frame with a recognised head arrives; after that it is only replaced,
     * never cleared.
     */
    private IProtocolDispatcher protocolDispatcher;

    private InputDataReceiver() {
    }

    private String TAG = InputDataReceiver.class.getSimpleName();

    private static InputDataReceiver instance;

    public static InputDataReceiver getInstance() {
        if (instance == null) {
            synchronized (InputDataReceiver.class) {
                if (instance == null) instance = new InputDataReceiver();
            }
        }
        return instance;
    }

    /**
     * data must not be null, because it is upper- or lowercased before any branch runs. An empty
     * string matches no head and goes to the current dispatcher, if there is one.
     */
    public void onReceive(String data) throws UnsupportedEncodingException {

        LogUtil.e(TAG, "蓝牙底层收到数据：《《" + data);
        AndroidConsoleLogPrinter.d(TAG, "蓝牙底层收到数据：《《" + data);
        CZLocalLogPrinter.getInstance().writeLog("蓝牙底层收到数据：《《" + data);
        // 按帧头选择协议分发器；当前分发器任务进行中时不切换
        if(data.toUpperCase().startsWith("FE0155AA3324")) {
            // The FE0155AA3324 test must stay ahead of the plain fe01 test, because such frames
            // also start with fe01; the fe01 branch repeats the exclusion anyway. When the current
            // dispatcher is already of the matching type, it is kept along with its state.
            if (protocolDispatcher == null || (!(protocolDispatcher instanceof PureFE55AAProtocolDispatcher) && !protocolDispatcher.isMyTaskRuningNow())) {
                protocolDispatcher = PureFE55AAProtocolDispatcher.getInstance();
            }
        }else if (data.toLowerCase().startsWith("fe01") && !data.toUpperCase().startsWith("FE0155AA3324")) {
            if (protocolDispatcher == null || (!(protocolDispatcher instanceof WxProtocolDispatcher) && !protocolDispatcher.isMyTaskRuningNow())) {
                // Unlike the other branches, this one builds a new Wx dispatcher object on every
                // switch, so an earlier Wx dispatcher object is not reused once another dispatcher
                // has been in between.
                protocolDispatcher = new WxProtocolDispatcher();
            }
        } else if (data.toLowerCase().startsWith("33")) {
            if (protocolDispatcher == null || (!(protocolDispatcher instanceof Pure33ProtocolDispatcher) && !protocolDispatcher.isMyTaskRuningNow())) {
                protocolDispatcher = Pure33ProtocolDispatcher.getInstance();
            }
        } else if (data.toLowerCase().startsWith("42")) {
            if (protocolDispatcher == null || (!(protocolDispatcher instanceof Pure42ProtocolDispatcher) && !protocolDispatcher.isMyTaskRuningNow())) {
                // initTempResult runs only when the 42 dispatcher is switched in. Consecutive 42
                // frames that stay with it leave its temp result alone.
                Pure42ProtocolDispatcher.getInstance().initTempResult();
                protocolDispatcher = Pure42ProtocolDispatcher.getInstance();
            }
        } else if (data.toLowerCase().startsWith("50")) {
            if (protocolDispatcher == null || (!(protocolDispatcher instanceof Pure50ProtocolDispatcher) && !protocolDispatcher.isMyTaskRuningNow())) {
                // Frames starting with 50 share one head, so the configured protocol type decides
                // the dispatcher: Proshanxi50 selects the Shanxi dispatcher and anything else
                // selects the plain 50 dispatcher.
                ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
                AndroidConsoleLogPrinter.e(TAG, "protocolType " + protocolType);
                if (ProtocolType.Proshanxi50 == protocolType) {
                    PureShanxi50ProtocolDispatcher.getInstance().initTempResult();
                    protocolDispatcher = PureShanxi50ProtocolDispatcher.getInstance();
                } else {
                    Pure50ProtocolDispatcher.getInstance().initTempResult();
                    protocolDispatcher = Pure50ProtocolDispatcher.getInstance();
                }
            }
        }
        // A frame that matched no branch still reaches here and goes to the current dispatcher.
        // Only before any dispatcher has been chosen is it logged and dropped.
        if (protocolDispatcher != null) {
            AndroidConsoleLogPrinter.d(TAG, "protocolDispatcher name = " + protocolDispatcher.getClass().getSimpleName());
            protocolDispatcher.dispatch(data);
        } else {
            LogUtil.e("protocolDispatcher == null");
        }
    }


    private Context context;

    @Override
    public void attachContext(Context ctx) {
        this.context = ctx;
        // Every attach creates a fresh executor through onInit.
        onInit();
    }

    private ExecutorService executorService;

    @Override
    public void onInit() {
        Log.e(TAG, "onInit: ");
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        try {
            if (executorService != null) {
                // shutdown lets tasks already submitted finish and rejects new ones; a later
                // onInit replaces the executor.
                executorService.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Turns raw hex frames from the BLE channel into whole messages and hands them, or error codes, to
 * the SDK's Shanxi-50 callback. dispatch normalises the text and passes it to handleResultShanXi,
 * which parses the frame and either forwards it at once or gathers it into tempResult until the
 * closing frame. Every result or error goes through FrameDataBufferHandler, which posts it to its
 * own HandlerThread, so client callbacks never run on the caller's thread. Before dispatch can
 * work, onInit or attachContext must have created that handler, and initTempResult must have
 * created tempResult.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.IAttachContext;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.ILifeManage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50Frame;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.TempResult;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

/**
 * Singleton that rebuilds messages from incoming hex frames. A CTL starting with "8001" is passed
 * on at once, a CTL starting with "80" opens a multi-frame message, and other frames are appended
 * until one whose CTL ends with the stored tail.
 */
public class PureShanxi50ProtocolDispatcher implements IProtocolDispatcher, IAttachContext, ILifeManage {

    private String TAG = "Pure42ProtocolDispatche";

    private final FrameDataBufferHandler frameDataBufferHandler;

    private static PureShanxi50ProtocolDispatcher ourInstance = null;

    /**
     * Creates the one instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static PureShanxi50ProtocolDispatcher getInstance() {
        if (ourInstance == null) {
            synchronized (PureShanxi50ProtocolDispatcher.class) {
                if (ourInstance == null) {
                    ourInstance = new PureShanxi50ProtocolDispatcher();
                }
            }
        }
        return ourInstance;
    }

    private PureShanxi50ProtocolDispatcher() {
        frameDataBufferHandler = new FrameDataBufferHandler();
    }

    @Override
    public void onInit() {
        frameDataBufferHandler.onInit();
    }

    @Override
    public void onDestroy() {
        frameDataBufferHandler.onDestroy();
    }

    @Override
    public void attachContext(Context context) {
        frameDataBufferHandler.attachContext(context);
    }

    /**
     * Holds the first two hex characters (one byte) of the DATA in the latest frame whose CTL
     * starts with "80", and is null before any such frame. Every error report carries it, and it
     * keeps its value until the next such frame.
     */
    private String clientCmd = null;

    /**
     * Lower-casing and removing spaces make "80 01 .." and "8001.." parse the same. An
     * ArrayIndexOutOfBoundsException is reported as CODE_FF and any other exception as CODE_A1,
     * both with the current clientCmd. The running flag is set for every frame, and only a closing
     * frame clears it, so a single "8001" reply leaves it true.
     */
    @Override
    public void dispatch(String receiveFrameData) {
        //置标志为正在执行
        isMyTaskRunningNow = true;

        try {
            String dataHexStr = receiveFrameData;
            dataHexStr = dataHexStr.toLowerCase();
            dataHexStr = dataHexStr.replace(" ", "");
            dataHexStr = dataHexStr.trim();
            handleResultShanXi(dataHexStr);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ArrayIndexOutOfBoundsException) {
                frameDataBufferHandler.tellClientErrorCode(new Pair<>(PureShanxi50ExceptionCodes.CODE_FF, clientCmd));//数据有误
            } else {
                frameDataBufferHandler.tellClientErrorCode(new Pair<>(PureShanxi50ExceptionCodes.CODE_A1, clientCmd));//数据有误
            }
        }
    }

    /**
     * Gathers the DATA of a multi-frame message. It stays null until initTempResult runs, so an
     * "80" first frame before that throws and is reported as CODE_A1.
     */
    private TempResult tempResult;

    public void initTempResult() {
        tempResult = new TempResult();
        tempResult.setProtocolName("50");
    }

    private boolean isMyTaskRunningNow = false;

    /**
     * clientCmd is taken before the branches because "8001" frames also start with "80", so single
     * replies update it too.
     */
    private void handleResultShanXi(String data) {

        //解析蓝牙原始数据
        Pure50Frame frameFromInputData = PureShanxi50FrameFactory.createFrameFromInputData(data);
        //首包数据的第一个字节为指令，出错时随错误码告知
        if (frameFromInputData.getCTL().startsWith("80")) {
            clientCmd = frameFromInputData.getDATA().substring(0, 2);
        }

        // This test has to come before the general "80" test, which every "8001" CTL would also
        // pass. A single reply is checked and resolved with hasNext false, so it is posted at once
        // and never touches tempResult.
        if (frameFromInputData.getCTL().startsWith("8001")) {  //如果是发送指令后的应答
            if (!checkData(frameFromInputData, clientCmd)) {
                return;
            }
            frameDataBufferHandler.resolve(frameFromInputData.getDATA(), false);
        } else if (frameFromInputData.getCTL().startsWith("80")) {    //第一包数据到来
            //  取出CTL后两位
            TempCTL = frameFromInputData.getCTL().substring(2, 4);
            // A new first frame replaces, rather than extends, whatever an earlier unfinished
            // message left behind.
            tempResult.setTempResult(frameFromInputData.getDATA());
        } else {
            Log.e(TAG, "TempCTL ==" + TempCTL + "frameFromInputData.getCTL() ==" + frameFromInputData.getCTL());
            // An "80" frame stores CTL characters 2–3, so "8012" stores "12" and a later frame
            // with CTL "0012" closes the message. TempCTL is null until such a frame arrives, so
            // an earlier continuation frame throws here and is reported as 161.
            if (frameFromInputData.getCTL().endsWith(TempCTL)) {
                //isMyTaskRunningNow 置false 表标任务停止执行
                isMyTaskRunningNow = false;
                // Parity and BCC are checked only on the closing frame, not on the frames appended
                // before it. On failure the gathered data stays in tempResult until the next first
                // frame overwrites it.
                if (!checkData(frameFromInputData, clientCmd)) {
                    return;
                }
                Log.e(TAG, "tempResult.getTempResult() ==" + tempResult.getTempResult());

                // If the closing frame says another frame follows, the handler keeps the joined
                // text and puts it in front of the next resolved message.
                frameDataBufferHandler.resolve(tempResult.getTempResult() + frameFromInputData.getDATA(), frameFromInputData.isHasNextFrame());
                tempResult.reset();
                // This runs on the thread that called dispatch, so the sleep blocks that thread
                // for 200 ms. An interrupt is only printed, and the second send still happens.
                BleChannelManager.getInstance().send("A0800102F300D0");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //发送2次，怕部分设备丢包。
                BleChannelManager.getInstance().send("A0800102F300D0");
            } else {
                tempResult.setTempResult(tempResult.getTempResult() + frameFromInputData.getDATA());
            }
        }
    }

    private String TempCTL = null;


    /**
     * Parity is tested before BCC, and the first failure reports its own code (CODE_FA, then
     * CODE_F6). A frame that fails both reports only CODE_FA.
     */
    private boolean checkData(Pure50Frame frameFromInputData, String clientCmd) {
        if (!frameFromInputData.parityCheck()) {
            LogUtil.e(TAG, "奇偶校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(TAG, "奇偶校验不通过");
            frameDataBufferHandler.tellClientErrorCode(new Pair<>(PureShanxi50ExceptionCodes.CODE_FA, clientCmd));
            return false;
        }
        if (!frameFromInputData.bbcCheck()) {
            LogUtil.e(TAG, "BCC校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(TAG, "BCC校验不通过");
            frameDataBufferHandler.tellClientErrorCode(new Pair<>(PureShanxi50ExceptionCodes.CODE_F6, clientCmd));
            return false;
        }
        return true;
    }

    /**
     * Owns the background thread that delivers results. It also holds a buffer for data that is
     * still marked as having a next frame.
     */
    public class FrameDataBufferHandler implements IAttachContext, ILifeManage {

        private Context context;

        private Handler handler;//出口的操作也是在子线程中处理

        private final int MSG_TYPE_NORMAL_DATA = 0;
        private final int MSG_TYPE_EXCEPTION_DATA = 1;

        private String tempData = "";

        /**
         * Appends the data, and posts the whole buffer once no next frame is flagged. For example,
         * resolve("aa", true) and then resolve("bb", false) post "aabb" and empty the buffer.
         */
        public void resolve(String data, boolean hasNextFrameData) {
            tempData = tempData + data;
            if (!hasNextFrameData) {//没有下一帧数据
                handler.obtainMessage(MSG_TYPE_NORMAL_DATA, tempData).sendToTarget();
                //清掉当前缓存的数据
                tempData = "";
            }
        }

        public void tellClientErrorCode(Pair<Integer, String> errorCodeAndCmd) {
            handler.obtainMessage(MSG_TYPE_EXCEPTION_DATA, errorCodeAndCmd).sendToTarget();
        }

        @Override
        public void attachContext(Context context) {
            this.context = context;
            // Each attach starts a new HandlerThread in place of the last one and drops buffered
            // data. onDestroy removes queued messages and ends the thread.
            onInit();
        }

        /**
         * quitSafely lets messages that are already due finish on the old thread before it stops.
         */
        @Override
        public void onInit() {
            tempData = "";
            if (handler != null) {
                handler.getLooper().quitSafely();
            }
            HandlerThread frameDataBufferHandler = new HandlerThread("FrameDataBufferHandler");
            frameDataBufferHandler.start();
            handler = new Handler(frameDataBufferHandler.getLooper(), callback);
        }

        /**
         * Unlike onInit, quit drops pending messages as well. The handler field keeps its
         * reference until onInit replaces it.
         */
        @Override
        public void onDestroy() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
            }
        }

        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Normal data is wrapped in a PureShanxi50DataBean and errors in an ErrorMessager.
                // Both are passed with the sender singleton, so the client can reply through it.
                switch (msg.what) {
                    case MSG_TYPE_NORMAL_DATA:
                        Log.e(TAG, "111111111111111111111111111111");
                        String data = (String) msg.obj;//解析出来的原始数据
                        JuLiBleServerSDK.getInstance().getOnShanxiPure50FloorReceiveClientDataCallBack().onReceive(new PureShanxi50DataBean(data),
                                PureShanxi50ProtocolSender.getInstance());
                        break;
                    case MSG_TYPE_EXCEPTION_DATA:
                        JuLiBleServerSDK.getInstance().getOnShanxiPure50FloorReceiveClientDataCallBack().onException(new ErrorMessager((Pair<Integer, String>) msg.obj),
                                PureShanxi50ProtocolSender.getInstance());
                        break;
                }
                return true;
            }
        };

    }

    @Override
    public boolean isMyTaskRuningNow() {
        return isMyTaskRunningNow;
    }
}

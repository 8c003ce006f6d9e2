/*
 * Sends a complete WeChat frame over the BLE channel in 20-byte pieces, one at a time, and waits
 * for each write result before sending the next. send() registers a write-result callback. On
 * success the callback moves to the next piece. On failure it resends the same piece, up to a
 * configured repeat count. When every piece is written it increments the shared sequence number
 * nSeq and notifies the WeChat write listener. onInit() must run before send(), because it starts
 * the handler thread and calls init(), which creates the timer and log buffer that send() uses.
 * The two relay methods pass frame contents to the WeChat handler found through the compatibler
 * manager.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.TaskExcuteTimeCutter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.WriteDataException;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelWriteListener;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.ILifeManage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.BleWxWriteListener;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.service.StandardWxHandler;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.BaseSDKProtocolCompatibler;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.BleConfigHelper;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.OneKeyConnectBleServiceHelper;

/**
 * 微信协议发送者
 */
public class WxProtocolSender implements IProtocolSender, ILifeManage {

    private static WxProtocolSender instance;

    private Handler mHandler;


    private StandardWxHandler wxHandler;

    /**
     * Creates the shared instance on the first call and checks again inside the class lock before
     * creating it. No lifecycle method runs here, so callers still need to call onInit().
     */
    public static WxProtocolSender getInstance() {
        if (instance == null) {
            synchronized (WxProtocolSender.class) {
                if (instance == null) {
                    instance = new WxProtocolSender();
                }
            }
        }
        return instance;
    }

    private String TAG = "WxProtocolSender";

    /**
     * wxHandler is set only when a PureWx compatibler exists, and the relay methods below call it
     * directly. The timer and log buffer are also created here, so send() needs onInit() to have
     * run first.
     */
    private void init() {
        BaseSDKProtocolCompatibler sdkProtocolCompatibler = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(ProtocolType.PureWx);
        if (sdkProtocolCompatibler != null) {
            wxHandler = sdkProtocolCompatibler.getWxHandler();
        } else {
            AndroidConsoleLogPrinter.e("sdkProtocolCompatibler == null");
        }
        timeCutter = new TaskExcuteTimeCutter();
        tempLog = new StringBuilder();
    }

    private TaskExcuteTimeCutter timeCutter;
    private StringBuilder tempLog;

    @Override
    public void send(String sendFrameData) {
        // Clears the per-send timing log. If onInit() has not run, tempLog is still null at this
        // point.
        tempLog.setLength(0);
        LogUtil.e(TAG,"》》微信准备发送串:" + sendFrameData);
        if (sendFrameData == null) {
            LogUtil.e(TAG,"微信发送数据无效");
            return;
        }
        // The prefix check is case-sensitive. WxFrame.getFrameTotalString uppercases its output,
        // so the frames it builds start with FE01.
        if (!sendFrameData.startsWith("FE01")) {
            LogUtil.e(TAG,"微信发送数据头不是fe01");
            return;
        }
        // Example: a 45-byte frame (90 hex characters) yields three pieces of 20, 20 and 5 bytes.
        final String[] smallBagHexData = getSmallBagHexData(sendFrameData, 20);
        // Index 0 holds the piece being sent and index 1 the resend count for that piece. An array
        // is used because the anonymous callback cannot reassign a captured local variable.
        final int[] currentSendIndex = new int[]{0,0};
        BleChannelWriteListener.getInstance().registBleChannelWriteResultCallBack(new BleChannelWriteListener.BleChannelWriteResultCallBack() {
            @Override
            public void onSuccess() {
                tempLog.append(",耗时"+timeCutter.result()+"毫秒\n");
                // Moving to the next piece resets the resend count, so each piece gets its own
                // full allowance of resends.
                currentSendIndex[0]++;
                currentSendIndex[1] = 0;
                if (currentSendIndex[0] <= smallBagHexData.length - 1) { //继续发送
                    LogUtil.e(TAG,"》(微信协议)发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]]);
                    tempLog.append("》(微信协议)发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]]);
                    timeCutter.start();
                    BleChannelManager.getInstance().send(smallBagHexData[currentSendIndex[0]]);
                } else {//发送完毕
                    CZLocalLogPrinter.getInstance().writeLog("》(微信协议)分包发送完毕，统计结果如下：################################");
                    CZLocalLogPrinter.getInstance().writeLog(tempLog.toString());
                    CZLocalLogPrinter.getInstance().writeLog("################################");
                    //发送序列号递增
                    nSeq++;
                    if(BleWxWriteListener.getInstance().getBleWxWriteResultCallBack() != null)
                    BleWxWriteListener.getInstance().getBleWxWriteResultCallBack().onSuccess();
                }
            }

            @Override
            public void onFailure(BleException exception) {
                // With a repeat count of 2, a piece is written up to three times: the first try,
                // then resends when the count reaches 1 and 2. The third failure reports onFailure
                // to the WeChat listener, and no further piece is sent.
                currentSendIndex[1]++;
                //需要重新发送这个包
                if(currentSendIndex[1] <= BleConfigHelper.getInstance().getWxSmallBagSendFailureRepeatCount()) {
                    LogUtil.e(TAG,"》(微信协议)失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]]+"，第"+currentSendIndex[1]+"次重新发送");
                    tempLog.append("》(微信协议)失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]]+"，第"+currentSendIndex[1]+"次重新发送\n");
                    timeCutter.start();
                    BleChannelManager.getInstance().send(smallBagHexData[currentSendIndex[0]]);
                }else{
                    if (BleWxWriteListener.getInstance().getBleWxWriteResultCallBack() != null)
                        BleWxWriteListener.getInstance().getBleWxWriteResultCallBack().onFailure(exception);
                }
                // This exception report runs on every failed write, including writes that are then
                // resent.
                if (OneKeyConnectBleServiceHelper.getInstance().getOnOneKeyConnectBleServiceListener() != null) {
                    OneKeyConnectBleServiceHelper.getInstance().getOnOneKeyConnectBleServiceListener().onException(new WriteDataException("通道异常：" + exception.getDescription()));
                }
            }
        });
        // The first piece is sent only after the callback is registered, so the result of that
        // write reaches the callback above.
        LogUtil.e(TAG,"》(微信协议)发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]]);
        tempLog.append("》(微信协议)发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]]);
        timeCutter.start();
        BleChannelManager.getInstance().send(smallBagHexData[currentSendIndex[0]]);
    }

    /**
     * The WxFrame constructor reads this value as the seq field of each new frame.
     */
    public static int nSeq = 0;

    //切片数据
    private String[] getSmallBagHexData(String bigBagHexData, int maxByteLenEachFrame) {
        // A frame of at most maxByteLenEachFrame bytes goes out as one piece. Lengths count two
        // hex characters per byte.
        if (((bigBagHexData.length() / 2)) <= maxByteLenEachFrame) {
            return new String[]{bigBagHexData};
        }
        int total_len = bigBagHexData.length() / 2;
        int bagsCount = (int) (Math.ceil((total_len * 1.0 / maxByteLenEachFrame)));
        String[] data = new String[bagsCount];
        for (int i = 0; i < bagsCount; i++) {
            // start and end are hex-character offsets: piece i covers bytes i*max up to (i+1)*max.
            // The last piece is cut at the end of the string, for example characters 80 to 90 for
            // a 45-byte frame.
            int start_index = i * maxByteLenEachFrame * 2;
            int end_index = (i * maxByteLenEachFrame + maxByteLenEachFrame) * 2;
            if (end_index <= bigBagHexData.length()) {
                data[i] = bigBagHexData.substring(start_index, end_index);
            } else {
                data[i] = bigBagHexData.substring(start_index, bigBagHexData.length());
            }
        }
        return data;
    }


    /**
     * Passes straight through to wxHandler. Only init() sets wxHandler, and it stays null when no
     * PureWx compatibler exists.
     */
    public void serverRequestSendData2Client(String frameInner) {
        wxHandler.serverRequestSendData2Client(frameInner);
    }

    public void clientRequestSendData2Server(String frameInner) {
        wxHandler.clientRequestSendData2Server(frameInner);
    }

    @Override
    public void onInit() {
        // A repeated onInit() stops the previous looper once its already-due messages have run,
        // then starts a new thread.
        if (mHandler != null) {
            mHandler.getLooper().quitSafely();
        }
        HandlerThread outputDataHandler = new HandlerThread("WxProtocolSender");
        outputDataHandler.start();
        mHandler = new Handler(outputDataHandler.getLooper(), new Handler.Callback() {

            // Every message is consumed and nothing is done with it.
            @Override
            public boolean handleMessage(Message msg) {

                return true;
            }
        });
        init();
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped and the looper stops at once. The timer, the log buffer and
        // wxHandler are left in place.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }

}

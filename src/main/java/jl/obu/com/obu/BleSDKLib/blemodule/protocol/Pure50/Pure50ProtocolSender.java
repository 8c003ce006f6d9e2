/*
 * Sends commands to the device using the Pure50 framing. send(cmd, data, ...) splits cmd plus data
 * into Pure50 frames, with at most 15 data bytes per frame for Shanxi and 95 otherwise, joins
 * their encoded frames, and cuts the result into 20-byte BLE writes. Only the first write is
 * started by the call itself. Each later write is started from the channel's write-success
 * callback, and a failed write is queued again on the sender thread, up to the configured retry
 * count. The outcome goes to the first SendResultCallBack and to the Wx write listener, and an
 * optional timer can report a timeout. onInit must run first, because retries are posted to the
 * handler thread it creates.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.TaskExcuteTimeCutter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.time.TimeCounter;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.WriteDataException;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelWriteListener;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.ILifeManage;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.OutputDataSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.BleWxWriteListener;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.WxProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.BaseSDKProtocolCompatibler;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.BleConfigHelper;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.OneKeyConnectBleServiceHelper;

/**
 * 数据帧传输处理
 */
public class Pure50ProtocolSender implements IProtocolSender, ILifeManage {
    private String TAG = "Pure50ProtocolSender";
    /**
     * Created lazily on the first getInstance call, inside a class lock.
     */
    private static Pure50ProtocolSender ourInstance;
    private Handler mSender;
    public static String snFromClient = "";
    /**
     * timeCounter and timeOutFlag are shared by all sends, and each send resets the flag and
     * replaces the timer callback.
     */
    private final TimeCounter timeCounter;
    private boolean timeOutFlag;
    /**
     * Cleared at the start of each send and written to the local log once every chunk has been
     * sent.
     */
    private StringBuilder tempLog;
    /**
     * Restarted before each write so that onSuccess can log how long that write took.
     */
    private TaskExcuteTimeCutter timeCutter;

    public static Pure50ProtocolSender getInstance() {
        if (ourInstance == null) {
            synchronized (Pure50ProtocolSender.class) {
                if (ourInstance == null) {
                    ourInstance = new Pure50ProtocolSender();
                }
            }
        }
        return ourInstance;
    }

    private Pure50ProtocolSender() {
        timeCounter = new TimeCounter();
        timeOutFlag = false;
        tempLog = new StringBuilder();
        timeCutter = new TaskExcuteTimeCutter();
    }

    /**
     * Runs on the sender thread and sends each retried chunk through send(String), so retries
     * follow the compatibler route instead of going straight to the channel.
     */
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            send((String) msg.obj);
            return true;
        }
    };

    /**
     * 发送数据帧
     *
     * @param sendFrameData 发送帧
     */
    @Override
    public void send(final String sendFrameData) {

        // The write service UUID is set on OutputDataSender before every raw send.
        OutputDataSender.getInstance().setWrite_uuid_service("0000fee7-0000-1000-8000-00805f9b34fb");
        // Uses the first registered compatibler in this order: Plus42 writes straight to the BLE
        // channel, and WxPlus33 goes through WxProtocolSender. If neither is registered, the data
        // is only logged and dropped.
        BaseSDKProtocolCompatibler sdkProtocolCompatibler = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(ProtocolType.Plus42);
        if (sdkProtocolCompatibler != null) {
            BleChannelManager.getInstance().send(sendFrameData);
        } else {
            sdkProtocolCompatibler = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(ProtocolType.WxPlus33);
            if (sdkProtocolCompatibler != null) {
                WxProtocolSender.getInstance().clientRequestSendData2Server(sendFrameData);
            } else {
                Log.e(TAG, "找不到协议兼容器");
            }
        }
    }

    /**
     * 发送数据帧
     *
     * @param pure50Frame
     */
    private void output(Pure50Frame pure50Frame) {
        Log.d(TAG, "》发送数据帧：" + pure50Frame.toString());
        output(pure50Frame.getSendFrame());
    }

    public void send(String cmd, String data, final SendResultCallBack... sendResultCallBack) {


        // A timeout of 0 starts no timer.
        send(cmd, data, 0, sendResultCallBack);


    }


    /**
     * Only sendResultCallBack[0] is ever notified; a null or empty array means no result is
     * reported.
     */
    public void send(String cmd, String data, final int sendTimeoutMilliSeconds, final SendResultCallBack... sendResultCallBack) {
        ProtocolType protocolType = SDKCompatiblerManager.getInstance()
                .getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        tempLog.setLength(0);
        Log.e(TAG, "send: cmd = " + cmd + ",data = " + data);
        int maxDataLen = 95;
        if (ProtocolType.Proshanxi50 == protocolType) {
            maxDataLen = 15;
        } else {
            maxDataLen = 95;
        }
        // cmd and data are split into pieces sized by maxDataLen, one piece per Pure50 frame.
        String[] split = CodeTool.getSmallBagHexData(cmd + data, maxDataLen);
        List<Pure50Frame> pure50FrameList = new ArrayList<Pure50Frame>();
        String send50Frame = "";
        for (int i = 0; i < split.length; i++) {
            Pure50Frame pure50Frame = new Pure50Frame(split[i]);
            if (i == 0) {
                // The first frame carries the total frame count and later frames carry their
                // 1-based position, so three pieces get bag indexes 3, 2 and 3, with start tags 1,
                // 0 and 0. The dispatcher reads replies by the same scheme.
                pure50Frame.setBagIndex(split.length);
            } else {
                pure50Frame.setBagIndex(i + 1);
            }
            pure50Frame.setBagStartTag(i == 0 ? 1 : 0);
            pure50FrameList.add(pure50Frame);
        }
        for (int i = 0; i < pure50FrameList.size(); i++) {
            send50Frame += pure50FrameList.get(i).getSendFrame();
        }

        // The joined frames are cut into 20-byte writes; for example, 45 bytes become three writes
        // of 20, 20 and 5 bytes.
        final String[] smallBagHexData = getSmallBagHexData(send50Frame, 20);
        // A one-use array lets the anonymous callback change the current chunk index (slot 0) and
        // that chunk's failure count (slot 1).
        final int[] currentSendIndex = new int[]{0, 0};//发送到的第几包，该包发送失败多少次了

        // Each write result arrives in this callback, and the callback drives the rest of the
        // sequence.
        BleChannelWriteListener.getInstance().registBleChannelWriteResultCallBack(new BleChannelWriteListener.BleChannelWriteResultCallBack() {
            @Override
            public void onSuccess() {
                tempLog.append(",耗时" + timeCutter.result() + "毫秒\n");
                LogUtil.e(TAG, ",耗时" + timeCutter.result() + "毫秒\n");
                //成功发送，重置该包发送失败次数
                currentSendIndex[0]++;//下标+1，以便于发送下一包数据
                currentSendIndex[1] = 0;
                // After the increment, slot 0 is the index of the next chunk, which is written
                // straight to the channel.
                if (currentSendIndex[0] <= smallBagHexData.length - 1) {
                    LogUtil.e(TAG, "》(50协议)成功发送第" + currentSendIndex[0] + "包数据:" + smallBagHexData[currentSendIndex[0]]);
                    tempLog.append("》(50协议)成功发送第" + currentSendIndex[0] + "包数据:" + smallBagHexData[currentSendIndex[0]]);


                    //发送下一包
                    timeCutter.start();
                    BleChannelManager.getInstance().send(smallBagHexData[currentSendIndex[0]]);
                } else {
                    //全部分包发送完毕
                    CZLocalLogPrinter.getInstance().writeLog("》(50协议)分包发送完毕，统计结果如下：################################");
                    CZLocalLogPrinter.getInstance().writeLog(tempLog.toString());
                    CZLocalLogPrinter.getInstance().writeLog("################################");


                    // When the last chunk is written, the Wx write listener is told before the
                    // caller.
                    if (BleWxWriteListener.getInstance().getBleWxWriteResultCallBack() != null) {
                        BleWxWriteListener.getInstance().getBleWxWriteResultCallBack().onSuccess();
                    }
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        if (!timeOutFlag) {
                            sendResultCallBack[0].onSuccess();
                        } else {
                            sendResultCallBack[0].onSuccessButTimeout();
                        }
                    }
                    // The timer stops here, so it cannot report a timeout after a completed send.
                    timeCounter.stopCount();
                }
            }

            @Override
            public void onFailure(BleException exception) {
                currentSendIndex[1]++;
                // Retries continue while the failure count stays within the configured limit. With
                // a limit of 2, one chunk is written at most three times.
                if (currentSendIndex[1] <= BleConfigHelper.getInstance().getPure33SmallBagSendFailureRepeatCount()) {
                    LogUtil.e(TAG, "》（50协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    tempLog.append("》（50协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    //重新发送当前包
                    timeCutter.start();
                    // The retry is queued on the sender thread; a success then resumes the
                    // sequence from this same chunk.
                    output(smallBagHexData[currentSendIndex[0]]);
                } else {
                    //不再重新发送
                    if (BleWxWriteListener.getInstance().getBleWxWriteResultCallBack() != null) {
                        // Once retries run out, the sequence ends and no later chunk is sent.
                        BleWxWriteListener.getInstance().getBleWxWriteResultCallBack().onFailure(exception);
                    }
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        sendResultCallBack[0].onFailure(exception);
                    }
                    timeCounter.stopCount();
                }
                //错误说明
                if (OneKeyConnectBleServiceHelper.getInstance().getOnOneKeyConnectBleServiceListener() != null) {
                    // Runs on every failure, including the ones that are retried.
                    OneKeyConnectBleServiceHelper.getInstance().getOnOneKeyConnectBleServiceListener().onException(new WriteDataException("通道异常：" + exception.getDescription()));
                }
            }
        });


        //发送第一包
        LogUtil.e(TAG, "》(50协议)发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]]);
        tempLog.append("》(50协议)发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]]);
        // A timeout of 0 or less starts no timer. Reaching it reports onTimeout and does not stop
        // the writes; their end is then reported as onSuccessButTimeout.
        timeOutFlag = false;
        if (sendTimeoutMilliSeconds > 0) {
            timeCounter.startCount();
            timeCounter.setTimeCallBack(new TimeCounter.TimeCallBack() {
                @Override
                public void onTime(int passedCount, long delayMilliSeconds) {
                    // Elapsed time is counted as ticks times the tick delay. With a 100 ms delay
                    // and a 1000 ms timeout, it fires on the tenth tick.
                    if (passedCount * delayMilliSeconds >= sendTimeoutMilliSeconds) {
                        timeOutFlag = true;
                        if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                            sendResultCallBack[0].onTimeout();
                        }
                        timeCounter.stopCount();
                    }
                }
            });
        }
        timeCutter.start();
        // The first chunk, like every later chunk after a success, is written straight to
        // BleChannelManager; only retries go through output.
        BleChannelManager.getInstance().send(smallBagHexData[currentSendIndex[0]]);

    }


    /**
     * 底层发送通道，经发送线程的消息队列发送
     */
    private void output(String toSendData) {
        LogUtil.d(TAG, ">>发送数据：" + toSendData);
        // Posting requires mSender from onInit; before that this call throws a
        // NullPointerException.
        mSender.obtainMessage(0, toSendData).sendToTarget();
    }

    @Override
    public void onInit() {
        if (mSender != null) {
            // quitSafely lets retries that are already queued run before the old thread ends.
            mSender.getLooper().quitSafely();
        }
        HandlerThread outputDataHandler = new HandlerThread("OutputDataSender");
        outputDataHandler.start();
        mSender = new Handler(outputDataHandler.getLooper(), callback);
    }

    @Override
    public void onDestroy() {
        if (mSender != null) {
            // Drops queued retries and ends the thread; the next onInit starts a new one.
            mSender.removeCallbacksAndMessages(null);
            mSender.getLooper().quit();
        }
    }

    //总数据按最大单包长度分包
    private String[] getSmallBagHexData(String bigBagHexData, int maxByteLenEachFrame) {
        // Lengths are counted in bytes, two hex chars each, so a string within the limit is
        // returned as a single chunk.
        if (bigBagHexData.length() / 2 <= maxByteLenEachFrame) {
            return new String[]{bigBagHexData};
        } else {

            int total_len = bigBagHexData.length() / 2;
            // For 45 bytes and a limit of 20, ceil(2.25) gives 3 chunks.
            int bagsCount = (int) Math.ceil(total_len * 1.0 / maxByteLenEachFrame);
            String[] data = new String[bagsCount];
            for (int i = 0; i < bagsCount; i++) {
                int start_index = i * maxByteLenEachFrame * 2;
                int end_index = (i * maxByteLenEachFrame + maxByteLenEachFrame) * 2;
                // The last chunk may be short: for 45 bytes, chunk 2 covers hex chars 80 to 90
                // because its end of 120 is past the string's end.
                if (end_index <= bigBagHexData.length()) {
                    data[i] = bigBagHexData.substring(start_index, end_index);
                } else {
                    data[i] = bigBagHexData.substring(start_index, bigBagHexData.length());
                }
            }

            return data;
        }
    }

    /**
     * onSuccess and onSuccessButTimeout come after the last chunk is written, depending on whether
     * the timer fired first. onFailure comes after retries run out, and onTimeout when the timer
     * reaches the limit while writes continue.
     */
    public interface SendResultCallBack {
        void onSuccess();

        void onFailure(BleException exception);

        void onTimeout();

        void onSuccessButTimeout();
    }
}

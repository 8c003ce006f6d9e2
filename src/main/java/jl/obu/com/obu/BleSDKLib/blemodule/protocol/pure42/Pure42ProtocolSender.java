/*
 * Sends a command and its data over BLE as a train of Pure42Frame packets, one at a time.
 * send(cmd, data, ...) splits the hex into pieces, builds the frames, registers a write-result
 * listener and outputs the first frame. output posts each frame string to a HandlerThread whose
 * callback calls send(String), which routes it through BleChannelManager when a Plus42 compatibler
 * exists and otherwise through WxProtocolSender for WxPlus33. The listener moves on to the next
 * frame on each write success and resends the current frame on failure, up to a configured count.
 * onInit must run before any send, since output uses the handler it creates, and the singleton's
 * timer, flag and log buffer are shared by every send.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.TaskExcuteTimeCutter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.time.TimeCounter;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.ILifeManage;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.OutputDataSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.BleWxWriteListener;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.WxProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.BaseSDKProtocolCompatibler;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.BleConfigHelper;

/**
 * 42协议数据发送：分包后逐包发送，上一包写入成功后再发送下一包
 */
public class Pure42ProtocolSender implements IProtocolSender, ILifeManage {

    private String TAG = "Pure33ProtocolSender";
    private static Pure42ProtocolSender ourInstance = null;

    public static String snFromClient = "";

    /**
     * 单例
     */
    public static Pure42ProtocolSender getInstance() {
        // Creates the instance lazily; the second null check runs under the class lock, so callers
        // that both get past the first check do not build a second instance.
        if (ourInstance == null) {
            synchronized (Pure42ProtocolSender.class) {
                if (ourInstance == null) {
                    ourInstance = new Pure42ProtocolSender();
                }
            }
        }
        return ourInstance;
    }


    /**
     * 私有化
     */
    private Pure42ProtocolSender() {
        timeCounter = new TimeCounter();
        timeOutFlag = false;
        tempLog = new StringBuilder();
        timeCutter = new TaskExcuteTimeCutter();
    }


    /**
     * Handler on the writer thread made by onInit; it is null until then, so output would throw if
     * a send ran first.
     */
    private Handler mSender;
    private final TimeCounter timeCounter;

    /**
     * Runs on the writer thread, where msg.obj is the frame hex string posted by output, so frames
     * go out one by one in the order they were posted.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            send((String) msg.obj);
            return true;
        }
    };

    /**
     * 发送数据
     */

    @Override
    public void send(String sendFrameData) {
        //指定发送的ble通道
        OutputDataSender.getInstance().setWrite_uuid_service("0000fee7-0000-1000-8000-00805f9b34fb");
        // Plus42 is checked first, and WxPlus33 is tried only when Plus42 has no compatibler; with
        // neither, an error is logged and the frame is not sent.
        BaseSDKProtocolCompatibler sdkProtocolCompatibler = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(ProtocolType.Plus42);
        if (sdkProtocolCompatibler != null){
            //先发送数据
            BleChannelManager.getInstance().send(sendFrameData);
        }else{
            sdkProtocolCompatibler = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(ProtocolType.WxPlus33);
            if (sdkProtocolCompatibler != null ){
                WxProtocolSender.getInstance().clientRequestSendData2Server(sendFrameData);
            }else{
                Log.e(TAG, "\u627e\u4e0d\u5230\u534f\u8bae\u517c\u5bb9\u5668");
            }
        }
    }

    /**
     * 输出数据
     * @param pure42Frame
     */
    private void output(Pure42Frame pure42Frame) {
        Log.d(TAG, "\u300b\u53d1\u9001\u6570\u636e\u5e27\uff1a" + pure42Frame.toString());
        output(pure42Frame.getSendFrame());
    }


    /**
     * Only the first callback passed to send is ever called; onSuccessButTimeout replaces
     * onSuccess when every frame was written but the timeout had already fired.
     */
    public interface SendResultCallBack {
        void onSuccess();

        void onFailure(BleException e);

        void onTimeout();

        void onSuccessButTimeout();
    }

    /**
     * A timeout of 0 starts no timer, so onTimeout is never called for this send.
     */
    public void send(String cmd, String data, SendResultCallBack... sendResultCallBack) {
        send(cmd, data, 0, sendResultCallBack);
    }

    /**
     * Set by the timer of the current send and cleared at the start of each send; the last write
     * success reads it to choose which callback to report.
     */
    private boolean timeOutFlag = false;

    /**
     * 分包发送命令及数据
     *
     * @param cmd                命令
     * @param data               数据内容
     * @param sendTimeoutMilliSeconds 超时时间毫秒数
     * @param sendResultCallBack 结果回调
     */
    public void send(String cmd, String data, final int sendTimeoutMilliSeconds, final SendResultCallBack... sendResultCallBack) {
        // Clears the per-send statistics, which are written to the local log once the last frame
        // succeeds.
        tempLog.setLength(0);
        Log.e(TAG, "send: cmd = " + cmd+",data = " + data );
        //1.分解数据包
        final String[] smallBagHexData = CodeTool.getSmallBagHexData(cmd + data, 95);
        //2.pure42帧工厂
        final List<Pure42Frame> pure42FrameList = new ArrayList<Pure42Frame>();

        for (int i = 0; i < smallBagHexData.length; i++) {
            Pure42Frame pure42Frame = new Pure42Frame(smallBagHexData[i]);
            // Indexes count down, so the last frame carries 0 and only the first carries start tag
            // 1: three pieces give frames (tag 1, index 2), (0, 1) and (0, 0).
            pure42Frame.setBagIndex(smallBagHexData.length - 1 - i);
            pure42Frame.setBagStartTag(i == 0 ? 1 : 0);
            pure42FrameList.add(pure42Frame);
        }

        //第一个表示帧索引值，第二个表示帧重发的次数
        final int[] currentSendIndex = {0, 0};
        // The indexes are kept in an array so the anonymous listener can change them: [0] is the
        // frame being written and [1] the number of retries made for it. The listener is
        // registered before the first output so that the result of frame 0 already reaches it.
        BleWxWriteListener.getInstance().registBleWxWriteResultCallBack(new BleWxWriteListener.BleWxWriteResultCallBack() {
            @Override
            public void onSuccess() {
                tempLog.append(",\u8017\u65f6" + timeCutter.result() + "\u6beb\u79d2\n");
                // A success moves to the next frame and resets its retry count; with three frames,
                // the third success makes the index 3, past the last index 2, so the else branch
                // reports the result.
                currentSendIndex[0]++;
                currentSendIndex[1] = 0;
                if (currentSendIndex[0] <= pure42FrameList.size() - 1) {
                    int sendIndex = (currentSendIndex[0] + 1);
                    LogUtil.e(TAG, "\u300b\uff0842\u534f\u8bae\uff09\u53d1\u9001\u7b2c" + sendIndex + "\u5305\u6570\u636e:" + pure42FrameList.get(currentSendIndex[0]).getSendFrame());
                    tempLog.append("\u300b\uff0842\u534f\u8bae\uff09\u53d1\u9001\u7b2c" + sendIndex + "\u5305\u6570\u636e:" + pure42FrameList.get(currentSendIndex[0]).getSendFrame());
                    timeCutter.start();
                    output(pure42FrameList.get(currentSendIndex[0]));
                } else {
                    CZLocalLogPrinter.getInstance().writeLog("\u300b(42\u534f\u8bae)\u5206\u5305\u53d1\u9001\u5b8c\u6bd5\uff0c\u7edf\u8ba1\u7ed3\u679c\u5982\u4e0b\uff1a################################");
                    CZLocalLogPrinter.getInstance().writeLog(tempLog.toString());
                    CZLocalLogPrinter.getInstance().writeLog("################################");
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        if (!timeOutFlag) {
                            sendResultCallBack[0].onSuccess();
                        } else {
                            sendResultCallBack[0].onSuccessButTimeout();
                        }
                    }
                    // Stops the timeout timer so that it cannot fire onTimeout after the result
                    // has been reported.
                    timeCounter.stopCount();
                }
            }

            @Override
            public void onFailure(BleException exception) {
                currentSendIndex[1]++;
                // The same frame object is resent while the retries stay within the configured
                // count; with a count of 2, the first and second failures resend, and the third
                // reports onFailure with that exception.
                if (currentSendIndex[1] <= BleConfigHelper.getInstance().getPure33SmallBagSendFailureRepeatCount()) {
                    int sendIndex = currentSendIndex[0] + 1;
                    LogUtil.e(TAG, "\u300b\uff0842\u534f\u8bae\uff09\u5931\u8d25\u91cd\u65b0\u53d1\u9001\u7b2c" + sendIndex + "\u5305\u6570\u636e:" + smallBagHexData[currentSendIndex[0]] + "\uff0c\u7b2c" + currentSendIndex[1] + "\u6b21\u91cd\u65b0\u53d1\u9001");
                    tempLog.append("\u300b\uff0842\u534f\u8bae\uff09\u5931\u8d25\u91cd\u65b0\u53d1\u9001\u7b2c" + sendIndex + "\u5305\u6570\u636e:" + smallBagHexData[currentSendIndex[0]] + "\uff0c\u7b2c" + currentSendIndex[1] + "\u6b21\u91cd\u65b0\u53d1\u9001");
                    timeCutter.start();
                    output(pure42FrameList.get(currentSendIndex[0]));
                } else {
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        sendResultCallBack[0].onFailure(exception);
                    }
                    timeCounter.stopCount();
                }
            }
        });

        // Reads index 0 directly, so an empty split result would throw here before anything is
        // sent.
        LogUtil.e(TAG, "\u300b\uff0842\u534f\u8bae\uff09\u53d1\u9001\u7b2c" + (currentSendIndex[0] + 1) + "\u5305\u6570\u636e:" + pure42FrameList.get(currentSendIndex[0]).getSendFrame());
        tempLog.append("\u300b\uff0842\u534f\u8bae\uff09\u53d1\u9001\u7b2c" + (currentSendIndex[0] + 1) + "\u5305\u6570\u636e:" + pure42FrameList.get(currentSendIndex[0]).getSendFrame());
        timeOutFlag = false;
        if (sendTimeoutMilliSeconds > 0) {
            timeCounter.startCount();
            timeCounter.setTimeCallBack(new TimeCounter.TimeCallBack() {
                @Override
                public void onTime(int passedCount, long delayMilliSeconds) {
                    // Elapsed time is ticks times the tick delay: with a 100 ms tick and a 3000 ms
                    // timeout, the 30th tick fires. Frames keep being sent after a timeout, and a
                    // later full success reports onSuccessButTimeout.
                    long passedMilliSeconds = passedCount * delayMilliSeconds;
                    if (passedMilliSeconds >= sendTimeoutMilliSeconds) {
                        timeOutFlag = true;
                        if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                            sendResultCallBack[0].onTimeout();
                        }
                        timeCounter.stopCount();
                    }
                }
            });
        }
        // Started before every output so that timeCutter.result() in onSuccess gives that frame's
        // write time for the log.
        timeCutter.start();
        output(pure42FrameList.get(currentSendIndex[0]));
    }

    private StringBuilder tempLog;

    private TaskExcuteTimeCutter timeCutter;

    /**
     * 输出数据
     *
     * @param toSendData
     */
    private void output(String toSendData) {
        LogUtil.d(TAG, ">>\u53d1\u9001\u6570\u636e\uff1a" + toSendData);
        // what is 0 and obj is the frame string, which the callback casts back; the message is
        // queued on the writer thread rather than sent here.
        mSender.obtainMessage(0, toSendData).sendToTarget();
    }

    /**
     * 初始化
     */
    @Override
    public void onInit() {
        // Writes are handed to this thread so they run off the caller's thread and stay in order.
        // It takes the place of the thread of an earlier onInit, which ends.
        if (mSender != null) {
            // quitSafely still delivers messages that are already due, so frames queued on the old
            // thread are not dropped, unlike with the quit in onDestroy.
            mSender.getLooper().quitSafely();
        }
        HandlerThread outputDataHandler = new HandlerThread("OutputDataSender");
        outputDataHandler.start();
        // Bound to the new thread's looper and to callback, so every message posted by output
        // calls send(String) there.
        mSender = new Handler(outputDataHandler.getLooper(), callback);
    }

    /**
     * 清除待发送的消息
     */
    @Override
    public void onDestroy() {
        if (mSender != null) {
            // Drops frames still queued and ends the handler thread; the next onInit starts a new
            // one.
            mSender.removeCallbacksAndMessages(null);
            mSender.getLooper().quit();
        }
    }
}

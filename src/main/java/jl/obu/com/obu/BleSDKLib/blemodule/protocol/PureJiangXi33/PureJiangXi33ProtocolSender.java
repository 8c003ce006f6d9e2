/*
 * Sends one 33-protocol command by splitting the command plus data into chunks of 128 with
 * CodeTool.getSmallBagHexData and wrapping each chunk in a PureJiangXi33Frame. Frames are written
 * strictly one at a time: the write listener's success advances to the next frame, and a failure
 * resends the same frame up to the configured count. Every frame goes through output, which posts
 * it to a Handler on the background thread that onInit creates, and that thread routes it in
 * send(String). onInit must run before any send, and a multi-frame send should finish before the
 * next begins, because the log buffer, timers and timeout flag are shared fields of the singleton.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33;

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

public class PureJiangXi33ProtocolSender implements IProtocolSender, ILifeManage {
    private static PureJiangXi33ProtocolSender ourInstance = null;

    /**
     * Bound to the HandlerThread made in onInit; while it is null, output drops frames.
     */
    private Handler mSender;
    private String TAG = "Pure33ProtocolSender";
    private final TimeCounter timeCounter = new TimeCounter();
    /**
     * Set only by the timeout callback and reset at the start of each send; read on the last
     * success to choose between onSuccess and onSuccessButTimeout.
     */
    private boolean timeOutFlag = false;
    /**
     * Collects per-frame log lines and timings for one send; written to the local log only when
     * every frame has succeeded.
     */
    private StringBuilder tempLog = new StringBuilder();
    private TaskExcuteTimeCutter timeCutter = new TaskExcuteTimeCutter();
    public static String snFromClient = "";

    public static PureJiangXi33ProtocolSender getInstance() {
        if (ourInstance == null) {
            synchronized (PureJiangXi33ProtocolSender.class) {
                if (ourInstance == null) {
                    ourInstance = new PureJiangXi33ProtocolSender();
                }
            }

        }
        return ourInstance;
    }

    private PureJiangXi33ProtocolSender() {
    }

    /**
     * Runs on the HandlerThread, so every frame write leaves the caller's thread and happens in
     * the order the frames were posted.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            send((String) msg.obj);
            return true;
        }
    };

    @Override
    public void send(String sendFrameData) {
        //兼容处理初始化
        OutputDataSender.getInstance().setWrite_uuid_service("0000fee7-0000-1000-8000-00805f9b34fb");
        // Pure33 takes priority: WxPlus33 is only looked up when no Pure33 compatibler is
        // registered, and with neither the frame is dropped after the log line.
        BaseSDKProtocolCompatibler sdkProtocolCompatibler = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(ProtocolType.Pure33);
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
     * Logs the parsed fields, then writes the frame's assembled hex from getSendFrame.
     */
    private void output(PureJiangXi33Frame double3Frame) {
        Log.d(TAG, "》发送数据帧：" + double3Frame.toString());
        output(double3Frame.getSendFrame());
    }

    /**
     * 33协议数据发送逻辑为：
     * 发送包1->（写入成功）->发送包2....直到所有小包发送完毕
     * 不设置超时时间，则为无超时
     * @param cmd                        主指令
     * @param data                       数据区数据
     * @param sendResultCallBack         发送结果回调接口
     */
    public void send(String cmd, String data, SendResultCallBack... sendResultCallBack) {
        // A timeout of 0 means no timer, because the timer only starts for values above 0.
        send(cmd, data, 0, sendResultCallBack);
    }

    /**
     * 33协议数据发送逻辑为：
     * 按128字节分成小包，上一包写入成功后再发送下一包，失败时按配置次数重发当前包
     *
     * @param cmd
     * @param data
     * @param sendTimeoutMilliSeconds    超时时间，不大于0则无超时
     * @param sendResultCallBack
     */
    public void send(String cmd, String data, int sendTimeoutMilliSeconds, final SendResultCallBack... sendResultCallBack) {
        // Clears the log left over from the previous send.
        tempLog.setLength(0);
        Log.e(TAG, "send: cmd = " + cmd + ",data = " + data);
        final String[] smallBagHexData = CodeTool.getSmallBagHexData(cmd + data, 128);
        final List<PureJiangXi33Frame> double3FrameList = new ArrayList<>();
        // With 3 chunks the bag indexes come out as 2, 1, 0 and only the first frame gets start
        // tag 1.
        for (int i = 0; i < smallBagHexData.length; i++) { //每一小包生成一个帧，包序号倒序
            PureJiangXi33Frame double3Frame = new PureJiangXi33Frame(smallBagHexData[i]);
            double3Frame.setBagIndex(smallBagHexData.length - 1 - i);
            double3Frame.setBagStartTag(i==0?1:0);
            double3FrameList.add(double3Frame);
        }
        //[0]：当前发送的包下标，[1]：当前包的重发次数
        final int[] currentSendIndex = new int[]{0, 0};
        //注册写入结果监听

        BleWxWriteListener.getInstance().registBleWxWriteResultCallBack(new BleWxWriteListener.BleWxWriteResultCallBack() {
            // Called after each frame write succeeds; moves to the next frame and resets the retry
            // count for it.
            @Override
            public void onSuccess() {

                // Time measured from the timeCutter.start just before this frame was written.
                tempLog.append(",耗时" + timeCutter.result() + "毫秒\n");

                currentSendIndex[0]++;
                currentSendIndex[1] = 0;
                // With 3 frames, the third success raises the index to 3, and 3 <= 2 is false, so
                // the completion branch runs.
                if (currentSendIndex[0] <= double3FrameList.size() - 1) {//成功，并且没有发送完毕
                    LogUtil.e(TAG, "》（33协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + double3FrameList.get(currentSendIndex[0]).getSendFrame());
                    tempLog.append("》（33协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + double3FrameList.get(currentSendIndex[0]).getSendFrame());
                    timeCutter.start();
                    //发送下一包
                    output(double3FrameList.get(currentSendIndex[0]));
                } else {//大包发送完毕
                    CZLocalLogPrinter.getInstance().writeLog("》(33协议)分包发送完毕，统计结果如下：################################");
                    CZLocalLogPrinter.getInstance().writeLog(tempLog.toString());
                    CZLocalLogPrinter.getInstance().writeLog("################################");
                    // Only the first callback passed in is ever used.
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        if (!timeOutFlag) sendResultCallBack[0].onSuccess();
                        else sendResultCallBack[0].onSuccessButTimeout();
                    }
                    // Stops the timer so onTimeout cannot fire after completion.
                    timeCounter.stopCount();
                }
            }

            @Override
            public void onFailure(BleException exception) {
                //发送失败
                currentSendIndex[1]++;
                // With a configured count of 2 a frame is written at most 3 times; the third
                // failure makes the count 3, which exceeds 2, so the failure is reported and later
                // frames are never sent.
                if (currentSendIndex[1] <= BleConfigHelper.getInstance().getPure33SmallBagSendFailureRepeatCount()) {
                    // Logs the raw chunk, not the framed hex that is actually resent.
                    LogUtil.e(TAG, "》（33协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    tempLog.append("》（33协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    timeCutter.start();
                    //重新发送当前包
                    output(double3FrameList.get(currentSendIndex[0]));
                } else {
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        sendResultCallBack[0].onFailure(exception);
                    }
                    timeCounter.stopCount();
                }
            }
        });
        //首次发送
        LogUtil.e(TAG, "》（33协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + double3FrameList.get(currentSendIndex[0]).getSendFrame());
        tempLog.append("》（33协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + double3FrameList.get(currentSendIndex[0]).getSendFrame());
        // Cleared before the timer starts so a previous send's timeout does not mark this one.
        timeOutFlag = false;
        if (sendTimeoutMilliSeconds > 0) {
            timeCounter.startCount();
            timeCounter.setTimeCallBack(new TimeCounter.TimeCallBack() {
                @Override
                public void onTime(int passedCount, long delayMilliSeconds) {
                    // Elapsed time is ticks times tick length; with 100 ms ticks and a 1000 ms
                    // timeout it fires on the 10th tick. The frame chain keeps running after this,
                    // so onSuccessButTimeout or onFailure can still follow.
                    if (passedCount * delayMilliSeconds >= sendTimeoutMilliSeconds) {
                        timeOutFlag = true;
                        if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                            sendResultCallBack[0].onTimeout();
                        }
                        // Stopping here makes onTimeout fire at most once per send.
                        timeCounter.stopCount();
                    }
                }
            });
        }
        // The first frame is timed and posted like every later one; the listener is already
        // registered, so its result is not missed.
        timeCutter.start();
        output(double3FrameList.get(currentSendIndex[0]));
    }

    /**
     * Posts the hex as message 0 to the sender thread, where the callback passes it to
     * send(String).
     */
    private void output(String toSendData) {
        LogUtil.d(TAG, ">>发送数据：" + toSendData);
        if (mSender != null) {
            mSender.obtainMessage(0, toSendData).sendToTarget();
        }
    }

    @Override
    public void onInit() {
        // Every call ends the previous thread, starts a new one and replaces mSender.
        if (mSender != null) {
            // quitSafely lets messages already due on the old thread run before its looper exits.
            mSender.getLooper().quitSafely();
        }
        HandlerThread outputDataHandler = new HandlerThread("OutputDataSender");
        outputDataHandler.start();
        // The new Handler shares the same callback, so routing does not change across
        // re-initialisation.
        mSender = new Handler(outputDataHandler.getLooper(), callback);

    }

    @Override
    public void onDestroy() {
        if (mSender != null) {
            // Frames that are queued but not yet handled are discarded, and the thread ends.
            mSender.removeCallbacksAndMessages(null);
            // After this the looper is gone, so onInit must be called again before any further
            // send.
            mSender.getLooper().quit();
        }

    }

    /**
     * onTimeout may come before onSuccessButTimeout or onFailure, because a timeout does not stop
     * the frame chain.
     */
    public interface SendResultCallBack {
        void onSuccess();

        void onFailure(BleException exception);

        void onTimeout();

        void onSuccessButTimeout();
    }
}

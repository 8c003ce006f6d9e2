/*
 * Sends a 9F reply to the client as a chain of small frames, each waiting for the previous one's
 * write result. send(cmd, data, …) splits cmd+data into 95-unit chunks and wraps each in a
 * Pro9FFrame with a descending bag index, marking the first as the start frame. It registers a
 * write-result listener that advances to the next frame on success and resends on failure up to
 * the configured repeat count. Every frame goes through output onto a HandlerThread whose callback
 * picks the BLE channel or the Wx sender by the registered protocol compatibler. An optional
 * TimeCounter reports onTimeout without stopping the chain, and onInit must run before any send or
 * frames are dropped.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F;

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
 * 通过此类调用来发送9F协议数据到客户端
 */

public class Pro9FProtocolSender implements IProtocolSender, ILifeManage {
    private String TAG = Pro9FProtocolSender.class.getSimpleName();
    private static Pro9FProtocolSender ourInstance;
    /**
     * Written by Pro9FProtocolDispatcher with the SN of each frame it parses, so it holds the SN
     * of the most recent client frame.
     */
    public static String snFromClient = "";

    /**
     * Locks on Pro9FProtocolDispatcher.class, the same monitor the dispatcher's getInstance uses.
     */
    public static Pro9FProtocolSender getInstance() {
        if (ourInstance == null) {
            synchronized (Pro9FProtocolDispatcher.class) {
                if (ourInstance == null) {
                    ourInstance = new Pro9FProtocolSender();
                }
            }
        }
        return ourInstance;
    }

    private final TimeCounter timeCounter;
    /**
     * Set by the timer callback and cleared at the start of each multi-frame send; it only chooses
     * between onSuccess and onSuccessButTimeout once the last frame succeeds.
     */
    private boolean timeOutFlag = false;
    /**
     * Gathers one line per frame attempt with its duration, is cleared when each send starts, and
     * is written to the local log after the last frame succeeds.
     */
    private StringBuilder tempLog = new StringBuilder();
    private TaskExcuteTimeCutter timeCutter = new TaskExcuteTimeCutter();

    private Pro9FProtocolSender() {
        timeCounter = new TimeCounter();
    }

    private Handler mSender;

    /**
     * Receives each frame string that output posts and sends it on the sender thread.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            send((String) msg.obj);
            return true;
        }
    };

    /**
     * 在发送线程中被调用，按当前的协议兼容器把数据帧发送出去
     *
     * @param sendFrameData 发送的数据
     */
    @Override
    public void send(String sendFrameData) {
        // The write service UUID is set before every frame. Pure33 is checked before WxPlus33, so
        // if both compatiblers are registered the frame goes straight to BleChannelManager.
        OutputDataSender.getInstance().setWrite_uuid_service("0000fee7-0000-1000-8000-00805f9b34fb");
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
     * Logs the frame object, then posts its assembled send string through output(String).
     */
    private void output(Pro9FFrame pro9FFrame) {
        Log.d(TAG, "》发送数据帧：" + pro9FFrame.toString());
        output(pro9FFrame.getSendFrame());
    }

    public interface SendResultCallBack {

        void onSuccess();

        void onFailure(BleException exception);

        void onTimeout();

        void onSuccessButTimeout();
    }

    /**
     * 发送cmd和data合并后的数据，不设发送超时
     *
     * @param cmd               答复的cmd数据
     * @param data              答复数据字段'DATA'的数据内容
     * @param sendResultCallBack 发送结果监听
     */
    public void send(final String cmd, final String data, final SendResultCallBack... sendResultCallBack) {

       // A timeout of 0 means the TimeCounter is never started, so onTimeout cannot fire.
       send(cmd, data, 0, sendResultCallBack);
    }

    public void send(final String cmd, final String data, final int sendTimeoutMilliSeconds, final SendResultCallBack... sendResultCallBack) {
        tempLog.setLength(0);
        CZLocalLogPrinter.getInstance().writeLog(TAG + "send: cmd = " + cmd + ",data = " + data);
        Log.e(TAG,"send: cmd = " + cmd + ",data = " + data);
        // For example, three chunks get bag indices 2, 1 and 0 and start tags 1, 0 and 0, so the
        // last frame always carries index 0.
        final String[] smallBagHexData = CodeTool.getSmallBagHexData(cmd + data, 95);
        final List<Pro9FFrame> pro9FFrameList = new ArrayList<>();
        for (int i = 0; i < smallBagHexData.length; i++) {
            Pro9FFrame pro9FFrame = new Pro9FFrame(smallBagHexData[i]);
            pro9FFrame.setBagIndex(smallBagHexData.length - 1 - i);//修改包下标
            pro9FFrame.setBagStartTag(i == 0 ? 1 : 0);//设置开始包标记
            pro9FFrameList.add(pro9FFrame);
        }
        // Index 0 is the frame being sent and index 1 is the retry count for that frame; an array
        // is used so the anonymous listener can update both.
        final int[] currentSendIndex = {0, 0};

        // Only the write results reported to this listener move the chain forward, so no frame
        // after the first is sent until the previous one is reported written.
        BleWxWriteListener.getInstance().registBleWxWriteResultCallBack(new BleWxWriteListener.BleWxWriteResultCallBack() {
            @Override
            public void onSuccess() {
                tempLog.append(",耗时" + timeCutter.result() + "毫秒\n");
                currentSendIndex[0]++;
                currentSendIndex[1] = 0;//调用成功后，当前包的次序下标复位0

                // With three frames, successes move the index to 1 and then 2, sending each; after
                // the third success the index is 3, which exceeds 2, so the final branch reports
                // the result.
                if (currentSendIndex[0] <= pro9FFrameList.size() - 1) {
                    LogUtil.e(TAG, "》（9F协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + pro9FFrameList.get(currentSendIndex[0]).getSendFrame());
                    tempLog.append("》（9F协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + pro9FFrameList.get(currentSendIndex[0]).getSendFrame());
                    //有下一条数据发射出来,则继续发送，直到最后一条数据完成
                    timeCutter.start();
                    output(pro9FFrameList.get(currentSendIndex[0]));
                } else {
                    //最后一个包也发送成功
                    CZLocalLogPrinter.getInstance().writeLog("》" + "(9F协议)" + "分包发送完毕，统计结果如下：" + "################################");
                    CZLocalLogPrinter.getInstance().writeLog(tempLog.toString());
                    CZLocalLogPrinter.getInstance().writeLog("################################");
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        // The timeout does not stop later frames; it only changes which success
                        // callback the last frame triggers.
                        if (!timeOutFlag) {
                            sendResultCallBack[0].onSuccess();
                        } else {
                            sendResultCallBack[0].onSuccessButTimeout();
                        }
                    }
                    timeCounter.stopCount();
                }
            }

            @Override
            public void onFailure(BleException exception) {
                currentSendIndex[1]++;//当前次序加1
                // With a repeat count of 2, failures take the counter to 1 and 2 and the frame is
                // resent each time; the third failure gives 3 > 2 and reports onFailure, so a
                // frame is written at most three times.
                int pure33SmallBagSendFailureRepeatCount = BleConfigHelper.getInstance().getPure33SmallBagSendFailureRepeatCount();
                if (currentSendIndex[1] <= pure33SmallBagSendFailureRepeatCount) {
                    //发送失败重新发送
                    LogUtil.e(TAG, "》（9F协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    tempLog.append("》（9F协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    timeCutter.start();
                    output(pro9FFrameList.get(currentSendIndex[0]));

                } else {
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        sendResultCallBack[0].onFailure(exception);
                    }
                    timeCounter.stopCount();
                }
            }
        });
        LogUtil.e(TAG, "》（9F协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + pro9FFrameList.get(currentSendIndex[0]).getSendFrame());
        tempLog.append("》（9F协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + pro9FFrameList.get(currentSendIndex[0]).getSendFrame());

        // The flag is cleared before the timer starts so a timeout from an earlier send cannot
        // mark this one.
        timeOutFlag = false;
        if (sendTimeoutMilliSeconds > 0) {
            timeCounter.startCount();
            timeCounter.setTimeCallBack(new TimeCounter.TimeCallBack() {
                @Override
                public void onTime(int passedCount, long delayMilliSeconds) {
                    // The elapsed time is estimated as ticks times the tick delay; with a 100 ms
                    // delay and a 500 ms timeout, the callback fires on the fifth tick.
                    if (passedCount * delayMilliSeconds >= sendTimeoutMilliSeconds) {
                        timeOutFlag = true;//超时是超时回调，但是不是失败，判定为成功，所以标记
                        if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                            sendResultCallBack[0].onTimeout();
                        }
                        timeCounter.stopCount();
                    }
                }
            });
        }

        //发送首包
        timeCutter.start();
        // The first frame goes out only after the listener and timer are set up, so its write
        // result finds the listener already in place.
        output(pro9FFrameList.get(currentSendIndex[0]));
    }

    private void output(String toSendData) {
        LogUtil.d(TAG, ">>发送数据：" + toSendData);
        CZLocalLogPrinter.getInstance().writeLog("9F ==============>>发送数据：" + toSendData);
        // Before the first onInit nothing is posted. After onDestroy the looper has quit, so
        // Android rejects the message and no write result follows to continue the chain.
        if (mSender != null) {
            mSender.obtainMessage(0, toSendData).sendToTarget();
        }
    }

    @Override
    public void onInit() {
        // The earlier sender thread quits only after the frames already queued on it are sent.
        if (mSender != null) {
            mSender.getLooper().quitSafely();
        }
        HandlerThread outputDataHandler = new HandlerThread("OutputDataSender");
        outputDataHandler.start();
        mSender = new Handler(outputDataHandler.getLooper(), callback);
    }

    @Override
    public void onDestroy() {
        if (mSender != null) {
            // Frames still queued are discarded and the thread ends; the next onInit starts a new
            // one.
            mSender.removeCallbacksAndMessages(null);
            mSender.getLooper().quit();
        }
    }
}

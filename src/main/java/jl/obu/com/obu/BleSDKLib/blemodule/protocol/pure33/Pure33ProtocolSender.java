/*
 * Sends data to the BLE client in Pure33 frames and reports the outcome. The multi-argument send
 * splits cmd plus data into chunks, wraps each in a Double3Frame and writes them one at a time. A
 * write-result callback registered with BleWxWriteListener moves on after each success, resends
 * the same frame on failure up to a configured count, and reports the final result to the first
 * SendResultCallBack. Frames are posted to the OutputDataSender HandlerThread, whose callback
 * passes them to the single-argument send, which routes by protocol type. onInit must run first;
 * an optional timeout only flags the result late and does not stop the writes.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.TaskExcuteTimeCutter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.time.TimeCounter;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.ILifeManage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.BleWxWriteListener;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.WxProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.BleConfigHelper;

public class Pure33ProtocolSender implements IProtocolSender,ILifeManage {
    private String TAG = "Pure33ProtocolSender";

    private static Pure33ProtocolSender ourInstance = null;

    //最近一次收到的客户端数据帧的SN
    public static String snFromClient = "";
    /**
     * Shared by every send call. Each call resets timeOutFlag, and a timeout sets it, so finishing
     * afterwards reports onSuccessButTimeout instead of onSuccess.
     */
    private final TimeCounter timeCounter;
    private boolean timeOutFlag;

    /**
     * Created lazily once; the second check runs under the class lock.
     */
    public static Pure33ProtocolSender getInstance() {
        if (ourInstance == null) {
            synchronized (Pure33ProtocolSender.class) {
                if (ourInstance == null) {
                    ourInstance = new Pure33ProtocolSender();
                }
            }
        }
        return ourInstance;
    }

    private Pure33ProtocolSender() {
        timeCounter = new TimeCounter();
        timeOutFlag = false;
    }

    private Handler mSender;
    //包内分包结果
    private StringBuilder tempLog = new StringBuilder();
    private TaskExcuteTimeCutter timeCutter = new TaskExcuteTimeCutter();

    /**
     * Runs on the OutputDataSender thread, so frames are written one after another in the order
     * they were posted.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //通过数据通道发出去
            send((String) msg.obj);
            return true;
        }
    };

    @Override
    public void send(String sendFrameData) {
        // The protocol type is looked up on every send, so frames follow the current setting.
        ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        AndroidConsoleLogPrinter.d(TAG, "protocolType = " + protocolType);
        AndroidConsoleLogPrinter.d(TAG, "sendFrameData = " + sendFrameData);

        // Pure33 and ProShangHai33 write straight to the BLE channel, and WxPlus33 goes through
        // WxProtocolSender. Any other type is only logged and the frame is not sent.
        if (ProtocolType.Pure33 == protocolType || ProtocolType.ProShangHai33 == protocolType) {
            BleChannelManager.getInstance().send(sendFrameData);
        } else if (ProtocolType.WxPlus33 == protocolType) {
            WxProtocolSender.getInstance().clientRequestSendData2Server(sendFrameData);
        }else{
            AndroidConsoleLogPrinter.e(TAG,"unknown protocolType: "+protocolType);
        }

    }

    private void output(Double3Frame double3Frame) {
        AndroidConsoleLogPrinter.d(TAG, "》发送数据帧：" + double3Frame.toString());
        output(double3Frame.getSendFrame());
    }

    public void send(String cmd, String data, SendResultCallBack... sendResultCallBack) {
        // A timeout of 0 skips the timer, so the flag stays false and completion reports
        // onSuccess.
        send(cmd, data, 0, sendResultCallBack);
    }

    /**
     * 发送消息数据给客户端
     *
     * @param cmd
     * @param data
     * @param sendTimeoutMilliSeconds
     * @param sendResultCallBack
     */
    public void send(String cmd, String data, final int sendTimeoutMilliSeconds, final SendResultCallBack... sendResultCallBack) {
        tempLog.setLength(0);//清除
        Log.e(TAG, "send: cmd = " + cmd + ",data = " + data);
        // cmd and data are split as one hex string, using a size argument of 96, so the command
        // sits only at the start of the first chunk.
        final String[] smallBagHexData = CodeTool.getSmallBagHexData(cmd + data, 96);
        final List<Double3Frame> double3FrameList = new ArrayList<>();
        for (int i = 0; i < smallBagHexData.length; i++) {
            Double3Frame double3Frame = new Double3Frame(smallBagHexData[i]);
            // The index counts down to 0 on the last frame, and only the first frame gets start
            // tag 1. For example, three chunks get indices 2, 1, 0 and start tags 1, 0, 0.
            double3Frame.setBagIndex(smallBagHexData.length - 1 - i);
            double3Frame.setBagStartTag((i == 0) ? 1 : 0);
            double3FrameList.add(double3Frame);
        }

        // 当前发送分包和重发次数做记录
        final int[] currentSendIndex = {0, 0};

        // Write results drive the rest of the sequence. This callback captures this call's frame
        // list and counters.
        BleWxWriteListener.getInstance().registBleWxWriteResultCallBack(new BleWxWriteListener.BleWxWriteResultCallBack() {

            @Override
            public void onSuccess() {
                tempLog.append(",耗时" + timeCutter.result() + "毫秒\n");
                currentSendIndex[0] = currentSendIndex[0] + 1;
                // Each frame gets its own retry budget. After frame 0 succeeds, the index becomes
                // 1 and frame 1 is sent. Once the index passes the last frame, the outcome is
                // reported and the timer stops.
                currentSendIndex[1] = 0;//置为零，下一次包就可以再从零开始往后递增
                if (currentSendIndex[0] <= (double3FrameList.size() - 1)) {
                    AndroidConsoleLogPrinter.e(TAG, "》（33协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + double3FrameList.get(currentSendIndex[0]).getSendFrame());
                    tempLog.append("》（33协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + double3FrameList.get(currentSendIndex[0]).getSendFrame());
                    timeCutter.start();
                    output(double3FrameList.get(currentSendIndex[0]));
                } else {
                    CZLocalLogPrinter.getInstance().writeLog("》(33协议)分包发送完毕，统计结果如下：################################");
                    CZLocalLogPrinter.getInstance().writeLog(tempLog.toString());
                    CZLocalLogPrinter.getInstance().writeLog("################################");

                    // The varargs array is empty when the caller passes no callback, and only its
                    // first element is used.
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        if (!timeOutFlag) {
                            sendResultCallBack[0].onSuccess();
                        } else {//超过规定时间发送完成
                            sendResultCallBack[0].onSuccessButTimeout();
                        }
                    }
                    timeCounter.stopCount();//结束
                }
            }

            @Override
            public void onFailure(BleException exception) {
                currentSendIndex[1] = currentSendIndex[1] + 1;
                // With a configured count of 2, the first and second failures resend the frame.
                // The third makes the count 3, which exceeds 2, so onFailure is reported.
                if (currentSendIndex[1] <= BleConfigHelper.getInstance().getPure33SmallBagSendFailureRepeatCount()) {//未超过配置好的失败重发次数
                    AndroidConsoleLogPrinter.e(TAG, "》（33协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    tempLog.append("》（33协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexData[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    timeCutter.start();
                    output(double3FrameList.get(currentSendIndex[0]));
                } else {//超过重发次数，和超时机制一样都通知客户端最后的结果
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        sendResultCallBack[0].onFailure(exception);
                    }
                    timeCounter.stopCount();//结束
                }
            }

        });

        AndroidConsoleLogPrinter.e(TAG, "》（33协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + double3FrameList.get(currentSendIndex[0]).getSendFrame());
        tempLog.append("》（33协议）发送第" + (currentSendIndex[0] + 1) + "包数据:" + double3FrameList.get(currentSendIndex[0]).getSendFrame());

        // Reset before the timer starts, so a flag left from an earlier call cannot turn this
        // result late.
        timeOutFlag = false;
        if (sendTimeoutMilliSeconds > 0) {//发送超时机制
            timeCounter.startCount();
            timeCounter.setTimeCallBack(new TimeCounter.TimeCallBack() {
                @Override
                public void onTime(int passedCount, long delayMilliSeconds) {
                    // Elapsed time is the tick count multiplied by the tick length. For example,
                    // with 100 ms ticks and a 3000 ms limit, this fires on tick 30. It calls
                    // onTimeout once and stops the timer, but the remaining frames keep sending.
                    if (passedCount * delayMilliSeconds >= sendTimeoutMilliSeconds) {//超时了
                        timeOutFlag = true;
                        if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                            sendResultCallBack[0].onTimeout();
                        }
                        timeCounter.stopCount();//结束
                    }
                }
            });
        }
        timeCutter.start();
        // Only the first frame is sent here. Every later frame, and every resend, comes from the
        // write-result callback.
        output(double3FrameList.get(currentSendIndex[0]));
    }

    private void output(String toSendData) {
        AndroidConsoleLogPrinter.d(TAG, ">>发送数据：" + toSendData);
        // Before onInit, mSender is null and the frame is not posted.
        if (mSender != null) {
            mSender.obtainMessage(0, toSendData).sendToTarget();
        }
    }


    @Override
    public void onInit() {
        // Each call ends the previous thread and starts a new one, and output then goes to the
        // newest handler.
        if (mSender != null) {
            mSender.getLooper().quitSafely();
        }
        HandlerThread outputDataHandler = new HandlerThread("OutputDataSender");
        outputDataHandler.start();
        mSender = new Handler(outputDataHandler.getLooper(), callback);
    }

    @Override
    public void onDestroy() {
        // Drops frames not yet written and ends the thread until the next onInit.
        if (mSender != null) {
            mSender.removeCallbacksAndMessages(null);
            mSender.getLooper().quit();
        }
    }

    public interface SendResultCallBack {
        //发送成功
        public void onSuccess();

        //发送失败
        public void onFailure(BleException exception);

        //发送超时了
        public void onTimeout();

        //发送成功，但是时间超过了
        public void onSuccessButTimeout();
    }

}

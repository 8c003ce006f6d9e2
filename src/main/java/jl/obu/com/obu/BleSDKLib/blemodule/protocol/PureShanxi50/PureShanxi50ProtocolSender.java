/*
 * Sends commands to the device as 50-protocol frames. The main send splits cmd+data into 15-byte
 * chunks, wraps each in a PureShanxi50Frame with a bag index and start tag, joins the encoded
 * frames, and cuts the result into 20-byte writes. Each write waits for the previous one to be
 * reported through BleChannelWriteListener: a success sends the next write, and a failure retries
 * the same one up to a configured count. Retries go through output, the mSender thread and the
 * single-string send, which picks a channel from the registered compatiblers. tempLog,
 * timeOutFlag, timeCutter and timeCounter are instance fields, reset by each call and shared
 * across calls.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50;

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

public class PureShanxi50ProtocolSender implements IProtocolSender, ILifeManage {

    private String TAG = "Pure50ProtocolSender";

    private static PureShanxi50ProtocolSender ourInstance = null;
    public static String snFromClient = "";
    /**
     * Started before each write and read in onSuccess to log how many milliseconds that write
     * took.
     */
    private TaskExcuteTimeCutter timeCutter;//任务执行时间截取器

    public static PureShanxi50ProtocolSender getInstance() {
        if (ourInstance == null) {
            synchronized (PureShanxi50ProtocolSender.class) {
                if (ourInstance == null) {
                    ourInstance = new PureShanxi50ProtocolSender();
                }
            }
        }
        return ourInstance;
    }


    /**
     * Is null until onInit runs, and output needs it.
     */
    private Handler mSender;
    private final TimeCounter timeCounter;

    /**
     * Is cleared at the start of each send and set by the timeout callback. When the last piece
     * succeeds, it decides whether the caller gets onSuccess or onSuccessButTimeout.
     */
    private boolean timeOutFlag = false;

    /**
     * Sets the write service UUID first, then uses the direct BLE channel if a Plus42 compatibler
     * is registered, or else WxProtocolSender if WxPlus33 is registered. If neither is registered,
     * the data is only logged and not sent.
     */
    @Override
    public void send(String sendFrameData) {
        OutputDataSender.getInstance().setWrite_uuid_service("0000fee7-0000-1000-8000-00805f9b34fb");

        BaseSDKProtocolCompatibler baseSDKProtocolCompatibler = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(ProtocolType.Plus42);
        if (baseSDKProtocolCompatibler != null) {//如果此模块对外公开了42协议
            BleChannelManager.getInstance().send(sendFrameData);//直接走42的通道
        } else {
            baseSDKProtocolCompatibler = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(ProtocolType.WxPlus33);
            if (baseSDKProtocolCompatibler != null) {//否则走80通道
                WxProtocolSender.getInstance().clientRequestSendData2Server(sendFrameData);
            } else {
                Log.e(TAG, "找不到协议兼容器");
            }
        }
    }

    /**
     * Logs the frame and queues its encoded form on the sender thread.
     */
    private void output(PureShanxi50Frame pure50Frame) {
        Log.d(TAG, "》发送数据帧：" + pure50Frame.toString());
        output(pure50Frame.getSendFrame());
    }

    /**
     * Passes a timeout of 0, so no timer runs.
     */
    public void send(String cmd, String data, SendResultCallBack... sendResultCallBack) {
        send(cmd, data, 0, sendResultCallBack);
    }

    private StringBuilder tempLog = new StringBuilder();

    public void send(String cmd, String data, int sendTimeoutMilliSeconds, SendResultCallBack... sendResultCallBack) {
        tempLog.setLength(0);
        Log.e(TAG, "send: cmd = " + cmd + ",data = " + data);

        //进行50协议的分包
        String[] smallBagHexData = CodeTool.getSmallBagHexData(cmd + data, 15);
        List<PureShanxi50Frame> pure50FrameList = new ArrayList<>();
        String send50Frame = "";
        for (int i = 0; i < smallBagHexData.length; i++) {
            PureShanxi50Frame pure50Frame = new PureShanxi50Frame(smallBagHexData[i]);
            //首包为总包数，其余为 i + 2
            if (i == 0) {
                pure50Frame.setBagIndex(smallBagHexData.length);
            } else {
                pure50Frame.setBagIndex(i + 2);
            }
            //是否为首包
            pure50Frame.setBagStartTag(i == 0 ? 1 : 0);

            pure50FrameList.add(pure50Frame);
        }

        //拼接所有帧
        for (int i = 0; i < pure50FrameList.size(); i++) {
            send50Frame = send50Frame + pure50FrameList.get(i).getSendFrame();
        }

        //再次分包发送给底层
        String[] smallBagHexDataSend = getSmallBagHexData(send50Frame, 20);
        // [0] is the index of the piece in flight and [1] is the number of retries for it. An
        // array is used so the anonymous callback can change both.
        int[] currentSendIndex = new int[]{0, 0};
        //先注册蓝牙通道回调，再发送数据
        BleChannelWriteListener.getInstance().registBleChannelWriteResultCallBack(new BleChannelWriteListener.BleChannelWriteResultCallBack() {
            @Override
            public void onSuccess() {
                tempLog.append(",耗时" + timeCutter.result() + "毫秒\n");
                LogUtil.e(TAG, ",耗时" + timeCutter.result() + "毫秒\n");
                //是成功了发送下一包
                //已发送数据
                currentSendIndex[0]++;
                //重置失败重传次数
                currentSendIndex[1] = 0;
                // Once [0] passes the last index the whole message is out, and the
                // BleWxWriteListener callback and the caller's callback are told.
                if (currentSendIndex[0] <= smallBagHexDataSend.length - 1) {
                    //执行剩余的发送任务
                    LogUtil.e(TAG, "》(50协议)成功发送第" + currentSendIndex[0] + "包数据:" + smallBagHexDataSend[currentSendIndex[0]]);
                    tempLog.append("》(50协议)成功发送第" + currentSendIndex[0] + "包数据:" + smallBagHexDataSend[currentSendIndex[0]]);


                    timeCutter.start();
                    //执行蓝牙的塞包
                    BleChannelManager.getInstance().send(smallBagHexDataSend[currentSendIndex[0]]);
                } else {
                    //打印出统计日志
                    CZLocalLogPrinter.getInstance().writeLog("》(50协议)分包发送完毕，统计结果如下：################################");
                    CZLocalLogPrinter.getInstance().writeLog(tempLog.toString());
                    CZLocalLogPrinter.getInstance().writeLog("################################");
                    //全部发送完毕
                    if (BleWxWriteListener.getInstance().getBleWxWriteResultCallBack() != null) {
                        BleWxWriteListener.getInstance().getBleWxWriteResultCallBack().onSuccess();
                    }
                    //告知调用者发送结果，已超时则为成功但超时
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        if (!timeOutFlag) {
                            sendResultCallBack[0].onSuccess();
                        } else {
                            sendResultCallBack[0].onSuccessButTimeout();
                        }
                    }
                    // Stopping the counter here keeps a timeout from firing after the send has
                    // finished.
                    timeCounter.stopCount();
                }
            }

            @Override
            public void onFailure(BleException exception) {
                // For example, if the configured count is 3, a piece is retried three times and
                // the fourth failure ends the send. This path reads the Pure33 setting.
                currentSendIndex[1]++;
                //失败了自动重新向底层发送,底层若成功了自动塞给下一个包
                if (currentSendIndex[1] <= BleConfigHelper.getInstance().getPure33SmallBagSendFailureRepeatCount()) {
                    LogUtil.e(TAG, "》（50协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexDataSend[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    tempLog.append("》（50协议）失败重新发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexDataSend[currentSendIndex[0]] + "，第" + currentSendIndex[1] + "次重新发送");
                    timeCutter.start();
                    output(smallBagHexDataSend[currentSendIndex[0]]);
                } else {
                    if (BleWxWriteListener.getInstance().getBleWxWriteResultCallBack() != null) {
                        BleWxWriteListener.getInstance().getBleWxWriteResultCallBack().onFailure(exception);
                    }
                    if (sendResultCallBack != null && sendResultCallBack.length > 0) {
                        sendResultCallBack[0].onFailure(exception);
                    }
                    timeCounter.stopCount();
                }
                // The one-key listener hears of every failure, including ones that are about to be
                // retried.
                if (OneKeyConnectBleServiceHelper.getInstance().getOnOneKeyConnectBleServiceListener() != null) {
                    OneKeyConnectBleServiceHelper.getInstance().getOnOneKeyConnectBleServiceListener().onException(new WriteDataException("通道异常：" + exception.getDescription()));
                }
            }
        });

        //发送第一包
        LogUtil.e(TAG, "》(50协议)发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexDataSend[currentSendIndex[0]]);
        tempLog.append("》(50协议)发送第" + (currentSendIndex[0] + 1) + "包数据:" + smallBagHexDataSend[currentSendIndex[0]]);

        //超时计时：0及以下不计时；超时只回调onTimeout，不停止发送
        timeOutFlag = false;
        if (sendTimeoutMilliSeconds > 0) {
            timeCounter.startCount();
            timeCounter.setTimeCallBack(new TimeCounter.TimeCallBack() {
                @Override
                public void onTime(int passedCount, long delayMilliSeconds) {
                    // For example, 5 ticks of 1000 ms reach a 5000 ms timeout. onTimeout does not
                    // stop the writes, and they continue afterwards.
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
        //执行蓝牙的塞包
        BleChannelManager.getInstance().send(smallBagHexDataSend[currentSendIndex[0]]);
    }

    /**
     * onInit must have run first, or mSender is still null.
     */
    private void output(String toSendData) {
        LogUtil.d(TAG, ">>发送数据：" + toSendData);
        mSender.obtainMessage(0, toSendData).sendToTarget();
    }

    /**
     * Every call starts a new HandlerThread in place of the last one, which onDestroy ends.
     */
    @Override
    public void onInit() {
        if (mSender != null) {
            mSender.getLooper().quitSafely();
        }
        HandlerThread outputDataHandler = new HandlerThread("OutputDataSender");
        outputDataHandler.start();
        mSender = new Handler(outputDataHandler.getLooper(), callback);
    }

    /**
     * Drops queued writes and stops the thread without waiting for them.
     */
    @Override
    public void onDestroy() {
        if (mSender != null) {
            mSender.removeCallbacksAndMessages(null);
            mSender.getLooper().quit();
        }
    }

    private PureShanxi50ProtocolSender() {
        timeCounter = new TimeCounter();
        timeCutter = new TaskExcuteTimeCutter();
    }

    /**
     * Each queued string goes through the single-string send on the sender thread.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            PureShanxi50ProtocolSender.this.send((String) msg.obj);
            return true;
        }
    };

    /**
     * 将大包数据分包成小包数据
     *
     * @param bigBagHexData       十六进制的string类型数据
     * @param maxByteLenEachFrame 每帧数据最多携带的字节数
     * @return 小包数据
     */
    private String[] getSmallBagHexData(String bigBagHexData, int maxByteLenEachFrame) {
        // Input up to the limit comes back unchanged. For example, 40 hex characters (20 bytes)
        // make one piece. The byte count is length / 2, so an odd trailing character does not
        // count toward it.
        if ((bigBagHexData.length() / 2) <= maxByteLenEachFrame) {//不需要分包的，直接返回原始的
            return new String[]{bigBagHexData};
        }
        int total_len = bigBagHexData.length() / 2;
        // For example, 45 bytes with a limit of 20 give ceil(2.25) = 3 pieces, covering characters
        // 0–40, 40–80 and 80–90.
        int bagsCount = (int) Math.ceil((total_len * 1.0) / maxByteLenEachFrame);

        String[] data = new String[bagsCount];
        int start_index;
        int end_index;
        for (int i = 0; i < bagsCount; i++) {
            start_index = i * maxByteLenEachFrame * 2;
            end_index = (i * maxByteLenEachFrame + maxByteLenEachFrame) * 2;
            //最后一包不足长度时取到末尾
            if (end_index <= bigBagHexData.length()) {
                data[i] = bigBagHexData.substring(start_index, end_index);
            } else {
                data[i] = bigBagHexData.substring(start_index, bigBagHexData.length());
            }
        }
        return data;
    }

    /**
     * Only the first element of the varargs array is ever called. A send that times out may later
     * also report onSuccessButTimeout or onFailure.
     */
    public interface SendResultCallBack {
        void onSuccess();

        void onFailure(BleException exception);

        void onTimeout();

        void onSuccessButTimeout();
    }

}

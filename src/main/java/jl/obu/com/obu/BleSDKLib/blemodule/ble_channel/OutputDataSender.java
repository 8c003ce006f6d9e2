/*
 * Sends hex-string frames to the Bluetooth device one at a time. send only posts the string to a
 * Handler on a private HandlerThread, so callers do not block and writes are started in the order
 * they were sent. output then runs on that thread: it waits for the BleManager to report idle,
 * converts the hex to bytes and writes it to the service held in write_uuid_service. Write results
 * go to whatever callback BleChannelWriteListener holds when the result arrives. onInit must run
 * before send, and setBleManager before the first write.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.ble_channel;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleChannelLib.doneblelib.BleManager;
import jl.obu.com.obu.BleChannelLib.doneblelib.conn.BleCharacterCallback;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;

/**
 * 蓝牙底层：数据的发送者+发送异常处理
 */
public class OutputDataSender implements ILifeManage {
    private String TAG = OutputDataSender.class.getSimpleName();
    // 写入前等待蓝牙空闲的最长时间（毫秒）
    private static final long IDLE_WAIT_TIMEOUT = 2000;

    private static OutputDataSender instance;

    public static OutputDataSender getInstance() {
        if (instance == null) {
            synchronized (OutputDataSender.class) {
                if (instance == null) instance = new OutputDataSender();
            }
        }
        return instance;
    }

    private OutputDataSender() {
    }

    private BleManager bleManager;

    /**
     * Runs output on the HandlerThread for every posted message, whatever its what code; returning
     * true marks the message as handled.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            output((String) msg.obj);
            return true;
        }
    };

    public void send(String toSendData) {
        // mSender is null until onInit, so calling send earlier throws. After onDestroy the looper
        // has quit and posted messages are not delivered until onInit makes a new Handler.
        mSender.obtainMessage(0, toSendData).sendToTarget();
    }

    private String write_uuid_service = "0000fee7-0000-1000-8000-00805f9b34fb";

    private void output(String toSendData) {
        LogUtil.d(TAG, "蓝牙底层发送数据: " + toSendData);
        AndroidConsoleLogPrinter.d(TAG, "蓝牙底层发送数据: " + toSendData);
        try {
            Log.d(TAG, "output write_uuid_service : " + write_uuid_service);
            AndroidConsoleLogPrinter.d(TAG, "output write_uuid_service : " + write_uuid_service);
            Long enterTime = System.currentTimeMillis();
            // Polls every 10 ms. When IDLE_WAIT_TIMEOUT runs out, the write goes ahead even if the
            // manager still reports busy, so a manager that stays busy for the whole 2000 ms still
            // gets one writeDevice call.
            while (System.currentTimeMillis() - enterTime < IDLE_WAIT_TIMEOUT) {
                boolean busy = bleManager.isbussy();
                AndroidConsoleLogPrinter.d(TAG, "busy = " + busy);
                if (!busy) {
                    break;
                }
                Thread.sleep(10);
            }

            // Any exception here or in the wait above, including an interrupted sleep or a null
            // bleManager, is caught below, and then this frame is not written.
            bleManager.writeDevice(write_uuid_service, CodeTool.hexStr2ByteArr(toSendData), new BleCharacterCallback() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic characteristic) {
                    Log.d(TAG, "writeDevice onSuccess: " + BleChannelWriteListener.getInstance().getBleChannelWriteResultCallBack());
                    AndroidConsoleLogPrinter.d(TAG, "writeDevice onSuccess: " + BleChannelWriteListener.getInstance().getBleChannelWriteResultCallBack());
                    // The callback is read fresh on each result, so the listener registered at the
                    // moment the result arrives is the one that receives it.
                    if (BleChannelWriteListener.getInstance().getBleChannelWriteResultCallBack() != null) {
                        BleChannelWriteListener.getInstance().getBleChannelWriteResultCallBack().onSuccess();
                    }
                }

                @Override
                public void onFailure(BleException e) {
                    Log.e(TAG, "writeDevice onFailure: " + e.getDescription());
                    AndroidConsoleLogPrinter.d(TAG, "writeDevice onFailure: " + e.getDescription());
                    if (BleChannelWriteListener.getInstance().getBleChannelWriteResultCallBack() != null) {
                        BleChannelWriteListener.getInstance().getBleChannelWriteResultCallBack().onFailure(e);
                    }
                }

                @Override
                public void onInitiatedResult(boolean result) {
                    Log.d(TAG, "writeDevice onInitiatedResult: " + result);
                    AndroidConsoleLogPrinter.d(TAG, "writeDevice onInitiatedResult: " + result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound to the HandlerThread created in the latest onInit; every onInit starts a new thread
     * and a new Handler.
     */
    private Handler mSender;

    public void setBleManager(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public void onInit() {
        Log.e(TAG, "onInit: ");
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mSender = new Handler(handlerThread.getLooper(), callback);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        if (mSender != null) {
            // Drops queued writes that have not started; a write already in progress continues,
            // then the thread ends. The next onInit starts a new one.
            mSender.removeCallbacksAndMessages(null);
            mSender.getLooper().quitSafely();
        }
    }

    public void setWrite_uuid_service(String write_uuid_service) {
        this.write_uuid_service = write_uuid_service;
    }

}

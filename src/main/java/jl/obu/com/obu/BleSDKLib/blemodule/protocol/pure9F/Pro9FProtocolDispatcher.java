/*
 * Turns incoming 9F frame strings into whole client payloads and hands them, or error codes, to
 * the SDK's pure-9F receive callback. dispatch parses a frame, records its SN in the sender's
 * shared static field, runs the parity and BCC checks, and then passes the frame's DATA to the
 * inner buffer handler. The buffer handler joins DATA across frames until a frame reports no next
 * frame, then posts the joined string to its own HandlerThread. That thread calls onReceive or
 * onException, always passing the Pro9FProtocolSender singleton for replies. The handler exists
 * only after attachContext or onInit has run, so one of them must come before the first dispatch.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.IAttachContext;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.ILifeManage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

public class Pro9FProtocolDispatcher implements IProtocolDispatcher, IAttachContext, ILifeManage {
    private String TAG = Pro9FProtocolDispatcher.class.getSimpleName();
    private static Pro9FProtocolDispatcher ourInstance;
    private final FrameDataBufferHandler frameDataBufferHandler;
    /**
     * Reported through isMyTaskRuningNow; it is true only from the start of dispatch until the
     * frame has been parsed and its command and SN read, or until an exception is caught.
     */
    private boolean isMyTaskRunningNow = false;//如果当前正在解析数据则返回true，否则返回flase

    /**
     * Lazily builds the single instance under a class-level lock, checking for null both before
     * and after taking the lock.
     */
    public static Pro9FProtocolDispatcher getInstance() {
        if (ourInstance == null) {
            synchronized (Pro9FProtocolDispatcher.class) {
                if (ourInstance == null) {
                    ourInstance = new Pro9FProtocolDispatcher();
                }
            }
        }

        return ourInstance;
    }

    private Pro9FProtocolDispatcher() {
        frameDataBufferHandler = new FrameDataBufferHandler();
    }

    /**
     * 处理收到的9F数据帧，进行解析数据
     * @param receiveFrameData  收到的数据
     */
    @Override
    public void dispatch(String receiveFrameData) {
        isMyTaskRunningNow = true;
        Pro9FFrame frameFromInputData = null;
        String clientCmd = null;
        try {
            frameFromInputData = Pro9FFrameFactory.createFrameFromInputData(receiveFrameData);

            // The first two characters of DATA are taken as the client command, and every error
            // reply is tagged with it; if parsing throws first, clientCmd stays null in the error
            // pair.
            clientCmd = frameFromInputData.getDATA().substring(0, 2);
            // The SN is stored before the checks run, so a frame that fails parity or BCC still
            // replaces the value the sender holds.
            Pro9FProtocolSender.snFromClient = frameFromInputData.getSN();
            isMyTaskRunningNow = false;

            LogUtil.d(TAG, "<< << 收到整包数据：" + receiveFrameData + "，数据帧：" + frameFromInputData);
            CZLocalLogPrinter.getInstance().writeLog(TAG, "<< << 收到整包数据：" + receiveFrameData + "，数据帧：" + frameFromInputData);

            // A rejected frame is neither appended nor posted, and tempData keeps any earlier
            // partial data, so the next good frame is joined onto it.
            if (!checkData(frameFromInputData, clientCmd)) {
                return;
            }
            frameDataBufferHandler.resolve(frameFromInputData.getDATA(), frameFromInputData.isHasNextFrame());
        } catch (Exception e) {
            e.printStackTrace();
            isMyTaskRunningNow = false;
            // Only ArrayIndexOutOfBoundsException maps to CODE_FF. A DATA field shorter than two
            // characters makes substring throw StringIndexOutOfBoundsException, which is not a
            // subclass of it, so that case reports CODE_A1.
            if (e instanceof ArrayIndexOutOfBoundsException) {
                frameDataBufferHandler.tellClientErrorCode(new Pair<>(Pro9FExceptionCodes.CODE_FF, clientCmd));
            } else {
                frameDataBufferHandler.tellClientErrorCode(new Pair<>(Pro9FExceptionCodes.CODE_A1, clientCmd));
            }
        }
    }

    @Override
    public boolean isMyTaskRuningNow() {
        return isMyTaskRunningNow;
    }

    /**
     * Parity is tested before BCC, so a frame failing both is reported once, with CODE_FA.
     */
    private boolean checkData(Pro9FFrame frameFromInputData, String clientCmd) {
        if (!frameFromInputData.parityCheck()) {
            LogUtil.e(TAG, "奇偶校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(TAG, "奇偶校验不通过");
            frameDataBufferHandler.tellClientErrorCode(new Pair<>(Pro9FExceptionCodes.CODE_FA, clientCmd));
            return false;
        }

        if ((!frameFromInputData.bbcCheck())) {
            LogUtil.e(TAG, "BCC校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(TAG, "BCC校验不通过");
            frameDataBufferHandler.tellClientErrorCode(new Pair<>(Pro9FExceptionCodes.CODE_F6, clientCmd));
            return false;
        }
        return true;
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
     * 协议解析数据的承接数据委托类：处理解析协议的回调异步消息
     */
    public class FrameDataBufferHandler implements IAttachContext, ILifeManage {
        /**
         * Holds the DATA of frames received so far for the message being built; it is emptied
         * after each completed message and on every onInit.
         */
        private String tempData = "";
        private Context context;
        private final int MSG_TYPE_NORMAL_DATA = 0;
        private final int MSG_TYPE_EXCEPTION_DATA = 1;

        /**
         * For example, DATA "A1B2" with hasNext true followed by "C3" with hasNext false posts
         * "A1B2C3" and resets tempData; a single frame without a next frame is posted at once.
         */
        public void resolve(String data, boolean hasNextFrameData) {
            tempData += data;
            if (!hasNextFrameData) {
                handler.obtainMessage(MSG_TYPE_NORMAL_DATA, tempData).sendToTarget();
                tempData = "";
            }
        }

        public void tellClientErrorCode(Pair<Integer, String> errorCodeAndCmd) {
            handler.obtainMessage(MSG_TYPE_EXCEPTION_DATA, errorCodeAndCmd).sendToTarget();
        }

        /**
         * Runs on the buffer's HandlerThread, so SDK callbacks never run on the caller's thread;
         * returning true stops the Handler from also calling its own handleMessage.
         */
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TYPE_NORMAL_DATA:
                        String data = (String) msg.obj;
                        JuLiBleServerSDK.getInstance().
                                getOnPure9FFloorReceiveClientDataCallBack().
                                onReceive(new Pro9FDataBean(data), Pro9FProtocolSender.getInstance());
                        break;
                    case MSG_TYPE_EXCEPTION_DATA:
                        JuLiBleServerSDK.getInstance().
                                getOnPure9FFloorReceiveClientDataCallBack().
                                onException(new ErrorMessager((Pair<Integer, String>) msg.obj), Pro9FProtocolSender.getInstance());
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
        private Handler handler;

        /**
         * Attaching a context calls onInit, so each attach clears the buffer and starts a new
         * looper thread.
         */
        @Override
        public void attachContext(Context context) {
            this.context = context;
            onInit();
        }

        @Override
        public void onInit() {
            tempData = "";
            // A new HandlerThread is started on every onInit, and the handler is replaced with one
            // bound to it; the thread replaced ends once its queued messages are handled.
            if (handler != null) {
                handler.getLooper().quitSafely();
            }
            HandlerThread frameDataBufferHandler = new HandlerThread("FrameDataBufferHandler");
            frameDataBufferHandler.start();
            handler = new Handler(frameDataBufferHandler.getLooper(), callback);
        }

        @Override
        public void onDestroy() {
            if (handler != null) {
                // Queued deliveries are discarded and the looper thread ends; the next onInit
                // starts a new one.
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
            }
        }
    }
}

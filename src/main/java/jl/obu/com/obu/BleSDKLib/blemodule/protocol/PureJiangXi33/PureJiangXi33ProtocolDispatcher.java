/*
 * Receives one complete hex packet per dispatch call, turns it into a frame, checks it and joins
 * the DATA of successive segments until CTL marks the last one. Joined data and error codes are
 * posted to a HandlerThread. That thread's callback hands them to the SDK's registered receive
 * callback together with the sender singleton. The handler exists only after onInit or
 * attachContext has run, so one of them must come before dispatch, and onDestroy stops the thread.
 * Because the dispatcher is a singleton holding one buffer handler, every dispatch call shares the
 * same segment buffer.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33;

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

public class PureJiangXi33ProtocolDispatcher implements IProtocolDispatcher ,IAttachContext, ILifeManage {
    private static PureJiangXi33ProtocolDispatcher ourInstance;
    private String TAG = "Pure33ProtocolDispatche";
    private final FrameDataBufferHandler frameDataBufferHandler;

    /**
     * Creates the instance under the class lock on the first call. The second null check stops two
     * racing threads from both constructing one.
     */
    public static PureJiangXi33ProtocolDispatcher getInstance() {
        if (ourInstance == null) {
            synchronized (PureJiangXi33ProtocolDispatcher.class) {
                if (ourInstance == null) {
                    ourInstance = new PureJiangXi33ProtocolDispatcher();
                }
            }
        }
        return ourInstance;
    }

    private PureJiangXi33ProtocolDispatcher() {
        frameDataBufferHandler = new FrameDataBufferHandler();
    }

    /**
     * 是否有任务在执行
     * 从开始解析到剥离出数据帧为止
     */
    private boolean isMyTaskRunningNow = false;

    @Override
    public void  dispatch(String receiveFrameData) {
        // The flag is reset once DATA has been extracted or when an exception is caught, so it is
        // true only while the frame is being parsed.
        isMyTaskRunningNow = true;
        PureJiangXi33Frame receiveDouble3Frame = null;
        String clientCmd = null;
        try {
            receiveDouble3Frame = PureJiangXi33FrameFactory.createFrameFromInputData(receiveFrameData);
            // clientCmd is the first DATA byte. If parsing throws before this line, it stays null,
            // and the error pair then carries a null command.
            clientCmd = receiveDouble3Frame.getDATA().substring(0,2);
            isMyTaskRunningNow = false;//剥离出来数据后标记为false
            LogUtil.d(TAG, "<< << 收到整包数据：" + receiveFrameData + "，数据帧：" + receiveDouble3Frame);
            CZLocalLogPrinter.getInstance().writeLog(TAG, "<< << 收到整包数据：" + receiveFrameData + "，数据帧：" + receiveDouble3Frame);

            //奇偶校验和BCC校验
            if (!checkData(receiveDouble3Frame, clientCmd)) return;

            // The second argument comes from CTL. It decides whether the buffer is flushed to the
            // client now or keeps waiting for more segments.
            frameDataBufferHandler.resolve(receiveDouble3Frame.getDATA(), receiveDouble3Frame.isHasNextFrame());
        } catch (Exception e) {
            e.printStackTrace();
            isMyTaskRunningNow = false;

            // Parse failures that surface as ArrayIndexOutOfBoundsException map to CODE_FF, and
            // every other exception maps to CODE_A1.
            if (e instanceof ArrayIndexOutOfBoundsException) {//解析数据的时候下标超出范围
                frameDataBufferHandler.tellClientErrorCode(new Pair<>(PureJiangXi33ExceptionCodes.CODE_FF, clientCmd));
            } else {
                frameDataBufferHandler.tellClientErrorCode(new Pair<>(PureJiangXi33ExceptionCodes.CODE_A1, clientCmd));
            }
        }
    }


    @Override
    public boolean isMyTaskRuningNow() {
        return isMyTaskRunningNow;
    }

    /**
     * The parity check runs first, and it has side effects: through getSendFrame it rewrites the
     * frame's CTL from the start tag and index, so bbcCheck then works on that rebuilt CTL. Each
     * failure reports its own code and returns false, so resolve is skipped.
     */
    private boolean checkData(PureJiangXi33Frame receiveDouble3Frame, String clientCmd) {
        if (!receiveDouble3Frame.parityCheck()) {
            LogUtil.e(TAG, "奇偶校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(TAG, "奇偶校验不通过");
            frameDataBufferHandler.tellClientErrorCode(new Pair<>(PureJiangXi33ExceptionCodes.CODE_FA, clientCmd));
            return false;
        }
        if (!receiveDouble3Frame.bbcCheck()) {
            LogUtil.e(TAG, "BCC校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(TAG, "BCC校验不通过");
            frameDataBufferHandler.tellClientErrorCode(new Pair<>(PureJiangXi33ExceptionCodes.CODE_F6, clientCmd));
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
        // Attaching a context also restarts the handler thread and clears the buffer.
        frameDataBufferHandler.attachContext(context);
    }

    /**
     * 分帧数据处理+数据帧分发处理
     */
    public class FrameDataBufferHandler implements IAttachContext, ILifeManage {
        /**
         * Collects segments across dispatch calls. It is cleared on a last segment, on an error
         * and in onInit.
         */
        private String tempData = "";//分帧数据的缓冲
        private Context context;

        /**
         * These are the message kinds: NORMAL carries the joined data string, and EXCEPTION
         * carries a Pair of code and command.
         */
        private final int MSG_TYPE_NORMAL_DATA = 0;//正常
        private final int MSG_TYPE_EXCEPTION_DATA = 1;//报错

        /**
         * Runs on the HandlerThread created in onInit.
         */
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The casts match what resolve and tellClientErrorCode put in msg.obj for each
                // message kind.
                switch (msg.what) {
                    case MSG_TYPE_NORMAL_DATA:
                        String data = (String) msg.obj;
                        JuLiBleServerSDK.getInstance()
                                .getOnPureWx33JiangXiFloorReceiveClientDataCallBack()
                                .onReceive( new PureJiangXi33DataBean(data), PureJiangXi33ProtocolSender.getInstance());
                        break;
                    case MSG_TYPE_EXCEPTION_DATA:
                        JuLiBleServerSDK.getInstance()
                                .getOnPureWx33JiangXiFloorReceiveClientDataCallBack()
                                .onException(new ErrorMessager((Pair<Integer, String>) msg.obj), PureJiangXi33ProtocolSender.getInstance());
                        break;
                    default:
                        break;
                }
                // Returning true marks the message as handled, so the Handler's own handleMessage
                // is not called.
                return true;
            }
        };
        private Handler handler;


        /**
         * For two segments, "AA" with more to follow and then "BB" as the last, the buffer grows
         * to "AABB", is posted once and is then reset.
         */
        public void resolve(String data, boolean isHasNextFrame) {
            tempData += data;
            if ( !isHasNextFrame ) {
                handler.obtainMessage(MSG_TYPE_NORMAL_DATA, tempData).sendToTarget();
                // The message keeps its own reference to the posted string, so resetting the
                // buffer afterwards does not change what the client receives.
                tempData = "";
            }
        }



        /**
         * 把当前发送指令遇到错误信息 反馈给客户端
         *
         * @param errorCodeAndCmd 错误码和指令
         */
        public void tellClientErrorCode(Pair<Integer,String> errorCodeAndCmd) {
            // Dropping any partly collected segments makes the next packet start a new message
            // instead of appending to a failed one.
            tempData = "";
            handler.obtainMessage(MSG_TYPE_EXCEPTION_DATA, errorCodeAndCmd).sendToTarget();
        }

        @Override
        public void attachContext(Context context) {
            this.context = context;
            // attachContext calls onInit, so calling both clears the buffer twice.
            onInit();
        }

        @Override
        public void onInit() {
            tempData = "";
            // quitSafely lets the old thread finish messages that are already due, then ends it
            // before the replacement thread starts.
            if (handler != null) {
                handler.getLooper().quitSafely();
            }
            HandlerThread handlerThread = new HandlerThread("FrameDataBufferHandler");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), callback);
        }

        @Override
        public void onDestroy() {
            if (handler != null) {
                // Pending messages are discarded before the looper quits. handler itself is not
                // cleared, so a later onInit quits this looper again before creating a new one.
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
            }
        }
    }

}

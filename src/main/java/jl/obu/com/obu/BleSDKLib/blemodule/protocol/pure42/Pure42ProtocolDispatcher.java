/*
 * Reassembles BLE chunks into Pure42 frames and hands their payload to the SDK's Pure42 callback.
 * dispatch lowercases each chunk and strips its spaces. It starts a new buffer in tempResult when
 * a chunk begins with 42, and otherwise appends the chunk. handleResult parses the buffer once it
 * holds LEN + 4 bytes, checks parity and BCC, and passes DATA to FrameDataBufferHandler. The
 * handler joins DATA across frames and posts the whole payload on its own HandlerThread. Errors
 * travel as (code, clientCmd) pairs to onException. initTempResult must run before dispatch, and
 * attachContext or onInit before any message is posted, because tempResult and handler start out
 * null.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.IAttachContext;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.ILifeManage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.TempResult;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

public class Pure42ProtocolDispatcher implements IProtocolDispatcher, IAttachContext , ILifeManage {
    private         String            TAG                = "Pure42ProtocolDispatche";
    private static Pure42ProtocolDispatcher ourInstance              = null;
    private final  FrameDataBufferHandler frameDataBufferHandler;
    /**
     * Set to true on every dispatch call and to false once a frame with CTL 80 or 00 has been
     * parsed; reported through isMyTaskRuningNow.
     */
    private        boolean           isMyTaskRunningNow = false;

    /**
     * 保存多个数据帧的数据，直到最新的数据帧到来，表示该次会话结束，接着对保存结果进行解析
     */
    private        TempResult        tempResult;
    /**
     * First DATA byte of the latest start frame; it is attached to every error pair and stays null
     * until a start frame has been parsed.
     */
    private        String            clientCmd          = null;

    /**
     * Lazily creates the single shared dispatcher, checking again inside the class lock so two
     * threads do not both construct one.
     */
    public static Pure42ProtocolDispatcher getInstance() {
        if (ourInstance == null) {
            synchronized (Pure42ProtocolDispatcher.class) {
                if (ourInstance == null) {
                    ourInstance = new Pure42ProtocolDispatcher();
                }
            }
        }
        return ourInstance;
    }

    public void initTempResult() {
        // Replaces any partly buffered packet; dispatch dereferences tempResult, so this must be
        // called first.
        tempResult = new TempResult();
        tempResult.setProtocolName("42");

    }

    private Pure42ProtocolDispatcher() {
        frameDataBufferHandler = new FrameDataBufferHandler();

    }

    @Override
    public void dispatch(String receiveFrameData) {
        isMyTaskRunningNow = true;
        try {
            String dataHexStr = receiveFrameData.toLowerCase().replace(" ", "").trim();

            // 判断该数据是否是某个数据包的开头帧
            if (dataHexStr.startsWith("42") && !tempResult.isAwaiting(4)) {
                // A chunk that starts with 42 opens a new packet and drops the buffered one,
                // unless that one is still short of its length: then the chunk carries its next
                // bytes. LEN is the third byte, hex characters 4 to 6.
                tempResult.reset();
                // For the chunk 4281030a0b0c.., the characters 03 give nLength 3.
                tempResult.setnLength(CodeTool.hexStr2Num(dataHexStr.substring(4, 6)));
                tempResult.setTempResult(dataHexStr);
                tempResult.print(dataHexStr);

                handleResult();
            } else {

                // Any other chunk is appended to the current packet.
                tempResult.setBagIndex(tempResult.getBagIndex() + 1);

                tempResult.print(dataHexStr);

                tempResult.setTempResult(tempResult.getTempResult() + dataHexStr);

                handleResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Both branches report with the last known clientCmd, which may be null or left from
            // an earlier packet.
            if (e instanceof ArrayIndexOutOfBoundsException) {
                frameDataBufferHandler.tellClientErrorCode(new Pair<>(Pure42ExceptionCodes.CODE_FF, clientCmd));
            } else {
                frameDataBufferHandler.tellClientErrorCode(new Pair<>(Pure42ExceptionCodes.CODE_A1, clientCmd));

            }
        }
    }

    private void handleResult() {
        Pure42Frame frameFromInputData = null;
//                根据LEN长度是否相等，判断是否为最后一帧数据
        if ((tempResult.getnLength() + 4) == tempResult.getTempResult().length() / 2) {
            frameFromInputData = Pure42FrameFactory.createFrameFromInputData(tempResult.getTempResult());

            // The first frame (start bit set) gives clientCmd, its first DATA byte. Every frame's
            // DATA goes to resolve, which hands the reply on after the last frame (CTL 80 or 00).
            if (frameFromInputData.getBagStartTag() == 1) {
                clientCmd = frameFromInputData.getDATA().substring(0, 2);
            }
            if (!frameFromInputData.isHasNextFrame()) {
                // The packet is finished even if the checks below fail.
                isMyTaskRunningNow = false;
                LogUtil.d(TAG, "<< << 收到整包数据：" + clientCmd + "，数据帧：" + frameFromInputData);

                CZLocalLogPrinter.getInstance().writeLog(TAG, "<< << 收到整包数据：" + clientCmd + "，数据帧：" + frameFromInputData);
            }
            // On failure the error is already posted and this frame's DATA is dropped; DATA kept
            // from earlier frames stays in tempData until the next onInit.
            if (!checkData(frameFromInputData, clientCmd)) {
                return;
            }

            // Passing hasNextFrame lets the handler post only after the last frame.
            frameDataBufferHandler.resolve(frameFromInputData.getDATA(), frameFromInputData.isHasNextFrame());
        }

    }


    @Override
    public boolean isMyTaskRuningNow() {
        return isMyTaskRunningNow;
    }


    /**
     * Parity runs first, and it encodes the frame, so bbcCheck then sees CTL as rebuilt from the
     * bag fields. The factory cut DATA to exactly LEN bytes, so the length check in getSendFrame
     * passes here.
     */
    private boolean checkData(Pure42Frame frameFromInputData, String clientCmd) {
        if (!frameFromInputData.parityCheck()){//检查协议奇偶校验和
            LogUtil.e(TAG,"奇偶校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(TAG,"奇偶校验不通过");
            frameDataBufferHandler.tellClientErrorCode(new Pair<>(
                    Pure42ExceptionCodes.CODE_FA,clientCmd));
            return false;
        }  if (!frameFromInputData.bbcCheck()){//检查bcc校验
            LogUtil.e(TAG,"BCC校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(TAG,"BCC校验不通过");
            frameDataBufferHandler.tellClientErrorCode(new Pair<>(
                    Pure42ExceptionCodes.CODE_F6,clientCmd));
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
        // Also starts the handler thread, because attachContext calls onInit.
        frameDataBufferHandler.attachContext(context);
    }

    /**
     * 在每一帧解析完成后（此处的帧是指一包数据的单次完整帧），执行回调
     */
    public class FrameDataBufferHandler implements IAttachContext, ILifeManage {

        private Context          context;
        /**
         * Joined DATA of the frames received so far in the current packet.
         */
        private       String tempData = "";
        private final int              MSG_TYPE_NORMAL_DATA    = 0;
        private final int              MSG_TYPE_EXCEPTION_DATA = 1;

        /**
         * Runs on the HandlerThread, so SDK callbacks never run on the caller of dispatch. Normal
         * data is wrapped in Pure42DataBean and error pairs in ErrorMessager, each passed along
         * with the shared sender. The SDK's Pure42 callback must be registered before data
         * arrives.
         */
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TYPE_NORMAL_DATA:
                        String                    data  = (String) msg.obj;
                        Pure42DataBean pure42DataBean = new Pure42DataBean(data);
                        JuLiBleServerSDK.getInstance()
                                .getOnPure42FloorReceiveClientDataCallBack()
                                .onReceive(pure42DataBean, Pure42ProtocolSender.getInstance());
                        break;
                    case MSG_TYPE_EXCEPTION_DATA:
                        JuLiBleServerSDK.getInstance()
                                .getOnPure42FloorReceiveClientDataCallBack()
                                .onException(new ErrorMessager((Pair<Integer, String>) msg.obj), Pure42ProtocolSender.getInstance());
                        break;
                }
                // Returning true marks the message as handled.
                return true;
            }
        };

        /**
         * Null until onInit runs; resolve and tellClientErrorCode need it.
         */
        private Handler handler;

        public void resolve(String data, boolean hasNextFrameData) {
            // DATA is collected across calls until a call with no next frame. Then the whole
            // string is posted as MSG_TYPE_NORMAL_DATA, and the buffer is cleared.
            tempData += data;
            if (!hasNextFrameData) {
                // The message keeps this String, so clearing tempData afterwards does not change
                // what is delivered.
                handler.obtainMessage(MSG_TYPE_NORMAL_DATA, tempData).sendToTarget();
                tempData = "";
            }

        }

        public void tellClientErrorCode(Pair<Integer, String> errorCodeAndCmd) {
            // Does not touch tempData, so an error does not clear DATA collected for the packet.
            handler.obtainMessage(MSG_TYPE_EXCEPTION_DATA, errorCodeAndCmd).sendToTarget();
        }

        @Override
        public void attachContext(Context context) {
            this.context = context;
            // Calls onInit itself, so a separate onInit call starts a second HandlerThread in
            // place of the first.
            onInit();
        }

        @Override
        public void onInit() {
            // Starting over discards any DATA joined from an unfinished packet.
            tempData = "";
            if (handler != null) {
                // The thread being replaced ends once its queued messages are handled.
                handler.getLooper().quitSafely();
            }
            HandlerThread frameDataBufferHandler = new HandlerThread("FrameDataBufferHandler");
            frameDataBufferHandler.start();
            handler = new Handler(frameDataBufferHandler.getLooper(), callback);
        }

        @Override
        public void onDestroy() {
            if (handler != null) {
                // Pending messages are dropped and the HandlerThread ends; the next onInit starts
                // a new one.
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
            }

        }
    }

}

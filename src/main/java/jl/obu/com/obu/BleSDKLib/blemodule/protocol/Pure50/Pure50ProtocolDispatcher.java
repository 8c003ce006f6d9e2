/*
 * Rebuilds whole Pure50 replies from the hex chunks the BLE channel delivers, checks their parity
 * and BCC, and passes the joined payload or an error code to the SDK callback on a background
 * thread. dispatch looks up the protocol type for each chunk. Chongqing frames carry a two-byte
 * length and Guangdong frames a one-byte length, and both are buffered in tempResult until the
 * frame is complete. Any other type is handled one frame at a time by matching its CTL. Frames
 * that belong to one packet are joined in FrameDataBufferHandler and posted when the last one
 * arrives. initTempResult and attachContext (or onInit) must run before dispatch, which needs both
 * tempResult and the handler thread.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.IAttachContext;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.ILifeManage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.TempResult;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

public class Pure50ProtocolDispatcher implements IProtocolDispatcher, IAttachContext, ILifeManage {
    private String TAG = "Pure50ProtocolDispatcher";
    /**
     * Created lazily on the first getInstance call, inside a class lock.
     */
    private static Pure50ProtocolDispatcher ourInstance;
    /**
     * Returned by isMyTaskRuningNow, so callers can tell whether a reply is still being assembled.
     */
    private boolean isMyTaskRunningNow = false;

    /**
     * Chunk buffer shared by every dispatch path, holding the expected length, the bag index and
     * the hex gathered so far; it is null until initTempResult runs.
     */
    private TempResult tempResult;

    public static Pure50ProtocolDispatcher getInstance() {
        if (ourInstance == null) {
            synchronized (Pure50ProtocolDispatcher.class) {
                if (ourInstance == null) {
                    ourInstance = new Pure50ProtocolDispatcher();
                }
            }
        }
        return ourInstance;
    }

    public void initTempResult() {
        tempResult = new TempResult();
        // Tags the buffer with protocol name "50" for its log output.
        tempResult.setProtocolName("50");
    }

    /**
     * clientCmd and TempCTL are set by the opening "80" frame of a packet and read by every later
     * frame and every error report until the next opening frame.
     */
    private String clientCmd = null;
    private String TempCTL =null;
    /**
     * Built once in the constructor, but its thread exists only after onInit or attachContext.
     */
    private final FrameDataBufferHandler frameDataBufferHandler;
    private Pure50ProtocolDispatcher() {
        frameDataBufferHandler = new FrameDataBufferHandler();

    }


    @Override
    public void dispatch(String receiveFrameData) {
        // Set on every chunk. It is cleared only once the last frame of a reply has been
        // assembled.
        isMyTaskRunningNow = true;
        try {
            // The type is read again for each chunk, so a protocol change takes effect on the next
            // chunk.
            ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
            AndroidConsoleLogPrinter.e(TAG, "protocolType " + protocolType);

            //去除空格
            String dataHexStr = receiveFrameData.replace(" ", "").trim();
            if (ProtocolType.ProChongQing50 == protocolType) {
                // A chunk starting with "50" begins a new packet, unless the buffered one is still
                // short of its length and the chunk carries its next bytes. Hex chars 6 to 10 are
                // the two length bytes after the two-byte CTL. A first chunk shorter than 10 chars
                // throws StringIndexOutOfBoundsException, which is reported as 161, not 255.
                if (dataHexStr.startsWith("50") && !tempResult.isAwaiting(6)) {
                    tempResult.reset();
                    // For example, length bytes "0010" give nLength 16, and handleResult then
                    // waits until the buffer holds 22 bytes (44 hex chars).
                    tempResult.setnLength(CodeTool.hexStr2Num(dataHexStr.substring(6, 10)));
                    tempResult.setTempResult(dataHexStr);
                    tempResult.print(dataHexStr);
                    handleResult();
                } else {
                    // A continuation chunk has no header of its own; it is appended to the buffer
                    // and the length test runs again.
                    tempResult.setBagIndex(tempResult.getBagIndex() + 1);
                    tempResult.print(dataHexStr);
                    tempResult.setTempResult(tempResult.getTempResult() + dataHexStr);
                    handleResult();

                }

            }else if(ProtocolType.ProGuangDong50 == protocolType){
                if (dataHexStr.startsWith("50") && !tempResult.isAwaiting(5)) {
                    tempResult.reset();
                    // Guangdong carries a one-byte length at hex chars 6 to 8, so the frame is
                    // complete at nLength + 5 bytes.
                    tempResult.setnLength(CodeTool.hexStr2Num(dataHexStr.substring(6, 8)));
                    tempResult.setTempResult(dataHexStr);
                    tempResult.print(dataHexStr);
                    handleResultGuangdong();
                } else {
                    tempResult.setBagIndex(tempResult.getBagIndex() + 1);
                    tempResult.print(dataHexStr);
                    tempResult.setTempResult(tempResult.getTempResult() + dataHexStr);
                    handleResultGuangdong();

                }
            }else {
                // Every other protocol type takes the CTL-matching path, which needs no length
                // header.
                handleResultShanXi(dataHexStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Both codes are tagged with the clientCmd of the last opening frame, which is null if
            // none has arrived.
            if (e instanceof ArrayIndexOutOfBoundsException) {
                frameDataBufferHandler.tellClientErrorCode(new Pair<Integer,String>(Pure50ExceptionCodes.CODE_FF,clientCmd));
            } else {
                frameDataBufferHandler.tellClientErrorCode(new Pair<Integer,String>(Pure50ExceptionCodes.CODE_A1,clientCmd));
            }
        }


    }

    //处理陕西多包数据
    private void handleResultShanXi(String data) {
        Pure50Frame frameFromInputData = Pure50FrameFactory.createFrameFromInputData(data);
        // The CTL of an "80" frame opens a packet, and its second byte is saved. A later frame
        // whose CTL ends with the saved text closes the packet. A non-"80" frame arriving before
        // any "80" frame makes TempCTL null, and the exception is reported as 161.
        if(frameFromInputData.getCTL().startsWith("80")){
            // The first DATA byte of the opening frame names the command, and every error for this
            // packet is tagged with it.
            clientCmd = frameFromInputData.getDATA().substring(0, 2);
            TempCTL = frameFromInputData.getCTL().substring(2, 4);
            // Replaces the buffer with the opening frame's DATA, so a packet that never closed is
            // discarded here.
            tempResult.setTempResult(frameFromInputData.getDATA());

        }else {
            if(frameFromInputData.getCTL().endsWith(TempCTL)){
                isMyTaskRunningNow = false;
                // Error codes carry clientCmd, the first DATA byte of the "80" frame.
                if (!checkData(frameFromInputData, clientCmd)) {
                    return;
                }
                // The closing frame's DATA is appended to the buffered DATA, and the frame's own
                // next-frame flag decides whether the handler posts now or keeps joining.
                frameDataBufferHandler.resolve(tempResult.getTempResult() + frameFromInputData.getDATA(), frameFromInputData.isHasNextFrame());
                //给硬件回复一帧
                BleChannelManager.getInstance().send("A0800102F300D0");
            }else {
                // Middle frames are appended unchecked; only the closing frame goes through
                // checkData.
                tempResult.setTempResult(tempResult.getTempResult() + frameFromInputData.getDATA());
            }

        }
    }

    //	多包拼包处理
    private void handleResult() {
        Pure50Frame frameFromInputData = null;
        // The frame is parsed only when the buffered hex holds exactly nLength + 6 bytes. A
        // shorter buffer waits for the next chunk, and a buffer that overshoots never passes this
        // test.
        if ((tempResult.getnLength() + 6) == tempResult.getTempResult().length() / 2) {
            frameFromInputData = Pure50FrameFactory.createFrameFromInputData(tempResult.getTempResult());
            // Decided before the checks, so a frame that fails a check still ends the task if it
            // was the last one.
            boolean hasNextFrame = isFollowedByFrames(frameFromInputData);
            if(!hasNextFrame){
                isMyTaskRunningNow = false;
                LogUtil.d(TAG,"<< << 收到整包数据：" + clientCmd + "，数据帧：" + frameFromInputData);
                CZLocalLogPrinter.getInstance().writeLog(this.TAG,"<< << 收到整包数据：" + clientCmd + "，数据帧：" + frameFromInputData);
            }
            // On failure the error code goes out and this frame's DATA is not added to the
            // handler's joined buffer.
            if (!checkData(frameFromInputData, clientCmd)) {
                return;
            }
            // Only the DATA part is forwarded, and resolve joins it with the earlier frames of the
            // same packet.
            frameDataBufferHandler.resolve(frameFromInputData.getDATA(), hasNextFrame);
        }
    }

    //	多包拼包处理
    private void handleResultGuangdong() {
        Pure50Frame frameFromInputData = null;
        // Same flow as handleResult, with the five-byte fixed part used by Guangdong frames.
        if ((tempResult.getnLength() + 5) == tempResult.getTempResult().length() / 2) {
            frameFromInputData = Pure50FrameFactory.createFrameFromInputData(tempResult.getTempResult());
            boolean hasNextFrame = isFollowedByFrames(frameFromInputData);
            if(!hasNextFrame){
                isMyTaskRunningNow = false;
                AndroidConsoleLogPrinter.d(TAG,"<< << 收到整包数据：" + clientCmd + "，数据帧：" + frameFromInputData);
            }
            if (!checkData(frameFromInputData, clientCmd)) {
                return;
            }
            frameDataBufferHandler.resolve(frameFromInputData.getDATA(), hasNextFrame);
        }
    }

    /**
     * The first frame ("80nn") gives clientCmd and the frame count nn, kept in TempCTL; each later
     * frame gives its 1-based position in CTL, and the one at nn is the last.
     */
    private boolean isFollowedByFrames(Pure50Frame frameFromInputData) {
        if (frameFromInputData.getCTL().startsWith("80")) {
            clientCmd = frameFromInputData.getDATA().substring(0, 2);
            TempCTL = frameFromInputData.getCTL().substring(2, 4);
            // A count of "01" means the opening frame is also the last. For example, CTL "8003"
            // stores "03" and returns true.
            return !"01".equals(TempCTL);
        }
        // With TempCTL "03", a frame whose CTL ends in "02" returns true and one ending in "03"
        // returns false.
        return !frameFromInputData.getCTL().endsWith(TempCTL);
    }

    @Override
    public boolean isMyTaskRuningNow() {
        // Stays true while a packet is incomplete, and also after a chunk fails with an exception
        // before the last frame arrives.
        return isMyTaskRunningNow;
    }

    /**
     * 数据帧校验（目前只校验奇偶、bcc）
     * @return 校验结果
     */
    private boolean checkData(Pure50Frame frameFromInputData, String clientCmd) {
        //数据帧奇偶校验
        if (!frameFromInputData.parityCheck()) {
            LogUtil.e(TAG, "奇偶校验不通过");

            CZLocalLogPrinter.getInstance().writeLog(this.TAG,"奇偶校验不通过");

            // Parity is checked first, so a frame that fails both checks reports only CODE_FA.
            frameDataBufferHandler.tellClientErrorCode(new Pair<Integer,String>(Pure50ExceptionCodes.CODE_FA,clientCmd));
            return false;
        }
        //数据帧bcc校验码
        if (!frameFromInputData.bbcCheck()) {
            LogUtil.e(TAG, "BCC校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(this.TAG,"BCC校验不通过");
            // CODE_F6 is reported only for frames that pass parity.
            frameDataBufferHandler.tellClientErrorCode(new Pair<Integer,String>(Pure50ExceptionCodes.CODE_F6,clientCmd));
            return false;
        }
        return true;
    }

    //一些初始化的工作，子线程、内存分配等消耗大的操作
    @Override
    public void onInit() {
        // Starts the handler thread that delivers results to the SDK callback.
        frameDataBufferHandler.onInit();
    }

    @Override
    public void onDestroy() {
        frameDataBufferHandler.onDestroy();
    }

    @Override
    public void attachContext(Context mContext) {
        // Handing over the context also restarts the delivery thread, through the handler's
        // onInit.
        frameDataBufferHandler.attachContext(mContext);
    }

    /**
     * 数据帧接收处理类
     */
    public class FrameDataBufferHandler implements IAttachContext, ILifeManage {

        private Context mContext;
        /**
         * Runs on its own HandlerThread, so the SDK callback is invoked on that thread and not on
         * the thread that called dispatch.
         */
        private Handler mDataBufferHandler;

        /**
         * 数据帧缓存
         */
        private String tempData = "";
        /**
         * 处理正常结果数据
         */
        private final int MSG_TYPE_NORMAL_DATA = 0;
        /**
         * 处理异常结果码
         */
        private final int MSG_TYPE_EXCEPTION_DATA = 1;

        /**
         * 处理接收到的数据
         */
        public void resolve(String data, boolean hasNextFrame) {
            // DATA from successive frames is concatenated. Frames "AA", "BB" and "CC" of one
            // packet are posted as "AABBCC" when the third one arrives.
            tempData += data;
            if (!hasNextFrame) {
                // The buffer is cleared right after posting, so the next packet starts empty.
                mDataBufferHandler.obtainMessage(MSG_TYPE_NORMAL_DATA,tempData).sendToTarget();
                tempData = "";
            }
        }


        /**
         * 将错误码告知应用层
         */
        public void tellClientErrorCode(Pair<Integer, String> errorCodeAndCmd) {
            // Error codes share the queue with payloads, so they reach the client in the order
            // they were raised.
            mDataBufferHandler.obtainMessage(MSG_TYPE_EXCEPTION_DATA,errorCodeAndCmd).sendToTarget();
        }

        @Override
        public void attachContext(Context mContext) {
            this.mContext = mContext;
            // Each call starts a fresh thread in place of the last one, and clears tempData,
            // dropping any partly joined payload.
            onInit();
        }

        //一些初始化的工作，子线程、内存分配等消耗大的操作
        @Override
        public void onInit() {
            // Clearing here drops any partly joined payload from the previous connection.
            tempData = "";
            if (mDataBufferHandler != null) {
                // attachContext runs onInit again on each connection: the thread it replaces ends
                // once its queued messages are handled.
                mDataBufferHandler.getLooper().quitSafely();
            }
            HandlerThread dataBufferHandler = new HandlerThread("FrameDataBufferHandler");
            dataBufferHandler.start();
            // The callback below handles every message posted to this handler.
            mDataBufferHandler = new Handler(dataBufferHandler.getLooper(), callback);
        }

        @Override
        public void onDestroy() {
            if (mDataBufferHandler != null) {
                // Drops queued payloads and error codes that have not been delivered yet, and ends
                // the thread; the next onInit starts a new one.
                mDataBufferHandler.removeCallbacksAndMessages(null);
                mDataBufferHandler.getLooper().quit();
            }
        }

        /**
         * Runs on the handler thread for each posted message.
         */
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TYPE_NORMAL_DATA:
                        Log.e(TAG, "111111111111111111111111111111");
                        String data = (String) msg.obj;

                        // Each payload is wrapped in a Pure50DataBean and passed together with the
                        // sender singleton, through which the client can reply.
                        JuLiBleServerSDK.getInstance().getOnPure50FloorReceiveClientDataCallBack().onReceive(new Pure50DataBean(data), Pure50ProtocolSender.getInstance());
                        break;
                    case MSG_TYPE_EXCEPTION_DATA:
                        // The code and clientCmd pair raised by dispatch or checkData becomes an
                        // ErrorMessager.
                        JuLiBleServerSDK.getInstance().getOnPure50FloorReceiveClientDataCallBack().onException(new ErrorMessager((Pair<Integer, String>) msg.obj), Pure50ProtocolSender.getInstance());
                        break;
                    default:
                        break;
                }
                // Returning true marks the message as handled, so the Handler's own handleMessage
                // is not called.
                return true;
            }
        };
    }
}

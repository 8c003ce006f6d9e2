/*
 * Reassembles hex-string frames arriving from a BLE client, checks them and hands complete
 * messages to the SDK's Pure33 receive callback. dispatch appends each notification to frameBuffer
 * until the length byte shows a whole frame is present. It then parses the frame into a
 * Double3Frame, records its SN for the sender, and runs a parity check followed by a CRC8 or BCC
 * check. Frames that pass go to FrameDataBufferHandler, which joins the DATA of chained frames and
 * posts the result on its own HandlerThread. Failures post an error code paired with the frame's
 * first command byte instead. That thread exists only after attachContext or onInit, and onDestroy
 * ends it.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.CZLocalLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.IAttachContext;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.ILifeManage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

public class Pure33ProtocolDispatcher implements IProtocolDispatcher , IAttachContext,ILifeManage {

    /**
     * Cut to 23 characters, the longest tag Android's Log accepts on older API levels. The
     * 24-character class name loses its last letter.
     */
    private String TAG=Pure33ProtocolDispatcher.class.getSimpleName().substring(0,23);

    //解析数据帧期间置为true
    private boolean isMyTaskRunningNow=false;

    private static Pure33ProtocolDispatcher ourInstance=null;

    /**
     * Created lazily on the first call. The second null check runs under the class lock, so
     * callers that arrive together on the first call share one instance.
     */
    public static Pure33ProtocolDispatcher getInstance(){
        if(ourInstance==null){
            synchronized (Pure33ProtocolDispatcher.class){
                if(ourInstance==null){
                    ourInstance=new Pure33ProtocolDispatcher();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Owns the HandlerThread that delivers results. The dispatcher's own lifecycle methods only
     * forward to it.
     */
    private final FrameDataBufferHandler frameDataBufferHandler;
 
    private  Pure33ProtocolDispatcher() {
        frameDataBufferHandler=new FrameDataBufferHandler();
    }


    //直连时一帧可能分成多次通知到达，按LEN拼成整帧
    private String frameBuffer = "";

    @Override
    public void dispatch(String receiveFrameData){
        // isMyTaskRuningNow reports true while a frame is still arriving and while the raw string
        // is being parsed into a frame. The flag is cleared before the checks and buffering run.
        isMyTaskRunningNow=true;
        frameBuffer += receiveFrameData;
        // The fourth byte (hex chars 6–8) is read as LEN, and a full frame is LEN + 5 bytes. For
        // example, a LEN byte of 0A (10) needs 2 × 15 = 30 hex chars; with fewer, the method
        // returns and waits for the next notification. The test is only a lower bound, so whatever
        // has been buffered is parsed together.
        if (frameBuffer.length() < 8 || frameBuffer.length() < 2 * (CodeTool.hexStr2Num(frameBuffer.substring(6, 8)) + 5)) {
            return;
        }
        receiveFrameData = frameBuffer;
        // The buffer is emptied before parsing, so a frame that fails below is not kept, and the
        // next notification starts a fresh frame.
        frameBuffer = "";
        Double3Frame frameFromInputData=null;
        String clientCmd=null;
        try{
            frameFromInputData = Pure33FrameFactory.createFrameFromInputData(receiveFrameData);
            // The first byte of DATA tags any error reported for this frame. If parsing or this
            // substring throws, clientCmd is still null in the catch.
            clientCmd = frameFromInputData.getDATA().substring(0, 2);
            // Stored for each parsed frame, before the checks run, in the sender's static field.
            Pure33ProtocolSender.snFromClient = frameFromInputData.getSN();

            isMyTaskRunningNow = false;

            AndroidConsoleLogPrinter.d(TAG, "<< << 收到整包数据：" + receiveFrameData + "，数据帧：" + frameFromInputData);
            CZLocalLogPrinter.getInstance().writeLog(TAG, "<< << 收到整包数据：" + receiveFrameData + "，数据帧：" + frameFromInputData);
            if(checkData(frameFromInputData,clientCmd)==false){//数据有效性检查
                return;
            }

            // Checked DATA is handed on together with the frame's continuation flag. The handler
            // decides whether to wait for more frames or deliver now.
            frameDataBufferHandler.resolve(frameFromInputData.getDATA(), frameFromInputData.isHasNextFrame());
        }catch (Exception e){
            e.printStackTrace();
            isMyTaskRunningNow = false;
            // An ArrayIndexOutOfBoundsException is reported as 0xff, and any other exception as
            // 0xa1. The error also discards any DATA buffered from earlier chained frames.
            if(e instanceof ArrayIndexOutOfBoundsException){
                frameDataBufferHandler.tellClientErrorCode(new Pair<Integer, String>(0xff, clientCmd));
            }else{
                frameDataBufferHandler.tellClientErrorCode(new Pair<Integer, String>(0xa1, clientCmd));
            }
        }
    }

    @Override
    public boolean isMyTaskRuningNow(){
        return isMyTaskRunningNow;
    }

    /**
     * Returns false after posting one error for the first check that fails. Parity is checked
     * first (0xfa). Then CRC8 is used for ProShangHai33 and BCC for every other type (both 0xf6).
     * The protocol type is looked up on each call, so the checksum follows the current setting.
     */
    private boolean checkData(Double3Frame frameFromInputData,String clientCmd) {
        //1先校验奇偶
        if(frameFromInputData.parityCheck()==false){
            AndroidConsoleLogPrinter.e(TAG, "奇偶校验不通过");
            CZLocalLogPrinter.getInstance().writeLog(TAG, "奇偶校验不通过");
            frameDataBufferHandler.tellClientErrorCode(new Pair<Integer, String>(0xfa, clientCmd));
            return false;
        }

        //2上海33协议进行CRC8校验
        ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        AndroidConsoleLogPrinter.d(TAG, "protocolType = " + protocolType);

        if (ProtocolType.ProShangHai33 == protocolType) {
            if (!frameFromInputData.crc8Check()) {
                AndroidConsoleLogPrinter.e(TAG, "CRC8校验不通过");
                CZLocalLogPrinter.getInstance().writeLog(TAG, "CRC8校验不通过");
                frameDataBufferHandler.tellClientErrorCode(new Pair<Integer, String>(0xf6, clientCmd));
                return false;
            }
        } else {//3默认情况进行BCC校验
            if (!frameFromInputData.bbcCheck()) {
                AndroidConsoleLogPrinter.e(TAG, "BCC校验不通过");
                CZLocalLogPrinter.getInstance().writeLog(TAG, "BCC校验不通过");
                frameDataBufferHandler.tellClientErrorCode(new Pair<Integer, String>(0xf6, clientCmd));
                return false;
            }
        }
        return true;
    }
    
    
    //缓存整包数据
     public class FrameDataBufferHandler implements IAttachContext,ILifeManage{

        private final int MSG_TYPE_NORMAL_DATA = 0;
        private final int MSG_TYPE_EXCEPTION_DATA = 1;
        private Handler handler;
        private String tempData = "";
        private Context context;

        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {//过了这里就是一条完整数据
                switch (msg.what) {
                    case MSG_TYPE_NORMAL_DATA:
                        String data = (String) msg.obj;
                        JuLiBleServerSDK.getInstance().getOnPure33FloorReceiveClientDataCallBack().onReceive(new Pure33DataBean(data), Pure33ProtocolSender.getInstance());
                        break;
                    case MSG_TYPE_EXCEPTION_DATA:
                        JuLiBleServerSDK.getInstance().getOnPure33FloorReceiveClientDataCallBack().onException(new ErrorMessager((Pair<Integer, String>) msg.obj), Pure33ProtocolSender.getInstance());
                        break;
                }
                return true;
            }
        };


        /**
         * For example, DATA "A1B2" with the flag true, then "C3" with false, produces one message
         * "A1B2C3", and tempData is reset. handler must already exist, so onInit or attachContext
         * has to run first.
         */
        public void resolve(String data, boolean hasNextFrameData) {
            tempData += data;
            if (hasNextFrameData == false) {
                handler.obtainMessage(MSG_TYPE_NORMAL_DATA, tempData).sendToTarget();
                tempData = "";
            }
        }

        public void tellClientErrorCode(Pair<Integer, String> errorCodeAndCmd) {
            // An error in the middle of a chain drops the frames gathered so far, so the next
            // message starts clean.
            tempData = "";
            handler.obtainMessage(MSG_TYPE_EXCEPTION_DATA, errorCodeAndCmd).sendToTarget();
        }

        @Override
        public void attachContext(Context context) {
            this.context = context;
            // Attaching also starts a new handler thread, so calling onInit afterwards replaces it
            // again.
            this.onInit();
        }

        @Override
        public void onInit() {
            tempData = "";
            if (handler != null) {
                // quitSafely lets already-queued messages finish on the old thread while a new
                // thread takes over.
                handler.getLooper().quitSafely();
            }
            HandlerThread handlerThread = new HandlerThread("FrameDataBufferHandler");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), callback);
        }

        @Override
        public void onDestroy() {
            // Drops the messages not yet handled and ends the thread; the next onInit starts a new
            // one. tempData keeps any partial data until then.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
            }
        }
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
}

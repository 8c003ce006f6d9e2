/*
 * Holds one process-wide frame counter that Pure42Frame reads as each new frame's SN and then
 * advances.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42;

/**
 * 帧序号管理
 */


public class Pure42FrameManager {

    /*帧序号*/
    private int sn = 0 ;


    private Pure42FrameManager(){

    }
    private static Pure42FrameManager instance = new Pure42FrameManager();

    public static Pure42FrameManager getInstance() {
        return instance;
    }

    /**
     * 发送后加1
     */
    public void plusSn(){
        sn ++;
        // The count runs from 0 to 8 and then wraps to 0.
        if(sn > 8) {
            sn = 0;
        }
    }

    public int getSn() {
        return sn;
    }


}

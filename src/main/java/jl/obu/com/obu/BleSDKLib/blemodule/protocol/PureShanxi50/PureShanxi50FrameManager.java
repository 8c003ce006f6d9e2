/*
 * Keeps one process-wide frame sequence number that callers read with getSn and advance with
 * plusSn.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50;

/**
 * 帧序号管理类
 */

public class PureShanxi50FrameManager {
    private int sn = 0;

    private static PureShanxi50FrameManager instance = new PureShanxi50FrameManager();

    private PureShanxi50FrameManager() {

    }

    public static PureShanxi50FrameManager getInstance() {
        return instance;
    }

    //序号在0-8之间循环
    public void plusSn() {
        sn++;
        if (sn > 8) {
            sn = 0;
        }
    }

    public int getSn() {
        return sn;
    }
}

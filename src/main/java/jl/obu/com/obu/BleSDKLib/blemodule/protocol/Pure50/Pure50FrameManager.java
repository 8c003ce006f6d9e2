/*
 * Keeps one shared counter that plusSn steps from 0 up to 8 and then back to 0, so it takes nine
 * values in turn.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50;

/**
 * 包的管理者
 */

public class Pure50FrameManager {
    private int sn = 0;

    private static Pure50FrameManager instance = new Pure50FrameManager();

    private Pure50FrameManager() {

    }

    public static Pure50FrameManager getInstance() {
        return instance;
    }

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

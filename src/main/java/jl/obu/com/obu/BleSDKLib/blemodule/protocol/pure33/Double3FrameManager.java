/*
 * Holds the single frame-serial counter that every Double3Frame built from DATA reads and then
 * advances.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33;

/**
 * 33帧序号管理
 */
public class Double3FrameManager {

    private int sn = 0;
    private static Double3FrameManager instance = new Double3FrameManager();

    private Double3FrameManager() {
    }

    public static Double3FrameManager getInstance() {
        return instance;
    }

    /**
     * sn值加1, 超过8后归0
     */
    public void plusSn() {
        // The serial wraps after 8, for example 8 → 9 → 0, so serials cycle through nine values, 0
        // to 8.
        sn++;
        if (sn > 8) {
            sn = 0;
        }
    }

    public int getSn() {
        return sn;
    }
}

/*
 * Keeps one shared packet sequence number, which callers read with getSn and advance with plusSn.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F;

public class Pro9FFrameManager {


    private int sn = 0;
    private static Pro9FFrameManager instance = new Pro9FFrameManager();

    /**
     * 单例
     */
    private Pro9FFrameManager() {
    }

    /**
     * 单例获取
     * @return
     */
    public static Pro9FFrameManager getInstance() {
        return instance;
    }

    /**
     * sn值加1
     */
    public void plusSn() {
        sn++;
        // Counts 0 through 8 and then wraps, so plusSn from 8 gives 0.
        if (sn > 8) {
            sn = 0;
        }
    }

    /**
     * 获取当前sn
     * @return
     */
    public int getSn() {
        return sn;
    }

}

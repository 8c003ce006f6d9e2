/*
 * Keeps one process-wide operation sequence number that plusSn advances, wrapping after 8, so it
 * takes nine values, 0 through 8.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33;

public class PureJiangXi33FrameManager {

    private int sn =0;
    private static PureJiangXi33FrameManager instance = new PureJiangXi33FrameManager();

    private PureJiangXi33FrameManager() {
    }

    public static PureJiangXi33FrameManager getInstance() {
        return instance;
    }


    /**
     * 设置做下一个的操作, 序号加1, 超过8后归0
     */
    public void plusSn(){
        sn++;
        // When sn is 8, the increment makes it 9, which resets to 0.
        if (sn>8){
            sn = 0;
        }
    }

    /**
     * 获取当前的操作序号
     * @return  当前操作的序号
     */
    public int getSn(){
        return sn;
    }
}

package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

/**
 * 定位状态
 */
public class LocationUtils {

    /**
     * 是否正在定位（已收到定位结果且之后没有出错）
     */
    public static boolean isLocationing = false;
}

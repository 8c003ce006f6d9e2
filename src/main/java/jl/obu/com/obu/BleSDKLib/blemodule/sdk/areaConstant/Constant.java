/*
 * Process-wide mutable area settings kept in public static fields; setProtocolArea only assigns
 * PROTOCOL_AREA.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.sdk.areaConstant;

/**
 * 区域常量：区域名称与区域协议编号
 */
public class Constant {
    //连接后是否读取180A服务的版本信息
    public static boolean IS_READ_180A = false;
    //区域名称
    public static String AREA = "";
    //区域协议编号，1340为江西33
    public static int PROTOCOL_AREA = 0;

    public static void setProtocolArea(int protocolArea) {
        PROTOCOL_AREA = protocolArea;
    }
}

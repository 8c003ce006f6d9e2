package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base;

/**
 * 微信协议固定包头（十六进制字符串）: magic(1) ver(1) length(2) cmdId(2) seq(2)
 */
public class FixHead {
    public String bMagicNumber = "FE";
    public String bVer = "01";
    public String nLength;
    public String nCmdId;
    public String nSeq;
}

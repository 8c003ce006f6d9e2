/*
 * Holds one parsed field. protoLen is empty for varint fields, and endPos counts hex characters
 * from the start of the unit.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.model;

public class ProtocolUnit {

    public ProtocolKey protocolKey;   //至少一个字节
    public String protoLen = "";   //至少一个字节
    public String protoVal = "";   //二进制字节
    public int endPos = 0; //变长字节编码的结束的位置
    public int valueType = -1;

    @Override
    public String toString() {
        return  protocolKey.toString() + protoLen + protoVal;
    }
}

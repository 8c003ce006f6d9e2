/*
 * Holds a decoded field key: the raw varint hex, plus the wire type and tag taken from its value.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.model;

public class ProtocolKey {
    public String key;

    public byte writeType;

    public byte tag;

    public int valueType = -1;

    @Override
    public String toString() {
        return key;
    }
}

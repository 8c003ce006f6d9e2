/*
 * Holds a varint's raw uppercased hex and the number of hex characters it spans.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.model;

public class VarintElement {
    public String varint = "";
    public int endPos = 0;

    @Override
    public String toString() {
        return  varint;
    }
}

/*
 * Emits an embedded message as key, length and value, where value is a hex string set elsewhere;
 * both hooks do nothing.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;

public class BasePush extends BaseMessage {

    public BasePush(int attribute,byte tag) {
        super(tag);
        this.attribute = attribute;
    }

    public BasePush(){
        super();
    }

    @Override
    protected void initRequired() {

    }

    @Override
    protected void initOptional() {

    }

    @Override
    public String toString() {

        // Each byte is two hex characters, so the length is value.length()/2: a value of "0a0b"
        // gives 2, and the default empty value gives 0.
        return key +ProtoBuffer.encodeVarint(Integer.toHexString(value.length() / 2))+ value;     //组装后的完整消息
    }
}

/*
 * Base for embedded-message fields: the tag constructor fixes the embedded-messages write type,
 * builds the key, then runs initRequired and initOptional in that order; the no-argument
 * constructor runs neither hook and builds no key.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;

public abstract class BaseMessage extends BaseField {

    public BaseMessage(byte tag) {
        super(Constants.PROTOCOL_WRITE_TYPE.EMBEDDED_MESSAGES_TYPE.getType(), tag);

        // This runs from the superclass constructor, so subclass fields assigned after super(tag)
        // are still unset here.
        initRequired();

        initOptional();
    }

    public BaseMessage(){

    }

    protected abstract void initRequired();

    protected abstract void initOptional();

    @Override
    public String toString() {
        return super.toString();
    }

}

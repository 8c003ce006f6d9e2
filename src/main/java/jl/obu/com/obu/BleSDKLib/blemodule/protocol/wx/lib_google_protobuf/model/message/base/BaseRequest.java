/*
 * Emits an embedded-message request field with an empty body; both hooks do nothing.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base;

public class BaseRequest extends BaseMessage {
    private static final byte type=0x02;

    /**
     * Uses the no-argument super constructor, so neither hook runs; setParam then builds the key
     * from the caller's write type instead of the embedded-messages one.
     */
    public BaseRequest(int attribute, byte type, byte tag) {
        super();
        setParam(attribute, type, tag);
    }

    public BaseRequest(int attribute, byte tag) {
        super(tag);
        this.attribute = attribute;
    }

    public BaseRequest(){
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
        // The "00" sits where BasePush writes the length, so the body has zero length and value is
        // ignored.
        return key+"00";     //组装后的完整消息
    }
}

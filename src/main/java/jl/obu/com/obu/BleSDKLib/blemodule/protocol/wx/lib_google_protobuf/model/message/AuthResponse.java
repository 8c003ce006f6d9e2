/*
 * Holds an authentication response made of a base response and an AES session key. The constructor
 * only stores both references. initRequired tags them with wire types and tags from
 * AUTH_RESPONSE_TAG, and there are no optional fields to tag.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxBytes;

public class AuthResponse extends BaseMessage {
	private BaseResponse baseResponse;
	private WxBytes aesSessionKey;

	public AuthResponse(@NonNull BaseResponse baseResponse, @NonNull WxBytes aesSessionKey){
		this.baseResponse=baseResponse;
		this.aesSessionKey=aesSessionKey;
	}

	/* Get方法 */
	public BaseResponse getBaseResponse(){
		return baseResponse;
	}

	public WxBytes getAesSessionKey(){
		return aesSessionKey;
	}

	@Override
	protected void initRequired(){
		this.baseResponse.setParam(0,
				Constants.PROTOCOL_WRITE_TYPE.EMBEDDED_MESSAGES_TYPE.getType(),
				Constants.AUTH_RESPONSE_TAG.BaseResponse_TAG.getTag());

		// The key takes the same first argument, 0, as the base response, but with the bytes wire
		// type.
		this.aesSessionKey.setParam(0,
				Constants.PROTOCOL_WRITE_TYPE.BYTES_TYPE.getType(),
				Constants.AUTH_RESPONSE_TAG.AesSessionKey_TAG.getTag());
	}

	@Override
	protected void initOptional(){}

	@Override
	public String toString() {
		// Both fields are dereferenced here, so a null base response or key throws
		// NullPointerException.
		return baseResponse.toString()+aesSessionKey.toString();
	}
}

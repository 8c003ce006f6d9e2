/*
 * Builds an authentication request from a base request, protocol version, auth protocol, auth
 * method and three optional byte fields. The constructor stores every argument and then tags
 * fields with a wire type and field tag taken from Constants. initRequired runs first and tags the
 * four required fields. initOptional then tags the MAC address only when it is non-null. toString
 * joins the fields' own text, so its output depends on each field's toString.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.Nullable;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmAuthMethod;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.Int32;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxBytes;

public class AuthRequest extends BaseMessage {
	private BaseRequest baseRequest;
	private WxBytes md5DeviceTypeAndDeviceId;
	private Int32 protoVersion;
	private Int32 authProto;
	private EmAuthMethod authMethod;
	private WxBytes aesSign;
	private WxBytes macAddress;

	public AuthRequest(@NonNull BaseRequest baseRequest, @NonNull Int32 protoVersion,
			@NonNull Int32 authProto, @NonNull EmAuthMethod authMethod,
			@Nullable WxBytes md5DeviceTypeAndDeviceId, @Nullable WxBytes aesSign,
			@Nullable WxBytes macAddress){
		this.baseRequest=baseRequest;
		this.protoVersion=protoVersion;
		this.authProto=authProto;
		this.authMethod=authMethod;
		this.md5DeviceTypeAndDeviceId=md5DeviceTypeAndDeviceId;
		this.aesSign=aesSign;
		this.macAddress=macAddress;

		// Both steps run after all assignments because they read the fields. initRequired
		// dereferences all four required arguments, so a null one throws NullPointerException
		// during construction.
		initRequired();
		initOptional();
	}

	@Override
	protected void initRequired(){
		// Each required field gets 0 as its first argument, compared with 1 for the optional MAC
		// address. The wire types follow the field kinds in order: embedded message, int32 twice,
		// then enum.
		this.baseRequest.setParam(0,
				Constants.PROTOCOL_WRITE_TYPE.EMBEDDED_MESSAGES_TYPE.getType(),
				Constants.AUTH_REQUEST_TAG.BaseRequest_TAG.getTag());

		this.protoVersion.setParam(0,
				Constants.PROTOCOL_WRITE_TYPE.INT32_TYPE.getType(),
				Constants.AUTH_REQUEST_TAG.ProtoVersion_TAG.getTag());

		this.authProto.setParam(0,
				Constants.PROTOCOL_WRITE_TYPE.INT32_TYPE.getType(),
				Constants.AUTH_REQUEST_TAG.AuthProto_TAG.getTag());

		this.authMethod.setParam(0,
				Constants.PROTOCOL_WRITE_TYPE.ENUM_TYPE.getType(),
				Constants.AUTH_REQUEST_TAG.AuthMethod_TAG.getTag());
	}

	@Override
	protected void initOptional(){
		// A null MAC address is left untagged, and toString leaves it out as well.
		if (this.macAddress != null) {
			this.macAddress.setParam(1,
					Constants.PROTOCOL_WRITE_TYPE.BYTES_TYPE.getType(),
					Constants.AUTH_REQUEST_TAG.MacAddress_TAG.getTag());
		}
	}

	public void setMd5DeviceTypeAndDeviceId(WxBytes md5DeviceTypeAndDeviceId){
		this.md5DeviceTypeAndDeviceId=md5DeviceTypeAndDeviceId;
	}

	public void setAesSign(WxBytes aesSign){
		this.aesSign=aesSign;
	}

	/**
	 * This setter only stores the reference; setParam is not called on the new object.
	 */
	public void setMacAddress(WxBytes macAddress){
		this.macAddress=macAddress;
	}

	/* Get方法 */
	public BaseRequest getBaseRequest(){
		return baseRequest;
	}

	public WxBytes getMd5DeviceTypeAndDeviceId() {
		return md5DeviceTypeAndDeviceId;
	}

	public Int32 getProtoVersion(){
		return protoVersion;
	}

	public Int32 getAuthProto(){
		return authProto;
	}

	public EmAuthMethod getAuthMethod(){
		return authMethod;
	}

	public WxBytes getAesSign(){
		return aesSign;
	}

	public WxBytes getMacAddress(){
		return macAddress;
	}

	@Override
	public String toString() {
		// Output order is base request, protocol version, auth protocol and auth method, then the
		// MAC address when non-null.
		return baseRequest.toString()+ protoVersion.toString()+ authProto.toString()+
				authMethod.toString()+ (macAddress != null ? macAddress.toString() : "");
	}
}

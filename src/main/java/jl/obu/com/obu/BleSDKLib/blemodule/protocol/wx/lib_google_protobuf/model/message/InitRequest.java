/*
 * Holds an init request made of a required base request plus an optional response field filter and
 * an optional challenge, each as WxBytes. Both init hooks have empty bodies, so this class makes
 * no setParam call on its fields. toString relies on each field's own output.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.Nullable;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxBytes;

public class InitRequest extends BaseMessage {
	private BaseRequest baseRequest;
	private WxBytes respFieldFilter;
	private WxBytes challenge;
	
	/**
	 * The constructor only stores references. baseRequest is first dereferenced in toString, so a
	 * null one fails only when toString runs.
	 */
	public InitRequest(@NonNull BaseRequest baseRequest, @Nullable WxBytes respFieldFilter, @Nullable WxBytes challenge) {
		this.baseRequest=baseRequest;
		this.respFieldFilter=respFieldFilter;
		this.challenge=challenge;
	}

	@Override
	protected void initRequired() {}

	@Override
	protected void initOptional() {}
	
	public void setRespFieldFilter(WxBytes respFieldFilter){
		this.respFieldFilter=respFieldFilter;
	}
	
	/**
	 * Either setter may be given null, which toString treats as an absent field.
	 */
	public void setChallenge(WxBytes challenge){
		this.challenge=challenge;
	}
	
	/* Get方法 */
	public BaseRequest getBaseRequest(){
		return baseRequest;
	}
	
	public WxBytes getRespFieldFilter(){
		return respFieldFilter;
	}
	
	public WxBytes getChallenge(){
		return challenge;
	}
	
	@Override
	public String toString() {
		// Base request, response field filter, then challenge. A null filter or challenge adds
		// nothing.
		return baseRequest.toString()+(respFieldFilter != null ? respFieldFilter.toString() : "")
				+(challenge != null ? challenge.toString() : "");
	}

}

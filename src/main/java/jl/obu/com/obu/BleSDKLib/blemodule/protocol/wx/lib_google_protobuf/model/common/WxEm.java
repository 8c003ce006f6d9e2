/*
 * Gathers the numeric codes of a Bluetooth device-to-phone messaging protocol into nested enums
 * for command ids, error codes, flags and other field values. Most enums pair a code with a
 * Chinese description. Several override toString to pass the code's hex text to
 * ProtoBuffer.encodeVarint. The command ids also appear as decimal String constants and in the
 * ECI_CMDS array.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.ProtoBuffer;

/**
 * 微信蓝牙协议的命令号、错误码等枚举值
 */
public class WxEm {
	/**
	 * Command ids are stored as short. The largest, 30003, is below the short limit of 32767, so
	 * each fits. getCode returns the value widened to int with its sign kept.
	 */
	public static enum EmCmdID {
		ECI_NONE((short) 0, "NONE"),
		ECI_REQ_AUTH((short) 10001, "登录"),
		ECI_REQ_SEND_DATA((short) 10002, "蓝牙设备发送数据给微信或厂商"),
		ECI_REQ_INIT((short) 10003, "初始化"),
		ECI_RESP_AUTH((short) 20001, "登录响应"),
		ECI_RESP_SEND_DATA((short) 20002, "蓝牙设备发送数据给微信或厂商响应"),
		ECI_RESP_INIT((short) 20003, "初始化响应"),
		ECI_PUSH_RECV_DATA((short) 30001, "微信或厂商发送数据给蓝牙设备"),
		ECI_PUSH_SWITCH_VIEW((short) 30002, "登录"),
		ECI_PUSH_SWITCH_BACKGROUD((short) 30003, "进入/退出界面"),
		/**
		 * 29999 sits between the response ids and the push ids, although the enum declares it
		 * last.
		 */
		ECI_ERROR_DECODE((short) 29999, "解密失败的错误码。注意：这不是 cmdid。为节省固定包头大小，这种特殊的错误码放在包头的 cmdid 字段");

		short code;
		String message;

		final byte type=0;

		private EmCmdID(short code, String message){
			this.code=code;
			this.message=message;
		}

		public int getCode(){ return code; }

		public String getMessage(){ return message; }
	}


	/**
	 * Decimal string forms of the EmCmdID codes, each constant named after the enum value with the
	 * same number.
	 */
	public static final String ECI_NONE = "0";
	public static final String ECI_REQ_AUTH = "10001";
	public static final String ECI_REQ_SEND_DATA = "10002";
	public static final String ECI_REQ_INIT = "10003";
	public static final String ECI_RESP_AUTH = "20001";
	public static final String ECI_RESP_SEND_DATA = "20002";
	public static final String ECI_RESP_INIT = "20003";
	public static final String ECI_PUSH_RECV_DATA = "30001";
	public static final String ECI_PUSH_SWITCH_VIEW = "30002";
	public static final String ECI_PUSH_SWITCH_BACKGROUD = "30003";
	public static final String ECI_ERROR_DECODE = "29999";
	/**
	 * The array keeps EmCmdID's declaration order, so index i matches EmCmdID.values()[i] across
	 * all 11 entries. For example, index 4 is "20001", which is ECI_RESP_AUTH.
	 */
	public static final String[] ECI_CMDS = {ECI_NONE, ECI_REQ_AUTH, ECI_REQ_SEND_DATA, ECI_REQ_INIT, ECI_RESP_AUTH, ECI_RESP_SEND_DATA, ECI_RESP_INIT, ECI_PUSH_RECV_DATA, ECI_PUSH_SWITCH_VIEW, ECI_PUSH_SWITCH_BACKGROUD, ECI_ERROR_DECODE};

	/**
	 * Error codes are negative, running from -1 to -10, and each is paired with a description.
	 */
	public static enum EmErrorCode {
		EEC_system(-1, "通用错误"),
		EEC_needAuth(-2 , "设备未登录"),
		EEC_sessionTimeout(-3 , "session 超时，需要重新登录"),
		EEC_decode(-4 , "proto 解码失败"),
		EEC_deviceIsBlock(-5, "设备出现异常，导致被微信临时性禁止登录"),
		EEC_serviceUnAvalibleInBackground(-6, "ios 处于后台模式，无法正常服务"),
		EEC_deviceProtoVersionNeedUpdate(-7, "设备的 proto 版本过老，需要更新"),
		EEC_phoneProtoVersionNeedUpdate(-8, "微信客户端的 proto 版本过老，需要更新"),
		EEC_maxReqInQueue(-9, "设备发送了多个请求，并且没有收到回包。微信客户端请求队列拥塞"),
		EEC_userExitWxAccount(-10, "用户退出微信帐号");

		int code;
		String message;

		final byte type=0;
		private EmErrorCode(int code, String message){
			this.code=code;
			this.message=message;
		}

		public int getCode(){ return code; }

		public String getMessage(){ return message; }
	}

	/**
	 * Each flag is a single distinct bit from 0x01 to 0x40, so flags can be combined by OR into
	 * one byte mask. None of them sets the byte's sign bit.
	 */
	public static enum EmInitRespFieldFilter {
		EIRFF_userNickName((byte)0x01),
		EIRFF_platformType((byte)0x02),
		EIRFF_model((byte)0x04),
		EIRFF_os((byte)0x08),
		EIRFF_time((byte)0x10),
		EIRFF_timeZone((byte)0x20),
		EIRFF_timeString((byte)0x40);

		byte code;

		private EmInitRespFieldFilter(byte code){
			this.code=code;
		}

		public byte getCode(){ return code; }

		@Override
		public String toString() {
			// Integer.toHexString receives the byte widened to int and gives lowercase hex without
			// leading zeros. For example, EIRFF_timeZone 0x20 gives "20", and that text is what
			// ProtoBuffer.encodeVarint receives.
			return ProtoBuffer.encodeVarint(Integer.toHexString(code));
		}
	}

	/**
	 * Codes 1 and 2 select the init scene. toString follows the same hex-then-encodeVarint path as
	 * the flags above.
	 */
	public static enum EmInitScence {
		EIS_deviceChat(1, "聊天"),
		EIS_autoSync(2, "自动同步");

		int code;
		String message;

		private EmInitScence(int code, String message){
			this.code=code;
			this.message=message;
		}

		public int getCode(){ return code; }

		public String getMessage(){ return message; }

		@Override
		public String toString() {
			return ProtoBuffer.encodeVarint(Integer.toHexString(code));
		}
	}

	/**
	 * Platform codes run from 1 to 7, and each becomes a single hex digit before encodeVarint.
	 */
	public static enum EmPlatformType {
		EPT_ios(1),
		EPT_android(2),
		EPT_wp(3),
		EPT_s60v3(4),
		EPT_s60v5(5),
		EPT_s40(6),
		EPT_bb(7);

		int code;

		private EmPlatformType(int code){
			this.code=code;
		}

		public int getCode(){ return code; }

		@Override
		public String toString() {
			return ProtoBuffer.encodeVarint(Integer.toHexString(code));
		}
	}

	public static enum EmDeviceDataType {
		EDDT_manufatureSvr(0, "厂商自定义数据"),
		EDDT_wxWristBand(1, "微信公众平台手环数据"),
		/**
		 * The code 10001 becomes the hex text "2711" before encodeVarint, while the other two
		 * codes here give one digit each.
		 */
		EDDT_wxDeviceHtmlChatView(10001, "微信客户端设备 html5 会话界面数据");

		int code;
		String message;

		private EmDeviceDataType(int code, String message){
			this.code=code;
			this.message=message;
		}

		public int getCode(){ return code; }

		public String getMessage(){ return message; }

		@Override
		public String toString() {
			return ProtoBuffer.encodeVarint(Integer.toHexString(code));
		}
	}

	public static enum EmSwitchViewOp {
		ESVO_enter(1),
		ESVO_exit(2);

		int code;

		private EmSwitchViewOp(int code){
			this.code=code;
		}

		public int getCode(){ return code; }

		@Override
		public String toString() {
			return ProtoBuffer.encodeVarint(Integer.toHexString(code));
		}
	}

	public static enum EmViewId {
		EVI_deviceChatView(1, "微信客户端设备号会话界面"),
		EVI_deviceChatHtmlView(2, "微信客户端设备号 Html5 会话界面。注意：只有当 H5 界面主动和\n设备连接上之后，才会发送 push");

		int code;
		String message;

		private EmViewId(int code, String message){
			this.code=code;
			this.message=message;
		}

		public int getCode(){ return code; }

		public String getMessage(){ return message; }

		@Override
		public String toString() {
			return ProtoBuffer.encodeVarint(Integer.toHexString(code));
		}
	}

	/**
	 * Codes 1 to 3 give the hex text "1" to "3" in toString.
	 */
	public static enum EmSwitchBackgroundOp {
		ESBO_enterBackground(1, "进入后台"),
		ESBO_enterForground(2, "进入前台"),
		ESBO_sleep(3, "后台休眠");

		int code;
		String message;

		private EmSwitchBackgroundOp(int code, String message){
			this.code=code;
			this.message=message;
		}

		public int getCode(){ return code; }

		public String getMessage(){ return message; }

		@Override
		public String toString() {
			return ProtoBuffer.encodeVarint(Integer.toHexString(code));
		}
	}

	public static enum EmAuthMethod {
		EAM_md5(1, "设备通过 Md5DeviceTypeAndDeviceId，来通过微信 app 的认证"),
		EAM_macNoEncrypt(2, "设备通过 mac 地址字段，且没有加密，来通过微信 app 的认证");

		/**
		 * The int field named encrypt holds the method's numeric code, 1 or 2. This enum has no
		 * toString override, so printing it yields the constant name.
		 */
		int encrypt;
		String message;

		private EmAuthMethod(int encrypt, String message){
			this.encrypt=encrypt;
			this.message=message;
		}

		public int getEncrypt(){ return encrypt; }

		public String getMessage(){ return message; }
	}
}

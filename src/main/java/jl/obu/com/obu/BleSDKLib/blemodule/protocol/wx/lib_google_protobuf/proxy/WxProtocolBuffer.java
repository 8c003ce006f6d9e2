/*
 * Builds outgoing hex frames and parses incoming ones for a command-based protocol whose bodies
 * are protobuf-style field units. Each create method constructs a message object, fills a FixHead
 * with a four-hex-digit length, command id and sequence number, and wraps both in a WxModel. parse
 * runs a fixed chain of checks on an incoming hex string: minimum size, declared length, FE01
 * prefix and known command. It then hands the frame to parseWxModel, which picks a process method
 * by command id. Each process method turns the body's units into a message through getUnitValue.
 * The only shared state is the static sequence counter, and every public method takes the same
 * class-wide lock.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy;

import android.util.Log;

import java.util.List;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.WxModel;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.FixHead;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.NonNull;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.base.Nullable;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.ParseResult;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.AuthRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.AuthResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.InitRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.InitResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.PushRecvData;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.PushSwitchBackgroud;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.PushSwitchView;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.SendDataRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.SendDataResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BasePush;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseRequest;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmAuthMethod;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmDeviceDataType;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmInitScence;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmPlatformType;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmSwitchBackgroundOp;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmSwitchViewOp;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmViewId;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.Int32;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.UInt32;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxBytes;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.field.WxString;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.model.ProtocolUnit;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util.StringUtils;

/**
 * Holds no instance state. Because the public methods are static synchronized, creating a frame
 * and parsing one never overlap, and the private parse helpers run under the lock already held by
 * parse.
 */
public class WxProtocolBuffer {
    private static final String TAG = "WxProtocolBuffer";

    /**
     * 序列号
     */
    private static short nSeq = 0;

    /***********************创建方法分割线**************/
    public static synchronized WxModel<PushSwitchBackgroud> createPushSwitchBackground(
            @NonNull BasePush basePush, @NonNull EmSwitchBackgroundOp switchBackgroundOp) {
        // The message is built before the header is filled because the header's length is derived
        // from the message's toString() text.
        FixHead head = new FixHead();
        PushSwitchBackgroud pushSwitchBackgroud = new PushSwitchBackgroud(basePush, switchBackgroundOp);

        // getLength treats toString() as the body in hex characters and adds the header's own 16
        // hex characters before halving the total into bytes.
        head.nLength = getLength(pushSwitchBackgroud.toString());
        head.nCmdId = getCmd(WxEm.EmCmdID.ECI_PUSH_SWITCH_BACKGROUD);
        // Every create call advances the shared sequence, so a frame that is built but never sent
        // still uses up a number.
        head.nSeq = getSeq();

        return new WxModel<PushSwitchBackgroud>(head, pushSwitchBackgroud);
    }

    public static synchronized WxModel<PushSwitchView> createPushSwitchView(@NonNull BasePush basePush,
                                                                            @NonNull EmSwitchViewOp switchViewOp, @NonNull EmViewId viewId) {
        FixHead head = new FixHead();
        PushSwitchView pushSwitchView = new PushSwitchView(basePush, switchViewOp, viewId);

        head.nLength = getLength(pushSwitchView.toString());
        head.nCmdId = getCmd(WxEm.EmCmdID.ECI_PUSH_SWITCH_VIEW);
        head.nSeq = getSeq();

        return new WxModel<PushSwitchView>(head, pushSwitchView);
    }

    public static synchronized WxModel<PushRecvData> createPushRecvData(
            @NonNull BasePush basePush, @NonNull WxBytes data, @Nullable WxEm.EmDeviceDataType type) {
        FixHead head = new FixHead();
        PushRecvData pushRecvData = new PushRecvData(basePush, data);
        // type is optional; when it is null, setType is skipped entirely.
        if (type != null) {
            pushRecvData.setType(type);
        }

        // The setter above runs before the length is taken, so the length is measured on the
        // message as finally built.
        head.nLength = getLength(pushRecvData.toString());
        head.nCmdId = getCmd(WxEm.EmCmdID.ECI_PUSH_RECV_DATA);
        head.nSeq = getSeq();

        return new WxModel<PushRecvData>(head, pushRecvData);
    }

    public static synchronized WxModel<SendDataRequest> createSendDataRequest(
            @NonNull BaseRequest baseRequest, @Nullable WxBytes data, @Nullable EmDeviceDataType type) {
        FixHead head = new FixHead();
        // Unlike the push and response builders, data and type go straight to the constructor as
        // given, nulls included, rather than through conditional setters.
        SendDataRequest sendDataRequest = new SendDataRequest(baseRequest, data, type);

        head.nLength = getLength(sendDataRequest.toString());
        head.nCmdId = getCmd(WxEm.EmCmdID.ECI_REQ_SEND_DATA);
        head.nSeq = getSeq();

        return new WxModel<SendDataRequest>(head, sendDataRequest);
    }

    public static synchronized WxModel<SendDataResponse> createResponseSend(
            @NonNull BaseResponse baseResponse, @Nullable WxBytes data) {
        FixHead head = new FixHead();
        SendDataResponse sendDataResponse = new SendDataResponse(baseResponse);

        if (data != null) {
            sendDataResponse.setData(data);
        }

        // Same ordering as the other builders: setData runs before the length is measured.
        head.nLength = getLength(sendDataResponse.toString());
        head.nCmdId = getCmd(WxEm.EmCmdID.ECI_RESP_SEND_DATA);
        head.nSeq = getSeq();

        return new WxModel<SendDataResponse>(head, sendDataResponse);
    }

    public static synchronized WxModel<AuthRequest> createRequestAuth(
            @NonNull BaseRequest baseRequest, @NonNull Int32 protoVersion, Int32 authProto,
            EmAuthMethod authMethod, WxBytes macAddress) {
        FixHead head = new FixHead();
        // The two null arguments fill the constructor slots that processAuthRequest fills from
        // tags 2 and 6 (md5DeviceTypeAndDeviceId and aesSign), so requests built here never carry
        // them. The macAddress argument is passed through.
        AuthRequest authRequest = new AuthRequest(baseRequest, protoVersion, authProto, authMethod, null, null, macAddress);

        head.nLength = getLength(authRequest.toString());
        head.nCmdId = getCmd(WxEm.EmCmdID.ECI_REQ_AUTH);
        head.nSeq = getSeq();

        return new WxModel<AuthRequest>(head, authRequest);
    }

    public static synchronized WxModel<AuthResponse> createResponseAuth(@NonNull BaseResponse baseResponse, @NonNull WxBytes aesSessionKey) {
        FixHead head = new FixHead();
        AuthResponse authResponse = new AuthResponse(baseResponse, aesSessionKey);

        head.nLength = getLength(authResponse.toString());
        head.nCmdId = getCmd(WxEm.EmCmdID.ECI_RESP_AUTH);
        head.nSeq = getSeq();

        return new WxModel<AuthResponse>(head, authResponse);
    }

    public static synchronized WxModel<InitRequest> createInitRequest(@NonNull BaseRequest baseRequest,
                                                                      @Nullable WxBytes respFieldFilter, @Nullable WxBytes challenge) {
        FixHead head = new FixHead();
        InitRequest initRequest = new InitRequest(baseRequest, respFieldFilter, challenge);

        head.nLength = getLength(initRequest.toString());
        head.nCmdId = getCmd(WxEm.EmCmdID.ECI_REQ_INIT);
        head.nSeq = getSeq();

        return new WxModel<InitRequest>(head, initRequest);
    }

    public static synchronized WxModel<InitResponse> createInitResponse(
            @NonNull BaseResponse baseResponse, @NonNull UInt32 userIdHigh,
            @NonNull UInt32 userIdLow, @Nullable String challeangeAnswer, @Nullable WxEm.EmInitScence initScence,
            @Nullable String autoSyncMaxDurationSecond, @Nullable String userNickName,
            @Nullable WxEm.EmPlatformType platformType, @Nullable String model, @Nullable String os, @Nullable String time,
            @Nullable String timeZone) {
        FixHead head = new FixHead();
        // Only baseResponse and the two user id halves go to the constructor. Each of the nine
        // optional arguments is applied by its setter only when non-null, so a null argument
        // simply means that setter is never called.
        InitResponse initResponse = new InitResponse(baseResponse, userIdHigh, userIdLow);
        if (challeangeAnswer != null) {
            initResponse.setChalleangeAnswer(challeangeAnswer);
        }

        if (initScence != null) {
            initResponse.setInitScence(initScence);
        }

        if (autoSyncMaxDurationSecond != null) {
            initResponse.setAutoSyncMaxDurationSecond(autoSyncMaxDurationSecond);
        }

        if (userNickName != null) {
            initResponse.setUserNickName(userNickName);
        }

        if (platformType != null) {
            initResponse.setPlatformType(platformType);
        }

        if (model != null) {
            initResponse.setModel(model);
        }

        if (os != null) {
            initResponse.setOs(os);
        }

        if (time != null) {
            initResponse.setTime(time);
        }

        if (timeZone != null) {
            initResponse.setTimeZone(timeZone);
        }

        // Computed only after all the optional setters above, so every field set from a non-null
        // argument is part of the measured text.
        head.nLength = getLength(initResponse.toString());
        head.nCmdId = getCmd(WxEm.EmCmdID.ECI_RESP_INIT);
        head.nSeq = getSeq();

        return new WxModel<InitResponse>(head, initResponse);
    }

    /**
     * Formats the command's numeric code as four lowercase hex digits, zero-padded. For example, a
     * code of 10001 gives "2711". parse reverses this by reading those four characters as hex and
     * comparing the decimal result. %04x pads but never truncates, so codes must fit in 16 bits.
     */
    private static synchronized String getCmd(WxEm.EmCmdID cmdID) {
        return String.format("%04x", cmdID.getCode());
    }

    /**
     * 长度 = (结构体十六进制字符数 + 16个十六进制字符的包头) / 2
     */
    private static synchronized String getLength(String data) {
        // Worked example: a body whose text is 20 hex characters gives (20 + 16) / 2 = 18 bytes,
        // formatted "0012". An odd character count is rounded down by integer division. This is
        // the same whole-frame byte count that checkLength and parseWxModel read back from
        // characters 4 to 8.
        return String.format("%04x", (data.length() + 16) / 2);
    }

    private static synchronized String getSeq() {
        // Pre-increment, so the first frame after the class loads carries "0001". nSeq is a short:
        // after 32767 ("7fff") it wraps to -32768, which %04x prints unsigned as "8000". It
        // continues up to "ffff" and then "0000", so the field behaves as a 16-bit counter.
        nSeq++;
        return String.format("%04x", nSeq);
    }

    /*******************解析方法分割线***********************************/

    /**
     * 解析
     */
    public static synchronized ParseResult parse(String hexData) {

        // isStep records that the previous check passed. The do { } while (false) block runs once,
        // so that each failed check can break straight to the return with its error code already
        // set and the later checks skipped.
        boolean isStep = false;
        // Upper-casing lets lowercase input match the "FE01" prefix. The upper-cased text is also
        // what is stored as the source and handed to the decoder.
        String upperHex = hexData.toUpperCase();

        ParseResult result = new ParseResult();
        result.setSrc(upperHex);

        do {
            // The header alone is 16 hex characters (8 bytes), so input of exactly 16 characters,
            // with no body, is rejected as ERROR_LENGTH just like shorter input. This guard also
            // lets checkLength and checkCmd take their substrings without going out of range.
            if (upperHex.length() > 16) {
                isStep = true;
            } else {
                result.setParseResult(Constants.PARSE_RESULT.ERROR_LENGTH);
                break;
            }

            if (isStep) {
                // checkLength reads hexData rather than upperHex. Both have the same length, and
                // Integer.parseInt accepts either case, so the outcome is the same. A length field
                // that is not hex makes parseInt throw NumberFormatException; nothing here catches
                // it, as is also true in checkCmd, so it leaves parse instead of becoming a result
                // code.
                if (checkLength(hexData)) {
                    isStep = true;
                } else {
                    result.setParseResult(Constants.PARSE_RESULT.ERROR_LENGTH);
                    break;
                }
            }

            if (isStep) {
                // Only these four leading characters are checked. The magic number and version
                // they form are copied into the header later but not otherwise compared.
                if (upperHex.startsWith("FE01")) {
                    isStep = true;
                } else {
                    result.setParseResult(Constants.PARSE_RESULT.ERROR_HEAD);
                    break;
                }
            }

            if (isStep) {
                // Passing only means the command is listed in WxEm.ECI_CMDS; whether a decoder
                // exists for it is decided in parseWxModel.
                if (checkCmd(upperHex)) {
                    isStep = true;
                } else {
                    result.setParseResult(Constants.PARSE_RESULT.ERROR_NO_CMD);
                    break;
                }
            }

            if (isStep) {
                try {
                    result.setWxModel(parseWxModel(upperHex));
                    isStep = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Declared lengths shorter than the header end up here. With a length field of
                    // 0004, parseWxModel asks for substring(16, 8), which throws
                    // StringIndexOutOfBoundsException and is reported as
                    // ERROR_PACKAGE_PROTOBUF_LENGTH. Any other exception from the decoders, such
                    // as NumberFormatException on an empty enum value, becomes
                    // ERROR_PACKAGE_PROTOBUF_OTHER.
                    if (e instanceof StringIndexOutOfBoundsException) {
                        result.setParseResult(Constants.PARSE_RESULT.ERROR_PACKAGE_PROTOBUF_LENGTH);
                    } else {
                        result.setParseResult(Constants.PARSE_RESULT.ERROR_PACKAGE_PROTOBUF_OTHER);
                    }
                    break;
                }
            }

            if (isStep) {
                // A command without a handler, or a message missing a required field, gives no
                // model. Hex characters past the declared length are kept as leftTemp. Any
                // remainder means the input held more than this one frame's bytes.
                if (result.getWxModel() == null) {
                    result.setParseResult(Constants.PARSE_RESULT.ERROR_PACKAGE_PROTOBUF_OTHER);
                } else if (StringUtils.isEmpty(result.getWxModel().getLeftTemp())) {
                    result.setParseResult(Constants.PARSE_RESULT.SUCCESS);
                } else {
                    result.setParseResult(Constants.PARSE_RESULT.ERROR_LENGTH_LONG);
                }
            }
        } while (false);

        // On every path the result carries the source text. A model is attached whenever decoding
        // produced one, even when trailing characters then set the code to ERROR_LENGTH_LONG.
        return result;
    }

    /**
     * Returns null rather than throwing when the command has no decoder or the decoder rejects the
     * body. Substring and number-parsing errors propagate to parse, which maps them to result
     * codes.
     */
    private static WxModel<BaseMessage> parseWxModel(String hexData) throws Exception {
        WxModel<BaseMessage> ret = null;

        FixHead head = new FixHead();
        // Fixed header layout in hex characters: magic 0–2, version 2–4, length 4–8, command 8–12,
        // sequence 12–16. The body starts at character 16.
        head.bMagicNumber = hexData.substring(0, 2);
        head.bVer = hexData.substring(2, 4);
        head.nLength = hexData.substring(4, 8);
        head.nCmdId = hexData.substring(8, 12);
        head.nSeq = hexData.substring(12, 16);

        BaseMessage message = null;
        // The command is converted from hex to a decimal string so it can be matched against the
        // decimal case labels: "2711" becomes "10001" and selects processAuthRequest.
        String cmd = String.valueOf(Integer.parseInt(head.nCmdId, 16));

        // The declared length counts bytes of the whole frame, header included, so it is doubled
        // to give a character offset. Worked example: 40 hex characters with length 0012 (18
        // bytes) give a body of characters 16 to 36 and a leftTemp of the last 4 characters. When
        // the length matches the input exactly, leftTemp is empty.
        String leftTemp = hexData.substring(Integer.parseInt(head.nLength, 16) * 2);
        String body = hexData.substring(16, Integer.parseInt(head.nLength, 16) * 2);
        // The labels 20002, 30002, 30003, 0 and 29999 share the default branch, so those commands
        // leave message null and produce no model.
        switch (cmd) {
            case "10001":
                message = processAuthRequest(body);
                break;
            case "20001":
                message = processAuthResponse(body);
                Log.e(TAG, "parseWxModel ECI_RESP_AUTH: 20001");

                break;
            case "10003":
                message = processInitRequest(body);
                break;
            case "20003":
                message = processInitResponse(body);
                Log.e(TAG, "parseWxModel ECI_RESP_INIT: 20003");

                break;
            case "30001":
                message = processRecvDataPushResponse(body);
                Log.e(TAG, "parseWxModel ECI_PUSH_RECV_DATA: 30001");
                break;
            case "10002":
                message = processSendRequest(body);
                break;
            case "20002":
            case "30002":
            case "30003":
            case "0":
            case "29999":
            default:
                break;
        }

        // leftTemp is recorded only on a model that exists. parse uses it to tell an exact frame
        // from one with trailing characters.
        if (message != null) {
            ret = new WxModel<BaseMessage>(head, message);
            ret.setLeftTemp(leftTemp);
        }

        return ret;
    }

    private static InitRequest processInitRequest(String body) throws Exception {
        InitRequest initRequest = null;
        // parseVarints splits the body into units, each with a key (tag and write type) and a
        // value; the tag selects the field. At least one unit is needed, and a unit with an
        // unhandled tag is ignored.
        List<ProtocolUnit> protocolUnits = ProtoBuffer.parseVarints(body);
        if (protocolUnits != null && protocolUnits.size() >= 1) {
            BaseRequest baseRequest = null;
            WxBytes respFieldFilter = null;
            WxBytes challenge = null;
            ProtocolUnit protocolUnit = null;
            for (int i = 0; i < protocolUnits.size(); i++) {
                protocolUnit = protocolUnits.get(i);
                switch (protocolUnit.protocolKey.tag) {
                    case 1: {
                        // Only the unit's key goes into the BaseRequest and its value is not read,
                        // so what counts is that tag 1 is present.
                        baseRequest = new BaseRequest(0,
                                protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag);
                    }
                    break;
                    case 2: {
                        String pFieldFilter = getUnitValue(protocolUnit);
                        // The decoded filter is kept only when its text equals the decimal form
                        // (Byte.toString) of one of the seven EmInitRespFieldFilter codes. Any
                        // other value leaves respFieldFilter null without failing the parse.
                        if (Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_model.getCode()).equals(pFieldFilter) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_os.getCode()).equals(pFieldFilter) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_platformType.getCode()).equals(pFieldFilter) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_time.getCode()).equals(pFieldFilter) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_timeString.getCode()).equals(pFieldFilter) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_timeZone.getCode()).equals(pFieldFilter) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_userNickName.getCode()).equals(pFieldFilter)) {
                            respFieldFilter = new WxBytes(pFieldFilter, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 3: {
                        String pChallenge = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pChallenge)) {
                            challenge = new WxBytes(pChallenge, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                }
            }

            // Tag 1 is the only required field; filter and challenge may stay null. A later unit
            // with the same tag overwrites an earlier one.
            if (baseRequest != null) {
                initRequest = new InitRequest(baseRequest, respFieldFilter, challenge);
            }
        }

        return initRequest;
    }

    /**
     * 解析发送数据请求的数据
     */
    private static SendDataRequest processSendRequest(String body) throws Exception {
        SendDataRequest sendDataRequest = null;

        List<ProtocolUnit> protocolUnits = ProtoBuffer.parseVarints(body);
        // Needs at least two units. The result is built only when tags 1 and 2 both produced
        // values, so a missing or empty data field gives null.
        if (protocolUnits != null && protocolUnits.size() >= 2) {
            BaseRequest baseRequest = null;
            WxBytes data = null;
            EmDeviceDataType type = null;

            ProtocolUnit unit = null;
            for (int i = 0; i < protocolUnits.size(); i++) {
                unit = protocolUnits.get(i);

                switch (unit.protocolKey.tag) {
                    case 1: {
                        baseRequest = new BaseRequest(0, unit.protocolKey.writeType, unit.protocolKey.tag);
                    }
                    break;
                    case 2: {
                        String pData = getUnitValue(unit);
                        if (!StringUtils.isEmpty(pData)) {
                            data = new WxBytes(pData, 0, unit.protocolKey.tag);
                        }
                    }
                    break;
                    case 3: {
                        String pType = getUnitValue(unit);
                        if (!StringUtils.isEmpty(pType)) {
                            // The type text is read as hex and matched against three
                            // EmDeviceDataType codes. An empty or unmatched value leaves type
                            // null, which is still passed to SendDataRequest.
                            if (WxEm.EmDeviceDataType.EDDT_manufatureSvr.getCode() == Integer.parseInt(pType, 16)) {
                                type = new EmDeviceDataType(unit.protocolKey.writeType, unit.protocolKey.tag, 1, WxEm.EmDeviceDataType.EDDT_manufatureSvr);
                            } else if (WxEm.EmDeviceDataType.EDDT_wxWristBand.getCode() == Integer.parseInt(pType, 16)) {
                                type = new EmDeviceDataType(unit.protocolKey.writeType, unit.protocolKey.tag, 1, WxEm.EmDeviceDataType.EDDT_wxWristBand);
                            } else if (WxEm.EmDeviceDataType.EDDT_wxDeviceHtmlChatView.getCode() == Integer.parseInt(pType, 16)) {
                                type = new EmDeviceDataType(unit.protocolKey.writeType, unit.protocolKey.tag, 1, WxEm.EmDeviceDataType.EDDT_wxDeviceHtmlChatView);
                            }
                        }
                    }
                    break;
                }

                // This check runs after every unit, so the request is rebuilt each time. The
                // object returned is the one made after the last unit, so it includes a type that
                // appears after the data.
                if ((baseRequest != null) && (data != null)) {
                    sendDataRequest = new SendDataRequest(baseRequest, data, type);
                }
            }
        }
        return sendDataRequest;
    }

    /**
     * 解析发送授权请求的数据
     */
    private static AuthRequest processAuthRequest(String body) throws Exception {
        AuthRequest authRequest = null;
        List<ProtocolUnit> protocolUnits = ProtoBuffer.parseVarints(body);
        // At least four units are required. The request is built only if tags 1, 3, 4 and 5 all
        // produced values; tags 2, 6 and 7 are optional and may stay null.
        if (protocolUnits != null && protocolUnits.size() >= 4) {
            BaseRequest baseRequest = null;
            Int32 protoVersion = null;
            Int32 authProto = null;
            EmAuthMethod authMethod = null;
            WxBytes md5DeviceTypeAndDeviceId = null;
            WxBytes aesSign = null;
            WxBytes macAddress = null;

            ProtocolUnit protocolUnit = null;
            for (int i = 0; i < protocolUnits.size(); i++) {
                protocolUnit = protocolUnits.get(i);
                switch (protocolUnit.protocolKey.tag) {
                    case 1: {
                        baseRequest = new BaseRequest(0, protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag);
                    }
                    break;
                    case 2: {
                        String pTypeId = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pTypeId)) {
                            md5DeviceTypeAndDeviceId = new WxBytes(pTypeId, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 3: {
                        String pVer = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pVer)) {
                            protoVersion = new Int32(pVer, 0, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 4: {
                        String pAuth = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pAuth)) {
                            authProto = new Int32(pAuth, 0, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 5: {
                        String pAuthMethod = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pAuthMethod)) {
                            // The auth method is matched on getEncrypt(), not getCode(), with the
                            // value read as hex. Only the md5 and macNoEncrypt entries are
                            // recognized. Anything else leaves authMethod null, which makes the
                            // whole method return null.
                            if (WxEm.EmAuthMethod.EAM_md5.getEncrypt() == Integer.parseInt(pAuthMethod, 16)) {
                                authMethod = new EmAuthMethod(protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag, 0, WxEm.EmAuthMethod.EAM_md5);
                            } else if (WxEm.EmAuthMethod.EAM_macNoEncrypt.getEncrypt() == Integer.parseInt(pAuthMethod, 16)) {
                                authMethod = new EmAuthMethod(protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag, 0, WxEm.EmAuthMethod.EAM_macNoEncrypt);
                            }
                        }
                    }
                    break;
                    case 6: {
                        String pSign = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pSign)) {
                            aesSign = new WxBytes(pSign, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 7: {
                        String pMac = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pMac)) {
                            macAddress = new WxBytes(pMac, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                }
            }

            if((baseRequest != null) && (protoVersion != null) && (authProto != null) && (authMethod != null)){
                authRequest = new AuthRequest(baseRequest, protoVersion, authProto, authMethod, md5DeviceTypeAndDeviceId, aesSign, macAddress);
            }
        }
        return authRequest;
    }

    private static AuthResponse processAuthResponse(String body) throws Exception {
        AuthResponse authResponse = null;

        List<ProtocolUnit> protocolUnits = ProtoBuffer.parseVarints(body);
        if (protocolUnits != null && protocolUnits.size() >= 2) {
            BaseResponse baseResponse = null;
            WxBytes aesSessionKey = null;

            ProtocolUnit protocolUnit = null;
            for (int i = 0; i < protocolUnits.size(); i++) {
                protocolUnit = protocolUnits.get(i);

                switch (protocolUnit.protocolKey.tag) {
                    case 1: {
                        // The base response is built from fixed values: only the unit's presence
                        // is used, and its content is not decoded. The tag is fixed to 1 here
                        // rather than taken from the unit.
                        Int32 errorCode = new Int32("0800", 0, (byte) 1);
                        WxString errorMessage = new WxString("", 1, (byte) 2);
                        baseResponse = new BaseResponse(errorCode, errorMessage, 0, (byte) 1);
                    }
                    break;
                    case 2: {
                        String pAesSessionKey = getUnitValue(protocolUnit);
                        // There is no empty check here, so an empty value is still wrapped as the
                        // session key. The response is built whenever tags 1 and 2 are both
                        // present.
                        aesSessionKey = new WxBytes(pAesSessionKey, 1, protocolUnit.protocolKey.tag);
                    }
                    break;
                }
            }

            if (baseResponse != null && aesSessionKey != null) {
                authResponse = new AuthResponse(baseResponse, aesSessionKey);
            }
        }

        return authResponse;
    }

    private static InitResponse processInitResponse(String body) throws Exception {
        InitResponse initResponse = null;

        List<ProtocolUnit> protocolUnits = ProtoBuffer.parseVarints(body);
        // At least three units are required, and tags 1, 2 and 3 must all produce values for a
        // response to be returned. Tags 7 to 10 have no case and are ignored.
        if (protocolUnits != null && protocolUnits.size() >= 3) {
            BaseResponse baseResponse = null;
            UInt32 userIdHigh = null;
            UInt32 userIdLow = null;
            UInt32 challeangeAnswer = null;
            EmInitScence initScence = null;
            UInt32 autoSyncMaxDurationSecond = null;
            WxString userNickName = null;
            EmPlatformType platformType = null;
            WxString model = null;
            WxString os = null;
            UInt32 time = null;
            UInt32 timeZone = null;
            WxString timeString = null;

            ProtocolUnit protocolUnit = null;
            for (int i = 0; i < protocolUnits.size(); i++) {
                protocolUnit = protocolUnits.get(i);

                switch (protocolUnit.protocolKey.tag) {
                    case 1: {
                        Int32 errorCode = new Int32("0800", 0, (byte) 1);
                        WxString errorMessage = new WxString("", 1, (byte) 2);
                        baseResponse = new BaseResponse(errorCode, errorMessage, 0, protocolUnit.protocolKey.tag);
                    }
                    break;
                    case 2: {
                        String pUserIdHigh = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pUserIdHigh)) {
                            userIdHigh = new UInt32(pUserIdHigh, 0, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 3: {
                        String pUserIdLow = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pUserIdLow)) {
                            userIdLow = new UInt32(pUserIdLow, 0, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 4: {
                        String pChalleangeAnswer = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pChalleangeAnswer)) {
                            challeangeAnswer = new UInt32(pChalleangeAnswer, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 5: {
                        String pInitScence = getUnitValue(protocolUnit);
                        // Unlike most fields, tags 5 and 12 are parsed without an empty check. An
                        // empty value therefore makes Integer.parseInt throw
                        // NumberFormatException, which propagates out of parseWxModel and is
                        // reported by parse as ERROR_PACKAGE_PROTOBUF_OTHER. A value matching
                        // neither constant leaves the field null.
                        if (WxEm.EmInitScence.EIS_deviceChat.getCode() == Integer.parseInt(pInitScence, 16)) {
                            initScence = new EmInitScence(protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag, 1, WxEm.EmInitScence.EIS_deviceChat);
                        } else if (WxEm.EmInitScence.EIS_autoSync.getCode() == Integer.parseInt(pInitScence, 16)) {
                            initScence = new EmInitScence(protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag, 1, WxEm.EmInitScence.EIS_autoSync);
                        }
                    }
                    break;
                    case 6: {
                        String pAutoSyncMaxDurationSecond = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pAutoSyncMaxDurationSecond)) {
                            autoSyncMaxDurationSecond = new UInt32(pAutoSyncMaxDurationSecond, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 11: {
                        String pUserNickName = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pUserNickName)) {
                            userNickName = new WxString(pUserNickName, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 12: {
                        String pPlatformType = getUnitValue(protocolUnit);
                        if (WxEm.EmPlatformType.EPT_android.getCode() == Integer.parseInt(pPlatformType, 16)) {
                            platformType = new EmPlatformType(protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag, 1, WxEm.EmPlatformType.EPT_android);
                        } else if (WxEm.EmPlatformType.EPT_ios.getCode() == Integer.parseInt(pPlatformType, 16)) {
                            platformType = new EmPlatformType(protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag, 1, WxEm.EmPlatformType.EPT_ios);
                        }
                    }
                    break;
                    case 13: {
                        String pModel = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pModel)) {
                            model = new WxString(pModel, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 14: {
                        String pOs = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pOs)) {
                            os = new WxString(pOs, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 15: {
                        String pTime = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pTime)) {
                            time = new UInt32(pTime, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 16: {
                        String pTimeZone = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pTimeZone)) {
                            timeZone = new UInt32(pTimeZone, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 17: {
                        String pTimeString = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pTimeString)) {
                            timeString = new WxString(pTimeString, 1, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                }
            }

            if (baseResponse != null && userIdHigh != null && userIdLow != null) {
                initResponse = new InitResponse(baseResponse, userIdHigh, userIdLow);
            }
        }

        return initResponse;
    }

    private static PushRecvData processRecvDataPushResponse(String body) throws Exception {
        PushRecvData pushRecvData = null;
        List<ProtocolUnit> protocolUnits = ProtoBuffer.parseVarints(body);
        if (protocolUnits != null && protocolUnits.size() >= 2) {
            BasePush basePush = null;
            WxBytes data = null;
            EmDeviceDataType type = null;

            ProtocolUnit protocolUnit;
            for (int i = 0; i < protocolUnits.size(); i++) {
                protocolUnit = protocolUnits.get(i);

                switch (protocolUnit.protocolKey.tag) {
                    case 1: {
                        // As with BaseRequest elsewhere, BasePush is made from the tag alone. Tag
                        // 2 with non-empty data must also be present for a result.
                        basePush = new BasePush(0, protocolUnit.protocolKey.tag);
                    }
                    break;
                    case 2: {
                        String pData = getUnitValue(protocolUnit);
                        if (!StringUtils.isEmpty(pData)) {
                            data = new WxBytes(pData, 0, protocolUnit.protocolKey.tag);
                        }
                    }
                    break;
                    case 3: {
                        String pType = getUnitValue(protocolUnit);
                        // Parsed without an empty check, so an empty type value throws
                        // NumberFormatException back to parse. An unmatched code just leaves type
                        // null.
                        if (WxEm.EmDeviceDataType.EDDT_manufatureSvr.getCode() == Integer.parseInt(pType, 16)) {
                            type = new EmDeviceDataType(protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag, 1, WxEm.EmDeviceDataType.EDDT_manufatureSvr);
                        } else if (WxEm.EmDeviceDataType.EDDT_wxWristBand.getCode() == Integer.parseInt(pType, 16)) {
                            type = new EmDeviceDataType(protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag, 1, WxEm.EmDeviceDataType.EDDT_wxWristBand);
                        } else if (WxEm.EmDeviceDataType.EDDT_wxDeviceHtmlChatView.getCode() == Integer.parseInt(pType, 16)) {
                            type = new EmDeviceDataType(protocolUnit.protocolKey.writeType, protocolUnit.protocolKey.tag, 1, WxEm.EmDeviceDataType.EDDT_wxDeviceHtmlChatView);
                        }
                    }
                    break;
                }
            }

            if (null != basePush && null != data) {
                pushRecvData = new PushRecvData(basePush, data);
                if (type != null) {
                    // Only the enum inside the parsed wrapper is passed on, the same
                    // WxEm.EmDeviceDataType form that createPushRecvData accepts.
                    pushRecvData.setType(type.deviceDataType);
                }
            }
        }

        return pushRecvData;
    }

    /***********************业务逻辑分割线************************/
    private static String getUnitValue(ProtocolUnit protocolUnit) {
        // Starts empty so that any decoding failure returns "" instead of throwing. Most callers
        // treat "" as an absent field through StringUtils.isEmpty; the enum fields read without
        // that check throw on it instead.
        String ret = "";
        try {
            // varint 类型需要解码，其余类型直接返回原始十六进制串
            if (protocolUnit.valueType == 0) {
                ret = ProtoBuffer.decodeVarint(protocolUnit.protoVal, true);
            } else {
                ret = protocolUnit.protoVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private static boolean checkLength(String hexData) {
        boolean ret = false;
        // Reads the declared frame length in bytes from hex characters 4 to 8 and accepts input
        // holding at least that many bytes. Worked example: 40 characters is 20 bytes, so a length
        // of 0012 (18) passes and 0016 (22) fails. Longer input passes here and is reported later
        // as ERROR_LENGTH_LONG.
        String len = hexData.substring(4, 8);
        int nLen = Integer.parseInt(len, 16);
        if (hexData.length() / 2 >= nLen) {
            ret = true;
        }
        return ret;
    }

    private static boolean checkCmd(String upperHex) {
        boolean ret = false;
        String cmd = upperHex.substring(8, 12);
        for (String eciCmd : WxEm.ECI_CMDS) {
            // Each ECI_CMDS entry is parsed as decimal, while the header field is parsed as hex,
            // so a header value "2711" matches an entry "10001". The loop stops at the first
            // match.
            if (Integer.parseInt(cmd, 16) == Integer.parseInt(eciCmd)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}

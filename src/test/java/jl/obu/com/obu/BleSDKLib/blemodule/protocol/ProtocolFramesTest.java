/*
 * Checks the framing of the 42, 50, ShanXi50, JiangXi33 and 9F families by building frames and
 * parsing them back, along with AirSync message bodies and which compatibler each configured type
 * opens. configure, xor and len are package-level helpers that ProtocolChannelTest also imports.
 * configure registers the type globally through BaseProtocolTool, so each test sets the type
 * before it builds or parses frames.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocol;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50Frame;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50FrameFactory;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33Frame;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33FrameFactory;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50Frame;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42Frame;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42FrameFactory;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FFrameFactory;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.frame_hand.WxBodyCreateFactory;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.frame_hand.WxFrame;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.ParseResult;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.WxEm;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.PushRecvData;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmAuthMethod;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmDeviceDataType;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmInitScence;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.EmPlatformType;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.WxProtocolBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

/**
 * Wire rules of the 42, 50 and JiangXi33 frames, and which channels the compatibler opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolFramesTest {

    /**
     * The command byte A3 followed by a select APDU, 8 bytes in all, so len(DATA) is 08.
     */
    static final String DATA = "A3" + "00A4000002" + "3F00";

    static void configure(ProtocolType type) {
        BaseProtocol protocol = new BaseProtocol();
        protocol.setPROTOCOL_TYPE(type);
        BaseProtocolTool.getInstance().registSdkCmd(protocol);
    }

    /**
     * Xor of all bytes in a hex string, as two upper-case hex digits; an empty string gives 00.
     * For example, xor("8002A200") is 80^02^A2^00 = 20.
     */
    static String xor(String hex) {
        int x = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            x ^= Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%02X", x);
    }

    /**
     * Byte count of a hex string in upper-case hex. Past 255 bytes it gives more than two digits,
     * and an odd digit count is rounded down.
     */
    static String len(String hex) {
        return String.format("%02X", hex.length() / 2);
    }

    @Test
    public void pure42FrameRoundTrips() {
        configure(ProtocolType.Plus42);
        String frame = new Pure42Frame(DATA).getSendFrame();
        // A 42 frame is head 42, control 80, the length, the data, and an xor that leaves the head
        // byte out; for DATA that check is B2.
        assertEquals("4280" + len(DATA) + DATA + xor("80" + len(DATA) + DATA), frame);

        Pure42Frame parsed = Pure42FrameFactory.createFrameFromInputData(frame);
        assertEquals(DATA, parsed.getDATA());
        assertFalse(parsed.isHasNextFrame());
    }

    @Test
    public void guangDong50FrameRoundTrips() {
        configure(ProtocolType.ProGuangDong50);
        Pure50Frame built = new Pure50Frame(DATA);
        // Bag index 1 makes the two-byte control 8001, and the parsed frame reports that back.
        built.setBagIndex(1);
        String frame = built.getSendFrame();
        String body = "508001" + len(DATA) + DATA;
        // Unlike the 42 check, the 50 check also covers the head byte 50.
        assertEquals(body + xor(body), frame);

        Pure50Frame parsed = Pure50FrameFactory.createFrameFromInputData(frame);
        assertEquals(DATA, parsed.getDATA());
        assertEquals("8001", parsed.getCTL());
    }

    @Test
    public void jiangXi33FrameRoundTrips() {
        configure(ProtocolType.WxPlusJiangXi33);
        String frame = new PureJiangXi33Frame(DATA).getSendFrame();
        // JiangXi33 uses the 42 layout with head 33. It has no extra byte between head and
        // control, unlike the Pure33 frames in ProtocolChannelTest.
        assertEquals("3380" + len(DATA) + DATA + xor("80" + len(DATA) + DATA), frame);

        PureJiangXi33Frame parsed = PureJiangXi33FrameFactory.createFrameFromInputData(frame);
        assertEquals(DATA, parsed.getDATA());
        assertFalse(parsed.isHasNextFrame());
    }

    @Test
    public void compatiblerAnswersConfiguredTypePureWxAndProbes() {
        SDKCompatiblerManager manager = SDKCompatiblerManager.getInstance();
        // For every type, the compatibler asked for under that same type reports it, and the
        // PureWx one always has a Wx handler.
        for (ProtocolType type : ProtocolType.values()) {
            configure(type);
            assertEquals(type, manager.getSdkProtocolCompatibler(type).getProtocolType());
            assertNotNull(manager.getSdkProtocolCompatibler(ProtocolType.PureWx).getWxHandler());
        }
        // The four 42-based types open the Plus42 compatibler but not the Pure33 one.
        ProtocolType[] raw42 = {ProtocolType.Plus42, ProtocolType.ProChongQing50, ProtocolType.ProGuangDong50, ProtocolType.Proshanxi50};
        for (ProtocolType type : raw42) {
            configure(type);
            assertNotNull(type.name(), manager.getSdkProtocolCompatibler(ProtocolType.Plus42));
            assertNull(type.name(), manager.getSdkProtocolCompatibler(ProtocolType.Pure33));
        }
        // The two raw 33 types open Pure33 and leave WxPlus33 closed.
        ProtocolType[] raw33 = {ProtocolType.Pure33, ProtocolType.ProShangHai33};
        for (ProtocolType type : raw33) {
            configure(type);
            assertNotNull(type.name(), manager.getSdkProtocolCompatibler(ProtocolType.Pure33));
            assertNull(type.name(), manager.getSdkProtocolCompatibler(ProtocolType.WxPlus33));
        }
        // The three AirSync types open WxPlus33, while the Pure33 and Plus42 lookups return null.
        ProtocolType[] airSync = {ProtocolType.WxPlus33, ProtocolType.WxPlusJiangXi33, ProtocolType.Pro9F};
        for (ProtocolType type : airSync) {
            configure(type);
            assertNull(type.name(), manager.getSdkProtocolCompatibler(ProtocolType.Pure33));
            assertNull(type.name(), manager.getSdkProtocolCompatibler(ProtocolType.Plus42));
            assertNotNull(type.name(), manager.getSdkProtocolCompatibler(ProtocolType.WxPlus33));
        }
    }

    //AirSync消息体：解析后的init请求原样写回，推送的数据类型保留，无处理者的命令报错
    @Test
    public void airSyncParsedMessagesKeepTheirFields() {
        String initRequest = "0A00" + "1A0401020304";
        // 10003 is the init request command; parsing its frame and printing the message gives back
        // the exact body it was built from.
        ParseResult parsed = WxProtocolBuffer.parse(new WxFrame(10003, initRequest).getFrameTotalString());
        assertEquals(initRequest, parsed.getWxModel().getMessage().toString().toUpperCase());

        // A push built with the wristband data type keeps that type through the round trip of
        // frame and parser.
        String push = new WxFrame(30001, WxBodyCreateFactory.createPushRecvData("A2", WxEm.EmDeviceDataType.EDDT_wxWristBand).getMessage().toString()).getFrameTotalString();
        PushRecvData pushed = (PushRecvData) WxProtocolBuffer.parse(push).getWxModel().getMessage();
        assertEquals(WxEm.EmDeviceDataType.EDDT_wxWristBand, pushed.getType().deviceDataType);

        // Command 20002 with body 0A00 parses to this error rather than to a message.
        assertEquals(Constants.PARSE_RESULT.ERROR_PACKAGE_PROTOBUF_OTHER, WxProtocolBuffer.parse(new WxFrame(20002, "0A00").getFrameTotalString()).getParseResult());
    }

    //AirSync字段：用户ID与只给值构造的枚举字段都写出key和值
    @Test
    public void airSyncBuiltFieldsWriteKeysAndValues() {
        // Each field is written as a key byte and then its value. The hex argument 12c, which is
        // 300, comes out as the varint AC02 after key 10, and 5 comes out as 05 after key 18.
        assertEquals("0A020800" + "10AC02" + "1805", WxBodyCreateFactory.createInitResponse("0", "12c", "5").getMessage().toString().toUpperCase());
        // An enum field built from its value alone still writes its key, here 28 followed by 02.
        assertEquals("2802", new EmAuthMethod(WxEm.EmAuthMethod.EAM_macNoEncrypt).toString());
        assertEquals("1801", new EmDeviceDataType(WxEm.EmDeviceDataType.EDDT_wxWristBand).toString());
        assertEquals("2802", new EmInitScence(WxEm.EmInitScence.EIS_autoSync).toString());
        assertEquals("6002", new EmPlatformType(WxEm.EmPlatformType.EPT_android).toString());
    }

    //收到的帧以收到的BCC校验：记录日志不改变帧
    @Test
    public void receivedFrameWithAWrongBccFailsItsCheck() {
        configure(ProtocolType.ProGuangDong50);
        String body = "80" + len(DATA) + DATA;
        // Each frame ends in 00 instead of its xor (B2 for this 42 body), so bbcCheck must be
        // false, although the factory still returns a frame.
        assertFalse(Pure42FrameFactory.createFrameFromInputData("42" + body + "00").bbcCheck());
        assertFalse(Pure50FrameFactory.createFrameFromInputData("508001" + len(DATA) + DATA + "00").bbcCheck());
        // The 9F frame has 01 after its head, then the same body as the 42 frame.
        assertFalse(Pro9FFrameFactory.createFrameFromInputData("9F01" + body + "00").bbcCheck());
    }

    //陕西50：CTL两字节，首包8003后面还有两包
    @Test
    public void shanxi50FirstFrameOfThreeHasFollowers() {
        configure(ProtocolType.Proshanxi50);
        String body = "508003" + len(DATA) + DATA;
        // Control 8003 as received: the parsed frame must report more frames to come and a passing
        // check.
        Pure50Frame parsed = Pure50FrameFactory.createFrameFromInputData(body + xor(body));
        assertEquals("8003", parsed.getCTL());
        assertEquals(DATA, parsed.getDATA());
        assertTrue(parsed.isHasNextFrame() && parsed.bbcCheck());

        PureShanxi50Frame built = new PureShanxi50Frame(DATA);
        // Bag index 3 on a built frame gives the same 8003 control and also reports followers.
        built.setBagIndex(3);
        assertTrue(built.getSendFrame().startsWith("508003") && built.isHasNextFrame());
    }
}

/*
 * Drives the SDK's protocol layers without a radio. connect() swaps OutputDataSender's write
 * handler for one that records each outgoing write as a hex string and reports it written.
 * notifyFromDevice() feeds hex into BleChannelManager in 20-byte pieces, as if the device had sent
 * notifications. Sent frames are read back from the written queue, parsed replies go to received
 * and protocol errors to errors; all three fill on other threads and are polled with a 5-second
 * limit. The tests cover 33 splitting and checks, the AirSync handshake and wrapping, JiangXi33
 * recovery after a bad frame, 42 and 50 reassembly, dispatcher state after bad input, and thread
 * shutdown.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol;

import static jl.obu.com.obu.BleSDKLib.blemodule.protocol.ProtocolFramesTest.configure;
import static jl.obu.com.obu.BleSDKLib.blemodule.protocol.ProtocolFramesTest.len;
import static jl.obu.com.obu.BleSDKLib.blemodule.protocol.ProtocolFramesTest.xor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelWriteListener;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.OutputDataSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.IProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure42FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure50FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureJiangXi33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Double3Frame;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33FrameFactory;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.WxStateListener;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx.BaseWxConfig;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx.BaseWxConfigTool;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.Constants;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common.ParseResult;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.AuthResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.InitResponse;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.PushRecvData;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.proxy.WxProtocolBuffer;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

/**
 * The 33 and AirSync layers between the senders and the BLE writes, and from the notifications to
 * the receive callbacks. Writes are taken off OutputDataSender's queue and acknowledged as the
 * device would.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolChannelTest {

    /**
     * Every string sent toward the device, one entry per write, added by the handler that
     * connect() installs; it is read in order, so frames must be taken out in the order they were
     * sent.
     */
    private final BlockingQueue<String> written = new LinkedBlockingQueue<>();
    /**
     * Parsed content from whichever receive callback the test registered.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Messages from the onException callbacks; tests look in them for the F6 code and the command
     * byte.
     */
    private final BlockingQueue<String> errors = new LinkedBlockingQueue<>();

    private void connect(ProtocolType type) throws Exception {
        // The protocol type is registered before the channel manager is initialised and told of
        // the connection.
        configure(type);
        BleChannelManager.getInstance().onInit();
        BleChannelManager.getInstance().onConnectionStateChange(RuntimeEnvironment.getApplication(), null);
        HandlerThread device = new HandlerThread("device");
        device.start();
        // Plays the device's side of writing: each message's object is one write's hex. It is
        // queued, and if a write-result callback is registered it hears success at once, so a
        // sender waiting on the acknowledgement can go on.
        Handler writes = new Handler(device.getLooper(), msg -> {
            written.add((String) msg.obj);
            if (BleChannelWriteListener.getInstance().getBleChannelWriteResultCallBack() != null) {
                BleChannelWriteListener.getInstance().getBleChannelWriteResultCallBack().onSuccess();
            }
            return true;
        });
        // mSender is private, so reflection puts the handler above in place of OutputDataSender's
        // own; writes queued after this point reach it instead.
        Field sender = OutputDataSender.class.getDeclaredField("mSender");
        sender.setAccessible(true);
        sender.set(OutputDataSender.getInstance(), writes);
        // Only the Pure33 callback is registered here; tests on other families register their own
        // callback before expecting anything in received.
        JuLiBleServerSDK.getInstance().registOnPure33FloorReceiveClientDataCallBack(new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean dataBean, Pure33ProtocolSender sender) {
                received.add(dataBean.getContent());
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender sender) {
                errors.add(errorMessager.getMessage());
            }
        });
    }

    private String nextWrite() throws InterruptedException {
        // Waits up to 5 seconds for the next write and fails the test instead of returning null.
        String write = written.poll(5, TimeUnit.SECONDS);
        assertTrue("nothing written", write != null);
        return write;
    }

    //一个微信帧可能分成多次写入
    private String nextWxFrame() throws InterruptedException {
        StringBuilder frame = new StringBuilder(nextWrite());
        // Bytes 2 and 3 of an AirSync frame hold its whole length in bytes, header included;
        // doubling gives hex characters. For a length field of 0010 the total is 32, so a first
        // write of 32 characters ends the loop at once.
        int total = Integer.parseInt(frame.substring(4, 8), 16) * 2;
        // Writes are appended whole, so if one runs past the total, the returned string also holds
        // the start of whatever came next.
        while (frame.length() < total) {
            frame.append(nextWrite());
        }
        return frame.toString();
    }

    private static void notifyFromDevice(String hex) {
        // Each call carries 40 hex characters, which is 20 bytes, so a 24-byte frame goes in as 20
        // bytes and then 4. With an odd number of digits, the halving below drops the last digit.
        for (int i = 0; i < hex.length(); i += 40) {
            byte[] chunk = new byte[Math.min(40, hex.length() - i) / 2];
            for (int j = 0; j < chunk.length; j++) {
                chunk[j] = (byte) Integer.parseInt(hex.substring(i + j * 2, i + j * 2 + 2), 16);
            }
            BleChannelManager.getInstance().onReceive(chunk);
        }
    }

    private static String wxFrame(String cmd, String body) {
        // Builds an AirSync frame: FE01, a two-byte length counting 8 header bytes plus the body,
        // the two-byte command, 0001, then the body. An 8-byte body gives a length of 0010.
        return "FE01" + String.format("%04X", 8 + body.length() / 2) + cmd + "0001" + body;
    }

    private static String crc8(String hex) {
        // Computes a CRC-8 over the hex bytes, with polynomial 0x07, initial value 0, most
        // significant bit first and no final xor; ShangHai33 frames are checked against it.
        int crc = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            crc ^= Integer.parseInt(hex.substring(i, i + 2), 16);
            for (int bit = 0; bit < 8; bit++) {
                // Masking with 0xFF after every step keeps crc within one byte, since the left
                // shift would otherwise carry it past 8 bits.
                crc = ((crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1) & 0xFF;
            }
        }
        return String.format("%02X", crc);
    }

    @Test
    public void pure33CommandOf100BytesGoesOutAsTwoFrames() throws Exception {
        connect(ProtocolType.Pure33);
        StringBuilder data = new StringBuilder();
        // 99 counting bytes, 00 to 62, plus the command byte A3 make 100 bytes, more than one 33
        // frame carries.
        for (int i = 0; i < 99; i++) {
            data.append(String.format("%02X", i));
        }
        Pure33ProtocolSender.getInstance().send("A3", data.toString());

        String first = nextWrite();
        String second = nextWrite();
        // Hex 4..6 is the control byte, 81 on the first frame and 00 on the last. Hex 6..8 is the
        // data length: 96 here, which leaves 4 bytes for the second frame.
        assertEquals("81", first.substring(4, 6));
        assertEquals("00", second.substring(4, 6));
        assertEquals(96, Integer.parseInt(first.substring(6, 8), 16));
        for (String frame : new String[]{first, second}) {
            assertEquals("33", frame.substring(0, 2));
            // The check covers every byte after the 33 header, up to but not including the check
            // byte itself.
            String covered = frame.substring(2, frame.length() - 2);
            assertEquals(xor(covered), frame.substring(frame.length() - 2));
        }

        // Parsing the written frames back shows that sender and factory agree. Both checks pass,
        // only the first frame has a follower, and the two data parts join into A3 followed by the
        // 99 bytes.
        Double3Frame parsedFirst = Pure33FrameFactory.createFrameFromInputData(first);
        Double3Frame parsedSecond = Pure33FrameFactory.createFrameFromInputData(second);
        assertTrue(parsedFirst.bbcCheck() && parsedSecond.bbcCheck());
        assertTrue(parsedFirst.isHasNextFrame());
        assertFalse(parsedSecond.isHasNextFrame());
        assertEquals("A3" + data, parsedFirst.getDATA() + parsedSecond.getDATA());
    }

    @Test
    public void shangHai33ChecksWithCrc8BothWays() throws Exception {
        // ProShangHai33 keeps the 33 layout but ends each frame with the CRC-8 rather than the
        // xor.
        connect(ProtocolType.ProShangHai33);
        Pure33ProtocolSender.getInstance().send("A2", "00");
        String frame = nextWrite();
        String covered = frame.substring(2, frame.length() - 2);
        assertEquals(crc8(covered), frame.substring(frame.length() - 2));
        // Guards the test itself: if both checks happened to give the same value for this frame,
        // the CRC assertion above could not tell them apart.
        assertNotEquals(xor(covered), crc8(covered));

        // Echoing the sent frame back as a notification must pass the CRC check and deliver the
        // command and data, A2 and 00.
        notifyFromDevice(frame);
        assertEquals("A200", received.poll(5, TimeUnit.SECONDS));

        // The same bytes closed with the xor fail the CRC check, and the error sent to onException
        // names F6 and the command A2.
        notifyFromDevice("33" + covered + xor(covered));
        String error = errors.poll(5, TimeUnit.SECONDS);
        assertTrue(error, error != null && error.contains("F6") && error.contains("A2"));
    }

    @Test
    public void airSyncHandshakeIsAnswered() throws Exception {
        BaseWxConfig wxConfig = new BaseWxConfig();
        // MAC authentication is turned on before connecting; the refusal of the md5 login at the
        // end depends on it.
        wxConfig.setIS_WX_MAC_AUTH(true);
        BaseWxConfigTool.getInstance().registSdkCmd(wxConfig);
        connect(ProtocolType.WxPlus33);
        final CountDownLatch handshakeDone = new CountDownLatch(1);
        // The listener counts the latch down when the handshake completes; the latch is awaited
        // only after the init reply has been read.
        WxStateListener.getInstance().regist(handshakeDone::countDown);

        //设备以mac地址登录：ProtoVersion 0x010004, AuthProto 1, EAM_macNoEncrypt, mac
        notifyFromDevice(wxFrame("2711", "0A00" + "18848004" + "2001" + "2802" + "3A06C8FD19A1B2C3"));
        // The reply command is at hex 8..12: the auth request 0x2711 (10001) is answered with
        // 0x4E21 (20001). Its body starts at hex 16, after the 8 header bytes.
        String authResponse = nextWxFrame();
        ParseResult parsed = WxProtocolBuffer.parse(authResponse);
        assertEquals(Constants.PARSE_RESULT.SUCCESS, parsed.getParseResult());
        assertTrue(parsed.getWxModel().getMessage() instanceof AuthResponse);
        assertEquals("4E21", authResponse.substring(8, 12));
        assertEquals("0A020800", authResponse.substring(16, 24));

        // The init request 0x2713 (10003) must be answered with 0x4E23 (20003).
        notifyFromDevice(wxFrame("2713", "0A00" + "1A0401020304"));
        String initResponse = nextWxFrame();
        parsed = WxProtocolBuffer.parse(initResponse);
        assertEquals(Constants.PARSE_RESULT.SUCCESS, parsed.getParseResult());
        assertTrue(parsed.getWxModel().getMessage() instanceof InitResponse);
        assertEquals("4E23", initResponse.substring(8, 12));
        assertTrue(handshakeDone.await(5, TimeUnit.SECONDS));

        //mac认证开启时，md5方式登录被拒绝（EEC_needAuth）
        notifyFromDevice(wxFrame("2711", "0A00" + "18848004" + "2001" + "2801"));
        // Hex 16..32 is the first 8 body bytes of the reply to the md5 login, compared whole.
        assertEquals("0A0608FEFFFFFF0F", nextWxFrame().substring(16, 32));
    }

    @Test
    public void airSyncCarriesInner33FramesBothWays() throws Exception {
        connect(ProtocolType.WxPlus33);
        // Under WxPlus33 a 33 send is not written bare. It goes out as an AirSync push, command
        // 0x7531 (30001), with the 33 frame as its data.
        Pure33ProtocolSender.getInstance().send("A2", "00");
        String push = nextWxFrame();
        assertEquals("7531", push.substring(8, 12));
        ParseResult parsed = WxProtocolBuffer.parse(push);
        String inner = ((PushRecvData) parsed.getWxModel().getMessage()).getData().value;
        // The inner frame is the 33 header, one byte not checked here, then control 80, length 02,
        // data A200, and finally the xor of everything between the header and the check.
        assertTrue(inner, inner.startsWith("33") && inner.endsWith("8002A200" + xor(inner.substring(2, inner.length() - 2))));

        String reply = "A2" + "9000";
        // The reply is built the same way by hand: a leading 05, control 80, the length, data
        // A29000, then the xor of all of these.
        String covered = "05" + "80" + len(reply) + reply;
        String replyFrame = "33" + covered + xor(covered);
        // It is wrapped as AirSync command 0x2712 (10002), with the 33 frame after a 12 byte and
        // its length; the Pure33 callback must then receive A29000.
        notifyFromDevice(wxFrame("2712", "0A00" + "12" + len(replyFrame) + replyFrame));
        assertEquals(reply, received.poll(5, TimeUnit.SECONDS));
    }

    //江西33：末帧BCC错时报F6，已收的前帧不混进下一条应答
    @Test
    public void jiangXi33BadLastFrameIsReportedAndDropsTheMessage() throws Exception {
        // There is no connect() here: the JiangXi33 dispatcher is initialised and fed directly, so
        // only it and its callback are exercised.
        JuLiBleServerSDK.getInstance().registOnPureWx33JiangXiFloorReceiveClientDataCallBack(new OnPureJiangXi33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(PureJiangXi33DataBean dataBean, PureJiangXi33ProtocolSender sender) {
                received.add(dataBean.getContent());
            }

            @Override
            public void onException(ErrorMessager errorMessager, PureJiangXi33ProtocolSender sender) {
                errors.add(errorMessager.getMessage());
            }
        });
        PureJiangXi33ProtocolDispatcher dispatcher = PureJiangXi33ProtocolDispatcher.getInstance();
        dispatcher.onInit();
        String first = "81" + "01" + "A2";
        String last = "00" + "02" + "9000";
        // The first frame, control 81, carries A2 with a correct xor. The last frame, control 00
        // with data 9000, has 00 where its xor 92 belongs, so the whole message fails.
        dispatcher.dispatch("33" + first + xor(first));
        dispatcher.dispatch("33" + last + "00");
        String error = errors.poll(5, TimeUnit.SECONDS);
        assertTrue(error, error != null && error.contains("F6"));

        String whole = "80" + "01" + "A5";
        // A fresh single frame must come out as A5 alone; an A2 kept from the failed message would
        // show up in front of it.
        dispatcher.dispatch("33" + whole + xor(whole));
        assertEquals("A5", received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void pure42FramesGoInsideAirSyncWhenThe42ChannelIsClosed() throws Exception {
        connect(ProtocolType.WxPlus33);
        // With WxPlus33 the Plus42 compatibler is absent (see ProtocolFramesTest), yet a 42 send
        // still goes out: 4280, the length, A200 and the xor, inside an AirSync push.
        Pure42ProtocolSender.getInstance().send("A2", "00");
        ParseResult parsed = WxProtocolBuffer.parse(nextWxFrame());
        assertEquals("4280" + "02A200" + xor("8002A200"), ((PushRecvData) parsed.getWxModel().getMessage()).getData().value.toUpperCase());
    }

    @Test
    public void pure50SendTellsTheCallerItsEnd() throws Exception {
        // Only onSuccess matters here, and it must come within 5 seconds after the handler
        // acknowledges the write. The other outcomes do nothing, so a failure or timeout shows up
        // as the await running out.
        connect(ProtocolType.ProGuangDong50);
        final CountDownLatch sent = new CountDownLatch(1);
        Pure50ProtocolSender.getInstance().send("A2", "00", new Pure50ProtocolSender.SendResultCallBack() {
            @Override
            public void onSuccess() {
                sent.countDown();
            }

            @Override
            public void onFailure(BleException exception) {
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onSuccessButTimeout() {
            }
        });
        assertTrue(sent.await(5, TimeUnit.SECONDS));
    }

    //数据中间某个20字节分片恰以帧头字节开始：仍属于当前帧
    @Test
    public void pieceStartingWithTheHeadByteMidFrameStaysInTheFrame() throws Exception {
        connect(ProtocolType.Plus42);
        JuLiBleServerSDK.getInstance().registOnPure42FloorReceiveClientDataCallBack(new OnPure42FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure42DataBean dataBean, Pure42ProtocolSender sender) {
                received.add(dataBean.getContent());
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure42ProtocolSender sender) {
                errors.add(errorMessager.getMessage());
            }
        });
        // Twenty data bytes: 42 80 14, then 00 and 16 zero bytes, fill the first 20-byte piece.
        // The second piece therefore starts with the data byte 42, followed by 9000 and the xor.
        String data = "00" + "00000000000000000000000000000000" + "42" + "9000";
        notifyFromDevice("4280" + len(data) + data + xor("80" + len(data) + data));
        assertEquals(data, received.poll(5, TimeUnit.SECONDS));

        // The protocol type is switched without reconnecting, and the channel set up for Plus42
        // then receives a 50 frame.
        configure(ProtocolType.ProGuangDong50);
        JuLiBleServerSDK.getInstance().registOnPure50FloorReceiveClientDataCallBack(new OnPure50FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure50DataBean dataBean, Pure50ProtocolSender sender) {
                received.add(dataBean.getContent());
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure50ProtocolSender sender) {
                errors.add(errorMessager.getMessage());
            }
        });
        // The 50 frame has the same shape: 50 80 01 13, then 00 and 15 zero bytes, fill the first
        // piece, so the second starts with the data byte 50. Here the xor also covers the 50
        // header.
        data = "00" + "000000000000000000000000000000" + "50" + "9000";
        String frame = "508001" + len(data) + data;
        notifyFromDevice(frame + xor(frame));
        assertEquals(data, received.poll(5, TimeUnit.SECONDS));
    }

    //解析不了的帧：分发器报错后不再显示忙
    @Test
    public void malformedFrameLeavesTheDispatcherIdle() throws Exception {
        connect(ProtocolType.Pure33);
        // The same five bytes go to the Pure33, JiangXi33 and 9F dispatchers in turn, and each is
        // checked for a running task right after dispatch returns.
        IProtocolDispatcher[] dispatchers = {Pure33ProtocolDispatcher.getInstance(), PureJiangXi33ProtocolDispatcher.getInstance(), Pro9FProtocolDispatcher.getInstance()};
        for (IProtocolDispatcher dispatcher : dispatchers) {
            dispatcher.dispatch("3305800085");
            assertFalse(dispatcher.getClass().getSimpleName(), dispatcher.isMyTaskRuningNow());
        }
    }

    //停止服务：各层起的线程都结束
    @Test
    public void stoppingTheServiceEndsItsThreads() throws Exception {
        // A snapshot of the threads alive now, so that only HandlerThreads started by startService
        // and stopService are checked; each gets up to a second to finish.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        JuLiBleServerSDK.getInstance().startService();
        JuLiBleServerSDK.getInstance().stopService();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && !before.contains(thread)) {
                thread.join(1000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }
}

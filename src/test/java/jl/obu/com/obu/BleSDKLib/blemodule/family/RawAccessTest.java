/*
 * Checks that the raw receive callbacks of JuLiBleServerSDK see the device's replies while
 * JLBaseSDK holds the Pure33 connection opened by ProtocolFamilyJobs. A 33 command sent through
 * the SDK's own sender comes back twice: as parsed content on the 33 callback and as raw bytes on
 * the original-data callback. After that, a FE55AA string sent through its sender comes back
 * unchanged on the FE55AA callback. Replies arrive on other threads, so each is awaited on a queue
 * for up to 5 seconds.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33DataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

/**
 * An app's raw access through JuLiBleServerSDK, on a connection in the raw 33 family.
 */
@RunWith(RobolectricTestRunner.class)
public class RawAccessTest extends ProtocolFamilyJobs {
    public RawAccessTest() {
        super(ProtocolType.Pure33);
    }

    @Test
    public void callbacksGetTheReplies() throws Exception {
        final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        final BlockingQueue<String> raw = new LinkedBlockingQueue<>();
        JuLiBleServerSDK server = JuLiBleServerSDK.getInstance();
        // Raw notification bytes are stored as hex; the check below only needs the first byte to
        // be the 33 frame header.
        server.registOnOriginalReceiveClientDataCallBack(data -> raw.add(CodeTool.bytes2HexString(data)));
        server.registOnPure33FloorReceiveClientDataCallBack(new OnPure33FloorReceiveClientDataCallBack() {
            @Override
            public void onReceive(Pure33DataBean dataBean, Pure33ProtocolSender sender) {
                replies.add(dataBean.getContent());
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pure33ProtocolSender sender) {
                replies.add(errorMessager.getMessage());
            }
        });
        server.getPure33ProtocolSender().send("AA", "");
        // Content of the parsed 33 reply, with no frame header or check byte; a timeout leaves
        // null and fails the comparison.
        assertEquals("003B6A00FF3201010000000002", replies.poll(5, TimeUnit.SECONDS));
        assertTrue(raw.poll(5, TimeUnit.SECONDS).startsWith("33"));

        // Shares the replies queue, which the poll above has emptied, so the next poll sees what
        // arrives after this send.
        server.registOnPureFE55AAFloorReceiveClientDataCallBack(replies::add);
        server.getPureFE55AAProtocolSender().send("FE0155AA33240102");
        assertEquals("FE0155AA33240102", replies.poll(5, TimeUnit.SECONDS));
    }
}

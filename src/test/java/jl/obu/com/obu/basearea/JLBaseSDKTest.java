package jl.obu.com.obu.basearea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jl.obu.com.obu.AppHost;
import jl.obu.com.obu.BaseBleBusinessModule.service.BaseServices;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocol;
import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.JLScanDeviceResultCallBack;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.BaseCmd;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.ObuFixture;
import jl.obu.com.obu.basearea.bean.CardInfo;
import jl.obu.com.obu.basearea.bean.SystemInfo;
import standin.StandInObu;

/**
 * JLBaseSDK's jobs against the stand-in OBU in its default family (AirSync carrying 33 frames).
 */
@RunWith(RobolectricTestRunner.class)
public class JLBaseSDKTest {
    private StandInObu obu;
    private JLBaseSDK sdk;

    @Before
    public void connect() throws Exception {
        obu = ObuFixture.obu(ProtocolType.WxPlus33);
        sdk = new JLBaseSDK(RuntimeEnvironment.getApplication(), new BaseServices(), new BaseProtocol(), new BaseCmd());
        // Every test relies on this link, so setup fails unless connectBle2 reports success.
        assertEquals("连接成功", AppHost.call(cb -> sdk.connectBle2(obu.getDevice(), 10000L, cb)).getServiceInfo());
    }

    @After
    public void close() throws Exception {
        AppHost.close(sdk, obu);
    }

    @Test
    public void adapterIsSwitchedOffAndOn() throws Exception {
        assertTrue(sdk.isEnableBluetooth());
        // The shadow adapter really turns off, and openBluetooth2 turns it back on and reports
        // true.
        sdk.closBluetooth();
        assertFalse(sdk.isEnableBluetooth());
        assertTrue(sdk.openBluetooth2());
        assertTrue(sdk.isEnableBluetooth());
    }

    @Test
    public void scanFindsTheObu() throws Exception {
        final List<BluetoothDevice> found = new ArrayList<>();
        AppHost.run(() -> {
            final CountDownLatch done = new CountDownLatch(1);
            sdk.scanBle(1000, new JLScanDeviceResultCallBack() {
                public void onScanResult(ArrayList<BluetoothDevice> list) {
                    // Every list is added, and the first callback releases the latch whether or
                    // not its list holds the device.
                    found.addAll(list);
                    done.countDown();
                }

                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                }

                public void onIsEnable(boolean enable) {
                }
            });
            return done.await(5, TimeUnit.SECONDS);
        });
        assertEquals(ObuFixture.OBU_NAME, found.get(0).getName());
    }

    @Test
    public void disconnectReachesTheListenerAndConnectBleConnectsAgain() throws Exception {
        // Starts true, so the assertion passes only if the listener reports false.
        final boolean[] status = {true};
        sdk.setConnectStartListter(connected -> status[0] = connected);
        AppHost.run(() -> {
            sdk.disconnectBle();
            // Gives the disconnection, delivered on another thread, time to reach the listener.
            Thread.sleep(200);
            return null;
        });
        assertFalse(status[0]);
        // Reconnects through connectBle rather than connectBle2 and checks its service code, 0
        // meaning connected.
        assertEquals(0, AppHost.call(cb -> sdk.connectBle(obu.getDevice(), 10000L, cb)).getServiceCode());
    }

    @Test
    public void iccChannel() throws Exception {
        // The ATR ending in 01 shows the reset reached the ICC.
        assertTrue(((String) AppHost.call(sdk::iccReset).getServiceObject()).endsWith("3B6A00FF3201010000000001"));
        assertEquals("9000", AppHost.call(sdk::enterCard3F00).getServiceObject());
        assertEquals("9000", AppHost.call(sdk::enterCard1001).getServiceObject());
        // Index 0 selects the ICC (1 selects the ESAM below); 8 hex digits are four random bytes.
        assertEquals(8, ((String) AppHost.call(cb -> sdk.getRandom(0, cb)).getServiceObject()).length());
        // 805C with P2 02 and Le 04 is GET BALANCE; the card answers its balance in four bytes,
        // 00002710, then 9000.
        assertTrue(((String) AppHost.call(cb -> sdk.iccCommand("805C000204", cb)).getServiceObject()).startsWith(String.format("%08X", ObuFixture.BALANCE)));
        // After enterCard1001, P2 0C selects SFI 1, which DF 1001 lacks, so the card answers 6A82
        // and the test expects code -1.
        assertEquals(-1, AppHost.call(cb -> sdk.iccCommand("00B2010C17", cb)).getServiceCode());
    }

    @Test
    public void esamChannel() throws Exception {
        // The ATR ending in 02 shows this reset reached the ESAM, not the ICC.
        assertTrue(((String) AppHost.call(sdk::esamReset).getServiceObject()).endsWith("3B6A00FF3201010000000002"));
        assertEquals("9000", AppHost.call(sdk::enterEsam3F00).getServiceObject());
        assertEquals("9000", AppHost.call(sdk::enterEsamDF01).getServiceObject());
        assertEquals(8, ((String) AppHost.call(cb -> sdk.getRandom(1, cb)).getServiceObject()).length());
        // File 1234 is absent from DF01, so 6A82 comes back as the result object rather than as an
        // error code.
        assertEquals("6A82", AppHost.call(cb -> sdk.esamCommand("00A40000021234", cb)).getServiceObject());
    }

    @Test
    public void deviceCommands() throws Exception {
        assertEquals(ObuFixture.OBU_SN, AppHost.call(sdk::getSn).getServiceObject());
        assertEquals(ObuFixture.OBU_VERSION, ((List<?>) AppHost.call(sdk::getObuVersion).getServiceObject()).get(0));
        assertEquals("00", AppHost.call(sdk::getActStatus).getServiceObject());
        assertEquals("设备认证成功", AppHost.call(cb -> sdk.deviceAuth("01020304", StandInObu.macOf("01020304"), cb)).getServiceInfo());
        assertEquals("设备认证失败", AppHost.call(cb -> sdk.deviceAuth("01020304", "00000000", cb)).getServiceInfo());
    }

    @Test
    public void cardInfoWithBalance() throws Exception {
        CardInfo cardInfo = (CardInfo) AppHost.call(sdk::getCardInfo).getServiceObject();
        assertEquals(ObuFixture.CARD_ID, cardInfo.getCardId());
        assertEquals(ObuFixture.PLATE, cardInfo.getVehicleNumber());
        assertEquals(ObuFixture.BALANCE, (long) cardInfo.getBalance());
    }

    @Test
    public void obuSystemInfo() throws Exception {
        // getData must hand back the whole 27-byte file unparsed.
        assertEquals(ObuFixture.SYSTEM_INFO, ((SystemInfo) AppHost.call(sdk::getSystemInfo).getServiceObject()).getData());
    }

    @Test
    public void obuCarInfo() throws Exception {
        // The vehicle file starts with the GBK-padded 12-byte plate; the next line's empty first
        // argument is refused with a message.
        assertTrue(((String) AppHost.call(cb -> sdk.getCarInfo("0102030405060708", "01", cb)).getServiceObject()).startsWith(ObuFixture.gbk(ObuFixture.PLATE, 12)));
        assertEquals("入参不能为空", AppHost.call(cb -> sdk.getCarInfo("", "01", cb)).getServiceInfo());
    }
}

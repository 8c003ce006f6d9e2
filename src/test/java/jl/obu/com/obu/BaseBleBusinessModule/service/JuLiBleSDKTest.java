/*
 * Robolectric tests drive JuLiBleSDK against the OBU built by ObuFixture for the WxPlus33 channel.
 * Each SDK job goes out over GATT and its reply comes back through the SDK's parsers into beans
 * and status codes. Before each test, the command, service and protocol registries get fresh base
 * objects and a new SDK is made. After each test, the SDK is released and then the device is
 * powered off. Every SDK call goes through run, which hands it to AppHost's background thread
 * while the main looper keeps running the SDK's posted work and timers.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import jl.obu.com.obu.AppHost;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocol;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CardConsumeRecord;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CardInformation;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CardOwner;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CardTransactionRecord;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CreditGetMacInfo;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.DeviceInformation;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.ObuSystemInfo;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.BaseCmd;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CmdTool;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.DefaultSDKProtocolCompatibler;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.ObuFixture;
import standin.StandInObu;

/**
 * JuLiBleSDK's jobs against the stand-in OBU (AirSync carrying 33 frames), set up as an app does.
 */
@RunWith(RobolectricTestRunner.class)
public class JuLiBleSDKTest {
    private StandInObu obu;
    private JuLiBleSDK sdk;

    @Before
    public void init() throws Exception {
        obu = ObuFixture.obu(ProtocolType.WxPlus33);
        // The three registries are singletons that outlive a test, and some tests change the
        // registered objects (the service UUID, DEVICES_CMD). Registering fresh base objects here
        // keeps those changes from leaking into later tests.
        CmdTool.getInstance().registSdkCmd(new BaseCmd());
        BaseServicesTool.getInstance().registSdkCmd(new BaseServices());
        BaseProtocolTool.getInstance().registSdkCmd(new BaseProtocol());
        // The no-argument constructor leaves initialisation to each test: connect() calls
        // JuLiBleSDKInit, while initFromAnActivity builds its own SDK.
        sdk = new JuLiBleSDK();
    }

    @After
    public void close() throws Exception {
        // DestryClose runs on the app thread like any other SDK call, and the SDK is closed before
        // the device is powered off.
        run(() -> {
            sdk.DestryClose();
            return null;
        });
        obu.powerOff();
    }

    /**
     * Narrows AppHost.run to calls that return a ServiceStatus, so the assertions can read its
     * code and info directly.
     */
    private static ServiceStatus run(Callable<ServiceStatus> call) throws Exception {
        return AppHost.run(call);
    }

    private void connect() throws Exception {
        // Initialises with the Application context; the connect must return service code 0 within
        // the 10000 ms timeout.
        sdk.JuLiBleSDKInit(RuntimeEnvironment.getApplication(), new DefaultSDKProtocolCompatibler());
        assertEquals(0, run(() -> sdk.connectDevice(obu.getDevice(), 10000L)).getServiceCode());
    }

    private void disconnect() throws Exception {
        run(() -> {
            sdk.jldisconnectDevice();
            // AppHost keeps idling the main looper while this thread sleeps, so the posted
            // disconnect work and listener callbacks run before the next connect.
            Thread.sleep(200);
            return null;
        });
    }

    @Test
    public void initFromAnActivity() throws Exception {
        // A fully set-up Activity exercises the constructor that takes a context and a compatibler
        // directly, in place of JuLiBleSDKInit.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new JuLiBleSDK(activity, new DefaultSDKProtocolCompatibler());
        assertEquals(0, run(() -> sdk.connectDevice(obu.getDevice(), 10000L)).getServiceCode());
        // An ICC reset after connecting shows that card commands travel over the link.
        assertEquals(0, run(() -> sdk.iccResetCommand("ICC复位", "A2", "")).getServiceCode());
    }

    @Test
    public void connectByNameFiltersThenByNameThenByDevice() throws Exception {
        sdk.JuLiBleSDKInit(RuntimeEnvironment.getApplication(), new DefaultSDKProtocolCompatibler());
        final boolean[] status = {false};
        // The listener keeps the latest connection state, so each check below shows it firing on
        // connect and again on disconnect.
        sdk.setOnBleConnectStatusListener(connected -> status[0] = connected);
        // connectDevices takes no device or name, so it must find the OBU by itself; 连接成功 is the
        // info text of a successful connect.
        assertEquals("连接成功", run(sdk::connectDevices).getServiceInfo());
        disconnect();
        assertEquals("连接成功", run(() -> sdk.connectDevice(ObuFixture.OBU_NAME, 10000L)).getServiceInfo());
        assertTrue(status[0]);
        disconnect();
        // This false depends on the pause in disconnect() letting the listener fire before the
        // check.
        assertFalse(status[0]);
        assertEquals(0, run(() -> sdk.connectDevice(obu.getDevice(), 10000L)).getServiceCode());
        assertTrue(status[0]);
        disconnect();
        // This overload takes only the name, so it runs with the SDK's own default timeout.
        assertEquals(0, run(() -> sdk.connectDevice(ObuFixture.OBU_NAME)).getServiceCode());
        assertTrue(status[0]);
        disconnect();
        assertEquals(0, run(() -> sdk.jlconnectDevice(obu.getDevice(), 10000L)).getServiceCode());
        assertTrue(status[0]);
    }

    //设备在连接中途断开：按名连接立即返回断开，不等到超时
    @Test
    public void linkLostWhileConnectingByName() throws Exception {
        sdk.JuLiBleSDKInit(RuntimeEnvironment.getApplication(), new DefaultSDKProtocolCompatibler());
        // The interceptor reports a connection and then at once a disconnection, so the link drops
        // partway through the connect.
        shadowOf(obu.getDevice()).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).notifyConnection(obu.getDevice().getAddress());
            shadowOf(gatt).notifyDisconnection(obu.getDevice().getAddress());
        });
        assertEquals("断开连接", run(() -> sdk.connectDevice(ObuFixture.OBU_NAME, 5000L)).getServiceInfo());
    }

    @Test
    public void connectsToAnObuNotifyingOnAnotherService() throws Exception {
        // The device and BaseServices are pointed at the same service before connect(), so the
        // connection already uses it.
        obu.notifyingOn(UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"));
        BaseServicesTool.getInstance().getBaseServices().setUUID_SERVICE("0000ff00-0000-1000-8000-00805f9b34fb");
        connect();
        assertEquals(0, run(() -> sdk.iccResetCommand("ICC复位", "A2", "")).getServiceCode());
    }

    @Test
    public void deviceCommands() throws Exception {
        connect();
        // The handshake info ends with ObuFixture.gbk(OBU_SN, 16), the serial number encoded at 16
        // bytes.
        assertTrue(run(() -> sdk.deviceShakeHands("握手", "C0", "0103")).getServiceInfo().endsWith(ObuFixture.gbk(ObuFixture.OBU_SN, 16)));
        // A transparent command with a 5000 ms timeout; its info is the device's reply, 01.
        assertEquals("01", run(() -> sdk.deviceTransCommand("透传", "C0", "01EE", 5000L)).getServiceInfo());
        // The reply is parsed into a DeviceInformation, whose battery (as a string) and SN must
        // match the fixture.
        DeviceInformation information = (DeviceInformation) run(sdk::deviceInfoCommand).getServiceObject();
        assertEquals(String.valueOf(ObuFixture.BATTERY), information.getBattery());
        assertEquals(ObuFixture.OBU_SN, information.getSn());
        //设备不认的设备指令：返回设备的答复
        CmdTool.getInstance().getBaseCmd().setDEVICES_CMD("A6");
        assertEquals("01", run(sdk::deviceInfoCommand).getServiceInfo());
    }

    @Test
    public void cardInformation() throws Exception {
        connect();
        // The three card-information calls are checked for different things: plate and balance
        // from the first, the card number from the second, and only success from the third.
        CardInformation information = (CardInformation) run(sdk::getJLCardInformation).getServiceObject();
        assertEquals(ObuFixture.PLATE, information.getVehicleNumber());
        // The balance comes back boxed, and the cast to long unboxes it for assertEquals(long,
        // long).
        assertEquals(ObuFixture.BALANCE, (long) information.getBalance());
        assertEquals(ObuFixture.CARD_ID, ((CardInformation) run(sdk::ccGetCardInformation).getServiceObject()).getCardId());
        assertEquals(0, run(sdk::jlCardInfor1516mation).getServiceCode());
    }

    @Test
    public void cardOwner() throws Exception {
        connect();
        assertEquals(ObuFixture.OWNER, ((CardOwner) run(sdk::readCardOwnerRecord).getServiceObject()).getOwnerName());
    }

    @Test
    public void consumeRecords() throws Exception {
        connect();
        // 10 is only an upper bound; the device returns 2 records, and the second one's toll
        // station is STATION_2.
        List<?> records = (List<?>) run(() -> sdk.readCardConsumeRecord(10)).getServiceObject();
        assertEquals(2, records.size());
        assertEquals(ObuFixture.STATION_2, ((CardConsumeRecord) records.get(1)).getTollStationId());
    }

    @Test
    public void transactionRecordsNeedThePin() throws Exception {
        connect();
        // With the right PIN, the single stored transaction comes back with the terminal number
        // the fixture wrote.
        List<?> records = (List<?>) run(() -> sdk.readCardTransactionRecord(ObuFixture.PIN, 10)).getServiceObject();
        assertEquals(1, records.size());
        assertEquals("010203040506", ((CardTransactionRecord) records.get(0)).getTerminalNo());
        // A wrong PIN makes the read fail with service code -1 rather than return an empty list.
        assertEquals(-1, run(() -> sdk.readCardTransactionRecord("000000", 10)).getServiceCode());
    }

    @Test
    public void creditLoad() throws Exception {
        connect();
        // First step of a credit load of 500. The MAC1 info reports the balance before the load as
        // 8 hex digits, so a balance of 1000 would read 000003E8.
        ServiceStatus mac1 = run(() -> sdk.loadCreditGetMac1(ObuFixture.CARD_ID, 500, "010203040506", ObuFixture.PIN, "02", "01"));
        CreditGetMacInfo info = (CreditGetMacInfo) mac1.getServiceObject();
        assertEquals(String.format("%08X", ObuFixture.BALANCE), info.getBalance());
        assertEquals("01", info.getSecretKey());
        // loadCreditWriteCard takes one concatenated hex string; the first write succeeds.
        assertEquals(0, run(() -> sdk.loadCreditWriteCard("20240102" + "030405" + "11223344")).getServiceCode());
        //再写一次：卡拒绝（6985），不是成功
        assertEquals(-1, run(() -> sdk.loadCreditWriteCard("20240102" + "030405" + "11223344")).getServiceCode());
        // Only one load took effect: the balance rose by exactly 500, so the rejected second write
        // changed nothing.
        assertEquals(ObuFixture.BALANCE + 500, (long) ((CardInformation) run(sdk::getJLCardInformation).getServiceObject()).getBalance());
    }

    @Test
    public void purchase() throws Exception {
        connect();
        ServiceStatus mac1 = run(() -> sdk.loadConsumptionGetMac1(ObuFixture.CARD_ID, 300, "010203040506", ObuFixture.PIN, "02", "01"));
        String random = ((CreditGetMacInfo) mac1.getServiceObject()).getRandom();
        // The card random must be 8 hex characters and appear in the info as a_rnd=<random>; the
        // info is the assertion message, so a failure shows it.
        assertTrue(mac1.getServiceInfo(), random.length() == 8 && mac1.getServiceInfo().contains("a_rnd=" + random));
        String written = (String) run(() -> sdk.loadConsumptionWriteCard("00000001" + "20240102" + "030405" + "11223344")).getServiceObject();
        // The reply ends with status word 9000, the ISO 7816 success code.
        assertTrue(written.endsWith("9000"));
        // Replaying the same write fails, and the balance then shows a single deduction of 300.
        assertEquals(-1, run(() -> sdk.loadConsumptionWriteCard("00000001" + "20240102" + "030405" + "11223344")).getServiceCode());
        assertEquals(ObuFixture.BALANCE - 300, (long) ((CardInformation) run(sdk::getJLCardInformation).getServiceObject()).getBalance());
    }

    @Test
    public void cardRandom() throws Exception {
        connect();
        // 8 bytes give 16 hex characters, and 4 more follow them, so 2*8+4 = 20.
        assertEquals(2 * 8 + 4, ((String) run(() -> sdk.getCardRandom(0, 8)).getServiceObject()).length());
    }

    @Test
    public void obuSystemInfo() throws Exception {
        connect();
        // The parsed ObuSystemInfo must carry the remove flag 00.
        assertEquals("00", ((ObuSystemInfo) run(sdk::readObuSystemInfo).getServiceObject()).getRemoveFlag());
    }

    @Test
    public void obuCarInfo() throws Exception {
        connect();
        // The plate is GBK hex at 12 bytes, and both car-info reads must begin with it; only
        // readObuCarInfo takes the length argument of 20.
        String plate = ObuFixture.gbk(ObuFixture.PLATE, 12);
        assertTrue(((String) run(() -> sdk.readObuCarInfo("0102030405060708", 20, "01")).getServiceObject()).startsWith(plate));
        assertTrue(((String) run(() -> sdk.ccReadObuCarInfo("0102030405060708", "01")).getServiceObject()).startsWith(plate));
    }

    @Test
    public void obuRandom() throws Exception {
        connect();
        // 4 bytes give 8 hex characters plus 4 more, so 12 in all.
        assertEquals(2 * 4 + 4, ((String) run(() -> sdk.getObuRandom(1, 4)).getServiceObject()).length());
    }
}

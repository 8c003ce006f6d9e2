package jl.obu.com.obu.area.biyadi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.ObuFixture;
import standin.StandInObu;

/**
 * JLBydBleSDK's jobs against the stand-in OBU.
 */
@RunWith(RobolectricTestRunner.class)
public class JLBydBleSDKTest {
    private StandInObu obu;
    private JLBydBleSDK sdk;
    private final List<String> linkStatus = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        obu = ObuFixture.obu(ProtocolType.WxPlus33);
        sdk = new JLBydBleSDK(RuntimeEnvironment.getApplication());
        // The third argument receives every link status change; messages are appended in order, so
        // the last entry is the newest state.
        ResultStatus result = call(cb -> sdk.connectDevice(obu.getDevice(), cb, status -> linkStatus.add(status.getMsg())));
        assertEquals("已连接", result.getMsg());
    }

    @After
    public void close() throws Exception {
        AppHost.close(sdk, obu);
    }

    private interface Job {
        void run(Callback callback) throws Exception;
    }

    private static ResultStatus call(final Job job) throws Exception {
        // A one-slot array lets the lambda store the status; it is still null if the callback has
        // not fired by the time AppHost.run returns, and a later callback overwrites an earlier
        // one.
        final ResultStatus[] result = new ResultStatus[1];
        AppHost.run(() -> {
            job.run(status -> result[0] = status);
            return null;
        });
        return result[0];
    }

    @Test
    public void scanKeepsTheObusAndStops() throws Exception {
        final List<BluetoothDevice> found = new ArrayList<>();
        AppHost.run(() -> {
            final CountDownLatch seen = new CountDownLatch(1);
            sdk.scanBle(1000, new ScanDeviceResultCallBack() {
                public void onScanResult(ArrayList<BluetoothDevice> list) {
                    if (!list.isEmpty() && found.isEmpty()) {
                        found.addAll(list);
                        seen.countDown();
                    }
                }

                public void onIsEnable(EnableState enableState) {
                }
            });
            return seen.await(5, TimeUnit.SECONDS);
        });
        assertEquals(ObuFixture.OBU_NAME, found.get(0).getName());
        assertEquals("蓝牙搜索已停止", call(sdk::closBluetooth).getMsg());
    }

    @Test
    public void iccAndEsamCommands() throws Exception {
        // P2 CC shifted right by three gives SFI 0x19, file 0019 in DF 1001, and P1 02 picks its
        // second record, whose entry station is STATION_2; Le 2B asks for its 43 bytes. Three
        // entries go in and two responses are expected back.
        ResultStatus icc = call(cb -> sdk.transCmd(new String[]{"00A40000021001", "", "00B202CC2B"}, "10", cb));
        assertEquals(2, icc.getData().length);
        assertEquals("9000", icc.getData()[0]);
        assertTrue(icc.getData()[1].startsWith("AA2900" + "1101" + ObuFixture.STATION_2));
        // P1 81 reads SFI 1 of the ESAM's 3F00, the file holding SYSTEM_INFO; Le 1B covers its 27
        // bytes, so the response is the whole file followed by 9000.
        ResultStatus esam = call(cb -> sdk.transCmd(new String[]{"00B081001B"}, "20", cb));
        assertArrayEquals(new String[]{ObuFixture.SYSTEM_INFO + "9000"}, esam.getData());
        // Types 10 (ICC) and 20 (ESAM) are accepted above; 30 gets this error message, and an
        // empty array gets its own.
        assertEquals("输入的指令类型不正确", call(cb -> sdk.transCmd(new String[]{"0084000004"}, "30", cb)).getMsg());
        assertEquals("输入的cos指令数组未空数组", call(cb -> sdk.transCmd(new String[0], "10", cb)).getMsg());
    }

    @Test
    public void disconnect() throws Exception {
        assertEquals("已断开", call(sdk::disconnectDevice).getMsg());
        assertEquals("已断开", linkStatus.get(linkStatus.size() - 1));
    }

    @Test
    public void obuClosesItsBluetooth() throws Exception {
        assertEquals(0, call(sdk::disconnectDeviceBluetooth).getCode());
        Thread.sleep(200);
        assertEquals("已断开", linkStatus.get(linkStatus.size() - 1));
    }
}

/*
 * Runs BleManager against FakeBleDevice on Robolectric's Bluetooth shadows. The tests cover scan
 * timeouts, scanning by name and connecting, service discovery, subscribing to indications, packet
 * writes, incoming indications and disconnect. Each manager callback is written to the events
 * list, so a test checks order by comparing that list. Scans and connections are started from a
 * separate thread, and timeouts are driven by idling the main looper.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import jl.obu.com.obu.BleChannelLib.doneblelib.conn.BleCharacterCallback;
import jl.obu.com.obu.BleChannelLib.doneblelib.conn.BleGattCallback;
import jl.obu.com.obu.BleChannelLib.doneblelib.data.ScanResult;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleChannelLib.doneblelib.scan.ListScanCallback;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    /**
     * Records each callback as a short string, in order.
     */
    private final List<String>          events  = new ArrayList<>();
    /**
     * Collects every written packet so the frame can be rebuilt.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private BleManager                  manager;
    private FakeBleDevice               obu;

    /**
     * Records only; these overrides hold no logic.
     */
    private final BleGattCallback gattCallback = new BleGattCallback() {
        @Override
        public void onFoundDevice(ScanResult scanResult) {
            events.add("found " + scanResult.getDevice().getName());
        }

        @Override
        public void onConnectError(BleException exception) {
            events.add("error");
        }

        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            events.add("connected");
        }

        @Override
        public void onDisConnected(BluetoothGatt gatt, int status, BleException exception) {
            events.add("disconnected");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            events.add("discovered " + status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            events.add("changed " + Arrays.toString(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Records packet size and whether the manager still reports busy while the packet goes
            // out.
            events.add("packet " + characteristic.getValue().length + " busy " + manager.isbussy());
            written.write(characteristic.getValue(), 0, characteristic.getValue().length);
        }
    };

    /**
     * Records success with the characteristic's UUID, and records failure.
     */
    private class Recorder extends BleCharacterCallback {
        @Override
        public void onSuccess(BluetoothGattCharacteristic characteristic) {
            events.add("success " + characteristic.getUuid());
        }

        @Override
        public void onFailure(BleException exception) {
            events.add("failure");
        }

        @Override
        public void onInitiatedResult(boolean result) {
        }
    }

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        obu = new FakeBleDevice("00:11:22:33:44:55", "ETC-JL0001");
        manager = new BleManager(RuntimeEnvironment.getApplication());
        // ServiceAnalyzer holds UUIDs statically, so each test starts from none.
        ServiceAnalyzer.resetUUIDS();
    }

    @Test
    public void scansEndAtTheirTimeout() throws Exception {
        final ScanResult[][] completed = new ScanResult[1][];
        final ListScanCallback scan = new ListScanCallback(5000) {
            @Override
            public void onScanComplete(ScanResult[] results) {
                completed[0] = results;
            }
        };
        onPoolThread(() -> manager.scanDevice(scan));
        obu.advertise();
        idle(4999);
        assertNull(completed[0]);
        idle(1);
        assertEquals(1, completed[0].length);
        assertSame(obu.device, completed[0][0].getDevice());
        // A completed scan leaves no LE callback on the adapter.
        assertTrue(scanCallbacks().isEmpty());

        // a stopped scan does not complete
        completed[0] = null;
        onPoolThread(() -> manager.scanDevice(scan));
        // stopScan(null) is tolerated; stopScan(scan) stops the running scan, so nothing completes
        // later.
        manager.stopScan(null);
        manager.stopScan(scan);
        assertTrue(scanCallbacks().isEmpty());
        idle(5000);
        assertNull(completed[0]);

        // no name matches: onConnectError at the timeout
        onPoolThread(() -> manager.scanfuzzyNamesAndConnect(new String[]{"XZ"}, 3000, false, gattCallback));
        obu.advertise();
        idle(3000);
        assertEquals(Arrays.asList("error"), events);
        assertTrue(scanCallbacks().isEmpty());
    }

    @Test
    public void scanByNameConnectsDiscoversAndSubscribes() throws Exception {
        FakeBleDevice other = new FakeBleDevice("00:11:22:33:44:66", "Watch");
        // "jl" matches "ETC-JL0001" despite case, and "Watch" matches neither name. The fake
        // accepts the connection at once, so connecting and discovery finish inside advertise.
        onPoolThread(() -> manager.scanfuzzyNamesAndConnect(new String[]{"sd", "jl"}, 10000, false, gattCallback));
        other.advertise();
        obu.advertise();
        assertEquals(Arrays.asList("found ETC-JL0001", "connected", "discovered 0"), events);
        assertTrue(scanCallbacks().isEmpty());

        ServiceAnalyzer analyzer = ServiceAnalyzer.getInstance(FakeBleDevice.SERVICE);
        // The fake service has only write and indicate characteristics, so the notify UUID stays
        // null.
        analyzer.get2UUID(obu.gatt());
        assertEquals(FakeBleDevice.WRITE, analyzer.UUID_WRITE);
        assertEquals(FakeBleDevice.INDICATE, analyzer.UUID_INDICATE);
        assertNull(analyzer.UUID_NOFITY);

        manager.indicateOrNotify(FakeBleDevice.SERVICE, new Recorder());
        assertEquals("success " + FakeBleDevice.INDICATE, events.get(3));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE,
                obu.indicate.getDescriptors().get(0).getValue());
        // Idling 10000 ms afterwards adds no event, so the scan timeout no longer fires once
        // connected.
        assertFalse(manager.isbussy());
        idle(10000);
        assertEquals(4, events.size());
    }

    @Test
    public void writeGoesOutInPacketsAndIndicationsArrive() {
        connect();
        byte[] frame = new byte[45];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        // The 45-byte frame goes out as 20 + 20 + 5 packets. Busy stays true through every packet,
        // and success comes only after the last one.
        manager.writeDevice(FakeBleDevice.SERVICE, frame, new Recorder());
        assertEquals(Arrays.asList("packet 20 busy true", "packet 20 busy true", "packet 5 busy true",
                "success " + FakeBleDevice.WRITE), events);
        assertArrayEquals(frame, written.toByteArray());
        assertFalse(manager.isbussy());

        events.clear();
        manager.setOnBluetoothResponseCallback((data, tag) -> events.add("response " + Arrays.toString(data)));
        // 0xA5 as a signed byte is -91. The value reaches both the gatt callback and the response
        // callback.
        obu.indicate(new byte[]{(byte) 0xA5, 0x01});
        assertEquals(Arrays.asList("changed [-91, 1]", "response [-91, 1]"), events);
    }

    @Test
    public void disconnectReachesCallbackAndEndsWrites() {
        connect();
        manager.disConnectDeivce();
        assertEquals(Arrays.asList("disconnected"), events);
        // Disconnecting also closes the gatt.
        assertTrue(shadowOf(obu.gatt()).isClosed());
        manager.writeDevice(FakeBleDevice.SERVICE, new byte[]{1}, new Recorder());
        // A write after disconnect reports failure.
        assertEquals("failure", events.get(1));
    }

    private void connect() {
        // Connects to a known device without scanning, then loads the UUIDs. Setup events are
        // cleared so tests see only their own.
        manager.justConnect(obu.device, false, gattCallback);
        ServiceAnalyzer.getInstance(FakeBleDevice.SERVICE).get2UUID(obu.gatt());
        events.clear();
    }

    private static Set<BluetoothAdapter.LeScanCallback> scanCallbacks() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The SDK starts scans and connections from its thread pool.
     */
    private static void onPoolThread(Runnable task) throws InterruptedException {
        Thread thread = new Thread(task);
        thread.start();
        // Waits for the task, so its calls finish before the test goes on.
        thread.join();
    }
}

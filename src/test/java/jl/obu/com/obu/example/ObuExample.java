package jl.obu.com.obu.example;

import android.bluetooth.BluetoothDevice;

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
import jl.obu.com.obu.basearea.JLBaseSDK;
import jl.obu.com.obu.basearea.bean.CardInfo;
import jl.obu.com.obu.basearea.bean.SystemInfo;
import standin.StandInObu;

/**
 * The library as an app uses it, against the stand-in OBU holding ObuFixture's card: scan,
 * connect, read the OBU's SN, the card's issue information and balance and the OBU's system
 * information, send one ICC APDU, disconnect. Run it with: mvn -q test -Dtest=ObuExample
 */
@RunWith(RobolectricTestRunner.class)
public class ObuExample {

    @Test
    public void example() throws Exception {
        StandInObu obu = ObuFixture.obu(ProtocolType.WxPlus33);
        final JLBaseSDK sdk = new JLBaseSDK(RuntimeEnvironment.getApplication(), new BaseServices(), new BaseProtocol(), new BaseCmd());

        final List<BluetoothDevice> found = new ArrayList<>();
        AppHost.run(() -> {
            final CountDownLatch scanned = new CountDownLatch(1);
            // Scans for 2 seconds but waits at most 5 for the first result list.
            sdk.scanBle(2000, new JLScanDeviceResultCallBack() {
                public void onScanResult(ArrayList<BluetoothDevice> list) {
                    found.addAll(list);
                    scanned.countDown();
                }

                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                }

                public void onIsEnable(boolean enable) {
                }
            });
            return scanned.await(5, TimeUnit.SECONDS);
        });
        // found.get(0) throws if no list arrived, ending the run here.
        System.out.println("scan: " + found.get(0).getName());

        // Connects to the device the scan returned, not to obu.getDevice(), as an app would; every
        // read below needs this link.
        ServiceStatus connect = AppHost.call(cb -> sdk.connectBle2(found.get(0), 10000L, cb));
        System.out.println("connect: " + connect.getServiceInfo());

        ServiceStatus sn = AppHost.call(sdk::getSn);
        System.out.println("OBU SN: " + sn.getServiceObject());

        ServiceStatus card = AppHost.call(sdk::getCardInfo);
        CardInfo cardInfo = (CardInfo) card.getServiceObject();
        System.out.println("card " + cardInfo.getCardId() + ", plate " + cardInfo.getVehicleNumber() + ", balance " + cardInfo.getBalance());

        ServiceStatus system = AppHost.call(sdk::getSystemInfo);
        System.out.println("OBU system information: " + ((SystemInfo) system.getServiceObject()).getData());

        // GET CHALLENGE with Le 4 returns four fresh random bytes plus 9000, so this line differs
        // on each run.
        ServiceStatus challenge = AppHost.call(cb -> sdk.iccCommand("0084000004", cb));
        System.out.println("ICC GET CHALLENGE: " + challenge.getServiceObject());

        AppHost.run(() -> {
            sdk.disconnectBle();
            return null;
        });
        System.out.println("disconnected");
        // powerOff stops advertising and the device's worker thread; this test does not call
        // AppHost.close as the others do.
        obu.powerOff();
    }
}

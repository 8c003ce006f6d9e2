/*
 * Runs the shared family jobs over a Proshanxi50 connection, then checks three things for this
 * family. A card-channel command the device refuses returns code -1, with the device's answer "01"
 * as info. Card info carries ObuFixture's card id and balance. The Test command returns code 0.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jl.obu.com.obu.AppHost;
import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.ObuFixture;
import jl.obu.com.obu.basearea.bean.CardInfo;

@RunWith(RobolectricTestRunner.class)
public class Proshanxi50FamilyTest extends ProtocolFamilyJobs {
    public Proshanxi50FamilyTest() {
        super(ProtocolType.Proshanxi50);
    }

    @Test
    public void carriesTheJobs() throws Exception {
        carriesCardEsamAndDeviceCommands();
        //设备不认的卡通道指令：失败，带回设备的答复
        ServiceStatus refused = AppHost.run(() -> sdk.iccTransCommand("卡通道", "A9", "0084000004", 5000L));
        assertEquals(-1, refused.getServiceCode());
        assertEquals("01", refused.getServiceInfo());
    }

    @Test
    public void cardInfo() throws Exception {
        CardInfo info = (CardInfo) AppHost.call(sdk::getCardInfo).getServiceObject();
        assertEquals(ObuFixture.CARD_ID, info.getCardId());
        assertEquals(ObuFixture.BALANCE, (long) info.getBalance());
    }

    @Test
    public void testCommand() throws Exception {
        ServiceStatus status = AppHost.run(() -> sdk.Test("测试", "A2", ""));
        assertEquals(0, status.getServiceCode());
        // Only the end is compared, after upper-casing, so any prefix and either hex case pass; it
        // is the same tail the ICC reset in the shared jobs ends with.
        assertTrue(status.getServiceInfo().toUpperCase().endsWith("3B6A00FF3201010000000001"));
    }
}

/*
 * Runs the shared card, ESAM and device-command jobs over a WxPlus33 connection, which connect()
 * opens in AirSync mode.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;

@RunWith(RobolectricTestRunner.class)
public class WxPlus33FamilyTest extends ProtocolFamilyJobs {
    public WxPlus33FamilyTest() {
        super(ProtocolType.WxPlus33);
    }

    @Test
    public void carriesTheJobs() throws Exception {
        carriesCardEsamAndDeviceCommands();
    }
}

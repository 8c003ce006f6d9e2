/*
 * Runs only the card, ESAM and device command checks from ProtocolFamilyJobs for ProShangHai33; it
 * skips the multi-frame reply.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;

@RunWith(RobolectricTestRunner.class)
public class ProShangHai33FamilyTest extends ProtocolFamilyJobs {
    public ProShangHai33FamilyTest() {
        super(ProtocolType.ProShangHai33);
    }

    @Test
    public void carriesTheJobs() throws Exception {
        carriesCardEsamAndDeviceCommands();
    }
}

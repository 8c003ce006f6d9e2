/*
 * Runs the shared ProtocolFamilyJobs checks for ProGuangDong50: card, ESAM and device commands,
 * and a reply of several frames.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;

@RunWith(RobolectricTestRunner.class)
public class ProGuangDong50FamilyTest extends ProtocolFamilyJobs {
    public ProGuangDong50FamilyTest() {
        super(ProtocolType.ProGuangDong50);
    }

    @Test
    public void carriesTheJobs() throws Exception {
        carriesCardEsamAndDeviceCommands();
        readsAReplyOfSeveralFrames();
    }
}

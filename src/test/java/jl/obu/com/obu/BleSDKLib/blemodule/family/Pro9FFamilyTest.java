/*
 * Runs the dsrcCommand job for the Pro9F protocol, using the SDK that ProtocolFamilyJobs sets up.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.family;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jl.obu.com.obu.AppHost;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;

@RunWith(RobolectricTestRunner.class)
public class Pro9FFamilyTest extends ProtocolFamilyJobs {
    public Pro9FFamilyTest() {
        super(ProtocolType.Pro9F);
    }

    @Test
    public void dsrcCommand() throws Exception {
        // AppHost.run runs the call and returns its result, whose service info must equal this hex
        // string.
        assertEquals("003B6A00FF3201010000000001", AppHost.run(() -> sdk.dsrcCommand("DSRC", "A2", "")).getServiceInfo());
    }
}

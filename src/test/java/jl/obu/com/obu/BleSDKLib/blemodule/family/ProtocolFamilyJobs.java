/*
 * Sets up, for each test, a JLBaseSDK connected over BLE to the OBU that ObuFixture builds for the
 * family the subclass passes in, and closes both afterwards. connect() builds a BaseProtocol
 * carrying that family, switches AirSync mode on for the three families that wrap their frames in
 * it, and requires connectBle to report code 0 within 10 seconds. The job methods use the obu and
 * sdk fields that connect() sets, so they only work between connect() and close().
 */
package jl.obu.com.obu.BleSDKLib.blemodule.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import jl.obu.com.obu.AppHost;
import jl.obu.com.obu.BaseBleBusinessModule.service.BaseServices;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocol;
import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.BaseCmd;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.ObuFixture;
import jl.obu.com.obu.basearea.JLBaseSDK;
import standin.StandInObu;

/**
 * One protocol family between JLBaseSDK and the stand-in OBU speaking it: each subclass is a test
 * class of its own, so that it runs in a JVM of its own.
 */
public abstract class ProtocolFamilyJobs {
    //按DF名选择，名称100字节：比任何一族的一帧都长
    private static final String LONG_SELECT = "00A4040064" + new String(new char[100]).replace("\0", "A0");

    private final ProtocolType family;
    protected StandInObu obu;
    protected JLBaseSDK sdk;

    protected ProtocolFamilyJobs(ProtocolType family) {
        this.family = family;
    }

    @Before
    public void connect() throws Exception {
        obu = ObuFixture.obu(family);
        BaseProtocol protocol = new BaseProtocol();
        protocol.setPROTOCOL_TYPE(family);
        sdk = new JLBaseSDK(RuntimeEnvironment.getApplication(), new BaseServices(), protocol, new BaseCmd());
        // Only these three families get setIs_Wx(true); every other family, Pure33 and Proshanxi50
        // included, connects with it false.
        boolean airSync = family == ProtocolType.WxPlus33 || family == ProtocolType.WxPlusJiangXi33 || family == ProtocolType.Pro9F;
        sdk.setIs_Wx(airSync);
        assertEquals(0, AppHost.call(cb -> sdk.connectBle(obu.getDevice(), 10000L, cb)).getServiceCode());
    }

    @After
    public void close() throws Exception {
        AppHost.close(sdk, obu);
    }

    /**
     * ICC reset and an APDU longer than one frame, ESAM reset and APDU, and a device command.
     */
    protected void carriesCardEsamAndDeviceCommands() throws Exception {
        assertTrue(((String) AppHost.call(sdk::iccReset).getServiceObject()).toUpperCase().endsWith("3B6A00FF3201010000000001"));
        // LONG_SELECT is 5 header bytes plus 100 name bytes of A0, 105 bytes in all, so the
        // command has to be split over several frames; the 6A82 answer comes back as failure info,
        // not as the service object.
        assertEquals("Card通道失败6A82", AppHost.call(cb -> sdk.iccCommand(LONG_SELECT, cb)).getServiceInfo());
        assertTrue(((String) AppHost.call(sdk::esamReset).getServiceObject()).toUpperCase().endsWith("3B6A00FF3201010000000002"));
        // The ESAM read must return the fixture's system info followed by status 9000, as one
        // string.
        assertEquals(ObuFixture.SYSTEM_INFO + "9000", AppHost.call(cb -> sdk.esamCommand("00B081001B", cb)).getServiceObject());
        assertEquals(ObuFixture.OBU_SN, AppHost.call(sdk::getSn).getServiceObject());
    }

    //回复长于一帧的读二进制
    protected void readsAReplyOfSeveralFrames() throws Exception {
        assertEquals(ObuFixture.FILE_0003 + "9000", AppHost.call(cb -> sdk.iccCommand("00B0830096", cb)).getServiceObject());
    }
}

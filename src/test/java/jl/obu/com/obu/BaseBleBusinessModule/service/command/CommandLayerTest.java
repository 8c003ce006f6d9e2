package jl.obu.com.obu.BaseBleBusinessModule.service.command;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;

@RunWith(RobolectricTestRunner.class)
public class CommandLayerTest {

    private final Pro33Analysis analysis = Pro33Analysis.getInstance();

    @Test
    public void apduListRoundTripsThroughAChannelReply() {
        ArrayList<String> apdus = new ArrayList<>(Arrays.asList("00a40000021001", "00B095002B"));
        String tlv = analysis.getSendCommandDataTLV(apdus);
        assertEquals("0107" + "00A40000021001" + "0205" + "00B095002B", tlv);
        // the frame IccTrans sends: data type, 2-byte big-endian length, the list
        assertEquals("01" + "0010" + tlv, analysis.getDataType(true) + analysis.getTlvLenBigend(false, tlv) + tlv);
        assertEquals(Arrays.asList("00A40000021001", "00B095002B"), analysis.analysisCommandDataTLV(tlv));

        // reply: status 00, data type, length 10, then one "data+SW" per APDU sent
        ServiceStatus status = analysis.TransAnalysis("00" + "01" + "000A" + "0102" + "9000" + "0204" + "0a0b9000");
        assertEquals(0, status.getServiceCode());
        assertEquals(Arrays.asList("9000", "0A0B9000"), analysis.analysisCommandDataTLV(status.getServiceInfo()));
    }

    @Test
    public void lengthIsBigEndianWithOptionalMasterTag() {
        String data300 = "AA".repeat(300);
        assertEquals("012C", analysis.getTlvLenBigend(false, data300));
        assertEquals("80012C", analysis.getTlvLenBigend(true, data300));
    }

    @Test
    public void failingStatusByteGivesMinusOne() {
        assertEquals(0, analysis.IccResetAnalysis("003B6900").getServiceCode());
        assertEquals(-1, analysis.IccResetAnalysis("013B6900").getServiceCode());
        ServiceStatus trans = analysis.TransAnalysis("01010004" + "01029000");
        assertEquals(-1, trans.getServiceCode());
        assertEquals("01010004" + "01029000", trans.getServiceInfo());
    }

    @Test
    public void cardApdusFollowIso7816AndPboc() {
        CosTool cos = CosTool.getInstance();
        // SELECT by file identifier
        assertEquals(apdu(0x00, 0xA4, 0x00, 0x00, "1001", -1), cos.getSelsect1001());
        // READ BINARY: P1 = 100 + 5-bit SFI, P2 = offset, Le = 43
        assertEquals(apdu(0x00, 0xB0, 0x80 | 0x15, 0x00, "", 43), cos.getRead0015(true, ""));
        // READ RECORD: P1 = record number, P2 = SFI << 3 | 100 (record number in P1)
        assertEquals(apdu(0x00, 0xB2, 3, (0x19 << 3) | 0x04, "", 43), cos.getRead0019(3));
        // VERIFY the PIN against the global reference
        assertEquals(apdu(0x00, 0x20, 0x00, 0x00, "123456", -1), cos.getPinCode("123456"));
        // GET CHALLENGE of 4 bytes
        assertEquals(apdu(0x00, 0x84, 0x00, 0x00, "", 4), cos.getReadRandom(4));
        // INITIALIZE FOR LOAD, P2 02 = e-purse: key index, 4-byte amount, 6-byte terminal number
        assertEquals(apdu(0x80, 0x50, 0x00, 0x02, "01" + "000003E8" + "112233445566", -1),
                cos.getCreditInit("02", "01", "000003E8", "112233445566"));
    }

    /** CLA INS P1 P2 [Lc data] [Le] as ISO 7816-4 lays out a command; le < 0 for none. */
    private static String apdu(int cla, int ins, int p1, int p2, String data, int le) {
        String s = String.format("%02X%02X%02X%02X", cla, ins, p1, p2);
        if (!data.isEmpty()) {
            s += String.format("%02X", data.length() / 2) + data;
        }
        return le < 0 ? s : s + String.format("%02X", le);
    }
}

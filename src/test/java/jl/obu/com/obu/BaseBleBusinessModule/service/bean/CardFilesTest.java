/*
 * Checks that CardInformation and CardOwner split hex file contents into their fields. Each file
 * is built from GBK text and hex pieces with the text helper, so every offset can be seen. The
 * 0015 test also changes the version byte to show that the layout depends on it.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardFilesTest {

    @Test
    public void file0015GivesItsFieldsBack() {
        String file = text("北京", 4) + "00000000" // provider, then 4 unread bytes
                + "17" + "40"                      // card type, version 4x
                + "11012301000012345678"          // network number + card number
                + "20200101" + "20300101"          // signed, expires
                + text("京A12345", 12)             // plate, padded with 00
                + "00" + "01" + "02";              // user type, vehicle model, plate color
        // 86 hex characters is 43 bytes: 4+4+1+1+10+4+4+12+1+1+1.
        assertEquals(86, file.length());

        CardInformation info = new CardInformation();
        info.setData(file);
        assertEquals("北京", info.getProvider());
        assertEquals("17", info.getCardType());
        assertEquals("40", info.getCardVersion());
        assertEquals("11012301000012345678", info.getCardId());
        assertEquals("20200101", info.getSignedDate());
        assertEquals("20300101", info.getExpiredDate());
        assertEquals("京A12345", info.getVehicleNumber());
        assertEquals("00", info.getUserType());
        assertEquals("01", info.getVehicleMode());
        assertEquals("02", info.getPlateColor());

        // below version 4x there is no vehicle model
        info.setData(file.substring(0, 18) + "10" + file.substring(20));
        assertEquals("00", info.getVehicleMode());
        assertEquals("02", info.getPlateColor());
    }

    @Test
    public void file0016GivesTheOwnerBack() {
        String license = text("110101199001011234", 18) + "FF".repeat(14); // padded with FF
        String file = "01" + "02" + text("张三", 20) + license + "00";
        // 110 hex characters is 55 bytes: 1+1+20+32+1, with the 18-byte licence padded by 14 FF
        // bytes to 32.
        assertEquals(110, file.length());

        CardOwner owner = new CardOwner();
        owner.setData(file);
        assertEquals("01", owner.getOwnerId());
        assertEquals("02", owner.getStaffId());
        assertEquals("张三", owner.getOwnerName());
        assertEquals("110101199001011234", owner.getOwnerLicenseNumber());
        assertEquals("00", owner.getOwnerLicenseType());
    }

    /** The text in GBK as hex, padded with 00 to the given byte count. */
    private static String text(String s, int bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : s.getBytes(Charset.forName("GBK"))) {
            hex.append(String.format("%02X", b));
        }
        // Padding counts hex characters, two per byte, so text("北京", 4) gives 8 characters with
        // nothing added; longer text is not cut.
        while (hex.length() < bytes * 2) {
            hex.append("00");
        }
        return hex.toString();
    }
}

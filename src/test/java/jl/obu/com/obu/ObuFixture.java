/*
 * Builds a user card and an ESAM with fixed hex contents, and puts an OBU carrying them in range
 * for the SDK tests, which compare what the SDK reads with these same constants. icc() and esam()
 * fill files under 3F00, 1001 and DF01 through the StandInCard builder, and gbk() pads text fields
 * to their byte widths. obu() grants permissions and then installs a new device. Each call builds
 * new cards, so every test starts with the full balance and an unverified PIN.
 */
package jl.obu.com.obu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import standin.StandInCard;
import standin.StandInObu;

/**
 * A user card, an ESAM and an OBU made of plain values, for the stand-in device.
 */
public class ObuFixture {
    public static final String OBU_NAME = "ETC-JL0001";
    public static final String OBU_SN = "5201011900001234";
    public static final String OBU_VERSION = "V1.02";
    public static final int BATTERY = 88;
    public static final String CARD_ID = "11012001230000012345";
    public static final String PLATE = "京A12345";
    public static final String OWNER = "张三";
    /**
     * Purse balance in the card's smallest unit; GET BALANCE answers it as four bytes, 00002710
     * for 10000, the same amount the 0018 record carries.
     */
    public static final long BALANCE = 10000;
    public static final String PIN = "123456";
    public static final String STATION_2 = "0202";
    /**
     * 27 bytes (54 hex digits) in all, so a READ BINARY with Le 1B on the ESAM returns the whole
     * value.
     */
    public static final String SYSTEM_INFO = "B1B1BEA911010001" + "01" + "01" + "1101200100000001" + "20200101" + "20301231" + "00";

    //0003：150字节，比任何一族的一帧都长
    public static final String FILE_0003 = IntStream.range(0, 150).mapToObj(i -> String.format(Locale.ROOT, "%02X", i % 64)).collect(Collectors.joining());

    public static StandInCard icc() {
        // The ICC's ATR ends in 01 and the ESAM's in 02, which lets tests tell which chip a reset
        // reached.
        return new StandInCard("3B6A00FF3201010000000001")
                .binary("3F00", "0003", FILE_0003)
                // 0015发行信息：发行方、网络编号、卡类型、版本、卡号、启用日期、有效期、车牌、用户类型、车型、车牌颜色
                .binary("1001", "0015", gbk("北京", 4) + "11010001" + "16" + "40" + CARD_ID + "20200101" + "20301231"
                        + gbk(PLATE, 12) + "00" + "01" + "00")
                // 0016持卡人：身份标识、职工标识、姓名20字节、证件号32字节、证件类型
                .binary("3F00", "0016", "00" + "00" + gbk(OWNER, 20) + gbk("110101199001011234", 32) + "00")
                // 0018交易记录（须PIN）：联机序号、透支限额、金额、类型、终端号、日期、时间
                .records("1001", "0018", true, "0001" + "000000" + "00002710" + "02" + "010203040506" + "20240102" + "030405")
                // 0019复合消费记录，第2条的入口站为STATION_2
                .records("1001", "0019", false, record0019("0101"), record0019(STATION_2))
                .purse(BALANCE, PIN);
    }

    public static StandInCard esam() {
        return new StandInCard("3B6A00FF3201010000000002")
                .binary("3F00", "EF01", SYSTEM_INFO)
                // DF01车辆信息文件：车牌12字节、颜色、车型……共79字节
                .binary("DF01", "EF01", gbk(PLATE, 12) + "0000" + "01" + "00" + "00000000" + "00" + "00" + "0000" + "000000"
                        + "00000000000000000000000000000000" + "00000000000000000000000000000000" + "00000000000000000000000000000000000000");
    }

    /**
     * The OBU in range, and the app holding the permissions its manifest asks for.
     */
    public static StandInObu obu(ProtocolType family) {
        // The grants are made on the Robolectric application before the device exists, so they are
        // already held when the SDK connects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        // install() switches the adapter on and starts advertising; the cards passed here are
        // fresh ones from icc() and esam().
        return new StandInObu(family, OBU_NAME, OBU_SN, OBU_VERSION, BATTERY, icc(), esam()).install();
    }

    private static String record0019(String station) {
        // One record of 43 (0x2B) bytes: the station follows the first five bytes, and the GBK
        // plate fills twelve bytes near the end.
        return "AA" + "29" + "00" + "1101" + station + "01" + "65000000" + "01" + "00" + "000000000000000000" + "000001" + "01"
                + gbk(PLATE, 12) + "00000000";
    }

    //GBK编码，右补0至指定字节数
    public static String gbk(String text, int bytes) {
        StringBuilder hex = new StringBuilder();
        // Each GBK byte becomes two upper-case hex digits (%02X on a byte gives its unsigned
        // value); 京A12345 takes 8 bytes, 2 for the hanzi and 1 for each ASCII character.
        for (byte b : text.getBytes(Charset.forName("GBK"))) {
            hex.append(String.format(Locale.ROOT, "%02X", b));
        }
        // Pads with 00 up to the width but never cuts, so text longer than bytes comes back longer
        // than the field.
        while (hex.length() < 2 * bytes) {
            hex.append("00");
        }
        return hex.toString();
    }
}

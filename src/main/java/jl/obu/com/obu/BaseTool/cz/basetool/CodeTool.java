/*
 * Adds conversions between hex text, binary text, integers and ASCII on top of DataTransfer, and
 * the ASCII decoder reuses DataTransfer's hexStr2ByteArr. Hex parsing goes through
 * Integer.parseInt with radix 16, so text that is not hex throws NumberFormatException.
 */
package jl.obu.com.obu.BaseTool.cz.basetool;

import java.nio.charset.StandardCharsets;

import jl.obu.com.obu.BaseBleBusinessModule.service.bean.base.DataTransfer;

/**
 * 编码转换工具。十六进制、二进制与数值的基本转换继承自 DataTransfer，这里只补充其余的转换。
 */
public class CodeTool extends DataTransfer {

    /**
     * 两个字节的十六进制数转成16位的二进制字符串，例如 "8001" 得到 "1000000000000001"
     */
    public static String twoByteHexNum2BinaryStr8(String hexNum) {
        // AddZeroToFront pads but never trims, so "80" becomes "0000000010000000". Input longer
        // than four hex digits yields more than 16 characters.
        return AddZeroToFront(Integer.toBinaryString(Integer.parseInt(hexNum, 16)), 16);
    }

    /**
     * 取低15位，转成15位的二进制字符串
     */
    public static String num2BinaryStr15(int num) {
        // The mask also handles negative input: -1 & 0x7FFF = 32767, which gives fifteen 1s.
        return AddZeroToFront(Integer.toBinaryString(num & 0x7FFF), 15);
    }

    /**
     * 十六进制字符串转成整数
     */
    public static int hex2Int(String hex) {
        // Values above 7FFFFFFF, such as "80000000", throw instead of wrapping to a negative
        // number.
        return Integer.parseInt(hex, 16);
    }

    /**
     * 十六进制字符串转成十进制数字的文本，例如 "64" 得到 "100"
     */
    public static String hex2Intstr(String hex) {
        return String.valueOf(hex2Int(hex));
    }

    /**
     * 十六进制表示的ASCII码转成文本，例如 "3132" 得到 "12"
     */
    public static String ascii2Bcd(String asciiHex) {
        return new String(hexStr2ByteArr(asciiHex), StandardCharsets.US_ASCII);
    }

    /**
     * 字节按ASCII码转成文本，例如 0x31 0x33 0x31 0x30 得到 "1310"
     */
    public static String bytesToAscii(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * 指令响应是否以状态字 9000 结尾
     */
    public static boolean is9000(String result) {
        // Only the last four characters are checked, so a bare "9000" with no data also passes.
        return result != null && result.endsWith("9000");
    }

    /**
     * 整数转成十六进制字符串
     */
    public static String IntToHexString(int num) {
        // Nothing is padded, so 10 gives "A". A negative number gives its two's complement, so -1
        // gives "FFFFFFFF".
        return Integer.toHexString(num).toUpperCase();
    }

    /**
     * 左补0，补齐到len个字符，超过时原样返回
     */
    public static String AddZeroToFront(String str, int len) {
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}

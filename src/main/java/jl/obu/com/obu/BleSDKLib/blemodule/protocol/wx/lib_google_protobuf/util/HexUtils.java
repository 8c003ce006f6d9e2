/*
 * Hex-string helpers for the WeChat layer: bytes to lowercase hex, a hex string split into byte
 * pairs, and byte order reversed two characters at a time.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.util;

public class HexUtils {

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns a byte of -1 into 255, so it prints as ff without sign
            // extension.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 按字节拆分十六进制串，如"0A03"为{"0A","03"}
     */
    public static String[] StringToStringArray(String hex) {
        // The length is halved and rounded down, so an odd trailing character is dropped: "0A0"
        // gives {"0A"}.
        String[] bytes = new String[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = hex.substring(i * 2, i * 2 + 2);
        }
        return bytes;
    }

    /**
     * 字节倒序，如"848004"为"048084"
     */
    public static String littleToBig(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}

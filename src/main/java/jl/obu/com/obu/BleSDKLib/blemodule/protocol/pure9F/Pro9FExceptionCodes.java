/*
 * Lists the single-byte exception codes of the 9F protocol as int constants, each named after its
 * own hexadecimal value, so codes are compared by name and not by bare number.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F;

/**
*@Description 9F异常码
*/

public class Pro9FExceptionCodes {
    /**
     * Every value is above 0x7F, so a code read into a Java byte matches these only after masking
     * with & 0xFF.
     */
    public static final int CODE_FA = 0xFA;
    public static final int CODE_FB = 0xFB;
    public static final int CODE_FC = 0xFC;
    public static final int CODE_FD = 0xFD;
    public static final int CODE_FF = 0xFF;
    public static final int CODE_EC = 0xEC;
    public static final int CODE_CF = 0xCF;
    public static final int CODE_91 = 0x91;
    public static final int CODE_93 = 0x93;
    public static final int CODE_81 = 0x81;
    public static final int CODE_83 = 0x83;
    public static final int CODE_A1 = 0xA1;
    public static final int CODE_A0 = 0xA0;
    public static final int CODE_F5 = 0xF5;
    public static final int CODE_F6 = 0xF6;
    public static final int CODE_F7 = 0xF7;
    public static final int CODE_F8 = 0xF8;
    public static final int CODE_E1 = 0xE1;
    public static final int CODE_E2 = 0xE2;
    public static final int CODE_E3 = 0xE3;
    public static final int CODE_F0 = 0xF0;
}

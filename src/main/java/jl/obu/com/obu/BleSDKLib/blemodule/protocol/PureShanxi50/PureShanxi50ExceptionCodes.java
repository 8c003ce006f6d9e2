/*
 * Holds one-byte code values of the 50 protocol as int constants, each named after its own hex
 * value, with no behaviour.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50;

/**
 * 50协议的功能码常量
 */

public class PureShanxi50ExceptionCodes {
    /**
     * These are ints from 0x00 to 0xFF, so a received Java byte must be masked with 0xFF before
     * comparing, since bytes above 0x7F are negative.
     */
    public static final int CODE_83 = 0x83;

    public static final int CODE_CF = 0xCF;
    public static final int CODE_F0 = 0xF0;
    public static final int CODE_E1 = 0xE1;
    public static final int CODE_E2 = 0xE2;
    public static final int CODE_E3 = 0XE3;
    public static final int CODE_FA = 0XFA;
    public static final int CODE_FF = 0XFF;

    public static final int CODE_A0 = 0xA0;
    public static final int CODE_A1 = 0xA1;

    public static final int CODE_F6 = 0XF6;
    public static final int CODE_F7 = 0XF7;
    public static final int CODE_F8 = 0XF8;
    public static final int CODE_FB = 0XFB;
    public static final int CODE_FC = 0XFC;
    public static final int CODE_F5 = 0xF5;
    public static final int CODE_FD = 0xFD;
    public static final int CODE_EC = 0xEC;
    public static final int CODE_81 = 0x81;

    public static final int CODE_93 = 0x93;
    public static final int CODE_91 = 0x91;
}

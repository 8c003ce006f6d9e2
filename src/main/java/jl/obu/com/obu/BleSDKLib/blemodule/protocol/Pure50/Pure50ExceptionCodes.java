/*
 * Lists link-layer error reply codes as int constants. Each is named after its own hex value and
 * fits in one byte, so a reply byte read with hex2Int can be compared with them directly. The
 * declaration order is not numeric: CF and EC, for instance, follow FF.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50;

/**
 * 链路层异常应答
 */
public class Pure50ExceptionCodes {
    public final static int CODE_A0 = 0xA0;
    public final static int CODE_A1 = 0xA1;
    public final static int CODE_81 = 0x81;
    public final static int CODE_83 = 0x83;
    public final static int CODE_E1 = 0xE1;
    public final static int CODE_E2 = 0xE2;
    public final static int CODE_E3 = 0xE3;
    public final static int CODE_F0 = 0xF0;
    public final static int CODE_F5 = 0xF5;
    public final static int CODE_F6 = 0xF6;
    public final static int CODE_F7 = 0xF7;
    public final static int CODE_F8 = 0xF8;
    public final static int CODE_FA = 0xFA;
    public final static int CODE_FB = 0xFB;
    public final static int CODE_FC = 0xFC;
    public final static int CODE_FD = 0xFD;
    public final static int CODE_FF = 0xFF;
    public final static int CODE_CF = 0xCF;
    public final static int CODE_EC = 0xEC;
    public final static int CODE_91 = 0x91;
    public final static int CODE_93 = 0x93;
}

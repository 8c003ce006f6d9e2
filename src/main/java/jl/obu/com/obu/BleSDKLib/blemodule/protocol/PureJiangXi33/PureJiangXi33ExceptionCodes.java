/*
 * Holds int error codes, each equal to the one-byte hex value in its name. The dispatcher pairs a
 * code with the client command and passes the pair to the SDK's exception callback.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33;

public class PureJiangXi33ExceptionCodes {
    /**
     * The dispatcher reports this code when building a frame throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int CODE_FF = 0xFF;//receive data error
    public static final int CODE_E1 = 0xE1;
    public static final int CODE_E2 = 0xE2;
    public static final int CODE_E3 = 0xE3;
    public static final int CODE_EC = 0xEC;
    public static final int CODE_F5 = 0xF5;
    public static final int CODE_F8 = 0xF8;
    public static final int CODE_F6 = 0xF6; //bcc 校验不通过
    public static final int CODE_F7 = 0xF7;
    public static final int CODE_FA = 0xFA;//奇偶校验不通过
    public static final int CODE_F0 = 0xF0;
    public static final int CODE_A0 = 0xA0;
    /**
     * The dispatcher reports this code for any other exception caught in dispatch.
     */
    public static final int CODE_A1 = 0xA1;//帧错误
    public static final int CODE_CF = 0xCF;
    public static final int CODE_81 = 0x81;
    public static final int CODE_83 = 0x83;
    public static final int CODE_91 = 0x91;
    public static final int CODE_93 = 0x93;


    public static final int CODE_FB = 0xFB;
    public static final int CODE_FC = 0xFC;
    public static final int CODE_FD = 0xFD;
}

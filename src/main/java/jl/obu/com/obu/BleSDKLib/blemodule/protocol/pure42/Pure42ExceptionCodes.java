/*
 * Integer error codes that Pure42ProtocolDispatcher pairs with the current client command and
 * passes to the Pure42 callback's onException. The dispatcher shown raises four of them: FA when
 * the parity check fails, F6 when the BCC check fails, FF for an ArrayIndexOutOfBoundsException
 * during dispatch, and A1 for any other exception.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42;

public class Pure42ExceptionCodes {

        public static final int CODE_81 = 0x81;
        public static final int CODE_83 = 0x83;

        public static final int CODE_E1 = 0xE1;
        public static final int CODE_E2 = 0xE2;
        public static final int CODE_E3 = 0xE3;

        public static final int CODE_EC = 0xEC;

        public static final int CODE_CF = 0xCF;

        public static final int CODE_91 = 0x91;

        public static final int CODE_93 = 0x93;

        public static final int CODE_F0 = 0xF0;
        public static final int CODE_FB = 0xFB;

        public static final int CODE_F7 = 0xF7;

        /**
         * 自定义错误码
         * 奇偶校验失败
         */
        public static final int CODE_FA = 0xFA;

        /**
         * 自定义错误码
         * BCC 校验失败
         */
        public static final int CODE_F6 = 0xF6;

        public static final int CODE_FC = 0xFC;

        public static final int CODE_FF = 0xFF;

    /**
     * The 0X prefix and lower-case digits still give the value 0xFD.
     */
    public static final int CODE_FD = 0Xfd;

    public static final int CODE_F8 = 0xF8;
    public static final int CODE_A0 = 0xA0;
    public static final int CODE_F5 = 0xF5;
    public static final int CODE_A1 = 0Xa1;

    }

/*
 * Static helpers that convert between hex strings, byte arrays, numbers, binary digit strings and
 * GBK or default-charset text. They also split a long hex payload into fixed-size packets, compute
 * an XOR check byte and slice a hex string into fields by byte counts. Hex is read as two
 * characters per byte. Several methods expect even length and valid digits, and let
 * NumberFormatException or StringIndexOutOfBoundsException escape otherwise. yihuo builds on
 * change and num2HexStr, num2BinaryStr7 on oneByteHexNum2BinaryStr8, and
 * fourMultipleBinaryNum2HexNum on fourBinaryNum2HexNum. Only constant tables are shared.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean.base;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DataTransfer {

    private final static String TAG = "DataTransfer";

    /**
     * 功能描述 ： 把16进制字符串转为字节数组 <br>
     *
     * @param inputString
     * @return
     */
    public static byte[] hexStr2ByteArr(String inputString)
            throws NumberFormatException {

        // Integer division drops an odd trailing character, so "1A2" yields one byte, 0x1A.
        int inputLength = inputString.length() / 2;
        byte[] b = new byte[inputLength];
        for (int i = 0; i < inputLength; i++) {
            // Values above 0x7F wrap when cast, so "FF" becomes -1.
            b[i] = (byte) Integer.parseInt(inputString.substring(i * 2,
                    (i * 2) + 2), 16);
        }

        return b;
    }

    /**
     * 方面调用, 按数值大小补齐为1到3个字节的十六进制字符串, 超过3个字节返回null
     */
    public static String num2HexStr(int num) {
        // Negative numbers also take this branch, and Integer.toHexString gives them eight digits,
        // for example -1 becomes "FFFFFFFF".
        if ((num <= 255))
            return num2HexStr(num, 1);

        if ((num > 255) && (num <= 65535))
            return num2HexStr(num, 2);

        if ((num > 65535) && (num <= 16777215))
            return num2HexStr(num, 3);

        // Reached only for values above 0xFFFFFF.
        return null;
    }

    /**
     * 十进制转十六进制而且 按字节数左补0
     *
     * @param num     十进制数
     * @param byteLen 十进制数转化后 需要的长度(几个字节)
     * @return 十六进制字符串 length 至少是 byteLen*2 <br>
     */
    public static String num2HexStr(int num, int byteLen) {
        String hexNum = Integer.toHexString(num);
        // Pads on the left but never cuts, so (300, 1) gives "12C" rather than two characters.
        while (hexNum.length() < (byteLen * 2)) {
            hexNum = "0" + hexNum;
        }

        return hexNum.toUpperCase();
    }

    /**
     * 十六进制字符串转换成十进制
     *
     * @param hexStr
     * @return
     */
    public static int hexStr2Num(String hexStr) {
        return Integer.parseInt(hexStr, 16);
    }

    public static String yihuo(String content) {
        // change turns "0102FF" into "01 02 FF" so that split yields one token per byte.
        content = change(content);

        String b[] = content.split(" ");

        int xor = 0;
        for (int m = 0; m < b.length; m++) {
            // For "01 02 FF" the XOR is 0x01^0x02^0xFF = 0xFC, returned as "FC". An empty input
            // yields one empty token, and parsing it throws NumberFormatException.
            xor ^= Integer.parseInt(b[m], 16);
        }
        return num2HexStr(xor);
    }

    private static String change(String content) {
        String tmp = "";

        for (int i = 0; i < content.length(); i++) {
            // A space before every even-index character starts a new two-character group. An
            // odd-length input leaves a final one-digit group.
            if (i % 2 == 0) {
                tmp += " " + content.substring(i, i + 1);
            } else {
                tmp += content.substring(i, i + 1);
            }
        }

        // Removes the space added before the first group.
        return tmp.trim();
    }

    /**
     * 按每包最多13字节分包
     *
     * @param bigBagHexData
     * @return
     */
    public static String[] getSmallBagHexDataForPure24(String bigBagHexData) {
        return getSmallBagHexData(bigBagHexData, 13);
    }


    /**
     * 按每包最多13字节分包
     *
     * @param bigBagHexData
     * @return
     */
    public static String[] getSmallBagHexDataForWx33(String bigBagHexData) {
        return getSmallBagHexData(bigBagHexData, 13);
    }

    /**
     * 按每包最多13字节分包
     *
     * @param bigBagHexData
     * @return
     */
    public static String[] getSmallBagHexDataForWx24(String bigBagHexData) {
        return getSmallBagHexData(bigBagHexData, 13);
    }

    /**
     * 按每包最多20字节分包
     *
     * @param bigBagHexData
     * @return
     */
    public static String[] getSmallBagHexDataForWx(String bigBagHexData) {
        return getSmallBagHexData(bigBagHexData, 20);
    }


    public static String[] getSmallBagHexData(String bigBagHexData,
                                              int maxByteLenEachFrame) {
        int total_len = bigBagHexData.length() / 2;

        // Rounds up, so 30 bytes at 13 per packet gives 3 packets of 13, 13 and 4 bytes. An empty
        // string gives an empty array.
        int bagsCount = (int) Math.ceil((total_len * 1.0)
                / maxByteLenEachFrame);

        String[] data = new String[bagsCount];

        int start_index = 0;
        int end_index = 0;

        for (int i = 0; i < bagsCount; i++) {
            start_index = (i * maxByteLenEachFrame) * 2;
            end_index = (i * maxByteLenEachFrame + maxByteLenEachFrame) * 2;

            // Only the last packet can fall short of the full size and takes whatever remains.
            if (end_index <= bigBagHexData.length()) {
                data[i] = bigBagHexData.substring(start_index, end_index);
            } else {
                data[i] = bigBagHexData.substring(start_index,
                        bigBagHexData.length());
            }
        }

        return data;
    }

    /**
     * 获得 充值命令头
     *
     * @param chargeNum
     * @return
     */
    public static String getChargeNumHexString(int chargeNum) {

        // chargeNum is not read. The literal, including its spaces, is returned for every call.
        return "8050 00 02 0B 01 00000011 010203040506";
    }


    /**
     * 将native字符串转成十六进制
     *
     * @param nativeString
     * @return
     */
    public static String nativeToHex(String nativeString) {

        final char[] hexDigits = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // getBytes without a charset uses the platform default encoding, unlike the GBK helpers
        // below.
        byte[] bs = nativeString.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            // Masking before the shift keeps negative bytes from indexing outside hexDigits.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(hexDigits[bit]);
            bit = bs[i] & 0x0f;
            sb.append(hexDigits[bit]);
        }
        return sb.toString().trim();
    }

    /**
     * 去掉字符串右边所有的'0'
     *
     * @param str
     * @return
     */
    public static String delRight0Char(String str) {
        String result = str;

        // Strips single characters, not whole bytes, so "3100" becomes "31" and "10" becomes "1".
        // An all-zero string becomes empty.
        while (result.endsWith("0")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }


    /**
     * 十六进制转换为汉字 并且默认按照Gbk进行编码
     *
     * @param hex 16进制串
     */
    public static String hex2Native(String hex) {
        return hex2Native(hex, "GBK");
    }


    /**
     * 十六进制转换为汉字
     *
     * @param hex     16进制串
     * @param charset 1.GBK 2.UTF-8
     * @return
     */
    public static String hex2Native(String hex, String charset) {
        StringBuffer sb = new StringBuffer();
        String s = "";
        int nLen = hex.length();
        for (int i = 0; i < nLen; i += 2) {
            // Each byte becomes a %XX escape so that URLDecoder assembles the bytes and decodes
            // them in the given charset. An odd length throws from subSequence.
            sb.append("%").append(hex.subSequence(i, i + 2));
        }

        try {
            s = URLDecoder.decode(sb.toString(), charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset leaves s empty, so the caller gets "" rather than an exception.
            e.printStackTrace();
        }

        return s;
    }


    /**
     * 将单个十六进制数字转化为二进制字符串
     *
     * @param hexNum 十六进制数字
     */
    private static String singleHexNum2BinaryStr(char hexNum) {
        String result = "";
        // For example, '3' gives "11", which the loop below pads to "0011", while 'A' gives "1010"
        // directly.
        result = Integer.toBinaryString(Integer.parseInt(String.valueOf(hexNum), 16));// 返回的二进制字符串可能不足四位等待填充有效位“0”
        int binaryLen = result.length();
        if (binaryLen < 4) {// 填充0至有效位四位
            for (int i = binaryLen; i < 4; i++)
                result = "0" + result;
        }
        return result;
    }

    /**
     * 十六进制转二进制
     *
     * @param hexNum 十六进制数
     * @return
     */
    public static String hexNum2BinaryStr(String hexNum) {
        String result = "";
        char[] chars = hexNum.toCharArray();
        for (char ch : chars) {
            // Each hex digit contributes exactly four bits, so "3A" gives "00111010".
            result = result + singleHexNum2BinaryStr(ch);
        }

        return result;
    }


    /**
     * 将一个十六进制数转成一个8位的二进制字符串
     *
     * @param hexNum 16进制数不能超过FF
     * @return
     */
    public static String oneByteHexNum2BinaryStr8(String hexNum) {
        int num = Integer.parseInt(hexNum, 16);

        // Values above one byte are logged and give null, which callers such as num2BinaryStr7 do
        // not check.
        if (num > (0xff)) {
            Log.e(TAG, "DataTransfer ->oneByteHexNum2BinaryStr8 转换的数据过大");
            return null;
        }

        String binaryString = Integer.toBinaryString(num);
        String leftAddZero = "";
        // Left-pads to eight bits, so "5" becomes "00000101".
        while ((leftAddZero + binaryString).length() < 8) {
            leftAddZero = leftAddZero + "0";
        }

        return leftAddZero + binaryString;
    }

    /**
     * 四位的二进制数转成一个16进制数
     *
     * @param binaryNum 二进制串 只允许4位
     * @return 返回大写形式
     */
    private static String fourBinaryNum2HexNum(String binaryNum) {
        if (binaryNum.length() != 4)
            throw new RuntimeException(
                    "method fourBinaryNum2HexNum only allow param 4 length!");
        int result = 0;
        char[] chars = binaryNum.toCharArray();
        try {
            for (int i = 0; i <= 3; i++) {
                // Digit weights run 8, 4, 2, 1, so "1011" sums to 11 and returns "B".
                result += (Integer.parseInt(String.valueOf(chars[i])) * Math.pow(2,
                        3 - i));
            }
        } catch (NumberFormatException e) {
            // A non-digit character stops the loop, and the partial sum found so far is still
            // returned.
            e.printStackTrace();
        }

        return Integer.toHexString(result).toUpperCase();
    }

    /**
     * 4的多倍位的二进制数转16进制数
     *
     * @param binaryNum
     * @return
     */
    public static String fourMultipleBinaryNum2HexNum(String binaryNum) {

        String result = "";
        char[] binaryCharArray = binaryNum.toCharArray();
        // Only full groups of four fit in part. Bits left over after the last full group stay in
        // charTemp and are dropped, so "101111" returns "B".
        String[] part = new String[binaryNum.length() / 4];
        String charTemp = "";

        int multipleCount = 0;
        for (int i = 0; i < binaryCharArray.length; i++) {
            charTemp = charTemp + binaryCharArray[i];
            if ((i + 1) % 4 == 0) {

                part[multipleCount] = charTemp;
                charTemp = "";
                multipleCount++;
            }
        }

        for (String str : part)
            result = result + fourBinaryNum2HexNum(str);

        return result;
    }


    /**
     * Convert byte[] to hex string.这里我们可以将byte转换成int，
     * 然后利用Integer.toHexString(int)来转换成16进制字符串。
     *
     * @param bytes byte[] data
     * @return hex string
     */
    public static String bytes2HexString(byte[] bytes) {
        String ret = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "FF" instead of
            // a sign-extended value.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    /**
     * 整数低8位转换为两位十六进制,比如输入的是254，输出的是FE
     *
     * @param value
     * @return
     */
    public static String byte2HexString(int value) {
        String ret = "";
        // Only the low eight bits survive, so 254 gives "FE" and 256 gives "00".
        String hex = Integer.toHexString(value & 0xFF);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        ret += hex.toUpperCase();
        return ret;
    }

    /**
     * @param num
     * @return 截取掉高位, 取后7位.
     */
    public static String num2BinaryStr7(int num) {
        // Works for 0..255: 200 becomes "11001000" and then "1001000". Larger values get null from
        // the helper, and substring then throws.
        return oneByteHexNum2BinaryStr8(Integer.toHexString(num)).substring(1);
    }

    /**
     * 把16进制字符串按GBK转换成普通字符串; flag为0时截止到值为nSub的字节, 否则截止到0x00或0xFF
     */
    public static String hexToAsciiStringSubXXByFlag(String strHex, int nSub, int flag) {
        byte[] valuebyte = hexStr2ByteArr(strHex);
        int i = 0;// 记录有效数据长度
        for (i = 0; i < valuebyte.length; i++) {
            if (flag == 0) {
                // valuebyte is signed, so nSub must be given in the range -128..127, for example
                // -1 to stop at 0xFF.
                if (valuebyte[i] == nSub) {
                    break;
                }
            } else {
                // -1 is the signed form of 0xFF.
                if (valuebyte[i] == 0x00 || valuebyte[i] == -1) {
                    break;
                }
            }

        }
        String strAsci = "";
        try {
            // i is the index of the terminator, or the full length when none is found, so the
            // terminator itself is never decoded.
            strAsci = new String(valuebyte, 0, i, "GBK"); // 取有效字串。

        } catch (UnsupportedEncodingException e) {
            strAsci = "";
        }
        return strAsci;
    }

    public static String asciiToString2(String value) {
        try {
            return new String(hexStr2ByteArr(value), "GBK");
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the hex input is returned unchanged.
            return value;
        }
    }

    /**
     * 把字符串按GBK编码转成相应的16进制
     */
    public static String getAsciiGBK(String text) {
        String result = "";
            byte[] bytes = null;
            try {
                // String.valueOf turns a null text into "null", whose bytes are then encoded.
                text = String.valueOf(text);
                bytes = text.getBytes("GBK");
                for (int i = 0; i < bytes.length; i++) {
                    // No padding and lowercase, so a byte below 0x10 yields a single digit, for
                    // example 0x0A gives "a".
                    result += Integer.toHexString(bytes[i] & 0xff);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return result;
    }


    // 用来左补0, 补齐到num个字节
    public static String addzero(String str, int num) {
        if (null != str) {
            // Pads to num*2 characters, so ("A", 2) gives "000A". Longer strings are left as they
            // are, and null is returned as null.
            for (int i = 0; i < num * 2; i++) {
                if (str.length() < num * 2) {
                    str = "0" + str;

                } else {
                    break;
                }
            }
        }
        return str;
    }

    /**
     * 将传入的10进制的数，换算成16进制，并左边补齐到length位
     *
     * @param num
     * @param length
     * @return
     */
    public static String desToHex(int num, int length) {
        String str = Integer.toHexString(num).toUpperCase();
        // Here length counts hex digits, not bytes, so (10, 4) gives "000A".
        for (int i = 0; i < length; i++) {
            if (str.length() < length) {
                str = "0" + str;

            } else {
                break;
            }
        }
        return str;
    }

    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    // 将BYTES 转换为字符串
    public static String BytesToString(byte[] inHex, int nOff, int nLen) {

        StringBuilder strResult = new StringBuilder();
        strResult.append("");
        for (int i = 0; i < nLen; i++) {
            // Reads nLen bytes starting at nOff. The unsigned shift after masking selects the high
            // nibble even for negative bytes.
            strResult.append(String.valueOf(DIGITS_UPPER[(0xF0 & inHex[nOff
                    + i]) >>> 4]));
            strResult.append(String.valueOf(DIGITS_UPPER[inHex[nOff + i]
                    & 0x0F]));
        }
        return strResult.toString();
    }

    /**
     * 16进制String 转换为 Bytes
     */
    public static void StringToBytes(String str, byte[] outBytes) {
        int nLen = str.length();
        byte[] bytes = new byte[str.length() / 2];
        // outBytes must hold at least str.length()/2 bytes. The decoded bytes fill it from index 0
        // and leave any later slots as they were.
        for (int i = 0; i < (nLen / 2); i++) {
            bytes[i] = StringToByte(str.substring(i * 2, i * 2 + 2));
        }// 解码结果缓冲数组
        System.arraycopy(bytes, 0, outBytes, 0, bytes.length);
    }

    /**
     * 16进制String 转换为 Byte
     */
    public static byte StringToByte(String str) {
        // "FF" parses to 255 and is cast to -1.
        return (byte) Integer.parseInt(str, 16);
    }

    /***
     * 对分段字符串进行截取
     *
     * @param resultDecrypt 源字符串
     * @param params:指定截取长度(字节数)
     * @return 返回 params个长度的字符串组
     */
    public static String[] splitStrings(String resultDecrypt, Integer... params) {
        String[] ret = null;
        int fieldLen = params.length;
        ret = new String[fieldLen];
        try {

            int startPos = 0;
            int endPos = 0;
            for (int i = 0; i < fieldLen; i++) {
                // Each size is in bytes, so it advances by twice that many characters. For
                // example, ("A1B2C3", 1, 2) gives "A1" and "B2C3".
                endPos = startPos + params[i] * 2;
                ret[i] = resultDecrypt.substring(startPos, endPos);
                startPos = endPos;
            }
        } catch (Exception e) {
            // When the input is too short, the exception is swallowed here. The slots filled so
            // far are kept and the remaining ones stay null.
            e.printStackTrace();
        }
        return ret;
    }
}

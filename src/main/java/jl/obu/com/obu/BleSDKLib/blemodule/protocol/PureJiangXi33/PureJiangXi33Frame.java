/*
 * Models one hex-string packet laid out as ST, CTL, LEN, DATA and BCC, where LEN counts DATA bytes
 * and the CTL byte packs a start tag (top bit) and a segment index (low 7 bits). setCTL unpacks
 * those two values. getSendFrame packs them back into CTL and recomputes the BCC over CTL, LEN and
 * DATA. bbcCheck and parityCheck validate a received frame, and isHasNextFrame tells the caller
 * whether more segments follow.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;

/**
 * 江西定制二次包协议
 */

public class PureJiangXi33Frame {
    /**
     * Used only as the log tag.
     */
    private String TAG = "Double3Frame";
    public static final String ST_NAME = "33";

    private String ST = ST_NAME;
    private int LEN;
    private String DATA;
    private String BCC;
    //########################
    private String CTL;//没有作为构造方法的参数
    //########################

    private int bagStartTag = 1;//默认为1
    private int bagIndex = 0;

    public static String getStName() {
        return ST_NAME;
    }

    public PureJiangXi33Frame() {
    }

    public PureJiangXi33Frame(String DATA) {
        this.DATA = DATA;
        // LEN counts bytes, and each byte is two hex characters, so "0102" gives LEN 2.
        LEN = DATA.length() / 2;
    }

    public String getST() {
        return ST;
    }

    public void setST(String ST) {
        this.ST = ST;
    }

    public String getCTL() {
        return CTL;
    }

    public void setCTL(String CTL) {
        this.CTL = CTL;
        //从ctl解析出start tag(最高位)和index(低7位)
        String firstNibble = CTL.substring(0, 1);//只取第一个半字节
        String firstNibbleBinaryStr = CodeTool.hexNum2BinaryStr(firstNibble);
        // The start tag is the first character of the binary string for CTL's first hex digit.
        int byte_start_tag = Integer.parseInt(firstNibbleBinaryStr.substring(0, 1));
        setBagStartTag(byte_start_tag);

        String only1ByteBinary8Str = CodeTool.oneByteHexNum2BinaryStr8(CTL);
        // This drops the top bit and reads the remaining 7 bits in base 2, so for CTL "83" the
        // string is "10000011" and the index is 3.
        int byte_index = Integer.parseInt(only1ByteBinary8Str.substring(1), 2);
        setBagIndex(byte_index);
    }

    public String getBCC() {
        return BCC;
    }

    public void setBCC(String BCC) {
        this.BCC = BCC;
    }

    public int getLEN() {
        return LEN;
    }

    public void setLEN(int LEN) {
        this.LEN = LEN;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    @Override
    public String toString() {
        return "Double3Frame{" +
                "ST='" + ST + '\'' +
                ", CTL='" + CTL + '\'' +
                ", LEN=" + LEN +
                ", DATA='" + DATA + '\'' +
                ", BCC='" + BCC + '\'' +
                '}';
    }

    /**
     * Rebuilds the bytes CTL, LEN and DATA as hex from the current fields, runs CodeTool.yihuo on
     * them and compares the result with the stored BCC as strings. A case difference in the hex
     * would fail the check.
     */
    public boolean bbcCheck() {
        String result_RSCTLL2DATA = "";
        result_RSCTLL2DATA += this.getCTL();
        result_RSCTLL2DATA += CodeTool.num2HexStr(this.getLEN(), 1);
        result_RSCTLL2DATA += this.getDATA();
        String yihuo1 = CodeTool.yihuo(result_RSCTLL2DATA);
        String yihuo2 = this.getBCC();
        LogUtil.d(TAG, "yihuo1 = " + yihuo1);
        LogUtil.d(TAG, "yihuo2 = " + yihuo2);
        return yihuo1.equals(yihuo2);
    }

    public boolean parityCheck() {
        // Builds the whole outgoing frame, so this call has side effects: it rewrites CTL from the
        // bag parameters. If LEN disagrees with DATA, getSendFrame returns null and length()
        // throws.
        return getSendFrame().length() % 2 == 0;
    }

    public int getBagStartTag() {
        return bagStartTag;
    }

    public void setBagStartTag(int bagStartTag) {
        this.bagStartTag = bagStartTag;
    }

    public int getBagIndex() {
        return bagIndex;
    }

    public void setBagIndex(int bagIndex) {
        this.bagIndex = bagIndex;
    }

    public boolean isHasNextFrame() {
        // "80" and "00" mark a final segment, and any other CTL means more data follows. If CTL is
        // null, this throws.
        if (CTL.equalsIgnoreCase("80")) {
            return false;
        }
        if (CTL.equalsIgnoreCase("00")) {
            return false;
        }
        return true;
    }

    public String getSendFrame() {
        if (getLEN() * 2 != getDATA().length()) {
            LogUtil.e(TAG, "getSendFrame: bytelen != data.lenbytelen = " + getLEN() + " datalen = " + getDATA().length());
            return null;
        }
        // calBBC runs first and overwrites CTL through getCTLFromBagParams. The concatenation
        // below therefore uses the rebuilt CTL, not the one that was set.
        String bcc = calBBC();
        return ST + CTL + CodeTool.num2HexStr(getLEN(), 1) + DATA + bcc;
    }


    private String calBBC() {
        String bbcCalStr = "";
        bbcCalStr += this.getCTLFromBagParams();
        bbcCalStr += CodeTool.num2HexStr(this.getLEN(), 1);
        bbcCalStr += this.getDATA();
        return CodeTool.yihuo(bbcCalStr);
    }

    private String getCTLFromBagParams() {
        // With start tag 1 and index 3, the bits are "1" + "0000011", which is 131, and that
        // yields CTL "83". The result is also stored in the CTL field.
        String rightB7 = CodeTool.num2BinaryStr7(getBagIndex());
        CTL = CodeTool.num2HexStr(Integer.parseInt(getBagStartTag() + rightB7, 2));
        return CTL;
    }
}

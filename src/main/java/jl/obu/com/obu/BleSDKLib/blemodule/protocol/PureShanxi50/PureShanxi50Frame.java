/*
 * Models one 50-protocol frame as hex string fields ST, CTL, LEN, DATA and BCC. For sending, the
 * DATA constructor sets LEN, the bag start tag and index are set, and getSendFrame rebuilds CTL
 * from them, XORs ST, CTL, LEN and DATA into BCC and joins the fields. For received frames, setCTL
 * decodes the start tag and index from CTL and bbcCheck recomputes the XOR to compare with the
 * stored BCC. getSendFrame overwrites CTL, so a hand-set CTL only survives if it agrees with the
 * bag fields.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;

/**
 * 50协议单帧数据
 */
public class PureShanxi50Frame {
    public static final String ST_NAME = "50";
    private static final String TAG = "Pure50Frame";
    private String ST = ST_NAME;//起始域
    private String SN;//序列域
    private String CTL;//控制域
    private String BCC;//校验域 ：起始域到数据域异或
    private int LEN;// 数据域长度（字节）

    public static String getStName() {
        return ST_NAME;
    }

    public String getST() {
        return ST;
    }

    public void setST(String ST) {
        this.ST = ST;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getCTL() {
        return CTL;
    }

    /**
     * For "8002", the first hex digit 8 is binary 1000, giving start tag 1; the 16 bits
     * 1000000000000010 without their top bit give index 2. A null or empty CTL throws.
     */
    public void setCTL(String CTL) {
        this.CTL = CTL;
        //根据CTL解析出包起始标志和包序号
        String hex1 = CTL.substring(0, 1);
        String binary1 = CodeTool.hexNum2BinaryStr(hex1);
        setBagStartTag(Integer.parseInt(binary1.substring(0, 1)));
        String binaryStr = CodeTool.twoByteHexNum2BinaryStr8(CTL);
        setBagIndex(Integer.parseInt(binaryStr.substring(1), 2));
    }

    public String getBCC() {
        return BCC;
    }

    public void setBCC(String BCC) {
        this.BCC = BCC;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public int getLEN() {
        return LEN;
    }

    public void setLEN(int LEN) {
        this.LEN = LEN;
    }

    private String DATA;// 数据域(原始数据内容)

    public PureShanxi50Frame() {
    }

    /**
     * LEN is hex characters divided by 2, so "A1B2C3" gives 3; odd-length DATA is truncated here,
     * and getSendFrame then returns null.
     */
    public PureShanxi50Frame(String DATA) {
        this.DATA = DATA;
        // 以字节为单位
        LEN =DATA.length()/2;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Double3Frame{");
        sb.append("ST='").append(ST).append('\'');
        sb.append(", SN='").append(SN).append('\'');
        sb.append(", CTL='").append(CTL).append('\'');
        sb.append(", LEN=").append(LEN);
        sb.append(", DATA='").append(DATA).append('\'');
        sb.append(", BCC='").append(BCC).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Uses the stored CTL rather than recomputing it, so it checks a frame exactly as it was
     * parsed; LEN is written as one byte.
     */
    public boolean bbcCheck() {//判断校验码
        String result_RSCTLL2DATA = "";
        result_RSCTLL2DATA += ST;
        result_RSCTLL2DATA += getCTL();
        result_RSCTLL2DATA += CodeTool.num2HexStr(getLEN(), 1);
        result_RSCTLL2DATA += getDATA();

        String yihuo1 = CodeTool.yihuo(result_RSCTLL2DATA);
        String yihuo2 = getBCC();
        LogUtil.d(TAG, "yihuo1 = " + yihuo1);
        LogUtil.d(TAG, "yihuo2 = " + yihuo2);
        return yihuo1.equals(yihuo2);
    }

    /**
     * Goes through getSendFrame, so it also rewrites CTL from the bag fields.
     */
    public boolean parityCheck() {//判断帧长度是否为偶数
        return getSendFrame().length() % 2 == 0;
    }

    /**
     * 包起始标志：CTL最高位，首包为1
     * 包序号：CTL低15位
     */
    private int bagStartTag = 1;
    private int bagIndex = 0;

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


    /**
     * 是否还有下一个(包)帧
     * 首包带总包数：8001 为单包，其余首包后面还有包；后续包只带包序号，是否末包由首包的总包数判断，此处为 false
     *
     * @return
     */
    public boolean isHasNextFrame() {
        if (CTL.equalsIgnoreCase("8001")) {
            return false;
        }
        return getBagStartTag() == 1;
    }


    public String getSendFrame() {
        // Returns null when setLEN was given a value that disagrees with DATA's length.
        if (this.getLEN() * 2 != this.getDATA().length()) {
            LogUtil.e(TAG, "getSendFrame: bytelen != data.lenbytelen = " + this.getLEN() + " datalen = " + this.getDATA().length());
            return null;
        }
        // calBBC must run before the concatenation: it rewrites CTL through getCTLFromBagParams,
        // and the returned string then uses that updated CTL.
        String bcc = calBBC();
        return ST + CTL + CodeTool.num2HexStr(this.getLEN(), 1) + DATA + bcc;
    }

    //BCC由ST、CTL、LEN、DATA异或得到
    private String calBBC() {
        String bbcCalStr = "";
        bbcCalStr += ST;
        bbcCalStr += getCTLFromBagParams();
        bbcCalStr += CodeTool.num2HexStr(this.getLEN(), 1);
        bbcCalStr += this.getDATA();
        return CodeTool.yihuo(bbcCalStr);
    }

    //CTL = 包起始标志(1位) + 包序号(15位)，同时更新CTL字段
    private String getCTLFromBagParams() {
        // Start tag 1 and index 2 give "1" plus "000000000000010", which is the value 0x8002.
        String rightB15 = CodeTool.num2BinaryStr15(getBagIndex());
        CTL = CodeTool.num2HexStr(Integer.parseInt(getBagStartTag() + rightB15, 2));
        return CTL;
    }

}

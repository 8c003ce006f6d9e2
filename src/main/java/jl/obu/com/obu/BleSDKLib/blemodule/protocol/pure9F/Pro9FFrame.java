/*
 * Holds one 9F frame as hex-string fields ST, SN, CTL, LEN, DATA and BCC, and is used both to
 * build outgoing frames and to check received ones. For sending, the data constructor takes SN
 * from Double3FrameManager and advances it, and getSendFrame derives CTL from the start tag and
 * packet index, then appends an XOR check code over SN, CTL, LEN and DATA. For receiving, the
 * fields are filled through setters, setCTL splits CTL into start tag and index, and bbcCheck
 * recomputes the XOR over the CTL as received and compares it with BCC.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Double3FrameManager;

/**
 * 帧:
 * CTL:
 * 最高位为分包开始标志，低7位为分包索引
 * <p>
 */
public class Pro9FFrame {

    private String TAG = "Pro9FFrame";

    public static final String ST_NAME = "9F";
    private String ST = ST_NAME;
    private String SN;
    private String CTL;
    private String DATA;
    private int LEN;
    private String BCC;

    public Pro9FFrame() {
    }

    /**
     * @param DATA 仅传数据
     */
    public Pro9FFrame(String DATA) {
        this.DATA = DATA;
        // Each data frame consumes one number from Double3FrameManager's counter, so building a
        // frame changes the SN of the next one.
        this.SN = CodeTool.num2HexStr(Double3FrameManager.getInstance().getSn(), 1);
        Double3FrameManager.getInstance().plusSn();
        // LEN counts bytes at two hex characters each, so data "0A1B2C" gives 3.
        this.LEN = DATA.length() / 2;
    }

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
     * Besides storing CTL, derives the packet fields from it: the top bit of the byte is the start
     * tag and the low seven bits are the index, so "85" gives tag 1 and index 5.
     */
    public void setCTL(String CTL) {
        this.CTL = CTL;

        String hex1 = CTL.substring(0, 1);
        String binary1 = CodeTool.hexNum2BinaryStr(hex1);

        setBagStartTag(Integer.parseInt(binary1.substring(0, 1)));
        String binaryStr = CodeTool.oneByteHexNum2BinaryStr8(CTL);
        setBagIndex(Integer.parseInt(binaryStr.substring(1), 2));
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
        // Shows the fields as they are, so logging a received frame leaves its BCC for bbcCheck.
        return "Pro9FFrame{" +
                "ST='" + ST + '\'' +
                ", SN='" + SN + '\'' +
                ", CTL='" + CTL + '\'' +
                ", LEN=" + LEN +
                ", DATA='" + DATA + '\'' +
                ", BCC='" + BCC + '\'' +
                '}';
    }

    /**
     * BBC校验
     */
    public boolean bbcCheck() {
        // Uses the CTL as received, not one rebuilt from the packet fields, and re-encodes LEN;
        // the result must equal BCC as a string, so both sides must use the same letter case.
        String result_RSCTLL2DATA = "";
        result_RSCTLL2DATA += SN; //sn
        result_RSCTLL2DATA += getCTL();//ctl
        result_RSCTLL2DATA += CodeTool.num2HexStr(getLEN(), 1);
        result_RSCTLL2DATA += getDATA();

        String yihuo1 = CodeTool.yihuo(result_RSCTLL2DATA);
        String yihuo2 = getBCC();

        LogUtil.d(TAG, "yihuo1 = " + yihuo1);
        LogUtil.d(TAG, "yihuo2 = " + yihuo2);

        return yihuo1.equals(yihuo2);
    }

    /**
     * 奇偶校验
     */
    public boolean parityCheck() {
        return getSendFrame().length() % 2 == 0;
    }

    //#ctl相关============================================================================================================
    //分包开始标志及分包索引值
    private int bagStartTag = 1;
    /**
     * The defaults of tag 1 and index 0 encode to CTL 80, a single frame that is both first and
     * last.
     */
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
     * 依据CTL判断是否有下一帧
     * 末尾包表示为0x80 或0x00
     *
     */
    public boolean isHasNextFrame() {
        // Only the index decides the result: 80 and 00 both have index 0, the last packet, so any
        // other value means more frames follow.
        if (CTL.equalsIgnoreCase("80")) {
            return false;
        } else if (CTL.equalsIgnoreCase("00")) {
            return false;
        }

        return true;
    }


    public String getSendFrame() {
        // Returns null instead of a frame when LEN and DATA disagree, as after a setDATA without a
        // matching setLEN.
        if (getLEN() * 2 != getDATA().length()) {
            LogUtil.e(TAG, "getSendFrame: bytelen != data.len" + "bytelen = " + getLEN() + " datalen = " + getDATA().length());
            return null;
        }

        // calBBC must run before the concatenation, because through getCTLFromBagParams it
        // overwrites CTL from the packet fields, which the frame then uses.
        String bcc = calBBC();
        return ST + SN + CTL + CodeTool.num2HexStr(getLEN(), 1) + DATA + bcc;
    }

    /**
     * 计算异或校验码
     *
     * @return 异或校验码
     */
    private String calBBC() {
        String bbcCalStr = "";
        bbcCalStr += SN; //sn
        bbcCalStr += getCTLFromBagParams();//ctl
        bbcCalStr += CodeTool.num2HexStr(getLEN(), 1);
        bbcCalStr += getDATA();

        return CodeTool.yihuo(bbcCalStr);
    }

    /**
     * 从分包的相关变量中获取ctl
     * <p/>
     *
     * @return ctl值
     */
    private String getCTLFromBagParams() {
        String rightB7 = CodeTool.num2BinaryStr7(getBagIndex());
        // The start tag digit followed by the seven-bit index is read as binary: tag 1 and index 2
        // give 10000010, which is 130, hex 82.
        CTL = CodeTool.num2HexStr(Integer.parseInt(getBagStartTag() + rightB7, 2));
        return CTL;
    }

    //#ctl相关imp完============================================================================================================

}

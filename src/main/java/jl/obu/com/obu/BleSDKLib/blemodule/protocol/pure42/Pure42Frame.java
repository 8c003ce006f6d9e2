/*
 * Builds and parses one Pure42 frame held as hex strings: ST (which is 42), one CTL byte, one LEN
 * byte, LEN bytes of DATA, and one BCC byte computed by CodeTool.yihuo over CTL, LEN and DATA. CTL
 * packs a start bit (bagStartTag) and a seven-bit index (bagIndex). setCTL splits a received CTL
 * into these two fields, and getSendFrame joins them back into CTL before encoding. Received
 * frames come from Pure42FrameFactory and are checked with parityCheck and bbcCheck. Outgoing
 * frames use the DATA constructor, which takes its SN from Pure42FrameManager.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;

public class Pure42Frame {
    private static final String TAG ="Pure50Frame";
    public static final String ST_NAME ="42";
    private String ST = ST_NAME;
    private String SN;
    private String CTL;
    private String BCC;
    private String DATA;
    private int LEN ;
    /**
     * CTL 需要解析拆分开
     * 如CTL位 = 01h , 拆分为：
     * 0 ： 多包传输 起始标记
     * 0000001： 多包传输 帧序号
     */
    private int bagStartTag = 1;
    /**
     * Seven-bit frame index; together with bagStartTag it is what getSendFrame encodes as CTL. The
     * defaults, tag 1 and index 0, give 1 0000000 = 128 = 80h, which isHasNextFrame reads as a
     * last frame.
     */
    private int bagIndex = 0;

    public Pure42Frame() {
    }

    public Pure42Frame(String DATA) {
        this.DATA = DATA;
        // Reads the shared count as a one-byte hex SN and then advances it, so each frame built
        // this way takes the next value.
        SN = CodeTool.num2HexStr(Pure42FrameManager.getInstance().getSn(),1);
        Pure42FrameManager.getInstance().plusSn();
        // LEN counts bytes, two hex characters each; for example DATA 0a0b0c gives 3.
        LEN = this.DATA.length()/2;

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
     * CTL 位解析
     * CTL 需要解析拆分开
     * 如CTL位 = 01h , 拆分为：
     * 0 ： 多包传输 起始标记
     * 0000001： 多包传输 帧序号
     * @param CTL
     */
    public void setCTL(String CTL) {
        this.CTL = CTL;

        // The start bit is the first binary digit of the first hex character; for CTL 81, the 8
        // gives 1.
        String  hex1 = CTL.substring(0, 1);
        String hexNum2BinaryStr = CodeTool.hexNum2BinaryStr(hex1);
        setBagStartTag(Integer.parseInt(hexNum2BinaryStr.substring(0,1)));

        // The index is the low seven bits: 81 becomes 10000001, and 0000001 parses to 1.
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
        return "Double3Frame{" +
                "ST='" + ST + '\'' +
                ", SN='" + SN + '\'' +
                ", CTL='" + CTL + '\'' +
                ", LEN=" + LEN +
                ", DATA='" + DATA + '\'' +
                ", BCC='" + BCC + '\'' +
                '}';
    }
    /* *****************************************业务扩展******************************************* */


    /**
     * BCC校验
     * @return boolean
     */
    public boolean bbcCheck(){
        String result_RSCTLL2DATA = "";

        // Uses CTL as currently held, LEN re-encoded as one hex byte, and DATA, in the same order
        // that calBBC uses.
        result_RSCTLL2DATA = result_RSCTLL2DATA + getCTL();
        result_RSCTLL2DATA = result_RSCTLL2DATA + CodeTool.num2HexStr(getLEN(), 1);
        result_RSCTLL2DATA = result_RSCTLL2DATA + getDATA();

        String yihuo1 = CodeTool.yihuo(result_RSCTLL2DATA);
        String yihuo2 = getBCC();
        LogUtil.d(TAG,"yihuo1 = " +yihuo1);
        LogUtil.d(TAG,"yihuo2 = " + yihuo2);
        // The dispatcher lowercases what it receives, while yihuo gives upper case.
        return yihuo1.equalsIgnoreCase(yihuo2);
    }

    /**
     * 奇偶校验
     * @return
     */
    public boolean parityCheck() {
        // Encodes the frame, so calling it also overwrites CTL from the bag fields. LEN must match
        // DATA, because a mismatch makes getSendFrame return null.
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

    /**
     * 是否有后续数据帧
     *
     * @return
     */
    public boolean isHasNextFrame() {
        // Only 80 (start bit with index 0) and 00 end a packet; any other CTL, for example 81 or
        // 01, means more frames follow. CTL must be set first.
        if(CTL.equalsIgnoreCase("80")) {
            return false;
        }
        if(CTL.equalsIgnoreCase("00")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 将数据帧编码为字符串（用于发送）
     */
    public String getSendFrame() {
        // 校验LEN域是否正确
        if (getLEN() * 2 != getDATA().length()) {
            LogUtil.e(TAG, "getSendFrame: bytelen != data.len" + "bytelen = " + getLEN() + " datalen = " + getDATA().length());
            // Callers get null rather than a frame whose LEN disagrees with DATA.
            return null;
        }

        // 获取BCC
        String bcc = calBBC();

        // 进行协议拼接
        // CTL here is the value that calBBC has just rebuilt from the bag fields, because calBBC
        // runs first.
        return ST + CTL + CodeTool.num2HexStr(getLEN(), 1) +
                DATA + bcc;
    }

    /**
     * 计算校验字
     */
    private String calBBC() {
        String bbcCalStr = "";
        // Rebuilds CTL first, so the checksum covers the same CTL that getSendFrame then writes
        // into the frame.
        bbcCalStr = bbcCalStr + getCTLFromBagParams();
        bbcCalStr = bbcCalStr + CodeTool.num2HexStr(getLEN(), 1);
        bbcCalStr = bbcCalStr + getDATA();
        return CodeTool.yihuo(bbcCalStr);
    }

    /**
     *  拼装多包相关参数
     * @return
     */
    private String getCTLFromBagParams() {
        String rightB7 = CodeTool.num2BinaryStr7(getBagIndex());
        // The start bit followed by seven index bits, read as binary: tag 1 and index 2 give
        // 10000010 = 130 = 82h. The result is also stored into CTL.
        CTL = CodeTool.num2HexStr(Integer.parseInt(getBagStartTag() + rightB7, 2)) ;

        return CTL;
    }
}

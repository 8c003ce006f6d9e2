/*
 * Holds one 50 frame as hex strings in the order ST, CTL, LEN, DATA, BCC, and converts it in both
 * directions. Parsing fills the fields through the setters, where setCTL splits CTL into the start
 * tag and bag index; bbcCheck then checks the received BCC. Sending works the other way:
 * getSendFrame rebuilds CTL from the start tag and bag index, computes BCC with CodeTool.yihuo and
 * joins the fields. LEN is two bytes for ProChongQing50 and one byte otherwise, read afresh from
 * the configured protocol type on every call.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

public class Pure50Frame {
    private static final String TAG = "Pure50Frame";

    public static final String ST_NAME = "50";

    private String ST = ST_NAME;
    private String SN;
    private String CTL;


    private int LEN;
    private String DATA;

    private String BCC;


    private int bagStartTag = 0b1;// 包取值：0b1 分包第一包  0b0 分包后续包
    private int bagIndex = 0;// 包号 从0开始


    public Pure50Frame() {
    }


    public Pure50Frame(String DATA) {
        this.DATA = DATA;
        // LEN counts bytes at two hex characters each, and odd-length DATA rounds down. For
        // example, ABC gives LEN 1, which getSendFrame later rejects because 1*2 is not 3.
        this.LEN = DATA.length()/2;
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

    public void setCTL(String CTL) {
        this.CTL = CTL;

        // Splits CTL the opposite way to getCTLFromBagParams. The first binary digit gives the
        // start tag, and the binary digits after it, read in base 2, give the bag index.
        String hex1 = CTL.substring(0, 1);
        String binary1 = CodeTool.hexNum2BinaryStr(hex1);
        setBagStartTag(Integer.parseInt(binary1.substring(0,1)));
        String binaryStr = CodeTool.twoByteHexNum2BinaryStr8(CTL);
        setBagIndex(Integer.parseInt(binaryStr.substring(1),2));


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
                ", SN='" + SN + '\'' +
                ", CTL='" + CTL + '\'' +
                ", LEN=" + LEN +
                ", DATA='" + DATA + '\'' +
                ", BCC='" + BCC + '\'' +
                '}';
    }


    /**
     * Checks the received BCC against the received ST, CTL, LEN and DATA. The LEN width here must
     * match the one used when parsing.
     */
    public boolean bbcCheck() {

        String result_RSCTLL2DATA = "";
        result_RSCTLL2DATA += ST;
        result_RSCTLL2DATA += getCTL();

        ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        AndroidConsoleLogPrinter.e(TAG, "protocolType " + protocolType);

        // ChongQing writes LEN in two bytes, so the same LEN of 3 is checked as 0003 there and as
        // 03 for the other types.
        if(ProtocolType.ProChongQing50 == protocolType) {
            result_RSCTLL2DATA += CodeTool.num2HexStr(getLEN(), 2);
        }else{
            result_RSCTLL2DATA += CodeTool.num2HexStr(getLEN(), 1);
        }

        result_RSCTLL2DATA += getDATA();


        String yihuo1 = CodeTool.yihuo(result_RSCTLL2DATA);
        String yihuo2 = getBCC();


        LogUtil.d(TAG, "yihuo1 = " + yihuo1);
        LogUtil.d(TAG, "yihuo2 = " + yihuo2);
        // The Shanxi dispatcher lowercases what it receives, while yihuo gives upper case.
        return yihuo1.equalsIgnoreCase(yihuo2);

    }

    public boolean parityCheck() {
        // Builds the whole frame in order to test it, so like getSendFrame it also rewrites CTL
        // from the bag fields.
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
     * A first frame gives its message's frame count, so 8001 stands alone and any other first
     * frame has more to follow. A later frame gives only its position; whether it is the last
     * follows from the count its first frame gave, which the dispatcher keeps, so here it is false.
     */
    public boolean isHasNextFrame() {
        if (CTL.equalsIgnoreCase("8001")) return false;
        if (getBagStartTag() == 0) return false;
        return true;
    }


    public String getSendFrame() {
        // DATA must be set and LEN must match it; on a mismatch the method returns null instead of
        // a frame.
        if (getLEN()*2 != getDATA().length()) {
            AndroidConsoleLogPrinter.e(TAG, "getSendFrame: bytelen != data.len" + "bytelen = " + getLEN() + " datalen = " + getDATA().length());
            return null;
        }

        // calBBC must run before CTL is joined below, because it rewrites CTL from bagStartTag and
        // bagIndex. Joining first would send the old CTL with a BCC computed over the new one.
        String bcc = calBBC();

        ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        AndroidConsoleLogPrinter.e(TAG, "protocolType "+ protocolType);

        AndroidConsoleLogPrinter.e(TAG, "CTL "+ CTL);
        if(ProtocolType.ProChongQing50 == protocolType) {
            return  ST + CTL + CodeTool.num2HexStr(getLEN(), 2) + DATA + bcc;
        }else {
            return  ST + CTL + CodeTool.num2HexStr(getLEN(), 1) + DATA + bcc;
        }
    }

    private String calBBC() {
        String bbcCalStr = "";
        bbcCalStr += ST;
        bbcCalStr += getCTLFromBagParams();

        ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        AndroidConsoleLogPrinter.e(TAG, "protocolType " + protocolType);
        if(ProtocolType.ProChongQing50 == protocolType) {
            bbcCalStr += CodeTool.num2HexStr(getLEN(), 2);
        }else {
            bbcCalStr += CodeTool.num2HexStr(getLEN(), 1);
        }

        bbcCalStr += getDATA();

        // The BCC covers exactly the characters that the frame sends before it.
        return CodeTool.yihuo(bbcCalStr);
    }



    private String getCTLFromBagParams() {

        ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        AndroidConsoleLogPrinter.e(TAG, "protocolType "+ protocolType);

        // The 16 bits are the start tag followed by the index written in 15 binary digits. For
        // example, tag 1 and index 1 give 1000000000000001, that is 0x8001. Proshanxi50 formats
        // this with the one-argument num2HexStr; the other types use a width of 2 bytes.
        String rightB15 = CodeTool.num2BinaryStr15(bagIndex);
        AndroidConsoleLogPrinter.e(TAG, "rightB15 "+ rightB15);

        if(ProtocolType.Proshanxi50 == protocolType) {
            CTL = CodeTool.num2HexStr(Integer.parseInt(bagStartTag + rightB15, 2));
        }else {
            CTL = CodeTool.num2HexStr(Integer.parseInt(bagStartTag + rightB15, 2), 2);
        }

        // Also stores the result in CTL, so getCTL returns the rebuilt value afterwards.
        return CTL;
    }





}

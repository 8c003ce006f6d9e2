/*
 * Models one 33-protocol frame, both for building outgoing frames and for checking received ones.
 * For sending, the DATA-only constructor draws the next serial from the shared
 * Double3FrameManager, and getSendFrame assembles the frame with a checksum chosen by the active
 * protocol type. For receiving, Pure33FrameFactory fills the fields through setters. setCTL splits
 * CTL into the start flag and the remaining-frame count, which isHasNextFrame then reads, and
 * bbcCheck or crc8Check compares the received checksum.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

/**
 * 33协议帧: ST(33) + SN + CTL + LEN + DATA + BCC
 * CTL: 最高位为分包开始标志，低7位为其后还有的帧数（单帧80；三帧82、01、00）
 * BCC: SN至DATA的异或值；上海33协议在此位置放SN至DATA的CRC8（多项式0x07，初值0x00）
 */
public class Double3Frame {

    /**
     * getSendFrame always begins with ST, which stays "33" unless setST changes it.
     */
    public static final String ST_NAME = "33";
    private String ST = ST_NAME;
    private String SN;
    private String CTL;
    private int LEN;
    private String DATA;
    private String BCC;

    //分包开始标志及分包索引值
    private int bagStartTag = 1;
    /**
     * The default start flag 1 with index 0 makes getSendFrame emit CTL 80, which marks a single
     * frame.
     */
    private int bagIndex = 0;

    public Double3Frame() {
    }

    /**
     * @param DATA 仅传数据
     */
    public Double3Frame(String DATA) {
        this.DATA = DATA;
        // The serial is read and then advanced, so consecutive frames built this way get
        // consecutive serials, such as 00, 01, and so on up to 08.
        this.SN = CodeTool.num2HexStr(Double3FrameManager.getInstance().getSn(), 1);
        Double3FrameManager.getInstance().plusSn();
        // LEN counts bytes, so a DATA of "A1B2C3" gives LEN 3.
        this.LEN = DATA.length() / 2;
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

    public void setCTL(String CTL) {
        this.CTL = CTL;
        // Splitting the byte: 82 gives start flag 1 and index 2; 01 gives start flag 0 and index
        // 1.
        int ctl = CodeTool.hexStr2Num(CTL);
        setBagStartTag(ctl >> 7);
        setBagIndex(ctl & 0x7F);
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

    public void setBCC(String BCC) {
        this.BCC = BCC;
    }

    public void setBagStartTag(int bagStartTag) {
        this.bagStartTag = bagStartTag;
    }

    public void setBagIndex(int bagIndex) {
        this.bagIndex = bagIndex;
    }

    /**
     * 末帧的CTL为80或00
     */
    public boolean isHasNextFrame() {
        return bagIndex != 0;
    }

    /**
     * BCC校验（收到的CTL与BCC）
     */
    public boolean bbcCheck() {
        // Uses the CTL as received, whereas getSendFrame rebuilds CTL from the start flag and
        // index.
        return CodeTool.yihuo(SN + CTL + CodeTool.num2HexStr(LEN, 1) + DATA).equalsIgnoreCase(BCC);
    }

    /**
     * CRC8校验（上海33协议）
     */
    public boolean crc8Check() {
        return crc8(SN + CTL + CodeTool.num2HexStr(LEN, 1) + DATA).equalsIgnoreCase(BCC);
    }

    /**
     * 奇偶校验
     */
    public boolean parityCheck() {
        // Builds the full frame to measure it. Its length is even when every part holds whole
        // bytes.
        return getSendFrame().length() % 2 == 0;
    }

    /**
     * 按分包参数拼装发送帧；LEN与DATA长度不符时返回null
     */
    public String getSendFrame() {
        // For example, LEN 3 with a 4-character DATA returns null and emits no frame.
        if (LEN * 2 != DATA.length()) {
            return null;
        }
        // Overwrites any CTL set earlier, so changing the split must go through setBagStartTag and
        // setBagIndex.
        CTL = CodeTool.num2HexStr((bagStartTag << 7) | bagIndex, 1);
        String checked = SN + CTL + CodeTool.num2HexStr(LEN, 1) + DATA;
        ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        // The active protocol is read at every call. ProShangHai33 gets CRC8 over SN through DATA;
        // every other type gets the XOR value.
        String check = ProtocolType.ProShangHai33 == protocolType ? crc8(checked) : CodeTool.yihuo(checked);
        return ST + checked + check;
    }

    //CRC-8：多项式0x07，初值0x00，不反转
    private static String crc8(String hex) {
        // Worked example: input "01" starts with crc 0x01. Seven shifts reach 0x80, and the eighth
        // shifts out the top bit and XORs 0x07, giving "07".
        int crc = 0;
        for (byte b : CodeTool.hexStr2ByteArr(hex)) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                // The mask keeps crc to 8 bits after the left shift.
                crc = ((crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1) & 0xFF;
            }
        }
        return CodeTool.num2HexStr(crc, 1);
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
}

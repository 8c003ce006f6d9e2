package jl.obu.com.obu.BaseBleBusinessModule.service.command;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;

/**
 * Codes the APDU lists the channel commands carry and reads the replies.
 * <p>
 * A command's APDU list is one TLV per APDU: T the APDU's number from 01, L its byte length (one
 * byte), V the APDU. The reply lists the responses (data + SW) the same way, in the order sent.
 * Before the list goes the data type and its two-byte big-endian length, or, for the 50 family,
 * the master tag 80 and the length. A reply starts with a status byte, 00 on success, followed
 * by the same header and list.
 */
public class Pro33Analysis {
    private static Pro33Analysis instance;

    //主标签
    private static final String MASTER_TAG = "80";

    //应答中TLV数据之前的字符数：状态1字节、数据类型（或主标签）1字节、长度2字节
    private static final int TLV_START = 8;

    public static Pro33Analysis getInstance() {
        if (instance == null) {
            synchronized (Pro33Analysis.class) {
                if (instance == null) {
                    instance = new Pro33Analysis();
                }
            }
        }
        return instance;
    }

    private Pro33Analysis() {
    }

    //复位应答：状态字节00为成功
    public ServiceStatus IccResetAnalysis(String content) {
        return new ServiceStatus(content != null && content.startsWith("00") ? 0 : -1, content);
    }

    //通道应答：成功时serviceInfo为TLV数据
    public ServiceStatus TransAnalysis(String content) {
        return TransAnalysis(content, TLV_START);
    }

    /**
     * A reply whose status byte is 00 gives code 0 and, as serviceInfo, what follows the first
     * dataStart characters; any other reply gives -1 and itself.
     */
    public ServiceStatus TransAnalysis(String content, int dataStart) {
        if (content != null && content.startsWith("00") && content.length() >= dataStart) {
            return new ServiceStatus(0, content.substring(dataStart));
        }
        return new ServiceStatus(-1, content);
    }

    //解析TLV：每条应答为 数据+SW
    public ArrayList<String> analysisCommandDataTLV(String tlvData) {
        ArrayList<String> list = new ArrayList<>();
        int index = 0;
        while (index + 4 <= tlvData.length()) {
            int len = CodeTool.hexStr2Num(tlvData.substring(index + 2, index + 4));
            list.add(tlvData.substring(index + 4, index + 4 + len * 2).toUpperCase());
            index += 4 + len * 2;
        }
        return list;
    }

    //组TLV：每条指令一个TLV
    public String getSendCommandDataTLV(ArrayList<String> apdus) {
        StringBuilder tlv = new StringBuilder();
        for (int i = 0; i < apdus.size(); i++) {
            String apdu = apdus.get(i).toUpperCase();
            tlv.append(CodeTool.num2HexStr(i + 1, 1)).append(CodeTool.num2HexStr(apdu.length() / 2, 1)).append(apdu);
        }
        return tlv.toString();
    }

    /**
     * The data's byte length as two big-endian bytes; with the master tag (50 family) the tag
     * goes first.
     */
    public String getTlvLenBigend(boolean withMasterTag, String data) {
        return (withMasterTag ? MASTER_TAG : "") + CodeTool.num2HexStr(data.length() / 2, 2);
    }

    //数据类型：01为TLV编码的指令列表，00为单条明文
    public String getDataType(boolean isTlv) {
        return isTlv ? "01" : "00";
    }
}

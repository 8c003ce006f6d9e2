package jl.obu.com.obu.BaseBleBusinessModule.service.command;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.time_cos.CosMaker;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;

/**
 * Builds the card and ESAM APDUs (ISO 7816 / PBOC e-purse) the card and OBU handlers send, as
 * upper-case hex.
 */
public class CosTool {
    private static CosTool instance;

    public static CosTool getInstance() {
        if (instance == null) {
            synchronized (CosTool.class) {
                if (instance == null) {
                    instance = new CosTool();
                }
            }
        }
        return instance;
    }

    private CosTool() {
    }

    //调用者的指令作为一条待发送的指令
    public ArrayList<String> getListCos(String cos) {
        ArrayList<String> list = new ArrayList<>();
        list.add(cos.toUpperCase());
        return list;
    }

    //选择1001目录
    public String getSelsect1001() {
        return CosMaker.selectFile("1001");
    }

    //选择3F00主目录
    public String getSelsect3F00() {
        return CosMaker.selectFile("3F00");
    }

    //选择ESAM的DF01目录
    public String getSelsectDF01() {
        return "00A4000002DF01";
    }

    /**
     * READ BINARY of 0015 by its short identifier: the whole 43-byte file, or the given length in
     * hex.
     */
    public String getRead0015(boolean readAll, String lenHex) {
        return CosMaker.readBinaryFile("0015", 0, readAll ? 43 : CodeTool.hexStr2Num(lenHex));
    }

    //读0016持卡人基本数据文件，55字节
    public String getRead0016() {
        return CosMaker.readBinaryFile("0016", 0, 55);
    }

    //读电子钱包余额
    public String getReadBalance() {
        return "805C000204";
    }

    //读0019复合消费记录，每条43字节
    public String getRead0019(int recordNum) {
        return CosMaker.readRecordFile("0019", recordNum, 43);
    }

    //读0018交易记录，每条23字节
    public String getRead0018(int recordNum) {
        return CosMaker.readRecordFile("0018", recordNum, 23);
    }

    //校验PIN
    public String getPinCode(String pin) {
        return "00200000" + CodeTool.num2HexStr(pin.length() / 2) + pin.toUpperCase();
    }

    //圈存初始化 INITIALIZE FOR LOAD
    public String getCreditInit(String procType, String keyIndex, String amountHex, String terminalNo) {
        return CosMaker.initLoad(procType, keyIndex, CodeTool.hexStr2Num(amountHex), terminalNo).toUpperCase();
    }

    //消费初始化 INITIALIZE FOR PURCHASE
    public String getConsumeInit(String procType, String keyIndex, String amountHex, String terminalNo) {
        return ("805001" + procType + "0B" + keyIndex + amountHex + terminalNo).toUpperCase();
    }

    /**
     * CREDIT FOR LOAD; the data is what the host gives after MAC1: transaction date, time and
     * MAC2.
     */
    public String getCreditForLoad(String data) {
        return ("80520000" + CodeTool.num2HexStr(data.length() / 2) + data).toUpperCase();
    }

    /**
     * DEBIT FOR PURCHASE; the data is terminal serial, transaction date, time and MAC1.
     */
    public String getConsumeForLoad(String data) {
        return ("80540100" + CodeTool.num2HexStr(data.length() / 2) + data).toUpperCase();
    }

    //取交易认证码（圈存交易）
    public String getcardTac(String iccTradeSerialNum) {
        return ("805A000202" + iccTradeSerialNum).toUpperCase();
    }

    //取随机数 GET CHALLENGE
    public String getReadRandom(int randomLen) {
        return "00840000" + CodeTool.num2HexStr(randomLen);
    }

    //读ESAM系统信息文件（短标识01）
    public String getReadSystemInfo(int len) {
        return "00B08100" + CodeTool.num2HexStr(len);
    }

    /**
     * ESAM read of the vehicle file of DF01, protected with the caller's random under the given
     * key version; len is the number of bytes to read.
     */
    public String getReadCarInfo(String random, int len, String keyVersion) {
        String data = random + keyVersion;
        return ("00B40000" + CodeTool.num2HexStr(data.length() / 2) + data + CodeTool.num2HexStr(len)).toUpperCase();
    }
}

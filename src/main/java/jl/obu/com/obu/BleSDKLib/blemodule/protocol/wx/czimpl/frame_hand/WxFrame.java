/*
 * Holds one WeChat service frame: the 8-byte header described below plus a hex body. A frame is
 * built either from a command id and a body, or by parsing a received hex string. The outgoing
 * string is rebuilt from the fields on each call and uppercased, and check() compares its length
 * with the declared length.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.frame_hand;

import android.util.Log;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.BaseFrame;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.WxProtocolSender;

public class WxFrame extends BaseFrame {
    /**
     * 日志标签
     */
    private static final String TAG ="WxFrame";

    /**
     * 微信服务报文
     * 1、'magic' 1 byte 魔数 0xfe
     * 2、'ver'  1 byte 版本号，1字节无符号整型
     * 3、'length' 2 bytes 字节流长度，2字节无符号整型
     * 4、'proto_id' 2 bytes 命令字，2字节无符号整型
     * 5、'seq'	2bytes 请求流水号,同一个命令字下不重复，2字节无符号整型
     * 6、字节流主体
     */

    /**
     * describe private String 所有的协议属性都需要对应一个成员变量
     */
    private String bMagicNumber = "fe";

    private String bVer = "01";

    private int nLength = 0;

    private int nCmdId = 0;

    private int nSeq = 0;

    private String body = "";

    /**
     * 创建数据
     *
     * @param body
     * @param nCmdId
     */
    public WxFrame(int nCmdId, String body) {
        this.nCmdId = nCmdId;
        this.body = body;
        // Takes the sender's current sequence number at the moment the frame is created.
        this.nSeq = WxProtocolSender.nSeq;
        // The length counts the 8 header bytes plus the body's bytes, at two hex characters per
        // byte. For example, a 2-byte body such as 0A0B gives a length of 10.
        setnLength(8 + body.length() / 2);
    }

    /**
     * 拿到rawData转这个对象
     *
     * @param rawData
     */
    public WxFrame(String rawData) {
        // Hex offsets are 4–8 for length, 8–12 for command and 12–16 for seq, and the rest is the
        // body. Magic and version are not read from the data and keep their defaults.
        rawData = rawData.replaceAll(" ", "");
        setnLength(CodeTool.hexStr2Num(rawData.substring(4, 8)));
        setnCmdId(CodeTool.hexStr2Num(rawData.substring(8, 12)));
        setnSeq(CodeTool.hexStr2Num(rawData.substring(12, 16)));
        setBody(rawData.substring(16));
    }

    /**
     * 拿到最终输出信息
     *
     * @return
     */
    @Override
    public String getFrameTotalString() {
        String wxServiceFrameTotalString = bMagicNumber
                + bVer
                + CodeTool.num2HexStr(nLength, 2)
                + CodeTool.num2HexStr(nCmdId, 2)
                + CodeTool.num2HexStr(nSeq, 2)
                + body;
        Log.d(TAG,"wxServiceFrameTotalString: "+wxServiceFrameTotalString);
        // Uppercasing the "fe" magic and "01" version makes the frame start with FE01, which
        // matches the prefix check in WxProtocolSender.send.
        return wxServiceFrameTotalString.toUpperCase();
    }


    @Override
    public boolean check() {
        //报文声明的字节长度与实际十六进制串长度比较
        int dataLen = nLength * 2;
        // With nLength 10, the rebuilt frame must be 20 hex characters long. Each call also logs
        // the rebuilt string.
        int realLen = getFrameTotalString().length();
        if (dataLen != realLen) {
            return false;
        }
        return true;
    }

    public String getbMagicNumber() {
        return bMagicNumber;
    }

    public void setbMagicNumber(String bMagicNumber) {
        this.bMagicNumber = bMagicNumber;
    }

    public String getbVer() {
        return bVer;
    }

    public void setbVer(String bVer) {
        this.bVer = bVer;
    }

    public int getnLength() {
        return nLength;
    }

    public void setnLength(int nLength) {
        this.nLength = nLength;
    }

    public int getnCmdId() {
        return nCmdId;
    }

    public void setnCmdId(int nCmdId) {
        this.nCmdId = nCmdId;
    }

    public int getnSeq() {
        return nSeq;
    }

    public void setnSeq(int nSeq) {
        this.nSeq = nSeq;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

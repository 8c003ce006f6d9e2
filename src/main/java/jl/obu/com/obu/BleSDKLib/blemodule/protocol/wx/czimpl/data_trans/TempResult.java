package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans;

import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;

/**
 * 微信协议层返回值缓存
 */
public class  TempResult {
    private static final String TAG = "TempResult";

    /**
     * Counted in bytes while tempResult holds hex text, so a complete frame has
     * tempResult.length() == 2 * nLength.
     */
    private int nLength = 0; // 一次协议层完整数据包的长度,包括分包数据交互（GATT不超过20的数据交互）的数据
    private String tempResult = ""; // 一次协议层完整数据包包括分包数据交互的数据
    private int bagIndex = 0;//分包序号
    private String protocolName = "";

    public TempResult(){
        this.protocolName = "";
    }


    /**
     * 当一次完整数据包接收结束后清理内存，开始接收另外一个包
     */
    public void reset(){
        // Called when a new fe01 header arrives, so any chunks of an unfinished frame are dropped.
        bagIndex = 0;
        nLength =0;
        tempResult = "";
    }

    /**
     * 打印当前解析操作
     * @param smallBagData  当前分包的内容
     */
    public void print( String smallBagData){
        // True while more chunks are still expected. For a continuation chunk this runs before the
        // chunk is appended, so it compares against the length buffered so far.
        if(this.nLength> this.tempResult.length()/2){
            LogUtil.d(protocolName+"协议层返回数据,分包计数"+bagIndex+" , 数据："+ smallBagData);
        }else{
            LogUtil.d(protocolName+"协议层返回数据,无分包，整包数据："+ smallBagData);
        }
    }

    /**
     * True while a frame has begun and not all of it has arrived: LEN gives nLength DATA bytes,
     * and overheadBytes are the frame's other bytes (start byte, CTL, LEN and BCC).
     */
    public boolean isAwaiting(int overheadBytes) {
        return !tempResult.isEmpty() && tempResult.length() / 2 < nLength + overheadBytes;
    }

    public int getnLength() {
        return nLength;
    }

    public void setnLength(int nLength) {
        this.nLength = nLength;
    }

    public String getTempResult() {
        return tempResult;
    }

    public void setTempResult(String tempResult) {
        this.tempResult = tempResult;
    }

    public int getBagIndex() {
        return bagIndex;
    }

    public void setBagIndex(int bagIndex) {
        this.bagIndex = bagIndex;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }
}

/*
 * Holds one parsed WeChat-protocol frame: the raw source string, the outcome from
 * Constants.PARSE_RESULT and the decoded WxModel, each filled through its setter. The source can
 * be set but has no getter here.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.common;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.WxModel;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.lib_google_protobuf.model.message.base.BaseMessage;

/**
 * 微信协议帧的解析结果
 */
public class ParseResult {
    //原始数据
    private String src;
    private Constants.PARSE_RESULT parseResult;
    /**
     * Stays null until setWxModel is called.
     */
    private WxModel<BaseMessage> wxModel;

    public void setSrc(String src) {
        this.src = src;
    }

    public Constants.PARSE_RESULT getParseResult() {
        return parseResult;
    }

    public void setParseResult(Constants.PARSE_RESULT parseResult) {
        this.parseResult = parseResult;
    }

    public WxModel<BaseMessage> getWxModel() {
        return wxModel;
    }

    public void setWxModel(WxModel<BaseMessage> wxModel) {
        this.wxModel = wxModel;
    }
}

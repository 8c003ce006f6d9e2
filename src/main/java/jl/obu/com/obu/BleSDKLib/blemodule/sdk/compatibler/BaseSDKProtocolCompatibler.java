package jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.service.StandardWxHandler;

/**
 * 协议兼容器：回答当前配置的协议类型，以及某一通道在该协议下是否开放
 */
public abstract class BaseSDKProtocolCompatibler {

    private StandardWxHandler wxHandler;

    /**
     * The configured type, as registered with BaseProtocolTool.
     */
    public ProtocolType getProtocolType() {
        return BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE();
    }

    //微信协议处理者
    public synchronized StandardWxHandler getWxHandler() {
        if (wxHandler == null) {
            wxHandler = new StandardWxHandler();
        }
        return wxHandler;
    }

    /**
     * Whether the channel of the given type is open under the configured type: the configured type
     * and PureWx always; Plus42 for the 42 and 50 families (raw BLE); Pure33 for the raw 33
     * families; WxPlus33 for the families carried inside AirSync.
     */
    public boolean isExposed(ProtocolType type) {
        ProtocolType configured = getProtocolType();
        if (type == configured || type == ProtocolType.PureWx) {
            return true;
        }
        switch (type) {
            case Plus42:
                return configured == ProtocolType.ProChongQing50 || configured == ProtocolType.ProGuangDong50
                        || configured == ProtocolType.Proshanxi50;
            case Pure33:
                return configured == ProtocolType.ProShangHai33;
            case WxPlus33:
                return configured == ProtocolType.WxPlusJiangXi33 || configured == ProtocolType.Pro9F
                        || configured == ProtocolType.WxPlus24;
            default:
                return false;
        }
    }
}

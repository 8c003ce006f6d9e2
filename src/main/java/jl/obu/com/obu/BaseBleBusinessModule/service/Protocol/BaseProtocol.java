/*
 * Holds one ProtocolType value per instance; it is WxPlus33 until setPROTOCOL_TYPE replaces it,
 * and toString prints it.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.Protocol;

import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;

/**
 * 基础协议
 */

public class BaseProtocol {

    private static final String TAG = BaseProtocol.class.getSimpleName();

    /**
     * Mutable despite its constant-style name, so each new BaseProtocol starts at WxPlus33.
     */
    private  ProtocolType PROTOCOL_TYPE = ProtocolType.WxPlus33;

    public ProtocolType getPROTOCOL_TYPE() {
        return PROTOCOL_TYPE;
    }

    public void setPROTOCOL_TYPE(ProtocolType PROTOCOL_TYPE) {
        this.PROTOCOL_TYPE = PROTOCOL_TYPE;
    }

    @Override
    public String toString() {
        return "BaseProtocol{" +
                "PROTOCOL_TYPE=" + PROTOCOL_TYPE +
                '}';
    }
}

/*
 * Concrete compatibler that adds nothing to BaseSDKProtocolCompatibler's behaviour.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler;

/**
 * 默认协议兼容器
 */
public class DefaultSDKProtocolCompatibler extends BaseSDKProtocolCompatibler {
    public DefaultSDKProtocolCompatibler() {
    }
}

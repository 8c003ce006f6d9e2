/*
 * Twelve protocol families, compared by identity in the compatibler's isExposed checks.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler;

/**
 * 协议类型
 */
public enum ProtocolType {
    PureWx, WxPlus33, Pure33, WxPlus24, Plus24, Plus42, ProChongQing50, ProGuangDong50, Proshanxi50, ProShangHai33, WxPlusJiangXi33, Pro9F
}

/*
 * Picks the business-function handler for the active protocol. It reads the configured protocol
 * type from BaseProtocolTool, maps it to a ProtocolType through SDKCompatiblerManager, then
 * switches on that value to build a new handler on each call. One branch also writes the shared
 * Constant.PROTOCOL_AREA.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.Pro42.Pro42FunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.Pro50.Pro50FunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.Pro9FHandler.ProWx9FFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.ProShanxi50.ProShanxi50FunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.ProWx33.ProWx33FunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.ProWxJiangXi33.ProWxJiangXi33FunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.pro33.Pro33FunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.proShanghai33.ProShangHai33FunctionHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.areaConstant.Constant;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

/**
 * @Description<工厂设计模式:根据当前的协议类型返回SDK业务的具体实现>
 */

public class JuLiHandlerFactory {

    private static final String TAG = "JuLiHandlerFactory";

    public static AbcFunctionHandler create() {
        // The result stays null for WxPlus24, Plus24 and any ProtocolType that has no case below,
        // because those paths never assign it.
        AbcFunctionHandler BleFunctionHandlerLayer = null;

        // Both singletons must already hold their configuration, since the protocol type is read
        // through them at call time.
        ProtocolType deliverType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler
                (BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        // A switch on a null enum value throws NullPointerException, so getProtocolType must not
        // return null here.
        switch (deliverType) {
            case Pure33:
                BleFunctionHandlerLayer = new Pro33FunctionHandler();// 底版33
                AndroidConsoleLogPrinter.e(TAG, "###############启用33协议###############");
                break;
            case WxPlus33:
                BleFunctionHandlerLayer = new ProWx33FunctionHandler();// 微信33
                AndroidConsoleLogPrinter.e(TAG, "###############启用微信+33协议###############");
                break;
            case WxPlus24:
                AndroidConsoleLogPrinter.e(TAG, "###############启用微信+24协议###############");
                break;
            case Plus24:
                AndroidConsoleLogPrinter.e(TAG, "###############启用纯24协议###############");
                break;
            case Plus42:
                AndroidConsoleLogPrinter.e(TAG, "###############启用纯42协议###############");
                BleFunctionHandlerLayer = new Pro42FunctionHandler(); // 纯42
                break;
            // ProChongQing50 and ProGuangDong50 both get Pro50FunctionHandler, so this factory
            // makes no distinction between the two.
            case ProChongQing50:
                AndroidConsoleLogPrinter.e(TAG, "###############启用纯50协议###############");
                BleFunctionHandlerLayer = new Pro50FunctionHandler();
                break;
            case ProGuangDong50:
                AndroidConsoleLogPrinter.e(TAG, "###############广东50协议###############");
                BleFunctionHandlerLayer = new Pro50FunctionHandler();
                break;
            case ProShangHai33:
                AndroidConsoleLogPrinter.e(TAG, "###############上海33协议###############");
                BleFunctionHandlerLayer = new ProShangHai33FunctionHandler();
                break;
            case WxPlusJiangXi33:
                // This is the only branch that writes the global area constant, and no other
                // branch resets it, so a later create for another protocol leaves the value in
                // place; unlike the other branches, it logs nothing.
                Constant.PROTOCOL_AREA = 1340;
                BleFunctionHandlerLayer = new ProWxJiangXi33FunctionHandler();
                break;
            case Proshanxi50:
                AndroidConsoleLogPrinter.e(TAG, "###############启用山西50协议###############");
                BleFunctionHandlerLayer = new ProShanxi50FunctionHandler();
                break;
            case Pro9F:
                AndroidConsoleLogPrinter.e(TAG, "###############DSRC-9F-协议###############");
                // With no break, control falls into default, which only breaks, so the handler
                // built here is still returned.
                BleFunctionHandlerLayer = new ProWx9FFunctionHandler();
            default:
                break;
        }
        return BleFunctionHandlerLayer;
    }
}

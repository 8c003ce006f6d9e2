/*
 * Returns a new ProHandler as the protocol handler on every call, ignoring the protocol type that
 * the function-handler factory switches on.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service;

import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcProtocolHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.ProHandler;

/**
 * @Description<控制协议处理层的生产工厂>
 */

public class JuLiProtocolCardFactory {

    private static final String TAG = "JuLiProtocolCardFactory";

    public static AbcProtocolHandler create() {
        return new ProHandler();   // 先直接返回ProHandler
    }
}

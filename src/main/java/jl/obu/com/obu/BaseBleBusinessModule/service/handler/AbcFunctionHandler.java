package jl.obu.com.obu.BaseBleBusinessModule.service.handler;

/**
 * 功能业务层：每种协议一种实现，由JuLiHandlerFactory按协议类型创建
 */
public abstract class AbcFunctionHandler implements baseFunctionInterface {
}

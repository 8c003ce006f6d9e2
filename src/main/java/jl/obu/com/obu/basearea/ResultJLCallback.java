/*
 * Single-method listener, so a lambda can take the ServiceStatus result.
 */
package jl.obu.com.obu.basearea;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;

/**
 * 结果返回监听
 */
public interface ResultJLCallback {
    void onResult(ServiceStatus serviceStatus);
}

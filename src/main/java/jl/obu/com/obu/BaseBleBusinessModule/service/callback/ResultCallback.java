/*
 * Delivers the outcome of a business operation as one ServiceStatus.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.callback;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;

/**
 * 业务执行结果回调
 */
public interface ResultCallback {
    void OnResult(ServiceStatus serviceStatus);
}

/*
 * Declares the commands a caller can issue, each reporting through a ResultCallback: resets,
 * transfers, a handshake, a device command, a test and a DSRC transfer, all keyed by commandType
 * and etf.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;

public interface baseFunctionInterface {
    void ICCReset(String commandType, String etf, String driverID, ResultCallback callback);

    void EsamReset(String commandType, String etf, String driverID, ResultCallback callback);

    /**
     * The two transfer methods take a list of payload strings, while the other methods take a
     * single driverID string.
     */
    void IccTrans(String commandType, String etf, ArrayList<String> data, ResultCallback callback);

    void EsamTrans(String commandType, String etf, ArrayList<String> data, ResultCallback callback);

    void ShakeDevice(String commandType, String etf, String driverID, ResultCallback callback);

    void DeviceTrans(String commandType, String etf, String driverID, ResultCallback callback);

    void ShanxiTest(String commandType, String etf, String driverID, ResultCallback callback);

    void DsrcTrans(String commandType, String etf, String driverID, ResultCallback callback);

}

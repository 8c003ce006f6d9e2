/*
 * scanDevice and both connectDevice overloads take a timeout and report through a callback instead
 * of returning a value. A connection can be requested by one device name or by an array of names.
 * stopScan, disconnectDevice and stop are separate calls for ending the work.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.functionInterface;

import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ConnectResultCallBack;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.JLScanDeviceResultCallBack;

/**
 * SDK的蓝牙服务：扫描、连接、断开
 */
public interface ISDKBluetoothService {
    void scanDevice(long outTime, JLScanDeviceResultCallBack scanDeviceResultCallBack);

    void stopScan();

    void connectDevice(long outTime, String deviceName, ConnectResultCallBack connectResultCallBack);

    void connectDevice(long outTime, String[] deviceNames, ConnectResultCallBack connectResultCallBack);

    void disconnectDevice();

    void stop();
}

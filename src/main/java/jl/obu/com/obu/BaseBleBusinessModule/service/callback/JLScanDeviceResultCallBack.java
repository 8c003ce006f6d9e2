package jl.obu.com.obu.BaseBleBusinessModule.service.callback;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * 扫描结果回调
 */
public interface JLScanDeviceResultCallBack {
    //扫描结束时的设备列表
    void onScanResult(ArrayList<BluetoothDevice> list);

    //每一次广播
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    //本机蓝牙是否可用
    void onIsEnable(boolean enable);
}

package jl.obu.com.obu.area.biyadi;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * 扫描设备数结果返回
 */
public interface ScanDeviceResultCallBack {

    /**
     * 扫描到的设备返回
     * @param list 已扫描到的设备列表
     */
    void  onScanResult(ArrayList<BluetoothDevice> list);

    /**
     * 本机蓝牙模块状态
     * @param state code = 0 状态正常，code = -1 状态异常
     */
       void  onIsEnable(EnableState state);
}

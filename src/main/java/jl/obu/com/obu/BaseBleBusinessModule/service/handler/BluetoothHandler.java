/*
 * Wraps the OneKeyConnectBleServiceHelper singleton behind the ISDKBluetoothService calls, adding
 * only callback translation. Scanning wraps the caller's JLScanDeviceResultCallBack in a
 * ListScanCallback that filters and de-duplicates the final results. That callback is kept so
 * stopScan can cancel the scan. Each connect method points the shared helper at a target (one
 * name, several names or one device), registers a listener that maps helper events onto the
 * caller's ConnectResultCallBack, and then calls start. The connect variants differ in which
 * helper event they report to the caller as connected. init is where the helper receives its
 * context and protocol compatibler, and where Bluetooth is asked to be turned on.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ConnectResultCallBack;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.JLScanDeviceResultCallBack;
import jl.obu.com.obu.BaseBleBusinessModule.service.functionInterface.ISDKBluetoothService;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleChannelLib.doneblelib.data.ScanResult;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleChannelLib.doneblelib.scan.ListScanCallback;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.DefaultSDKProtocolCompatibler;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.OneKeyConnectBleServiceHelper;

/**
 * Keeps no connection state of its own; apart from the latest scan list and scan callback, all
 * state lives in the helper singleton.
 */
public class BluetoothHandler implements ISDKBluetoothService {

    private static final String TAG = "BluetoothHandler";
    private static BluetoothHandler instance;
    private ArrayList<BluetoothDevice> DeviceList;//当前搜索到的设备列表
    private ListScanCallback listScanCallback;//列表形式扫描回调

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static BluetoothHandler getInstance() {
        if (instance == null) {
            synchronized (BluetoothHandler.class) {
                if (instance == null) {
                    instance = new BluetoothHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Java picks this overload over the Context one when the argument's static type is Activity.
     * Both overloads take the same two steps: set up the helper, then request Bluetooth on.
     */
    public void init(Activity context, DefaultSDKProtocolCompatibler compatibler) {
        OneKeyConnectBleServiceHelper.getInstance().init(context, compatibler);
        OneKeyConnectBleServiceHelper.getInstance().openBlue();
    }

    public void init(Context context, DefaultSDKProtocolCompatibler compatibler) {
        OneKeyConnectBleServiceHelper.getInstance().init(context, compatibler);
        OneKeyConnectBleServiceHelper.getInstance().openBlue();
    }

    public boolean isEnable() {

        return OneKeyConnectBleServiceHelper.getInstance().isBlueEnable();
    }

    /**
     * Unlike openBlue, this passes the helper's boolean result back to the caller.
     */
    public boolean openBlue2() {

        return OneKeyConnectBleServiceHelper.getInstance().openBlue2();

    }

    public void openBlue() {
        OneKeyConnectBleServiceHelper.getInstance().openBlue();
    }

    @Override
    public void scanDevice(long outTime, final JLScanDeviceResultCallBack scanDeviceResultCallBack) {
        // This local shadows the field of the same name; it is copied into the field below so
        // stopScan can reach it. outTime is passed to the ListScanCallback constructor.
        ListScanCallback listScanCallback = new ListScanCallback(outTime) {
            @Override
            public void onScanComplete(ScanResult[] results) {
                // A new list is built on each completion, so a list handed to a caller by an
                // earlier scan is not altered by this one. Example: results [A named "X", A again,
                // B with a null name] yield [A]. B is skipped for its null name, and the repeat of
                // A fails the contains check, which for BluetoothDevice compares addresses.
                DeviceList = new ArrayList<>();
                // Both branches call onScanResult, so an empty result array still reaches the
                // caller, as an empty list.
                if (results.length > 0) {
                    for (int i = 0; i < results.length; i++) {
                        if (results[i].getDevice().getName() != null) {
                            if (!DeviceList.contains(results[i].getDevice())) {
                                AndroidConsoleLogPrinter.d(TAG, "  results[i].getDevice()=" + results[i].getDevice().getName() + "  " + results[i].getDevice().getAddress());
                                DeviceList.add(results[i].getDevice());
                            }
                        }

                    }
                    scanDeviceResultCallBack.onScanResult(DeviceList);
                } else {
                    scanDeviceResultCallBack.onScanResult(DeviceList);
                }
            }

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Each advertisement is forwarded as it arrives, before the final list. The name
                // filter and de-duplication applied at completion are not applied here.
                super.onLeScan(device, rssi, scanRecord);
                scanDeviceResultCallBack.onLeScan(device, rssi, scanRecord);
            }

            @Override
            public void isBleEnable(boolean isOpen) {
                // Forwards the adapter's on/off state to the caller's onIsEnable.
                super.isBleEnable(isOpen);
                scanDeviceResultCallBack.onIsEnable(isOpen);
            }
        };
        // Overwrites any earlier callback, so stopScan stops only the scan from the most recent
        // scanDevice call.
        this.listScanCallback = listScanCallback;
        OneKeyConnectBleServiceHelper.getInstance().scanDevice(listScanCallback);

    }

    /**
     * 停止扫描
     */

    @Override
    public void stopScan() {
        OneKeyConnectBleServiceHelper.getInstance().stopScan(listScanCallback);
    }

    @Override
    public void connectDevice(long outTime, String deviceName, final ConnectResultCallBack connectResultCallBack) {
        // Target name, timeout and listener are all set on the helper before start, so start runs
        // with all three in place.
        OneKeyConnectBleServiceHelper.getInstance().init(deviceName);
        OneKeyConnectBleServiceHelper.getInstance().setTimeOut(outTime);
        OneKeyConnectBleServiceHelper.getInstance().registOnOneKeyConnectBleServiceListener(new OneKeyConnectBleServiceHelper.OnOneKeyConnectBleServiceListener() {
            @Override
            public void onFoundDevice(ScanResult scanResult) {
            }

            @Override
            public void onBleConnected() {

            }

            @Override
            public void onBleDisConnected() {
                connectResultCallBack.onBleDisConnected();
            }

            @Override
            public void onWxShakeHandSuccess() {
                connectResultCallBack.onBleConnected();
            }

            @Override
            public void onException(BleException e) {
                connectResultCallBack.onException(e);
            }
        });
        OneKeyConnectBleServiceHelper.getInstance().start();
    }

    /***
     * 直接连接扫描到的蓝牙设备
     * @param bluetoothDevice
     * @param connectResultCallBack
     */

    public void connectDevice(BluetoothDevice bluetoothDevice, final ConnectResultCallBack connectResultCallBack) {
        // Targets a device the caller already holds, such as one from scanDevice's list, instead
        // of matching by name.
        OneKeyConnectBleServiceHelper.getInstance().init(bluetoothDevice);
        OneKeyConnectBleServiceHelper.getInstance().registOnOneKeyConnectBleServiceListener(new OneKeyConnectBleServiceHelper.OnOneKeyConnectBleServiceListener() {
            @Override
            public void onFoundDevice(ScanResult scanResult) {
            }

            @Override
            public void onBleConnected() {

            }

            @Override
            public void onBleDisConnected() {
                connectResultCallBack.onBleDisConnected();
            }

            @Override
            public void onWxShakeHandSuccess() {
                connectResultCallBack.onBleConnected();
            }

            @Override
            public void onException(BleException e) {
                // Unlike the other connect methods, this one first tears down the link through
                // disconnectDevice and only then reports the exception.
                disconnectDevice();
                connectResultCallBack.onException(e);
            }
        });
        OneKeyConnectBleServiceHelper.getInstance().start();
    }

    public void connectDeviceNOTWX(BluetoothDevice bluetoothDevice, final ConnectResultCallBack connectResultCallBack) {
        OneKeyConnectBleServiceHelper.getInstance().init(bluetoothDevice);
        OneKeyConnectBleServiceHelper.getInstance().registOnOneKeyConnectBleServiceListener(new OneKeyConnectBleServiceHelper.OnOneKeyConnectBleServiceListener() {
            @Override
            public void onFoundDevice(ScanResult scanResult) {
            }

            @Override
            public void onBleConnected() {
                // Reports success as soon as the BLE link is up. onWxShakeHandSuccess below is
                // empty, so no handshake is waited for.
                connectResultCallBack.onBleConnected();
            }

            @Override
            public void onBleDisConnected() {
                connectResultCallBack.onBleDisConnected();
            }

            @Override
            public void onWxShakeHandSuccess() {
            }

            @Override
            public void onException(BleException e) {
                connectResultCallBack.onException(e);
            }
        });
        OneKeyConnectBleServiceHelper.getInstance().start();
    }


    /**
     * 模糊匹配蓝牙名称连接
     *
     * @param deviceNames
     * @param connectResultCallBack
     */
    @Override
    public void connectDevice(long outTime, String[] deviceNames, final ConnectResultCallBack connectResultCallBack) {
        OneKeyConnectBleServiceHelper.getInstance().init(deviceNames);
        // setConnectWay(true) is called only in this connect method.
        OneKeyConnectBleServiceHelper.getInstance().setConnectWay(true);
        OneKeyConnectBleServiceHelper.getInstance().setTimeOut(outTime);
        OneKeyConnectBleServiceHelper.getInstance().registOnOneKeyConnectBleServiceListener(new OneKeyConnectBleServiceHelper.OnOneKeyConnectBleServiceListener() {
            @Override
            public void onFoundDevice(ScanResult scanResult) {

            }

            @Override
            public void onBleConnected() {
                // Both the raw connection event and the handshake event call onBleConnected here,
                // so the caller can receive it from either one.
                connectResultCallBack.onBleConnected();
            }

            @Override
            public void onBleDisConnected() {
                connectResultCallBack.onBleDisConnected();
            }

            @Override
            public void onWxShakeHandSuccess() {
                connectResultCallBack.onBleConnected();
            }

            @Override
            public void onException(BleException e) {
                connectResultCallBack.onException(e);
            }
        });
        OneKeyConnectBleServiceHelper.getInstance().start();
    }

    @Override
    public void disconnectDevice() {
        // Drops the BLE link through the helper. stop below calls the helper's separate stop
        // method instead.
        OneKeyConnectBleServiceHelper.getInstance().disBleConnect();
    }

    @Override
    public void stop() {
        OneKeyConnectBleServiceHelper.getInstance().stop();
    }

    public void closBlue() {
        OneKeyConnectBleServiceHelper.getInstance().closeBlue();
    }
}

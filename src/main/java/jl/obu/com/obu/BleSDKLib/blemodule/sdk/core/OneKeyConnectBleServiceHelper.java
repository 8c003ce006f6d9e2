/*
 * Starts the BLE server SDK, gets runtime permissions, switches Bluetooth on and then connects to
 * one peripheral, either by scanning for names or by connecting to a given BluetoothDevice. A
 * two-argument init with a Context or Activity builds the BleManager and starts the service, the
 * other init overloads and setters pick the target, and start runs the permission request,
 * doAfterPermissionGranted, the Bluetooth open and then toConnect2. After services are discovered,
 * the 0x180A version read may run first and reach servicesDistinguish; then
 * findNotifyAndIndicateCharacteristic enables indications and connectSueecssCallback reports
 * success by protocol type. The flags isConnected and isIndicated are shared by these callbacks
 * and cleared on error or disconnect. Most listener events are posted to the main thread through
 * MainHandler.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import jl.obu.com.obu.BaseBleBusinessModule.service.BaseServicesTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.interfaces.IActivityResultListener;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.MainHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.ThreadManager;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.permission.PermissionManager;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps.GpsUtil;
import jl.obu.com.obu.BleChannelLib.doneblelib.BleManager;
import jl.obu.com.obu.BleChannelLib.doneblelib.ServiceAnalyzer;
import jl.obu.com.obu.BleChannelLib.doneblelib.conn.BleCharacterCallback;
import jl.obu.com.obu.BleChannelLib.doneblelib.conn.BleGattCallback;
import jl.obu.com.obu.BleChannelLib.doneblelib.controller.CZBlueToothManager;
import jl.obu.com.obu.BleChannelLib.doneblelib.controller.IOnBlueToothCallBack;
import jl.obu.com.obu.BleChannelLib.doneblelib.data.ScanResult;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.ConnectException;
import jl.obu.com.obu.BleChannelLib.doneblelib.scan.ListScanCallback;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.OutputDataSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.WxStateListener;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.areaConstant.Constant;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.DefaultSDKProtocolCompatibler;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

/**
 * 一键服务工具:<br/>
 * 启动服务+连接固定设备
 */
public class OneKeyConnectBleServiceHelper implements IActivityResultListener {
    private String                      TAG                                   = "OneKeyConnectBleService";
    /**
     * Kept apart from REQUEST_CODE_PERMISSION (100) so the grant callback registered by scanDevice
     * reacts only to its own request and not to the one start makes.
     */
    private int                         REQUEST_CODE_PERMISSION_FOR_SCAN      = 101;
    /**
     * Created lazily by getInstance; the private constructor means no other code path builds a
     * second helper.
     */
    private static OneKeyConnectBleServiceHelper ourInstance;
    /**
     * Set by registOnOneKeyConnectBleServiceListener. Most events are posted to it through
     * MainHandler with a null check, but connectSueecssCallback calls onBleConnected directly on
     * the calling thread without one.
     */
    private OnOneKeyConnectBleServiceListener onOneKeyConnectBleServiceListener;
    /**
     * Passed to JuLiBleServerSDK in startBleService, and only when it is not null.
     */
    private DefaultSDKProtocolCompatibler sdkCompatibler;
    private String                      deviceName;
    /**
     * Target of justConnect when isfuzzyConnect is false. If it is null then, device.getName()
     * throws inside the connect method and the catch reports a ConnectException through
     * onException.
     */
    private BluetoothDevice device;
    /**
     * Names handed to scanfuzzyNamesAndConnect when isfuzzyConnect is true; a null array makes
     * fuzzyNames.length throw, which the connect method's catch reports through onException.
     */
    private String[]                    fuzzyNames;
    /**
     * Android APP Context
     */
    private Context                     context;
    /**
     * Android APP Activity
     */
    private Activity                    activity;
    /**
     * Built once by initData and set back to null by closBluetoth during stop. While it is null
     * the public wrappers do nothing or return false, and only a two-argument init builds a new
     * one.
     */
    private BleManager                  bluetoothManager;
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Used by start and openPermission; onGrantedSuccess compares against it, so only this flow's
     * grant continues to doAfterPermissionGranted.
     */
    private int REQUEST_CODE_PERMISSION = 100;
    private static final int            SHOW_TOAST_WHAT                       = 0;
    /**
     * Becomes true in the onSuccess callback of indicateOrNotify and stops
     * findNotifyAndIndicateCharacteristic from enabling a second time. Connect success, connect
     * error and disconnect set it back to false.
     */
    private boolean isIndicated =false;
    /**
     * Makes onConnectSuccess call BleChannelManager.onConnectionStateChange once per connection;
     * doAfterBluoothOpen, startBleService, connect errors and disconnects set it back to false.
     */
    private boolean                     isConnected                           = false;
    /**
     * true scans for fuzzyNames, false connects straight to device. init(String) and
     * init(BluetoothDevice) overwrite whatever setConnectWay stored.
     */
    private boolean                     isfuzzyConnect                        = false;
    private static final int            MAX_CONNECT_COUNT                     = 3;
    private int                         CONNECT_COUNT                         = 1;
    /**
     * Dismissed by stop when it is not null.
     */
    private AlertDialog gpsPermissionSetTipDialog;

    /**
     * 客户端连接的，远端设备对象
     */
    private BluetoothDevice                 clientConnectedRemoteDevice;
    /**
     * Scan timeout in milliseconds for scanfuzzyNamesAndConnect. The default 0 is replaced by
     * 10*1000 = 10000 just before connecting, and the field keeps that value afterwards.
     */
    private                 long time_out;
    /**
     * Set by refreshSucConn and set back to null by disconnectDevice and closBluetoth.
     */
    private BluetoothGatt curGatt;

    /**
     * 获取单例
     *
     * @return
     */
    public static OneKeyConnectBleServiceHelper getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops a second thread that waited on the lock from building another helper.
        if (ourInstance == null) {
            synchronized (OneKeyConnectBleServiceHelper.class) {
                if (ourInstance == null) {

                    ourInstance = new OneKeyConnectBleServiceHelper();
                }
            }
        }
        return ourInstance;
    }

    private OneKeyConnectBleServiceHelper() {
    }

    /**
     * 注册回调
     *
     * @param onOneKeyConnectBleServiceListener
     */

    public void registOnOneKeyConnectBleServiceListener(OnOneKeyConnectBleServiceListener
                                                                onOneKeyConnectBleServiceListener) {
        // A single listener is held, so a later registration replaces the earlier one.
        this.onOneKeyConnectBleServiceListener = onOneKeyConnectBleServiceListener;
    }
    /**
     * Call after init(String) or init(BluetoothDevice), since both of those overwrite this flag.
     */
    public void setConnectWay(boolean isfuzzyConnect){
        this.isfuzzyConnect = isfuzzyConnect;
    }

    /**
     * Both variants build the BleManager and start the BLE service.
     */
    public void init(Context context, DefaultSDKProtocolCompatibler sdkCompatibler) {
        // With no Activity set, initData and the Bluetooth open in doAfterPermissionGranted use
        // this Context, and start skips the runtime permission request.
        this.context = context;
        this.sdkCompatibler = sdkCompatibler;
        // initData builds a BleManager only if none exists yet, so a repeated init keeps the
        // current manager.
        initData();
        startBleService();
    }

    /**
     * Holding an Activity makes start request runtime permissions, and initData prefers it over
     * any Context stored earlier.
     */
    public void init(Activity activity, DefaultSDKProtocolCompatibler sdkCompatibler) {
        this.activity = activity;
        this.sdkCompatibler = sdkCompatibler;
        initData();
        startBleService();
    }
    /**
     * These setters store the target and choose how start connects: by name scans for the name,
     * by device connects to it directly. They do not create the BleManager, so some init with a
     * Context or Activity and compatibler must run first.
     */
    public void init(String deviceName){
        this.deviceName = deviceName;
        // A connect by name scans for the name, as the name filters do.
        this.fuzzyNames = new String[]{deviceName};
        this.isfuzzyConnect = true;
    }
    public void init( BluetoothDevice device){
        this.device = device;
        this.isfuzzyConnect = false;
    }
    /**
     * Leaves isfuzzyConnect unchanged, so these names are used only when a by-name init or
     * setConnectWay(true) has chosen scanning.
     */
    public void init(String [] fuzzyNames){
        this.fuzzyNames = fuzzyNames;
    }

    /**
     * Stores values only: it neither builds the BleManager nor starts the service, and it does not
     * fill fuzzyNames, so an earlier two-argument init is still needed.
     */
    public void init(Activity activity, DefaultSDKProtocolCompatibler sdkCompatibler, String
            deviceName) {
        AndroidConsoleLogPrinter.d(TAG, "init: deviceName = " + deviceName);
        this.activity = activity;
        this.sdkCompatibler = sdkCompatibler;
        this.deviceName = deviceName;
    }
    /**
     * Like the overload above it only stores values; the log line prints the deviceName field, not
     * the names passed in.
     */
    public void init(Activity activity, DefaultSDKProtocolCompatibler sdkCompatibler, String [] fuzzyNames) {
         AndroidConsoleLogPrinter.d(TAG, "init: deviceName = " + deviceName);
         this.activity = activity;
         this.sdkCompatibler = sdkCompatibler;
         this.fuzzyNames = fuzzyNames;
    }
    /**
     * The Long is unboxed on assignment, so passing null throws a NullPointerException. The value
     * is in milliseconds, the same unit as the 10*1000 default.
     */
    public void setTimeOut(Long timeOut){
        this.time_out = timeOut;
    }

    /**
     * 开始运行
     */
    public void start() {
        // 动态权限申请
        PermissionManager.getInstance().registOnPermissionRequestCallBack(new PermissionManager
                .OnPermissionRequestCallBack() {
            // A grant carrying any other request code is ignored here, so a grant for the scan
            // request does not start a connect.
            @Override
            public void onGrantedSuccess(int requestCode) {
                AndroidConsoleLogPrinter.d(TAG, "onGrantedSuccess()   " +
                        "requestCode== " + requestCode);
                if (REQUEST_CODE_PERMISSION == requestCode) {
                    //动态权限申请已经成功之后，在这里打开蓝牙
                    doAfterPermissionGranted();
                }
            }

            @Override
            public void onGrantedFailure(int requestCode) {
                // A denial ends the flow: the listener gets a ConnectException on the main thread
                // and nothing is retried.
                AndroidConsoleLogPrinter.d(TAG, "onGrantedFailure()   " +
                        "onOneKeyConnectBleServiceListener== " + onOneKeyConnectBleServiceListener);
                if (onOneKeyConnectBleServiceListener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {

                            onOneKeyConnectBleServiceListener.onException(new ConnectException
                                    ("动态权限申请失败"));
                        }
                    });
                }
            }
        });
        // Only an Activity can request permissions. A true result from requestPermission goes on
        // at once; a false one leaves the next step to onGrantedSuccess. With only a Context,
        // start assumes the permissions are already held.
        if (activity != null) {

            boolean permissionAlreadyHave = PermissionManager.getInstance()
                    .requestPermission
                            (activity, REQUEST_CODE_PERMISSION, new
                                    String[]{Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.BLUETOOTH,Manifest.permission.ACCESS_FINE_LOCATION});
            AndroidConsoleLogPrinter.d(TAG, "permissionAlreadyHave   == " +
                    permissionAlreadyHave);
            if (permissionAlreadyHave) {
                //动态权限已经申请成功，直接打开蓝牙

                doAfterPermissionGranted();
            }
        } else {
            Log.d(TAG, "权限已经打开");
            //动态权限已经申请成功，直接打开蓝牙
            doAfterPermissionGranted();
        }
    }

    /**
     * Asks for the same three permissions as start, but a grant here is only logged, so start must
     * still be called to connect. The request is made with the stored activity field.
     */
    public void openPermission() {
        PermissionManager.getInstance().registOnPermissionRequestCallBack(new PermissionManager
                .OnPermissionRequestCallBack() {
            @Override
            public void onGrantedSuccess(int requestCode) {
                AndroidConsoleLogPrinter.d(TAG, "onGrantedSuccess()   " +
                        "requestCode== " + requestCode);
                if (REQUEST_CODE_PERMISSION == requestCode) {
                }
            }

            @Override
            public void onGrantedFailure(int requestCode) {
                AndroidConsoleLogPrinter.d(TAG, "onGrantedFailure()   " +
                        "onOneKeyConnectBleServiceListener== " + onOneKeyConnectBleServiceListener);
                if (onOneKeyConnectBleServiceListener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {

                            onOneKeyConnectBleServiceListener.onException(new ConnectException
                                    ("动态权限申请失败"));
                        }
                    });
                }
            }
        });
        PermissionManager.getInstance()
                .requestPermission
                        (activity, REQUEST_CODE_PERMISSION, new String[]{Manifest.permission
                                        .BLUETOOTH_ADMIN,Manifest.permission.BLUETOOTH,Manifest.permission.ACCESS_FINE_LOCATION});
    }
    /**
     * Does nothing until a two-argument init has created the BleManager.
     */
    public void openBlue() {
        if (bluetoothManager != null) {
            bluetoothManager.enableBluetooth();
        }

    }
    /**
     * Returns false without a BleManager; otherwise it returns what the manager's enableBluetooth2
     * reports.
     */
    public boolean openBlue2() {
       boolean result = false;
        if (bluetoothManager != null) {
          result=  bluetoothManager.enableBluetooth2();
        }
        return result;
    }
    /**
     * False also means no BleManager exists, so before init this cannot tell an off adapter from a
     * missing manager.
     */
    public boolean isBlueEnable() {

        boolean result = false;
        if (bluetoothManager != null) {
           result = bluetoothManager.isBlueEnable();
        }
        return result;
    }
    public void closeBlue() {
        if (bluetoothManager != null) {
            bluetoothManager.disableBluetooth();
        }

    }
    /**
     * Returns false only when there is no BleManager. True means the scan was started or left to
     * the permission callback, not that a device was found.
     */
    public boolean scanDevice(final ListScanCallback callback) {
        Log.d(TAG, "scanDevice = " + Thread.currentThread().getName());
        if (bluetoothManager == null) {
            return false;
        }

        // A disabled adapter is reported to the callback, but the method still goes on to request
        // permissions and scan.
        if (!bluetoothManager.isBlueEnable()) {
            callback.isBleEnable(false);
        }
        PermissionManager.getInstance().registOnPermissionRequestCallBack(new PermissionManager
                .OnPermissionRequestCallBack() {
            @Override
            public void onGrantedSuccess(int requestCode) {
                if (REQUEST_CODE_PERMISSION_FOR_SCAN == requestCode) {
                    Log.e(TAG, "REQUEST_CODE_PERMISSION_FOR_SCAN = ");
                    bluetoothManager.scanDevice(callback);
                }

            }

            @Override
            public void onGrantedFailure(int requestCode) {
                if (onOneKeyConnectBleServiceListener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {

                            onOneKeyConnectBleServiceListener.onException(new ConnectException
                                    ("动态权限申请失败"));
                        }
                    });
                }
            }
        });
        // Same pattern as start: with an Activity the scan starts at once when requestPermission
        // returns true, or later in onGrantedSuccess; with only a Context it starts at once.
        if (activity != null) {

            boolean permissionAlreadyHave = PermissionManager.getInstance().requestPermission
                    (activity, REQUEST_CODE_PERMISSION_FOR_SCAN, new String[]{Manifest.permission
                            .BLUETOOTH_ADMIN,Manifest.permission.BLUETOOTH,Manifest.permission.ACCESS_FINE_LOCATION});
            if (permissionAlreadyHave) {
                bluetoothManager.scanDevice(callback);
            }
        } else {


            bluetoothManager.scanDevice(callback);

        }
        return true;
    }

    /**
     * Drops the link but keeps the BleManager, so start can connect again without a new init.
     */
    public void disBleConnect() {
        disconnectDevice();
    }

    /**
     * 关闭运行的服务
     */
    public void stop() {
        // Stops the SDK service, closes the GATT and drops the BleManager, then releases
        // CZBlueToothManager. A two-argument init is needed before the helper can connect again.
        JuLiBleServerSDK.getInstance().stopService();
        closBluetoth();
        CZBlueToothManager.getInstance().release();
        if (gpsPermissionSetTipDialog!=null){
            gpsPermissionSetTipDialog.dismiss();
        }
    }
    /**
     * Does nothing when stop has already dropped the BleManager.
     */
    public void stopScan(ListScanCallback callback) {
        if (bluetoothManager!=null){
            bluetoothManager.stopScan(callback);
        }
    }
    /**
     * 动态申请权限成功之后，执行的操作：打开蓝牙，蓝牙打开成功后连接设备
     */
    private void doAfterPermissionGranted() {
        AndroidConsoleLogPrinter.d(TAG, "doAfterPermissionGranted() " +
                "CZBlueToothManager.getInstance().isEnabled() == "+
                CZBlueToothManager.getInstance().isEnabled());
        // When the adapter is off, the connect goes on only from onBlueToothOpen; if it reports
        // closed instead, the event is logged and the listener hears nothing.
        if (!CZBlueToothManager.getInstance().isEnabled()) {
            // The Activity is preferred for opening Bluetooth; the Context is used only when no
            // Activity was stored.
            if (activity != null) {
                CZBlueToothManager.getInstance().open(activity, new IOnBlueToothCallBack() {
                    @Override
                    public void onBlueToothOpen() {
                        AndroidConsoleLogPrinter.d(TAG, "onBlueToothOpen()");
                        doAfterBluoothOpen();
                    }

                    @Override
                    public void onBlueToothClosed() {
                        AndroidConsoleLogPrinter.d(TAG, "onBlueToothClosed()");
                    }
                });
            } else {
                CZBlueToothManager.getInstance().open(context, new IOnBlueToothCallBack() {
                    @Override
                    public void onBlueToothOpen() {
                        AndroidConsoleLogPrinter.d(TAG, "onBlueToothOpen()");
                        doAfterBluoothOpen();
                    }

                    @Override
                    public void onBlueToothClosed() {
                        AndroidConsoleLogPrinter.d(TAG, "onBlueToothClosed()");
                    }

                });
            }
        } else {
            Log.d(TAG, "去连接");
            //蓝牙已经打开，可以继续操作
            doAfterBluoothOpen();
        }
    }

    /**
     * 蓝牙打开之后，连接设备
     */
    private void doAfterBluoothOpen() {
        // Clearing isConnected lets the coming onConnectSuccess call onConnectionStateChange
        // again. Without a BleManager the attempt ends here without any listener event.
        isConnected = false;
        Log.d(TAG, "bluetoothManager = " + bluetoothManager);
        if (bluetoothManager != null) {
            toConnect2();
        }
    }
    /**
     * Both branches lead to doAfterGpsOpened, so the GPS state is logged but never holds back the
     * connect.
     */
    private void doAfterBluoothOpen2() {

        boolean gpsIsOpen;
        if (activity != null) {
            gpsIsOpen = GpsUtil.isOPen(activity);
        } else {
            gpsIsOpen = GpsUtil.isOPen(context);
        }
        AndroidConsoleLogPrinter.d(TAG, "gpsIsOpen  ==  " + gpsIsOpen);
        if (gpsIsOpen) {
            //gps已经打开则可以继续连接设备
            doAfterGpsOpened();
        } else {
            doAfterGpsOpened();
        }
    }

    /**
     * gps打开之后，可以继续进行连接设备
     */
    private void doAfterGpsOpened() {
        CONNECT_COUNT = 1;
        toConnect2();
    }



    /**
     * The compatibler is handed over before startService so the service starts with it.
     */
    private void startBleService() {
        //开始启动ble服务
        isConnected = false;
        AndroidConsoleLogPrinter.d(TAG, "sdkCompatibler   == " + sdkCompatibler);
        if (sdkCompatibler != null) {
            JuLiBleServerSDK.getInstance().setSdkCompatibler(sdkCompatibler);
        }
        JuLiBleServerSDK.getInstance().startService();
    }

    /**
     * The Activity is checked first, so it wins when both an Activity and a Context are stored; an
     * existing manager is never replaced here.
     */
    private void initData() {

        if (activity != null) {
            if (bluetoothManager == null) {
                AndroidConsoleLogPrinter.d(TAG, "activity initData()");
                bluetoothManager = new BleManager(activity);
            }
        } else {
            if (bluetoothManager == null) {
                AndroidConsoleLogPrinter.d(TAG, "context initData()");
                bluetoothManager = new BleManager(context);
            }
        }
    }
    /**
     * Keeps the BleManager, unlike closBluetoth, so a later reconnect can reuse it.
     */
    private void disconnectDevice() {

        if (bluetoothManager != null) {
            bluetoothManager.disConnectDeivce();
            curGatt = null;
        }
    }
    /**
     * Closes the GATT and drops the manager, after which every method guarded by a null check on
     * bluetoothManager does nothing until init runs again.
     */
    private void closBluetoth() {
        AndroidConsoleLogPrinter.d(TAG, "disconnectDevice()  ==   " +
                "bluetoothManager  ==  " + bluetoothManager);
        if (bluetoothManager != null) {
            bluetoothManager.closeBluetoothGatt();
            bluetoothManager = null;
            curGatt = null;
        }
    }

    /**
     * 刷新 连接成功的gatt
     */
    private void refreshSucConn(BluetoothGatt gatt) {
        // The gatt is stored at once on the calling thread, and only the listener call is posted.
        // toConnect's onServicesDiscovered calls this; toConnect2's does not.
        curGatt = gatt;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (onOneKeyConnectBleServiceListener != null) {//常规回调
                    AndroidConsoleLogPrinter.d("refreshSucConn ");
                    onOneKeyConnectBleServiceListener.onBleConnected();//正确连接回调
                }
            }
        });



    }

    /**
     * If the 0x180A service is present and the read of its readable 2A26 characteristic starts,
     * indication setup waits for that read to reach servicesDistinguish. Otherwise it starts here.
     */
    private void find180AServices(BluetoothGatt gatt) {
        AndroidConsoleLogPrinter.d(TAG, "find180AServices gatt" + gatt.getDevice());
        BluetoothGattService service = gatt.getService(UUID.fromString
                ("0000180a-0000-1000-8000-00805f9b34fb"));
        if (service != null) {
            boolean reading = false;
            //去读取版本信息
            List<BluetoothGattCharacteristic> gattCharacteristics = service
                    .getCharacteristics();
            // Each characteristic of the service is checked, and a read is started only for the
            // one whose UUID string is 2A26 and that can be read.
            for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                int charaProp = characteristic.getProperties();
                //具备read的属性
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0 ) {
                    if ("00002a26-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid()
                            .toString())){
                        // If the read cannot be started, onCharacteristicRead never fires, so
                        // the indicate step is taken below instead.
                        reading = readCharacteristic(gatt, characteristic);
                    }
                }
            }
            // Covers both a service without a readable 2A26 and a read that could not be started.
            if (!reading) {
                //没有可读的版本信息，直接去寻找指示灯特征值
                findNotifyAndIndicateCharacteristic(gatt);
            }
        }else{
            //直接去寻找指示灯特征值
            findNotifyAndIndicateCharacteristic(gatt);
        }



    }


    /**
     * Null arguments return false without touching the GATT. True only means the read was started;
     * the value arrives later in onCharacteristicRead, which passes it on to servicesDistinguish.
     */
    private boolean readCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic
            bluetoothGattCharacteristic) {
        if (bluetoothGatt == null || bluetoothGattCharacteristic == null) {
            return false;
        }
        AndroidConsoleLogPrinter.d(TAG, "readCharacteristic ");
        return bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
    }

    /**
     * isIndicated becomes true only in the asynchronous onSuccess, so a second call that arrives
     * before that callback passes this guard and enables again.
     */
    private void findNotifyAndIndicateCharacteristic(BluetoothGatt gatt) {
        if(isIndicated){
            //如果已经使能 就不需要重新使能了，否则 进行重新使能
            return;
        }
        AndroidConsoleLogPrinter.d(TAG, "findNotifyAndIndicateCharacteristic  gatt" + gatt.getDevice());
        // 查找所有的特征,并同时开启
        BleChannelManager.getInstance().attachClientConnectedRemoteDevice(clientConnectedRemoteDevice);
        try {
            // The service UUID comes from the business module's configuration. ServiceAnalyzer
            // instances are keyed by service UUID, and onCharacteristicChanged later reads the
            // resolved notify, indicate and write UUIDs through the same kind of key.
            String uuid = BaseServicesTool.getInstance().getBaseServices().getUUID_SERVICE();
            ServiceAnalyzer.getInstance(uuid).get2UUID(gatt);
            // 设置当前写入的 服务设备的UUID
            OutputDataSender.getInstance().setWrite_uuid_service(uuid);
            // The enable runs asynchronously. A failure is only logged and leaves isIndicated
            // false, so a later call can try again.
            bluetoothManager.indicateOrNotify(uuid, new BleCharacterCallback() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic characteristic) {
                    AndroidConsoleLogPrinter.d(TAG,"findNotifyAndIndicateCharacteristic  onSuccess"+characteristic);
                    isIndicated = true;
                }

                @Override
                public void onFailure(BleException exception) {
                    AndroidConsoleLogPrinter.d(TAG,"findNotifyAndIndicateCharacteristic  onFailure"+exception);
                }

                @Override
                public void onInitiatedResult(boolean result) {
                    AndroidConsoleLogPrinter.d(TAG,"findNotifyAndIndicateCharacteristic  onInitiatedResult "+result);
                }
            });
            // Runs right after the enable request is issued, not after its onSuccess, so
            // onBleConnected can reach the listener before indications are active.
            connectSueecssCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 监听设备返回数据
        bluetoothManager.setOnBluetoothResponseCallback(new BleManager
                .BluetoothResponseCallback() {

            @Override
            public void onResponse(byte[] data, int tag) {
                AndroidConsoleLogPrinter.d(TAG,"setOnBluetoothResponseCallback  onResponse") ;
            }
        });


    }

    private void connectSueecssCallback() {
        // The protocol type comes from the compatibler registered for the business module's
        // protocol type, which links the success report to the compatibler handed to
        // startBleService.
        ProtocolType protocolType = SDKCompatiblerManager.getInstance()
                .getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        AndroidConsoleLogPrinter.e(TAG, "protocolType " + protocolType);
        // WxPlus33, WxPlus24 and the default case only log; every other listed type calls
        // onBleConnected. A null protocolType makes the switch throw, and the caller's catch logs
        // it.
        switch (protocolType) {
            case WxPlus33:
                AndroidConsoleLogPrinter.e(TAG,"###############微信+33协议###############");
                break;
            case Pure33:
                AndroidConsoleLogPrinter.e(TAG,"###############33协议###############");
                onOneKeyConnectBleServiceListener.onBleConnected();

                break;
            case WxPlus24:
                AndroidConsoleLogPrinter.e(TAG,"###############微信+24协议###############");
                break;
            case Plus24:
                AndroidConsoleLogPrinter.e(TAG,"###############纯24协议###############");
                onOneKeyConnectBleServiceListener.onBleConnected();

                break;
            case Plus42:
                AndroidConsoleLogPrinter.e(TAG,"###############纯42协议###############");
                onOneKeyConnectBleServiceListener.onBleConnected();

                break;
            case ProChongQing50:
                AndroidConsoleLogPrinter.e(TAG,"###############纯50协议###############");
                onOneKeyConnectBleServiceListener.onBleConnected();

                break;
            case Proshanxi50:
                AndroidConsoleLogPrinter.e(TAG,"###############山西50协议###############");
                onOneKeyConnectBleServiceListener.onBleConnected();
                break;
            case Pro9F:
                AndroidConsoleLogPrinter.e(TAG,"###############DSRC-9F-协议###############");
                onOneKeyConnectBleServiceListener.onBleConnected();

                break;
            case ProShangHai33:
                AndroidConsoleLogPrinter.e(TAG,"###############上海33协议###############");
                onOneKeyConnectBleServiceListener.onBleConnected();

                break;
            case ProGuangDong50:
                AndroidConsoleLogPrinter.e(TAG,"###############广东50协议###############");
                onOneKeyConnectBleServiceListener.onBleConnected();

                break;
            default:
                break;
        }
    }
    /**
     * 根据服务类型去区分
     *
     * @param uuid
     * @param characteristic
     */
    private void servicesDistinguish(BluetoothGatt gatt, String uuid, BluetoothGattCharacteristic characteristic) {
        // Only the 2A26 read is handled. A read of any other characteristic ends here, and the
        // indicate step is not taken from it.
        if (uuid.equals("00002a26-0000-1000-8000-00805f9b34fb")) {
            try {
                // The read status is not checked, so the value is parsed whatever status the read
                // reported. With IS_READ_180A false the parsing is skipped but the indicate step
                // still runs.
                if (Constant.IS_READ_180A) {
                    AndroidConsoleLogPrinter.d(TAG,"获取180A版本 ");
                    byte[] value = characteristic.getValue();
                    // Bytes 0x31 0x33 0x31 0x30 give "1310". Under GAN_SU that sets protocol area
                    // 1310 and any other value sets 0; under other areas "1310" sets AREA to
                    // JIANG_SU, "1311" to NEI_MENG, and other values leave AREA unchanged.
                    String version = CodeTool.bytesToAscii(value);
                    AndroidConsoleLogPrinter.d(TAG,"version =  " + version);
                    //区域赋值也放在这里
                    if (Constant.AREA.equals("GAN_SU")) {//甘肃这里是用码进行了区分
                        if ("1310".equals(version)) {
                            Constant.setProtocolArea(1310);
                        } else {
                            //走公版
                            Constant.setProtocolArea(0);
                        }
                    } else {//其他的是用这里区分的
                        if ("1310".equals(version)) {
                            Constant.AREA = "JIANG_SU";
                        } else if ("1311".equals(version)) {
                            Constant.AREA = "NEI_MENG";
                        }
                    }

                    AndroidConsoleLogPrinter.d(TAG, " Constant.AREA == " + Constant.AREA);

                }
                //如果不需要读取则继续向下走
                findNotifyAndIndicateCharacteristic(gatt);
            } catch (Exception e) {

                // Any exception in the try, including one from a null Constant.AREA, skips
                // findNotifyAndIndicateCharacteristic, and indications stay off for this link.
                e.printStackTrace();
            }

        }

    }

    /**
     * The host Activity forwards its results here so PermissionManager sees the outcomes of
     * requests it started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        PermissionManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public OnOneKeyConnectBleServiceListener getOnOneKeyConnectBleServiceListener() {
        return onOneKeyConnectBleServiceListener;
    }

    /**
     * 连接设备
     */
    private void toConnect() {
        // Same flow as toConnect2, except that the connect runs as a ThreadManager task, service
        // discovery also calls refreshSucConn, and data from the 0000ff17 service is not passed
        // on.
        AndroidConsoleLogPrinter.d(TAG, "toConnect: ");
        try {
            // The callback removes itself after the first onClientInitResponse, so each connect
            // attempt registers it again.
            WxStateListener.getInstance().regist(new WxStateListener.StateCallback() {

                @Override
                public void onClientInitResponse() {
                    AndroidConsoleLogPrinter.d(TAG, "onClientInitResponse(): ");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onOneKeyConnectBleServiceListener != null) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        onOneKeyConnectBleServiceListener.onWxShakeHandSuccess();
                                    }
                                });
                            }
                        }
                    });
                    //只要一次
                    WxStateListener.getInstance().unRegist();
                }
            });

            final BleGattCallback bleGattCallback = new BleGattCallback() {
                @Override
                public void onFoundDevice(final ScanResult scanResult) {
                    AndroidConsoleLogPrinter.d(TAG, "onFoundDevice(): scanResult == " + scanResult
                            .getDevice().getName());
                    // Stored so findNotifyAndIndicateCharacteristic can attach the found device to
                    // BleChannelManager once services are known.
                    clientConnectedRemoteDevice = scanResult.getDevice();
                    if (onOneKeyConnectBleServiceListener != null) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                onOneKeyConnectBleServiceListener.onFoundDevice(scanResult);
                            }
                        });
                    }
                }

                @Override
                public void onConnectError(final BleException exception) {
                    AndroidConsoleLogPrinter.d(TAG, "onConnectError(): exception == " +
                            exception);
                    // Clearing both flags lets the next connect run onConnectionStateChange and
                    // the indicate step again; resetUUIDS drops the characteristic UUIDs resolved
                    // for this link.
                    isIndicated = false;
                    isConnected = false;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onOneKeyConnectBleServiceListener != null) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onOneKeyConnectBleServiceListener.onException(exception);
                                    }
                                });
                            }
                        }
                    });
                    ServiceAnalyzer.resetUUIDS();
                }
                @Override
                public void onConnectSuccess(final BluetoothGatt gatt, final int status) {
                    AndroidConsoleLogPrinter.d(TAG, "onConnectSuccess(): status ==" +
                            status);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onOneKeyConnectBleServiceListener != null) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                    });
                    // A new link needs indications enabled again. onConnectionStateChange runs
                    // only when isConnected is false, so a second success without a disconnect or
                    // error in between does not repeat it.
                    isIndicated = false;
                    if (!isConnected) {

                        if (activity != null) {
                            BleChannelManager.getInstance().onConnectionStateChange(activity,
                                    bluetoothManager);
                        } else {
                            BleChannelManager.getInstance().onConnectionStateChange(context,
                                    bluetoothManager);
                        }
                        isConnected = true;
                    }

                }

                @Override
                public void onDisConnected(BluetoothGatt gatt, final int status, final
                BleException exception) {
                    AndroidConsoleLogPrinter.d(TAG, "onDisConnected(): status ==" +
                            status + " exception == " + exception);
                    isIndicated = false;
                    // Same reset as on a connect error, but the listener gets onBleDisConnected
                    // instead of onException.
                    isConnected = false;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onOneKeyConnectBleServiceListener != null) {
                                onOneKeyConnectBleServiceListener.onBleDisConnected();
                            }
                        }
                    });

                    ServiceAnalyzer.resetUUIDS();
                }

                @Override
                public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                    AndroidConsoleLogPrinter.d(TAG, "onServicesDiscovered " + status);
                    // Any other status than GATT_SUCCESS stops the flow here, with only a log line.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        refreshSucConn(gatt);
                        find180AServices(gatt);
                    } else {
                        AndroidConsoleLogPrinter.e("服务回调不正确");
                    }
                }


                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);
                    AndroidConsoleLogPrinter.d("onCharacteristicChanged  characteristic == " + characteristic);
                    // A change is passed on if its UUID string matches the indicate or write UUID
                    // of 0000fee7, any of the three UUIDs of 0000ff00, or the notify or write UUID
                    // of 0000fee7. A UUID field that is still null counts as no match, and
                    // non-matching changes are dropped.
                    boolean condition1 = (((ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_INDICATE != null) && (ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_INDICATE.toString().equals(characteristic.getUuid().toString())))
                            ||( (ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_WRITE!=null)&&(ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_WRITE.toString().equals(characteristic.getUuid().toString()))));
                    boolean condition3 = (((ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_NOFITY != null) && (ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_NOFITY.toString().equals(characteristic.getUuid().toString())))||((ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_WRITE!=null)&&(ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_WRITE.toString().equals(characteristic.getUuid().toString()))));
                    boolean condition2 = (((ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_NOFITY != null) && (ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_NOFITY.toString().equals(characteristic.getUuid().toString())))||((ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_INDICATE != null) && (ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_INDICATE.toString().equals(characteristic.getUuid().toString())))||((ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_WRITE!=null)&&ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_WRITE.toString().equals(characteristic.getUuid().toString())));
                    if (condition1||condition2||condition3) {
                        BleChannelManager.getInstance().onReceive(characteristic.getValue());
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                        characteristic, int status) {
                    // Every read result goes to servicesDistinguish, which itself picks out the
                    // 2A26 value.
                    super.onCharacteristicRead(gatt, characteristic, status);
                    AndroidConsoleLogPrinter.d("onCharacteristicRead  status == " + status);
                    String uuid = characteristic.getUuid().toString();
                    servicesDistinguish(gatt,uuid, characteristic);
                }
            };


            ThreadManager.getInstance().executeTaskWithoutException(new Runnable() {
                @Override
                public void run() {
                    // Zero means no timeout was set and becomes 10000 ms; any non-zero value,
                    // including a negative one, is passed on unchanged.
                    if (time_out==0){
                        time_out = 10*1000;//10s
                    }
                    if (isfuzzyConnect){
                        AndroidConsoleLogPrinter.d("scanNameAndConnect  = fuzzyNames"+ fuzzyNames.length);
                        bluetoothManager.scanfuzzyNamesAndConnect(fuzzyNames,time_out,false,bleGattCallback);
                    }else{
                        AndroidConsoleLogPrinter.d("scanNameAndConnect deviceName = " + device.getName());
                        //给客户端 赋值
                        clientConnectedRemoteDevice = device;
                        bluetoothManager.justConnect(device,false,bleGattCallback);
                    }

                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while registering and scheduling are caught here; anything
            // thrown inside the background task does not reach this catch.
            e.printStackTrace();
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (onOneKeyConnectBleServiceListener != null) {
                        onOneKeyConnectBleServiceListener.onException(new ConnectException(e));
                    }
                }
            });
        }
    }
    /**
     * Connects on the calling thread rather than through ThreadManager, so a failure in the
     * connect call itself reaches this method's catch. It is the path that start and
     * doAfterGpsOpened use.
     */
    private void toConnect2() {
        AndroidConsoleLogPrinter.d(TAG, "toConnect: ");
        try {
            WxStateListener.getInstance().regist(new WxStateListener.StateCallback() {

                @Override
                public void onClientInitResponse() {
                    AndroidConsoleLogPrinter.d(TAG, "onClientInitResponse(): ");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onOneKeyConnectBleServiceListener != null) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        onOneKeyConnectBleServiceListener.onWxShakeHandSuccess();
                                    }
                                });
                            }
                        }
                    });
                    //只要一次
                    WxStateListener.getInstance().unRegist();
                }
            });

            final BleGattCallback bleGattCallback = new BleGattCallback() {
                @Override
                public void onFoundDevice(final ScanResult scanResult) {
                    AndroidConsoleLogPrinter.d(TAG, "onFoundDevice(): scanResult == " + scanResult
                            .getDevice().getName());
                    //给设备赋值
                    clientConnectedRemoteDevice = scanResult.getDevice();
                    if (onOneKeyConnectBleServiceListener != null) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                onOneKeyConnectBleServiceListener.onFoundDevice(scanResult);
                            }
                        });
                    }
                }

                @Override
                public void onConnectError(final BleException exception) {
                    AndroidConsoleLogPrinter.d(TAG, "onConnectError(): exception == " +
                            exception);
                    isIndicated = false;
                    isConnected = false;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onOneKeyConnectBleServiceListener != null) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        onOneKeyConnectBleServiceListener.onException(exception);
                                    }
                                });
                            }
                        }
                    });
                    // resetUUIDS clears the resolved UUIDs so that the next link resolves them
                    // again from its own GATT.
                    ServiceAnalyzer.resetUUIDS();
                }

                @Override
                public void onConnectSuccess(final BluetoothGatt gatt, final int status) {
                    AndroidConsoleLogPrinter.d(TAG, "onConnectSuccess(): status ==" +
                            status);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onOneKeyConnectBleServiceListener != null) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                    });
                    // A new link needs indications enabled again, while the isConnected test keeps
                    // onConnectionStateChange to one call per connection.
                    isIndicated = false;
                    if (!isConnected) {

                        if (activity != null) {
                            BleChannelManager.getInstance().onConnectionStateChange(activity,
                                    bluetoothManager);
                        } else {
                            BleChannelManager.getInstance().onConnectionStateChange(context,
                                    bluetoothManager);
                        }
                        isConnected = true;
                    }

                }

                @Override
                public void onDisConnected(BluetoothGatt gatt, final int status, final
                BleException exception) {
                    AndroidConsoleLogPrinter.d(TAG, "onDisConnected(): status ==" +
                            status + " exception == " + exception);
                    isIndicated = false;
                    isConnected = false;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onOneKeyConnectBleServiceListener != null) {
                                onOneKeyConnectBleServiceListener.onBleDisConnected();
                            }
                        }
                    });
                    ServiceAnalyzer.resetUUIDS();
                }

                @Override
                public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                    AndroidConsoleLogPrinter.d(TAG, "onServicesDiscovered " + status);
                    // Unlike toConnect, the gatt is not stored in curGatt here; a non-success
                    // status only logs and stops the flow.
                    if (status == BluetoothGatt.GATT_SUCCESS) {

                        find180AServices(gatt);
                    } else {
                        AndroidConsoleLogPrinter.e("服务回调不正确");
                    }
                }


                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);
                    AndroidConsoleLogPrinter.d(TAG, "onCharacteristicChanged  characteristic == " + characteristic);
                    boolean condition1 = (((ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_INDICATE != null) && (ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_INDICATE.toString().equals(characteristic.getUuid().toString())))
                                         ||( (ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_WRITE!=null)&&(ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_WRITE.toString().equals(characteristic.getUuid().toString()))));
                    boolean condition2 = (((ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_NOFITY != null) && (ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_NOFITY.toString().equals(characteristic.getUuid().toString())))||((ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_INDICATE != null) && (ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_INDICATE.toString().equals(characteristic.getUuid().toString())))
                                         ||((ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_WRITE!=null)&&ServiceAnalyzer.getInstance("0000ff00-0000-1000-8000-00805f9b34fb").UUID_WRITE.toString().equals(characteristic.getUuid().toString())));
                    boolean condition3 = (((ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_NOFITY != null) && (ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_NOFITY.toString().equals(characteristic.getUuid().toString())))
                            ||((ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_WRITE!=null)&&(ServiceAnalyzer.getInstance("0000fee7-0000-1000-8000-00805f9b34fb").UUID_WRITE.toString().equals(characteristic.getUuid().toString()))));
                    // Beyond the three checks in toConnect, changes from the notify, indicate or
                    // write characteristic of 0000ff17 are also passed on.
                    boolean condition4 = (((ServiceAnalyzer.getInstance("0000ff17-0000-1000-8000-00805f9b34fb").UUID_NOFITY != null) && (ServiceAnalyzer.getInstance("0000ff17-0000-1000-8000-00805f9b34fb").UUID_NOFITY.toString().equals(characteristic.getUuid().toString())))||((ServiceAnalyzer.getInstance("0000ff17-0000-1000-8000-00805f9b34fb").UUID_INDICATE != null) && (ServiceAnalyzer.getInstance("0000ff17-0000-1000-8000-00805f9b34fb").UUID_INDICATE.toString().equals(characteristic.getUuid().toString())))
                                         ||((ServiceAnalyzer.getInstance("0000ff17-0000-1000-8000-00805f9b34fb").UUID_WRITE!=null)&&(ServiceAnalyzer.getInstance("0000ff17-0000-1000-8000-00805f9b34fb").UUID_WRITE.toString().equals(characteristic.getUuid().toString()))));
                    AndroidConsoleLogPrinter.d(TAG,"onCharacteristicChanged  condition1 == "+condition1);
                    AndroidConsoleLogPrinter.d(TAG,"onCharacteristicChanged  condition2 == "+condition2);
                    AndroidConsoleLogPrinter.d(TAG,"onCharacteristicChanged  condition3 == "+condition3);
                    AndroidConsoleLogPrinter.d(TAG,"onCharacteristicChanged  condition4 == "+condition4);

                    // Only the raw value goes to BleChannelManager.onReceive; the characteristic
                    // UUID is not passed along.
                    if (condition1||condition2||condition3||condition4) {
                        BleChannelManager.getInstance().onReceive(characteristic.getValue());
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                        characteristic, int status) {
                    super.onCharacteristicRead(gatt, characteristic, status);
                    AndroidConsoleLogPrinter.d(TAG,"onCharacteristicRead  status == "+status);
                    String uuid = characteristic.getUuid().toString();
                    servicesDistinguish(gatt,uuid, characteristic);
                }
            };
            // Zero, the default, becomes 10000 ms and stays stored; any other value is used as
            // given.
            if (time_out==0){
                time_out = 10*1000;//10s
            }
            // With isfuzzyConnect true, fuzzyNames must not be null; otherwise device must not be
            // null. Either null throws here and becomes an onException call.
            if (isfuzzyConnect){
                AndroidConsoleLogPrinter.d(TAG,"scanNameAndConnect  = fuzzyNames"+ fuzzyNames.length);
                bluetoothManager.scanfuzzyNamesAndConnect(fuzzyNames,time_out,false,bleGattCallback);
            }else{
                AndroidConsoleLogPrinter.d(TAG,"justConnect deviceName = " + device.getName());
                //给客户端 赋值
                clientConnectedRemoteDevice = device;
                bluetoothManager.justConnect(device,false,bleGattCallback);
            }
        } catch (Exception e) {
            // The caught exception is wrapped in a ConnectException and reported to the listener
            // on the main thread, when one is registered.
            e.printStackTrace();
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (onOneKeyConnectBleServiceListener != null) {
                        onOneKeyConnectBleServiceListener.onException(new ConnectException(e));
                    }
                }
            });
        }
    }

    /**
     * onBleConnected can come from refreshSucConn or from connectSueecssCallback, and onException
     * carries both permission denials and connect failures.
     */
    public interface OnOneKeyConnectBleServiceListener {


        /**
         * 发现设备时的回调
         * @param scanResult 扫描结果
         */
        void onFoundDevice(ScanResult scanResult);
        /**
         * 蓝牙连接成功的回调
         */
        void onBleConnected();

        /**
         * 蓝牙断开连接的回调
         */
        void onBleDisConnected();

        /**
         * 微信握手成功的回调
         */
        void onWxShakeHandSuccess();

        /**
         * 异常回调
         */
        void onException(BleException t);

    }
}

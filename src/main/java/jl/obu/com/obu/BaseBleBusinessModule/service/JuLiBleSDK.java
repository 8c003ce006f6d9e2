/*
 * Runs ICC card, ESAM, OBU and device commands over Bluetooth LE, and makes each call blocking
 * with one task at a time. Each guarded operation checks the volatile isTaskRunning flag and, if
 * it is set, returns a "please wait" ServiceStatus (or a null scan result or a BleException).
 * Otherwise it sets the flag, hands the work to ThreadPoolManager, and blocks the calling thread
 * on a CZCountDownLatch until a connect callback or a command handler counts it down. It then
 * prints the ServiceStatus that the worker filled, returns it, and clears the flag in an outer
 * finally. Connect callbacks also update isConnect, connectDevice_name and the optional status
 * listener. Command handlers are built from CmdTool command constants and from the function
 * handler created during initialisation, so an init method or the Activity constructor has to run
 * before any command.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ConnectResultCallBack;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.JLScanDeviceResultCallBack;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.OnBleConnectStatusListener;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CmdTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcProtocolHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BluetoothHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.DeviceTransHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.EsamResetHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.EsamTransHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.IccResetHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.IccTransHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.Pro9FHandler.DsrcHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.ShakeHandsHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.CardConsumeRecordHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.CardInformation2Handler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.CardInformationHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.CardOwnerHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.CardRandomHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.CardTransactionRecordHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.ConsumeGetMac1Handler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.ConsumeWriteCardHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.CreditGetMac1Handler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler.CreditWriteCardHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.deviceHandler.DeviceInfoHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.obuHandler.ObuCarInfoHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.obuHandler.ObuRandomHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.obuHandler.ObuSystemInfoHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.test.IccResetHandlerTest;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.DefaultSDKProtocolCompatibler;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

public class JuLiBleSDK implements SDKInterface {
    private String TAG = "JuLiBleSDK";
    /**
     * Compatibility object passed in by the caller; it is stored here and handed to
     * BluetoothHandler.init, and the Context overload also registers it with
     * SDKCompatiblerManager.
     */
    private DefaultSDKProtocolCompatibler sdkProtocolCompatibler;
    /**
     * Single-task guard shared by every blocking method and by scanDevices and connectDevice2. It
     * is volatile so that a flag cleared on one thread is seen by a caller on another. A second
     * call made while it is set gets the wait status and does not touch Bluetooth.
     */
    private volatile boolean isTaskRunning;
    private AbcProtocolHandler abcProtocolHandler = null;    //卡片业务层
    /**
     * Passed into every command handler built below and used by sendMessage. It stays null after
     * the no-argument constructor until one of the JuLiBleSDKInit overloads runs.
     */
    private AbcFunctionHandler abcFunctionHandler = null;    //功能业务层
    /**
     * Name filters used only by the no-argument connectDevices(), which passes the whole array to
     * BluetoothHandler in a single connect call.
     */
    private final String[] mFilterName = {"sd", "juli", "bd", "jl", "jlgd", "XZ"};
    /**
     * Name of the last device connected through a name or device connect. Set in onBleConnected
     * and cleared by jldisconnectDevice and DestryClose. connectDevice(String, Long) compares it
     * with isConnect to skip a reconnect. The connectDevices variants never write it.
     */
    private String connectDevice_name = null;
    /**
     * True after an onBleConnected callback and false after any disconnect, exception, failed wait
     * or explicit disconnect. Together with connectDevice_name it lets the name-plus-timeout
     * connect return early.
     */
    private boolean isConnect = false;
    /**
     * Optional observer. Every connect callback here reads the field when it fires, so a listener
     * set after a connect started still receives that connect's later events.
     */
    private OnBleConnectStatusListener onBleConnectStatusListener;

    /**
     * Leaves both handlers and the compatibler null. One of the JuLiBleSDKInit overloads must be
     * called before any command method, because those methods pass abcFunctionHandler into their
     * handlers.
     */
    public JuLiBleSDK() {
    }

    /**
     * Context-based initialisation. It is the only entry point here that also registers the
     * compatibler globally with SDKCompatiblerManager before creating the handlers and
     * initialising the BluetoothHandler singleton.
     */
    public void JuLiBleSDKInit(Context context, DefaultSDKProtocolCompatibler sdkProtocolCompatibler) {
        this.sdkProtocolCompatibler = sdkProtocolCompatibler;
        SDKCompatiblerManager.getInstance().setSdkCompatibler(sdkProtocolCompatibler);
        abcFunctionHandler = JuLiHandlerFactory.create();
        abcProtocolHandler = JuLiProtocolCardFactory.create();
        BluetoothHandler.getInstance().init(context,sdkProtocolCompatibler);
        // Resets the guard so that a re-initialised instance accepts a new task even if an earlier
        // one left the flag set.
        isTaskRunning = false;
    }

    /**
     * Activity-based construction. It does the same setup as the Activity JuLiBleSDKInit overload
     * and does not register the compatibler with SDKCompatiblerManager.
     */
    public JuLiBleSDK(Activity activity, DefaultSDKProtocolCompatibler sdkProtocolCompatibler) {
        this.sdkProtocolCompatibler = sdkProtocolCompatibler;
        abcProtocolHandler = JuLiProtocolCardFactory.create();
        abcFunctionHandler = JuLiHandlerFactory.create();
        BluetoothHandler.getInstance().init(activity,sdkProtocolCompatibler);
        isTaskRunning = false;
    }

    /**
     * Re-initialises an existing instance from an Activity. It creates new handler instances and
     * calls BluetoothHandler.init again, but skips the SDKCompatiblerManager registration that the
     * Context overload performs.
     */
    public void JuLiBleSDKInit(Activity activity,DefaultSDKProtocolCompatibler sdkProtocolCompatibler) {
        this.sdkProtocolCompatibler = sdkProtocolCompatibler;
        abcProtocolHandler = JuLiProtocolCardFactory.create();
        abcFunctionHandler = JuLiHandlerFactory.create();
        BluetoothHandler.getInstance().init(activity,sdkProtocolCompatibler);
        isTaskRunning = false;
    }


    /**
     * The listener can be replaced or set to null at any time. Each callback checks for null
     * before calling BleConnectStatus, so a null listener just silences notifications.
     */
    public void setOnBleConnectStatusListener(OnBleConnectStatusListener onBleConnectStatusListener) {
        AndroidConsoleLogPrinter.e(TAG," setOnBleConnectStatusListener () ");
        this.onBleConnectStatusListener=onBleConnectStatusListener;
    }

    /**
     * 扫描蓝牙设备接口
     *
     * @param outTime  超时时间，单位：毫秒
     * @param scanCallBack 回调函数中有返回值,扫描失败回调参数为空
     */
    @Override
    public void scanDevices(long outTime, JLScanDeviceResultCallBack scanCallBack) {
        // When busy, the scan callback receives null synchronously on the caller's thread.
        // Otherwise the scan runs on a pool thread and BluetoothHandler reports results through
        // scanCallBack, so this method returns before any device is found.
        AndroidConsoleLogPrinter.e(TAG," scanDevices () outTime"+outTime );
        ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            scanCallBack.onScanResult(null);
            return;
        }
        try {
            isTaskRunning = true;
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BluetoothHandler.getInstance().scanDevice(outTime,scanCallBack);
                }
            });

        }catch (Exception e){


        }
        finally {
            isTaskRunning = false;
        }
    }

    /**
     * 停止扫描蓝牙设备接口
     */
    @Override
    public void stopScan() {
        // Not guarded by isTaskRunning, so a scan can be stopped while another operation is marked
        // as running.
        AndroidConsoleLogPrinter.e(TAG," stopScan () ");
        BluetoothHandler.getInstance().stopScan();
    }


    /**
     * 按设备名连接设备
     */
    @Override
    public ServiceStatus connectDevice(final String deviceName) {
        // Connects to the device with the given name using fixed limits. BluetoothHandler receives
        // 15000L and the caller waits on a latch of 30 * 1000L = 30000, so the handler's own
        // timeout normally ends the connect before the wait gives up.
        AndroidConsoleLogPrinter.d(TAG, " connectDevice () ");
        // Declared final because the anonymous callback writes its result into this same object,
        // which is what the waiting thread returns.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The latch count of 1 means the first callback to count down releases the waiting
            // caller.
            final CZCountDownLatch latch = new CZCountDownLatch(1, 30 * 1000L);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    BluetoothHandler.getInstance().connectDevice(15000L, deviceName, new ConnectResultCallBack() {
                        @Override
                        public void onBleConnected() {
                            Log.e(TAG, "onBleConnected");
                            // Code and message are written before latch.countDown(), so the caller
                            // released by the latch already sees a complete status. Code 0 means
                            // connected, and -1 is used for every failure path below.
                            serviceStatus.setServiceCode(0);
                            serviceStatus.setServiceInfo("连接成功");
                            isConnect = true;
                            // Records the name used for the request. This is what
                            // connectDevice(String, Long) later compares against to skip an
                            // identical reconnect.
                            connectDevice_name = deviceName;
                            latch.countDown();
                            // The listener is notified after the latch is released, so the
                            // blocking caller may already have returned when BleConnectStatus
                            // runs.
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(true);
                            }
                        }

                        @Override
                        public void onBleDisConnected() {
                            Log.e(TAG, "onBleDisConnected");
                            // A disconnect during the connect attempt is reported as failure, code
                            // -1, and also releases the waiting caller.
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("断开连接");
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }

                        @Override
                        public void onException(BleException exception) {
                            Log.e(TAG, "onException");
                            // The exception text is appended to the message, so the caller sees
                            // the BleException's string form after the fixed prefix.
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("连接失败" + exception);
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }
                    });
                }
            });


            try {
                // Blocks the calling thread until one of the callbacks counts down. If awaiting
                // throws, the catch below turns the exception into a -1 status.
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());
                // A failed wait also marks the SDK as not connected, even if a callback has not
                // fired yet.
                isConnect = false;

            } finally {
                // The status is printed and returned from the finally, so the caller gets a
                // ServiceStatus on both the normal and the exception path.
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            // The outer finally clears the guard after the returned status is decided, so the next
            // call can start once this method exits.
            isTaskRunning = false;
        }
    }

    /**
     * NOT WX 连接设备
     */
    public ServiceStatus connectDeviceNotWX(BluetoothDevice device, Long timeout) {
        // Connects to a BluetoothDevice object through BluetoothHandler.connectDeviceNOTWX. The
        // timeout argument only bounds the caller's latch wait and is not passed to the handler.
        AndroidConsoleLogPrinter.d(TAG, " connectDeviceNotWX () ");
        ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The caller's timeout becomes the latch limit. A null Long here would fail when the
            // latch is built, before any connect is submitted.
            final CZCountDownLatch latch = new CZCountDownLatch(1, timeout);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread so that the calling thread can block on the latch
                    // without blocking the Bluetooth work.
                    BluetoothHandler.getInstance().connectDeviceNOTWX(device, new ConnectResultCallBack() {
                        @Override
                        public void onBleConnected() {
                            AndroidConsoleLogPrinter.e(TAG, "onBleConnected");
                            serviceStatus.setServiceCode(0);
                            serviceStatus.setServiceInfo("连接成功");
                            isConnect = true;
                            // Unlike the name-based connect, the stored name comes from
                            // device.getName(), so it holds whatever name the system reports for
                            // that device.
                            connectDevice_name = device.getName();
                            latch.countDown();
                            if (onBleConnectStatusListener != null) {
                                onBleConnectStatusListener.BleConnectStatus(true);
                            }
                        }

                        @Override
                        public void onBleDisConnected() {
                            AndroidConsoleLogPrinter.e(TAG, "onBleDisConnected");
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("断开连接");
                            // Disconnect and exception both clear isConnect, but they leave
                            // connectDevice_name as it was. Only jldisconnectDevice and
                            // DestryClose reset the name.
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener != null) {
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }

                        @Override
                        public void onException(BleException exception) {
                            AndroidConsoleLogPrinter.e(TAG, "onException");
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("连接失败" + exception);
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener != null) {
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }
                    });
                }
            });


            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());
                // A wait that ends with an exception reports code -1 with that exception's message
                // and marks the SDK disconnected.
                isConnect = false;

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * Connects a BluetoothDevice through BluetoothHandler.connectDevice(device, callback). Apart
     * from its log messages it sets up the same callback and the same state updates as
     * connectDevice(BluetoothDevice, Long).
     */
    public ServiceStatus jlconnectDevice(BluetoothDevice device, Long timeout) {
        AndroidConsoleLogPrinter.d(TAG, " jlconnectDevice () ");
        ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The timeout limits only how long this method waits. The connect call itself receives
            // no timeout value.
            final CZCountDownLatch latch = new CZCountDownLatch(1,timeout);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BluetoothHandler.getInstance().connectDevice(device, new ConnectResultCallBack() {
                        @Override
                        public void onBleConnected() {
                            Log.e(TAG, "jlconnectDevice onBleConnected");
                            serviceStatus.setServiceCode(0);
                            serviceStatus.setServiceInfo("连接成功");
                            isConnect = true;
                            // Records the device's reported name so that a later
                            // connectDevice(String, Long) with that name can take the
                            // already-connected shortcut.
                            connectDevice_name = device.getName();
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(true);
                            }
                        }

                        @Override
                        public void onBleDisConnected() {
                            Log.e(TAG, "jlconnectDevice  onBleDisConnected");
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("断开连接");
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }

                        @Override
                        public void onException(BleException exception) {
                            Log.e(TAG, "onException");
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("连接失败" + exception);
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }
                    });
                }
            });


            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());
                isConnect = false;

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * Overload of connectDevice that takes a BluetoothDevice and a wait limit. It blocks until the
     * first connect callback or until the latch wait ends, and returns code 0 on connect or -1
     * otherwise.
     */
    public ServiceStatus connectDevice(BluetoothDevice device, Long timeout) {
        AndroidConsoleLogPrinter.d(TAG, " connectDevice () ");
        ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The timeout is passed straight to the latch constructor, so it follows the same
            // units as the other latch limits in this class.
            final CZCountDownLatch latch = new CZCountDownLatch(1, timeout);

            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BluetoothHandler.getInstance().connectDevice(device, new ConnectResultCallBack() {
                        @Override
                        public void onBleConnected() {
                            Log.e(TAG, "onBleConnected");
                            serviceStatus.setServiceCode(0);
                            serviceStatus.setServiceInfo("连接成功");
                            isConnect = true;
                            // Stores device.getName(), which can be whatever the platform reports
                            // for this device.
                            connectDevice_name = device.getName();
                            latch.countDown();
                            if (onBleConnectStatusListener != null) {
                                onBleConnectStatusListener.BleConnectStatus(true);
                            }
                        }

                        @Override
                        public void onBleDisConnected() {
                            Log.e(TAG, "onBleDisConnected");
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("断开连接");
                            isConnect = false;
                            // Counting down in every callback ensures that a disconnect or
                            // exception releases the caller as quickly as a success does.
                            latch.countDown();
                            if (onBleConnectStatusListener != null) {
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }

                        @Override
                        public void onException(BleException exception) {
                            Log.e(TAG, "onException");
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("连接失败" + exception);
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener != null) {
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }
                    });
                }
            });


            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());
                isConnect = false;

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * Asynchronous connect. The caller's own callback goes directly to BluetoothHandler, and no
     * latch is used. Because this class's callbacks are bypassed, isConnect, connectDevice_name
     * and the status listener are not updated by this path.
     */
    public void connectDevice2(BluetoothDevice device, ConnectResultCallBack connectResultCallBack) {
        AndroidConsoleLogPrinter.d(TAG, " connectDevice2 () ");
        if (isTaskRunning) {
            // When busy, the caller is told through onException with a BleException carrying code
            // -1 instead of through a status object.
            connectResultCallBack.onException(new BleException(-1,"请等待当前正在执行的业务完成"));
            return;
        }
        try {
            isTaskRunning = true;
            // The guard is cleared in the finally right after this call returns, so it covers only
            // the call itself.
            BluetoothHandler.getInstance().connectDevice(device,connectResultCallBack);

        } finally {
            isTaskRunning = false;
        }

    }


    /**
     * 按设备名连接设备，已连接同名设备时直接返回成功
     */
    @Override
    public ServiceStatus connectDevice(final String deviceName, final Long timeOut) {
        // Name-based connect with a caller-supplied timeout. deviceName must be non-null because
        // equals is called on it. The same timeOut is used both as the handler's connect timeout
        // and as the latch limit.
        AndroidConsoleLogPrinter.d(TAG, " connectDevice () deviceName" + deviceName + "  timeOut" + timeOut);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // Shortcut for a repeated request. For example, if "abc" connected earlier and
            // isConnect is still true, a second call with "abc" returns code 0 without touching
            // Bluetooth. This return happens inside the try, so the finally still clears the
            // guard.
            if (deviceName.equals(connectDevice_name) && isConnect) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo("连接成功");
                return serviceStatus;
            }
            // The latch and BluetoothHandler get the same value, so the handler's timeout and the
            // caller's wait end at about the same moment.
            final CZCountDownLatch latch = new CZCountDownLatch(1, timeOut);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    // Runs on a pool thread so that this thread can block in latch.awaiting()
                    // below.
                    BluetoothHandler.getInstance().connectDevice(timeOut, deviceName, new ConnectResultCallBack() {
                        @Override
                        public void onBleConnected() {
                            Log.e(TAG, "onBleConnected");
                            AndroidConsoleLogPrinter.d(TAG, "onBleConnected ");
                            serviceStatus.setServiceCode(0);
                            serviceStatus.setServiceInfo("连接成功");
                            isConnect = true;
                            // Updating the name here is what makes the shortcut above work on the
                            // next call with the same name.
                            connectDevice_name = deviceName;
                            latch.countDown();
                            if (onBleConnectStatusListener != null) {
                                onBleConnectStatusListener.BleConnectStatus(true);
                            }
                        }

                        @Override
                        public void onBleDisConnected() {
                            Log.e(TAG, "onBleDisConnected");
                            AndroidConsoleLogPrinter.d(TAG, "onBleDisConnected ");
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("断开连接");
                            // A disconnect clears isConnect, so the next call with the same name
                            // performs a full connect instead of taking the shortcut.
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener != null) {
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }

                        @Override
                        public void onException(BleException exception) {
                            Log.e(TAG, "onException");
                            AndroidConsoleLogPrinter.d(TAG, "onException ");
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("连接失败" + exception);
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener != null) {
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }
                    });
                }
            });

            try {
                // If the wait throws, for example when the latch limit is reached before any
                // callback, the catch records code -1 and the exception's message.
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());
                AndroidConsoleLogPrinter.d(TAG, "e.getMessage() == " + e.getMessage());
                isConnect = false;
            } finally {
                serviceStatus.print();
                return serviceStatus;
            }


        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * 按默认过滤名连接设备
     */
    @Override
    public ServiceStatus connectDevices() {
        // Connects to a device matching any of the built-in mFilterName entries. BluetoothHandler
        // gets 5 * 1000L = 5000, while the latch uses its one-argument form and therefore its own
        // default wait.
        AndroidConsoleLogPrinter.d(TAG, " connectDevices () ");
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The one-argument latch is used here, so how long the caller can block depends on
            // CZCountDownLatch's default rather than on the 5000 passed below.
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    BluetoothHandler.getInstance().connectDevice(5 * 1000L, mFilterName, new ConnectResultCallBack() {
                        @Override
                        public void onBleConnected() {
                            // These callbacks set isConnect and the status but do not record a
                            // device name, so connectDevice(String, Long) cannot take its shortcut
                            // for a device connected this way.
                            serviceStatus.setServiceCode(0);
                            serviceStatus.setServiceInfo("连接成功");
                            isConnect = true;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(true);
                            }
                        }

                        @Override
                        public void onBleDisConnected() {
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("断开连接");
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }

                        @Override
                        public void onException(BleException exception) {
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("连接失败" + exception);
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }
                    });
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                // Unlike the name and device connects, a failed wait here leaves isConnect
                // unchanged.
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 按设定的filter连接设备
     */
    @Override
    public ServiceStatus connectDevices(String[] filterName, final Long outTime) {
        // Connects to a device matching any of the caller's filter names. Arrays.toString prints
        // "null" for a null array, so this log line does not fail on null input.
        AndroidConsoleLogPrinter.d(TAG, " connectDevices () filterName" + Arrays.toString(filterName) + " outTime = " + outTime);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;

            // The same outTime bounds both the BluetoothHandler search and the caller's wait.
            final CZCountDownLatch latch = new CZCountDownLatch(1, outTime);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    BluetoothHandler.getInstance().connectDevice(outTime, filterName, new ConnectResultCallBack() {
                        @Override
                        public void onBleConnected() {
                            // No device name is stored on success, so connectDevice_name keeps
                            // whatever a previous name or device connect left there.
                            serviceStatus.setServiceCode(0);
                            serviceStatus.setServiceInfo("连接成功");
                            isConnect = true;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(true);
                            }
                        }

                        @Override
                        public void onBleDisConnected() {
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("断开连接");
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }

                        @Override
                        public void onException(BleException exception) {
                            serviceStatus.setServiceCode(-1);
                            serviceStatus.setServiceInfo("连接失败" + exception);
                            isConnect = false;
                            latch.countDown();
                            if (onBleConnectStatusListener!=null){
                                onBleConnectStatusListener.BleConnectStatus(false);
                            }
                        }
                    });
                }
            });

            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                // A failed wait reports -1 and the exception message, and it leaves isConnect as
                // the last callback set it.
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * Forwards a command to abcFunctionHandler.ShakeDevice without the isTaskRunning guard or a
     * latch. The supplied callback ignores its ServiceStatus, so the caller receives no result
     * from this method.
     */
    public void sendMessage(String taskName, String cmd, String data) {
        abcFunctionHandler.ShakeDevice(taskName, cmd, data, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {

            }
        });
    }

    /**
     * Disconnects and clears both connection fields, so the next connectDevice(String, Long) with
     * any name performs a full connect.
     */
    public void jldisconnectDevice() {
        AndroidConsoleLogPrinter.d(TAG, " disconnectDevice () ");
        BluetoothHandler.getInstance().disconnectDevice();
        isConnect = false;
        connectDevice_name = null;
    }

    /**
     * Stops the BluetoothHandler singleton and clears the connection fields in the same way as
     * jldisconnectDevice. It does not reset the handlers or the status listener.
     */
    public void DestryClose() {
        AndroidConsoleLogPrinter.d(TAG, " DestryClose () ");
        BluetoothHandler.getInstance().stop();
        isConnect = false;
        connectDevice_name = null;
    }


    /**
     * Same flow as iccResetCommand, but with IccResetHandlerTest and an explicit latch wait of 5
     * seconds.
     */
    public ServiceStatus Test(final String taskName, final String cmd, final String cos) {
        // Built and shared with the handler thread, and returned after the latch is released.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The wait is 5 seconds, while iccResetCommand uses the latch's one-argument form.
            final CZCountDownLatch latch = new CZCountDownLatch(1, 5 * 1000L);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The handler receives the latch, so it is the handler that releases this
                    // method's wait when it finishes.
                    IccResetHandlerTest iccResetHandler = new IccResetHandlerTest(latch, abcFunctionHandler, taskName, cmd, cos, serviceStatus);
                    iccResetHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * ICC卡复位指令
     */
    @Override
    public ServiceStatus iccResetCommand(final String taskName, final String cmd, final String cos) {
        // Resets the ICC through IccResetHandler and blocks until the handler counts the latch
        // down or the wait ends. The handler receives the caller's cmd and cos strings as given.
        AndroidConsoleLogPrinter.d(TAG, " iccResetCommand () taskName =taskName  cmd=" + cmd + "  cos =" + cos);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The one-argument latch means the wait limit is CZCountDownLatch's default, not a
            // value set here.
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Apart from this method, the handler is the only holder of the latch, so a
                    // handler that never counts down leaves the caller waiting until the latch's
                    // own limit ends the wait.
                    IccResetHandler iccResetHandler = new IccResetHandler(latch, abcFunctionHandler, taskName, cmd, cos, serviceStatus);
                    iccResetHandler.execute();
                }
            });
            try {
                 // Any exception from the wait becomes code -1 with its message. Otherwise the
                 // status holds whatever the handler wrote into it.
                 latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }

    }


    /**
     * ICC卡透传指令
     */
    @Override
    public ServiceStatus iccTransCommand(final String taskName, final String cmd, final String cos) {
        // Sends a pass-through command to the ICC. The single cos string is split by CosTool into
        // the list form that IccTransHandler takes, the same form iccArrayTransCommand passes
        // directly.
        AndroidConsoleLogPrinter.d(TAG, " iccTransCommand () taskName =taskName  cmd=" + cmd + "  cos =" + cos);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The default latch wait is used. For a caller-chosen limit, use the overload that
            // takes timeOut.
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The cos string is converted on the pool thread, so anything CosTool throws
                    // surfaces there and not in this method.
                    IccTransHandler icctransHandler = new IccTransHandler(latch, abcFunctionHandler, taskName, cmd, CosTool.getInstance().getListCos(cos), serviceStatus);
                    icctransHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * ICC卡透传指令，带超时时间
     */
    @Override
    public ServiceStatus iccTransCommand(final String taskName, final String cmd, final String cos, Long timeOut) {
        // The same as the three-argument iccTransCommand except that timeOut sets the latch limit.
        // A null timeOut fails when the latch is built, inside the try, and the finally then
        // clears the guard.
        AndroidConsoleLogPrinter.d(TAG, " iccTransCommand () taskName =taskName  cmd=" + cmd + "  cos =" + cos + "  timeOut=" + timeOut);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1, timeOut);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    IccTransHandler icctransHandler = new IccTransHandler(latch, abcFunctionHandler, taskName, cmd, CosTool.getInstance().getListCos(cos), serviceStatus);
                    icctransHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }


    }

    /**
     * ICC数组cos指令
     */
    public ServiceStatus iccArrayTransCommand(final String taskName, final ArrayList<String> cosList, Long timeOut) {
        // Sends several COS commands to the ICC in one handler run. cosList must be non-null
        // because its size is read for the log before the busy check.
        AndroidConsoleLogPrinter.d(TAG, " iccTransCommand () taskName =taskNamecosList" + cosList.size() + "  timeOut=" + timeOut);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1, timeOut);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The transfer command is taken from CmdTool's base command set instead of
                    // from the caller. The list is passed as given, without going through CosTool.
                    IccTransHandler icctransHandler = new IccTransHandler(latch, abcFunctionHandler, taskName, CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), cosList, serviceStatus);
                    icctransHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * ESAM复位指令
     * 使用同步，需要有返回值
     */
    @Override
    public ServiceStatus esamResetCommand(final String taskName, final String cmd, final String cos) {
        // Resets the ESAM through EsamResetHandler and blocks until the handler releases the
        // latch. The handler receives the caller's cmd and cos strings as given.
        AndroidConsoleLogPrinter.d(TAG, " esamResetCommand () taskName =taskName  cmd=" + cmd + "  cos =" + cos);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The default one-argument latch bounds the wait.
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    EsamResetHandler esamResetHandler = new EsamResetHandler(latch, abcFunctionHandler, taskName, cmd, cos, serviceStatus);
                    esamResetHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }

    }

    /**
     * ESAM透传指令
     */

    @Override
    public ServiceStatus esamTransCommand(final String taskName, final String cmd, final String cos) {
        // Sends a pass-through command to the ESAM, with the cos string split by CosTool. The wait
        // is fixed at 10 * 1000L = 10000 instead of the latch default.
        AndroidConsoleLogPrinter.d(TAG, " esamTransCommand () taskName =taskName  cmd=" + cmd + "  cos =" + cos);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1, 10 * 1000L);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Same conversion as the ICC pass-through: CosTool turns the single cos string
                    // into the list form that EsamTransHandler takes.
                    EsamTransHandler esamtransHandler = new EsamTransHandler(latch, abcFunctionHandler, taskName, cmd, CosTool.getInstance().getListCos(cos), serviceStatus);
                    esamtransHandler.execute();
                }
            });
            try {

                latch.awaiting();

            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }

    }

    /**
     * ESAM透传指令，带超时时间
     */

    @Override
    public ServiceStatus esamTransCommand(final String taskName, final String cmd, final String cos, Long timeOut) {
        // ESAM pass-through with a caller-chosen wait. Apart from using timeOut in place of the
        // fixed 10000, it matches the three-argument overload.
        AndroidConsoleLogPrinter.d(TAG, " esamTransCommand () taskName =taskName  cmd=" + cmd + "  cos =" + cos + "  timeOut=" + timeOut);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1, timeOut);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    EsamTransHandler esamtransHandler = new EsamTransHandler(latch, abcFunctionHandler, taskName, cmd, CosTool.getInstance().getListCos(cos), serviceStatus);
                    esamtransHandler.execute();
                }
            });
            try {
                latch.awaiting();

            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * ESAM数组指令
     */
    public ServiceStatus esamArrayTransCommand(final String taskName, final ArrayList<String> cosList, final Long timeOut) {
        // Sends several COS commands to the ESAM in one handler run. cosList must be non-null
        // because its size is logged before the busy check.
        AndroidConsoleLogPrinter.d(TAG, " esamTransCommand () taskName =taskName  cosList =" + cosList.size() + "  timeOut=" + timeOut);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1, timeOut);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The command comes from CmdTool's base ESAM transfer command, so callers of
                    // this method cannot choose it.
                    EsamTransHandler esamtransHandler = new EsamTransHandler(latch, abcFunctionHandler, taskName, CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), cosList, serviceStatus);
                    esamtransHandler.execute();
                }
            });
            try {
                latch.awaiting();

            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 蓝牙握手
     */

    @Override
    public ServiceStatus deviceShakeHands(final String taskName, final String cmd, final String cos) {
        // Runs the handshake through ShakeHandsHandler. The cos string is passed through
        // unchanged, not split by CosTool.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The handler receives the shared status and the latch. It both fills in the
                    // result and releases the wait.
                    ShakeHandsHandler shakeHandler = new ShakeHandsHandler(latch, abcFunctionHandler, taskName, cmd, cos, serviceStatus);
                    shakeHandler.execute();
                }
            });
            try {
                latch.awaiting();

            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 蓝牙透传指令
     */

    @Override
    public ServiceStatus deviceTransCommand(final String taskName, final String cmd, final String cos) {
        // Sends a pass-through command to the device itself through DeviceTransHandler, using the
        // default latch wait. The cos string is passed unchanged.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DeviceTransHandler devicetransHandler = new DeviceTransHandler(latch, abcFunctionHandler, taskName, cmd, cos, serviceStatus);
                    devicetransHandler.execute();
                }
            });
            try {
                latch.awaiting();

            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 蓝牙设备信息指令
     */
    @Override
    public ServiceStatus deviceInfoCommand() {
        // Reads device information with the fixed DEVICES_CMD from CmdTool, so this method takes
        // no parameters.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // DeviceInfoHandler receives no task name, unlike the pass-through handlers,
                    // and only the command, latch and status.
                    DeviceInfoHandler deviceInfoHandler = new DeviceInfoHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getDEVICES_CMD(), serviceStatus);
                    deviceInfoHandler.execute();
                }
            });
            try {
                latch.awaiting();

            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }



    /**
     * 蓝牙透传指令，带超时时间
     */

    @Override
    public ServiceStatus deviceTransCommand(final String taskName, final String cmd, final String cos, Long timeOut) {
        // Device pass-through with a caller-chosen latch limit. Otherwise it is identical to the
        // three-argument deviceTransCommand.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1, timeOut);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DeviceTransHandler devicetransHandler = new DeviceTransHandler(latch, abcFunctionHandler, taskName, cmd, cos, serviceStatus);
                    devicetransHandler.execute();
                }
            });
            try {
                latch.awaiting();

            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }



    /**
     * 卡信息获取
     * 获取ICC的基础信息，不复位
     */
    public ServiceStatus getJLCardInformation() {
        // Reads basic ICC information through CardInformationHandler with reset turned off. The
        // handler still receives both the ICC reset and the ICC transfer commands from CmdTool.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // The one-argument latch is used, so this read waits the latch's default.
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CardInformationHandler cardInformationHandler = new CardInformationHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), serviceStatus);
                    // setIsReset(false) is called before execute(), so the handler reads the card
                    // without a reset step first.
                    cardInformationHandler.setIsReset(false);
                    cardInformationHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 卡信息获取
     * 获取ICC的基础信息
     * 默认包括复位指令
     */
    public ServiceStatus jlCardInfor1516mation() {
        // Reads ICC information through CardInformation2Handler with reset turned on, and waits up
        // to 30 * 1000L = 30000 instead of the latch default.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1, 30 * 1000L);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CardInformation2Handler cardInformationHandler = new CardInformation2Handler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), serviceStatus);
                    // The reset flag must be set before execute(), because execute() starts the
                    // handler's work.
                    cardInformationHandler.setIsReset(true);
                    cardInformationHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                // Logs the full status a second time through toString after print(), so both forms
                // appear in the log.
                AndroidConsoleLogPrinter.d(TAG, "serviceStatus 1= " + serviceStatus.toString());
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * CC卡的默认信息获取
     * 获取ICC的基础信息
     */
    public ServiceStatus ccGetCardInformation() {
        // Reads ICC information through CardInformationHandler without calling setIsReset, so
        // whether a reset runs depends on that handler's default. getJLCardInformation differs
        // only by setting it to false.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CardInformationHandler cardInformationHandler = new CardInformationHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), serviceStatus);
                    cardInformationHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 读持卡人信息
     */
    @Override
    public ServiceStatus readCardOwnerRecord() {
        // Reads the cardholder record through CardOwnerHandler using the ICC reset and transfer
        // commands. The result is whatever the handler writes into the status.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CardOwnerHandler cardOwnerHandler = new CardOwnerHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), serviceStatus);
                    cardOwnerHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * 读卡内消费记录
     */
    @Override
    public ServiceStatus readCardConsumeRecord(final int maxNumber) {
        // Reads up to maxNumber consumption records through CardConsumeRecordHandler. The wait is
        // fixed at 20 * 1000L = 20000, longer than the default used by most single reads here.
        AndroidConsoleLogPrinter.d(TAG, "readCardConsumeRecord()  maxNumber = " + maxNumber);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1, 20 * 1000L);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // maxNumber is passed before the command strings, following
                    // CardConsumeRecordHandler's constructor order.
                    CardConsumeRecordHandler consumeRecordHandler = new CardConsumeRecordHandler(latch, abcFunctionHandler, maxNumber, CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), serviceStatus);
                    consumeRecordHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 读卡内交易记录
     */
    @Override
    public ServiceStatus readCardTransactionRecord(final String pinCode, final int maxNumber) {
        // Reads up to maxNumber transaction records after presenting pinCode. The log prints
        // asterisks instead of the PIN, so the code stays out of the log.
        AndroidConsoleLogPrinter.d(TAG, "CardTransactionRecord()  pinCode = ******    maxNumber = " + maxNumber);
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            // Same fixed 20000 wait as readCardConsumeRecord, since both read a series of records.
            final CZCountDownLatch latch = new CZCountDownLatch(1, 20 * 1000L);

            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The PIN and the record limit are passed after the two command strings.
                    // Reordering must follow CardTransactionRecordHandler's constructor.
                    CardTransactionRecordHandler transactionRecordHandler = new CardTransactionRecordHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), pinCode, maxNumber, serviceStatus);
                    transactionRecordHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * 圈存指令
     */
    @Override
    public ServiceStatus loadCreditGetMac1(final String cardId, final int credit, final String terminalNo, final String pinCode, final String procType, final String keyIndex) {
        // Runs the first step of a credit load and blocks on the default latch. The card ID,
        // amount, terminal number, PIN, process type and key index go to CreditGetMac1Handler
        // along with the ICC reset and transfer commands.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // credit is an int passed as received. No range check happens in this method.
                    CreditGetMac1Handler creditGetMac1Handler = new CreditGetMac1Handler(latch, abcFunctionHandler, cardId, credit, terminalNo, pinCode, procType, keyIndex, CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), serviceStatus);
                    creditGetMac1Handler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 写卡指令
     */
    @Override
    public ServiceStatus loadCreditWriteCard(final String mac2) {
        // Completes a credit load by sending mac2 through CreditWriteCardHandler. Only the ICC
        // transfer command is passed, with no reset command, unlike loadCreditGetMac1.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The handler receives mac2 unchanged. Any formatting of the write command
                    // happens inside CreditWriteCardHandler.
                    CreditWriteCardHandler creditWriteCardHandler = new CreditWriteCardHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), mac2, serviceStatus);
                    creditWriteCardHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * 消费指令
     */
    public ServiceStatus loadConsumptionGetMac1(final String cardId, final int credit, final String terminalNo, final String pinCode, final String procType, final String keyIndex) {
        // First step of a consumption. It takes the same arguments in the same order as
        // loadCreditGetMac1 but hands them to ConsumeGetMac1Handler.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The argument order matches CreditGetMac1Handler's: card data first, then the
                    // ICC reset and transfer commands, then the status.
                    ConsumeGetMac1Handler consumeGetMac1Handler = new ConsumeGetMac1Handler(latch, abcFunctionHandler, cardId, credit, terminalNo, pinCode, procType, keyIndex, CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), serviceStatus);
                    consumeGetMac1Handler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 写卡指令
     */
    public ServiceStatus loadConsumptionWriteCard(final String mac2) {
        // Completes a consumption with mac2 through ConsumeWriteCardHandler. Like the credit
        // write, only the ICC transfer command is passed.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ConsumeWriteCardHandler consumeWriteCardHandler = new ConsumeWriteCardHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), mac2, serviceStatus);
                    consumeWriteCardHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());
            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 读卡随机数指令
     */
    @Override
    public ServiceStatus getCardRandom(final int type, final int randomLen) {
        // Gets a random value from the ICC through CardRandomHandler, using the ICC reset and
        // transfer commands and the default latch wait.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The handler takes randomLen before type, the reverse of this method's
                    // parameter order. A call getCardRandom(1, 8) therefore reaches the
                    // constructor as (..., 8, 1, status).
                    CardRandomHandler cardRandomHandler = new CardRandomHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), randomLen, type, serviceStatus);
                    cardRandomHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * 读取OBU系统信息
     */
    @Override
    public ServiceStatus readObuSystemInfo() {
        // Reads OBU system information through ObuSystemInfoHandler using the ESAM reset and
        // transfer commands. setIsReset is not called, so the handler's default decides whether it
        // resets.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ObuSystemInfoHandler systemInfoHandler = new ObuSystemInfoHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getESAM_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), serviceStatus);
                    systemInfoHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * 默认读取OBU系统信息，带复位
     */
    public ServiceStatus ccReadObuSystemInfo() {
        // Same as readObuSystemInfo except that setIsReset(true) is called before execute(), so
        // the handler is told to reset first.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ObuSystemInfoHandler systemInfoHandler = new ObuSystemInfoHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getESAM_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), serviceStatus);
                    systemInfoHandler.setIsReset(true);
                    systemInfoHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * 获取OBU上车辆的信息
     */
    @Override
    public ServiceStatus readObuCarInfo(final String random) {
        // Reads vehicle information from the OBU with the given random value. It passes "00" as
        // the key-version argument and leaves the handler's reset flag at its default.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The literal "00" fills the argument position where the other readObuCarInfo
                    // overloads pass the caller's keyVersion.
                    ObuCarInfoHandler carInfoHandler = new ObuCarInfoHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getESAM_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), random, "00", serviceStatus);
                    carInfoHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 获取OBU上车辆的信息，指定读取长度
     */
    public ServiceStatus readObuCarInfo(final String random, final int len, final String keyVersion) {
        // Reads vehicle information with an explicit read length and key version. Reset is turned
        // off, and setLen is applied before execute().
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ObuCarInfoHandler carInfoHandler = new ObuCarInfoHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getESAM_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), random, keyVersion, serviceStatus);
                    carInfoHandler.setIsReset(false);
                    // The length is set after construction and before execute(), so the handler
                    // uses it for this run only.
                    carInfoHandler.setLen(len);
                    carInfoHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 获取OBU上车辆的信息
     */
    public ServiceStatus readObuCarInfo(final String random, final String keyVersion) {
        // Reads vehicle information with the caller's key version and reset turned off, without
        // setting a read length, so the handler's default length applies.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ObuCarInfoHandler carInfoHandler = new ObuCarInfoHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getESAM_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), random, keyVersion, serviceStatus);
                    carInfoHandler.setIsReset(false);
                    carInfoHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();
                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * 默认获取OBU上车辆的信息
     */
    public ServiceStatus ccReadObuCarInfo(final String random, final String keyVersion) {
        // Sets up ObuCarInfoHandler the same way as readObuCarInfo(random, keyVersion): the same
        // commands, reset off and no length set.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ObuCarInfoHandler carInfoHandler = new ObuCarInfoHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getESAM_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), random, keyVersion, serviceStatus);
                    carInfoHandler.setIsReset(false);
                    carInfoHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }


    /**
     * 获取OBU Esam中随机数
     */
    @Override
    public ServiceStatus getObuRandom(final int type, final int randomLen) {
        // Gets a random value from the OBU ESAM through ObuRandomHandler, using the ESAM reset and
        // transfer commands and the default latch wait.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // As in getCardRandom, randomLen is passed before type, the reverse of this
                    // method's parameter order.
                    ObuRandomHandler obuRandomHandler = new ObuRandomHandler(latch, abcFunctionHandler, CmdTool.getInstance().getBaseCmd().getESAM_RESET_CMD(), CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), randomLen, type, serviceStatus);
                    obuRandomHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

    /**
     * DSRC指令
     */
    public ServiceStatus dsrcCommand(final String taskName, final String cmd, final String data) {
        // Sends a DSRC command through DsrcHandler with the caller's task name, command and data.
        // It uses the same guard, latch and status pattern as the other blocking commands.
        final ServiceStatus serviceStatus = new ServiceStatus();
        if (isTaskRunning) {
            serviceStatus.tipWait();
            return serviceStatus;
        }
        try {
            isTaskRunning = true;
            final CZCountDownLatch latch = new CZCountDownLatch(1);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The data string is passed unchanged, so any splitting or encoding is up to
                    // DsrcHandler.
                    DsrcHandler dsrcHandler = new DsrcHandler(latch, abcFunctionHandler, taskName, cmd, data, serviceStatus);
                    dsrcHandler.execute();
                }
            });
            try {
                latch.awaiting();
            } catch (Exception e) {
                e.printStackTrace();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(e.getMessage());

            } finally {
                serviceStatus.print();

                return serviceStatus;
            }
        } finally {
            isTaskRunning = false;
        }
    }

}

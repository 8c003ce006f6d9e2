/*
 * A process-wide singleton that turns the device's default Bluetooth adapter on and off and
 * reports when it is on. open() registers a receiver for adapter state changes before asking the
 * adapter to enable. That receiver calls the given callback once the adapter reaches STATE_ON, and
 * if the adapter is already on the callback fires at once. close() and both release() methods
 * unregister that receiver, with release() using the context saved by the last open that
 * registered one. Reflection reaches adapter and service methods outside the public API, and any
 * failure there is only printed.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CZBlueToothManager {
    private static final String TAG = "CZBlueToothManager";

    private static CZBlueToothManager instance = null;

    /**
     * The receiver from the last open that registered one, or null when none is registered; close
     * and release check it to decide whether to unregister.
     */
    private BtReceiver btReceiver;
    /**
     * Context the receiver was registered on, by the last open that registered one. release()
     * unregisters through it.
     */
    private Context registerReceiverContext = null;

    private CZBlueToothManager() {

    }

    /**
     * Creates the single instance on first call, checking again inside the class lock so two
     * threads that pass the first null check together still create only one.
     */
    public static CZBlueToothManager getInstance() {
        if (instance == null) {
            synchronized (CZBlueToothManager.class) {
                if (instance == null) {
                    instance = new CZBlueToothManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks the default adapter up again on each call instead of caching it; it is null on
     * hardware without Bluetooth.
     */
    public BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isAvailable() {
        return getAdapter() != null;
    }

    public boolean isEnabled() {
        // Returns false, rather than throwing, when there is no adapter.
        return isAvailable()? getAdapter().isEnabled() : false;
    }

    /**
     * When no adapter exists this does nothing, so callBack is never called. The receiver is
     * registered before enable() so it is in place when the state change arrives.
     */
    public void open(Context c, IOnBlueToothCallBack callBack) {
        Log.e(TAG, "开启蓝牙available：" + isAvailable());
        if(isAvailable()) {
            if (!isEnabled()) {
                // Drops any receiver from an earlier open so only one is registered at a time and
                // registerReceiverContext is not replaced while that receiver still depends on it.
                release();
                registerReceiverContext = c;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                btReceiver = new BtReceiver(callBack);
                c.registerReceiver(btReceiver, intentFilter);
                try {
                    // Reflectively sets the connectable, not discoverable, scan mode with second
                    // argument 1; any failure is only printed and enabling still goes ahead.
                    Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
                    setScanMode.setAccessible(true);
                    setScanMode.invoke(getAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE, 1);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // This returns before the adapter is on; the callback comes later from BtReceiver
                // when the broadcast reports STATE_ON.
                getAdapter().enable();
            } else {
                if (callBack!=null) {
                    callBack.onBlueToothOpen();
                }
            }
        }
    }

    /**
     * Disables the adapter first and then unregisters the receiver through c, not through
     * registerReceiverContext; a false result from disable() is only logged.
     */
    public void close(Context c) {
        boolean validAdapter = isAvailable();
        Log.d(TAG, "关闭蓝牙available：" + isAvailable());
        if (validAdapter) {
            Log.d(TAG,"关闭蓝牙");
            boolean success = getAdapter().disable();
            if (!success) {
                Log.e(TAG, "关闭蓝牙失败");
            }
            if (btReceiver != null) {
                c.unregisterReceiver(btReceiver);
                btReceiver = null;
            }
        }
    }

    /**
     * Same as release() but unregisters through the caller's context instead of the saved one.
     */
    @Deprecated
    public void release(Context c) {
        if(btReceiver!=null){
            c.unregisterReceiver(btReceiver);
            btReceiver = null;
        }
    }
    /**
     * A second call does nothing because btReceiver is cleared. registerReceiverContext is set
     * whenever btReceiver is, because open assigns both together.
     */
    public void release(){
        if(btReceiver!=null){
            registerReceiverContext.unregisterReceiver(btReceiver);
            btReceiver = null;
        }
    }
    /**
     * Reacts only to adapter state changes and forwards STATE_ON to the callback given to open;
     * other states are only logged, so onBlueToothClosed is never called from here.
     */
    private  class BtReceiver extends BroadcastReceiver {
        private IOnBlueToothCallBack onBlueToothCallBack = null;
        public BtReceiver(IOnBlueToothCallBack callBack) {
            onBlueToothCallBack = callBack;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra yields -1, which falls to the default branch and does nothing.
            int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            Log.d(TAG, "[XXunBtReceiver] >> action: " + action);

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                switch (btState) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG,"[XXunBtReceiver] >> bt state is off. ");
                        break;
                    // The receiver stays registered after this, so each later turn-on calls
                    // onBlueToothOpen again until close or release.
                    case BluetoothAdapter.STATE_ON:
                        Log.d(TAG, "[XXunBtReceiver] >> bt state is on.");
                        if (onBlueToothCallBack!=null) {
                            onBlueToothCallBack.onBlueToothOpen();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d(TAG, "[XXunBtReceiver] >> bt state turning on. ");
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d(TAG, "[XXunBtReceiver] >> bt state is turning off. ");
                        break;

                    default:
                        break;
                }
            }
        }
    }



    /**
     * 设置蓝牙设备可被发现
     */
    private void setDiscoverableTimeout(int time) {
        try {
            Log.d(TAG, "[setBTDiscoverableTimeout] >>  begin.");
            // Both hidden adapter methods are looked up before either is invoked, so if one is
            // missing the adapter is left untouched; the timeout is set before the switch to
            // connectable-and-discoverable mode.
            Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);
            setDiscoverableTimeout.invoke(getAdapter(), new Object[] { time });
            setScanMode.invoke(getAdapter(), new Object[] { BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, 1});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setDiscoverableTimeout, but sets the timeout to 1 and returns the adapter to
     * connectable-only mode, which ends discoverability.
     */
    private void closeDiscoverableTimeout(){
        try {
            Log.d(TAG, "[closeDiscoverableTimeout] >>  begin.");
            Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);
            setDiscoverableTimeout.invoke(getAdapter(), new Object[] { 1 });
            setScanMode.invoke(getAdapter(), new Object[] { BluetoothAdapter.SCAN_MODE_CONNECTABLE , 1});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }

    /**
     * Calls getDevice through reflection on the service's runtime class; any exception, including
     * the one a null service causes, is printed and turned into null.
     */
    public BluetoothDevice getDevice(BluetoothGattService service){
        Method method = null;
        try {
            method = service.getClass().getMethod("getDevice");
            method.setAccessible(true);
            return (BluetoothDevice) method.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}

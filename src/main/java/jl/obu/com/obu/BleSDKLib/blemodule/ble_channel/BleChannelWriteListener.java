/*
 * Holds at most one callback that receives the success or failure of each BLE channel write.
 * BleChannelManager installs a relay here on every connection, and readers fetch it through the
 * getter, which returns null until something registers.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.ble_channel;

import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;

/**
 * 蓝牙通道写结果监听者
 */
public class BleChannelWriteListener {
    /**
     * Created on first use; every getInstance call takes the class lock.
     */
    private static BleChannelWriteListener ourInstance;

    public static BleChannelWriteListener getInstance() {
        synchronized (BleChannelWriteListener.class) {
            if (ourInstance == null) {
                ourInstance = new BleChannelWriteListener();
            }
            return ourInstance;
        }
    }

    private BleChannelWriteResultCallBack bleChannelWriteResultCallBack;

    private BleChannelWriteListener() {
    }

    /**
     * Only one callback is held, so registering again replaces the previous one.
     */
    public void registBleChannelWriteResultCallBack(BleChannelWriteResultCallBack bleChannelWriteResultCallBack) {
        this.bleChannelWriteResultCallBack = bleChannelWriteResultCallBack;
    }

    public BleChannelWriteResultCallBack getBleChannelWriteResultCallBack() {
        return bleChannelWriteResultCallBack;
    }

    public interface BleChannelWriteResultCallBack {
        void onSuccess();

        void onFailure(BleException exception);
    }
}

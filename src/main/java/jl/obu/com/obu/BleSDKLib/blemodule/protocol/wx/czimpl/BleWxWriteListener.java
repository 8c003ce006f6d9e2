/*
 * Process-wide holder for one callback that receives the result of a BLE write on the WeChat
 * protocol path. getInstance creates the single instance lazily under a class lock. Registering
 * replaces any callback already held, and unregistering clears it, so getBleWxWriteResultCallBack
 * returns null while nothing is registered.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl;

import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;

/**
 * 写结果监听者
 */
public class BleWxWriteListener
{
    private static BleWxWriteListener ourInstance;
    public static BleWxWriteListener getInstance() {
        synchronized (BleWxWriteListener.class){
            if (ourInstance == null) {
                ourInstance = new BleWxWriteListener();
            }
            return ourInstance;
        }
    }

    private BleWxWriteResultCallBack bleWriteResultCallBack;
    public void registBleWxWriteResultCallBack( BleWxWriteResultCallBack bleWriteResultCallback){
        this.bleWriteResultCallBack = bleWriteResultCallback;
    }
    public void unRegistBleWxWriteResultCallBack(){
        this.bleWriteResultCallBack = null;
    }

    private BleWxWriteListener(){}
    public BleWxWriteResultCallBack getBleWxWriteResultCallBack(){
        return this.bleWriteResultCallBack;
    }

    public interface BleWxWriteResultCallBack {
        void onSuccess() ;
        void onFailure(BleException exception) ;
    }
}

/*
 * Process-wide holder for one StateCallback, which is told when the WeChat handshake's init step
 * has finished. getInstance creates the instance lazily under a class lock. regist replaces any
 * earlier callback and unRegist clears it, so getStateCallback returns null while nothing is
 * registered.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl;

/**
 * 客户端微信解析结果回应听者
 */
public class WxStateListener {
    private static WxStateListener ourInstance;
    public static WxStateListener getInstance() {
        synchronized (WxStateListener.class){
            if (ourInstance == null) {
                ourInstance = new WxStateListener();
            }
            return ourInstance;
        }
    }

    private StateCallback stateCallback;
    public void regist(StateCallback stateCallback){
        this.stateCallback = stateCallback;
    }
    public void unRegist(){
        this.stateCallback = null;
    }

    private WxStateListener(){}
    public StateCallback getStateCallback(){
        return this.stateCallback;
    }

    public interface StateCallback {
        void onClientInitResponse();
    }
}

/*
 * Acts as the single entry point of the BLE server SDK: it starts and stops the channel layer,
 * stores one receive callback per protocol family, and hands out the sender object for each
 * protocol. The instance is created lazily with double-checked locking and then reused. Callback
 * slots are plain fields, so each register call replaces the previous callback, and the matching
 * getter returns the last one registered, or null if none was set. The sender getters keep no
 * state in this class; each delegates to that sender's own getInstance.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.sdk.core;

import jl.obu.com.obu.BaseTool.cz.basetool.CZSuperContext;
import jl.obu.com.obu.BleSDKLib.blemodule.ble_channel.BleChannelManager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnOriginalReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure42FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure50FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure9FFloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureFE55AAFloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureJiangXi33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureShanxi50FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.purefe55aa.PureFE55AAProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.IProtocolSend;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.DefaultSDKProtocolCompatibler;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

public class JuLiBleServerSDK implements IProtocolSend {
    /**
     * Tracks the start and stop calls: true after either startService overload, false after
     * stopService.
     */
    private boolean isServiceStarted = false;

    /**
     * Lazily created by getInstance and never cleared afterwards.
     */
    private static JuLiBleServerSDK instance;
    private OnPure33FloorReceiveClientDataCallBack onPure33FloorReceiveClientDataCallBack;
    private OnPureJiangXi33FloorReceiveClientDataCallBack onPureJiangXi33FloorReceiveClientDataCallBack;

    //Pure42回调
    private OnPure42FloorReceiveClientDataCallBack onPure42FloorReceiveClientDataCallBack;

    //Pure50回调
    private OnPure50FloorReceiveClientDataCallBack onPure50FloorReceiveClientDataCallBack;
    //Pure9F回调
    private OnPure9FFloorReceiveClientDataCallBack onPure9FFloorReceiveClientDataCallBack;

    //透传回调
    private OnOriginalReceiveClientDataCallBack onOriginalReceiveClientDataCallBack;

    //山西50回调
    private OnPureShanxi50FloorReceiveClientDataCallBack onPureShanxi50FloorReceiveClientDataCallBack;

    private OnPureFE55AAFloorReceiveClientDataCallBack onPureFE55AAFloorReceiveClientDataCallBack;

    /**
     * Private so that instances come only from getInstance; it sets nothing up, because every
     * field starts as null or false.
     */
    private JuLiBleServerSDK() {


    }

    public static JuLiBleServerSDK getInstance() {
        // The outer null check skips locking once the instance exists; the inner check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (JuLiBleServerSDK.class) {
                if (instance == null) {
                    instance = new JuLiBleServerSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 启动SDK服务
     */
    public void startService(CZSuperContext superContext) {
        // The context parameter is not used; this overload does the same work as the no-argument
        // one, initializing the channel manager before marking the service as started.
        BleChannelManager.getInstance().onInit();
        isServiceStarted = true;
    }

    public void startService() {
        // Same steps as the overload that takes a context, for callers that have no
        // CZSuperContext.
        BleChannelManager.getInstance().onInit();
        isServiceStarted = true;
    }

    public void stopService() {
        // Clears the flag first and then destroys the channel manager; calling this without a
        // prior start still calls onDestroy.
        isServiceStarted = false;
        BleChannelManager.getInstance().onDestroy();

    }

    public void setSdkCompatibler(DefaultSDKProtocolCompatibler sdkCompatibler) {
        // Forwards the compatibler to the SDKCompatiblerManager singleton; this object keeps no
        // copy of it.
        SDKCompatiblerManager.getInstance().setSdkCompatibler(sdkCompatibler);
    }

    //注册Pure33回调
    public void registOnPure33FloorReceiveClientDataCallBack(OnPure33FloorReceiveClientDataCallBack onPure33FloorReceiveClientDataCallBack) {
        // Replaces any earlier Pure33 callback; passing null clears the slot, so the getter then
        // returns null.
        this.onPure33FloorReceiveClientDataCallBack = onPure33FloorReceiveClientDataCallBack;
    }

    //获得Pure33回调
    public OnPure33FloorReceiveClientDataCallBack getOnPure33FloorReceiveClientDataCallBack() {
        return onPure33FloorReceiveClientDataCallBack;
    }

    //注册江西Pure33回调
    public void registOnPureWx33JiangXiFloorReceiveClientDataCallBack(OnPureJiangXi33FloorReceiveClientDataCallBack onPureJiangXi33FloorReceiveClientDataCallBack) {
        // The Jiangxi Pure33 slot is separate from the plain Pure33 one, so registering one leaves
        // the other untouched.
        this.onPureJiangXi33FloorReceiveClientDataCallBack = onPureJiangXi33FloorReceiveClientDataCallBack;
    }

    //获得江西Pure33回调
    public OnPureJiangXi33FloorReceiveClientDataCallBack getOnPureWx33JiangXiFloorReceiveClientDataCallBack() {
        return onPureJiangXi33FloorReceiveClientDataCallBack;
    }

    /**
     * Returns null until registOnPure42FloorReceiveClientDataCallBack has been called.
     */
    public OnPure42FloorReceiveClientDataCallBack getOnPure42FloorReceiveClientDataCallBack() {
        return onPure42FloorReceiveClientDataCallBack;
    }

    public void registOnPure42FloorReceiveClientDataCallBack(OnPure42FloorReceiveClientDataCallBack onPure42FloorReceiveClientDataCallBack) {
        this.onPure42FloorReceiveClientDataCallBack = onPure42FloorReceiveClientDataCallBack;
    }

    public OnPure50FloorReceiveClientDataCallBack getOnPure50FloorReceiveClientDataCallBack() {
        return onPure50FloorReceiveClientDataCallBack;
    }

    public void registOnPure50FloorReceiveClientDataCallBack(OnPure50FloorReceiveClientDataCallBack onPure50FloorReceiveClientDataCallBack) {
        this.onPure50FloorReceiveClientDataCallBack = onPure50FloorReceiveClientDataCallBack;
    }
    /**
     * The getter name places Shanxi before Pure50, unlike the register method; both read and write
     * the same field.
     */
    public OnPureShanxi50FloorReceiveClientDataCallBack getOnShanxiPure50FloorReceiveClientDataCallBack() {
        return onPureShanxi50FloorReceiveClientDataCallBack;
    }

    public void registOnPureShanxi50FloorReceiveClientDataCallBack(OnPureShanxi50FloorReceiveClientDataCallBack onPureShanxi50FloorReceiveClientDataCallBack) {
        this.onPureShanxi50FloorReceiveClientDataCallBack = onPureShanxi50FloorReceiveClientDataCallBack;
    }

    public void registOnPure9FFloorReceiveClientDataCallBack(OnPure9FFloorReceiveClientDataCallBack onPure9FFloorReceiveClientDataCallBack) {
        this.onPure9FFloorReceiveClientDataCallBack = onPure9FFloorReceiveClientDataCallBack;
    }

    public OnPure9FFloorReceiveClientDataCallBack getOnPure9FFloorReceiveClientDataCallBack() {
        return onPure9FFloorReceiveClientDataCallBack;
    }

    //透传回调注册
    public void registOnOriginalReceiveClientDataCallBack(OnOriginalReceiveClientDataCallBack onOriginalReceiveClientDataCallBack) {
        // Pass-through data has its own slot, independent of every protocol-specific callback.
        this.onOriginalReceiveClientDataCallBack = onOriginalReceiveClientDataCallBack;
    }

    //透传回调获得
    public OnOriginalReceiveClientDataCallBack getOnOriginalReceiveClientDataCallBack() {
        return onOriginalReceiveClientDataCallBack;
    }

    /**
     * Like the other register methods, this keeps only the newest FE55AA callback.
     */
    public void registOnPureFE55AAFloorReceiveClientDataCallBack(OnPureFE55AAFloorReceiveClientDataCallBack onPureFE55AAFloorReceiveClientDataCallBack) {
        this.onPureFE55AAFloorReceiveClientDataCallBack = onPureFE55AAFloorReceiveClientDataCallBack;
    }

    public OnPureFE55AAFloorReceiveClientDataCallBack getOnPureFE55AAFloorReceiveClientDataCallBack() {
        return onPureFE55AAFloorReceiveClientDataCallBack;
    }

    /**
     * Each sender getter returns whatever that protocol's getInstance returns; whether repeated
     * calls share one object depends on that sender, as this class caches none of them.
     */
    @Override
    public Pro9FProtocolSender getPro9FProtocolSender() {
        return Pro9FProtocolSender.getInstance();
    }

    @Override
    public Pure42ProtocolSender getPure42ProtocolSender() {
        return Pure42ProtocolSender.getInstance();
    }

    @Override
    public Pure50ProtocolSender getPure50ProtocolSender() {
        return Pure50ProtocolSender.getInstance();
    }

    @Override
    public PureShanxi50ProtocolSender getPureShanxi50ProtocolSender() {
        return PureShanxi50ProtocolSender.getInstance();
    }

    @Override
    public Pure33ProtocolSender getPure33ProtocolSender() {
        return Pure33ProtocolSender.getInstance();
    }

    @Override
    public PureJiangXi33ProtocolSender getPureJiangXi33ProtocolSender() {
        return PureJiangXi33ProtocolSender.getInstance();
    }

    @Override
    public PureFE55AAProtocolSender getPureFE55AAProtocolSender() {
        return PureFE55AAProtocolSender.getInstance();
    }
}

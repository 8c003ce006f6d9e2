/*
 * Keeps one process-wide hub that starts and stops the BLE send/receive endpoints and the
 * per-protocol senders and dispatchers, and relays data between them. onInit walks the component
 * list front to back, and onDestroy walks it back to front, so teardown mirrors startup. Outgoing
 * hex goes to OutputDataSender. Incoming bytes go first to the SDK's raw pass-through callback and
 * then, as hex, to InputDataReceiver. onConnectionStateChange rebinds everything for a new
 * connection: it gives the writer the BleManager, routes write results to the WeChat write
 * listener, and hands the Context to the receiving side.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.ble_channel;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BleChannelLib.doneblelib.BleManager;
import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnOriginalReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42ProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FProtocolDispatcher;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.BleWxWriteListener;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.data_trans.WxProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

/**
 * 蓝牙通道管理者：启动与销毁收发两端及各协议的发送者、分发器，收发数据的中转
 */
public class BleChannelManager implements ILifeManage {
    /**
     * Created lazily by getInstance using double-checked locking on the class.
     */
    private static BleChannelManager instance;

    /**
     * Replaced on each call to attachClientConnectedRemoteDevice.
     */
    private BluetoothDevice clientConnectedRemoteDevice;

    public static BleChannelManager getInstance() {
        if (instance == null) {
            synchronized (BleChannelManager.class) {
                if (instance == null) instance = new BleChannelManager();
            }
        }
        return instance;
    }

    private BleChannelManager() {
    }

    /**
     * Builds a new array on every call, and the order carries meaning. The channel endpoints
     * OutputDataSender and InputDataReceiver come first, then WxProtocolSender, then each
     * protocol's sender directly followed by its dispatcher. onInit uses this order as given, and
     * onDestroy uses it reversed.
     */
    private ILifeManage[] lifeManages() {
        return new ILifeManage[]{OutputDataSender.getInstance(), InputDataReceiver.getInstance(),
                WxProtocolSender.getInstance(), Pure33ProtocolSender.getInstance(), Pure33ProtocolDispatcher.getInstance(),
                Pure42ProtocolSender.getInstance(), Pure42ProtocolDispatcher.getInstance(),
                Pure50ProtocolSender.getInstance(), Pure50ProtocolDispatcher.getInstance(),
                PureShanxi50ProtocolSender.getInstance(), PureShanxi50ProtocolDispatcher.getInstance(),
                PureJiangXi33ProtocolSender.getInstance(), PureJiangXi33ProtocolDispatcher.getInstance(),
                Pro9FProtocolSender.getInstance(), Pro9FProtocolDispatcher.getInstance()};
    }

    @Override
    public void onInit() {
        for (ILifeManage lifeManage : lifeManages()) {
            lifeManage.onInit();
        }
    }

    @Override
    public void onDestroy() {
        ILifeManage[] lifeManages = lifeManages();
        // Walking backwards means the two channel endpoints, which are initialised first, are
        // destroyed last, after every protocol component that relies on them.
        for (int i = lifeManages.length - 1; i >= 0; i--) {
            lifeManages[i].onDestroy();
        }
    }

    //发送十六进制数据
    public void send(String hexData) {
        OutputDataSender.getInstance().send(hexData);
    }

    //收到设备数据（GATT线程）
    public void onReceive(byte[] value) {
        // The pass-through callback gets the raw bytes before any hex conversion or parsing, so it
        // still sees a packet that later fails to parse. With no callback registered, this step is
        // skipped.
        OnOriginalReceiveClientDataCallBack originalCallBack = JuLiBleServerSDK.getInstance().getOnOriginalReceiveClientDataCallBack();
        if (originalCallBack != null) {
            originalCallBack.onReceive(value);
        }
        // Any exception from hex conversion or from the receiver chain is caught and printed here.
        // This keeps one bad packet from escaping into the thread that delivered it.
        try {
            InputDataReceiver.getInstance().onReceive(CodeTool.bytes2HexString(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a new connection: the writer gets its BleManager and the receivers their context. Raw
     * writes report to BleWxWriteListener, where the frame senders wait for the next frame, until a
     * sender registers its own write callback.
     */
    public void onConnectionStateChange(Context context, BleManager bleManager) {
        // Called on every connection, so the writer always holds the BleManager of the latest
        // connection.
        OutputDataSender.getInstance().setBleManager(bleManager);
        // BleChannelWriteListener keeps only one callback, so re-registering on each connection
        // replaces the old relay rather than stacking relays. The relay looks up the WeChat write
        // callback at the moment of each result, so a frame sender that registers later is still
        // reached, and a result that arrives while none is registered is dropped.
        BleChannelWriteListener.getInstance().registBleChannelWriteResultCallBack(new BleChannelWriteListener.BleChannelWriteResultCallBack() {
            @Override
            public void onSuccess() {
                if (BleWxWriteListener.getInstance().getBleWxWriteResultCallBack() != null) {
                    BleWxWriteListener.getInstance().getBleWxWriteResultCallBack().onSuccess();
                }
            }

            @Override
            public void onFailure(BleException exception) {
                if (BleWxWriteListener.getInstance().getBleWxWriteResultCallBack() != null) {
                    BleWxWriteListener.getInstance().getBleWxWriteResultCallBack().onFailure(exception);
                }
            }
        });
        // Only the input receiver and the protocol dispatchers get the Context; the senders are
        // not in this list.
        IAttachContext[] receivers = {InputDataReceiver.getInstance(), Pure33ProtocolDispatcher.getInstance(),
                Pure42ProtocolDispatcher.getInstance(), Pure50ProtocolDispatcher.getInstance(),
                PureShanxi50ProtocolDispatcher.getInstance(), PureJiangXi33ProtocolDispatcher.getInstance(),
                Pro9FProtocolDispatcher.getInstance()};
        for (IAttachContext receiver : receivers) {
            receiver.attachContext(context);
        }
    }

    /**
     * A later call overwrites the stored device.
     */
    public void attachClientConnectedRemoteDevice(BluetoothDevice device) {
        this.clientConnectedRemoteDevice = device;
    }
}

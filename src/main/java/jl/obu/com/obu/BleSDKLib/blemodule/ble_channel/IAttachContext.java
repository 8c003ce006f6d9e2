/*
 * Gives an Android Context to a component; BleChannelManager calls it on each new connection.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.ble_channel;

import android.content.Context;

/**
 * 绑定上下文
 */
public interface IAttachContext {
    void attachContext(Context context);
}

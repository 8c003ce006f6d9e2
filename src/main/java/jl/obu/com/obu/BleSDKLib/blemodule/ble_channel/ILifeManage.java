/*
 * An init and destroy pair; BleChannelManager calls them in forward order and reverse order
 * respectively.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.ble_channel;

/**
 * 生命周期管理：启动与销毁
 */
public interface ILifeManage {
    void onInit();

    void onDestroy();
}

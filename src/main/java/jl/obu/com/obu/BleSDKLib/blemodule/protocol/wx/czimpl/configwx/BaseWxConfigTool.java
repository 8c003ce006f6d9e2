/*
 * Lazily created singleton that keeps one BaseWxConfig under a fixed key. getInstance creates the
 * instance with double-checked locking. Each registSdkCmd call overwrites the stored config, and
 * getBaseWxConfig returns null until a config has been registered.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx;

import java.util.HashMap;

public class  BaseWxConfigTool {

    private static BaseWxConfigTool instance;
    private static String TAG = "BaseWxConfigTool";

    public static BaseWxConfigTool getInstance() {
        if (instance == null) {
            synchronized (BaseWxConfigTool.class) {
                if (instance == null) {
                    instance = new BaseWxConfigTool();
                }
            }
        }
        return instance;
    }


    private static final String WX_CONFIG_BEAN = "PROTOCOL";

    private HashMap<String , BaseWxConfig> cmdHashMap = new HashMap<>();

    /**
     * 存储去动态配置
     *
     * @param baseWxConfig
     */
    public void registSdkCmd( BaseWxConfig baseWxConfig) {
        cmdHashMap.put(WX_CONFIG_BEAN, baseWxConfig);
    }


    public BaseWxConfig getBaseWxConfig() {
        return cmdHashMap.get(WX_CONFIG_BEAN);
    }
}

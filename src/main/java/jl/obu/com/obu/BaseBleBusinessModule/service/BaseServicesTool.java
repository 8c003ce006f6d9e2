/*
 * Lazily created singleton that caches one BaseServices configuration under a fixed key, so any
 * caller can read the UUID setting that was registered earlier.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service;

import java.util.HashMap;

/**
 * 缓存蓝牙服务UUID配置的单例类
 */

public class BaseServicesTool {

    private static String TAG = "BaseServicesTool";

    /**
     * Only the UUID_BEAN key is ever used, so the map holds at most one entry.
     */
    private HashMap<String, BaseServices> cmdHashMap = new HashMap<>();// 蓝牙服务配置的缓存

    private static final String UUID_BEAN = "UUID";
    private static BaseServicesTool instance = null;

    public static BaseServicesTool getInstance() {
        if (instance == null) {
            synchronized (BaseServicesTool.class) {
                if (instance == null) {
                    instance = new BaseServicesTool();
                }
            }
        }
        return instance;
    }

    public void registSdkCmd(BaseServices baseServices) {
        // Registering again replaces the earlier configuration, and getBaseServices returns null
        // until this has been called once.
        cmdHashMap.put(UUID_BEAN, baseServices);
    }

    public BaseServices getBaseServices() {
        return cmdHashMap.get(UUID_BEAN);
    }
}

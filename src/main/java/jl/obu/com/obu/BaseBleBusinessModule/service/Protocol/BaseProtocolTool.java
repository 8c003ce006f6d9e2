/*
 * Keeps one process-wide BaseProtocol. getInstance builds the single tool lazily under a class
 * lock, registSdkCmd stores the protocol under a fixed key, and getBaseProtocol reads it back.
 * getBaseProtocol returns null until something is registered.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.Protocol;

import java.util.HashMap;

public class BaseProtocolTool {
    private static String TAG=BaseProtocolTool.class.getSimpleName();
    // 全局唯一实例对象
    private static BaseProtocolTool instance = null;
    /**
     * 协议参数的存储键
     */
    private final static String PROTOCOL_BEAN = "PROTOCOL";
    private HashMap<String, BaseProtocol> cmdHashMap = new HashMap<>();

    // 双重检查加锁,保证有且只有一个实例
    public static BaseProtocolTool getInstance() {
        if (instance == null) {
            synchronized (BaseProtocolTool.class) {
                if (instance == null) {
                    instance = new BaseProtocolTool();
                }
            }
        }
        return instance;
    }


    /**
     * 注册BaseProtocol
     *
     * @param baseProtocol
     */
    public void registSdkCmd(BaseProtocol baseProtocol) {
        // Every call uses the same key, so a later registration replaces the earlier one rather
        // than adding a second entry.
        cmdHashMap.put(PROTOCOL_BEAN, baseProtocol);
    }

    public BaseProtocol getBaseProtocol() {
        return cmdHashMap.get(PROTOCOL_BEAN);
    }


}

/*
 * Keeps one process-wide BaseCmd in a map under a single fixed key. registSdkCmd stores it and
 * getBaseCmd returns it, so a later registration replaces the earlier one.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.command;

import java.util.HashMap;

public class CmdTool {
    // 全局唯一实例对象
    private static CmdTool instance = null;
    /**
     * 命令参数的存储键
     */
    private final static String CMD_BEAN = "CMD";

    private HashMap<String, BaseCmd> cmdHashMap = new HashMap<>();

    // 双重检查加锁,保证有且只有一个实例
    public static CmdTool getInstance() {
        if (instance == null) {
            synchronized (CmdTool.class) {
                if (instance == null) {
                    instance = new CmdTool();
                }
            }
        }
        return instance;
    }

    /**
     * 注册BaseCmd
     */
    public void registSdkCmd(BaseCmd baseCmd) {
        // HashMap accepts a null value, and after one is stored getBaseCmd returns null as if
        // nothing had been registered.
        cmdHashMap.put(CMD_BEAN, baseCmd);
    }

    /**
     * Returns null until registSdkCmd has stored a command set.
     */
    public BaseCmd getBaseCmd() {
        return cmdHashMap.get(CMD_BEAN);
    }
}

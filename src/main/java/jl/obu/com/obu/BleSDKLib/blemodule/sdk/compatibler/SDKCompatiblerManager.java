package jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler;

/**
 * 协议兼容器管理者
 */
public class SDKCompatiblerManager {
    private static SDKCompatiblerManager instance;

    private BaseSDKProtocolCompatibler sdkCompatibler;

    public static SDKCompatiblerManager getInstance() {
        if (instance == null) {
            synchronized (SDKCompatiblerManager.class) {
                if (instance == null) {
                    instance = new SDKCompatiblerManager();
                }
            }
        }
        return instance;
    }

    private SDKCompatiblerManager() {
    }

    public void setSdkCompatibler(DefaultSDKProtocolCompatibler sdkCompatibler) {
        this.sdkCompatibler = sdkCompatibler;
    }

    /**
     * The compatibler when the channel of this type is open under the configured type, else null.
     * With none set, a default one answers.
     */
    public synchronized BaseSDKProtocolCompatibler getSdkProtocolCompatibler(ProtocolType protocolType) {
        if (sdkCompatibler == null) {
            sdkCompatibler = new DefaultSDKProtocolCompatibler();
        }
        return sdkCompatibler.isExposed(protocolType) ? sdkCompatibler : null;
    }
}

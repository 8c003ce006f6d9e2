/*
 * Immutable hex-string holder passed with the sender to the Pure33 callback's onReceive.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33;

/**
 * 一次完整应答的数据域（各帧DATA拼接）
 */
public class Pure33DataBean {
    private final String content;

    public Pure33DataBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

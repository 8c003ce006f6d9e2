/*
 * Immutable hex-string holder passed with the sender to the Pure50 callback's onReceive.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50;

/**
 * 一次完整应答的数据域（各帧DATA拼接）
 */
public class Pure50DataBean {
    private final String content;

    public Pure50DataBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

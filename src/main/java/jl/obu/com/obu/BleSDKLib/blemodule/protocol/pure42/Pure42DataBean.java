/*
 * Immutable hex-string holder passed with the sender to the Pure42 callback's onReceive.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42;

/**
 * 一次完整应答的数据域（各帧DATA拼接）
 */
public class Pure42DataBean {
    private final String content;

    public Pure42DataBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Immutable hex-string holder passed with the sender to the 9F callback's onReceive.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F;

/**
 * 一次完整应答的数据域（各帧DATA拼接）
 */
public class Pro9FDataBean {
    private final String content;

    public Pro9FDataBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

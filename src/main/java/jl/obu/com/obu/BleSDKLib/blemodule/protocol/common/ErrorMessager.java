/*
 * Unpacks a (code, command) pair into a readable message. The code is printed as at least two
 * uppercase hex digits, so 10 becomes "0A" and 300 becomes "12C".
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.common;

import android.util.Pair;

/**
 * 协议层错误信息：分发器的错误码及出错时的指令
 */
public class ErrorMessager {
    private final int code;
    private final String cmd;

    public ErrorMessager(Pair<Integer, String> errorCodeAndCmd) {
        this.code = errorCodeAndCmd.first;
        this.cmd = errorCodeAndCmd.second;
    }

    public String getMessage() {
        return String.format("错误码：%02X，指令：%s", code, cmd);
    }
}

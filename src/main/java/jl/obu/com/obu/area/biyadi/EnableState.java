/*
 * Plain code-and-message holder; nothing enforces the two code values, so any int may be set.
 */
package jl.obu.com.obu.area.biyadi;

/**
 * 本机蓝牙模块状态：code = 0 正常，code = -1 异常
 */
public class EnableState {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

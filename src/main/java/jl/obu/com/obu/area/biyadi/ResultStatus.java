/*
 * Plain result holder of code, message and string-array data; nothing checks the values, and
 * getData returns the very array passed to setData.
 */
package jl.obu.com.obu.area.biyadi;

/**
 * 操作结果：code = 0 成功，code = -1 失败
 */
public class ResultStatus {
    private int code;
    private String msg;
    private String[] data;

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

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}

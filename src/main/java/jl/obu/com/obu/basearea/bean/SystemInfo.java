/*
 * Holds the system information file's content as one unparsed string.
 */
package jl.obu.com.obu.basearea.bean;

/**
 * OBU系统信息（ESAM系统信息文件的内容）
 */
public class SystemInfo {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

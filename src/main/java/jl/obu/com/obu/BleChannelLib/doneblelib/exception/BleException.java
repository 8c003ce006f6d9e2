/*
 * Base exception carrying a numeric code and a description, which also becomes the message; the
 * two constants are the codes for connection and write errors.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.exception;

/**
 * description: 蓝牙通道异常基类
 */
public class BleException extends Exception {

    public static final int ERROR_CODE_CONNECT = 101;
    public static final int ERROR_CODE_WRITE   = 102;

    private final int    code;
    private final String description;

    public BleException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Example: code 101 with description x gives BleException { code=101, description='x'}.
     */
    @Override
    public String toString() {
        return "BleException { " +
                "code=" + code +
                ", description='" + description + '\'' +
                '}';
    }
}

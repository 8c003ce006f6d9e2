/*
 * Checked exception for failed BLE service actions that carries a numeric code, a description and
 * a card status word (SW1SW2). copyProperty moves all three onto a ServiceStatus, whose setMessage
 * turns the status word into code-plus-meaning text. Setters for code and description return the
 * same instance so calls can be chained.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service;

import java.io.Serializable;

/**
 * description: 异常处理基类
 */

public class ActionException extends Throwable implements Serializable {

    public static final int ERROR_CODE_TIMEOUT = 100;

    private static final long serialVersionUID = 80043538500865564L;

    private int code;

    private String description;
    private String SW1SW2 = "";

    public ActionException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    /**
     * Unlike the two-argument constructor, this one does not pass anything to super, so the
     * inherited Throwable message stays unset and the text lives only in the description field.
     */
    public ActionException(int serviceCode, String serviceInfo, String message) {
        this.code = serviceCode;
        this.description = serviceInfo;
        this.SW1SW2 = message;
    }

    /**
     * The message goes through ServiceStatus.setMessage, so the target stores "code:meaning" text,
     * not the bare status word; SW1SW2 starts as a non-null string, so this call does not throw
     * when it was never set.
     */
    public void copyProperty(ServiceStatus serviceStatus) {
        serviceStatus.setServiceCode(code);
        serviceStatus.setServiceInfo(description);
        serviceStatus.setMessage(SW1SW2);
    }

    public int getCode() {
        return code;
    }

    public ActionException setCode(int code) {
        this.code = code;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ActionException setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getSW1SW2() {
        return SW1SW2;
    }

    public void setSW1SW2(String SW1SW2) {
        this.SW1SW2 = SW1SW2;
    }

    @Override
    public String toString() {
        // SW1SW2 is not part of this text; read it with getSW1SW2.
        return "BleException { " +
                "code=" + code +
                ", description='" + description + '\'' +
                '}';
    }
}

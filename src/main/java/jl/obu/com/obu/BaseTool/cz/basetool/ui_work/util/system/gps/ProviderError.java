/*
 * Exception whose message joins provider and cause, such as "gps: disabled".
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

/**
 * 定位提供者不可用
 */
public class ProviderError extends Exception {

    public ProviderError(String provider, String message) {
        super(provider + ": " + message);
    }
}

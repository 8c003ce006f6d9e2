/*
 * Holds the Bluetooth service UUID as a mutable string, defaulting to a 16-bit value placed on the
 * standard Bluetooth base UUID; BaseServicesTool caches one instance of it.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service;

/**
 * @Description<功能详细描述> 记录所有的蓝牙服务的UUID
 */

public class BaseServices {

    private static final String TAG = "BaseServices";
    private String UUID_SERVICE = "0000fee7-0000-1000-8000-00805f9b34fb";

    public String getUUID_SERVICE() {
        return UUID_SERVICE;
    }

    public void setUUID_SERVICE(String UUID_SERVICE) {
        this.UUID_SERVICE = UUID_SERVICE;
    }

    @Override
    public String toString() {
        return "BaseServices{" +
                "UUID_SERVICE='" + UUID_SERVICE + '\'' +
                '}';
    }
}

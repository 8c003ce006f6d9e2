/*
 * Holds the device name, Bluetooth address, software and core versions, battery level and serial
 * number as Strings, with no parsing or checks. The fields are public, so code can write them
 * directly without the setters, and both ways change the same storage.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

public class DeviceInformation {

    public String DevName;//设备名称
    public String DevAddress;//蓝牙地址
    public String VerId;//本软件版本号
    public String Version;//内核版本号
    public String Battery;//电量
    public String Sn;//序列号


    public String getDevName() {
        return DevName;
    }

    /**
     * No this qualifier is needed because the capitalised field name differs from the parameter
     * name.
     */
    public void setDevName(String devName) {
        DevName = devName;
    }

    public String getDevAddress() {
        return DevAddress;
    }

    public void setDevAddress(String devAddress) {
        DevAddress = devAddress;
    }

    public String getVerId() {
        return VerId;
    }

    public void setVerId(String verId) {
        VerId = verId;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getBattery() {
        return Battery;
    }

    public void setBattery(String battery) {
        Battery = battery;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }



    @Override
    public String toString() {
        return "DeviceInformation{" +
                "DevName='" + DevName + '\'' +
                ", DevAddress='" + DevAddress + '\'' +
                ", VerId='" + VerId + '\'' +
                ", Version='" + Version + '\'' +
                ", Battery='" + Battery + '\'' +
                ", Sn='" + Sn + '\'' +
                '}';
    }
}

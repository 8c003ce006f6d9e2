/*
 * Plain data holder for one scanned device's name, ESAM serial and MAC.
 */
package jl.obu.com.obu.area.biyadi;

/**
 * 扫描到设备的返回属性
 */
public class BleDevice {
    public  String deviceName;            //设备名称
    public  String esamSerialNumber;        //esam序列号
    public  String deviceMac;          //设备的mac地址
}

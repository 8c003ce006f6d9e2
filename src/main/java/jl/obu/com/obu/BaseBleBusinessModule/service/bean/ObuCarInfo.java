/*
 * Holds a vehicle record parsed from one hex string. setData keeps the raw hex in result16 and,
 * when the string carries at least 59 bytes, uses CodeTool.splitStrings to cut it into eleven
 * consecutive fields. It then splits the 4-byte block at index 4 again into length, width and
 * height. Every value stays a string; nothing is converted to numbers or text here. copyPropertyTo
 * then pushes the parsed fields onto another instance.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

import java.io.Serializable;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;

public class ObuCarInfo implements Serializable, IBean<ObuCarInfo> {

    /**
     * Each field holds the slice that setData assigns it, so the byte sizes noted on these fields
     * must stay in step with the size list passed to splitStrings.
     */
    protected String   vehicleId;////车牌号码    12字节
    protected String   vehicleColor;////车牌颜色  2字节
    protected String   vehClass;////车辆等型    1字节
    protected String   userType;////用户类型    1字节
    protected String   length;////车长           2字节
    protected String   width;////车宽            1字节
    protected String   heigth;////车高          1字节
    protected String   wheelCount;////车轮数         1字节
    protected String   axleCount;////车轴数        1字节
    protected String   axleDistance;////轴距      2字节
    protected String   approvedCount;////核定人数 3字节
    protected String   vehicleType;////车辆类型   16字节
    protected String   vin;////车辆识别代码         16字节
    /**
     * The whole hex string as last passed to setData, stored even when it is too short to be
     * parsed.
     */
    protected String     result16;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getVehClass() {
        return vehClass;
    }

    public void setVehClass(String vehClass) {
        this.vehClass = vehClass;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeigth() {
        return heigth;
    }

    public void setHeigth(String heigth) {
        this.heigth = heigth;
    }

    public String getWheelCount() {
        return wheelCount;
    }

    public void setWheelCount(String wheelCount) {
        this.wheelCount = wheelCount;
    }

    public String getAxleCount() {
        return axleCount;
    }

    public void setAxleCount(String axleCount) {
        this.axleCount = axleCount;
    }

    public String getAxleDistance() {
        return axleDistance;
    }

    public void setAxleDistance(String axleDistance) {
        this.axleDistance = axleDistance;
    }

    public String getApprovedCount() {
        return approvedCount;
    }

    public void setApprovedCount(String approvedCount) {
        this.approvedCount = approvedCount;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVIN() {
        return vin;
    }

    public void setVIN(String vin) {
        this.vin = vin;
    }

    public String getResult16() {
        return result16;
    }

    public void setResult16(String result16) {
        this.result16 = result16;
    }

    @Override
    public String toString() {
        return "ObuCarInfo{" +
                "vehicleId='" + vehicleId + '\'' +
                ", vehicleColor='" + vehicleColor + '\'' +
                ", vehClass='" + vehClass + '\'' +
                ", userType='" + userType + '\'' +
                ", length='" + length + '\'' +
                ", width='" + width + '\'' +
                ", axleCount='" + axleCount + '\''+
                ", axleDistance='" + axleDistance + '\'' +
                ", approvedCount='" + approvedCount + '\'' +
                ", heigth='" + heigth + '\'' +
                ", wheelCount='" + wheelCount + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                ", Vin='" + vin + '\'' +
                ", result16='" + result16 + '\'' +
                '}';
    }

    @Override
    public void setData(String hexData) {
        // Stored before the length check, so a short payload is still kept here while the parsed
        // fields are left untouched.
        result16 = hexData;
        // 59 is 12+2+1+1+4+1+1+2+3+16+16, counted as half the character count. So 117 characters
        // give 58 and return early, while 118 characters are parsed. On an early return, values
        // from an earlier call remain. A null argument fails here with NullPointerException after
        // result16 is already set.
        if (hexData.length()/2<59)
            return;
        // Eleven sizes in bytes. Index 4 is one 4-byte block that covers length, width and height
        // together, so the indexes after it run one behind the field order.
        String[] result=CodeTool.splitStrings(hexData, 12,2,1,1,4,1,1,2,3,16,16);
        // 2+1+1 bytes cover the whole 4-byte block: length takes 2 bytes, and width and height
        // take 1 byte each.
        String[] describe=CodeTool.splitStrings(result[4], 2,1,1);
        vehicleId=result[0];
        vehicleColor= result[1];
        vehClass= result[2];
        userType= result[3];
        length= describe[0];
        width= describe[1];
        heigth= describe[2];
        wheelCount= result[5];
        axleCount= result[6];
        axleDistance= result[7];
        approvedCount= result[8];
        vehicleType= result[9];
        vin= result[10];

    }

    @Override
    public void copyPropertyTo(ObuCarInfo obuCarInfo) {
        obuCarInfo.vehicleId=vehicleId;
        obuCarInfo.vehicleColor=vehicleColor;
        obuCarInfo.vehClass=vehClass;
        obuCarInfo.userType=userType;
        obuCarInfo.length=length;
        obuCarInfo.width=width;
        obuCarInfo.heigth=heigth;
        obuCarInfo.wheelCount=wheelCount;
        obuCarInfo.axleCount=axleCount;
        obuCarInfo.axleDistance=axleDistance;
        obuCarInfo.approvedCount=approvedCount;
        obuCarInfo.vehicleType=vehicleType;
        obuCarInfo.vin=vin;
    }
}

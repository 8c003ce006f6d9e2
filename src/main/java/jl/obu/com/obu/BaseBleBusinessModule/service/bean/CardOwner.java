/*
 * Turns the hex text of card file 0016 into owner fields through setData, which the one-argument
 * constructor also calls. The owner id, staff id and licence type stay as hex, while the 20-byte
 * name and 32-byte licence number are decoded to text through DataTransfer. copyPropertyTo, the
 * other half of the IBean contract, copies all five fields into another instance.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

import jl.obu.com.obu.BaseBleBusinessModule.service.bean.base.DataTransfer;
import jl.obu.com.obu.BleChannelLib.doneblelib.utils.BleLog;

public class CardOwner implements IBean<CardOwner> {

    private static final  String TAG ="CardOwner";

    /**
     *@参数 ownerId 所有者编号
     *1字节  HEX
     */
    private String ownerId ;
    /**
     *@参数 staffId 所属员工编号
     *1字节  HEX
     */
    private String staffId;
    /**
     *@参数 ownerName 所有者名称
     *20字节  ASC
     */
    private String ownerName;
    /**
     *@参数 ownerLicenseNumber 所有者证件号
     *32字节  ASC
     */
    private String ownerLicenseNumber;
    /**
     *@参数 ownerLicenseType 所有者证件类型
     *1字节  HEX
     */
    private String ownerLicenseType;

    public CardOwner(){

    }


    public CardOwner(String file0016) {
        setData(file0016);
    }



    @Override
    public void setData(String file0016) {

        // Null or empty input changes nothing. Otherwise the text needs at least 110 characters,
        // the 55 bytes of the layout, or substring throws StringIndexOutOfBoundsException partway
        // through.
        if (file0016!=null && !file0016.isEmpty()){
            setOwnerId(file0016.substring(0, 2));
            setStaffId(file0016.substring(2, 4));
            // The name spans bytes 2 to 21, characters 4 to 44, and the licence number spans bytes
            // 22 to 53, characters 44 to 108.
            setOwnerName(DataTransfer.hexToAsciiStringSubXXByFlag(file0016.substring(4, 44),0,1));
            setOwnerLicenseNumber(DataTransfer.hexToAsciiStringSubXXByFlag(file0016.substring(44, 108),0,1));
            setOwnerLicenseType(file0016.substring(108, 110));
            // Logs the decoded owner data at debug level after each non-empty parse.
            BleLog.d(TAG, toString());

        }

    }

    @Override
    public void copyPropertyTo(CardOwner targetCardOwner) {
        // Plain reference assignment of every field; target must be non-null.
        targetCardOwner.ownerId = ownerId;
        targetCardOwner.staffId = staffId;
        targetCardOwner.ownerName = ownerName;
        targetCardOwner.ownerLicenseNumber= ownerLicenseNumber;
        targetCardOwner.ownerLicenseType= ownerLicenseType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerLicenseNumber() {
        return ownerLicenseNumber;
    }

    public void setOwnerLicenseNumber(String ownerLicenseNumber) {
        this.ownerLicenseNumber = ownerLicenseNumber;
    }

    public String getOwnerLicenseType() {
        return ownerLicenseType;
    }

    public void setOwnerLicenseType(String ownerLicenseType) {
        this.ownerLicenseType = ownerLicenseType;
    }

    @Override
    public String toString() {
        return "CardOwner{" +
                "ownerId='" + ownerId + '\'' +
                ", staffId='" + staffId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", ownerLicenseNumber='" + ownerLicenseNumber + '\'' +
                ", ownerLicenseType='" + ownerLicenseType + '\'' +
                '}';
    }
}

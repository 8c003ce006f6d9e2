/*
 * Turns the hex text of card file 0019 into named string fields, one per slice of the record, and
 * keeps the raw text in file19. Two parsers fill the same fields. The constructor cuts fixed
 * character ranges and stops before reserve2, while analysisHexData splits by byte lengths through
 * CodeTool and also fills reserve2. Both decode only the plate number to text, and every other
 * field stays as hex characters.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

import android.text.TextUtils;

import jl.obu.com.obu.BaseBleBusinessModule.service.bean.base.DataTransfer;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BleChannelLib.doneblelib.utils.BleLog;

public class CardConsumeRecord {
    private final static  String TAG ="CardConsumeRecord";

    /**
     *@参数 applicationId 应用标识
     * 1字节  HEX
     */
    private String applicationId;
    /**
     *@参数 recordLength 记录长度
     *1字节  HEX
     */
    private String recordLength;
    /**
     *@参数 applicationLockFlag 应用锁定标识
     *1字节  HEX
     */
    private String applicationLockFlag;
    /**
     *@参数 tollRoadNetworkId 最后入口路网编号
     *2字节  HEX
     */
    private String tollRoadNetworkId;
    /**
     *@参数 tollStationId 最后入口站编号
     *2字节  HEX
     */
    private String tollStationId;
    /**
     *@参数 tollLaneId 入口车道编号
     *1字节  HEX  入口车道编号
     */
    private String tollLaneId;
    /**
     *@参数 timeUnix 入口时间秒数 1970-1-1 0：0： 0-
     *4字节  HEX  该时间指车辆在入口站的时间
     */
    private String timeUnix;
    /**
     *@参数 vehicleModel  车型
     *1字节  HEX
     */
    private String vehicleModel;
    /**
     *@参数 passStatus 通行状态
     *1字节  HEX
     */
    private String passStatus;
    /**
     *@参数 reserve1 保留
     *9字节  HEX
     */
    private String reserve1;
    /**
     *@参数 staffNo 操作员代码
     *3字节  HEX
     */
    private String staffNo;
    /**
     *@参数 mtcSequenceNo MTC交易顺序序号
     *1字节  HEX
     */
    private String mtcSequenceNo;
    /**
     *@参数 vehicleNumber 车牌号
     *12字节  ASC
     */
    private String vehicleNumber;
    /**
     *@参数 reserve2 保留
     *4字节
     */
    private String reserve2;
    /**
     * Neither parser fills this; it changes only through setMarkStation.
     */
    private String markStation;//标记站

    /**
     * The raw hex last given to either parser with non-empty text; empty input does not reset it.
     */
    private String file19;//原始0019数据

    /**
     * 解析0019文件数据
     * @param file0019
     */
    public CardConsumeRecord(String file0019) {
        // Null or empty input leaves every field null. Otherwise the text needs at least 78
        // characters, the 39 bytes up to the end of the plate, or substring throws
        // StringIndexOutOfBoundsException and no object is built.
        if (!TextUtils.isEmpty(file0019)) {
            file19 = file0019;
            // Each byte is two hex characters, so a field of n bytes starting at byte b spans
            // characters 2b to 2b+2n. For example, the 2-byte road network id at byte 3 is
            // characters 6 to 10, and the 4-byte entry time at byte 8 is characters 16 to 24.
            setApplicationId(file0019.substring(0, 2));
            setRecordLength(file0019.substring(2, 4));
            setApplicationLockFlag(file0019.substring(4, 6));
            setTollRoadNetworkId(file0019.substring(6, 10));
            setTollStationId(file0019.substring(10, 14));
            setTollLaneId(file0019.substring(14, 16));
            setTimeUnix(file0019.substring(16, 24));
            setVehicleModel(file0019.substring(24, 26));
            setPassStatus(file0019.substring(26, 28));
            setReserve1(file0019.substring(28, 46));
            setStaffNo(file0019.substring(46, 52));
            setMtcSequenceNo(file0019.substring(52, 54));
            // The 12-byte plate covers characters 54 to 78 and is the only field turned from hex
            // into text through DataTransfer. Nothing after character 78 is read, so getReserve2
            // returns null after this constructor.
            setVehicleNumber(DataTransfer.hexToAsciiStringSubXXByFlag(file0019.substring(54, 78), 0, 1));
            // reserve2 不截取


            BleLog.d(TAG, toString());
        }
    }

    /**
     * Re-parses a 0019 record into this object and overwrites earlier values; null or empty input
     * changes nothing. It fills every field the constructor fills, plus reserve2.
     */
    public void analysisHexData(String analysisString) {
        // 按字节长度切割 0019 文件数据
        if (!TextUtils.isEmpty(analysisString)){

            file19 = analysisString;
            // The lengths are in bytes and sum to 43, which is 86 hex characters: the
            // constructor's 39 bytes plus the 4-byte reserve2. result keeps the same order, so
            // changing a length or inserting a field shifts every index after it.
            String[] result = CodeTool.splitStrings(analysisString, 1, 1, 1, 2, 2, 1, 4, 1, 1, 9, 3, 1, 12, 4);
            applicationId = result[0];
            recordLength = result[1];
            applicationLockFlag = result[2];
            tollRoadNetworkId = result[3];
            tollStationId = result[4];
            tollLaneId = result[5];
            timeUnix = result[6];
            vehicleModel = result[7];
            passStatus = result[8];
            reserve1 = result[9];
            staffNo = result[10];
            mtcSequenceNo = result[11];
            // Index 12 is the 12-byte plate, decoded with the same DataTransfer call as in the
            // constructor so both parsers give the same text.
            vehicleNumber = DataTransfer.hexToAsciiStringSubXXByFlag(result[12], 0, 1);
            reserve2 = result[13];
        }
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(String recordLength) {
        this.recordLength = recordLength;
    }

    public String getApplicationLockFlag() {
        return applicationLockFlag;
    }

    public void setApplicationLockFlag(String applicationLockFlag) {
        this.applicationLockFlag = applicationLockFlag;
    }

    public String getTollRoadNetworkId() {
        return tollRoadNetworkId;
    }

    public void setTollRoadNetworkId(String tollRoadNetworkId) {
        this.tollRoadNetworkId = tollRoadNetworkId;
    }

    public String getTollStationId() {
        return tollStationId;
    }

    public void setTollStationId(String tollStationId) {
        this.tollStationId = tollStationId;
    }

    public String getTollLaneId() {
        return tollLaneId;
    }

    public void setTollLaneId(String tollLaneId) {
        this.tollLaneId = tollLaneId;
    }

    public String getTimeUnix() {
        return timeUnix;
    }

    public void setTimeUnix(String timeUnix) {
        this.timeUnix = timeUnix;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getPassStatus() {
        return passStatus;
    }

    public void setPassStatus(String passStatus) {
        this.passStatus = passStatus;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public String getMtcSequenceNo() {
        return mtcSequenceNo;
    }

    public void setMtcSequenceNo(String mtcSequenceNo) {
        this.mtcSequenceNo = mtcSequenceNo;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getMarkStation() {
        return markStation;
    }

    public void setMarkStation(String markStation) {
        this.markStation = markStation;
    }

    public String getFile19() {
        return file19;
    }

    public void setFile19(String file19) {
        this.file19 = file19;
    }

    @Override
    public String toString() {
        return "CardConsumeRecord{" +
                "applicationId='" + applicationId + '\'' +
                ", recordLength='" + recordLength + '\'' +
                ", applicationLockFlag='" + applicationLockFlag + '\'' +
                ", tollRoadNetworkId='" + tollRoadNetworkId + '\'' +
                ", tollStationId='" + tollStationId + '\'' +
                ", tollLaneId='" + tollLaneId + '\'' +
                ", timeUnix='" + timeUnix + '\'' +
                ", vehicleModel='" + vehicleModel + '\'' +
                ", passStatus='" + passStatus + '\'' +
                ", reserve1='" + reserve1 + '\'' +
                ", staffNo='" + staffNo + '\'' +
                ", mtcSequenceNo='" + mtcSequenceNo + '\'' +
                ", vehicleNumber='" + vehicleNumber + '\'' +
                ", reserve2='" + reserve2 + '\'' +
                ", markStation='" + markStation + '\'' +
                ", file19='" + file19 + '\'' +
                '}';
    }
}

/*
 * Holds the OBU system information record. setData stores the raw hex in obuResult16 and, given at
 * least 27 bytes, cuts it with CodeTool.splitStrings into seven consecutive fields: issuer,
 * contract type, version, number, start and end dates, and removal flag. All values are kept as
 * strings. copyPropertyTo copies those seven parsed fields onto another instance and leaves that
 * instance's obuResult16 as it was.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

import java.io.Serializable;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;

public class ObuSystemInfo   implements Serializable, IBean<ObuSystemInfo> {

    private String   issuerId;/// 发行方标识
    private String   contractType;///合同类型
    private String   contractVersion;///合同版本
    private String   contractNo;///合同序号
    private String   startDate;///合同有效起始日期
    private String   endDate;///合同有效截止日期
    private String   removeFlag;///OBU拆卸标识
    private String   obuResult16;///OBU系统信息域

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getContractVersion() {
        return contractVersion;
    }

    public void setContractVersion(String contractVersion) {
        this.contractVersion = contractVersion;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRemoveFlag() {
        return removeFlag;
    }

    public void setRemoveFlag(String removeFlag) {
        this.removeFlag = removeFlag;
    }

    public String getObuResult16() {
        return obuResult16;
    }

    public void setObuResult16(String obuResult16) {
        this.obuResult16 = obuResult16;
    }

    @Override
    public String toString() {
        return "ObuSystemInfo{" +
                "issuerId='" + issuerId + '\'' +
                ", contractType='" + contractType + '\'' +
                ", contractVersion='" + contractVersion + '\'' +
                ", contractNo='" + contractNo + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", removeFlag='" + removeFlag + '\'' +
                ", obuResult16='" + obuResult16 + '\'' +
                '}';
    }

    @Override
    public void setData(String hexData) {
        // Kept before the length check, so even a payload too short to parse is available through
        // getObuResult16.
        obuResult16=hexData;
        // 27 is 8+1+1+8+4+4+1 bytes, measured as half the character count. So 53 characters give
        // 26 and return early, and 54 are parsed. Fields from any earlier call stay unchanged on
        // an early return.
        if (hexData.length()/2<27)
            return;
        // Only seven slices are assigned, so bytes past the 27th are not put into any field here.
        String[] result= CodeTool.splitStrings(hexData, 8,1,1,8,4,4,1);
        issuerId= result[0];
        contractType= result[1];
        contractVersion= result[2];
        contractNo= result[3];
        startDate= result[4];
        endDate= result[5];
        removeFlag= result[6];
    }

    @Override
    public void copyPropertyTo(ObuSystemInfo obuSystemInfo) {
        obuSystemInfo.issuerId=issuerId;
        obuSystemInfo.contractType=contractType;
        obuSystemInfo.contractVersion=contractVersion;
        obuSystemInfo.contractNo=contractNo;
        obuSystemInfo.startDate=startDate;
        obuSystemInfo.endDate=endDate;
        obuSystemInfo.removeFlag=removeFlag;
    }
}

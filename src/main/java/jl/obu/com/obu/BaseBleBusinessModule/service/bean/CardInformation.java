/*
 * Turns the hex text of card file 0015 into named fields and keeps the raw text in file15result.
 * setData, which the one-argument constructor also calls, cuts fixed character ranges and decodes
 * provider and plate to text. analysis15 splits by byte lengths, needs a trailing 9000 status, and
 * leaves those two fields as hex. Both parsers derive vehicleMode and plateColor from the card
 * version, and balance changes only through setBalance. copyPropertyTo hands the parsed values to
 * another instance through the IBean contract.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

import android.text.TextUtils;

import jl.obu.com.obu.BaseBleBusinessModule.service.bean.base.DataTransfer;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;

public class CardInformation implements IBean<CardInformation>{

    private final static  String TAG ="CardInformation";
    /**
     * @参数 provider 供应商
     * ASCII
     */
    private String provider;

    /**
     * @参数 cardType 卡类型
     *1字节  HEX
     */
    private String cardType;

    /**
     * @参数 cardVersion 卡版本
     * 1字节  HEX
     */
    private String cardVersion;
    /**
     * @参数 networkNumber 网络编号
     * 2字节  HEX
     */
    private String networkNumber;
    /**
     * @参数 cardId 卡片编号
     * 10字节  HEX
     */
    private String cardId;
    /**
     * @参数 signedDate 签发日期
     * 4字节  HEX
     */
    private String signedDate;
    /**
     * @参数 expiredDate 有效期
     * 4字节  HEX
     */
    private String expiredDate;
    /**
     * @参数 vehicleNumber 车牌号
     * 12字节  ASC
     */
    private String vehicleNumber;
    /**
     * @参数 userType 用户种类
     * 1字节  HEX
     */
    private String userType;

    /**
     *
     * @参数 plateColor 车牌颜色
     * 1字节  HEX
     */
    private String plateColor;
    /**
     *@参数 vehicleMode 车型 卡版本为4x时才有, 其他情况为"00"
     * 1字节  HEX
     */
    private String vehicleMode;
    /**
     *@参数 balance 余额
     */
    private Long balance;
    /**
     * 原始0015数据
     */
    private  String file15result;

    public String getFile15result() {
        return file15result;
    }

    public void setFile15result(String file15result) {
        this.file15result = file15result;
    }

    public CardInformation(String file0015) {
        setData(file0015);
    }

    /**
     * Every field stays null until setData, analysis15, a setter or another instance's
     * copyPropertyTo fills it.
     */
    public CardInformation(){

    }


    @Override
    public void setData(String file0015) {

        // Null or empty input leaves every field unchanged. Otherwise the text needs at least 86
        // characters, or substring throws StringIndexOutOfBoundsException after the earlier fields
        // were already overwritten.
        if (file0015!=null && !file0015.isEmpty()){
            file15result = file0015;
            // The first 4 bytes, characters 0 to 8, are decoded to text as the provider.
            // Characters 8 to 16 are skipped, and this parser never sets networkNumber.
            setProvider(DataTransfer.hexToAsciiStringSubXXByFlag(file0015.substring(0, 8),0,1));

            setCardType(file0015.substring(16, 18));
            setCardVersion(file0015.substring(18, 20));
            // The 10-byte card id covers 20 hex characters, characters 20 to 40.
            setCardId(file0015.substring(20, 40));//10
            setSignedDate(file0015.substring(40, 48));
            setExpiredDate(file0015.substring(48, 56));
            // The 12-byte plate, characters 56 to 80, is decoded to text the same way as the
            // provider.
            setVehicleNumber(DataTransfer.hexToAsciiStringSubXXByFlag(file0015.substring(56, 80),0,1));

                setUserType(file0015.substring(80, 82));
            // Both branches below overwrite plateColor with characters 84 to 86 alone, so this
            // 4-character value does not survive.
            setPlateColor(file0015.substring(82, 86));
            // A card version whose first hex digit is 4 carries a vehicle class byte at characters
            // 82 to 84. For example, version 40 takes vehicleMode from byte 41, while version 16
            // sets it to 00. The test reads cardVersion, so setCardVersion must run before it.
            if ("4".equals(cardVersion.substring(0, 1))){
                vehicleMode = file0015.substring(82, 84);
                plateColor = file0015.substring(84, 86);
            }else {
                vehicleMode = "00";
                plateColor = file0015.substring(84, 86);
            }

        }

    }

    /**
     * Parses only a string of at least 90 characters ending in "9000". The layout is
     * 8,1,1,2,8,4,4,12,1,2,2 bytes, which is 45 bytes or 90 characters. In this parser, provider
     * and vehicleNumber stay as raw hex and cardId is 8 bytes. Any other input leaves every field
     * as it was.
     */
    public void analysis15(String source) {
        try {
            // The length check counts the trailing status, so an input of exactly 90 characters
            // puts 9000 into the last 2-byte slice, result[10], which is never read.
            if (!TextUtils.isEmpty(source) && source.endsWith("9000") && source.length() >= 90) {

                file15result = source;

                // result follows the byte lengths in order: result[2] is the 1-byte card version
                // and result[9] is the 2 bytes that hold vehicle class and colour, or colour
                // alone.
                String[] result = CodeTool.splitStrings(source, 8, 1, 1, 2, 8, 4, 4, 12, 1, 2, 2);
                provider = result[0];
                cardType = result[1];
                cardVersion = result[2];
                networkNumber = result[3];
                cardId = result[4];
                signedDate = result[5];
                expiredDate = result[6];
                vehicleNumber = result[7];
                userType = result[8];
                // When the version starts with 4, result[9] splits into a 1-byte vehicleMode and a
                // 1-byte plateColor; for example, 0103 gives 01 and 03. Otherwise vehicleMode is
                // 00 and plateColor keeps the whole 2-byte slice, unlike setData, which keeps only
                // 1 byte.
                if ("4".equals(result[2].substring(0, 1))) {
                    String[] carinfo = CodeTool.splitStrings(result[9], 1, 1);
                    vehicleMode = carinfo[0];
                    plateColor = carinfo[1];
                } else {
                    vehicleMode = "00";
                    plateColor = result[9];
                }

            }
        } catch (Exception e) {
            // Any exception is only printed. Fields assigned before it, including file15result,
            // keep their new values, so the object can hold a mix of old and new data.
            e.printStackTrace();
        }
    }

    /**
     * Copies the parsed fields and balance into target by direct assignment. networkNumber and
     * file15result are not copied, so target keeps its own values for those. target must be
     * non-null.
     */
    @Override
    public void copyPropertyTo(CardInformation targetCardInfomation) {
        targetCardInfomation.cardId	= cardId;
        targetCardInfomation.cardType	= cardType;
        targetCardInfomation.cardVersion	= cardVersion;
        targetCardInfomation.provider	= provider;
        targetCardInfomation.signedDate	= signedDate;
        targetCardInfomation.expiredDate	= expiredDate;
        targetCardInfomation.vehicleNumber	= vehicleNumber;
        targetCardInfomation.userType = userType;
        targetCardInfomation.plateColor = plateColor;
        targetCardInfomation.vehicleMode = vehicleMode;
        targetCardInfomation.balance=balance;

    }

    public String getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getUserType() {
        return userType;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public String getVehicleMode() {
        return vehicleMode;
    }

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public void setVehicleMode(String vehicleMode) {
        this.vehicleMode = vehicleMode;
    }

    public String getNetworkNumber() {
        return networkNumber;
    }

    public void setNetworkNumber(String networkNumber) {
        this.networkNumber = networkNumber;
    }

    @Override
    public String toString() {
        return "CardInformation{" +
                "provider='" + provider + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardVersion='" + cardVersion + '\'' +
                ", networkNumber='" + networkNumber + '\'' +
                ", cardId='" + cardId + '\'' +
                ", signedDate='" + signedDate + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", vehicleNumber='" + vehicleNumber + '\'' +
                ", userType='" + userType + '\'' +
                ", plateColor='" + plateColor + '\'' +
                ", vehicleMode='" + vehicleMode + '\'' +
                ", balance=" + balance +
                ", file15result='" + file15result + '\'' +
                '}';
    }
}

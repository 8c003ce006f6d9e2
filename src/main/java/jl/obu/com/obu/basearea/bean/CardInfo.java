/*
 * Plain bean for a card's issue data and balance, filled through setters and read through getters.
 * It does no parsing or checking of its own, and no field depends on another. Every field starts
 * null, so an instance can be partly filled.
 */
package jl.obu.com.obu.basearea.bean;

/**
 * 卡片发行信息与余额（余额以分为单位，读取失败时为null）
 */
public class CardInfo {
    private String provider;
    private String cardType;
    private String cardVersion;
    private String cardId;
    private String signedDate;
    private String expiredDate;
    private String vehicleNumber;
    private String userType;
    private String plateColor;
    private String vehicleModel;
    /**
     * Boxed rather than a primitive long so that a failed read can leave it null; unboxing a null
     * then throws NullPointerException, so check it before doing arithmetic. A value of 1050
     * stands for 10.50 yuan.
     */
    private Long balance;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public Long getBalance() {
        return balance;
    }

    /**
     * Accepts null, which is how a failed balance read is recorded.
     */
    public void setBalance(Long balance) {
        this.balance = balance;
    }
}

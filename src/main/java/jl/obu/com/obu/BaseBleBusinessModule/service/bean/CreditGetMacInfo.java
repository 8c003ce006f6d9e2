/*
 * Holds the values of a credit-consumption MAC exchange as plain fields with matching accessors;
 * nothing here parses, checks or derives a value. Every field except credit is a String, so the
 * String fields start as null and credit starts at 0. Callers fill it field by field through the
 * setters.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

public class CreditGetMacInfo {

    /**
     * 信用消费获取 MAC 返回值
     */
    private String cardID;
    private int credit;
    private String random;
    private String balance;
    private String IccTradeSerialNum;
    private String mac;

    /**
     * secretKey and algorithm are left out of toString, so logging this object does not print
     * them.
     */
    private String secretKey;
    private String algorithm;

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIccTradeSerialNum() {
        return IccTradeSerialNum;
    }

    public void setIccTradeSerialNum(String iccTradeSerialNum) {
        IccTradeSerialNum = iccTradeSerialNum;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Prints credit in quotes like the String fields, although it is an int.
     */
    @Override
    public String toString() {
        return "CreditGetMacInfo{" +
                "cardID='" + cardID + '\'' +
                ", credit='" + credit + '\'' +
                ", random='" + random + '\'' +
                ", balance='" + balance + '\'' +
                ", IccTradeSerialNum='" + IccTradeSerialNum + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}

/*
 * Turns the hex text of card file 0018 into transaction fields in its constructor. The overdraft
 * limit and the amount are converted from hex to decimal strings, while the serial number, type,
 * terminal number, date and time stay as hex. Null or empty input leaves every field null. There
 * is no other parser, so any later change goes through the setters.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

public class CardTransactionRecord {
    private final static  String TAG ="CardTransactionRecord";

    /**
     *@参数 onlineSn 联机交易序号
     *2字节  HEX
     */
    private String onlineSn;
    /**
     *@参数 overdrawLimit 透支限额
     *3字节  HEX
     */
    private String overdrawLimit;
    /**
     *@参数 transAmount 交易金额
     *4字节  HEX
     */
    private String transAmount;
    /**
     *@参数 transType  交易类型
     *1字节  HEX
     */
    private String transType;
    /**
     *@参数 terminalNo 终端机编号
     *6字节  HEX
     */
    private String terminalNo;
    /**
     *@参数 transDate 交易日期
     *4字节  HEX
     */
    private String transDate;
    /**
     *@参数 transTime 交易时间
     *3字节  HEX  时分秒
     */
    private String transTime;

    public CardTransactionRecord(String file0018) {
        if (file0018 !=null && !file0018.isEmpty() ){
            setOnlineSn(file0018.substring(0,4));
            // The 3-byte limit is characters 4 to 10 parsed as base 16; for example, 0003E8 gives
            // 1000 and is stored as the string 1000. A malformed or missing value is only printed
            // and leaves tmp at 0, so the limit becomes 0.
            long tmp=0;
            try {
                tmp= Long.parseLong(file0018.substring(4,10),16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setOverdrawLimit(tmp+"");

            // Reset so that a failed amount parse yields 0 rather than repeating the overdraft
            // limit.
            tmp =0;
            try {
                // The 4-byte amount is characters 10 to 18; for example, 00000064 parses to 100.
                // Eight hex digits always fit in a long.
                tmp= Long.parseLong(file0018.substring(10,18),16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setTransAmount(tmp+"");
            // These slices sit outside any try block. Input shorter than 46 characters therefore
            // still throws StringIndexOutOfBoundsException here or at the first slice, even though
            // short slices in the two parses above are caught.
            setTransType(file0018.substring(18,20));
            setTerminalNo(file0018.substring(20,32));
            setTransDate(file0018.substring(32,40));
            setTransTime(file0018.substring(40,46));
        }
    }

    public String getOnlineSn() {
        return onlineSn;
    }

    public void setOnlineSn(String onlineSn) {
        this.onlineSn = onlineSn;
    }

    public String getOverdrawLimit() {
        return overdrawLimit;
    }

    public void setOverdrawLimit(String overdrawLimit) {
        this.overdrawLimit = overdrawLimit;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    @Override
    public String toString() {
        return "CardTransactionRecord{" +
                "onlineSn='" + onlineSn + '\'' +
                ", overdrawLimit='" + overdrawLimit + '\'' +
                ", transAmount='" + transAmount + '\'' +
                ", transType='" + transType + '\'' +
                ", terminalNo='" + terminalNo + '\'' +
                ", transDate='" + transDate + '\'' +
                ", transTime='" + transTime + '\'' +
                '}';
    }
}

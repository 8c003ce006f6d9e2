/*
 * Result object returned by SDK calls. It carries a numeric code and info text, a status-word
 * message, and optional payloads as an object, string map or list. Fresh instances default to
 * failure with a timeout-or-disconnect text, so a result that no path ever fills still reads as
 * failed. setMessage turns a card status word into "code:meaning" text, while the copy methods
 * move code, info and that message onto another instance.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

/**
 * 蓝牙回调是否成功的基类
 */

public class ServiceStatus implements Serializable {
    private static final String TAG = "ServiceStatus";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    public static final int DIS_CONNECT = 1;
    public static final String MSG_SUCCESS = "成功";
    public static final String MSG_FAIL = "失败";

    /**
     * Defaults to CODE_FAIL with the text below, so new ServiceStatus() reports failure until a
     * caller sets it.
     */
    private int serviceCode = CODE_FAIL;
    private String serviceInfo = "未知错误：指令超时或者设备已经断开连接";
    private String message;
    /**
     * This field is separate from serviceCode; nothing in this class keeps the two in step.
     */
    private int status = CODE_FAIL;
    private Object serviceObject;

    public Map<String, String> getMapData() {
        return mapData;
    }

    public void setMapData(Map<String, String> mapData) {
        this.mapData = mapData;
    }

    private Map<String, String> mapData;

    public ArrayList getList() {
        return List;
    }

    public void setList(ArrayList list) {
        List = list;
    }

    private ArrayList List;

    public ServiceStatus() {
    }

    public ServiceStatus(int serviceCode, String serviceInfo) {
        this.serviceCode = serviceCode;
        this.serviceInfo = serviceInfo;
    }

    /**
     * For example, new ServiceStatus(true) gives code 0 and info MSG_SUCCESS, and false gives code
     * -1 and MSG_FAIL.
     */
    public ServiceStatus(boolean result) {
        if (result) {
            serviceCode = CODE_SUCCESS;
            serviceInfo = MSG_SUCCESS;
        } else {
            serviceCode = CODE_FAIL;
            serviceInfo = MSG_FAIL;
        }
    }

    /**
     * Marks the result as a failure that tells the caller another task is still running; message
     * is left unchanged.
     */
    public void tipWait() {
        serviceCode = CODE_FAIL;
        serviceInfo = "请等待当前正在执行的业务完成";
    }

    /**
     * The message field is assigned directly, not through setMessage, so text that already reads
     * "code:meaning" is not given a second suffix; payload fields are not copied.
     */
    public void copyProperty(ServiceStatus serviceStatusOut) {
        serviceStatusOut.setServiceCode(serviceCode);
        serviceStatusOut.setServiceInfo(serviceInfo);
        serviceStatusOut.message = message;
    }

    /**
     * Copies the same three fields, in the same way, as copyProperty.
     */
    public void copyPropertyServerStatus(ServiceStatus serviceStatusOut) {
        serviceStatusOut.setServiceCode(serviceCode);
        serviceStatusOut.setServiceInfo(serviceInfo);
        serviceStatusOut.message = message;
    }

    /**
     * Returns false while serviceCode is -2 or serviceInfo is null; a default instance (code -1,
     * non-null info) returns true.
     */
    public boolean callBackFinish() {
        return serviceCode != -2 && serviceInfo != null;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stores the raw code, then ":", then its meaning; for example, "6A82" becomes "6A82:文件未找到".
     * Matching is exact and case-sensitive, so "6a82" falls to the default text. Any "6Cxx" (Le
     * error, xx the right length) matches the "6Cxx" label. A null argument throws
     * NullPointerException.
     */
    public void setMessage(String messageOut) {
        // The colon goes on before the lookup, so even unknown codes keep their raw text, as in
        // "9000" becoming "9000:" plus the default text.
        message = messageOut + ":";
        // The pattern accepts only uppercase hex digits after "6C", so "6C1a" does not reach the
        // "6Cxx" case and falls to the default text.
        switch (messageOut.matches("6C[0-9A-F]{2}") ? "6Cxx" : messageOut) {
            case "9403":
                // 密钥未找到
                message += "密钥未找到";
                break;

            case "6400":
                // 状态标志未改变
                message += "状态标志未改变";
                break;

            case "6700":
                // 错误的长度
                message += "错误的长度";
                break;

            case "6281":
                // 回送的数据可能错误
                message += "回送的数据可能错误";
                break;

            case "6283":
                // 选择文件无效，文件或密钥校验校验错误
                message += "选择文件无效，文件或密钥校验校验错误";
                break;

            case "6581":
                // 写EEPROM不成功
                message += "写EEPROM不成功";
                break;

            case "6900":
                // CLA与线路保护要求不匹配
                message += "CLA与线路保护要求不匹配";
                break;

            case "6901":
                // 无效的状态
                message += "无效的状态";
                break;

            case "6981":
                // 命令与文件结构不相容
                message += "命令与文件结构不相容";
                break;

            case "6983":
                // 密钥被锁死
                message += "密钥被锁死";
                break;

            case "6982":
                // 不满足安全状态
                message += "不满足安全状态";
                break;

            case "6985":
                // 使用条件不满足
                message += "使用条件不满足";
                break;

            case "6987":
                // 无安全报文
                message += "无安全报文";
                break;

            case "6988":
                // 安全报文数据项不正确
                message += "安全报文数据项不正确";
                break;

            case "6A80":
                // 数据域参数错误
                message += "数据域参数错误";
                break;

            case "6A81":
                // 功能不支持或卡中无MF或卡已锁定
                message += "功能不支持或卡中无MF或卡已锁定";
                break;

            case "6A82":
                // 文件未找到
                message += "文件未找到";
                break;

            case "6A83":
                // 记录未找到
                message += "记录未找到";
                break;

            case "6A84":
                // 文件无足够空间
                message += "文件无足够空间";
                break;

            case "6A86":
                // 参数P1P2错误
                message += "参数P1P2错误";
                break;

            case "6B00":
                // 在达到Le/Lc字节之前文件结束，偏移量错误
                message += "在达到Le/Lc字节之前文件结束，偏移量错误";
                break;

            // Every "6Cxx" status word is mapped to this label before the switch.
            case "6Cxx":
                // Le错误
                message += "Le错误";
                break;

            case "6E00":
                // 无效的CLA
                message += "无效的CLA";
                break;

            case "6F00":
                // 数据无效
                message += "数据无效";
                break;

            case "9302":
                // MAC错误
                message += "MAC错误";
                break;

            case "9303":
                // 应用已被锁定
                message += "应用已被锁定";
                break;

            case "9401":
                // 金额不足
                message += "金额不足";
                break;

            case "9406":
                // 所需的MAC不可用
                message += "所需的MAC不可用";
                break;

            case "0A01":
                // 通讯失败
                message += "通讯失败";
                break;


            case "1000":
                // 连接超时
                message += "连接超时";
                break;

            case "1001":
                // 响应报文不全
                message += "响应报文不全";
                break;

            default:
                message += "未知错误：指令超时或者设备已经断开连接";
                break;
        }
    }

    /**
     * Both branches log the same line, whatever the code.
     */
    public void print() {
        if (0 == serviceCode) {
            AndroidConsoleLogPrinter.d("service status[code = " + serviceCode + ", info = " + serviceInfo + " message = " + message + "]");
        } else {
            AndroidConsoleLogPrinter.d("service status[code = " + serviceCode + ", info = " + serviceInfo + " message = " + message + "]");
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getServiceObject() {
        return serviceObject;
    }

    public void setServiceObject(Object serviceObject) {
        this.serviceObject = serviceObject;
    }

    /**
     * Includes every field, so payloads are printed with their own toString output.
     */
    @Override
    public String toString() {
        return "ServiceStatus{" +
                "serviceCode=" + serviceCode +
                ", serviceInfo='" + serviceInfo + '\'' +
                ", message='" + message + '\'' +
                ", status=" + status +
                ", serviceObject=" + serviceObject +
                ", mapData=" + mapData +
                ", List=" + List +
                '}';
    }
}

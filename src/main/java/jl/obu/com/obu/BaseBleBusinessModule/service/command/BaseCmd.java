/*
 * Holds the command byte, as two hex characters, that starts each ICC reset, ICC APDU transfer,
 * ESAM reset, ESAM APDU transfer and device frame. Each instance starts with the default codes,
 * and the setters replace them for that instance only. CmdTool keeps the instance that was
 * registered for use.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.command;

/**
 * SDK命令字：各业务帧的第一个字节
 */
public class BaseCmd {

    /**
     * The defaults are two-character hex strings, and the setters store whatever string they are
     * given without checking it.
     */
    private String ICC_RESET_CMD = "A2";//ICC复位
    private String ICC_TRANS_CMD = "A3";//ICC传输APDU
    private String ESAM_RESET_CMD = "AA";//ESAM复位
    private String ESAM_TRANS_CMD = "AC";//ESAM传输APDU
    private String DEVICES_CMD = "A5";//设备指令

    public String getICC_RESET_CMD() {
        return ICC_RESET_CMD;
    }

    public void setICC_RESET_CMD(String ICC_RESET_CMD) {
        this.ICC_RESET_CMD = ICC_RESET_CMD;
    }

    public String getICC_TRANS_CMD() {
        return ICC_TRANS_CMD;
    }

    public void setICC_TRANS_CMD(String ICC_TRANS_CMD) {
        this.ICC_TRANS_CMD = ICC_TRANS_CMD;
    }

    public String getESAM_RESET_CMD() {
        return ESAM_RESET_CMD;
    }

    public void setESAM_RESET_CMD(String ESAM_RESET_CMD) {
        this.ESAM_RESET_CMD = ESAM_RESET_CMD;
    }

    public String getESAM_TRANS_CMD() {
        return ESAM_TRANS_CMD;
    }

    public void setESAM_TRANS_CMD(String ESAM_TRANS_CMD) {
        this.ESAM_TRANS_CMD = ESAM_TRANS_CMD;
    }

    public String getDEVICES_CMD() {
        return DEVICES_CMD;
    }

    public void setDEVICES_CMD(String DEVICES_CMD) {
        this.DEVICES_CMD = DEVICES_CMD;
    }
}

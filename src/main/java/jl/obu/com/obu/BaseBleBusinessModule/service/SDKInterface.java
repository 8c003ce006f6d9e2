package jl.obu.com.obu.BaseBleBusinessModule.service;

import jl.obu.com.obu.BaseBleBusinessModule.service.callback.JLScanDeviceResultCallBack;

/**
 * @Description<功能详细描述> 第三方调用接口
 */

public interface SDKInterface {

    /**
     * 搜索蓝牙设备
     *
     * @param timeout
     */
    void scanDevices(long timeout, JLScanDeviceResultCallBack callBack);

    /**
     * 停止搜索
     */
    void stopScan();

    /**
     * 根据设备名 连接 蓝牙设备
     *
     * @param deviceName
     * @return
     */
    ServiceStatus connectDevice(String deviceName);


    /**
     * Same as connectDevice(String) with an explicit timeout. Long is boxed, so callers may pass
     * null.
     */
    ServiceStatus connectDevice(String deviceName, Long timeout);

    /**
     * 根据默认的设备名片段连接蓝牙设备
     *
     * @return
     */
    ServiceStatus connectDevices();

    /**
     * Connects using the given name fragments rather than the default ones, within one timeout.
     */
    ServiceStatus connectDevices(String[] filterName, Long timeout);

    /**
     * icc 卡复位
     *
     * @param taskName 任务名称
     * @param cmd 复位命令字
     * @param cos 复位数据
     * @return
     */
    ServiceStatus iccResetCommand(String taskName, String cmd, String cos);

    /**
     * icc 卡透传命令
     *
     * @param taskName 任务名称
     * @param cmd 传输命令字
     * @param cos 卡片的指令
     * @return
     */
    ServiceStatus iccTransCommand(String taskName, String cmd, String cos);

    /**
     * Timeout overload of the three-argument iccTransCommand.
     */
    ServiceStatus iccTransCommand(String taskName, String cmd, String cos, Long timeout);

    /**
     * esam 卡复位
     *
     * @param taskName 任务名称
     * @param cmd 复位命令字
     * @param cos 复位数据
     * @return
     */
    ServiceStatus esamResetCommand(String taskName, String cmd, String cos);

    /**
     * esam 卡透传命令
     *
     * @param taskName 任务名称
     * @param cmd 传输命令字
     * @param cos esam卡的指令
     * @return
     */
    ServiceStatus esamTransCommand(String taskName, String cmd, String cos);

    /**
     * Timeout overload of the three-argument esamTransCommand.
     */
    ServiceStatus esamTransCommand(String taskName, String cmd, String cos, Long timeout);

    /**
     * 设备握手
     *
     * @param taskName 任务名称
     * @param cmd 设备命令字
     * @param cos 设备指令数据
     * @return
     */
    ServiceStatus deviceShakeHands(String taskName, String cmd, String cos);

    /**
     * 设备透传命令
     *
     * @param taskName 任务名称
     * @param cmd 设备命令字
     * @param cos 指令
     * @return
     */
    ServiceStatus deviceTransCommand(String taskName, String cmd, String cos);


    /**
     * 获取设备信息
     *
     * @return
     */
    ServiceStatus deviceInfoCommand();

    /**
     * Timeout overload of deviceTransCommand.
     */
    ServiceStatus deviceTransCommand(String taskName, String cmd, String cos, Long timeout);

    /**
     * read owner record
     *
     * @return
     */
    ServiceStatus readCardOwnerRecord();

    /**
     * read consume record
     *
     * @return
     */
    ServiceStatus readCardConsumeRecord(int maxNumber);

    /**
     * read transaction record
     *
     * @return
     */
    ServiceStatus readCardTransactionRecord(String pinCode, int maxNumber);

    /**
     * 圈存：复位、选1001、验PIN、圈存初始化，返回MAC1
     *
     * @param cardId
     * @param credit
     * @param terminalNo
     * @param pinCode
     * @param procType
     * @param keyIndex
     * @return
     */
    ServiceStatus loadCreditGetMac1(String cardId, int credit, String terminalNo, String pinCode, String procType, String keyIndex);

    /**
     * Takes the MAC that follows loadCreditGetMac1 in the credit-load sequence.
     */
    ServiceStatus loadCreditWriteCard(String mac2);

    /**
     * All of these calls return a ServiceStatus; success is serviceCode == CODE_SUCCESS.
     */
    ServiceStatus getCardRandom(int type, int randomLen);

    ServiceStatus readObuSystemInfo();

    ServiceStatus readObuCarInfo(String random);

    ServiceStatus getObuRandom(int type, int randomLen);
}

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
     * 根据mac地址 连接 蓝牙设备
     *
     * @param macAddr
     * @return
     */
    ServiceStatus connectDevice(String macAddr);


    /**
     * Same as connectDevice(String) with an explicit timeout. Long is boxed, so callers may pass
     * null.
     */
    ServiceStatus connectDevice(String macAddr, Long timeout);

    /**
     * 根据预存的mac地址连接蓝牙设备
     *
     * @return
     */
    ServiceStatus connectDevices();

    /**
     * Connects using the given list of addresses rather than the stored ones, within one timeout.
     */
    ServiceStatus connectDevices(String[] macAdds, Long timeout);

    /**
     * icc 卡复位：8字节的APDU
     *
     * @param reset_1，复位指令
     * @param reset_2，复位指令sim卡保存的key值，上电保存key值
     * @param slot,       卡槽
     * @return
     */
    ServiceStatus iccResetCommand(String reset_1, String reset_2, String slot);

    /**
     * icc 卡透传命令
     *
     * @param len,数据长度
     * @param type,由外部根据情况传入
     * @param iccCommand,外置sim卡的指令
     * @return
     */
    ServiceStatus iccTransCommand(String len, String type, String iccCommand);

    /**
     * Timeout overload of the three-argument iccTransCommand. len and type have the same meaning
     * as there.
     */
    ServiceStatus iccTransCommand(String len, String type, String iccCommand, Long timeout);

    /**
     * esam 卡复位：8字节的APDU
     *
     * @param reset_1，复位指令-冷复位
     * @param reset_2，复位指令-42秘钥区索引
     * @param slot,       卡槽
     * @return
     */
    ServiceStatus esamResetCommand(String reset_1, String reset_2, String slot);

    /**
     * esam 卡透传命令
     *
     * @param len,      数据长度
     * @param type,     由外部根据情况传入
     * @param esamCommand, esam卡的指令
     * @return
     */
    ServiceStatus esamTransCommand(String len, String type, String esamCommand);

    /**
     * Timeout overload of the three-argument esamTransCommand.
     */
    ServiceStatus esamTransCommand(String len, String type, String esamCommand, Long timeout);

    /**
     * 设备握手
     *
     * @param expectedRandomLength ，随机数长度
     * @param random,              随机数
     * @param obuID,               OBU序列号
     * @return
     */
    ServiceStatus deviceShakeHands(String expectedRandomLength, String random, String obuID);

    /**
     * 设备透传命令
     *
     * @param iccLen_1 截取的报文长度
     * @param iccType，返回值处理标志
     * @param iccCommand，指令
     * @return
     */
    ServiceStatus deviceTransCommand(String iccLen_1, String iccType, String iccCommand);


    /**
     * 获取设备信息
     *
     * @return
     */
    ServiceStatus deviceInfoCommand();

    /**
     * Timeout overload of deviceTransCommand. It takes the same len and type pair as the ICC and
     * ESAM pass-through calls.
     */
    ServiceStatus deviceTransCommand(String len, String type, String esamDeviceCommand, Long timeout);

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
    ServiceStatus readCardConsumeRecord(int index);

    /**
     * read transaction record
     *
     * @return
     */
    ServiceStatus readCardTransactionRecord(String amount, int index);

    /**
     * amount
     *
     * @param amount
     * @param keySector
     * @param physicCardIndex
     * @param merchantNum
     * @param time
     * @param loadCardTransactionIndex
     * @return
     */
    ServiceStatus loadCreditGetMac1(String amount, int keySector, String physicCardIndex, String merchantNum, String time, String loadCardTransactionIndex);

    /**
     * Takes the MAC that follows loadCreditGetMac1 in the credit-load sequence.
     */
    ServiceStatus loadCreditWriteCard(String mac);

    /**
     * All of these calls return a ServiceStatus; success is serviceCode == CODE_SUCCESS.
     */
    ServiceStatus getCardRandom(int aid, int rid);

    ServiceStatus readObuSystemInfo();

    ServiceStatus readObuCarInfo(String infoId);

    ServiceStatus getObuRandom(int aid, int rid);
}

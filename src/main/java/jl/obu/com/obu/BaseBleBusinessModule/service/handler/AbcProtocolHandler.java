/*
 * Declares the send operations a protocol layer provides, grouped by protocol family: ICC reset
 * and transfer, ESAM reset and transfer, ShakeHands and DeviceTrans. Each of the 33, 42, 50,
 * Shanxi50 and JiangXi33 families gets all six, Shanxi50 adds a test call, and there is a lone
 * DsrcTrans. Every method returns nothing and takes a command type, an etf value, one string
 * argument and a receive callback typed for its family. Because all 32 methods are abstract, a
 * concrete subclass must implement every one of them.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure42FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure50FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure9FFloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureJiangXi33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureShanxi50FloorReceiveClientDataCallBack;

/**
 * 协议业务层：注册各协议族的接收回调并通过其发送者发出命令
 */
public abstract class AbcProtocolHandler {

    /**
     * The 33-family card pair uses OnPure33FloorReceiveClientDataCallBack. The listener type ties
     * each call to its family's receive callback, so a listener of another family will not compile
     * here.
     */
    public abstract void IccResetWithCallBack(String commandType, String etf, String driverID, OnPure33FloorReceiveClientDataCallBack listener);

    /**
     * Only this method, the 42 and 50 ICC transfers and the 33-family EsamTransWithCallBack name
     * their third parameter data. Every other method, including the other transfer methods, names
     * it driverID.
     */
    public abstract void IccTransWithCallBack(String commandType, String etf, String data, OnPure33FloorReceiveClientDataCallBack listener);

    /**
     * Start of the 42 family, whose methods all take an OnPure42FloorReceiveClientDataCallBack.
     */
    public abstract void IccResetPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener);

    public abstract void IccTransPro42WithCallBack(String commandType, String etf, String data, OnPure42FloorReceiveClientDataCallBack listener);

    /**
     * Start of the 50 family, whose methods all take an OnPure50FloorReceiveClientDataCallBack.
     */
    public abstract void IccResetPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener);

    public abstract void IccTransPro50WithCallBack(String commandType, String etf, String data, OnPure50FloorReceiveClientDataCallBack listener);

    /**
     * The 33 family's ESAM, ShakeHands and DeviceTrans methods carry no family suffix in their
     * names. They sit apart from its ICC pair but share the same callback type.
     */
    public abstract void EsamResetWithCallBack(String commandType, String etf, String driverID, OnPure33FloorReceiveClientDataCallBack listener);

    public abstract void EsamTransWithCallBack(String commandType, String etf, String data, OnPure33FloorReceiveClientDataCallBack listener);

    public abstract void ShakeHandsWithCallBack(String commandType, String etf, String driverID, OnPure33FloorReceiveClientDataCallBack listener);

    public abstract void DeviceTransWithCallBack(String commandType, String etf, String driverID, OnPure33FloorReceiveClientDataCallBack listener);

    /**
     * The 42 family declares ShakeHands and DeviceTrans before its ESAM pair, whereas the 50
     * family puts its ESAM pair first. Declaration order has no effect on dispatch.
     */
    public abstract void ShakeHandsPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener);

    public abstract void DeviceTransPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener);

    public abstract void EsamResetPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener);

    /**
     * The third parameter here is named driverID, while the 33-family ESAM transfer at 498 names
     * it data.
     */
    public abstract void EsamTransPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener);

    public abstract void EsamResetPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener);

    public abstract void EsamTransPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener);

    public abstract void ShakeHandsPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener);

    public abstract void DeviceTransPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener);

    /**
     * Start of the Shanxi50 family, whose seven methods all take an
     * OnPureShanxi50FloorReceiveClientDataCallBack.
     */
    public abstract void IccResetProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener);

    public abstract void IccTransProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener);

    public abstract void EsamResetProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener);

    public abstract void EsamTransProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener);

    public abstract void ShakeHandsProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener);

    public abstract void DeviceTransProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener);

    /**
     * Only the Shanxi50 family has a test operation.
     */
    public abstract void TestProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener);

    /**
     * Start of the JiangXi33 family: six methods with Wx33 in their names, each taking an
     * OnPureJiangXi33FloorReceiveClientDataCallBack.
     */
    public abstract void IccResetProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener);

    public abstract void IccTransProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener);

    public abstract void EsamResetProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener);

    public abstract void EsamTransProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener);

    public abstract void ShakeHandsProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener);

    public abstract void DeviceTransProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener);

    /**
     * The only method that takes an OnPure9FFloorReceiveClientDataCallBack, and the only one with
     * no per-family variants.
     */
    public abstract void DsrcTrans(String commandType, String etf, String driverID, OnPure9FFloorReceiveClientDataCallBack listener);
}

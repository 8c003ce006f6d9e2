/*
 * Sends protocol frames through JuLiBleServerSDK and routes the reply to the caller's listener,
 * with one method per command and protocol family. Every method takes the same two steps: register
 * the family's listener type with the SDK, then pass etf and the second string to that family's
 * sender. Six families appear: 33, 42, 50, Shanxi50, JiangXi33 and 9F. Each family has its own
 * callback type, registration method and sender getter. Within a family the method bodies are
 * identical, so reset, transfer, ESAM, handshake and device commands differ only in the etf and
 * payload the caller supplies.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure42FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure50FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure9FFloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureJiangXi33FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPureShanxi50FloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.core.JuLiBleServerSDK;

/**
 * Implements the abstract protocol handler purely by delegation to the SDK singleton; it holds no
 * state beyond the log tag.
 */
public class ProHandler extends AbcProtocolHandler {

    private String TAG = "ProHandler";

    @Override
    public void IccResetWithCallBack(String commandType, String etf, String driverID, OnPure33FloorReceiveClientDataCallBack listener) {
        // commandType is written to the log before anything is registered or sent.
        AndroidConsoleLogPrinter.d(TAG, commandType);
        // Registration comes before send, so the listener is already in place when the SDK
        // delivers the reply.
        JuLiBleServerSDK.getInstance().registOnPure33FloorReceiveClientDataCallBack(listener);
        // For a reset the payload is driverID. It goes to the sender in the same position that
        // data takes in IccTransWithCallBack.
        JuLiBleServerSDK.getInstance().getPure33ProtocolSender().send(etf, driverID);
    }

    @Override
    public void IccTransWithCallBack(String commandType, String etf, String data, OnPure33FloorReceiveClientDataCallBack listener) {
        // Same register-then-send pair as the reset; only the payload's parameter name differs,
        // data instead of driverID.
        JuLiBleServerSDK.getInstance().registOnPure33FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure33ProtocolSender().send(etf, data);
    }

    /***
     * 42协议部分
     * @param etf
     * @param driverID
     * @param listener
     */
    @Override
    public void IccResetPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener) {
        // In the 42 family the callback type, the registration method and the sender getter all
        // change together. Adding or editing a family means keeping all three matched.
        JuLiBleServerSDK.getInstance().registOnPure42FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure42ProtocolSender().send(etf, driverID);
    }

    @Override
    public void IccTransPro42WithCallBack(String commandType, String etf, String data, OnPure42FloorReceiveClientDataCallBack listener) {
        // Same body as IccResetPro42WithCallBack. Only the caller's data string makes this a
        // transfer.
        JuLiBleServerSDK.getInstance().registOnPure42FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure42ProtocolSender().send(etf, data);
    }

    /***
     * 50协议部分
     * @param etf
     * @param driverID
     * @param listener
     */


    @Override
    public void IccResetPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener) {
        // The 50 family follows the same pattern, using the 50 callback, its registration method
        // and the 50 sender.
        JuLiBleServerSDK.getInstance().registOnPure50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void IccTransPro50WithCallBack(String commandType, String etf, String data, OnPure50FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPure50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure50ProtocolSender().send(etf, data);
    }

    @Override
    public void EsamResetWithCallBack(String commandType, String etf, String driverID, OnPure33FloorReceiveClientDataCallBack listener) {
        // The ESAM reset uses the same 33 sender and listener as the ICC methods. Nothing here
        // selects the chip, so any distinction must be carried in etf or driverID.
        JuLiBleServerSDK.getInstance().registOnPure33FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure33ProtocolSender().send(etf, driverID);
    }

    @Override
    public void EsamTransWithCallBack(String commandType, String etf, String data, OnPure33FloorReceiveClientDataCallBack listener) {
        // Body matches IccTransWithCallBack exactly.
        JuLiBleServerSDK.getInstance().registOnPure33FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure33ProtocolSender().send(etf, data);
    }

    @Override
    public void ShakeHandsWithCallBack(String commandType, String etf, String driverID, OnPure33FloorReceiveClientDataCallBack listener) {
        // The handshake is sent like any other 33 frame. This class records nothing about it, so
        // later calls here do not check whether it ran.
        JuLiBleServerSDK.getInstance().registOnPure33FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure33ProtocolSender().send(etf, driverID);
    }

    @Override
    public void DeviceTransWithCallBack(String commandType, String etf, String driverID, OnPure33FloorReceiveClientDataCallBack listener) {
        // A device command on the 33 family: etf plus driverID, with the 33 listener.
        JuLiBleServerSDK.getInstance().registOnPure33FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure33ProtocolSender().send(etf, driverID);
    }

    /***
     * 42发送
     * @param commandType
     * @param etf
     * @param driverID
     * @param listener
     */

    @Override
    public void ShakeHandsPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener) {
        // The 42 handshake uses the same two steps as the 42 ICC and ESAM methods.
        JuLiBleServerSDK.getInstance().registOnPure42FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure42ProtocolSender().send(etf, driverID);
    }

    @Override
    public void DeviceTransPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPure42FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure42ProtocolSender().send(etf, driverID);
    }

    /***
     * 42ESAM
     * @param commandType
     * @param etf
     * @param driverID
     * @param listener
     */
    @Override
    public void EsamResetPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener) {
        // ESAM reset on the 42 family, sharing its sender with the 42 ICC methods.
        JuLiBleServerSDK.getInstance().registOnPure42FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure42ProtocolSender().send(etf, driverID);
    }

    @Override
    public void EsamTransPro42WithCallBack(String commandType, String etf, String driverID, OnPure42FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPure42FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure42ProtocolSender().send(etf, driverID);
    }

    /***
     * 50协议ESAM
     * @param commandType
     * @param etf
     * @param driverID
     * @param listener
     */

    @Override
    public void EsamResetPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener) {
        // ESAM reset on the 50 family; the body is the same as IccResetPro50WithCallBack.
        JuLiBleServerSDK.getInstance().registOnPure50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void EsamTransPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPure50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void ShakeHandsPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener) {
        // The 50 handshake is sent through the same 50 sender as every other 50 command.
        JuLiBleServerSDK.getInstance().registOnPure50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void DeviceTransPro50WithCallBack(String commandType, String etf, String driverID, OnPure50FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPure50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPure50ProtocolSender().send(etf, driverID);

    }


    /***
     * Shanxi50协议部分
     * @param commandType
     * @param etf
     * @param driverID
     * @param listener
     */

    @Override
    public void IccResetProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener) {
        // The Shanxi50 family has seven entry points, one more than the others, through
        // TestProShanxi50WithCallBack. All seven share this body.
        JuLiBleServerSDK.getInstance().registOnPureShanxi50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureShanxi50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void IccTransProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener) {
        // Here the transfer payload is also named driverID, as in every Shanxi50 method, and it is
        // sent as received.
        JuLiBleServerSDK.getInstance().registOnPureShanxi50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureShanxi50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void EsamResetProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPureShanxi50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureShanxi50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void EsamTransProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPureShanxi50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureShanxi50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void ShakeHandsProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPureShanxi50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureShanxi50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void DeviceTransProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPureShanxi50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureShanxi50ProtocolSender().send(etf, driverID);
    }

    @Override
    public void TestProShanxi50WithCallBack(String commandType, String etf, String driverID, OnPureShanxi50FloorReceiveClientDataCallBack listener) {
        // The test command registers and sends exactly like the other Shanxi50 methods.
        JuLiBleServerSDK.getInstance().registOnPureShanxi50FloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureShanxi50ProtocolSender().send(etf, driverID);
    }

    /***
     * Wx33JiangXi协议部分
     * @param etf
     * @param driverID
     * @param listener
     */
    @Override
    public void IccResetProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener) {
        // JiangXi33 pairs a registration method named Wx33JiangXi with a sender getter named
        // JiangXi33. Both are needed for one request and reply.
        JuLiBleServerSDK.getInstance().registOnPureWx33JiangXiFloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureJiangXi33ProtocolSender().send(etf, driverID);

    }

    @Override
    public void IccTransProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPureWx33JiangXiFloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureJiangXi33ProtocolSender().send(etf, driverID);

    }

    @Override
    public void EsamResetProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPureWx33JiangXiFloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureJiangXi33ProtocolSender().send(etf, driverID);

    }

    @Override
    public void EsamTransProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener) {
        // ESAM transfer on the JiangXi33 family; driverID carries the payload.
        JuLiBleServerSDK.getInstance().registOnPureWx33JiangXiFloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureJiangXi33ProtocolSender().send(etf, driverID);
    }

    @Override
    public void ShakeHandsProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener) {
        // The JiangXi33 handshake uses the same pair of calls as the other JiangXi33 methods.
        JuLiBleServerSDK.getInstance().registOnPureWx33JiangXiFloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureJiangXi33ProtocolSender().send(etf, driverID);
    }

    @Override
    public void DeviceTransProWx33JiangXiWithCallBack(String commandType, String etf, String driverID, OnPureJiangXi33FloorReceiveClientDataCallBack listener) {
        JuLiBleServerSDK.getInstance().registOnPureWx33JiangXiFloorReceiveClientDataCallBack(listener);
        JuLiBleServerSDK.getInstance().getPureJiangXi33ProtocolSender().send(etf, driverID);
    }

    @Override
    public void DsrcTrans(String commandType, String etf, String driverID, OnPure9FFloorReceiveClientDataCallBack listener) {

        // 9F has a single entry point. The caller's 9F listener is registered before the frame is
        // sent.
        JuLiBleServerSDK.getInstance().registOnPure9FFloorReceiveClientDataCallBack(listener);
        // This sender getter is named Pro9F, not Pure9F like the others, and takes the same etf
        // and payload pair.
        JuLiBleServerSDK.getInstance().getPro9FProtocolSender().send(etf, driverID);
    }

}

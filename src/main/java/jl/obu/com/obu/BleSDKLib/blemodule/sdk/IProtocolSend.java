/*
 * Declares seven getters, one for each protocol sender: 9F, 42, 50, Shanxi 50, 33, Jiangxi 33 and
 * FE55AA. Code that holds an IProtocolSend can reach any of them without knowing which class
 * implements the interface. Each getter returns the concrete sender type, so callers use its full
 * API without a cast.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.sdk;

import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33.PureJiangXi33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50.PureShanxi50ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33.Pure33ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42.Pure42ProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FProtocolSender;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.purefe55aa.PureFE55AAProtocolSender;

/**
 * 各协议发送者的获取接口
 */
public interface IProtocolSend {
    Pro9FProtocolSender getPro9FProtocolSender();

    Pure42ProtocolSender getPure42ProtocolSender();

    Pure50ProtocolSender getPure50ProtocolSender();

    PureShanxi50ProtocolSender getPureShanxi50ProtocolSender();

    Pure33ProtocolSender getPure33ProtocolSender();

    PureJiangXi33ProtocolSender getPureJiangXi33ProtocolSender();

    PureFE55AAProtocolSender getPureFE55AAProtocolSender();
}

/*
 * Wraps a Bluetooth OBU SDK base class behind one callback-style facade: connect and scan helpers,
 * device-management commands framed as C0 messages, and ESAM/ICC APDU pass-through channels. Every
 * device method runs synchronously on the caller's thread, builds a hex request, calls an
 * inherited transport method such as deviceShakeHands or iccTransCommand, parses the hex reply,
 * and reports a ServiceStatus through ResultJLCallback before returning. Code 0 means success and
 * -1 means failure, with a human-readable message in the info field. Several methods store their
 * result in the shared serviceStatus field while others use a local that shadows it, so the field
 * reflects only the last writer. Configuration setters for IS_WX, isQianzhuang and time take
 * effect on the next connect call; the static MAC-auth flag must be set before construction.
 */
package jl.obu.com.obu.basearea;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.BaseServices;
import jl.obu.com.obu.BaseBleBusinessModule.service.BaseServicesTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.JuLiBleSDK;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocol;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CardInformation;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.ObuSystemInfo;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.JLScanDeviceResultCallBack;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.OnBleConnectStatusListener;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.BaseCmd;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CmdTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BluetoothHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx.BaseWxConfig;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx.BaseWxConfigTool;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.DefaultSDKProtocolCompatibler;
import jl.obu.com.obu.basearea.bean.CardInfo;
import jl.obu.com.obu.basearea.bean.SystemInfo;

public class JLBaseSDK extends JuLiBleSDK {

    private String TAG = "JLBaseSDK";
    /**
     * Created once in the constructor and handed to JuLiBleSDKInit; nothing else in this class
     * uses it afterwards.
     */
    private DefaultSDKProtocolCompatibler defaultSDKProtocolCompatibler;
    /**
     * Shared status slot written by the connect methods, getSn, getObuVersion, deviceAuth,
     * getSystemInfo and a few error branches; methods that declare a local ServiceStatus leave it
     * untouched.
     */
    private ServiceStatus serviceStatus;
    private boolean isDisConnect = false;
    /**
     * Gate for the card, ESAM and system-info methods: when false each of them reports -1 with a
     * request to authenticate first and sends nothing to the device. It starts true.
     */
    private boolean auth = true;
    /**
     * When true, connectBle2 follows a successful link with a device-initialisation handshake;
     * connectBleHD uses it to decide whether to keep the link.
     */
    private boolean isQianzhuang = true;
    /**
     * Milliseconds connectBle2 sleeps between connecting and the initialisation handshake. It is
     * unboxed for Thread.sleep, so it must not be null and must not be negative while isQianzhuang
     * is true, or that call throws.
     */
    private Long time = 60L;

    /**
     * Static, so it is shared by all instances; the constructor copies it into the BaseWxConfig it
     * registers, so changes after construction do not reach that config.
     */
    private static boolean IS_WX_MAC_AUTH = true;

    /**
     * Chooses which connect path connectBle and connectBle2 use on their next call; connectBleHD
     * ignores it.
     */
    public void setIs_Wx(boolean IS_WX) {
        this.IS_WX = IS_WX;
    }

    /**
     * True selects connectDevice, false selects connectDeviceNotWX.
     */
    private boolean IS_WX = true;

    public void setQianzhuang(boolean qianzhuang) {
        isQianzhuang = qianzhuang;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Must be called before the constructor runs to affect the registered BaseWxConfig, since the
     * value is read only there.
     */
    public static void setWX_MAC_AUTH(boolean WX_MAC_AUTH) {
        IS_WX_MAC_AUTH = WX_MAC_AUTH;
    }

    /**
     * Registers the supplied command, service and protocol objects with their singleton
     * registries, then registers a BaseWxConfig and initialises the base SDK. Later calls in this
     * class fetch command codes such as getDEVICES_CMD and getESAM_TRANS_CMD from the command
     * object registered here, so the baseCmd passed in decides what those methods send.
     */
    public JLBaseSDK(Context context, BaseServices baseServices, BaseProtocol baseProtocol, BaseCmd baseCmd) {
        AndroidConsoleLogPrinter.d(TAG, "JLBaseSDK()  activity = " + context);
        defaultSDKProtocolCompatibler = new DefaultSDKProtocolCompatibler();
        CmdTool.getInstance().registSdkCmd(baseCmd);
        BaseServicesTool.getInstance().registSdkCmd(baseServices);
        BaseProtocolTool.getInstance().registSdkCmd(baseProtocol);
        //微信蓝牙的认证配置
        BaseWxConfig baseWxConfig = new BaseWxConfig();
        // Snapshot of the static flag at construction time.
        baseWxConfig.setIS_WX_MAC_AUTH(IS_WX_MAC_AUTH);
        BaseWxConfigTool.getInstance().registSdkCmd(baseWxConfig);
        // Runs last, after all four registrations are in place.
        JuLiBleSDKInit(context, defaultSDKProtocolCompatibler);
    }

    /**
     * Forwards the listener to the inherited setter, which decides how link-state changes are
     * delivered.
     */
    public void setConnectStartListter(OnBleConnectStatusListener connectStatusListener) {

        setOnBleConnectStatusListener(connectStatusListener);
    }

    /**
     * 扫描蓝牙
     *
     * @param outTime
     * @param
     */
    public void scanBle(long outTime, final JLScanDeviceResultCallBack scanCallBack) {
        // outTime is passed unchanged to the inherited scanDevices, which owns the timeout
        // handling and delivers found devices to scanCallBack.
        AndroidConsoleLogPrinter.d(TAG, "scanBle() outTime = " + outTime);
        scanDevices(outTime, scanCallBack);
    }

    /**
     * 连接蓝牙，连接成功后进行设备初始化
     *
     * @param bluetoothDevice
     * @param timeout
     * @param jlCallback
     */
    public void connectBle2(BluetoothDevice bluetoothDevice, Long timeout, final ResultJLCallback jlCallback) {
        // bluetoothDevice is dereferenced here before any null check, so a null device throws
        // instead of reaching the callback. With a null jlCallback nothing is connected at all.
        AndroidConsoleLogPrinter.d(TAG, "connectDevice() device = " + bluetoothDevice.getName() + " timeout =" + timeout);
        if (jlCallback != null) {
            // Picks the transport variant from IS_WX; both return a ServiceStatus whose code 0
            // means the link is up.
            if (IS_WX) {
                serviceStatus = connectDevice(bluetoothDevice, timeout);
            } else {
                serviceStatus = connectDeviceNotWX(bluetoothDevice, timeout);
            }
            AndroidConsoleLogPrinter.d(TAG, "连接结果 ：" + serviceStatus.toString());
            if (serviceStatus.getServiceCode() == 0) {
                // Only this branch adds the initialisation step; with isQianzhuang false a
                // successful link is reported as success straight away.
                if (isQianzhuang) {
                    try {
                        // The calling thread is blocked for time milliseconds (60 by default)
                        // before the handshake. An interrupt is only printed and the handshake
                        // still runs.
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Sends the registered DEVICES_CMD with an empty body; its status replaces the
                    // connect status, so a failed handshake becomes the overall result.
                    serviceStatus = deviceShakeHands("设备初始化", CmdTool.getInstance().getBaseCmd().getDEVICES_CMD(), "");
                }
                if (serviceStatus.getServiceCode() == 0) {
                    serviceStatus.setServiceInfo("连接成功");
                    serviceStatus.setServiceObject("连接成功");
                } else {
                    // A link that connected but failed initialisation is dropped before the
                    // failure is reported, so the caller never receives an open link with a failed
                    // status.
                    jldisconnectDevice();
                    serviceStatus.setServiceInfo("连接失败");
                    serviceStatus.setServiceObject("连接失败");
                }
                jlCallback.onResult(serviceStatus);
            } else {
                // Connect failure is reported with the transport's own code and message, unlike
                // connectBle which rewrites them.
                jldisconnectDevice();
                jlCallback.onResult(serviceStatus);
            }
        }
    }


    /**
     * 普通发卡SDK
     *
     * @param bluetoothDevice
     * @param timeout
     * @param jlCallback
     */
    public void connectBle(BluetoothDevice bluetoothDevice, Long timeout, final ResultJLCallback jlCallback) {
        // Same connect choice as connectBle2 but with no initialisation handshake; a null device
        // throws here and a null callback skips everything.
        AndroidConsoleLogPrinter.d(TAG, "connectDevice() device = " + bluetoothDevice.getName());
        if (jlCallback != null) {
            if (IS_WX) {
                serviceStatus = connectDevice(bluetoothDevice, timeout);
            } else {
                serviceStatus = connectDeviceNotWX(bluetoothDevice, timeout);
            }
            // Normalises the outcome: success keeps code 0, any non-zero code becomes -1 after the
            // link is dropped, and both carry a fixed message in info and object.
            if (serviceStatus.getServiceCode() == 0) {
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo("连接成功");
                serviceStatus.setServiceObject("连接成功");
                jlCallback.onResult(serviceStatus);
            } else {
                jldisconnectDevice();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("连接失败");
                serviceStatus.setServiceObject("连接失败");
                jlCallback.onResult(serviceStatus);
            }
        }
    }

    /**
     * 连接蓝牙，不进行设备初始化
     *
     * @param bluetoothDevice
     * @param timeout
     * @param jlCallback
     */
    private void connectBleHD(BluetoothDevice bluetoothDevice, Long timeout, final ResultJLCallback jlCallback) {
        // Always uses connectDevice regardless of IS_WX, and calls back only when the connection
        // succeeds; a failed connection produces no callback.
        AndroidConsoleLogPrinter.d(TAG, "connectDevice() device = " + bluetoothDevice.getName());
        if (jlCallback != null) {
            serviceStatus = connectDevice(bluetoothDevice, timeout);
            if (serviceStatus.getServiceCode() == 0) {
                if (isQianzhuang) {
                    // The outer check already guarantees code 0 here, so this branch relabels the
                    // status as success.
                    if (serviceStatus.getServiceCode() == 0) {
                        serviceStatus.setServiceInfo("连接成功");
                        serviceStatus.setServiceObject("连接成功");
                    } else {
                        jldisconnectDevice();
                        serviceStatus.setServiceInfo("连接失败");
                        serviceStatus.setServiceObject("连接失败");
                    }
                    jlCallback.onResult(serviceStatus);
                } else {
                    // With isQianzhuang false, a successful link is dropped again and the
                    // unchanged connect status is reported.
                    jldisconnectDevice();
                    jlCallback.onResult(serviceStatus);
                }
            }
        }
    }

    /**
     * 控制蜂鸣器开关
     *
     * @param mode
     * @param strSwitch
     */
    private void switchBuzzer(int mode, int strSwitch, final ResultJLCallback jlCallback) {
        // Device-management requests share a frame: cmd is C0 followed by the one-byte length of
        // msg, and msg starts with a sub-command byte. Replies are hex whose first byte is a
        // result code, 00 meaning success.
        AndroidConsoleLogPrinter.d(TAG, "switchBuzzer() index = " + mode + " strSwitch =" + strSwitch);
        String cmd = "C0";
        // Both arguments must be 0 or 1; any other value, or a null callback, returns without
        // sending or reporting anything.
        if (jlCallback != null && mode >= 0 && mode < 2 && strSwitch >= 0 && strSwitch < 2) {
            // For mode 1 and switch 0, msg is 05, 01, 00: three bytes, so 3 is the length appended
            // to C0.
            String msg = "05" + CodeTool.num2HexStr(mode, 1) + CodeTool.num2HexStr(strSwitch, 1);
            // msg is hex text at two characters per byte, so this is its byte count.
            String msgLen = CodeTool.num2HexStr(msg.length() / 2, 1);
            cmd = cmd + msgLen;
            ServiceStatus serviceStatus = deviceShakeHands("设置蜂鸣器", cmd, msg);
            if (serviceStatus.getServiceCode() == 0) {
                // Assumes the reply has at least two hex characters; a shorter info string throws
                // StringIndexOutOfBoundsException, which is not caught here.
                String cmdResult = serviceStatus.getServiceInfo().substring(0, 2);
                if ("00".equals(cmdResult)) {
                    // Six characters are the three-byte reply header; this payload is computed but
                    // the object is set to the result code instead.
                    String str = serviceStatus.getServiceInfo().substring(6);
                    serviceStatus.setServiceObject(cmdResult);
                    serviceStatus.setServiceInfo("设置蜂鸣器成功");
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("设置蜂鸣器失败");
                    // Info has just been replaced with the failure text, so the object receives
                    // that text rather than the device reply.
                    serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
                }
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("设置蜂鸣器失败");
                serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
            }
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 获取蜂鸣器的开关状态
     *
     * @param mode
     */
    private void getSwitchStatus(int mode, final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "getSwitchStatus()  index = " + mode);
        String cmd = "C0";
        if (jlCallback != null && mode >= 0 && mode < 2) {
            // mode must be 0 or 1. The reported value is the payload after the three-byte header
            // with its first byte also dropped.
            String msg = "06" + CodeTool.num2HexStr(mode, 1);
            String msgLen = CodeTool.num2HexStr(msg.length() / 2, 1);
            cmd = cmd + msgLen;
            ServiceStatus serviceStatus = deviceShakeHands("获取蜂鸣状态", cmd, msg);
            if (serviceStatus.getServiceCode() == 0) {
                String cmdResult = serviceStatus.getServiceInfo().substring(0, 2);
                if ("00".equals(cmdResult)) {
                    String str = serviceStatus.getServiceInfo().substring(6);
                    serviceStatus.setServiceObject(str.substring(2));
                    serviceStatus.setServiceInfo("获取蜂鸣状态成功");
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("获取蜂鸣状态失败");
                    serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
                }
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("获取蜂鸣状态失败");
                serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
            }
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 获取物理防拆状态描述
     */
    public void getActStatus(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "getActStatus()   ");
        String cmd = "C0";
        if (jlCallback != null) {
            // Single sub-command byte with no parameters; on success the whole payload after the
            // header becomes the object.
            String msg = "08";
            String msgLen = CodeTool.num2HexStr(msg.length() / 2, 1);
            cmd = cmd + msgLen;
            ServiceStatus serviceStatus = deviceShakeHands("获取物理防拆状态", cmd, msg);
            if (serviceStatus.getServiceCode() == 0) {
                String cmdResult = serviceStatus.getServiceInfo().substring(0, 2);
                if ("00".equals(cmdResult)) {
                    String str = serviceStatus.getServiceInfo().substring(6);
                    serviceStatus.setServiceObject(str);
                    serviceStatus.setServiceInfo("获取物理防拆状态成功");
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("获取物理防拆状态失败");
                    serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
                }
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("获取物理防拆状态失败");
                serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
            }
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 修改蓝牙名称
     *
     * @param bleName
     */
    private void setBleName(String bleName, final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "setBleName()  bleName = " + bleName);
        String cmd = "C0";
        // Accepts a non-empty name of at most 12 characters; anything else, or a null callback,
        // returns silently.
        if (jlCallback != null && !TextUtils.isEmpty(bleName) && bleName.length() <= 12) {
            // The name is appended as given, not hex-encoded, and the length byte is half the
            // total string length.
            String msg = "00" + bleName;
            String msgLen = CodeTool.num2HexStr(msg.length() / 2, 1);
            cmd = cmd + msgLen;
            ServiceStatus serviceStatus = deviceShakeHands("设备蓝牙名字", cmd, msg);
            // Unlike the other C0 commands, the handshake status is passed back unparsed.
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 获取obumac
     */
    private void getObuMac(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "getObuMac ()  ");
        String cmd = "C0";
        if (jlCallback != null) {
            // Single-byte request; on success the payload after the three-byte header is returned
            // as a hex string.
            String msg = "07";
            String msgLen = CodeTool.num2HexStr(msg.length() / 2, 1);
            cmd = cmd + msgLen;
            ServiceStatus serviceStatus = deviceShakeHands("获取OBUMAC", cmd, msg);
            if (serviceStatus.getServiceCode() == 0) {
                String cmdResult = serviceStatus.getServiceInfo().substring(0, 2);
                if ("00".equals(cmdResult)) {
                    String str = serviceStatus.getServiceInfo().substring(6);
                    serviceStatus.setServiceObject(str);
                    serviceStatus.setServiceInfo("获取OBUMAC成功");
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("获取OBUMAC失败");
                    serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
                }
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("获取OBUMAC失败");
                serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
            }
            jlCallback.onResult(serviceStatus);
        }
    }

    public void getSn(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "getSn () ");
        String cmd = "C0";

        if (jlCallback != null) {
            // The reply payload holds two length-prefixed fields; only the second, turned from
            // ASCII hex by ascii2Bcd, is returned.
            String msg = "03";
            String msgLen = CodeTool.num2HexStr(msg.length() / 2, 1);
            cmd = cmd + msgLen;
            // Writes the shared serviceStatus field rather than a local.
            serviceStatus = deviceShakeHands("获取OBUSN", cmd, msg);
            if (serviceStatus.getServiceCode() == 0) {
                AndroidConsoleLogPrinter.d(TAG, "info = " + serviceStatus.getServiceInfo());
                // As with the other C0 replies, a reply shorter than two characters would throw
                // here.
                String cmdResult = serviceStatus.getServiceInfo().substring(0, 2);
                if ("00".equals(cmdResult)) {
                    String str = serviceStatus.getServiceInfo().substring(6);//去掉结果头
                    // First payload byte is the length, in bytes, of the field that follows it.
                    int len = Integer.parseInt(str.substring(0, 2), 16);
                    // For payload 02AABB03..., len is 2, so this takes characters 2 to 6, the two
                    // bytes after the length byte.
                    String macStr = str.substring(2, 2 * (len + 1));//长度含开头的长度字节
                    // Everything after the first field: here 03... , starting with the second
                    // field's own length byte.
                    String snStr = str.substring(2 * (len + 1));
                    // Drops that length byte without reading it, so the rest of the string is
                    // taken as the value.
                    String asciiData = snStr.substring(2);
                    // A malformed length or a payload shorter than it declares throws from
                    // parseInt or substring, uncaught in this method.
                    String hexData = CodeTool.ascii2Bcd(asciiData);

                    serviceStatus.setServiceObject(hexData);
                    serviceStatus.setServiceInfo("获取OBUSN成功");
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("获取OBUSN失败");
                    serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
                }
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("获取OBUSN失败");
                serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
            }
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 获取OBU版本信息
     */
    public void getObuVersion(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "getObuVersion ()  ");
        // Preset so the catch block has a status to fill even if the exception comes before
        // deviceShakeHands returns.
        serviceStatus = new ServiceStatus();
        try {
            String cmd = "C0";
            ArrayList<String> versionList = new ArrayList<>();
            String msg, msgLen, strObuVersion, obuVer, strBleVersion, bleVer, strData;
            if (jlCallback != null) {
                msg = "09";
                msgLen = CodeTool.num2HexStr(msg.length() / 2, 1);
                cmd = cmd + msgLen;
                serviceStatus = deviceShakeHands("获取版本", cmd, msg);
                // Requires more than four hex characters so both the result byte and the length
                // byte can be read.
                if (serviceStatus.getServiceCode() == 0 && serviceStatus.getServiceInfo().length() > 4) {
                    String cmdResult = serviceStatus.getServiceInfo().substring(0, 2);
                    // Second reply byte; a zero length is treated as failure even when the result
                    // byte is 00.
                    int dataLen = Integer.parseInt(serviceStatus.getServiceInfo().substring(2, 4), 16);
                    if ("00".equals(cmdResult) && dataLen > 0) {
                        strData = serviceStatus.getServiceInfo().substring(6);//去掉结果头
                        // The version block starts with one byte that is skipped and a length byte
                        // read here.
                        int obuVersionLen = Integer.parseInt(strData.substring(2, 4), 16);//获取obu版本的长度
                        // For length 3, this is characters 4 to 10: the three bytes after the
                        // two-byte prefix.
                        strObuVersion = strData.substring(4, (obuVersionLen + 2) * 2);
                        obuVer = CodeTool.ascii2Bcd(strObuVersion);
                        versionList.add(obuVer);

                        // Whatever follows the OBU version block is taken as the Bluetooth version
                        // block, laid out the same way.
                        String bleVersionData = strData.substring((obuVersionLen + 2) * 2);
                        //蓝牙版本数据不足4个字符就不要了
                        if (!TextUtils.isEmpty(bleVersionData) && bleVersionData.length() > 4) {
                            // Skips that block's two prefix bytes and takes all the remaining
                            // characters, without reading its length byte.
                            strBleVersion = bleVersionData.substring(4);
                            bleVer = CodeTool.ascii2Bcd(strBleVersion);
                            versionList.add(bleVer);
                        }
                        // The list holds the OBU version first and, only when present, the
                        // Bluetooth version second.
                        serviceStatus.setServiceObject(versionList);
                        serviceStatus.setServiceInfo("获取版本成功");
                    } else {
                        serviceStatus.setServiceCode(-1);
                        serviceStatus.setServiceInfo("获取版本失败");
                        serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
                    }
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("获取版本失败");
                    serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
                }
                jlCallback.onResult(serviceStatus);
            }
        } catch (Exception ex) {
            // Any parsing error, such as a bad hex length or a short reply, ends here with -1 and
            // the exception message; the object is left as it was.
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("执行异常：" + ex.getMessage());
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 秘钥替换
     *
     * @param keyString
     */
    private void replaceKey(String keyString, final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "replaceKey () ");
        String cmd = "C0";
        // keyString is hex text; an empty key or null callback returns without sending or
        // reporting.
        if (jlCallback != null && !TextUtils.isEmpty(keyString)) {
            // The key is prefixed with its own byte count: a 32-character key gives inner length
            // 16, so msg is 1 + 1 + 16 = 18 bytes.
            String msg = "10" + CodeTool.num2HexStr(keyString.length() / 2, 1) + keyString;
            String msgLen = CodeTool.num2HexStr(msg.length() / 2, 1);
            cmd = cmd + msgLen;
            ServiceStatus serviceStatus = deviceShakeHands("秘钥替换", cmd, msg);

            if (serviceStatus.getServiceCode() == 0) {
                String cmdResult = serviceStatus.getServiceInfo().substring(0, 2);
                if ("00".equals(cmdResult)) {
                    String str = serviceStatus.getServiceInfo().substring(6);
                    serviceStatus.setServiceInfo("秘钥替换成功");
                    serviceStatus.setServiceObject(str);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("秘钥替换失败");
                    serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
                }
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("秘钥替换失败");
                serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
            }
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 设备认证
     *
     * @param random
     * @param mac
     * @param jlCallback
     */
    public void deviceAuth(String random, String mac, final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "deviceAuth()  random = " + random + " mac = " + mac);
        String msg, msgLen, cmd;

        // Both inputs are hex text. Unlike most methods here, invalid input with a callback still
        // gets a -1 report, built in the else branch.
        if (jlCallback != null && !TextUtils.isEmpty(random) && !TextUtils.isEmpty(mac)) {
            // Each field is length-prefixed: a 4-byte random and a 4-byte mac give 1 + 1 + 4 + 1 +
            // 4 = 11 bytes in msg.
            msg = "04" + CodeTool.num2HexStr(random.length() / 2, 1) + random + CodeTool.num2HexStr(mac.length() / 2, 1) + mac;
            msgLen = CodeTool.num2HexStr(msg.length() / 2, 1);
            cmd = "C0" + msgLen;
            serviceStatus = deviceShakeHands("设备认证", cmd, msg);
            String cmdResult;
            if (serviceStatus.getServiceCode() == 0) {
                AndroidConsoleLogPrinter.d(TAG, "=== " + serviceStatus.getServiceInfo());
                cmdResult = serviceStatus.getServiceInfo().substring(0, 2);
                String str = "";
                if ("00".equals(cmdResult)) {
                    // The device reports its verdict in the payload after the three-byte header.
                    str = serviceStatus.getServiceInfo().substring(6);

                    // Authentication succeeds only when that payload is exactly 00; any other
                    // payload, even with result 00, is a failure carrying the payload as object.
                    if ("00".equals(str)) {
                        serviceStatus.setServiceInfo("设备认证成功");
                        serviceStatus.setServiceObject(str);
                    } else {
                        serviceStatus.setServiceCode(-1);
                        serviceStatus.setServiceInfo("设备认证失败");
                        serviceStatus.setServiceObject(str);
                    }
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("设备认证失败");
                    serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
                }
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("设备认证失败");
                serviceStatus.setServiceObject(serviceStatus.getServiceInfo());
            }
        } else {
            // Also overwrites the shared field, so the error status replaces whatever an earlier
            // call left there.
            serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("输入的参数不能为空");
            serviceStatus.setServiceObject("输入的参数不能为空");
        }
        // A null callback means the outcome is computed but not delivered.
        if (jlCallback != null) {
            jlCallback.onResult(serviceStatus);
        }

    }

    /**
     * 获取物理防拆状态
     */
    private void getTamperStatus(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "getTamperStatus ()  ");
        // Requires jlCallback to be non-null in both branches, since it is called without a check.
        if (auth) {
            ServiceStatus serviceStatus = readObuSystemInfo();
            if (serviceStatus.getServiceCode() == 0) {
                ObuSystemInfo obuSystemInfo = (ObuSystemInfo) serviceStatus.getServiceObject();
                // On success the system-info object is replaced with just its remove flag; on
                // failure the status is passed through unchanged.
                serviceStatus.setServiceObject(obuSystemInfo.getRemoveFlag());
            }
            jlCallback.onResult(serviceStatus);
        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 获取obu系统信息
     */
    public void getSystemInfo(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "getSystemInfo()  ");
        if (auth) {
            // Uses the cc variant of the system-info read, unlike getTamperStatus, and writes the
            // shared field.
            serviceStatus = ccReadObuSystemInfo();
            ObuSystemInfo obuSystemInfo = null;
            if (serviceStatus.getServiceCode() == 0) {
                obuSystemInfo = (ObuSystemInfo) serviceStatus.getServiceObject();
                SystemInfo systemInfo = new SystemInfo();
                // Only the obuResult16 value is carried over into the public SystemInfo bean.
                systemInfo.setData(obuSystemInfo.getObuResult16());
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceObject(systemInfo);
                serviceStatus.setServiceInfo("获取OBU系统信息成功");
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("获取OBU系统信息失败");
            }
            jlCallback.onResult(serviceStatus);
        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行呢设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 获取车辆信息
     *
     * @param random
     * @param keyVersion
     */
    public void getCarInfo(String random, String keyVersion, final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "jlReadCarInfo()   random = " + random + " keyVersion = " + keyVersion);
        if (auth) {
            // Empty random or keyVersion is rejected with -1 before anything is sent.
            if (TextUtils.isEmpty(keyVersion) || TextUtils.isEmpty(random)) {
                ServiceStatus serviceStatus = new ServiceStatus();
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("入参不能为空");
                jlCallback.onResult(serviceStatus);
            } else {
                // Passes through the inherited reader's status without reshaping it.
                ServiceStatus serviceStatus = readObuCarInfo(random, keyVersion);
                jlCallback.onResult(serviceStatus);
            }
        } else {
            serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 选择ESAM的3F00路径
     */
    public void enterEsam3F00(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "enterEsam3F00() ");
        if (auth) {
            // ISO 7816 SELECT by file identifier 3F00, sent over the ESAM channel.
            ServiceStatus serviceStatus = esamTransCommand("ESAM选3F0O", CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), "00A40000023F00");
            if (serviceStatus.getServiceCode() == 0) {
                // Transport returns a list of response strings; only the first is reported,
                // including its status word, which is not checked here.
                ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                Log.d(TAG, "resultList " + resultList.toString());
                // Assumes at least one response; an empty list throws IndexOutOfBoundsException.
                serviceStatus.setServiceObject(resultList.get(0));
            }
            jlCallback.onResult(serviceStatus);
        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 选择ESAM的DF01路径
     */
    public void enterEsamDF01(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "enterEsamDF01()");
        if (auth) {
            // Same pattern as enterEsam3F00 but selecting file DF01.
            ServiceStatus serviceStatus = esamTransCommand("ESAM选DF01", CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), "00A4000002DF01");
            if (serviceStatus.getServiceCode() == 0) {
                ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                serviceStatus.setServiceObject(resultList.get(0));
            }
            jlCallback.onResult(serviceStatus);
        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行呢设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /***
     * 读取发行信息
     * @param jlCallback
     */
    public void getCardInfo(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "getCardInfo () ");
        if (auth) {
            // On success the inherited CardInformation is copied field by field into the public
            // CardInfo; on failure the code becomes -1 and only the info is replaced.
            ServiceStatus serviceStatus = getJLCardInformation();
            if (serviceStatus.getServiceCode() == 0) {
                if (serviceStatus.getServiceCode() == 0) {
                    CardInformation cardInformation = (CardInformation) serviceStatus.getServiceObject();
                    //将返回结果属性复制到对外的bean中
                    CardInfo cardInfo = new CardInfo();
                    cardInfo.setProvider(cardInformation.getProvider());
                    cardInfo.setCardType(cardInformation.getCardType());
                    cardInfo.setCardVersion(cardInformation.getCardVersion());
                    cardInfo.setCardId(cardInformation.getCardId());
                    cardInfo.setSignedDate(cardInformation.getSignedDate());
                    cardInfo.setExpiredDate(cardInformation.getExpiredDate());
                    //车牌号码
                    cardInfo.setVehicleNumber(cardInformation.getVehicleNumber());
                    cardInfo.setUserType(cardInformation.getUserType());
                    cardInfo.setPlateColor(cardInformation.getPlateColor());
                    // The source getter is getVehicleMode while the target setter is
                    // setVehicleModel; both refer to the same value.
                    cardInfo.setVehicleModel(cardInformation.getVehicleMode());
                    //卡片余额
                    cardInfo.setBalance(cardInformation.getBalance());
                    serviceStatus.setServiceObject(cardInfo);
                    serviceStatus.setServiceInfo("读卡片信息成功");
                }
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("读卡片信息失败");
            }
            jlCallback.onResult(serviceStatus);

        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 选择ICC的3F00路径
     */
    public void enterCard3F00(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "enterCard3F00 ()   ");
        if (auth) {
            // ISO 7816 SELECT of 3F00 sent to the card channel; the first response, status word
            // included, becomes the object.
            ServiceStatus serviceStatus = iccTransCommand("卡片选择3F00", CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), "00A40000023F00");
            if (serviceStatus.getServiceCode() == 0) {
                ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                serviceStatus.setServiceObject(resultList.get(0));
            }
            jlCallback.onResult(serviceStatus);
        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /***
     * 选择 ICC 的 1001 路径
     * @param jlCallback
     */
    public void enterCard1001(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "enterCard1001()   ");
        if (auth) {
            // Same as enterCard3F00 but selecting file 1001.
            ServiceStatus serviceStatus = iccTransCommand("卡片选择1001", CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), "00A40000021001");
            if (serviceStatus.getServiceCode() == 0) {
                ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                serviceStatus.setServiceObject(resultList.get(0));
            }
            jlCallback.onResult(serviceStatus);
        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 获取随机数
     * 0：ICC，1：ESAM，其他：ICC
     *
     * @param type
     */
    public void getRandom(int type, final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "getRandom ()  type = " + type);
        if (auth) {
            ServiceStatus serviceStatus;
            // type 1 asks the ESAM; 0 and every other value ask the card. Both send GET CHALLENGE
            // for 4 bytes.
            if (type == 0) {
                serviceStatus = iccTransCommand("获取卡片随机数", CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), "0084000004");
            } else if (type == 1) {
                serviceStatus = esamTransCommand("获取ESAM随机数", CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), "0084000004");
            } else {

                serviceStatus = iccTransCommand("获取卡片随机数", CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), "0084000004");
            }
            if (serviceStatus.getServiceCode() == 0) {
                ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                String result = resultList.get(0);
                // Only a response ending in status word 9000 counts as success; otherwise code -1
                // and the raw response is appended to info.
                if (CodeTool.is9000(result)) {
                    // Strips the trailing four hex characters of the status word, so 1A2B3C4D9000
                    // yields 1A2B3C4D.
                    serviceStatus.setServiceObject(result.substring(0, result.length() - 4));
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("获取随机数失败" + result);
                }
            }
            jlCallback.onResult(serviceStatus);
        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行呢设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * ESAM复位
     */
    public void esamReset(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "esamReset()   ");
        if (auth) {
            // Sends the registered ESAM reset command with an empty body and reports the transport
            // status unchanged.
            ServiceStatus serviceStatus = esamResetCommand("ESAM复位", CmdTool.getInstance().getBaseCmd().getESAM_RESET_CMD(), "");
            jlCallback.onResult(serviceStatus);
        } else {
            serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行呢设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /***
     * 发送指令
     * @param cos
     * @param jlCallback
     */
    public void esamCommand(String cos, final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "esamCommand()  cos = " + cos);
        if (auth) {
            // cos is a hex APDU passed through as is. Success here means the exchange completed;
            // the status word is not checked, so 6A82-style replies are still reported as code 0.
            ServiceStatus serviceStatus = esamTransCommand("ESAM通道", CmdTool.getInstance().getBaseCmd().getESAM_TRANS_CMD(), cos);
            if (serviceStatus.getServiceCode() == 0) {
                ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                AndroidConsoleLogPrinter.d(TAG, "resultList = " + resultList.toString());
                // Only the first response is used; its full text, status word included, becomes
                // the object and is appended to info.
                String result = resultList.get(0);
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceObject(result);
                serviceStatus.setServiceInfo("ESAM通道成功" + result);
            }
            jlCallback.onResult(serviceStatus);
        } else {
            serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行呢设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /***
     *复位
     * @param jlCallback
     */
    public void iccReset(final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "IccReset ()  ");
        if (auth) {
            // Sends the registered ICC reset command with an empty body and reports its status
            // unchanged.
            ServiceStatus serviceStatus = iccResetCommand("ICC复位", CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(), "");
            jlCallback.onResult(serviceStatus);
        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行呢设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 发送指令
     *
     * @param cos
     */
    public void iccCommand(String cos, final ResultJLCallback jlCallback) {
        AndroidConsoleLogPrinter.d(TAG, "cardCommand ()  cos = " + cos);
        if (auth) {
            // Unlike esamCommand, this checks the status word: only a response ending in 9000 is a
            // success.
            ServiceStatus serviceStatus = iccTransCommand("Card通道", CmdTool.getInstance().getBaseCmd().getICC_TRANS_CMD(), cos);
            if (serviceStatus.getServiceCode() == 0) {
                ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                String result = resultList.get(0);
                // On success the object keeps the whole response, status word included.
                if (CodeTool.is9000(result)) {
                    serviceStatus.setServiceObject(result);
                } else {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("Card通道失败" + result);
                }
            }
            jlCallback.onResult(serviceStatus);
        } else {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("请先进行呢设备认证");
            jlCallback.onResult(serviceStatus);
        }
    }

    /**
     * 主动断开蓝牙
     */
    public void disconnectBle() {
        // Set before dropping the link; nothing in this class reads it back.
        isDisConnect = true;
        jldisconnectDevice();
    }

    /**
     * 打开蓝牙
     */
    public void openBluetooth() {
        // Delegates to the shared BluetoothHandler singleton, so it affects every user of that
        // handler.
        BluetoothHandler.getInstance().openBlue();
    }

    /**
     * 打开蓝牙
     */
    public boolean openBluetooth2() {
        // Same as openBluetooth but returns the handler's boolean result.
        return BluetoothHandler.getInstance().openBlue2();
    }

    /**
     * 判断蓝牙是否可用
     */
    public boolean isEnableBluetooth() {
        // Reports the adapter state as the BluetoothHandler singleton sees it.
        return BluetoothHandler.getInstance().isEnable();
    }

    /**
     * 关闭蓝牙
     */
    public void closBluetooth() {
        // Delegates to the shared handler; any connection opened through this SDK depends on the
        // adapter it turns off.
        BluetoothHandler.getInstance().closBlue();
    }

    public void closInit() {
        // Stops the shared BluetoothHandler singleton.
        BluetoothHandler.getInstance().stop();

    }

}

/*
 * Wraps the base JuLiBleSDK in a callback-style API: scan for devices whose name starts with
 * ETC-JL, connect and handshake, send APDU command arrays over the ICC or ESAM channel, and
 * disconnect. The constructor fills the shared command, service, protocol and wx config tools,
 * initializes the base SDK, and installs a connection-status listener. Every operation reports
 * through a Callback with a ResultStatus, code 0 for success and -1 for failure. The fields
 * resultStatus and serviceStatus are shared by all methods and replaced on each call, and
 * listenStatus holds the status callback from the most recent connectDevice.
 */
package jl.obu.com.obu.area.biyadi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.BaseServices;
import jl.obu.com.obu.BaseBleBusinessModule.service.BaseServicesTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.JuLiBleSDK;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocol;
import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.JLScanDeviceResultCallBack;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.OnBleConnectStatusListener;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.BaseCmd;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CmdTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BluetoothHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx.BaseWxConfig;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx.BaseWxConfigTool;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.DefaultSDKProtocolCompatibler;

/**
 * 说明:    设备连接操作类
 */
public class JLBydBleSDK extends JuLiBleSDK {
   private String TAG=" JLBydBleSDK ";
   private DefaultSDKProtocolCompatibler defaultSDKProtocolCompatibler;
    /**
     * Devices matched during the current scan; scanBle replaces it with a new list each time, so
     * results never carry over between scans.
     */
    private ArrayList<BluetoothDevice> Devices;
    private EnableState enableState;
    private ResultStatus resultStatus;
    private ServiceStatus serviceStatus;
   /**
    * Set only in connectDevice; the connection-status listener reports every change to it.
    */
   private Callback listenStatus;
    public JLBydBleSDK(Context context) {
        AndroidConsoleLogPrinter.d(TAG,"JLQianZhuangSDK()  activity = "+context);

        defaultSDKProtocolCompatibler =new  DefaultSDKProtocolCompatibler();

        // connectDevice reads the ICC reset code back from CmdTool, so with BeiJingCMD registered
        // its handshake sends A2.
        BaseCmd baseCmd = new BeiJingCMD();
        BaseServices baseServices = new BaseServices();
        BaseProtocol  baseProtocol = new  BaseProtocol();
        BaseWxConfig baseWxConfig = new BaseWxConfig();
        baseWxConfig.setIS_WX_MAC_AUTH(false);//是否进行微信的mac授权
        /*
         * CMD命令
         * 1、设备初始化指令(ICC复位) CMD = A2               复位ICC
         * 2、ICC传输APDU指令      CMD = A3               传送APDU命令
         * 3、ESAM复位            CMD = AA              复位ESAM
         * 4.ESAM传输APDU指令    CMD = AC              传送APDU命令
         * 5、关闭设备的蓝牙连接   CMD = A5              执行此操作后，设备蓝牙就断开了
         */
        CmdTool.getInstance().registSdkCmd(baseCmd);
        BaseServicesTool.getInstance().registSdkCmd(baseServices);
        BaseProtocolTool.getInstance().registSdkCmd(baseProtocol);
        BaseWxConfigTool.getInstance().registSdkCmd(baseWxConfig);
        // Runs after the four tools are registered, and the listener is installed last; that field
        // is already set here because instance field initializers run before the constructor body.
        JuLiBleSDKInit(context,defaultSDKProtocolCompatibler);
        setOnBleConnectStatusListener(onBleConnectStatusListener);
    }

    /**
     * 蓝牙的扫描方法
     * @param outTime 扫描设备的超时时间设置
     */
    public  void  scanBle( long  outTime, final ScanDeviceResultCallBack scanDeviceResultCallBack){
        AndroidConsoleLogPrinter.d(TAG,"scanBle() outTime = "+outTime);
        Devices = new ArrayList<BluetoothDevice>();
        // One EnableState object is reused for both outcomes of onIsEnable during this scan.
        enableState=new EnableState();
        scanDevices(outTime, new JLScanDeviceResultCallBack() {
            @Override
            public void onScanResult(ArrayList<BluetoothDevice> list) {
            }

            /**
             * @param enable = true ：本机蓝牙模块状态正常
             *            enable = false：本机蓝牙模块状态异常
             */
            @Override
            public void onIsEnable(boolean enable) {
                if(enable){
                    enableState.setCode(0);
                    enableState.setMsg("蓝牙状态正常");
                    scanDeviceResultCallBack.onIsEnable(enableState);
                }else {
                    enableState.setCode(-1);
                    enableState.setMsg("蓝牙状态异常");
                    scanDeviceResultCallBack.onIsEnable(enableState);
                }
            }

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Devices without a name are skipped, and only names starting with ETC-JL are
                // kept; contains relies on BluetoothDevice equality, which compares hardware
                // addresses, so a device that advertises repeatedly is stored once.
                if(device.getName()!=null  && device.getName().startsWith("ETC-JL")){
                    if(Devices.size()>0){
                        if(!Devices.contains(device)){
                            Devices.add(device);
                        }
                    }else {
                        Devices.add(device);
                    }
                }
                // Runs on every advertisement, matched or not. It passes a copy, so later
                // advertisements never change a list the caller already holds.
                scanDeviceResultCallBack.onScanResult(new ArrayList<BluetoothDevice>(Devices));
            }
        });
    }

    /**
     * 停止扫描设备
     */
    public  void  closBluetooth(Callback jlCallback){
        // Stops the scan and always reports code 0; nothing from stopScan is checked.
        stopScan();
        resultStatus=new ResultStatus();
        resultStatus.setCode(0);
        resultStatus.setMsg("蓝牙搜索已停止");
        jlCallback.onResult(resultStatus);
    }

    /**
     * 蓝牙的连接方法
     * @param bluetoothDevice 传入连接的蓝牙设备信息
     * @param jlCallback  连接的设备连接状态
     */
    public void connectDevice(BluetoothDevice bluetoothDevice, Callback jlCallback  , Callback listenStatus) {
        AndroidConsoleLogPrinter.d(TAG,"connectDevice() device = "+bluetoothDevice.getName());
        // If either callback is null, the method returns without connecting and without reporting
        // anything.
        if (jlCallback != null && listenStatus!=null) {
            this.listenStatus=listenStatus;
            resultStatus = new ResultStatus();
            // Connects, passing 3000L, and uses the returned status directly, so the connection
            // result is known before the handshake step.
            serviceStatus=jlconnectDevice( bluetoothDevice , 3000L);
            //蓝牙连接成功后进行设备初始化操作
            if(serviceStatus.getServiceCode() == 0){
                // Handshakes with the registered ICC reset code and an empty third argument; a
                // failed handshake disconnects again so the link is not left open.
                serviceStatus=deviceShakeHands("设备初始化",CmdTool.getInstance().getBaseCmd().getICC_RESET_CMD(),"");
                //设备握手成功
                if(serviceStatus.getServiceCode() == 0){
                    resultStatus.setCode(0);
                    resultStatus.setMsg("连接成功");
                    // The listener replaces the shared resultStatus with its own object (code 0,
                    // 已连接), so the object then passed to jlCallback is that one, and listenStatus
                    // is notified before jlCallback.
                    onBleConnectStatusListener.BleConnectStatus(true);
                }else {
                    jldisconnectDevice();
                    resultStatus.setCode(-1);
                    resultStatus.setMsg("连接失败");
                }
                jlCallback.onResult(resultStatus);
            }else {
                jldisconnectDevice();
                resultStatus.setCode(-1);
                resultStatus.setMsg("连接失败");
                jlCallback.onResult(resultStatus);
            }
        }
    }

    /**
     * 断开连接设备
     * @param jlCallback 成功失败返回
     */
    public  void  disconnectDevice(Callback jlCallback){
        //断开连接
        BluetoothHandler.getInstance().disconnectDevice();
        //断连成功
        resultStatus=new ResultStatus();
        // Code 0 is reported without checking whether the disconnect succeeded.
        resultStatus.setCode(0);
        resultStatus.setMsg("已断开");
        jlCallback.onResult(resultStatus);
    }

    /** 传入查询命令，返回读取的数据
     * @param cosArray 传输的cos指令
     * @param contentType "10"：ICC通道  "20"：ESAM通道
     * @param jlCallback 返回的连接结果信息
     */
    public void  transCmd(String[] cosArray,String contentType, Callback jlCallback){
        resultStatus=new ResultStatus();
        // cosArray and contentType must be non-null; an array whose entries are all empty strings
        // passes this check and is sent as an empty list after filtering.
        if(cosArray.length>0){    //传入数组不为空
            // Example: {"X", "", "Y"} becomes [X, Y].
            ArrayList<String> cosList = getArrayList(cosArray);
            Log.e(TAG,"list "+cosList.size());
            Log.e(TAG,"list "+cosList.toString());
            // Any contentType other than 10 or 20 yields code -1; both channels pass 5000L.
            if(contentType.equals("10")){
                serviceStatus=iccArrayTransCommand("ICC通道", cosList,5000L);
                if(serviceStatus.getServiceCode()==0){
                    //正常获取cos信息
                    ArrayList<String> resultList= (ArrayList<String>) serviceStatus.getServiceObject();
                    String[] result = resultList.toArray(new String[0]);
                    resultStatus.setCode(0);
                    resultStatus.setData(result);  //成功的数据
                }else {
                    resultStatus.setCode(-1);
                    // On failure the service's info text becomes the message.
                    resultStatus.setMsg(serviceStatus.getServiceInfo());
                }
            }else if(contentType.equals("20")){
                serviceStatus = esamArrayTransCommand("ICC通道", cosList,5000L);
                if(serviceStatus.getServiceCode()==0){
                    //正常获取cos信息
                    ArrayList<String> resultList= (ArrayList<String>) serviceStatus.getServiceObject();
                    String[] result = resultList.toArray(new String[0]);
                    resultStatus.setCode(0);
                    resultStatus.setData(result);  //成功的数据
                }else {
                    resultStatus.setCode(-1);
                    resultStatus.setMsg(serviceStatus.getServiceInfo());
                }

            }else {
                resultStatus.setCode(-1);
                resultStatus.setMsg("输入的指令类型不正确");
            }
        }else {  //未传入数据
            resultStatus.setCode(-1);
            resultStatus.setMsg("输入的cos指令数组未空数组");
        }
        jlCallback.onResult(resultStatus);
    }
    // 过滤掉空字符串指令
    private ArrayList<String> getArrayList(String[] strings){
        // Drops entries equal to the empty string and keeps the rest in order; every entry must be
        // non-null.
        ArrayList<String> list = new ArrayList<>();
        int count = strings.length;
        if(count>0){
            for (int i=0;i<count;i++){
                if(!strings[i].equals("")){
                    list.add(strings[i]);
                }
            }
        }
        return  list;
    }

    /** 关闭设备蓝牙
     * @param jlCallback 返回设备断开成功失败的结果
     */
    public void disconnectDeviceBluetooth(Callback jlCallback){
        serviceStatus=new ServiceStatus();
        resultStatus=new ResultStatus();
        // Sends command A5 with data 01C3 as a handshake; this result replaces the ServiceStatus
        // created just above.
        serviceStatus=deviceShakeHands("关闭设备蓝牙","A5" ,"01C3" );
        if(serviceStatus.getServiceCode() ==0){
            resultStatus.setCode(0);
            resultStatus.setMsg("已断开");
        }else {
            resultStatus.setCode(-1);
            resultStatus.setMsg("断开失败");
        }
        jlCallback.onResult(resultStatus);
    }



    //蓝牙连接状态信息返回
    private OnBleConnectStatusListener onBleConnectStatusListener=new OnBleConnectStatusListener() {
        @Override
        public void BleConnectStatus(boolean status) {
            // Replaces the shared resultStatus and forwards it to listenStatus, which
            // connectDevice must have set before any status arrives.
            AndroidConsoleLogPrinter.d(TAG,"OnBleConnectStatusListener()  status = "+status);
            resultStatus = new ResultStatus();
            if(status){
                resultStatus.setCode(0);
                resultStatus.setMsg("已连接");
            }else {
                resultStatus.setCode(-1);
                resultStatus.setMsg("已断开");
            }
            listenStatus.onResult(resultStatus);
        }
    };


}

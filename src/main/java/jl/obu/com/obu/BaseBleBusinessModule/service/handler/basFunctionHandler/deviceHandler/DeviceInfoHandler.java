/*
 * Collects the connected device's battery level and serial number through two chained DeviceTrans
 * requests and returns both in one DeviceInformation. execute sends the battery query, and its
 * callback stores the value before sending the SN query. The SN callback then binds code 0 with
 * the filled object. Each request is cmd with a fixed suffix appended, and both replies go through
 * the same refused check before they are parsed.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.deviceHandler;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.DeviceInformation;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

public class DeviceInfoHandler extends BaseServiceHandler {
    private String TAG = "DeviceInfoHandler";
    /**
     * Created once in the constructor and filled across two callbacks, so one handler instance
     * builds one result.
     */
    private DeviceInformation deviceInformation;
    private String cmd;

    public DeviceInfoHandler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler, String cmd,ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler, "获取设备信息",serviceStatusOut);
        this.cmd=cmd;
        deviceInformation =new DeviceInformation();
    }

    @Override
    public void execute() {
        getDeviceBattery();
    }

    // 设备电量
    private void getDeviceBattery() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        // The battery query appends suffix "01C2" to cmd and passes an empty third argument.
        abcFunctionHandler.DeviceTrans("获取设备电量", cmd + "01C2", "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                // Unless refused, the first six characters of the reply are skipped and the rest is
                // converted from hex.
                if (refused(serviceStatus)) {
                    return;
                }
                // A reply shorter than six characters makes substring throw inside the callback
                // instead of binding -1.
                String battery = CodeTool.hex2Intstr(serviceStatus.getServiceInfo().substring(6));
                AndroidConsoleLogPrinter.e(TAG, "获取设备电量 = " + battery);
                deviceInformation.setBattery(battery);
                getDeviceSN();
            }
        });
    }

    /**
     * A failed exchange, or a reply whose status byte is not 00, ends the chain with -1 and the
     * reply.
     */
    private boolean refused(ServiceStatus serviceStatus) {
        // Success requires both code 0 and a reply whose first two characters are "00". Any other
        // reply binds -1, so the caller's callback must return at once.
        if (serviceStatus.getServiceCode() == 0 && serviceStatus.getServiceInfo().startsWith("00")) {
            return false;
        }
        bindServiceStatus(-1, serviceStatus.getServiceInfo());
        return true;
    }

    // 设备SN
    private void getDeviceSN() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        // The SN query is sent only after the battery value has been stored.
        abcFunctionHandler.DeviceTrans("获取设备SN", cmd + "01C0", "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                // Same check and six-character prefix as the battery. The rest is converted with
                // ascii2Bcd to form the SN.
                if (refused(serviceStatus)) {
                    return;
                }
                String sn = CodeTool.ascii2Bcd(serviceStatus.getServiceInfo().substring(6));
                AndroidConsoleLogPrinter.e(TAG, "获取设备SN = " + sn);
                deviceInformation.setSn(sn);

                // This point is reached only when both replies pass refused.
                bindServiceStatus(0, "获取设备信息成功",deviceInformation);
            }
        });
    }

    // 设备版本
    private void getDevicesVersion() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        // The reply is only logged. This callback never calls bindServiceStatus.
        abcFunctionHandler.DeviceTrans("获取设备版本", cmd + "01C1", "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                AndroidConsoleLogPrinter.e(TAG, "获取设备版本 = " + serviceStatus.getServiceInfo());
            }
        });
    }
}

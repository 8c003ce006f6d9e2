/*
 * Runs a device pass-through command as one service task. execute first checks that a function
 * handler was supplied. It then forwards taskName, cmd and cos to that handler's DeviceTrans
 * method. The code and info of the ServiceStatus it gets back go to bindServiceStatus.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

/**
 * desc    设备透传服务指令
 */

public class DeviceTransHandler extends BaseServiceHandler {
    /**
     * The task name is passed to the base class and also kept here, because the DeviceTrans call
     * below needs it again together with cmd and cos.
     */
    private String taskName;
    /**
     * Command and payload strings are stored as given and passed to DeviceTrans unchanged; this
     * class does no framing of its own.
     */
    private String cmd;
    private String cos;

    public DeviceTransHandler(CZCountDownLatch taskPrintLatch, AbcFunctionHandler abcFunctionHandler, String taskName, String cmd, String cos, ServiceStatus serviceStatus) {
        super(taskPrintLatch, abcFunctionHandler, taskName, serviceStatus);
        this.taskName = taskName;
        this.cmd = cmd;
        this.cos = cos;
    }

    @Override
    public void execute() {
        // Without a function handler no command can be sent, so the task is bound at once with
        // code -1 and the message asking to connect the device first.
        if (null == abcFunctionHandler) {
            bindServiceStatus(-1, "请先连接设备");
        } else {
            DeviceTran();
        }
    }

    /**
     * 设备透传
     */
    private void DeviceTran() {
        // The result arrives through ResultCallback, so bindServiceStatus runs only when the
        // handler calls OnResult; with Pro42FunctionHandler that is on either onReceive or
        // onException.
        abcFunctionHandler.DeviceTrans(taskName, cmd, cos, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                bindServiceStatus(serviceStatus.getServiceCode(), serviceStatus.getServiceInfo());
            }
        });
    }
}

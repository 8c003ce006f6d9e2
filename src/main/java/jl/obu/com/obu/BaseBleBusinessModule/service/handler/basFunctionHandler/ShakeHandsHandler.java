package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

/**
 * Runs a device handshake as one service task. execute checks for a function handler, then calls
 * its ShakeDevice with the stored taskName, cmd and cos. The returned code and info are passed to
 * bindServiceStatus. With Pro42FunctionHandler any reply counts as success, so code -1 comes only
 * from an exception or a missing handler.
 */
public class ShakeHandsHandler extends BaseServiceHandler {
    private String taskName;
    private String cmd;
    private String cos;
    public ShakeHandsHandler(CZCountDownLatch taskPrintLatch, AbcFunctionHandler abcFunctionHandler, String taskName, String cmd, String cos, ServiceStatus serviceStatus) {
        super(taskPrintLatch, abcFunctionHandler, taskName, serviceStatus);
        this.taskName = taskName;
        this.cmd = cmd;
        this.cos = cos;
    }

    @Override
    public void execute() {
        // No function handler means nothing can be sent, so the task is bound with code -1 and the
        // connect-first message.
        if (null==abcFunctionHandler){
            bindServiceStatus(-1,"请先连接设备");
        }else{
            ShakeHand();
        }
    }


    /**
     * 设备握手
     */
    private void ShakeHand() {
        // Binding waits for OnResult; until the handler calls back, bindServiceStatus is not
        // reached for this task.
        abcFunctionHandler.ShakeDevice(taskName, cmd, cos, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                bindServiceStatus(serviceStatus.getServiceCode(), serviceStatus.getServiceInfo());
            }
        });
    }
}

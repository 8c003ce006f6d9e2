/*
 * Runs an ESAM reset as one service task. execute checks for a function handler, then calls its
 * EsamReset with the stored taskName, cmd and cos. The result comes back through a callback and is
 * passed to bindServiceStatus.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class EsamResetHandler extends BaseServiceHandler {
    private String taskName;
    private String cmd;
    private String cos;
    private ServiceStatus serviceStatus;
    public EsamResetHandler(CZCountDownLatch taskPrintLatch, AbcFunctionHandler abcFunctionHandler, String taskName, String cmd, String cos, ServiceStatus serviceStatus) {
        super(taskPrintLatch, abcFunctionHandler, taskName, serviceStatus);
        this.taskName = taskName;
        this.cmd = cmd;
        this.cos = cos;
        this.serviceStatus = serviceStatus;
    }

    @Override
    public void execute() {
        // A missing function handler means no connection, so the task is bound immediately with
        // code -1 and the connect-first message.
        if (null==abcFunctionHandler){
            bindServiceStatus(-1,"请先连接设备");
        }else{
            EsamResets();
        }
    }


    private void EsamResets() {
        abcFunctionHandler.EsamReset(taskName, cmd, cos, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                // Uses the three-argument bindServiceStatus: the returned code, the fixed
                // reset-success text, and the device's raw reply text from getServiceInfo.
                bindServiceStatus(serviceStatus.getServiceCode(),"复位成功",serviceStatus.getServiceInfo());
            }
        });
    }
}

/*
 * Runs one DSRC transfer as a service task. The constructor stores the task parameters and also
 * passes them to BaseServiceHandler. execute delegates to the function handler's DsrcTrans, and
 * the code and info it reports are handed to bindServiceStatus.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.Pro9FHandler;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class DsrcHandler extends BaseServiceHandler {
    /**
     * Also passed to the base constructor; the callback parameter in trans shadows this field.
     */
    private ServiceStatus serviceStatus;
    protected AbcFunctionHandler abcFunctionHandler;
    private static String TAG = "DsrcHandler";
    private String taskName;
    private String cmd;
    private String cos;

    public DsrcHandler(CZCountDownLatch countDownLatch, AbcFunctionHandler abcFunctionHandler,
                       String taskName, String cmd, String cos, ServiceStatus serviceStatus) {
        super(countDownLatch, abcFunctionHandler, taskName, serviceStatus);
        this.taskName = taskName;
        this.cmd = cmd;
        this.cos = cos;
        this.serviceStatus = serviceStatus;
        this.abcFunctionHandler = abcFunctionHandler;
    }

    @Override
    public void execute() {
        // With no function handler, no request is sent, and code -1 is bound with a message asking
        // the user to connect the device first.
        if (abcFunctionHandler != null){
            trans();
        }else {
            bindServiceStatus(-1, "请先连接设备");
        }
    }

    private void trans(){
        abcFunctionHandler.DsrcTrans(taskName, cmd, cos, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                // Only the code and info are forwarded; any service object in the reported status
                // is not passed on.
                bindServiceStatus(serviceStatus.getServiceCode(), serviceStatus.getServiceInfo());
            }
        });
    }
}

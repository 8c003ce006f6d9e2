/*
 * Runs an ESAM pass-through as one service task, where cos is a list of command strings rather
 * than a single string. execute checks for a function handler, then calls its EsamTrans. The
 * callback's code, info and service object are passed to bindServiceStatus. With
 * Pro42FunctionHandler that object is the parsed response list on success, or the raw reply or
 * error text on failure.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class EsamTransHandler extends BaseServiceHandler {
    private String taskName;
    private String cmd;
    private ArrayList<String> cos;
    private ServiceStatus serviceStatus;
    public EsamTransHandler(CZCountDownLatch taskPrintLatch, AbcFunctionHandler abcFunctionHandler, String taskName, String cmd, ArrayList<String> cos, ServiceStatus serviceStatus) {
        super(taskPrintLatch, abcFunctionHandler, taskName, serviceStatus);
        this.taskName = taskName;
        this.cmd = cmd;
        this.cos = cos;
    }

    @Override
    public void execute() {
        // With no function handler the task is bound with code -1 and the connect-first message,
        // and nothing is sent.
        if (null==abcFunctionHandler){
            bindServiceStatus(-1,"请先连接设备");
        }else{
            EsamTranss();
        }
    }




    /**
     * ESAM透传
     */
    private void EsamTranss(){

        abcFunctionHandler.EsamTrans(taskName, cmd, cos, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                // The service object is forwarded as is; its type depends on the code, so anything
                // reading it must check the code first.
                bindServiceStatus(serviceStatus.getServiceCode(), serviceStatus.getServiceInfo(),serviceStatus.getServiceObject());
            }
        });
    }
}

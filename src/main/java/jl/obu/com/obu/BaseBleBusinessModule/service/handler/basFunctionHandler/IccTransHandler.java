/*
 * Runs an ICC pass-through as one service task, taking a list of command strings for cos. execute
 * checks for a function handler, then calls its IccTrans. The callback's code, info and service
 * object are forwarded to bindServiceStatus. The Pro42 handler does the TLV framing and parsing,
 * so this class passes data through untouched.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class IccTransHandler extends BaseServiceHandler {
    private String TAG = "IccTransHandler";
    private String taskName;
    private String cmd;
    private ArrayList<String> cos;
    private ServiceStatus serviceStatus;

    public IccTransHandler(CZCountDownLatch taskPrintLatch, AbcFunctionHandler abcFunctionHandler, String taskName, String cmd, ArrayList<String> cos, ServiceStatus serviceStatus) {
        super(taskPrintLatch, abcFunctionHandler, taskName, serviceStatus);
        this.taskName = taskName;
        this.cmd = cmd;
        this.cos = cos;
    }

    @Override
    public void execute() {
        // No function handler means no connection; the task ends with code -1 and the
        // connect-first message.
        if (null == abcFunctionHandler) {
            bindServiceStatus(-1, "请先连接设备");
        } else {
            IccTranss();
        }
    }


    /**
     * ICC透传
     */
    private void IccTranss() {
        abcFunctionHandler.IccTrans(taskName, cmd, cos, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                // On success from the Pro42 handler the object is a list of response strings; on
                // failure it is a plain string, so the code decides how to read it.
                bindServiceStatus(serviceStatus.getServiceCode(), serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
            }
        });
    }


}

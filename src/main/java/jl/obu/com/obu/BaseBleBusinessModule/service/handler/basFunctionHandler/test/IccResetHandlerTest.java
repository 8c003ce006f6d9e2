/*
 * Command that passes a task name, a raw command and a COS string to the connected function
 * handler's ShanxiTest call. The result is reported through the base class's latch-and-status
 * mechanism. The caller waits on the latch and then reads the code and info from the status object
 * it supplied.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.test;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class IccResetHandlerTest extends BaseServiceHandlerTest {

    private static String TAG = "IccResetHandler";
    private String taskName;
    private String cmd;
    private String cos;
    private ServiceStatus serviceStatus;

    public IccResetHandlerTest(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler, String taskName, String cmd, String cos, ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler, taskName, serviceStatusOut);
        this.taskName = taskName;
        this.cmd = cmd;
        this.cos = cos;
        this.serviceStatus = serviceStatusOut;
    }

    @Override
    public void execute() {

        // Without a handler the result is code -1 with a connect-the-device-first message, and the
        // latch is still counted down, so the waiter is released on this path too.
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }

        IccResets();

    }


    private void IccResets() {
        abcFunctionHandler.ShanxiTest(taskName, cmd, cos, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                // Only the code and info are copied; any object carried in the callback's status
                // is dropped, because the two-argument overload is used.
                bindServiceStatus(serviceStatus.getServiceCode(), serviceStatus.getServiceInfo());
            }
        });
    }
}

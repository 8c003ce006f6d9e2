/*
 * Abstract base for business commands that adds nothing of its own. It passes the latch, the
 * function handler, the task name and the output status straight to BaseServiceHandlerTest, which
 * decides how they are used.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.test.BaseServiceHandlerTest;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

/**
 * 业务命令的基类
 */
public abstract class BaseServiceHandler extends BaseServiceHandlerTest {

    public BaseServiceHandler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler, String taskName, ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler, taskName, serviceStatusOut);
    }
}

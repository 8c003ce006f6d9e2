/*
 * Base for command objects that run one device task and return its outcome through a
 * caller-supplied ServiceStatus and a CZCountDownLatch. A subclass implements execute, starts the
 * work, and ends by calling a bindServiceStatus overload. That call fills the shared status and
 * counts the latch down, so a waiting thread can then read the result. The protocol type is looked
 * up once, when the object is constructed.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.test;

import android.util.Log;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.functionInterface.ICommand;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

public abstract class BaseServiceHandlerTest implements ICommand {

    private String TAG = "BaseServiceHandler";


    protected CZCountDownLatch latch;
    protected AbcFunctionHandler abcFunctionHandler;
    protected String taskName;
    protected ServiceStatus serviceStatusOut;
    protected ProtocolType protocolType;

    public BaseServiceHandlerTest(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler, String taskName, ServiceStatus serviceStatusOut) {
        this.latch = latch;
        this.abcFunctionHandler = abcFunctionHandler;
        this.taskName = taskName;
        this.serviceStatusOut = serviceStatusOut;
        // Resolved here from the base protocol configured at construction time, so a later
        // protocol change is not seen by this handler.
        this.protocolType = (SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType());
    }

    /**
     * 绑定返回数据
     *
     * @param serviceCode 返回代码
     * @param serviceInfo 错误详情
     */
    protected void bindServiceStatus(int serviceCode, String serviceInfo) {
        // The status is written before countDown so that a thread released by the latch finds the
        // code and info already set; each call counts down once, so calling twice counts down
        // twice.
        serviceStatusOut.setServiceCode(serviceCode);
        serviceStatusOut.setServiceInfo(serviceInfo);
        latch.countDown();
    }

    /**
     * 绑定返回数据
     *
     * @param serviceCode   返回代码
     * @param serviceInfo   错误详情
     * @param serviceObject 数据对象
     */
    protected void bindServiceStatus(int serviceCode, String serviceInfo, Object serviceObject) {
        Log.e(TAG, "code=======" + serviceCode + "   serviceStatusOut== +" + serviceStatusOut);
        serviceStatusOut.setServiceCode(serviceCode);
        serviceStatusOut.setServiceInfo(serviceInfo);
        serviceStatusOut.setServiceObject(serviceObject);
        latch.countDown();
    }

    protected boolean is9000(String cosResponseHex) {
        // True when the response text ends in the status word 9000, e.g. a reply ending 9000 but
        // not one ending 6A82; the match is case-sensitive, and a null response throws.
        return cosResponseHex.endsWith("9000");
    }

}

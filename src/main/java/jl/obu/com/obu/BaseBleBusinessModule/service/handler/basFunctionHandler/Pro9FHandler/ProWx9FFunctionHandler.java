/*
 * Function handler for the 9F protocol, in which DsrcTrans is the operation that sends a request.
 * DsrcTrans creates a ProHandler, passes cmd and cos through unchanged, and converts the
 * asynchronous reply or error into a ServiceStatus for the caller's ResultCallback. The reply is
 * not parsed or checked here.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.Pro9FHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.ProHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.ErrorMessager;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.common.OnPure9FFloorReceiveClientDataCallBack;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FDataBean;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F.Pro9FProtocolSender;

public class ProWx9FFunctionHandler extends AbcFunctionHandler
{
    /**
     * Tag for the LogUtil error-level log of each DSRC reply.
     */
    private static String TAG = "ProWx9FFunctionHandler";
    /**
     * Assigned only in DsrcTrans.
     */
    private ProHandler proHandler;

    @Override
    public void ICCReset(String taskName, String cmd, String cos, ResultCallback resultCallback)
    {

    }

    @Override
    public void EsamReset(String taskName, String cmd, String cos, ResultCallback resultCallback)
    {

    }

    @Override
    public void IccTrans(String taskName, String cmd, ArrayList<String> cos, ResultCallback resultCallback)
    {

    }

    @Override
    public void EsamTrans(String taskName, String cmd, ArrayList<String> cos, ResultCallback resultCallback)
    {

    }

    @Override
    public void ShakeDevice(String taskName, String cmd, String cos, ResultCallback resultCallback)
    {

    }

    @Override
    public void DeviceTrans(String taskName, String cmd, String cos, ResultCallback resultCallback)
    {

    }

    /**
     * Unlike the Pure50 transfers, the reply is not checked. Any received content is reported as
     * code 0 with the raw content as info, and -1 comes only from onException with the error
     * message.
     */
    @Override
    public void DsrcTrans(String taskName, String cmd, String cos, final ResultCallback resultCallback)
    {
        // Each call replaces the ProHandler field, and its callbacks write into this call's own
        // ServiceStatus.
        proHandler = new ProHandler();
        final ServiceStatus serviceStatus = new ServiceStatus();
        proHandler.DsrcTrans(taskName, cmd, cos, new OnPure9FFloorReceiveClientDataCallBack()
        {
            @Override
            public void onReceive(Pro9FDataBean pro9FDataBean, Pro9FProtocolSender pro9FProtocolSender)
            {
                // Every reply is logged at error level before it is reported.
                LogUtil.e(TAG,"pro9FDataBean.getContent() = "+pro9FDataBean.getContent());

                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo(pro9FDataBean.getContent());
                resultCallback.OnResult(serviceStatus);
            }

            @Override
            public void onException(ErrorMessager errorMessager, Pro9FProtocolSender pro9FProtocolSender)
            {
                // Errors write into the same per-call ServiceStatus as replies, so the caller gets
                // the same result object whichever callback fires.
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo(errorMessager.getMessage());
                resultCallback.OnResult(serviceStatus);
            }
        });
    }

    @Override
    public void ShanxiTest(String taskName, String cmd, String cos, ResultCallback resultCallback)
    {

    }
}

package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

/**
 * Sends one credit-for-load command built from mac2 over transCmd and reports the card's first
 * response.
 */
public class CreditWriteCardHandler extends BaseServiceHandler {
    private String mac2;
    private ArrayList<String> tlvList;
    private String transCmd;

    public CreditWriteCardHandler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler, String transCmd,
                                  String mac2, ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler, "写卡", serviceStatusOut);
        this.mac2 = mac2;
        this.transCmd = transCmd;
    }

    @Override
    public void execute() {
        writeCard();
    }




    // 写卡
    private void writeCard() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<String>();
        tlvList.add(CosTool.getInstance().getCreditForLoad(mac2));
        abcFunctionHandler.IccTrans("写卡", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                    String result = resultList.get(0);
                    // Only the service code is tested here. The card's status word stays inside
                    // result, and the caller has to read it to tell whether the load was accepted.
                    bindServiceStatus(0, "", result);
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(),serviceStatus.getServiceObject());
                }
            }
        });
    }
}

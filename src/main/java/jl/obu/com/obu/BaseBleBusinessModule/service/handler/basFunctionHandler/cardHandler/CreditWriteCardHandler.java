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
 * response: code 0 only when the card answers 9000.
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
                    // The card accepted the load only if its response ends with status 9000. A
                    // refusal gives -1 with the raw response, status word included, as the object.
                    if (is9000(result)) {
                        bindServiceStatus(0, "", result);
                    } else {
                        bindServiceStatus(-1, serviceStatus.getServiceInfo(), result);
                    }
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(),serviceStatus.getServiceObject());
                }
            }
        });
    }
}

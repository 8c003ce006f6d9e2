/*
 * Sends one consume command to the card through IccTrans over transCmd, with
 * CosTool.getConsumeForLoad building it from mac2. The callback reports code 0 with an empty
 * message and the raw response as object when the response passes is9000. It reports -1 otherwise,
 * and also when abcFunctionHandler is missing.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

/**
 * 消费Handler
 */
public class ConsumeWriteCardHandler extends BaseServiceHandler {

    /**
     * Taken from the caller and passed unchanged into the command; it is not checked here.
     */
    private String mac2;
    // 卡操作
    private String transCmd;
    private ArrayList<String> tlvList;

    public ConsumeWriteCardHandler(
            CZCountDownLatch countDownLatch,
            AbcFunctionHandler abcFunctionHandler,
            String transCmd,
            String mac2,
            ServiceStatus serviceStatusOut) {
        super(countDownLatch, abcFunctionHandler, "消费", serviceStatusOut);
        this.mac2 = mac2;
        this.transCmd = transCmd;
    }

    @Override
    public void execute() {
        // Returns right after sending; the outcome arrives only through the callback.
        writeCard();
    }


    /**
     * 消费指令操作
     */
    private void writeCard() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getConsumeForLoad(mac2));

        abcFunctionHandler.IccTrans("消费", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {

                    // Only a response ending in 9000 is success. A refusal gives -1 with the raw
                    // response, status word included, as the object.
                    String result = (String) ((ArrayList) serviceStatus.getServiceObject()).get(0);
                    if (is9000(result)) {
                        // The success message is empty, so callers judge the outcome from the code
                        // and the response object.
                        bindServiceStatus(0, "", result);
                    } else {
                        bindServiceStatus(-1, serviceStatus.getServiceInfo(), result);
                    }

                } else {
                    // A failed transfer passes the handler's own info and object through
                    // unchanged.
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

}

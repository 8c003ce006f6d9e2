/*
 * Asks the card for a TAC with a single command. CosTool builds the command from
 * IccTradeSerialNum, and IccTrans sends it over transCmd. The callback reports code 0 with the raw
 * response as the info text, or -1 on any failure or when abcFunctionHandler is missing.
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
 * 获取卡片的TAC
 */
public class CardTacHandler extends BaseServiceHandler {
    private String TAG = "CardTacHandler";

    private ArrayList<String> tlvList;

    private String transCmd;
    /**
     * Serial number passed straight into CosTool.getcardTac; it is not checked here.
     */
    private String IccTradeSerialNum;

    public CardTacHandler(
            CZCountDownLatch countDownLatch,
            AbcFunctionHandler abcFunctionHandler,
            String transCmd,
            String IccTradeSerialNum,
            ServiceStatus serviceStatusOut) {
        super(countDownLatch, abcFunctionHandler, "获取TAC", serviceStatusOut);
        this.transCmd = transCmd;
        this.IccTradeSerialNum = IccTradeSerialNum;
    }

    @Override
    public void execute() {
        get_Card_TAC();
    }

    /**
     * 获取写卡TAC码指令
     */
    private void get_Card_TAC() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getcardTac(IccTradeSerialNum));
        abcFunctionHandler.IccTrans("写卡", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    // The first element of the returned list is taken as the card response; a
                    // response that fails is9000 gives a fixed message without the response
                    // attached.
                    String result = (String) ((ArrayList) serviceStatus.getServiceObject()).get(0);
                    if (is9000(result)) {
                        // Here the response goes out as the info text, not as the object as in the
                        // other handlers of this package.
                        bindServiceStatus(0, result);
                    } else {
                        bindServiceStatus(-1, "获取TAC失败");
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

/*
 * Reads a random value from the card in a chain of asynchronous steps. execute resets the card.
 * The reset callback selects the 3F00 or 1001 directory according to type. The select callback
 * then asks for a random of randomLen. Each step starts only from the previous step's success
 * callback. Any failure, or a missing abcFunctionHandler, ends the chain with
 * bindServiceStatus(-1, ...), and success reports code 0 with the raw response as the object.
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
 * 获取卡片随机数Handler
 */
public class CardRandomHandler extends BaseServiceHandler {

    /**
     * Rebuilt as a new one-element list before each card command, holding that step's command from
     * CosTool; the steps share this field but each replaces it before use.
     */
    private ArrayList<String> tlvList;
    private String resetCmd;
    private String transCmd;

    /**
     * Length handed to CosTool.getReadRandom in the last step; no range check is made on it here.
     */
    private int randomLen;
    /**
     * Chooses the directory selected after reset: 2 selects 3F00, while 1 and every other value
     * select 1001.
     */
    private int type;

    public CardRandomHandler(CZCountDownLatch countDownLatch, AbcFunctionHandler abcFunctionHandler, String resetCmd, String transCmd, int randomLen, int type, ServiceStatus serviceStatusOut) {
        super(countDownLatch, abcFunctionHandler, "获取卡片信息", serviceStatusOut);
        this.resetCmd = resetCmd;
        this.transCmd = transCmd;
        this.randomLen = randomLen;
        this.type = type;
    }

    @Override
    public void execute() {
        // Only the reset is started here; the rest runs from callbacks, so execute returns before
        // the result is known.
        step1_card_reset();
    }

    /**
     * 1. 卡复位，按type选择目录
     */
    private void step1_card_reset() {
        // Each step repeats this check because it is reached from a callback; without a handler
        // the chain stops with -1 instead of going on.
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }

        abcFunctionHandler.ICCReset("1 卡复位", resetCmd, "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {

                    // For example type 0 or 3 falls to the last branch and selects 1001, the same
                    // as type 1.
                    if (type == 1 )
                    {
                        step2_select_1001();
                    }else if (type == 2){
                        step2_select_3F00();
                    }else {
                        step2_select_1001();
                    }
                } else {
                    // A failed reset reports only the info text, without the response object that
                    // the later steps pass on.
                    bindServiceStatus(-1, serviceStatus.getServiceInfo());
                }
            }
        });

    }

    /**
     * 2. 选中1001目录
     */
    private void step2_select_1001() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        // Replacing the list rather than clearing it leaves any list passed to an earlier IccTrans
        // call as it was.
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getSelsect1001());

        abcFunctionHandler.IccTrans("2 选1001目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {

                if (serviceStatus.getServiceCode() == 0) {
                    step3_read_random();
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

    /**
     * 2. 选中3F00目录
     */
    private void step2_select_3F00() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        // The 3F00 branch joins the same random-read step as the 1001 branch, so both paths end
        // the same way.
        tlvList.add(CosTool.getInstance().getSelsect3F00());

        abcFunctionHandler.IccTrans("2 选1001目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {

                if (serviceStatus.getServiceCode() == 0) {
                    step3_read_random();
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

    /**
     * 3. 取随机数
     */
    private void step3_read_random() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getReadRandom(randomLen));

        abcFunctionHandler.IccTrans("3 读卡片的随机数", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {

                    // The response is taken as the first element of the returned object, which
                    // must be a non-empty ArrayList or the cast or get(0) throws.
                    String result = (String) ((ArrayList) serviceStatus.getServiceObject()).get(0);
                    // Transport success is not enough: the response must also pass is9000,
                    // otherwise the result is -1 with the response appended to the message.
                    if (is9000(result)) {
                        // The whole response string, status included, goes out as the result
                        // object.
                        bindServiceStatus(0, "随机数读取成功", result);
                    } else {
                        bindServiceStatus(-1, "非9000数据" + result);
                    }

                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }
}

/*
 * Reads up to a set number of transaction records from the card's 0018 file. The chain runs
 * through callbacks in a fixed order: reset, select 1001, verify pinCode, then read_0018 from
 * index 1 upward. Each read starts the next one from its own callback. Records build up in
 * cardRecordList, which is cleared after the PIN succeeds and is reported as the object when the
 * limit is reached or a read ends in 6A83. Any other failure, or a missing abcFunctionHandler,
 * ends the chain with -1.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CardTransactionRecord;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

/**
 * 获取终端交易记录
 */
public class CardTransactionRecordHandler extends BaseServiceHandler {

    private String TAG = "CardTransactionRecordHandler";

    /**
     * Passed to CosTool.getPinCode in the verify step.
     */
    private final String pinCode;
    /**
     * Highest record index that will be read, capped at 50 by the constructor.
     */
    private final int mMaxNumber;
    private String resetCmd;
    private String transCmd;

    private ArrayList<String> tlvList;
    /**
     * Collects one parsed record per successful read; the recursive reads share it, and its
     * contents become the result object on success.
     */
    private ArrayList<CardTransactionRecord> cardRecordList = new ArrayList<>();

    /**
     *
     * @param countDownLatch
     * @param abcFunctionHandler
     * @param pinCode
     * @param number 大于50个的时候置成50个
     *
     * @param serviceStatusOut
     */
    public CardTransactionRecordHandler(
            CZCountDownLatch countDownLatch,
            AbcFunctionHandler abcFunctionHandler,
            String resetCmd,
            String transCmd,
            String pinCode,
            int number,
            ServiceStatus serviceStatusOut
    ) {
        super(countDownLatch, abcFunctionHandler, "读终端交易记录文件成功", serviceStatusOut);
        this.pinCode = pinCode;
        // With the cap, a request for 80 records still stops after index 50. Zero or negative
        // values are kept as given, and read_0018(1) then still runs once and stops, because 1 + 1
        // is above the limit.
        if (number > 50) {
            number = 50;
        }
        this.mMaxNumber = number;

        this.resetCmd = resetCmd;
        this.transCmd = transCmd;
    }

    @Override
    public void execute() {
        step1_card_reset();
    }


    /**
     * 1. 卡复位
     */
    private void step1_card_reset() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }

        // Every later step depends on this reset succeeding; a failure reports only the info text.
        abcFunctionHandler.ICCReset("1 卡复位", resetCmd, "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    step2_select_1001();
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo());
                }
            }
        });

    }

    /**
     * 2.选1001目录
     */
    private void step2_select_1001() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getSelsect1001());

        abcFunctionHandler.IccTrans("2 选1001目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    // PIN verification only runs once the 1001 directory has been selected.
                    step3_certificate_pinCode();
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

    /**
     * 1.3验证pincode
     */
    private void step3_certificate_pinCode() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getPinCode(pinCode));
        abcFunctionHandler.IccTrans("1.3验证pincode", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {

                    String result = (String) ((ArrayList) serviceStatus.getServiceObject()).get(0);
                    if (is9000(result)) {

                        // Clearing here, after the PIN is accepted, keeps records from an earlier
                        // run of the same handler out of the new result.
                        if (cardRecordList != null) {
                            cardRecordList.clear();
                        }
                        AndroidConsoleLogPrinter.d(TAG, "验PIN码 成功");
                        // Record indexes start at 1.
                        read_0018(1);
                    } else {
                        bindServiceStatus(-1, "验PIN码 失败");
                    }
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });

    }

    /**
     * 读0018文件，逐条读取直到最大条数或无更多记录(6A83)
     */
    private void read_0018(final int readIndex) {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getRead0018(readIndex));
        // The index is appended to the label so each read can be told apart.
        abcFunctionHandler.IccTrans("1.4.  读0018文件" + readIndex, transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    String result = (String) ((ArrayList) serviceStatus.getServiceObject()).get(0);
                    if (is9000(result)) {
                        // The whole response string, status included, is handed to
                        // CardTransactionRecord to parse.
                        CardTransactionRecord cardTransactionRecord = new CardTransactionRecord(result);

                        cardRecordList.add(cardTransactionRecord);

                        // Trace with mMaxNumber 3: reads 1, 2 and 3 succeed, then 3 + 1 = 4 is
                        // above 3, so the three records are reported with code 0.
                        if (readIndex + 1 <= mMaxNumber) {
                            read_0018(readIndex + 1);
                        } else {
                            AndroidConsoleLogPrinter.d(TAG, " 第" + readIndex + "  读0018文件 成功" + cardRecordList.toString());
                            bindServiceStatus(0, "读0018文件成功 ", cardRecordList);
                        }
                    } else if (result.endsWith("6A83")) {
                        bindServiceStatus(0, "读0018文件成功", cardRecordList);
                    } else {
                        // Any other status reports -1 without the records read so far.
                        bindServiceStatus(-1, "  读0018文件 失败");
                    }
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

}

/*
 * Drives a card through the steps before a credit load and returns the card's init response split
 * into fields, along with a query-string summary. The constructor only stores the inputs, and
 * execute starts the first step. Each later step is called from the previous step's callback, so
 * the card sees the commands in a fixed order. Before every card exchange the tlvList field is
 * replaced with a new one-command list. The outcome is reported only through bindServiceStatus:
 * code 0 with a CreditGetMacInfo, or -1 with the failing reply.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CreditGetMacInfo;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

/**
 * Runs the credit-load steps as a callback chain: card reset, select directory 1001, verify PIN,
 * then credit init. Each step starts only from the previous step's callback when it reports code
 * 0 (and, after the select and the PIN, the card's 9000). Any failure ends the chain with -1, so
 * later steps never run after an error.
 */
public class CreditGetMac1Handler extends BaseServiceHandler {
    /**
     * Used only as the log tag when the PIN step dumps its status.
     */
    private String TAG = "CreditGetMac1Handler";

    private String cardId;
    /**
     * Used in two places: as a hex string of width 4 in the credit-init command, and copied
     * unchanged into the result object and the a_pt field.
     */
    private int credit;
    private String terminalNo;
    private String pinCode;
    private String procType;
    private String keyIndex;
    /**
     * Sent only with the card reset. transCmd goes with each of the three IccTrans exchanges.
     */
    private String resetCmd;
    private String transCmd;

    /**
     * Holds the single command for the exchange in progress. Each step builds a new list instead
     * of clearing the old one.
     */
    private ArrayList<String> tlvList;

    public CreditGetMac1Handler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler, String cardID,
                                int credit, String terminalNo, String pinCode, String procType, String keyIndex, String resetCmd, String transCmd, ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler, "充值获取MAC1", serviceStatusOut);
        this.cardId = cardID;
        this.credit = credit;
        this.terminalNo = terminalNo;
        this.pinCode = pinCode;
        this.procType = procType;
        this.keyIndex = keyIndex;
        this.resetCmd = resetCmd;
        this.transCmd = transCmd;
    }

    @Override
    public void execute() {
        // Nothing is returned here. The result arrives later, when one of the step callbacks calls
        // bindServiceStatus.
        step1_card_reset();
    }



    // 卡复位
    private void step1_card_reset() {
        // Every step repeats this null check because steps 2 to 4 start from callbacks, not from
        // execute.
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        // The reset step checks only the service code. Unlike the later steps, it does not inspect
        // a card status word.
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

    // 选择目录
    private void step2_select_1001() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<String>();
        tlvList.add(CosTool.getInstance().getSelsect1001());
        abcFunctionHandler.IccTrans("2 选1001目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                // The PIN is verified only once the card has selected the directory (9000).
                if (serviceStatus.getServiceCode() == 0 && is9000(((ArrayList<String>) serviceStatus.getServiceObject()).get(0))) {
                    step3_certificate_pinCode();

                } else {
                    // On failure the caller gets the whole reply list, so the card's status word
                    // stays visible.
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(),serviceStatus.getServiceObject());
                }
            }
        });
    }

    // 验证pinCode
    private void step3_certificate_pinCode() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<String>();
        tlvList.add(CosTool.getInstance().getPinCode(pinCode));
        abcFunctionHandler.IccTrans("1.3验证pincode", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                // The PIN step logs the full status before it reads the reply list.
                if (serviceStatus.getServiceCode() == 0) {
                    AndroidConsoleLogPrinter.d(TAG, "serviceStatus =" + serviceStatus.toString());
                    ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                    String result = resultList.get(0);
                    // This check tests the "9000" suffix directly instead of calling is9000.
                    if (result.endsWith("9000")) {
                        step4_quancun_init();
                    } else {
                        bindServiceStatus(-1, serviceStatus.getServiceInfo(),serviceStatus.getServiceObject());
                    }
                } else {
                    // A failed exchange, as opposed to a card refusal, also passes the reply
                    // object on unchanged.
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(),serviceStatus.getServiceObject());
                }
            }
        });
    }


    // 圈存初始化
    private void step4_quancun_init() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<String>();
        // The command is built from procType, keyIndex, the hex-formatted credit and terminalNo.
        // CosTool controls the order of these inside the command.
        tlvList.add(CosTool.getInstance().getCreditInit(procType, keyIndex, CodeTool.num2HexStr(credit, 4), terminalNo));
        abcFunctionHandler.IccTrans("1.4圈存初始化", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    ArrayList<String> resultList = (ArrayList<String>) serviceStatus.getServiceObject();
                    String result = resultList.get(0);
                    if (is9000(result)) {
                        CreditGetMacInfo creditGetMacInfo = new CreditGetMacInfo();
                        // The first four characters of cardId are dropped. For example, "ABCD1234"
                        // is stored as "1234". A cardId shorter than four characters throws here.
                        creditGetMacInfo.setCardID(cardId.substring(4));
                        creditGetMacInfo.setCredit(credit);

                        // Fixed slices of the init response: 0-8 balance, 8-12 trade serial
                        // number, 12-14 key version, 14-16 algorithm, 16-24 random, 24-32 MAC1. The
                        // response must hold at least 32 characters or substring throws.
                        creditGetMacInfo.setBalance(result.substring(0, 8));
                        creditGetMacInfo.setIccTradeSerialNum(result.substring(8, 12));
                        creditGetMacInfo.setRandom(result.substring(16, 24));
                        creditGetMacInfo.setMac(result.substring(24, 32));
                        creditGetMacInfo.setAlgorithm(result.substring(14, 16));
                        creditGetMacInfo.setSecretKey(result.substring(12, 14));


                        // The summary repeats the fields in the order card id, credit, random,
                        // balance, MAC1, serial number. It uses the same slices as the setters
                        // above, so the two must be changed together.
                        StringBuffer message = new StringBuffer();

                        message.append("a_cid="+creditGetMacInfo.getCardID());
                        message.append("&a_pt="+credit);
                        message.append("&a_rnd="+result.substring(16,24));
                        message.append("&a_cbb="+result.substring(0,8));
                        message.append("&a_m1="+result.substring(24, 32));
                        message.append("&a_on="+result.substring(8,12));
                        bindServiceStatus(0, message.toString(), creditGetMacInfo);
                    } else {
                        // Unlike the other failure paths, a card refusal here returns the raw
                        // response string rather than the list.
                        bindServiceStatus(-1, serviceStatus.getServiceInfo(), result);
                    }
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(),serviceStatus.getServiceObject());
                }
            }
        });
    }


}

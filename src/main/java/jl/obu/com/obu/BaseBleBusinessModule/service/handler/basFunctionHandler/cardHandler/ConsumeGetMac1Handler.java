/*
 * Runs the single initialise step of a consume with the card and turns the response into a
 * ConsumeGetMacInfo plus a key=value message. The command is built from procType, keyIndex,
 * terminalNo and the credit passed through CodeTool.num2HexStr with width 4, then sent with
 * IccTrans over transCmd. On a 9000 response the callback fills the bean and reports code 0, with
 * the message as info text and the bean as object. Otherwise it reports -1.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.ConsumeGetMacInfo;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

/**
 * 消费获取MAC1Handler
 *
 */
public class ConsumeGetMac1Handler extends BaseServiceHandler {
    private String TAG = "ConsumeGetMac1Handler";

    /**
     * Only the part after the first four characters is kept as the card ID in the bean and the
     * message; a cardId shorter than four characters throws in the callback.
     */
    private String cardId;
    /**
     * Used in two forms: encoded through num2HexStr for the card command, and as a plain decimal
     * in the bean and in a_pt.
     */
    private int credit;
    private String terminalNo;
    private String pinCode;
    private String procType;
    private String keyIndex;

    // 卡操作
    private String resetCmd;
    private String transCmd;
    private ArrayList<String> tlvList;


    public ConsumeGetMac1Handler(
            CZCountDownLatch countDownLatch,
            AbcFunctionHandler abcFunctionHandler,
            String cardId,
            int credit,
            String terminalNo,
            String pinCode,
            String procType,
            String keyIndex,
            String resetCmd,
            String transCmd,
            ServiceStatus serviceStatusOut

    ) {
        super(countDownLatch, abcFunctionHandler, "充值获取MAC1", serviceStatusOut);
        this.cardId = cardId;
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
        // Starts directly at the initialise step; no reset, directory select or PIN check happens
        // in this handler.
        step4_consume_init();
    }


    /**
     * 4.初始化交易
     */
    private void step4_consume_init() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }

        tlvList = new ArrayList<>();
        // Arguments go to CosTool.getConsumeInit in the order procType, keyIndex, encoded amount,
        // terminalNo.
        tlvList.add(CosTool.getInstance().getConsumeInit(procType, keyIndex, CodeTool.num2HexStr(credit, 4), terminalNo));

        abcFunctionHandler.IccTrans("1.4圈存初始化", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    // The first element of the returned list is taken as the card response.
                    String result = (String) ((ArrayList) serviceStatus.getServiceObject()).get(0);

                    if (is9000(result)) {
                        /*
                            根据result解析余额、联机交易序号、透支限额、密钥版本号、算法标识、随机数
                         */
                        ConsumeGetMacInfo consumeGetMacInfo = new ConsumeGetMacInfo();
                        // For example a cardId of 12345678 is stored and sent as 5678.
                        consumeGetMacInfo.setCardID(cardId.substring(4));
                        consumeGetMacInfo.setCredit(credit);
                        // The response is cut by character position: 0-8 balance, 8-12 trade
                        // serial number, 12-18 overdraft, 18-20 secretKey, 20-22 algorithm, 22-30
                        // random. A response shorter than 32 characters throws.
                        consumeGetMacInfo.setBalance(result.substring(0, 8));
                        consumeGetMacInfo.setIccTradeSerialNum(result.substring(8, 12));

                        consumeGetMacInfo.setRandom(result.substring(22, 30));
                        consumeGetMacInfo.setAlgorithm(result.substring(20, 22));
                        consumeGetMacInfo.setSecretKey(result.substring(18, 20));
                        consumeGetMacInfo.setOverdraft(result.substring(12, 18));

                        // The message is key=value pairs joined with &. a_rnd is the random above
                        // and a_m1 is cut from characters 24-32 of the response.
                        StringBuffer message = new StringBuffer();
                        message.append("a_cid=" + consumeGetMacInfo.getCardID());
                        // a_pt carries the decimal credit, not the hex form sent to the card.
                        message.append("&a_pt=" + credit);
                        message.append("&a_rnd=" + result.substring(22, 30));
                        message.append("&a_cbb=" + result.substring(0, 8));
                        message.append("&a_m1=" + result.substring(24, 32));
                        message.append("&a_on=" + result.substring(8, 12));
                        // The message goes out as the info text, so callers read it from there and
                        // the parsed fields from the object.
                        bindServiceStatus(0,message.toString(), consumeGetMacInfo);

                    } else {
                        // On a non-9000 response the raw response string becomes the object, not
                        // the returned list.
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

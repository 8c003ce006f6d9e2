/*
 * Reads up to maxNumber consumption records from the card and returns them as a list of
 * CardConsumeRecord objects. execute resets the card with resetCmd, selects directory 1001, then
 * reads file 0019 record by record. Each step is started only from inside the previous step's
 * callback, so commands go out one at a time. Every command after the reset is sent with transCmd,
 * and the current step's command is placed in the shared tlvList. Any failure ends the chain with
 * code -1. On success the gathered cardRecordList is handed to bindServiceStatus.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CardConsumeRecord;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

public class CardConsumeRecordHandler extends BaseServiceHandler {

    private String TAG = "CardConsumeRecordHandler";
    //最大导出记录条数
    private int maxNumber ;
    //复位指令
    private String resetCmd ;
    //传输指令
    private String transCmd ;
    //交易指令
    private ArrayList<String> tlvList;
    //消费记录数组
    private ArrayList<CardConsumeRecord> cardRecordList = new ArrayList<>();

    public CardConsumeRecordHandler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler
        , int maxNumber , String resetCmd , String transCmd , ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler , "读联网收费复合消费过程文件",serviceStatusOut);
        this.maxNumber = maxNumber ;
        this.resetCmd = resetCmd ;
        this.transCmd = transCmd ;
    }

    @Override
    public void execute() {
        step1_card_reset();
    }

    /**
     * 复位 成功转step2
     */
    private void step1_card_reset(){
        if (abcFunctionHandler == null){
            bindServiceStatus(-1 , "请先连接设备");
            return;
        }
        // A non-zero reset code stops the chain here and passes on only the info text, without the
        // service object.
        abcFunctionHandler.ICCReset("1 卡复位", resetCmd, "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0){
                    step2_select_1001();
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo());
                }
            }
        });
    }

    /**
     * 选1001目录 成功转读0019文件
     */
    private void step2_select_1001(){
        if (abcFunctionHandler == null){
            bindServiceStatus(-1 , "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getSelsect1001());
        abcFunctionHandler.IccTrans("2 选1001目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0){
                    // Record reading always begins at index 1.
                    read_0019(1);
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo() , serviceStatus.getServiceObject());
                }
            }
        });
    }


    /**
     * 循环获取交易记录
     *
     * @param indexRecord
     */
    private void read_0019(final int indexRecord) {
        if (abcFunctionHandler == null){
            bindServiceStatus(-1 , "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getRead0019(indexRecord));
        abcFunctionHandler.IccTrans("3 读取19文件信息", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0){
                    // The first element of the response list is the card's reply to the single
                    // command in tlvList.
                    String result = (String)((ArrayList)serviceStatus.getServiceObject()).get(0);
                    AndroidConsoleLogPrinter.d(TAG , "1."+ "3."+ indexRecord + "读0019文件 ==" + result);
                    if (is9000(result)){
                        // Each reply that passes is9000 becomes one record, built from the whole
                        // reply string.
                        CardConsumeRecord cardConsumeRecord = new CardConsumeRecord(result);
                        cardRecordList.add(cardConsumeRecord);
                            // read_0019 calls itself for the next index from inside the callback,
                            // so records are read strictly one after another. With maxNumber 3 the
                            // reads go 1, 2, 3, then the check 4 <= 3 fails and success is
                            // reported. A maxNumber below 1 still reads record 1 once.
                            if (indexRecord + 1 <= maxNumber ){
                                read_0019(indexRecord + 1);
                            }else{
                                bindServiceStatus(0 , "读0019文件 成功" , cardRecordList);
                            }
                    }else {
                        // A reply ending in 6A83 ends reading early but still counts as success,
                        // returning the records already collected; that list is empty if record 1
                        // gets this reply.
                        if (result.endsWith("6A83")) {
                            bindServiceStatus(0 , "读0019文件 成功" , cardRecordList);
                        }else{
                            bindServiceStatus(-1 , "读0019文件 失败");
                        }
                    }
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo() , serviceStatus.getServiceObject());
                }
            }
            });
    }
}

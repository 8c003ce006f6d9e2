/*
 * Collects three pieces of card data and returns them together as a list of hex strings. Unless
 * setIsReset(false) was called, execute resets the card with resetCmd. The chain then selects
 * directory 1001, reads file 0015, reads the balance, selects directory 3F00 and reads file 0016.
 * Each step is launched from the previous step's callback, so only one command is outstanding at a
 * time. Each reply has its last four characters cut before it is added to resultList, which on
 * success holds file 0015 data, the eight-character balance and file 0016 data, in that order. Any
 * non-zero code, or a reply failing is9000, reports -1 and stops the chain.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler;

import android.util.Log;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class CardInformation2Handler extends BaseServiceHandler {

    private String TAG = "CardInformationHandler";
    //复位指令
    private String resetCmd ;
    //传输指令
    private String transCmd ;
    private ServiceStatus serviceStatus ;

    private ArrayList<String> tlvList;
    private ArrayList<String> resultList;
    //是否复位
    private boolean isReset = true;
    public CardInformation2Handler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler , String resetCmd , String transCmd , ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler , "获取卡片信息",serviceStatusOut);
        this.resetCmd = resetCmd ;
        this.transCmd = transCmd ;
        // Created once here; the steps append to it in chain order, so each entry's position
        // follows from the step that added it.
        resultList = new ArrayList<>();
    }

    /**
     *        true：从卡复位开始
     *        false：跳过复位，直接选择1001目录
     * @param reset
     */
    public void setIsReset(boolean reset) {
        isReset = reset;
    }

    @Override
    public void execute() {
        // With isReset false the first command sent is the 1001 select, and resetCmd is not used.
        if (isReset){
            step1_card_reset();
        }else{
            step2_select_1001();
        }
    }

    /**
     * 复位 成功转step2
     */
    private void step1_card_reset(){
        if (abcFunctionHandler == null){
            bindServiceStatus(-1 , "请先连接设备");
            return;
        }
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
     * 选1001目录 成功转step3
     */
    private void step2_select_1001(){
        if (abcFunctionHandler == null){
            bindServiceStatus(-1 , "请先连接设备");
            return;
        }
        // Each step builds a fresh one-command list, so tlvList always holds only the current
        // step's command.
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getSelsect1001());
        abcFunctionHandler.IccTrans("2 选1001目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0){
                    step3_read_0015();
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo() , serviceStatus.getServiceObject());
                }
            }
        });
    }


    /**
     * 读0015文件 成功转step4
     **/
    private void step3_read_0015(){
        if (abcFunctionHandler == null){
            bindServiceStatus(-1 , "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getRead0015(true , ""));
        abcFunctionHandler.IccTrans("3 读0015文件", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0){
                    // The first element of the response list is the reply to the one command sent.
                    ArrayList<String> file15List = (ArrayList) serviceStatus.getServiceObject();
                    String file15Data = file15List.get(0);
                    if (is9000(file15Data)){
                        // Cutting at length - 4 drops the trailing four characters, so a reply of
                        // N characters stores N - 4; this entry becomes index 0 of resultList.
                        resultList.add(file15Data.substring(0 , file15Data.length() - 4));
                            step4_read_balance();
                    }else {
                       bindServiceStatus(-1 , "非9000数据" + file15Data);
                    }
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }


    /**
     * 读余额 成功转step2_select_3F00
     */
    private void step4_read_balance(){
        if (abcFunctionHandler == null){
            bindServiceStatus(-1 , "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getReadBalance());
        abcFunctionHandler.IccTrans("4 读余额", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0){
                    String balanceHexStr = (String) ((ArrayList)serviceStatus.getServiceObject()).get(0);
                    if (is9000(balanceHexStr)){
                        // After the cut, the balance must be exactly eight hex characters, as in
                        // 000003E8. It is stored as that text rather than converted to a number,
                        // and becomes index 1 of resultList.
                        String balance = balanceHexStr.substring(0 , balanceHexStr.length() - 4);
                        if (balance.length() == 8){
                            resultList.add(balance);
                            step2_select_3F00();
                        }
                    }else {
                        bindServiceStatus(-1 , "非9000数据" + balanceHexStr);
                    }
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo() , serviceStatus.getServiceObject());
                }
            }
        });
    }


    /**
     * 选3F00目录
     */
    private void step2_select_3F00() {
        if (abcFunctionHandler == null){
            bindServiceStatus(-1 , "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        // After the balance, the chain switches to 3F00 before reading file 0016, the same order
        // CardOwnerHandler follows after its reset.
        tlvList.add(CosTool.getInstance().getSelsect3F00());
        abcFunctionHandler.IccTrans("2 选1001目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0){
                    step3_read_0016();
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo() , serviceStatus.getServiceObject());
                }
            }
        });
    }


    /**
     * 读0016文件
     */
    private void step3_read_0016(){
        if (abcFunctionHandler == null){
            bindServiceStatus(-1 , "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getRead0016());
        abcFunctionHandler.IccTrans("3 读0016文件", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0){
                    String file16Data = (String)((ArrayList)serviceStatus.getServiceObject()).get(0);
                    Log.e(TAG , "file16Data = " + file16Data);
                    if (is9000(file16Data)){
                        // This reply becomes index 2 of resultList. Only here is success reported,
                        // with the whole list as the result object.
                        resultList.add(file16Data.substring(0 , file16Data.length() - 4));
                        bindServiceStatus(0 , "读持卡人信息成功" , resultList);
                    }else {
                        bindServiceStatus(-1 , "非9000数据" + file16Data);
                    }
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo() , serviceStatus.getServiceObject());
                }
            }
        });
    }

}

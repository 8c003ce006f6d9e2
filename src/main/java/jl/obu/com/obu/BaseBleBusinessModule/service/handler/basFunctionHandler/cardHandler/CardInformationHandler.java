/*
 * Reads the card's file 0015 and its balance and returns both in one CardInformation object.
 * Unless setIsReset(false) was called, execute resets the card with resetCmd. The chain then
 * selects directory 1001, reads file 0015 and reads the balance, each step sent with transCmd from
 * the previous step's callback. cardinfo is filled along the way and handed to bindServiceStatus
 * on success. Any non-zero code, or a reply failing is9000, ends the run with -1.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CardInformation;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class CardInformationHandler extends BaseServiceHandler {

    private String TAG = "CardInformationHandler";
    //复位指令
    private String resetCmd ;
    //传输指令
    private String transCmd ;
    //保存到最后所需要传输的
    private CardInformation cardinfo = new CardInformation();
    private ServiceStatus serviceStatus ;

    private ArrayList<String> tlvList;
    //是否复位
    private boolean isReset = true;
    public CardInformationHandler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler , String resetCmd , String transCmd , ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler , "获取卡片信息",serviceStatusOut);
        this.resetCmd = resetCmd ;
        this.transCmd = transCmd ;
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
        if (isReset){
            step1_card_reset();
        }else{
            // Skipping the reset makes the 1001 select the first command sent.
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
        // Replaced in every step so the list carries only the current command.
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
                    ArrayList<String> file15List = (ArrayList) serviceStatus.getServiceObject();
                    String file15Data = file15List.get(0);
                    if (is9000(file15Data)){
                        // The reply minus its final four characters is stored as the file data,
                        // and the chain moves on to the balance.
                        cardinfo.setData(file15Data.substring(0 , file15Data.length() - 4));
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
     * 读余额 成功返回卡片信息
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
                        String balance = balanceHexStr.substring(0 , balanceHexStr.length() - 4);
                        // Only an eight-character balance is parsed, and it is read as base 16, so
                        // 000003E8 becomes 1000.
                        if (balance.length() == 8){
                            cardinfo.setBalance(Long.parseLong(balance , 16));
                        }
                        // Reached for any is9000 reply. A balance of any other length still gives
                        // success, with cardinfo holding the file 0015 data and whatever balance
                        // it had before.
                        bindServiceStatus(0 , "读卡成功" , cardinfo);
                    }else {
                        bindServiceStatus(-1 , "非9000数据" + balanceHexStr);
                    }
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo() , serviceStatus.getServiceObject());
                }
            }
        });
    }
}

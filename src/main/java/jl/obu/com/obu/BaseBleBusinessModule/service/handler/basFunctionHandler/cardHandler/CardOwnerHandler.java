/*
 * Reads the cardholder file from the card and returns it as a CardOwner. execute always starts
 * with a card reset using resetCmd, then selects directory 3F00 and reads file 0016 with transCmd.
 * Each command is sent only after the previous callback reports code 0. The reply minus its last
 * four characters goes into owner, which is returned on success; any failure reports -1 and stops
 * the chain.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.cardHandler;

import android.util.Log;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.CardOwner;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class CardOwnerHandler extends BaseServiceHandler {

    private String TAG = "CardOwnerHandler";
    //复位指令
    private String resetCmd ;
    //传输指令
    private String transCmd ;
    //保存到最后所需要传输的
    private CardOwner owner = new CardOwner();

    private ArrayList<String> tlvList;

    public CardOwnerHandler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler , String resetCmd , String transCmd , ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler , "读持卡人信息",serviceStatusOut);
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
        abcFunctionHandler.ICCReset("1 卡复位", resetCmd, "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0){
                    // Unlike the card information handlers, the chain goes straight to 3F00 after
                    // the reset, without selecting 1001.
                    step2_select_3F00();
                }else{
                    bindServiceStatus(-1 , serviceStatus.getServiceInfo());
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
        // tlvList is rebuilt to hold only this select command.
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
                    // The first element of the response list is the reply to the single command
                    // sent.
                    String file16Data = (String)((ArrayList)serviceStatus.getServiceObject()).get(0);
                    Log.e(TAG , "file16Data = " + file16Data);
                    if (is9000(file16Data)){
                        // A reply of N characters leaves N - 4 characters of file data, which
                        // become the owner's data.
                        owner.setData(file16Data.substring(0 , file16Data.length() - 4));
                        bindServiceStatus(0 , "读持卡人信息成功" , owner);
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

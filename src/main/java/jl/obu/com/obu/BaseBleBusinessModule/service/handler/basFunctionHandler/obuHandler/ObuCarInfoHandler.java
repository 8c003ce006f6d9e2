/*
 * Reads the vehicle file from the OBU's ESAM through a chain of asynchronous steps: an optional
 * ESAM reset, then selecting the DF01 directory, then a read that CosTool builds from the random
 * value, length and key version. Each step sends through abcFunctionHandler and moves to the next
 * only from its callback, and only when the service code is 0. A failure or a missing handler ends
 * the chain with code -1 through bindServiceStatus. setIsReset and setLen only take effect if they
 * are called before execute. On success the raw response string becomes the result object.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.obuHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.ObuCarInfo;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class ObuCarInfoHandler extends BaseServiceHandler {
    /**
     * True by default, so execute starts with the reset; when false, execute goes straight to the
     * DF01 selection.
     */
    private boolean isReset = true;
    private String resetCmd;
    private String transCmd;
    private ArrayList<String> tlvList;
    private String random;
    private String keyVersion;
    private ObuCarInfo info = new ObuCarInfo();
    /**
     * Length passed to getReadCarInfo; the value 0 means the fixed 79 is used instead.
     */
    private int len = 0;

    public ObuCarInfoHandler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler, String resetCmd, String transCmd, String random, String keyVersion, ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler, "获取OBU车辆信息", serviceStatusOut);
        this.resetCmd = resetCmd;
        this.transCmd = transCmd;
        this.random = random;
        this.keyVersion = keyVersion;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setIsReset(boolean isReset) {
        this.isReset = isReset;
    }

    @Override
    public void execute() {
        if (isReset) {
            step1_esam_reset();
        } else {
            step2_select_DF01();
        }
    }


    /**
     * ===================================================================================
     * 第一步 复位
     */
    private void step1_esam_reset() {
        // Every step repeats this check because execute can enter at step two, and each later step
        // runs from a callback.
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        abcFunctionHandler.EsamReset("1 ESAM复位", resetCmd, "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    step2_select_DF01();
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo());
                }
            }
        });
    }

    /**
     * ===================================================================================
     * 第二步 选DF01目录
     */
    private void step2_select_DF01() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        // A fresh one-command list for each step, so each transmission carries only this step's
        // command.
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getSelsectDF01());
        abcFunctionHandler.EsamTrans("2 选DF01目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    step3_read_car();
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

    /**
     * ===================================================================================
     * 第三步 读取car文件
     */
    private void step3_read_car() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        // Example: without a call to setLen, len stays 0 and 79 is passed; after setLen(40), 40 is
        // passed.
        if (len == 0) {
            tlvList.add(CosTool.getInstance().getReadCarInfo(random, 79, keyVersion));
        } else {
            tlvList.add(CosTool.getInstance().getReadCarInfo(random, len, keyVersion));
        }
        abcFunctionHandler.EsamTrans("3 读car文件", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    // Only one command was sent, so the first entry of the returned list is the
                    // read response.
                    String getCar = ((ArrayList<String>) serviceStatus.getServiceObject()).get(0);
                    // A transport success can still hold a response that is9000 rejects; in that
                    // case the raw string is appended to the failure text.
                    if (is9000(getCar)) {
                        bindServiceStatus(0, "读车辆密文成功", getCar);
                    } else {
                        bindServiceStatus(-1, "非9000数据" + getCar);
                    }
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

}

/*
 * Reads a random value of length randomLen from the OBU's ESAM through a chain of asynchronous
 * steps. The chain is an ESAM reset, then selecting 3F00 when type is 1 or DF01 when type is 2,
 * then the random read. Each step sends through abcFunctionHandler and calls the next one only
 * from its callback, and only when the service code is 0. A failure, a missing handler, or a type
 * other than 1 or 2 ends the chain with code -1 through bindServiceStatus. The reset always runs
 * first. On success the raw response string becomes the result object.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.obuHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class ObuRandomHandler extends BaseServiceHandler {
    /**
     * Chooses the directory selected after the reset: 1 selects 3F00 and 2 selects DF01; any other
     * value fails even when the reset succeeds.
     */
    private int type;
    private String resetCmd;
    private String transCmd;
    private ArrayList<String> tlvList;
    private int randomLen; // obu的随机数长度

    public ObuRandomHandler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler, String resetCmd, String transCmd, int randomLen, int type, ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler, "获取卡片信息", serviceStatusOut);
        this.resetCmd = resetCmd;
        this.transCmd = transCmd;
        this.randomLen = randomLen;
        this.type = type;
    }


    @Override
    public void execute() {
        step1_esam_reset();
    }


    /**
     * ===================================================================================
     * 第一步 复位
     */
    private void step1_esam_reset() {
        // Each step checks again, since the later steps run from callbacks after the handler may
        // have been used.
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        abcFunctionHandler.EsamReset("1 ESAM复位", resetCmd, "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    if (type == 1) {
                        step2_select_3F00();
                    } else if (type == 2) {
                        step2_select_DF01();
                    } else {
                        // A successful reset with an unknown type still ends with -1, carrying the
                        // reset's own info text.
                        bindServiceStatus(-1, serviceStatus.getServiceInfo());
                    }
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo());
                }
            }
        });
    }

    /**
     * ===================================================================================
     * 第二步 选3F00目录
     */
    private void step2_select_3F00() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        // A new single-command list, so this transmission carries only the 3F00 selection.
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getSelsect3F00());
        abcFunctionHandler.EsamTrans("2 选3f00目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    // Both directory branches meet here, so the random read is the same whichever
                    // directory was selected.
                    step3_read_random();
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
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
        // A new single-command list, so this transmission carries only the DF01 selection.
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getSelsectDF01());
        abcFunctionHandler.EsamTrans("2 选DF01目录", transCmd, tlvList, new ResultCallback() {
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
     * ===================================================================================
     * 第三步 读取随机数
     */
    private void step3_read_random() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        // The length comes straight from the constructor; no default is applied here, unlike the
        // zero check in the car read.
        tlvList.add(CosTool.getInstance().getReadRandom(randomLen));
        abcFunctionHandler.EsamTrans("3 读OBU的随机数", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    // Only one command was sent, so the first entry of the returned list holds the
                    // random value.
                    String getRandom = ((ArrayList<String>) serviceStatus.getServiceObject()).get(0);
                    // If is9000 rejects the response, the raw string is appended to the failure
                    // text instead of being returned.
                    if (is9000(getRandom)) {
                        bindServiceStatus(0, "随机数读取成功", getRandom);
                    } else {
                        bindServiceStatus(-1, "非9000数据" + getRandom);
                    }
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

}

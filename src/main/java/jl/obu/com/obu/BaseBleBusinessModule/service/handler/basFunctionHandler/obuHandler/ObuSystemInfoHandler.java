/*
 * Reads the OBU system file from the ESAM and returns its contents wrapped in an ObuSystemInfo.
 * The chain is an optional ESAM reset, then selecting the 3F00 directory, then a read that CosTool
 * builds with the fixed argument 27. Each step sends through abcFunctionHandler and advances only
 * from its callback when the service code is 0. A failure or a missing handler ends the chain with
 * code -1 through bindServiceStatus. setIsReset must be called before execute.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.handler.basFunctionHandler.obuHandler;

import java.util.ArrayList;

import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.BaseBleBusinessModule.service.bean.ObuSystemInfo;
import jl.obu.com.obu.BaseBleBusinessModule.service.callback.ResultCallback;
import jl.obu.com.obu.BaseBleBusinessModule.service.command.CosTool;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.AbcFunctionHandler;
import jl.obu.com.obu.BaseBleBusinessModule.service.handler.BaseServiceHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.CZCountDownLatch;

public class ObuSystemInfoHandler extends BaseServiceHandler {
    /**
     * True by default; when false, execute skips the reset and starts at the 3F00 selection.
     */
    private boolean isReset = true;
    private String resetCmd;
    private String transCmd;
    private ArrayList<String> tlvList;
    /**
     * Created once with the handler and filled only after a successful read, so repeated runs
     * return the same instance.
     */
    private ObuSystemInfo info = new ObuSystemInfo();

    public ObuSystemInfoHandler(CZCountDownLatch latch, AbcFunctionHandler abcFunctionHandler, String resetCmd, String transCmd, ServiceStatus serviceStatusOut) {
        super(latch, abcFunctionHandler, "获取OBU系统信息", serviceStatusOut);
        this.resetCmd = resetCmd;
        this.transCmd = transCmd;
    }

    public void setIsReset(boolean isReset) {
        this.isReset = isReset;
    }

    @Override
    public void execute() {
        if (isReset) {
            step1_esam_reset();
        } else {
            step2_select_3F00();
        }
    }


    /**
     * ===================================================================================
     * 第一步 复位
     */
    private void step1_esam_reset() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        abcFunctionHandler.EsamReset("1 ESAM复位", resetCmd, "", new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    step2_select_3F00();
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
        // Checked again here because execute can enter at this step directly when isReset is
        // false.
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        // A fresh list so this transmission carries only the 3F00 selection command.
        tlvList = new ArrayList<>();
        tlvList.add(CosTool.getInstance().getSelsect3F00());
        abcFunctionHandler.EsamTrans("2 选3f00目录", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    step3_read_system();
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

    /**
     * ===================================================================================
     * 第三步 读取system文件
     */
    private void step3_read_system() {
        if (abcFunctionHandler == null) {
            bindServiceStatus(-1, "请先连接设备");
            return;
        }
        tlvList = new ArrayList<>();
        // The argument 27 is fixed here, with no setter to change it.
        tlvList.add(CosTool.getInstance().getReadSystemInfo(27));
        abcFunctionHandler.EsamTrans("3 读system文件", transCmd, tlvList, new ResultCallback() {
            @Override
            public void OnResult(ServiceStatus serviceStatus) {
                if (serviceStatus.getServiceCode() == 0) {
                    // Only one command was sent, so the first entry of the returned list is the
                    // system file response.
                    String getSystem = ((ArrayList<String>) serviceStatus.getServiceObject()).get(0);
                    if (is9000(getSystem)) {
                        // Drops the last four characters before storing; for example, a
                        // 58-character response stores 54 characters.
                        info.setData(getSystem.substring(0, getSystem.length() - 4));
                        // The full response, including those four characters, goes out as the info
                        // text, while the result object is the filled ObuSystemInfo.
                        bindServiceStatus(0, getSystem, info);
                    } else {
                        // When is9000 rejects the response, info is not updated, and the raw
                        // string is appended to the failure text.
                        bindServiceStatus(-1, "非9000数据" + getSystem);
                    }
                } else {
                    bindServiceStatus(-1, serviceStatus.getServiceInfo(), serviceStatus.getServiceObject());
                }
            }
        });
    }

}

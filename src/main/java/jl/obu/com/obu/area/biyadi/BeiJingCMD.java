/*
 * Command set that assigns the four ICC and ESAM reset and transfer codes.
 */
package jl.obu.com.obu.area.biyadi;

import jl.obu.com.obu.BaseBleBusinessModule.service.command.BaseCmd;

public class BeiJingCMD extends BaseCmd {
    public BeiJingCMD(){
        setICC_RESET_CMD("A2");
        setICC_TRANS_CMD("A3");
        setESAM_RESET_CMD("AA");
        setESAM_TRANS_CMD("AC");
    }
}

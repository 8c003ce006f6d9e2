/*
 * Keeps one process-wide status word as static int bits. Each named setter clears or sets a single
 * bit: bits 0 to 5 cover ACC, location, latitude, longitude, operate and encryption, and bits 10
 * to 12 cover oil, circuit and door. No setter here touches bits 6 to 9. getStateFlag renders the
 * word as hex text.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;



public class StateFlag {

    private static int stateFlag = 0X0000;

    public static String getStateFlag() {


        // The hex text and width 4 go to CodeTool.AddZeroToFront. For example, with bits 1 and 12
        // set, toHexString gives "1002".
        return CodeTool.AddZeroToFront(Integer.toHexString(stateFlag), 4);

    }

    public static void setACCState(int flag) {
        setFlagValue(flag, 0);
    }

    public static void setLocationState(int flag) {
        setFlagValue(flag, 1);
    }

    public static void setLatitudeState(int flag) {
        setFlagValue(flag, 2);
    }

    public static void setLongitudeState(int flag) {
        setFlagValue(flag, 3);
    }

    public static void setOperateState(int flag) {
        setFlagValue(flag, 4);
    }

    public static void setLatitudeAndLongitudeEncryptionState(int flag) {
        setFlagValue(flag, 5);
    }


    public static void setVehicleOilState(int flag) {
        setFlagValue(flag, 10);
    }

    public static void setVehicleCircuitState(int flag) {
        setFlagValue(flag, 11);
    }

    public static void setCarDoorState(int flag) {
        setFlagValue(flag, 12);
    }


    /**
     * A zero flag clears the bit; any other value, negative included, sets it. For example,
     * setCarDoorState(5) ORs in 1<<12 = 0x1000.
     */
    private static void setFlagValue(int flag, int bit) {
        if (flag == 0) {
            stateFlag = stateFlag & (~(1 << bit));
        } else {
            if (flag != 0) {
                stateFlag = stateFlag | (1 << bit);
            }
        }

    }

    /**
     * Returns 1 if the bit is set and 0 otherwise, whatever flag value set it.
     */
    public static int getFlagValue(int bit) {
        int value = 0;
        if (((stateFlag & (1 << bit)) == 0))
            value = 0;
        else
        {
            value = 1;
        }
        return value;
    }


}

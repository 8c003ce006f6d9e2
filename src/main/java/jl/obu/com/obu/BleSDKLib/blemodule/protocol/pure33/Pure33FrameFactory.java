/*
 * Turns one received 33-protocol hex string into a Double3Frame, so the caller can verify its
 * checksum and ask whether more frames follow.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure33;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;

public class Pure33FrameFactory {

    /**
     * ST, SN, CTL, LEN 各1字节, 其后LEN字节的DATA和1字节校验码
     */
    public static Double3Frame createFrameFromInputData(String inputData) {
        Double3Frame double3Frame = new Double3Frame();
        String[] strings = CodeTool.splitStrings(inputData, 1, 1, 1, 1);
        double3Frame.setST(strings[0]);
        double3Frame.setSN(strings[1]);
        double3Frame.setCTL(strings[2]);
        double3Frame.setLEN(CodeTool.hex2Int(strings[3]));
        // DATA starts at hex offset 8, after four 1-byte fields. With LEN 03, DATA is characters 8
        // to 13 and the checksum is 14 to 15. Input shorter than this makes substring throw.
        double3Frame.setDATA(inputData.substring(8, 8 + double3Frame.getLEN() * 2));
        double3Frame.setBCC(inputData.substring(8 + double3Frame.getLEN() * 2, 8 + double3Frame.getLEN() * 2 + 2));
        return double3Frame;
    }
}

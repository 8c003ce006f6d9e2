/*
 * Parses a received hex string into a frame: the first three bytes become ST, CTL and LEN. The
 * next LEN bytes become DATA, and the single byte after them becomes BCC.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureJiangXi33;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;

public class PureJiangXi33FrameFactory {
    public static PureJiangXi33Frame createFrameFromInputData(String inputData) {
        PureJiangXi33Frame double3Frame = new PureJiangXi33Frame();
        String[] strings = CodeTool.splitStrings(inputData, 1, 1, 1);
        double3Frame.setST(strings[0]);
        double3Frame.setCTL(strings[1]);
        double3Frame.setLEN(CodeTool.hex2Int(strings[2]));
        // DATA starts at character 6, after three two-character bytes. For "3380020102" + BCC,
        // DATA is "0102" and BCC is taken from characters 10 to 11.
        double3Frame.setDATA(inputData.substring(6, 6 + double3Frame.getLEN() * 2));
        double3Frame.setBCC(inputData.substring(6 + double3Frame.getLEN() * 2, 6 + double3Frame.getLEN() * 2 + 2));
        LogUtil.d("createFrame :" + double3Frame.toString());
        return double3Frame;
    }
}

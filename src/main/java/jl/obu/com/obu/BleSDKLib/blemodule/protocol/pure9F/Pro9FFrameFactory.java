/*
 * Parses a received hex string into a Pro9FFrame: four one-byte header fields ST, SN, CTL and LEN,
 * then LEN bytes of data, then a one-byte BCC.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure9F;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;

public class Pro9FFrameFactory {

    public static Pro9FFrame createFrameFromInputData(String inputData) {
        Pro9FFrame pro9FFrame = new Pro9FFrame();
        String[] strings = CodeTool.splitStrings(inputData, 1, 1, 1, 1);
        pro9FFrame.setST(strings[0]);
        pro9FFrame.setSN(strings[1]);
        pro9FFrame.setCTL(strings[2]);
        pro9FFrame.setLEN(CodeTool.hex2Int(strings[3]));
        // Data starts at character 8, after the four header bytes; with LEN 3 it spans characters
        // 8 to 14 and BCC spans 14 to 16, and shorter input throws.
        pro9FFrame.setDATA(inputData.substring(8, 8 + pro9FFrame.getLEN()*2));
        pro9FFrame.setBCC(inputData.substring(8 + pro9FFrame.getLEN()*2, 8 + pro9FFrame.getLEN()*2 + 2));
        LogUtil.d("createFrame :" + pro9FFrame.toString());
        return pro9FFrame;

    }
}

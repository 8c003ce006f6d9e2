/*
 * Parses a received hex string into a Pure42Frame by fixed offsets: one byte each of ST, CTL and
 * LEN, then LEN bytes of DATA and one BCC byte.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;

public class Pure42FrameFactory {
    /**
     * 根据输入的十六进制字符串解析数据帧
     */
    public static Pure42Frame createFrameFromInputData(String inputData) {
        Pure42Frame pure42Frame = new Pure42Frame();

        String[] strings = CodeTool.splitStrings(inputData, 1, 1, 1);

        pure42Frame.setST(strings[0]);
        pure42Frame.setCTL(strings[1]);
        pure42Frame.setLEN(CodeTool.hex2Int(strings[2]));
        // DATA starts at hex character 6. For LEN 3, DATA is characters 6 to 12 and BCC is 12 to
        // 14; a shorter input makes substring throw.
        pure42Frame.setDATA(inputData.substring(6, 6+pure42Frame.getLEN()*2));
        pure42Frame.setBCC(inputData.substring(6 + pure42Frame.getLEN()*2, 6 + pure42Frame.getLEN()*2 + 2));

        LogUtil.d("createFrame :" + pure42Frame.toString());
        return pure42Frame;
    }
}

package jl.obu.com.obu.BleSDKLib.blemodule.protocol.pure42;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;

public class Pure42FrameFactory {
    /**
     * 根据输入的十六进制字符串解析数据帧
     */
    public static Pure42Frame createFrameFromInputData(String inputData) {
        // Fixed offsets in hex characters: ST 0-2, CTL 2-4, LEN 4-6, DATA from 6 for LEN*2
        // characters, then two BCC characters. LEN 3 needs 14 characters, and shorter input
        // throws.
        Pure42Frame pure50Frame = new Pure42Frame();

        String[] strings = CodeTool.splitStrings(inputData, 1, 1, 1);

        pure50Frame.setST(strings[0]);
        pure50Frame.setCTL(strings[1]);
        pure50Frame.setLEN(CodeTool.hex2Int(strings[2]));
        pure50Frame.setDATA(inputData.substring(6, 6+pure50Frame.getLEN()*2));
        pure50Frame.setBCC(inputData.substring(6 + pure50Frame.getLEN()*2, 6 + pure50Frame.getLEN()*2 + 2));

        LogUtil.d("createFrame :" + pure50Frame.toString());
        return pure50Frame;
    }
}

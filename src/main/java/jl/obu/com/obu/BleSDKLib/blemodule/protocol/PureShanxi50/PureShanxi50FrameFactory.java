/*
 * Parses a received hex string into a Pure50Frame from the Pure50 package, rather than this
 * package's frame class, reading ST, CTL and LEN first and then cutting DATA and BCC by LEN. BCC
 * is stored but not checked here.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.PureShanxi50;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50.Pure50Frame;

/**
 * 根据输入数据生成帧
 */

public class PureShanxi50FrameFactory {
    private static String TAG = "Pure50FrameFactory";

    /**
     * 从输入的十六进制数据解析出帧
     *
     * @param inputData
     * @return
     */
    public static Pure50Frame createFrameFromInputData(String inputData) {
        Pure50Frame pure50Frame = new Pure50Frame();
        String[] strings = CodeTool.splitStrings(inputData, 1, 2, 1);
        pure50Frame.setST(strings[0]);
        pure50Frame.setCTL(strings[1]);
        pure50Frame.setLEN(CodeTool.hex2Int(strings[2]));
        //解析数据
        pure50Frame.setDATA(inputData.substring(8, 8 + pure50Frame.getLEN() * 2));//一个字节等于两个字符
        //解析BCC
        pure50Frame.setBCC(inputData.substring(8 + pure50Frame.getLEN() * 2, 8 + pure50Frame.getLEN() * 2 + 2));//一个字节等于两个字符
        LogUtil.d("createFrame :"+pure50Frame.toString());
        return pure50Frame;
    }
}

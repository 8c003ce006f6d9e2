/*
 * Parses a received hex string into a Pure50Frame by fixed field positions, taking the LEN width
 * from the configured protocol type. ProChongQing50 reads a two-byte LEN, so DATA starts at
 * character 10. ProGuangDong50 and every other type share one layout with a one-byte LEN and DATA
 * at character 8. The BCC is only copied, not checked; checking it is left to bbcCheck.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.Pure50;

import jl.obu.com.obu.BaseBleBusinessModule.service.Protocol.BaseProtocolTool;
import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.ProtocolType;
import jl.obu.com.obu.BleSDKLib.blemodule.sdk.compatibler.SDKCompatiblerManager;

/**
 * 50包工厂
 */

public class Pure50FrameFactory {

    private static String TAG = "Pure50FrameFactory";

    /**
     * 根据底层返回的字节流，构造一个帧
     */
    public static Pure50Frame createFrameFromInputData(String inputData) {

        ProtocolType protocolType = SDKCompatiblerManager.getInstance().getSdkProtocolCompatibler(BaseProtocolTool.getInstance().getBaseProtocol().getPROTOCOL_TYPE()).getProtocolType();
        AndroidConsoleLogPrinter.e(TAG, "protocolType " + protocolType);
        Pure50Frame pure50Frame = new Pure50Frame();

        // For ProChongQing50 the field widths are one byte for ST, two for CTL and two for LEN, so
        // DATA starts at character 10. With LEN 0003, DATA is characters 10 to 16 and BCC is 16 to
        // 18. Input shorter than LEN declares throws.
        if (ProtocolType.ProChongQing50 == protocolType) {
            String[] strings = CodeTool.splitStrings(inputData, 1, 2, 2);
            pure50Frame.setST(strings[0]);
            pure50Frame.setCTL(strings[1]);
            pure50Frame.setLEN(CodeTool.hex2Int(strings[2]));
            pure50Frame.setDATA(inputData.substring(10, 10 + pure50Frame.getLEN() * 2));
            pure50Frame.setBCC(inputData.substring(10 + pure50Frame.getLEN() * 2, 10 + pure50Frame.getLEN() * 2 + 2));
            AndroidConsoleLogPrinter.d("createFrame :" + pure50Frame.toString());
        }else  if (ProtocolType.ProGuangDong50 == protocolType) {
            // Example: 50 8001 03 AABBCC followed by a BCC gives ST 50, CTL 8001, LEN 3, DATA from
            // character 8 to 14 and BCC from 14 to 16. Any characters after the BCC are ignored.
            String[] strings = CodeTool.splitStrings(inputData, 1, 2, 1);
            pure50Frame.setST(strings[0]);
            pure50Frame.setCTL(strings[1]);
            pure50Frame.setLEN(CodeTool.hex2Int(strings[2]));
            pure50Frame.setDATA(inputData.substring(8, 8 + pure50Frame.getLEN() * 2));
            pure50Frame.setBCC(inputData.substring(8 + pure50Frame.getLEN() * 2, 8 + pure50Frame.getLEN() * 2 + 2));
            AndroidConsoleLogPrinter.d("createFrame :" + pure50Frame.toString());
        }else {
            // Same layout as the ProGuangDong50 branch; here too, input shorter than its declared
            // LEN throws.
            String[] strings = CodeTool.splitStrings(inputData, 1, 2, 1);
            pure50Frame.setST(strings[0]);
            pure50Frame.setCTL(strings[1]);
            pure50Frame.setLEN(CodeTool.hex2Int(strings[2]));
            pure50Frame.setDATA(inputData.substring(8, 8 + pure50Frame.getLEN() * 2));
            pure50Frame.setBCC(inputData.substring(8 + pure50Frame.getLEN() * 2, 8 + pure50Frame.getLEN() * 2 + 2));
            AndroidConsoleLogPrinter.d("createFrame :" + pure50Frame.toString());
        }

        // The frame is returned even when its BCC does not match.
        return pure50Frame;
    }
}

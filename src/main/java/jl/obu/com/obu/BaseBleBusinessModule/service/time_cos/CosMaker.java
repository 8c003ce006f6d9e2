/*
 * Builds hexadecimal APDU command strings for a card: select, read binary, read record and a
 * load-initialization command. Each builder looks up the target file through UserCardFileFactory
 * and takes CLA and INS from the file's type via getClaAndIns. It then appends the parameter bytes
 * and logs the result. Identifiers are four hex digits, with 0016D as a directory-typed alias of
 * 0016.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.time_cos;

import jl.obu.com.obu.BaseTool.cz.basetool.CodeTool;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

public class CosMaker {

    private static final String TAG = "CosMaker";


    /**
     * 选择文件
     */
    public static String selectFile(String fileIdentifier) {
        UserCardFile userCardFile = UserCardFileFactory.getFile(fileIdentifier);

        String tempFileIdentifier = fileIdentifier;
        // 0016D is typed as a directory, so it gets the 00A4 prefix, while only 0016 goes into the
        // command.
        if ("0016D".equalsIgnoreCase(fileIdentifier)) {
            tempFileIdentifier = "0016";
        }

        // P1-P2 are 0000 and Lc is the identifier's length in bytes; for 1001 this gives 00A4,
        // 0000, the hex of 2, then 1001. A binary-typed identifier such as 0016 gets 00B0 here
        // instead.
        String cos = getClaAndIns(userCardFile) + "0000" + CodeTool.num2HexStr(tempFileIdentifier.length() / 2) + tempFileIdentifier;

        AndroidConsoleLogPrinter.d("selectFile: " + cos);
        return cos;
    }


    /**
     * 读二进制文件
     */
    public static String readBinaryFile(String fileIdentifier, int offsetByte, int readLenByte) {
        UserCardFile userCardFile = UserCardFileFactory.getFile(fileIdentifier);
        FileType fileType = userCardFile.getFileType();
        if (FileType.BINARY_FILE != fileType.getType()) {
            throw new RuntimeException("您调用了读二进制方法读非二进制文件");
        }


        String P1;
        String P2;

        // The short-identifier form is chosen by read length, not offset: P1 is 100 followed by
        // the identifier's low five bits, so 0015 gives 10101, P1 is 10010101 = 95, and P2 is the
        // offset.
        if (readLenByte <= 255) {//短文件标识符
            String fileIdentifierBinaryNum = CodeTool.hexNum2BinaryStr(fileIdentifier);
            String P1Binary = "100" + fileIdentifierBinaryNum.substring(fileIdentifierBinaryNum.length() - 5);
            P1 = CodeTool.fourMultipleBinaryNum2HexNum(P1Binary);

            P2 = CodeTool.num2HexStr(offsetByte);

        } else {
            // Above 255 bytes, P1-P2 hold the 15-bit offset as two bytes with the top bit forced
            // to 0, so P1 gives both bytes and P2 is empty.
            String offsetByteBinaryNum = CodeTool.hexNum2BinaryStr(CodeTool.num2HexStr(offsetByte, 2));
            String P1Binary = "0" + offsetByteBinaryNum.substring(1);
            P1 = CodeTool.fourMultipleBinaryNum2HexNum(P1Binary);

            P2 = "";

        }

        String Le = CodeTool.num2HexStr(readLenByte);

        String cos = getClaAndIns(userCardFile) + P1 + P2 + Le;

        AndroidConsoleLogPrinter.e("-------------->>>>cos = " + cos);
        return cos;
    }


    /**
     * 读记录文件
     *
     * @param binaryReadStyle 如果已经选定文件,默认不传二进制方式  100 就是选择当前文件
     */
    public static String readRecordFile(String fileIdentifier, int recordNum, int readLenByte, String... binaryReadStyle) {
        String readStyle = "100";
        // Only the first extra argument is used; it should be three bits so that P2 stays one
        // byte.
        if (binaryReadStyle != null && binaryReadStyle.length > 0) {
            readStyle = binaryReadStyle[0];
        }
        String P1;
        P1 = CodeTool.num2HexStr(recordNum);

        // The cast fails with ClassCastException for any identifier that the factory does not type
        // as a record or loop file.
        UserCardRecordFile userCardFile = (UserCardRecordFile) UserCardFileFactory.getFile(fileIdentifier);
        String clsAndIns = getClaAndIns(userCardFile);
        String P2;
        String fileIdentifierBinaryNum = CodeTool.hexNum2BinaryStr(fileIdentifier);
        String P2Binary = fileIdentifierBinaryNum.substring(fileIdentifierBinaryNum.length() - 5);
        String method = P2Binary + readStyle;
        // P2 is the identifier's low five bits followed by the style bits: for 0018 that is 11000
        // then 100, giving C4.
        P2 = CodeTool.fourMultipleBinaryNum2HexNum(method);

        String readLen = CodeTool.num2HexStr(readLenByte);
        String cos = clsAndIns + P1 + P2 + readLen;
        AndroidConsoleLogPrinter.d("readRecordFile: " + cos);
        return cos;
    }


    public static String initLoad(String procType, String keyIndex, int credit, String terminalNo) {
        // Lc is fixed at 0B (11 bytes), so keyIndex, the amount and terminalNo must fill exactly
        // that; their lengths are not checked.
        String lc = "0B";
        String amount = CodeTool.num2HexStr(credit, 4);
        String cos = "8050" + "00" + procType + lc + keyIndex + amount + terminalNo;
        AndroidConsoleLogPrinter.d("initLoad: " + cos);
        return cos;
    }


    private static String getClaAndIns(UserCardFile userCardFile) {
        int type = userCardFile.getFileType().getType();
        String cla_ins_p1_p2 = null;
        // Fall-through groups the main file with directories (00A4) and variable-length records
        // with loop files (00B2); key, wallet and unknown types return null.
        switch (type) {

            case FileType.MAIN_FILE:

            case FileType.DIR_FILE:
                cla_ins_p1_p2 = "00A4";
                break;
            case FileType.BINARY_FILE:
                cla_ins_p1_p2 = "00B0";
                break;
            case FileType.CHANGE_LENTH_RECORD_FILE:

            case FileType.LOOP_FILE:
                cla_ins_p1_p2 = "00B2";
                break;
        }
        return cla_ins_p1_p2;
    }

}

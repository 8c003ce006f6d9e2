/*
 * Static lookup tables that map a card file identifier to its display name, read permission, byte
 * size and numeric FileType, plus a table from type to type name. FileType and UserCardFile call
 * these at construction, so a new identifier must be added to each table it should appear in.
 * Every lookup is a case-sensitive String switch: a lowercase identifier falls to the default, and
 * a null one throws.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.time_cos;

public class FileAnalyser {
    //读权限
    public static final int READ_PERMISSION_PIN = 0;
    /**
     * Marks open-read files; 0 means a PIN is needed, and identifiers missing from the permission
     * table yield -1.
     */
    public static final int READ_PERMISSION_FREE = 1;


    /**
     * Returns a fixed Chinese display name for each identifier; 0016D has no case here, so it gets
     * the unknown-file name even though getFileType recognizes it.
     */
    public static String getFileNameByFileIdentifier(String file_identifier) {
        String fileName = null;
        switch (file_identifier) {
            case "3F00":
                fileName = "MF";
                break;
            case "0016":
                fileName = "持卡人基本数据文件";
                break;
            case "0001":
                fileName = "DIR目录数据文件";
                break;
            case "1001":
                fileName = "DF01联网收费应用目录";
                break;
            case "0015":
                fileName = "卡片发行基本数据文件";
                break;
            case "0019":
                fileName = "复合消费专用文件";
                break;
            case "0002":
                fileName = "电子钱包文件";
                break;
            case "0018":
                fileName = "终端交易记录文件";
                break;
            case "0012":
                fileName = "联网收费信息文件";
                break;
            case "0009":
                fileName = "保留文件6";
                break;
            default:
                fileName = "未知文件";
                break;

        }
        return fileName;
    }

    /**
     * Of the listed identifiers, only 0018 needs a PIN and all others read freely; unlisted ones,
     * including 0016D, give -1.
     */
    public static int getReadPermissionByFileIdentifier(String file_identifier) {
        int readPermission = -1;
        switch (file_identifier) {
            case "3F00":
                readPermission = READ_PERMISSION_FREE;
                break;
            case "0016":
                readPermission = READ_PERMISSION_FREE;
                break;
            case "0001":
                readPermission = READ_PERMISSION_FREE;
                break;
            case "1001":
                readPermission = READ_PERMISSION_FREE;
                break;
            case "0015":
                readPermission = READ_PERMISSION_FREE;
                break;
            case "0019":
                readPermission = READ_PERMISSION_FREE;
                break;
            case "0002":
                readPermission = READ_PERMISSION_FREE;
                break;
            case "0018":
                readPermission = READ_PERMISSION_PIN;
                break;
            case "0012":
                readPermission = READ_PERMISSION_FREE;
                break;
            case "0009":
                readPermission = READ_PERMISSION_FREE;
                break;
        }
        return readPermission;
    }

    /**
     * 获取文件占用的字节数
     */
    public static int getFileByteLengthByFileIdentifier(String file_identifier) {
        int fileByteLen = -1;
        switch (file_identifier) {
            case "0016":
                fileByteLen = 55;
                break;
            case "0015":
                fileByteLen = 43;
                break;
            case "0019":
                fileByteLen = 576;
                break;
            case "0012":
                fileByteLen = 40;
                break;
            case "0009":
                fileByteLen = 512;
                break;

        }
        return fileByteLen;
    }


    /**
     * Names each FileType constant; UNKNOWN_FILE and any number without a case share the
     * unknown-file name.
     */
    public static String getFileTypeNameByType(int type) {
        String typeName = null;
        switch (type) {
            case FileType.MAIN_FILE:
                typeName = "主文件";
                break;
            case FileType.KEY_FILE:
                typeName = "密钥文件";
                break;
            case FileType.BINARY_FILE:
                typeName = "二进制文件";
                break;
            case FileType.CHANGE_LENTH_RECORD_FILE:
                typeName = "变长记录文件";
                break;
            case FileType.DIR_FILE:
                typeName = "目录文件";
                break;
            case FileType.SPECIAL_WALLET_FILE:
                typeName = "专用钱包文件";
                break;
            case FileType.LOOP_FILE:
                typeName = "循环文件";
                break;
            default:
                typeName = "未知文件";
                break;
        }
        return typeName;
    }

    /**
     * Decides each file's type: 0016D is DIR_FILE while 0016 is BINARY_FILE, 0001 and 0019 are
     * variable-length record files, 0018 is a loop file, and anything else is UNKNOWN_FILE (100).
     */
    public static int getFileType(String file_identifier) {
        int type;
        switch (file_identifier) {
            case "3F00":
                type = FileType.MAIN_FILE;
                break;
            case "0016D":
                type = FileType.DIR_FILE;
                break;
            case "0016":
                type = FileType.BINARY_FILE;
                break;
            case "0001":
                type = FileType.CHANGE_LENTH_RECORD_FILE;
                break;
            case "1001":
                type = FileType.DIR_FILE;
                break;
            case "0015":
                type = FileType.BINARY_FILE;
                break;
            case "0019":
                type = FileType.CHANGE_LENTH_RECORD_FILE;
                break;
            case "0002":
                type = FileType.SPECIAL_WALLET_FILE;
                break;
            case "0018":
                type = FileType.LOOP_FILE;
                break;
            case "0012":
                type = FileType.BINARY_FILE;
                break;
            case "0009":
                type = FileType.BINARY_FILE;
                break;
            default:
                type = FileType.UNKNOWN_FILE;
                break;
        }
        return type;
    }


}

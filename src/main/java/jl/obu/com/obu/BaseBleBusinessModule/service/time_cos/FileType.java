/*
 * Holds a card file's numeric type, derived from its identifier through FileAnalyser at
 * construction, along with the matching display name. The constants 0 to 6 and 100 are the type
 * values used across the package.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.time_cos;

public class FileType {

    //文件类型
    public static final int MAIN_FILE = 0;
    public static final int KEY_FILE = 1;
    public static final int BINARY_FILE = 2;
    public static final int CHANGE_LENTH_RECORD_FILE = 3;
    public static final int DIR_FILE = 4;
    public static final int SPECIAL_WALLET_FILE = 5;
    public static final int LOOP_FILE = 6;
    public static final int UNKNOWN_FILE = 100;

    private int type;
    private String file_identifier;
    private String typeName;

    public FileType(String file_identifier) {
        this.file_identifier = file_identifier;
        this.type = FileAnalyser.getFileType(file_identifier);
        this.typeName = FileAnalyser.getFileTypeNameByType(type);
    }


    public int getType() {
        return type;
    }

    /**
     * Setting the type does not refresh typeName, so the two can disagree after this call.
     */
    public void setType(int type) {
        this.type = type;
    }



    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}

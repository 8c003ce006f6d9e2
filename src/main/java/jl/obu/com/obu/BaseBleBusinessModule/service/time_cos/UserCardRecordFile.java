/*
 * Adds record length and record count to a file description; both stay -1 unless set after
 * construction, as the factory does for 0018.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.time_cos;

public class UserCardRecordFile extends UserCardFile {
    private int recordByteLen=-1;//记录的字节数
    private int recordCount=-1;//记录的条数

    public UserCardRecordFile(String file_identifier) {
        super(file_identifier);
    }

    public int getRecordByteLen() {
        return recordByteLen;
    }

    public void setRecordByteLen(int recordByteLen) {
        this.recordByteLen = recordByteLen;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}

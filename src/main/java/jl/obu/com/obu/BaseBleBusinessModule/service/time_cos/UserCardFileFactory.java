/*
 * Creates a new file description on each call: the record subclass for variable-length record and
 * loop types, and the plain class for everything else.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.time_cos;

public class UserCardFileFactory {

    public static UserCardFile getFile(String fileIdentifier) {
        int fileType = FileAnalyser.getFileType(fileIdentifier);

        if (FileType.CHANGE_LENTH_RECORD_FILE == fileType || FileType.LOOP_FILE == fileType) {
            UserCardRecordFile userCardRecordFile = new UserCardRecordFile(fileIdentifier);
            // Only 0018 gets record geometry, 23-byte records with 50 of them; 0001 and 0019 keep
            // the default -1 values.
            if ("0018".equalsIgnoreCase(fileIdentifier)) {
                userCardRecordFile.setRecordByteLen(23);
                userCardRecordFile.setRecordCount(50);
            }
            return userCardRecordFile;
        } else {
            return new UserCardFile(fileIdentifier);
        }

    }
}

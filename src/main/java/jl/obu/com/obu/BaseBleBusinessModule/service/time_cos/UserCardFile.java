/*
 * Describes one card file by identifier, filling its type, name, read permission and byte size
 * from FileAnalyser once at construction. Each setter overwrites one field without recomputing the
 * others, so changing the identifier keeps the values derived from the old one.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.time_cos;

public class UserCardFile {
    protected String file_identifier;
    protected FileType fileType;
    protected String fileName;
    protected int readPermission;//读权限，0需要密码，1开放读权限
    /**
     * Byte size from FileAnalyser, or -1 when that table has no entry.
     */
    protected int fileByteLen;

    public UserCardFile(String file_identifier) {
        this.file_identifier = file_identifier;
        this.fileType = new FileType(file_identifier);
        this.fileName = FileAnalyser.getFileNameByFileIdentifier(file_identifier);
        this.readPermission = FileAnalyser.getReadPermissionByFileIdentifier(file_identifier);
        this.fileByteLen = FileAnalyser.getFileByteLengthByFileIdentifier(file_identifier);
    }


    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Can also be -1, for identifiers with no entry in the permission table.
     */
    public int getReadPermission() {
        return readPermission;
    }

    public void setReadPermission(int readPermission) {
        this.readPermission = readPermission;
    }
}

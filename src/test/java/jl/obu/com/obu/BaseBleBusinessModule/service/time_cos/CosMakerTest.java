/*
 * Tests that CosMaker picks SELECT, READ RECORD or READ BINARY from the file type and refuses a
 * binary read of a record file. It also tests that UserCardFileFactory and FileAnalyser report
 * name, byte length, read permission and record layout, with a fallback entry for unknown
 * identifiers.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.time_cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CosMakerTest {

    @Test
    public void commandsFollowTheFileType() {
        // the MF is selected like a directory; 0016D selects 0016
        assertEquals("00A40000023F00", CosMaker.selectFile("3F00"));
        assertEquals("00A40000020016", CosMaker.selectFile("0016D"));
        // 0018 is a loop file: READ RECORD 1, P2 = SFI 18 << 3 | 100, 23 bytes
        assertEquals("00B201C417", CosMaker.readRecordFile("0018", 1, 23));
        // over 255 bytes P1-P2 give the offset: 300 bytes at 0x40 of 0009
        assertEquals("00B00040012C", CosMaker.readBinaryFile("0009", 0x40, 300));
        // 0018 is a record file, so building a binary read for it must throw; reaching fail means
        // nothing was thrown.
        try {
            CosMaker.readBinaryFile("0018", 0, 23);
            fail("read binary of a record file");
        } catch (RuntimeException expected) {
            // refused
        }
    }

    @Test
    public void fileTableGivesNameLengthAndPermission() {
        UserCardFile file15 = UserCardFileFactory.getFile("0015");
        assertEquals("卡片发行基本数据文件", file15.getFileName());
        assertEquals(FileAnalyser.READ_PERMISSION_FREE, file15.getReadPermission());
        assertEquals(43, FileAnalyser.getFileByteLengthByFileIdentifier("0015"));

        UserCardRecordFile file18 = (UserCardRecordFile) UserCardFileFactory.getFile("0018");
        assertEquals(FileAnalyser.READ_PERMISSION_PIN, file18.getReadPermission());
        assertEquals(23, file18.getRecordByteLen());
        assertEquals(50, file18.getRecordCount());

        UserCardFile unknown = UserCardFileFactory.getFile("ABCD");
        assertEquals("未知文件", unknown.getFileName());
        assertEquals(FileType.UNKNOWN_FILE, unknown.getFileType().getType());
        // An unknown file's permission matches neither the PIN check nor the free check.
        assertTrue(unknown.getReadPermission() != FileAnalyser.READ_PERMISSION_PIN
                && unknown.getReadPermission() != FileAnalyser.READ_PERMISSION_FREE);
    }
}

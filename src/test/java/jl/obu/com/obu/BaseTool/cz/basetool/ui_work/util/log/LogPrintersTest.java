/*
 * Checks that lines logged through LogUtil reach two sinks: the CZLocalLogPrinter file and a
 * second directory switched on through AndroidConsoleLogPrinter. Writes happen off the test
 * thread, so the test polls and reads the log back until both lines appear. It then checks each
 * sink's line format. Finally it clears the log and checks that a large user file in the same
 * directory is left untouched.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import jl.obu.com.obu.BaseTool.cz.basetool.LogUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.file.CZFileUtil;

@RunWith(RobolectricTestRunner.class)
public class LogPrintersTest {

    @After
    public void tearDown() {
        AndroidConsoleLogPrinter.setOutPut2LocalFile(false);
        AndroidConsoleLogPrinter.setIsJLLogImp(false);
        CZLocalLogPrinter.getInstance().setDebug(false);
    }

    @Test
    public void queuedLinesAreWrittenAndReadBackInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "logs");
        File snDir = new File(context.getFilesDir(), "snLogs");
        // A large file of the user's in the log directory is neither deleted nor emptied.
        File userFile = new File(dir, "video.mp4");
        dir.mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(userFile, "rw")) {
            // 6 << 20 is 6 MiB.
            out.setLength(6 << 20);
        }
        CZLocalLogPrinter printer = CZLocalLogPrinter.getInstance();
        printer.setDebug(true);
        printer.init(context, new CZLocalLogPrinter.Config()
                .setLogFileParentPath(dir.getPath()).setFileName("test.txt"));
        AndroidConsoleLogPrinter.setOutPut2LocalFile(true);
        AndroidConsoleLogPrinter.setPathJLLogImp(snDir.getPath());
        AndroidConsoleLogPrinter.setIsJLLogImp(true);

        LogUtil.d("TAG", "first");
        LogUtil.e("TAG", "second");

        // Each write hands on to the next line through the main looper.
        String log = "";
        // Waits at most 500 rounds. Each round advances the main looper 10 ms of virtual time and
        // sleeps 10 ms of real time for the writer thread.
        for (int i = 0; i < 500 && !log.contains("TAG:second"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            log = printer.readLog().toString();
        }
        // The timestamp is yyyy/MM/dd, then 8 digits or colons, then '#TAG:'. (?s) lets .* run
        // across the second line's timestamp.
        assertTrue(log, log.matches("(?s)\\d{4}/\\d{2}/\\d{2} [\\d:]{8}#TAG:first\n.*#TAG:second\n"));

        File[] snFiles = snDir.listFiles();
        // Both lines landed in a single file.
        assertEquals(1, snFiles.length);
        String snLog = CZFileUtil.read(snFiles[0].getPath()).toString();
        // This sink writes "TAG : message" instead of "TAG:message".
        assertTrue(snLog, snLog.matches("(?s).*TAG : first\n.*TAG : second\n"));

        // refreshLogFile, started by init, hands the directory to the media scanner last.
        for (int i = 0; i < 500 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            // Polls in real time until the scan happens, so clearLog below does not race with the
            // refresh.
            Thread.sleep(10);
        }
        printer.clearLog();
        assertEquals("", printer.readLog().toString());
        // The 6 MiB file kept its full length after clearLog.
        assertEquals(6 << 20, userFile.length());
    }
}

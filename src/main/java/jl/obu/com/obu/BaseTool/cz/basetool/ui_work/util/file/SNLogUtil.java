/*
 * Appends timestamped lines to one file per day under the directory set with setFilePath, writing
 * through CZFileUtil. Old files are pruned only when setSaveTime is called, not on a schedule.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.file;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 按天写日志文件（目录下的 yyyy-MM-dd.txt），只保留最近 saveTime 天的文件
 */
public class SNLogUtil {

    private static final SNLogUtil ourInstance = new SNLogUtil();

    private String filePath;

    public static SNLogUtil getInstance() {
        return ourInstance;
    }

    private SNLogUtil() {
    }

    public synchronized void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 删除目录下超过 days 天未修改的日志文件
     */
    public synchronized void setSaveTime(int days) {
        File[] files = filePath == null ? null : new File(filePath).listFiles();
        if (files == null) {
            return;
        }
        // For example, days = 7 gives a cutoff of 7 × 86 400 000 ms before now. The 24L keeps the
        // multiplication in long arithmetic.
        long deadline = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        for (File file : files) {
            // Any old file in the directory is deleted, not only .txt logs. A failed delete is
            // ignored.
            if (file.isFile() && file.lastModified() < deadline) {
                file.delete();
            }
        }
    }

    /**
     * 未设置目录时不写
     */
    public synchronized void writeLog(String log) {
        if (filePath == null) {
            return;
        }
        Date now = new Date();
        // The date uses the default time zone, so the file name rolls over at local midnight.
        String fileName = new SimpleDateFormat("yyyy-MM-dd").format(now) + ".txt";
        String head = new SimpleDateFormat("HH:mm:ss.SSS ").format(now);
        CZFileUtil.write(filePath + File.separator + fileName, head + log);
    }
}

/*
 * Writes log lines to a file on external storage through a queue. writeLog adds text to the shared
 * WriteLogQueueTaskHelper, and the listener set up in the constructor writes each activated item
 * on a ThreadManager task, then calls next() on the queue from the main thread. A Config sets the
 * directory, a fixed or date-built file name, whether lines are encrypted, and the age and size
 * limits. refreshLogFile, which init starts, deletes old or oversized log files on a background
 * task. Writes and clearLog do nothing until setDebug(true) has been called.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.MainHandler;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread.ThreadManager;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.data.AbsQueueTaskHelper;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.file.CZFileUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.safe.FileEncrypter;

public class CZLocalLogPrinter {


    private String TAG = "CZLocalLogPrinter";
    /**
     * Replaced by init when it receives a non-null Config. The queue listener and refreshLogFile
     * read this field on worker threads, so they use whichever Config is current when they run.
     */
    private Config config;
    private Context mContext;
    private boolean isDebug = false;
    /**
     * Parses and builds the date part of "yyyy-MM-ddLog.txt" names. Each use locks on this object
     * because SimpleDateFormat is not thread-safe.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private CZLocalLogPrinter() {
        config = getDefaultConfig();
        WriteLogQueueTaskHelper.getInstance().init();
        WriteLogQueueTaskHelper.getInstance().setOnTaskActivateListener(new AbsQueueTaskHelper.OnTaskActivateListener() {
            @Override
            public void onTaskActivate(final Object item) {
                // The file write runs off the caller's thread, and next() is called only after it
                // finishes, from the main thread 10 ms later. So the queue is asked for its next
                // item only once this one has been written.
                ThreadManager.getInstance().executeTaskWithoutException(new Runnable() {
                    @Override
                    public void run() {
                        if (!config.isSafeSaveLog()) {
                            CZFileUtil.write(config.getLogFileParentPath() + File.separator + config.getFileName(), config.getHead() + item);
                        } else {
                            // Encrypted mode encrypts the head, the item and a trailing newline as
                            // one block. The plain branch above adds no newline of its own.
                            String plainText = config.getHead() + item;
                            String encrypt = FileEncrypter.encrypt(plainText + "\n");
                            CZFileUtil.write(config.getLogFileParentPath() + File.separator + config.getFileName(), encrypt, false);
                        }

                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WriteLogQueueTaskHelper.getInstance().next();
                            }
                        }, 10);
                    }
                });

            }
        });
    }

    private static CZLocalLogPrinter ourInstance;

    public static CZLocalLogPrinter getInstance() {
        if (ourInstance == null) {
            synchronized (CZLocalLogPrinter.class) {
                if (ourInstance == null) {
                    ourInstance = new CZLocalLogPrinter();
                }
            }
        }
        return ourInstance;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * A null config keeps the current one, which is the default unless an earlier init replaced
     * it. The log directory is then cleaned on a background task.
     */
    public void init(Context context, Config config) {
        if (config != null) {
            this.config = config;
        }
        mContext = context;
        refreshLogFile();
    }

    public void writeLog(String log) {
        if (!isDebug) {
            return;
        }
        WriteLogQueueTaskHelper.getInstance().join(log);
    }

    /**
     * Stored as tag, ":", then the text. The time head is added later, when the listener writes
     * the item.
     */
    public void writeLog(String tag, String log) {
        if (!isDebug) {
            return;
        }
        WriteLogQueueTaskHelper.getInstance().join(tag + ":" + log);
    }

    public StringBuilder readLog() {
        return CZFileUtil.read(config.getLogFileParentPath() + File.separator + config.getFileName());
    }

    public void refreshLogFile() {
        ThreadManager.getInstance().executeTaskWithoutException(new Runnable() {
            @Override
            public void run() {
                File fileParent = new File(config.getLogFileParentPath());
                File[] files = fileParent.listFiles();
                String timeStr;
                int index;
                if (config.createFileNameByDate && files != null && files.length > 0) {
                    for (File file : files) {
                        Log.e(TAG, "file name = " + file.getName());
                        index = file.getName().indexOf("Log.txt");
                        // skip files that are not date-named log files
                        if (index < 0) {
                            continue;
                        }
                        // The text before "Log.txt" must parse as yyyy-MM-dd. A name such as
                        // "9F-Log.txt" gives "9F-", which throws ParseException, so that file is
                        // left alone by this pass.
                        timeStr = file.getName().substring(0, index);
                        try {
                            Date date;
                            // dateFormat is shared with Config's constructor, on any thread.
                            synchronized (dateFormat) {
                                date = dateFormat.parse(timeStr);
                            }
                            // The default of 5 days gives 5 * 24 * 60 * 60 * 1000 = 432,000,000
                            // ms. Age is measured from midnight of the date in the file name.
                            if (System.currentTimeMillis() - date.getTime() > config.cachedDays * 24 * 60 * 60 * 1000) {
                                /**
                                 * 缓存的日志文件大于指定天数则删除
                                 */
                                file.delete();
                                // Deletion notices go through writeLog, so they are queued into
                                // the current log file, and only while debug is on.
                                writeLog("删除过期日志文件：" + file.getAbsolutePath());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 有些日志文件还没到指定天数，且文件特别大
                 */
                files = fileParent.listFiles();
                // The directory is listed again so that files deleted above are skipped. This pass
                // checks the printer's own log files there, dated or not.
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // maxFileSize is in megabytes. The default of 5 gives a limit of 5 * 1024
                        // * 1024 = 5,242,880 bytes.
                        if (isLogFile(file) && file.length() > config.maxFileSize * 1024 * 1024) {
                            /**
                             * 删除超大日志文件
                             */
                            file.delete();
                            writeLog("删除超大日志文件：" + file.getAbsolutePath());
                        }
                    }
                }

                CZFileUtil.refreshDir(config.getLogFileParentPath(), mContext);
            }
        });

    }

    /**
     * Runs on the caller's thread, unlike refreshLogFile, and empties each of the printer's log
     * files in the log directory.
     */
    public void clearLog() {
        // Uses the same debug gate as writeLog.
        if (!isDebug) {
            return;
        }
        File fileParent = new File(config.getLogFileParentPath());
        File[] files = fileParent.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (isLogFile(file)) {
                    CZFileUtil.clear(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * A file this printer writes: the configured file name, or a date-named one as Config makes
     * it. Other files in the log directory are neither deleted for their size nor emptied.
     */
    private boolean isLogFile(File file) {
        return file.getName().equals(config.fileName) || file.getName().matches("\\d{4}-\\d{2}-\\d{2}Log\\.txt");
    }

    public static class Config {
        /**
         * Used only when createFileNameByDate is false. isLogFile counts this name as a log file
         * either way.
         */
        private String fileName = "Log.txt";
        private boolean createFileNameByDate = false;
        private String logFileParentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        private boolean safeSaveLog = false;
        /**
         * Set once in the constructor, so a Config built on one day keeps naming files for that
         * day. A new date-named file needs a new Config.
         */
        private String fileNameDate;
        /**
         * Read directly by refreshLogFile, along with maxFileSize.
         */
        private int cachedDays = 5;
        private int maxFileSize = 5;
        public Config setFileName(String fileName) {
            this.fileName = fileName;
            return  this;
        }

        public Config setCreateFileNameByDate(boolean createFileNameByDate) {
            this.createFileNameByDate = createFileNameByDate;
            return  this;
        }

        public Config setLogFileParentPath(String logFileParentPath) {
            this.logFileParentPath = logFileParentPath;
            return  this;
        }

        public Config setSafeSaveLog(boolean safeSaveLog) {
            this.safeSaveLog = safeSaveLog;
            return  this;
        }

        public Config setMaxFileSize(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Config() {
            Date now = new Date();
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            synchronized (dateFormat) {
                fileNameDate = dateFormat.format(now) + "Log.txt";
            }
        }

        /**
         * Makes a new formatter on each call, so it needs no lock. The head ends in '#' and runs
         * straight into the item, giving "yyyy/MM/dd HH:mm:ss#Net:ok".
         */
        public String getHead() {
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss#");
            return dateFormat.format(now);
        }

        public String getFileName() {
            if (!createFileNameByDate) {
                return fileName;
            } else {
                return fileNameDate;
            }
        }

        public String getLogFileParentPath() {
            return logFileParentPath;
        }

        public boolean isSafeSaveLog() {
            return safeSaveLog;
        }
    }

    /**
     * A fixed name is set, but createFileNameByDate is true, so getFileName returns the dated
     * name. "9F-Log.txt" still counts as a log file for isLogFile.
     */
    private Config getDefaultConfig() {
        return new Config().setFileName("9F-Log.txt")
                .setLogFileParentPath(Environment.getExternalStorageDirectory() + "")
                .setSafeSaveLog(false)
                .setCreateFileNameByDate(true);
    }
}

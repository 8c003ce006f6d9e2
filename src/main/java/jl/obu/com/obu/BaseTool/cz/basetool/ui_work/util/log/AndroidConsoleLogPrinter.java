/*
 * Routes each log call, through static methods, to up to three sinks chosen by static flags: the
 * Android console when isDebug is set, CZLocalLogPrinter when outPut2LocalFile is set, and
 * SNLogUtil when isJLLogImp is set. The flags are checked separately on every call, so one message
 * can reach any mix of sinks, or none. The console and CZLocalLogPrinter get the tag with
 * LogControllerTag in front of it. SNLogUtil gets the bare tag joined into its single message
 * string. All settings are plain static fields that every caller shares, and they are read without
 * locking.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log;

import android.os.Environment;
import android.util.Log;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.file.SNLogUtil;

public class AndroidConsoleLogPrinter {

    /**
     * Defaults to true, so console output stays on until setDebug(false) is called.
     */
    public static boolean isDebug = true;

    /**
     * Turning this on is not enough by itself, because CZLocalLogPrinter drops every write until
     * its own setDebug(true) has been called.
     */
    public static boolean outPut2LocalFile = false;

    private static boolean isJLLogImp = false;
    /**
     * This prefix is joined to the tag for the console and CZLocalLogPrinter, and the tagless
     * methods use it as the whole tag. For example, prefix "App-" and tag "Net" give "App-Net".
     */
    private static String LogControllerTag = "";

    /**
     * Read only when setIsJLLogImp(true, ...) runs, so setPathJLLogImp must be called before that
     * to take effect. Changing it afterwards does not move SNLogUtil's output.
     */
    private static  String pathJLLogImp=Environment.getExternalStorageDirectory().getAbsolutePath() + "/jlLogs";
    /**
     * Points SNLogUtil at pathJLLogImp before raising the flag. Passing false only lowers the flag
     * and leaves SNLogUtil's path as it was.
     */
    public static void setIsJLLogImp(boolean isJLLog) {
        if (isJLLog) {
            SNLogUtil.getInstance().setFilePath(pathJLLogImp);
            isJLLogImp = true;
        } else
            isJLLogImp = false;
    }

    /**
     * Works like the one-argument form, and also hands time to SNLogUtil.setSaveTime before the
     * sink is enabled.
     */
    public static void setIsJLLogImp(boolean isJLLog, int time) {
        if (isJLLog) {
            SNLogUtil.getInstance().setFilePath(pathJLLogImp);
            SNLogUtil.getInstance().setSaveTime(time);
            isJLLogImp = true;
        } else
            isJLLogImp = false;
    }

    public static void setPathJLLogImp(String pathJLLogImp) {
        AndroidConsoleLogPrinter.pathJLLogImp = pathJLLogImp;
    }

    public static void setLogControllerTag(String logControllerTag) {
        LogControllerTag = logControllerTag;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void setOutPut2LocalFile(boolean outPut2LocalFile) {
        AndroidConsoleLogPrinter.outPut2LocalFile = outPut2LocalFile;
    }

    /**
     * Each tag-and-text method builds its SNLogUtil line as tag, " : ", then the text, with no
     * LogControllerTag prefix. For example, tag "Net" and text "ok" give "Net : ok".
     */
    public static void w(String tag, String s) {
        if (isDebug) {
            Log.w(LogControllerTag + tag, s);
        }
        if (outPut2LocalFile) {
            // The call goes through CZLocalLogPrinter.getInstance(), so the first write to that
            // sink creates the singleton with its default configuration.
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, s);
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + " : " + s);
    }

    public static void i(String tag, String s) {
        if (isDebug) {
            Log.i(LogControllerTag + tag, s);
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, s);
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + " : " + s);
    }

    public static void d(String tag, String s) {
        if (isDebug) {
            Log.d(LogControllerTag + tag, s);
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, s);
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + " : " + s);
    }

    public static void e(String tag, String s) {
        if (isDebug) {
            Log.e(LogControllerTag + tag, s);
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, s);
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + " : " + s);
    }

    public static void v(String tag, String s) {
        if (isDebug) {
            Log.v(LogControllerTag + tag, s);
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, s);
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + " : " + s);
    }

    /**
     * The tagless methods use LogControllerTag by itself as the tag for the console and the local
     * file, and pass the text to SNLogUtil unchanged.
     */
    public static void w(String s) {
        if (isDebug) {
            Log.w(LogControllerTag, s);
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag, s);
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(s);
    }

    public static void i(String s) {
        if (isDebug) {
            Log.i(LogControllerTag, s);
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag, s);
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(s);

    }

    public static void d(String s) {
        if (isDebug) {
            Log.d(LogControllerTag, s);
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag, s);
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(s);
    }

    public static void e(String s) {
        if (isDebug) {
            Log.e(LogControllerTag, s);
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag, s);
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(s);
    }

    public static void v(String s) {
        if (isDebug) {
            Log.v(LogControllerTag, s);
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag, s);

        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(s);
    }

    /**
     * The Throwable methods log only e.getMessage(), never the stack trace. String.valueOf turns a
     * null message into "null" on the console, and the SNLogUtil line joins tag and message with
     * ":" and no spaces.
     */
    public static void w(String tag, Throwable e) {
        if (isDebug) {
            Log.w(LogControllerTag + tag, String.valueOf(e.getMessage()));
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());
    }

    public static void i(String tag, Throwable e) {
        if (isDebug) {
            Log.i(LogControllerTag + tag, String.valueOf(e.getMessage()));
        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());

    }

    public static void d(String tag, Throwable e) {
        if (isDebug) {
            Log.d(LogControllerTag + tag, String.valueOf(e.getMessage()));

        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());
    }

    public static void e(String tag, Throwable e) {
        if (isDebug) {
            Log.e(LogControllerTag + tag, String.valueOf(e.getMessage()));

        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());
    }

    public static void v(String tag, Throwable e) {
        if (isDebug) {
            Log.v(LogControllerTag + tag, String.valueOf(e.getMessage()));

        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());
    }

    /**
     * In the three-argument methods, s is placed directly before the exception message, and only
     * on the console. CZLocalLogPrinter and SNLogUtil receive the exception message without s.
     */
    public static void w(String tag, String s, Throwable e) {
        if (isDebug) {
            Log.w(LogControllerTag + tag, s + e.getMessage());

        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());
    }

    public static void i(String tag, String s, Throwable e) {
        if (isDebug) {
            Log.i(LogControllerTag + tag, s + e.getMessage());

        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());
    }

    public static void d(String tag, String s, Throwable e) {
        if (isDebug) {
            Log.d(LogControllerTag + tag, s + e.getMessage());

        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());
    }

    public static void e(String tag, String s, Throwable e) {
        if (isDebug) {
            Log.e(LogControllerTag + tag, s + e.getMessage());

        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());
    }

    public static void v(String tag, String s, Throwable e) {
        if (isDebug) {
            Log.v(LogControllerTag + tag, s + e.getMessage());

        }
        if (outPut2LocalFile) {
            CZLocalLogPrinter.getInstance().writeLog(LogControllerTag + tag, e.getMessage());
        }
        if (isJLLogImp)
            SNLogUtil.getInstance().writeLog(tag + ":" + e.getMessage());
    }
}

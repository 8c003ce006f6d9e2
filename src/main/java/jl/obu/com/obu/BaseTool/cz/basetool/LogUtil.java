/*
 * Each d and e overload is forwarded unchanged to AndroidConsoleLogPrinter, which decides whether
 * output appears. The one-argument forms pass no tag.
 */
package jl.obu.com.obu.BaseTool.cz.basetool;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

/**
 * 日志简写，交给 AndroidConsoleLogPrinter 输出，受它的开关控制
 */
public class LogUtil {

    public static void d(String msg) {
        AndroidConsoleLogPrinter.d(msg);
    }

    public static void d(String tag, String msg) {
        AndroidConsoleLogPrinter.d(tag, msg);
    }

    public static void e(String msg) {
        AndroidConsoleLogPrinter.e(msg);
    }

    public static void e(String tag, String msg) {
        AndroidConsoleLogPrinter.e(tag, msg);
    }
}

/*
 * A single Handler bound to the main Looper, created on the first getInstance call and shared
 * afterwards, so anything posted through it runs on the UI thread.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler：post 的任务在主线程执行
 */
public class MainHandler extends Handler {

    private static volatile MainHandler ourInstance;

    public static MainHandler getInstance() {
        if (ourInstance == null) {
            synchronized (MainHandler.class) {
                if (ourInstance == null) {
                    ourInstance = new MainHandler();
                }
            }
        }
        return ourInstance;
    }

    private MainHandler() {
        super(Looper.getMainLooper());
    }
}

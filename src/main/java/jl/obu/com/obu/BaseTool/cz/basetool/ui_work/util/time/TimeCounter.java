/*
 * Count-up ticker driven by a Handler on the main looper. startCount sends a START message, the
 * handler posts the tick task delayTime ms later, and each tick increments passedCount, calls the
 * callback and sends START again. PAUSE removes the pending tick and START messages, and RESET
 * also zeroes the count. For example, with the default 1000 ms, running for three seconds gives
 * callbacks with counts 1, 2 and 3.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.time;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.interfaces.IDestroy;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

/**
 * 正计时器，每隔delayTime毫秒回调一次
 */
public class TimeCounter implements IDestroy {
    private static final String TAG = "TimeCounter";
    private final int MSG_TYPE_RECORD_START = 0;
    private final int MSG_TYPE_RECORD_PAUSE = 1;
    private final int MSG_TYPE_RECORD_RESET = 2;

    /**
     * Read each time START is handled, so setDelayTime takes effect from the next tick.
     */
    private long delayTime = 1000; //发送延迟时间
    private int passedCount;
    private TimeCallBack timeCallBack;

    private boolean isDestroyed = false;

    /*构造*/
    public TimeCounter() {
        this.passedCount = 0;
    }

    /*开始计时（清零）*/
    public void startCount() {
        startCount(true);
    }

    /**
     * With reset false, counting resumes from the paused value; clearing isDestroyed lets a
     * counter be restarted after onDestroy.
     */
    public void startCount(boolean reset) {
        AndroidConsoleLogPrinter.e(TAG, "startCount: ");
        isDestroyed = false;
        if (reset) {
            passedCount = 0;
        }
        // Scheduling goes through a message so that all posting happens on the main thread,
        // whatever thread calls this.
        recordTimeHandler.sendEmptyMessage(MSG_TYPE_RECORD_START);
    }

    /* 暂停计时*/
    public void stopCount() {
        AndroidConsoleLogPrinter.e(TAG, "stopCount: ");
        // Pausing keeps passedCount; a later startCount(false) continues from it.
        recordTimeHandler.sendEmptyMessage(MSG_TYPE_RECORD_PAUSE);
    }

    /* 结束计时并清零*/
    public void endCount() {
        recordTimeHandler.sendEmptyMessage(MSG_TYPE_RECORD_RESET);
    }

    /*设置计时回调接口*/
    public void setTimeCallBack(TimeCallBack callBack) {
        this.timeCallBack = callBack;
    }

    /*获取已计时次数*/
    public int getpassedCount() {
        return passedCount;
    }


    /*内部类 计时 runnable*/
    private final Runnable recordTimeTask = new Runnable() {
        @Override
        public void run() {
            // The count is raised before the callback, so the first callback receives 1.
            passedCount++;
            if (timeCallBack != null) {
                timeCallBack.onTime(passedCount, delayTime);
            }
            // Without this check, a tick already running during onDestroy would start the cycle
            // again.
            if (!isDestroyed) {
                recordTimeHandler.sendEmptyMessage(MSG_TYPE_RECORD_START);
            }
        }
    };

    /*内部类 计时 handler*/
    private final Handler recordTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AndroidConsoleLogPrinter.e(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_TYPE_RECORD_START:
                    recordTimeHandler.postDelayed(recordTimeTask, delayTime);
                    break;
                case MSG_TYPE_RECORD_PAUSE:
                    recordTimeHandler.removeCallbacks(recordTimeTask);
                    recordTimeHandler.removeMessages(MSG_TYPE_RECORD_START);
                    break;
                case MSG_TYPE_RECORD_RESET:
                    passedCount = 0;
                    recordTimeHandler.removeCallbacks(recordTimeTask);
                    recordTimeHandler.removeMessages(MSG_TYPE_RECORD_START);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // A null token removes every pending tick and message of this handler.
        recordTimeHandler.removeCallbacksAndMessages(null);
        isDestroyed = true;
    }

    //the interface of time call Back
    public interface TimeCallBack {
        /**
         * @param time  已计时次数
         * @param delay 单位ms
         */
        void onTime(int time, long delay);
    }

    /**
     * 设置回调时间的间隔
     *
     * @param delayTime 毫秒
     */
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }
}

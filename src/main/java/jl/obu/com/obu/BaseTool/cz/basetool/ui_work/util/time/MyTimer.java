/*
 * One-shot timeout: startTimer schedules a task on a new java.util.Timer that fires once after the
 * given milliseconds. When it fires, it marks the timer as expired, tells the listener and tears
 * itself down. The two stop methods cancel any pending task and reset the flag to true. The
 * listener runs on the Timer's own background thread, not the caller's.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.time;

import java.util.Timer;
import java.util.TimerTask;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

/**
 * 超时计时器，超时后回调监听并释放定时器
 */
public class MyTimer {
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * True while no timeout has fired; the running task clears it just before notifying the
     * listener.
     */
    private boolean isEffective = true;
    private OverTimeListener mListener = null;
    private static final String TAG = "MyTimer";

    public void setOverTimeListener(OverTimeListener listener) {
        mListener = listener;
    }

    public void startTimer(long overtime) {
        // A timer still pending is replaced, not left to fire as well.
        stopTimer();
        // A cancelled Timer cannot schedule again, so each start builds a fresh Timer and task.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // The listener therefore always receives false; the stopTimer call just after sets
                // the flag back to true.
                isEffective = false;
                if (mListener != null) {
                    mListener.OnOverTime(isEffective);
                }
                //释放定时器
                stopTimer();
            }
        };
        if (mTimer != null && mTimerTask != null) {
            // The delay is in milliseconds; Timer.schedule throws IllegalArgumentException for a
            // negative delay.
            mTimer.schedule(mTimerTask, overtime);
            AndroidConsoleLogPrinter.d(TAG, "开始计算超时," + overtime + "毫秒之后");
        }
    }

    public void stopTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // After any stop, isEffective() reports true until the next timeout fires.
        isEffective = true;
    }

    /**
     * 立刻停止
     */
    public void stopTimerRightNow() {
        // Does the same steps as stopTimer.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        isEffective = true;
    }


    public boolean isEffective() {
        return isEffective;
    }

    public void setEffective(boolean effective) {
        isEffective = effective;
    }

    public interface OverTimeListener {
        void OnOverTime(boolean effective);
    }
}

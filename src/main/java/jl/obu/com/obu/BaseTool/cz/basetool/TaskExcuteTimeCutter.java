/*
 * Uses wall-clock time. Before any start call, result returns the milliseconds since the epoch
 * because startTime is still zero.
 */
package jl.obu.com.obu.BaseTool.cz.basetool;

/**
 * 任务执行时间截取器：start 记下开始时间，result 返回从开始到现在的毫秒数
 */
public class TaskExcuteTimeCutter {

    private long startTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public long result() {
        return System.currentTimeMillis() - startTime;
    }
}

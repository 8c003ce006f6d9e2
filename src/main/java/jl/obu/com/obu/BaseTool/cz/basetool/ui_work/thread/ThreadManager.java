/*
 * Shares one cached thread pool, created eagerly with the class, for background work.
 * executeTaskWithoutException wraps each task so that anything it throws, Errors included, is
 * logged under the ThreadManager tag and never reaches the pool.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadManager {

    private static final String TAG = "ThreadManager";
    private static final ThreadManager ourInstance = new ThreadManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return ourInstance;
    }

    private ThreadManager() {
    }

    /**
     * 在后台线程执行任务，任务抛出的异常只记日志，不向外抛
     */
    public void executeTaskWithoutException(final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable stops a failing task from killing its pool thread. The caller
                // gets no failure signal apart from the log.
                try {
                    task.run();
                } catch (Throwable e) {
                    Log.e(TAG, "task failed", e);
                }
            }
        });
    }
}

/*
 * Gives the business layer one shared cached thread pool, built along with the single instance on
 * the first getInstance call. execute hands each Runnable to that pool, so commands run off the
 * caller's thread, on an idle pooled thread or a new one.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 业务线程池：命令在调用者之外的线程上执行
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    private ThreadPoolManager() {
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}

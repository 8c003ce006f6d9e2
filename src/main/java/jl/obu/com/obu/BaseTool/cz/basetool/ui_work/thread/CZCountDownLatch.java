/*
 * Extends CountDownLatch so that waiting is bounded: awaiting waits up to the given timeout or the
 * 30 000 ms default and turns a timeout into a TimeoutException. countDown and plain await work as
 * inherited.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.thread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 带超时的计数器：awaiting 等到计数归零，超时则抛出异常
 */
public class CZCountDownLatch extends CountDownLatch {

    /**
     * 未指定超时时使用，单位毫秒
     */
    private static final long DEFAULT_TIMEOUT = 30 * 1000L;

    private final long timeout;

    public CZCountDownLatch(int count) {
        this(count, null);
    }

    /**
     * @param timeout 超时时间，单位毫秒，为null时使用默认值
     */
    public CZCountDownLatch(int count, Long timeout) {
        super(count);
        this.timeout = timeout == null ? DEFAULT_TIMEOUT : timeout;
    }

    public void awaiting() throws Exception {
        // await returns false on timeout. An interruption escapes as InterruptedException instead.
        if (!await(timeout, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("等待超时(" + timeout + "毫秒)");
        }
    }
}

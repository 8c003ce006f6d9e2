/*
 * Runs queued items one at a time. join adds an item and activates it at once only when nothing is
 * running, and next drops the head and activates the new head, so the active item stays at the
 * front until next is called. The queue and isRunning change under the object's lock, but the
 * listener is called outside it.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.data;

import java.util.LinkedList;

/**
 * 串行任务队列：同一时间只激活一个任务，任务完成后调用 next 激活下一个
 */
public abstract class AbsQueueTaskHelper<T> {

    /**
     * 队首是正在执行的任务
     */
    private final LinkedList<T> queue = new LinkedList<>();
    private boolean isRunning = false;
    private OnTaskActivateListener onTaskActivateListener;

    public synchronized void init() {
        queue.clear();
        isRunning = false;
    }

    public void setOnTaskActivateListener(OnTaskActivateListener onTaskActivateListener) {
        this.onTaskActivateListener = onTaskActivateListener;
    }

    /**
     * 加入队列，空闲时立即激活
     */
    public void join(T item) {
        synchronized (this) {
            queue.add(item);
            if (isRunning) {
                return;
            }
            isRunning = true;
        }
        activate(item);
    }

    /**
     * 结束当前任务，激活下一个
     */
    public void next() {
        T item;
        synchronized (this) {
            // Call next once per activated item. With queue [A, B] and A active, one next
            // activates B, and a second next would drop B without it ever completing.
            queue.poll();
            if (queue.isEmpty()) {
                isRunning = false;
                return;
            }
            item = queue.peek();
        }
        activate(item);
    }

    private void activate(T item) {
        if (onTaskActivateListener != null) {
            onTaskActivateListener.onTaskActivate(item);
        }
    }

    public interface OnTaskActivateListener {
        void onTaskActivate(Object item);
    }
}

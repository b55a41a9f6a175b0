/*
 * Runs the Runnable given at construction and carries a cancelled flag that callers can set and
 * read; run itself does not consult that flag.
 */
package com.galretix.thread;

/**
 * 可取消的线程
 */
public class CancelableThread extends Thread {
    private boolean cancelled = false;
    private Runnable task;

    public CancelableThread() {

    }

    public CancelableThread(Runnable task) {
        this.task = task;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void run() {
        task.run();
    }
}

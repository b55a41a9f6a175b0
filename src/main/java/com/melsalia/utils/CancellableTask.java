package com.melsalia.utils;

import com.galretix.thread.CancelableThread;

/**
 * 可取消的任务：与 com.galretix.thread.CancelableThread 同一功能，子类覆写 run()。
 */
public class CancellableTask extends CancelableThread {
}

package com.calbedor.camera.executor;

/**
 * Lets presenters post work to the UI thread without owning a Handler.
 */
public interface MainThread {
    /**
     * 向主线程 Looper 提交一个 Runnable 以执行
     * @param r 要执行的 Runnable
     */
    void post(Runnable r);

    /**
     * 向主线程 Looper 提交一个 Runnable 以执行
     * @param r     要执行的 Runnable
     * @param delay 延迟时间
     */
    void postDelay(Runnable r, long delay);

    /**
     * 销毁 MainThread 的引用对象
     */
    void destory();
}

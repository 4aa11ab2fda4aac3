/*
 * Thread subclass that, in every constructor, records a CustomThreadInfo snapshot of the creating
 * call stack and then hands itself to an optional static CreateCustomThread hook. When the thread
 * runs, run() stamps the start time into that info before delegating to Thread.run, which runs any
 * Runnable given to the constructor.
 */
package com.calbedor.asm.concurrent;

/**
 * 自定义CustomThread
 */
public class AHCustomThread extends Thread {
    private static final String TAG = "CustomThread";
    /**
     * Field initializers run before each constructor body, so initCustomThread finds this non-null
     * there; it is package-private, so code in the same package can reach it directly.
     */
    CustomThreadInfo mCustomThreadInfo = new CustomThreadInfo();
    private static CreateCustomThread sCreateCustomThread;

    public AHCustomThread() {
        super();
        initCustomThread();
    }

    public AHCustomThread(Runnable r) {
        super(r);
        initCustomThread();
    }

    public AHCustomThread(Runnable r, String name) {
        super(r, name);
        initCustomThread();
    }

    public AHCustomThread(String name) {
        super(name);
        initCustomThread();
    }

    public AHCustomThread(ThreadGroup group, Runnable r) {
        super(group, r);
        initCustomThread();
    }

    public AHCustomThread(ThreadGroup group, Runnable r, String name) {
        super(group, r, name);
        initCustomThread();
    }

    public AHCustomThread(ThreadGroup group, Runnable r, String name, long stackSize) {
        super(group, r, name, stackSize);
        initCustomThread();
    }

    public AHCustomThread(ThreadGroup group, String name) {
        super(group, name);
        initCustomThread();
    }

    @Override
    public void run() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.mStartRunTime = System.currentTimeMillis();
        }
        super.run();
    }

    /**
     * 初始化CustomThread信息
     */
    public void initCustomThread() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.init();
        }

        if (sCreateCustomThread != null) {
            // The hook receives this object before any subclass constructor has finished and
            // before start, so it sees a thread that is not yet running.
            sCreateCustomThread.onCreateCustomThread(this);
        }
    }

    /**
     * 获取{@link CustomThreadInfo}
     */
    public CustomThreadInfo getCustomThreadInfo() {
        return mCustomThreadInfo;
    }

    public static CreateCustomThread getStaticCreateCustomThread() {
        return sCreateCustomThread;
    }

    public static void setStaticCreateCustomThread(CreateCustomThread staticCreateCustomThread) {
        sCreateCustomThread = staticCreateCustomThread;
    }

    public interface CreateCustomThread {
        public void onCreateCustomThread(Thread thread);
    }
}

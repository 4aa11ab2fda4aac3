/*
 * Runs TaskRunnable jobs one at a time, in submission order, on a single background thread shared
 * through an eagerly created singleton; addTask sets a static flag on TaskRunnable before queuing
 * each job.
 */
package com.calbedor.ums;

import com.calbedor.ums.tasks.TaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * description : 任务管理类
 */
public class TaskManager {

    private static final TaskManager mTaskManager = new TaskManager();

    private ExecutorService mSingleService;

    /**
     * 私有化构造函数
     */
    private TaskManager() {
        // One worker thread, so a long-running task delays every task queued after it.
        mSingleService = Executors.newSingleThreadExecutor(new TaskThreadFactory());
    }


    /**
     * 创建可以对外使用的对象
     *
     * @return mTaskManager
     */
    public static TaskManager getInstance() {
        return mTaskManager;
    }

    /**
     * 添加任务 加入线程池
     *
     * @param task 任务
     */
    public void addTask(TaskRunnable task) {
        // Set before execute, so the flag is already true when the queued task starts.
        TaskRunnable.sNormal = true;
        mSingleService.execute(task);
    }

    public class TaskThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // Priority 4 (normal 5 minus 1).
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    }
}

package com.calbedor.mvp.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the background tasks of the presenters, each under its presenter's tag, so a presenter
 * that is destroyed cancels what it still has running.
 */
public class TaskExecuteScheduler {

    private static final TaskExecuteScheduler sInstance = new TaskExecuteScheduler();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<String, List<Future<?>>> mTasks = new HashMap<String, List<Future<?>>>();

    public static TaskExecuteScheduler getInstance() {
        return sInstance;
    }

    public synchronized void execute(String tag, final IBaseTask task) {
        Future<?> future = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
        List<Future<?>> list = mTasks.get(tag);
        if (list == null) {
            list = new ArrayList<Future<?>>();
            mTasks.put(tag, list);
        }
        list.add(future);
    }

    public synchronized void cancelTask(String tag) {
        List<Future<?>> list = mTasks.remove(tag);
        if (list != null) {
            for (Future<?> future : list) {
                future.cancel(true);
            }
        }
    }
}

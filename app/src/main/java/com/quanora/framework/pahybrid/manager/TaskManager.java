/*
 * Keeps a locked list of pending module tasks so that at most one task per module id is queued.
 */
package com.quanora.framework.pahybrid.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务管理器
 */
public class TaskManager {

    private static TaskManager ourInstance = new TaskManager();
    private static TaskManager instance;
    private List<Task> taskStack = new ArrayList<>();
    private final Object taskStackLock = new Object();

    public static TaskManager getInstance() {
        return ourInstance;
    }

    private TaskManager() {
    }

    /**
     * 向任务栈中插入与模块相关的任务，同一模块已有任务时不再添加
     * 
     * @param ntype
     *            任务类型
     * @param nmid
     *            模块ID
     * @return true 为成功，false 为已经存在
     */
    public boolean addTask(int ntype, String nmid) {
        // Uniqueness is by module id alone: addTask(0, "home") returns true, then addTask(1,
        // "home") returns false while the first task is still queued.
        synchronized (taskStackLock) {
            boolean isExist = false;
            for (Task o : taskStack) {
                if (o.getMid().equals(nmid)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                taskStack.add(new Task(ntype, nmid));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 移除类型和模块ID都相同的任务
     * 
     * @param ttype
     *            任务类型
     * @param tmid
     *            模块ID
     */
    public void removeTask(int ttype, String tmid) {
        synchronized (taskStackLock) {
            Task tempTask = new Task(ttype, tmid);
            Iterator<Task> it = taskStack.iterator();
            while (it.hasNext()) {
                Task curTask = it.next();
                // Both type and id must match, so removeTask(1, "home") leaves a queued type-0
                // task for "home" in place, and that module stays blocked from new tasks.
                if (curTask.equals(tempTask)) {
                    it.remove();
                }
            }
        }

    }
}

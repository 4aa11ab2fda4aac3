/*
 * A first-in, first-out queue of pending React Native instance creation tasks, with every method
 * synchronized on the pool object. Tasks are deduplicated by the identity of their bundle info,
 * and a task with no bundle info is never added.
 */
package com.calbedor.common.reactnative.preload.manager;

import java.util.LinkedList;

/**
 * 说明: 包的创建任务池
 */
public class RNInstanceCreateTaskPool {
    private LinkedList<RNInstanceCreateTask> mRNInstanceCreateTasks = new LinkedList<>();

    public synchronized boolean isEmpty() {
        return mRNInstanceCreateTasks.isEmpty();
    }

    public synchronized boolean containsTask(RNInstanceCreateTask task) {
        if (task == null || task.getBundleInfo() == null) return false;
        boolean contains = false;
        for (RNInstanceCreateTask temp : mRNInstanceCreateTasks) {
            // Matches on the same AHRNBundleInfo object, not equal contents, so tasks built from
            // separate info objects for the same bundle are both queued.
            if (temp.getBundleInfo() != null && task.getBundleInfo() == temp.getBundleInfo()) {
                return true;
            }
        }

        return contains;
    }

    public synchronized void addTask(RNInstanceCreateTask task) {
        if (task == null || task.getBundleInfo() == null) return;
        // containsTask re-enters the lock already held, which Java monitors allow; doing the check
        // and the add under one lock stops two concurrent adds of the same bundle info from both
        // succeeding.
        if (containsTask(task)) return;
        mRNInstanceCreateTasks.add(task);
    }

    public synchronized RNInstanceCreateTask popTask() {
        if (mRNInstanceCreateTasks.isEmpty()) return null;
        // pop takes from the head while add appends to the tail, so tasks come out in insertion
        // order; null means the pool is empty.
        return mRNInstanceCreateTasks.pop();
    }

    public synchronized boolean removeTask(RNInstanceCreateTask task) {
        // Removal goes through LinkedList.remove, which compares with the task's equals rather
        // than the bundle-info identity used by containsTask.
        return mRNInstanceCreateTasks.remove(task);
    }

}

/*
 * Background job that takes download work from intents and hands it to the shared DownloadManager.
 * enqueueTask puts one TaskInfo under taskInfo and enqueueTaskList puts a list under taskInfoList,
 * both with the same job ID. onHandleWork checks both extras on every intent. Failures while
 * enqueuing or reading extras are swallowed.
 */
package com.pingan.mini.pgmini.download.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.pingan.mini.loader.download.DownloadManager;
import com.pingan.mini.pgmini.download.task.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收下载任务或任务列表，交给下载管理器执行
 */
public class MinaDownloadService extends JobIntentService {

    /**
     * JobIntentService requires all work enqueued for one class to use the same job ID, so both
     * enqueue methods share this one.
     */
    private static final int JOB_ID = 1011;

    public static void enqueueTask(Context context, TaskInfo task) {
        try {
            Intent intent = new Intent();
            intent.putExtra("taskInfo", task);
            enqueueWork(context, MinaDownloadService.class, JOB_ID, intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        TaskInfo taskInfo = null;
        try {
            taskInfo = (TaskInfo) intent.getSerializableExtra("taskInfo");
        } catch (Exception e) {
        }
        // A task with a null or empty URL is dropped.
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.url)) {
            DownloadManager.getInstance().addTask(taskInfo);
        }


        List<TaskInfo> tasks = null;
        try {
            // A missing extra is not a List and gives null; an element that is not a TaskInfo
            // makes the cast throw, which also leaves tasks null.
            tasks = toTypedList(intent.getSerializableExtra("taskInfoList"), TaskInfo.class);
        } catch (Exception e) {
        }

        if (tasks != null && tasks.size() > 0) {
            DownloadManager.getInstance().addTasks(tasks);
        }
    }

    public static void enqueueTaskList(Context context, ArrayList<TaskInfo> tasks) {
        try {
            Intent intent = new Intent();
            intent.putExtra("taskInfoList", tasks);

            enqueueWork(context, MinaDownloadService.class, JOB_ID, intent);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the list with a checked cast per element, so a list of two TaskInfo gives a
     * two-element List<TaskInfo>; anything that is not a List, including null, gives null.
     */
    private static <T> List<T> toTypedList(Object o, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if (o instanceof List<?>) {
            for (Object object : (List<?>) o) {
                result.add(clazz.cast(object));
            }
            return result;
        }
        return null;
    }
}

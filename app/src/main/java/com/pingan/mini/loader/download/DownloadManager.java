package com.pingan.mini.loader.download;

import android.text.TextUtils;

import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.library.http.OkHttpUtil;
import com.pingan.mini.library.http.utils.FileUtils;
import com.pingan.mini.pgmini.download.task.TaskInfo;
import com.pingan.mini.pgmini.download.task.TaskResult;
import com.pingan.mini.resource.StaticResourceUtil;
import com.pingan.mini.resource.file.DirUtils;
import com.pingan.mini.utils.crypto.Md5Utils;
import com.pingan.mini.utils.io.ZipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the mini-programs' resource packages one at a time: each is fetched, unpacked into
 * its target folder when it is a zip, and checked against its md5 when one is given. A task
 * already queued is not queued again.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, TaskResult> running = new HashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void addTasks(List<TaskInfo> tasks) {
        for (TaskInfo task : tasks) {
            addTask(task);
        }
    }

    public void addTask(final TaskInfo task) {
        final String id = task.taskId != null ? task.taskId : task.url;
        synchronized (running) {
            if (running.containsKey(id)) {
                return;
            }
            running.put(id, new TaskResult());
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(task);
                } finally {
                    synchronized (running) {
                        running.remove(id);
                    }
                }
            }
        });
    }

    /** The target is fileName when it is a full path, else fileName within filePath. */
    private static File target(TaskInfo task) {
        File name = new File(task.fileName == null ? "download" : task.fileName);
        return name.isAbsolute() ? name : new File(task.filePath, name.getPath());
    }

    TaskResult download(TaskInfo task) {
        TaskResult result = new TaskResult();
        result.taskId = task.taskId;
        File target = target(task);
        File temp = new File(target.getPath() + ".tmp");
        Response response = null;
        try {
            response = OkHttpUtil.execute(new Request.Builder().url(task.url).build());
            if (!response.isSuccessful() || response.body() == null
                    || !FileUtils.writeFile(response.body().byteStream(), temp)) {
                result.errorMessage = "download failed: " + response.code();
                return result;
            }
            if (task.url.endsWith(".zip")) {
                target.mkdirs();
                if (!ZipUtil.unzip(temp.getAbsolutePath(), target.getAbsolutePath())) {
                    result.errorMessage = "unzip failed";
                    return result;
                }
            } else if (!temp.renameTo(target)) {
                result.errorMessage = "move failed";
                return result;
            }
            // A zip's md5 is that of the folder it unpacks to (StaticResourceUtil), a file's its own.
            if (!TextUtils.isEmpty(task.md5) && !(target.isFile()
                    ? task.md5.equalsIgnoreCase(Md5Utils.getFileMd5(target))
                    : StaticResourceUtil.isResourceValid(task.taskId, task.md5, target))) {
                DirUtils.delete(target);
                result.errorMessage = "md5 mismatch";
                return result;
            }
            result.filePath = target.getAbsolutePath();
            result.success = true;
        } catch (Exception e) {
            result.errorMessage = e.toString();
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
            temp.delete();
        }
        return result;
    }
}

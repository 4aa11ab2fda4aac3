/*
 * Fetches a map of static resource descriptors keyed by mina id, then schedules downloads for
 * those whose local copy fails validation. start hands the work to the background executor.
 * request posts the query and collects data.appResources into a key-to-JSON-string map.
 * startDownloadDelay waits delaySeconds on the main looper, and startDownload then goes back to
 * the background executor. There it checks each resource's first bundle against the local file,
 * refreshes the stored mina info and queues TaskInfo items with the download service. Nothing is
 * reported to the caller, and the failure paths end without any signal.
 */
package com.pingan.mini.pgmini.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.mini.resource.StaticResourceUtil;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.library.http.OkHttpUtil;
import com.pingan.mini.pgmini.download.service.MinaDownloadService;
import com.pingan.mini.pgmini.download.task.TaskInfo;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.store.info.MinaInfoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 下载静态资源
 */
public class ResourcesGet {
    private static final String TAG = ResourcesGet.class.getSimpleName();
    private static final String URL = "/pub/app/resources";

    /**
     * Blocks on OkHttpUtil.execute, so it runs only from start's background task. It returns with
     * nothing scheduled when offline, on a non-successful HTTP status, on a responseCode other
     * than "0", or when parsing throws.
     */
    private static void request(String environment) {
        if (!PAMiniConfigManager.getInstance().isHasNetWork()) {
            return;
        }

        Map<String, String> headers = new HashMap<>(1);
        headers.put("Content-Type", "application/json");
        Map<String, String> params = RequestTools.getAnydoorInfoRequestParams("");
        String url;
        // Any value other than exactly "prd", including null, selects the staging host.
        if (!"prd".equals(environment)) {
            url = "https://mina-core-stg1.example/mina-store" + URL;
        } else {
            url = "https://mina-core.example/mina-store" + URL;
        }
        // The null media type leaves Content-Type to the explicit header map built above.
        RequestBody body = RequestBody.create(null, new JSONObject(params).toString());
        Request request = new Request.Builder()
                .headers(Headers.of(headers))
                .url(url)
                .post(body)
                .build();
        Logger.debug(TAG, "request body=" + params.toString() + "   url=" + url);
        try {
            Response response = OkHttpUtil.execute(request);
            if (!response.isSuccessful()) {
                response.close();
                return;
            }
            String respStr = response.body().string();
            Logger.debug(TAG, "response body=" + respStr + "   url=" + url);
            JSONObject jsonObject = new JSONObject(respStr);
            if (!"0".equals(jsonObject.optString("responseCode"))) {
                return;
            }
            String data = jsonObject.optString("data");
            JSONObject dataJSON = new JSONObject(data);
            // getInt throws when delaySeconds is missing, and the outer catch then abandons the
            // whole batch. The appResources loop has its own catch, so a bad entry there keeps the
            // pairs read before it.
            int delaySeconds = dataJSON.getInt("delaySeconds");
            Map<String, String> resources = new HashMap<>();
            try {
                JSONObject appResources = new JSONObject(dataJSON.optString("appResources"));
                Iterator<String> iterator = appResources.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = appResources.getString(key);
                    // Keys with empty values are left out, so they never reach startDownload.
                    if (!TextUtils.isEmpty(value)) {
                        resources.put(key, value);
                    }
                }
            } catch (Exception e) {
            }

            // For example, a delaySeconds of 30 posts the download 30000 ms later. An empty map
            // stops inside startDownloadDelay.
            startDownloadDelay(resources, delaySeconds);
        } catch (Exception e) {
        }
    }

    /**
     * 开始下载
     */
    public static void start(final String environment) {
        // Returns at once; the network call and parsing happen on the background executor.
        TaskExecutor.backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                request(environment);
            }
        });
    }

    /**
     * Runs its loop on the background executor because it reads local files and the info store.
     * Only bundles.get(0) of each resource is examined, and keys that don't parse or have no
     * bundles are skipped.
     */
    private static void startDownload(final Map<String, String> resources) {
        if (resources == null || resources.isEmpty()) {
            return;
        }
        TaskExecutor.backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<TaskInfo> needDownload = new ArrayList<>();
                for (Map.Entry<String, String> entry : resources.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    MinaInfo.StaticResource staticResource = MinaInfo.parseStaticResource(value);
                    if (staticResource != null && staticResource.bundles != null && staticResource.bundles.size() > 0) {
                        MinaInfo.ResourceBundle bundle = staticResource.bundles.get(0);
                        if(bundle != null) {
                            File file = StaticResourceUtil.getResourceFile(key);
                            // A resource counts as current only when the local file validates
                            // against the bundle's dirMd5.
                            if (!StaticResourceUtil.isResourceValid(key, bundle.dirMd5, file)) {
                                Logger.debug(TAG, String.format("minaId=%s, static resource need update", key));
                                String infoStr = MinaInfoStore.getInstance().getMinaInfo(key);
                                // When stored info exists, it is rewritten with the new resource
                                // JSON before the download is queued, so the record describes what
                                // is being fetched.
                                if (!TextUtils.isEmpty(infoStr)) {
                                    MinaInfo minaInfo = new MinaInfo().fromJson(infoStr);
                                    if (minaInfo != null) {
                                        minaInfo.appResourcesJson = value;
                                        MinaInfoStore.getInstance().saveMinaInfo(key, minaInfo.toJsonString());
                                    }
                                }
                                // taskId is the mina key and fileName holds the absolute path of
                                // the local resource file.
                                TaskInfo taskInfo = new TaskInfo();
                                taskInfo.taskId = key;
                                taskInfo.url = bundle.url;
                                taskInfo.filePath = bundle.md5;
                                taskInfo.md5 = bundle.dirMd5;
                                taskInfo.fileName = file.getAbsolutePath();
                                needDownload.add(taskInfo);
                            } else {
                                Logger.debug(TAG, String.format("minaId=%s, static resource check success", key));
                            }
                        }
                    }
                }
                if (!needDownload.isEmpty()) {
                    Context context = PAMiniConfigManager.getInstance().getContext();
                    // Without a context the collected tasks are dropped.
                    if (context == null) {
                        return;
                    }
                    // All stale resources are handed over in one call.
                    MinaDownloadService.enqueueTaskList(context, needDownload);
                }
            }
        });
    }

    private static void startDownloadDelay(final Map<String, String> resources, int delay) {
        if (resources == null || resources.isEmpty()) {
            return;
        }
        // The main-looper Handler serves only as a timer, and startDownload immediately moves the
        // work back to the background executor.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startDownload(resources);
            }
        }, delay * 1000);
    }
}

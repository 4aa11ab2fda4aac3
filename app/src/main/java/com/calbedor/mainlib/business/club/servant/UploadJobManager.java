/*
 * Queues topic posts, replies, answers and edits as FileUploader jobs and sends them one at a time
 * from a single background thread. For each job it uploads every local image as a multipart POST
 * and writes the returned URL into the matching topic card. It then sends the topic or the reply
 * as a signed form whose parameters are sorted by a custom comparator. The worker reports to a
 * main-thread Handler by message codes, and the Handler updates one notification, broadcasts
 * progress, shows toasts, calls the registered listeners and removes drafts through content URIs.
 * The worker and the Handler share the current-job field, the job list, the isStop flag guarded by
 * the lock monitor, and the file-size fields used for progress. getInstance must run before
 * anything else, because it builds the notification and starts the thread; AddJob then wakes the
 * thread.
 */
package com.calbedor.mainlib.business.club.servant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.calbedor.commonlib.tools.FileUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.club.bean.FileUploader;
import com.calbedor.mainlib.business.club.bean.NewPublishTopic;
import com.calbedor.mainlib.business.club.bean.NewTopicCard;
import com.calbedor.mainlib.business.club.bean.NewTopicMain;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.CustomMultiPartEntity;
import com.calbedor.mainlib.common.net.INetRequest;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.MessageHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.utils.DiskUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is created lazily by getInstance. Its Handler field is built in the
 * constructor, so every message below is handled on the thread that first calls getInstance, and
 * that thread needs a Looper.
 */
public class UploadJobManager {

    /**
     * Progress broadcasts carry the extras "progress", "draftId" and "source". The progress text
     * is a percent string such as "45%". It is "100%" after a draft or edit succeeds and "-1%"
     * after a non-reply job fails.
     */
    public static final String ACTION_UPLOAD_TOPIC_PROGRESS = "com.calbedor.ACTION_UPLOAD_TOPIC_PROGRESS";

    private String TAG = "UploadJobManager";

    /**
     * The job type codes pick the request: NEW_TOPIC, DRAFT_NEW_TOPIC, NEW_TOPIC_RENWU,
     * MODIFY_TOPIC and DRAFT_MODIFY_TOPIC go to publishTopic, and the three reply-like codes go to
     * ReplyTopic. DRAFT_REPLY_TOPIC and NEW_REPLY_TOPIC also skip the start and progress listener
     * callbacks.
     */
    public static final int NEW_TOPIC = 1;// 新帖
    public static final int DRAFT_NEW_TOPIC = 2;//草稿新帖发帖
    public static final int DRAFT_REPLY_TOPIC = 3;// 草稿回帖
    public static final int NEW_REPLY_TOPIC = 4;// 详情页回帖
    public static final int NEW_TOPIC_RENWU = 5;//草稿里面的责任原创帖
    public static final int ASK_REPLY_TOPIC = 17;// 详情页回答
    public static final int MODIFY_TOPIC = 15;// 详情页面修改帖子
    public static final int DRAFT_MODIFY_TOPIC = 16; // 草稿箱修改帖子
    /**
     * Set once in getInstance and then returned on every later call.
     */
    private static UploadJobManager sInstance = null;
    private static final String RESULT = "result";
    private static final String RESULT_CODE = "returncode";
    private static final int RESULT_OK = 0; // 返回 无错
    private static final String VIDEO_MIMETYPE = "video/mp4";
    /**
     * Taken from PluginContext in init. It is used for toasts, broadcasts and the notification
     * service.
     */
    private Context mcontext;//插件上下文
    /**
     * Overwritten by ReplyTopic with the return code of the last reply response that parsed.
     */
    private int mReturnCode = RESULT_OK;//返回的值status
    /**回复-无效用户状态码：2020006*/
    private static final int CANNOT_REPLY_BLACKLIST = 2020006;
    /**发帖-被禁言用户状态码：2020204*/
    private static final int CANNOT_PUBLISH_TOPIC = 2020204;
    /**回复-无效用户*/
    private static final String YOU_CANNOT_REPLY_BLACKLIST = "作者拒绝了你的回复";
    /**发帖-被禁言用户*/
    private static final String YOU_CANNOT_PUBLISH_TOPIC = "您已被禁言，不能修改帖子";

    private int currentRunJob = -1;//默认无后台任务
    /**
     * The job being processed. The worker sets it from the head of jobList at the start of each
     * job, and setFileUPLoader can replace it. Handler cases read it when the message is handled,
     * not when the message was sent.
     */
    private FileUploader fileUploader;//当前任务

    /**
     * Turns the worker thread's message codes into UI work. Every case reads the shared
     * fileUploader field, so a message describes whatever job is current at the moment it is
     * handled.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stays 0 when the job has no topic main part; the lookups below then throw and the
            // exception is only logged.
            int topicId = 0;
            switch (msg.what) {
                case START_UPLOAD_NOTIFICATION:
                    try {
                        // Besides reading the topic id, this sets the user-agent field on the
                        // topic main as a side effect. For replies the publish topic can be
                        // absent, and the exception is caught here.
                        NewPublishTopic newPublicTopic = fileUploader.getmNewPublishTopic();
                        NewTopicMain newTopicMain = newPublicTopic.getTopicmain();
                        newTopicMain.setAutohomeua(NetConstant.USER_AGENT);
                        topicId = newTopicMain.getTopicid();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reply types get no start callback. Every other type, including
                    // ASK_REPLY_TOPIC, notifies the listeners with the draft id and the topic id.
                    if (fileUploader.getType() != DRAFT_REPLY_TOPIC && fileUploader.getType() != NEW_REPLY_TOPIC
                            && listeners != null && listeners.size() > 0) {
                        for (UploadListener listener : listeners) {
                            listener.onUploadStart(fileUploader.getDraftId(), topicId);
                        }
                    }
                    switch (fileUploader.getType()) {
                        case NEW_TOPIC:
                        case DRAFT_NEW_TOPIC:
                        case NEW_TOPIC_RENWU:
                        case MODIFY_TOPIC:
                        case DRAFT_MODIFY_TOPIC:
                            // The ticker text is a posting text for every topic type and a
                            // replying text for both reply types. Any other type keeps the
                            // previous ticker.
                            notification.tickerText = "正在发帖...";
                            break;
                        case DRAFT_REPLY_TOPIC:
                        case NEW_REPLY_TOPIC:
                            notification.tickerText = "正在回帖...";
                            break;
                        default:
                            break;
                    }
                    // Every update uses notification id 0, so the success and failure cases remove
                    // the same notification with cancel(0).
                    manager.notify(0, notification);
                    break;
                case START_UPLOAD: {
                    // arg1 is the progress and arg2 the total. Every sender of START_UPLOAD in
                    // this class passes 100 as the total. For example, arg1 45 gives 0.45, which
                    // the percent format prints as "45%".
                    int current = msg.arg1;
                    int total = msg.arg2;
                    NumberFormat nt = NumberFormat.getPercentInstance();
                    nt.setMinimumFractionDigits(0);
                    String percent = nt.format((double) current / total);
                    switch (fileUploader.getType()) {
                        case NEW_TOPIC:
                        case DRAFT_NEW_TOPIC:
                        case NEW_TOPIC_RENWU:
                        case MODIFY_TOPIC:
                        case DRAFT_MODIFY_TOPIC:
                            notification.tickerText = "正在发帖...";
                            notification.contentView.setTextViewText(R.id.content_view_text1, "正在发帖 " + percent);
                            break;
                        case DRAFT_REPLY_TOPIC:
                        case NEW_REPLY_TOPIC:
                            notification.tickerText = "正在回帖...";
                            notification.contentView.setTextViewText(R.id.content_view_text1, "正在回帖 " + percent);
                            break;
                        default:
                            break;
                    }
                    // The RemoteViews progress bar is set from the same numbers, with max 100 and
                    // the current value, as a determinate bar.
                    notification.contentView.setProgressBar(R.id.content_view_progress, total, current, false);
                    manager.notify(0, notification);
                    // For non-reply jobs the same percent text goes to the listeners and to an
                    // ACTION_UPLOAD_TOPIC_PROGRESS broadcast keyed by draft id and source.
                    if (fileUploader.getType() != DRAFT_REPLY_TOPIC && fileUploader.getType() != NEW_REPLY_TOPIC) {
                        if (listeners != null && listeners.size() > 0) {
                            for (UploadListener listener : listeners) {
                                listener.onUploading(fileUploader.getDraftId(), percent);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction(ACTION_UPLOAD_TOPIC_PROGRESS);
                        intent.putExtra("progress", percent);
                        intent.putExtra("draftId", fileUploader.getDraftId());
                        intent.putExtra("source", fileUploader.getSource());
                        IntentHelper.sendBroadcast(mcontext, intent);
                    }
                    break;
                }
                // The success steps run in order: remove the notification, reset the reply
                // uploading flag, delete the club draft, show msg.obj as a toast, record
                // analytics, call the listeners, and then do the per-type cleanup and broadcasts.
                case UPLOAD_SUCCESS:
                    try {
                        manager.cancel(0);
                        updateReplyState();
                        deleteClubDraft();
                        AHCustomToast.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_SUCCESS, msg.obj.toString());
                        // getTopicId returns a String; an empty one is reported to analytics as
                        // "0".
                        generateTopicClickPV(TextUtils.isEmpty(fileUploader.getTopicId())
                                ? "0" : String.valueOf(fileUploader.getTopicId()), fileUploader.getType());
                        try {
                            NewPublishTopic newPublicTopic = fileUploader.getmNewPublishTopic();
                            NewTopicMain newTopicMain = newPublicTopic.getTopicmain();
                            newTopicMain.setAutohomeua(NetConstant.USER_AGENT);
                            topicId = newTopicMain.getTopicid();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (listeners != null && listeners.size() > 0) {
                            for (UploadListener listener : listeners) {
                                // Both callback overloads are invoked. The second receives the job
                                // type, the topic id string and the reply floor, then msg.obj (the
                                // success text) in the guid slot and msg.arg1 (the id from the
                                // server) as the response.
                                listener.onUploadFinish(fileUploader.getDraftId(), topicId, true);
                                listener.onUploadFinish(fileUploader.getType(), fileUploader.getTopicId(),
                                        fileUploader.getReplyFloor(), String.valueOf(msg.obj),
                                        String.valueOf(msg.arg1), true);
                            }
                        }
                        // After an answer or detail-page reply succeeds, the reply draft for that
                        // topic and floor is deleted through the content provider. Analytics then
                        // record the reply with typeid 2 and a user behavior event with typeid 5.
                        if (fileUploader.getType() == ASK_REPLY_TOPIC || fileUploader.getType() == NEW_REPLY_TOPIC) {
                            // 回复成功后删除回复草稿
                            Uri uri = Uri.parse("content://com.calbedor.main.club.data.roughdraft".concat("/deletereplay"))
                                    .buildUpon()
                                    .appendQueryParameter("topicid", fileUploader.getTopicId())
                                    .appendQueryParameter("replyfloor", "" + fileUploader.getReplyFloor()).build();
                            PluginDataHelper.getData(uri);
                            recordReplyTopicPV(fileUploader.getTopicId(), 2);
                            createPvParamsForUserBehavior(5, 0, 0, 0, fileUploader.getTopicId());
                        }
                        // Draft-based jobs broadcast "100%" under their draft id. MODIFY_TOPIC
                        // sends the topic id in the "draftId" extra instead, so receivers match
                        // edits by topic id.
                        if (fileUploader.getType() == DRAFT_REPLY_TOPIC || fileUploader.getType() == DRAFT_NEW_TOPIC
                                || fileUploader.getType() == DRAFT_MODIFY_TOPIC) {
                            Intent intent = new Intent();
                            intent.setAction(ACTION_UPLOAD_TOPIC_PROGRESS);
                            intent.putExtra("progress", "100%");
                            intent.putExtra("draftId", fileUploader.getDraftId());
                            intent.putExtra("source", fileUploader.getSource());
                            IntentHelper.sendBroadcast(mcontext, intent);
                        } else if (fileUploader.getType() == MODIFY_TOPIC) {
                            Intent intent = new Intent();
                            intent.setAction(ACTION_UPLOAD_TOPIC_PROGRESS);
                            intent.putExtra("progress", "100%");
                            intent.putExtra("draftId",
                                    String.valueOf(fileUploader.getmNewPublishTopic().getTopicmain().getTopicid()));
                            intent.putExtra("source", fileUploader.getSource());
                            IntentHelper.sendBroadcast(mcontext, intent);
                        }
                    } catch (ConcurrentModificationException e1) {
                        e1.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Failure handling is split by type. DRAFT_REPLY_TOPIC and NEW_REPLY_TOPIC only
                // get a fail toast. Every other type, including ASK_REPLY_TOPIC, marks the draft,
                // broadcasts "-1%" and calls both listener overloads with false.
                case UPLOAD_FAILURE:
                    manager.cancel(0);
                    updateReplyState();
                    if (fileUploader.getType() != DRAFT_REPLY_TOPIC && fileUploader.getType() != NEW_REPLY_TOPIC) {
                        // Only answers get their own failure toast here. Topic failures show only
                        // the earlier TOAST_STRING text, when the worker sent one.
                        if (fileUploader.getType() == ASK_REPLY_TOPIC) {
                            AHCustomToast.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "发表答案失败，请再试");
                        }
                        try {
                            NewPublishTopic newPublicTopic = fileUploader.getmNewPublishTopic();
                            NewTopicMain newTopicMain = newPublicTopic.getTopicmain();
                            newTopicMain.setAutohomeua(NetConstant.USER_AGENT);
                            topicId = newTopicMain.getTopicid();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showDrafRedBg();
                        Intent intent = new Intent();
                        intent.setAction(ACTION_UPLOAD_TOPIC_PROGRESS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("progress", "-1%");
                        intent.putExtra("draftId", fileUploader.getDraftId());
                        intent.putExtra("source", fileUploader.getSource());
                        IntentHelper.sendBroadcast(mcontext, intent);
                        // An index loop over the listener list. The list field is never null, so
                        // no null check is needed.
                        for (int i = 0; i < listeners.size(); i++) {
                            UploadListener listener = listeners.get(i);
                            listener.onUploadFinish(fileUploader.getDraftId(), topicId, false);
                            listener.onUploadFinish(fileUploader.getType(), fileUploader.getTopicId(),
                                    fileUploader.getReplyFloor(), String.valueOf(msg.obj),
                                    String.valueOf(msg.arg1), false);
                        }
                    } else {
                        AHCustomToast.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_FAIL, "回帖失败");
                    }
                    break;
                // Carries a server error text. It resets the reply uploading flag first, so the
                // reply draft no longer shows as uploading.
                case TOAST_STRING:
                    updateReplyState();
                    AHCustomToast.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "" + msg.obj);
                    break;
                // The raw reply JSON from ReplyTopic is passed unchanged to every listener.
                case CALLBACK_REPLY_JSON:
                    updateReplyState();
                    if (listeners != null && listeners.size() > 0) {
                        for (UploadListener listener : listeners) {
                            listener.onBackReplyJson("" + msg.obj);
                        }
                    }
                    break;
                // Sent after a successful post so that other components refresh their message
                // counts.
                case SEND_DRAFT_BROADCAST:
                    mcontext.sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
                    break;
                // Posted when the worker loop catches an exception or a response body cannot be
                // parsed. It shows msg.obj as a toast and resets the reply state.
                case UPLOAD_EXCEPTION:
                    updateReplyState();
                    AHCustomToast.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "" + msg.obj);
                    break;
                // CALLBACK_PUBLISH, which publishTopic sends, has no case and ends here with no
                // effect.
                default:
                    break;
            }
        }
    };

    /**
     * Incremented before each image upload and sent as "randomvalue", so two uploads from this
     * instance never carry the same value.
     */
    private int mstampRandom = 1;
    //有多个后台任务的集合
    private List<FileUploader> jobList = Collections.synchronizedList(new ArrayList<FileUploader>());

    private String timeStampUrl = "https://club-api.example/api/system/timestamp";
    private String uploadImgUrl = "https://club-api.example/api/upload/upimg";
    private String publishUrl = "https://club-api.example/api/topic/topidcardadd";
    private String updateUrl = "https://club-api.example/api/topic/topiccardupdate";
    private String replyUrl = "https://club-api.example/api/reply/appadd";
    private String bbsid = "200058";// 社区bbsid参数
    /**
     * While true, the worker waits on lock. init sets it to true, AddJob and notifyThread clear
     * it, and the worker sets it again whenever the queue is empty.
     */
    private boolean isStop = false;
    /**
     * Monitor for isStop and for waking the worker. lockVideo is a separate monitor, used only by
     * lockVidedThread and notifyVideoThread.
     */
    private Object lock = new Object();
    private Object lockVideo = new Object();
    /**
     * infoSuccess and newGuid are reset together with currentGuid when the worker loop catches an
     * exception.
     */
    private boolean infoSuccess = false;
    private long uploadTime;
    private String newGuid = "";

    /**
     * Message codes shared by the worker thread and mhandler. Each code maps to one case in
     * handleMessage.
     */
    private final int START_UPLOAD_NOTIFICATION = 1;
    private final int START_UPLOAD = 2;
    private final int UPLOAD_SUCCESS = 3;
    private final int UPLOAD_FAILURE = 4;
    private final int TOAST_STRING = 5;
    private final int CALLBACK_REPLY_JSON = 6;
    private final int CALLBACK_PUBLISH = 7;
    private final int SEND_DRAFT_BROADCAST = 8;// 刷新未读他人回复消息
    private final int UPLOAD_EXCEPTION = 9;

    private NotificationManager manager;
    private Notification notification;
    private boolean isUploadedVideo = false;// 视频是否已经上传
    private String pk;
    /**
     * Read and written through the accessors. The worker's exception handler resets it to an empty
     * string.
     */
    private String currentGuid;
    int k = 0;
    private final int TYPE_NEW = 0;

    public String getCurrentGuid() {
        return currentGuid;
    }

    public void setCurrentGuid(String currentGuid) {
        this.currentGuid = currentGuid;
    }

    /**
     * 回复的状态设为未上传
     */
    private void updateReplyState() {
        // Only NEW_REPLY_TOPIC and ASK_REPLY_TOPIC keep an uploading flag on the reply draft; this
        // sets it back to 0. The topic id string must be numeric, because Integer.valueOf throws
        // otherwise.
        if (fileUploader != null && (fileUploader.getType() == NEW_REPLY_TOPIC || fileUploader.getType() == ASK_REPLY_TOPIC)) {
            this.updateReplyUploadingState(Integer.valueOf(fileUploader.getTopicId()), fileUploader.getReplyFloor(),
                    0);
        }
    }

    public static UploadJobManager getInstance() {
        // The order matters: init builds the notification and sets isStop, and Upload then starts
        // the worker thread, which at once waits because the queue is empty.
        if (sInstance == null) {
            sInstance = new UploadJobManager();
            sInstance.init();
            sInstance.Upload();
        }
        return sInstance;
    }

    public int getCurrentRunJob() {
        return currentRunJob;
    }

    public void setCurrentRunJob(int currentRunJob) {
        this.currentRunJob = currentRunJob;
    }

    private void init() {
        // Builds the notification with the upload icon and the custom RemoteViews layout that the
        // START_UPLOAD case updates. isStop starts as true, so the worker sleeps until a job
        // arrives.
        mcontext = PluginContext.getInstance().getContext();
        notification = new Notification(android.R.drawable.stat_sys_upload, "正在发帖...", System.currentTimeMillis());
        manager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mcontext, UploadJobManager.class);
        notification.contentView = new RemoteViews(mcontext.getPackageName(), R.layout.ahlib_upload_notification_layout);
        PendingIntent pIntent = PendingIntent.getActivity(mcontext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.contentIntent = pIntent;
        isStop = true;
    }

    public int getJobsCount() {
        return this.jobList.size();
    }

    public void AddJob(FileUploader job) {
        // The job is appended before the worker is woken. If the worker were woken first, it could
        // find the queue empty and go back to waiting.
        jobList.add(job);
        if (jobList.size() > 0) {
            try {
                // isStop is cleared under the same monitor the worker waits on, and notify then
                // wakes the single waiting worker thread.
                synchronized (lock) {
                    isStop = false;
                    lock.notify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移除后台上传的任务
     *
     * @param guid 草稿id
     */
    public void removeJob(String guid) {
        synchronized (jobList) {
            for (int i = jobList.size() - 1; i >= 0; i--) {
                FileUploader fileUploader = jobList.get(i);
                if (fileUploader.getDraftId().equals(guid)) {
                    jobList.remove(i);
                }
            }
        }
    }

    public void notifyThread() {
        // isStop is cleared even when the queue is empty. The worker's next pass then finds the
        // size is 0 and sets it again.
        isStop = false;
        if (jobList.size() > 0) {
            try {
                synchronized (lock) {
                    lock.notify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wakes every thread blocked in lockVidedThread. The worker's exception handler calls it so
     * that no waiter stays blocked after the queue is cleared.
     */
    public void notifyVideoThread() {
        LogUtil.d(TAG, "notifyVideoThread....");
        synchronized (lockVideo) {
            lockVideo.notifyAll();
        }
    }

    /**
     * Blocks the calling thread until some other thread calls notifyVideoThread. If interrupted,
     * it wakes the other waiters before returning.
     */
    public void lockVidedThread() {
        LogUtil.d(TAG, "lockVidedThread....");
        synchronized (lockVideo) {
            try {
                lockVideo.wait();
            } catch (InterruptedException e) {
                notifyVideoThread();//防止无法退出
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live synchronized list, not a copy. A caller that iterates it must hold the
     * list's own monitor.
     */
    public List<FileUploader> getJobList() {
        return this.jobList;
    }

    /**
     * Same as addReceive.
     */
    public void OnReceive(UploadListener obj) {
        addReceive(obj);
    }

    /**
     * 添加上传的监听回调
     */
    public void addReceive(UploadListener obj) {
        // Null listeners and listeners already present, by equals, are ignored, so each listener
        // receives each callback once.
        if (obj != null && !listeners.contains(obj)) {
            listeners.add(obj);
        }
    }

    /**
     * 移除监听
     */
    public void removeReceive(UploadListener obj) {
        // Holds the list's monitor so that the contains check and the removal happen as one step.
        synchronized (listeners) {
            if (obj != null && listeners.contains(obj))
                listeners.remove(obj);
        }
    }

    /**
     * Listeners are called on the handler thread from the success, failure, progress and
     * reply-JSON cases.
     */
    private List<UploadListener> listeners = Collections.synchronizedList(new ArrayList<UploadListener>());

    /**
     * 启动后台上传线程，依次处理任务队列
     */
    public void Upload() {

        new Thread(new Runnable() {
            // Lives in the runnable and is reused across jobs. If fetching a new timestamp fails,
            // the value from the previous job, or null on the first job, is sent.
            private String stamp;

            @Override
            public void run() {

                while (true) {
                    synchronized (lock) {
                        // Checked under lock so that the flag cannot be set to true after AddJob
                        // cleared it and notified, which would lose the wakeup.
                        if (jobList.size() == 0) {
                            isStop = true;
                        }
                    }

                    try {
                        if (isStop) {
                            synchronized (lock) {
                                // A loop rather than a single wait, so a wakeup that finds isStop
                                // still true waits again.
                                while (isStop) {
                                    lock.wait();
                                }
                            }
                        }
                        // Each pass takes the head of the queue and keeps it until the job is
                        // removed near the bottom. A pause of 2 s comes before each job and
                        // another after it.
                        while (jobList.size() > 0 && !isStop) {
                            Thread.sleep(2000);
                            fileUploader = jobList.get(0);
                            // This must run before the video share below is computed, because it
                            // refreshes filesSize and videofileSize for this job.
                            getUploadFilesSize(fileUploader);
                            int current = 0;
                            int total = 0;
                            // This is the video's share of all bytes to send. For example, a 30 MB
                            // video with 10 MB of images gives 0.75. The image and video progress
                            // helpers scale against it. When no sizes were counted, it is 0.
                            videototalPrecent = filesSize > 0 ? (double) videofileSize / (double) filesSize : 0;
                            // Shows the notification and calls onUploadStart before any network
                            // call.
                            mhandler.sendEmptyMessage(START_UPLOAD_NOTIFICATION);
                            // 上传图片
                            /* 获取时间戳 */
                            try {
                                stamp = TimeStampHelper.getTimeStamp();
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.i(TAG, "获取时间戳失败");
                            }

                            /* 获取图片总数，+1 为相册 */
                            total = fileUploader.getImageAndTextList().size() + 1;

                            // 存在类型为3的项时不计入相册
                            for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {
                                PublishEntity entity = fileUploader.getImageAndTextList().get(i);
                                if (entity.getType() == 3) {
                                    if (total > 1) {
                                        total--;
                                    }
                                    break;
                                }
                            }

                            /* 上传图片 */
                            boolean imageAllSuccess = true;
                            double imagePrecent;
                            for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {
                                // current counts every entry, including skipped ones. With entries
                                // [image, type 3, image] and total 3, the two images report 1/3
                                // and 3/3.
                                current++;
                                PublishEntity entity = fileUploader.getImageAndTextList().get(i);
                                if (entity.getType() == 3) {
                                    continue;
                                }

                                // An entry that already has a returned URL, for example from an
                                // earlier attempt, is not uploaded again; only the progress
                                // advances.
                                if (entity.getReturnUrl() != null
                                        && (entity.getReturnUrl() == null || !entity.getReturnUrl().equals(""))) {
                                    imagePrecent = (double) current / (double) total;
                                    sendMsgForImageUpload(imagePrecent);
                                } else if (entity.getImage() != null && !entity.getImage().equals("")) {
                                    // The compression status is only logged. The upload goes ahead
                                    // whatever the status is.
                                    if (entity.compressedStatus == 2) {
                                        LogUtil.d(TAG, "上传图片" + i + ":" + entity.getImage() + "--压缩完成");
                                    } else if (entity.compressedStatus == 1) {
                                        LogUtil.d(TAG, "上传图片" + i + ":" + entity.getImage() + "--压缩中");
                                    } else if (entity.compressedStatus == 0) {
                                        LogUtil.d(TAG, "上传图片" + i + ":" + entity.getImage() + "--未压缩");
                                    }

                                    boolean imgSuccess = uploadImage2(entity, stamp);
                                    if (imgSuccess) {

                                        LogUtil.i(TAG, "图片" + i + "上传成功");
                                        // The entry's index i is also the index into the topic
                                        // cards. The card list must line up with imageAndTextList
                                        // for the URL to reach the right card.
                                        setReturnUrl2NewPublicTopic(entity, i);

                                        imagePrecent = (double) current / (double) total;
                                        sendMsgForImageUpload(imagePrecent);
                                    } else {
                                        imageAllSuccess = false;
                                        break;
                                    }
                                }
                            }
                            /* 全部图片上传成功后，发送网络请求发帖，并更新草稿数据库 */
                            if (imageAllSuccess) {
                                // Stays -1 for any type that neither switch branch covers, and
                                // then the job is dropped without a success message.
                                int isSuccess = -1;
                                switch (fileUploader.getType()) {
                                    case NEW_TOPIC:
                                    case DRAFT_NEW_TOPIC:
                                    case NEW_TOPIC_RENWU:
                                    case MODIFY_TOPIC:
                                    case DRAFT_MODIFY_TOPIC:
                                        isSuccess = publishTopic(stamp);
                                        break;
                                    case DRAFT_REPLY_TOPIC:
                                    case NEW_REPLY_TOPIC:
                                    case ASK_REPLY_TOPIC:
                                        isSuccess = ReplyTopic(stamp);
                                        break;
                                }

                                // A positive value is the topic id or reply id returned by the
                                // server. The error paths return -1, and each has already queued
                                // its own failure messages.
                                if (isSuccess > 0) {// 表明发帖了
                                    // Shows 100% first. UPLOAD_SUCCESS then removes the
                                    // notification and carries the success text in obj and the new
                                    // id in arg1.
                                    sendMsgForTotalSuceess();
                                    final Message msg = Message.obtain();
                                    msg.what = UPLOAD_SUCCESS;
                                    msg.arg1 = isSuccess;
                                    switch (fileUploader.getType()) {
                                        case MODIFY_TOPIC:
                                        case DRAFT_MODIFY_TOPIC:
                                            UMengHelper.addUMengCount("v505_club_topic", "论坛-帖子编辑-提交-成功");
                                            msg.obj = "修改成功";
                                            break;
                                        case NEW_TOPIC_RENWU:
                                        case NEW_TOPIC:
                                        case DRAFT_NEW_TOPIC:
                                            msg.obj = "发帖成功";
                                            break;
                                        case DRAFT_REPLY_TOPIC:
                                        case NEW_REPLY_TOPIC:
                                            msg.obj = "回帖成功";
                                            break;
                                        case ASK_REPLY_TOPIC:
                                            msg.obj = "发表答案成功";
                                            break;
                                    }
                                    mhandler.sendMessage(msg);

                                    // Edits are stored under the topic id, so their draft is
                                    // deleted by topic id. All other types are deleted by their
                                    // draft id.
                                    switch (fileUploader.getType()) {
                                        case MODIFY_TOPIC:
                                        case DRAFT_MODIFY_TOPIC:
                                            deleteTopicNew(
                                                    String.valueOf(fileUploader.getmNewPublishTopic().getTopicmain().getTopicid()));
                                            break;
                                        default:
                                            deleteTopicNew(fileUploader.getDraftId());
                                            break;
                                    }
                                    // 发完帖子更新消息dialog
                                    MessageHelper.insertDraftMessage(2);
                                    mhandler.sendEmptyMessage(SEND_DRAFT_BROADCAST);
                                    /* 删除临时图片 */
                                    {
                                        // Deletes only the temporary copies: paths under the
                                        // publish photo directory that end in "Temp".
                                        // deleteFilesAfterPublishSuccess below applies the same
                                        // rule and also removes small images, posters and videos.
                                        for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {
                                            PublishEntity entity = fileUploader.getImageAndTextList().get(i);
                                            if (entity.getImage() != null && !entity.getImage().equals("")
                                                    && entity.getImage().startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto() + "")
                                                    && entity.getImage().endsWith("Temp")) {
                                                File file = new File(entity.getImage());
                                                file.delete();
                                            }
                                        }
                                    }

                                    deleteFilesAfterPublishSuccess();// 发帖成功后删除这些文件
                                }

                            }
                            // The current job is removed whether it succeeded or failed, so a failed
                            // job is dropped and not retried. Success and failure are reported
                            // only through handler messages.
                            jobList.remove(fileUploader);
                            // When this was the last job, isStop is set under lock, so the outer
                            // loop waits instead of spinning.
                            synchronized (lock) {
                                if (jobList.size() == 0) {
                                    isStop = true;
                                }
                            }
                            Thread.sleep(2000);
                        }
                    } catch (Exception e) {
                        // Any exception in a job, including an interrupt during sleep or an index
                        // error, ends up here. Every queued job is discarded, the guid fields are
                        // reset, any video waiters are released, and an exception toast is posted.
                        // The outer loop then continues and waits because the queue is empty.
                        currentGuid = "";
                        infoSuccess = false;
                        newGuid = "";
                        notifyVideoThread();
                        e.printStackTrace();
                        Log.e(TAG, "--Upload()--Exception--jobList.size()=" + jobList.size());
                        jobList.clear();
                        Message msg = new Message();
                        msg.what = UPLOAD_EXCEPTION;
                        msg.obj = "发送失败";
                        mhandler.sendMessage(msg);
                    }

                }
            }
        }).start();
    }

    /**
     * 上传完图片后，将url放入对应的帖子卡片
     */
    private void setReturnUrl2NewPublicTopic(PublishEntity entity, int count) {
        // count indexes the topic cards directly. If there are fewer cards than entries, the index
        // error reaches the worker loop, which clears the whole queue. A job without a publish
        // topic, such as a reply, is left unchanged.
        NewPublishTopic newPublicTopic = fileUploader.getmNewPublishTopic();
        if (newPublicTopic != null) {
            ArrayList<NewTopicCard> topicCardList = newPublicTopic.getTopiccards();
            NewTopicCard newTopicCard = topicCardList.get(count);
            newTopicCard.setUrl(entity.getReturnUrl());
        }
    }

    /**
     * 发帖成功后删除图片、视频和视频缩略图文件
     */
    private void deleteFilesAfterPublishSuccess() {
        // Runs only after a successful post. Files are deleted only when they exist, so a second
        // pass after the temp-image loop above does nothing for files already gone.
        for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {

            PublishEntity entity = fileUploader.getImageAndTextList().get(i);

            String imagePath = entity.getImage();
            String imagesmallPath = entity.getSmallImg();

            int typeVideo = entity.getType();

            if (!TextUtils.isEmpty(imagePath)
                    && imagePath.startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto() + "")
                    && imagePath.endsWith("Temp")) {
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
            }

            // The small image is deleted when its own path is set and the main image path passes
            // the same directory and "Temp" rule.
            if (!TextUtils.isEmpty(imagesmallPath)
                    && imagePath.startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto() + "")
                    && imagePath.endsWith("Temp")) {
                File file = new File(imagesmallPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            // 如果存在视频
            if (typeVideo == 3) {
                String posterVideo = entity.getPosterURL();
                String video = entity.getVideoDir();

                if (!TextUtils.isEmpty(posterVideo)) {
                    File file = new File(posterVideo);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (!TextUtils.isEmpty(video)) {
                    File file = new File(video);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Byte counts for the current job, refreshed by getUploadFilesSize. filesSize is the total
     * over all files, videofileSize is the video part, and videototalPrecent is their ratio.
     */
    private long filesSize = 0;
    private long videofileSize = 0;
    private double videototalPrecent = 0;
    private long writenbytesImagefiles = 0;

    /**
     * 计算总共要上传文件的大小
     */
    private void getUploadFilesSize(FileUploader fileUploader) {
        // Both counters are reset first, so the ratio reflects only this job. videofileSize is
        // assigned, not added to, so with several type 3 entries it holds the size of the last one
        // while filesSize counts them all.
        videofileSize = 0;
        filesSize = 0;
        List<PublishEntity> list = fileUploader.getImageAndTextList();
        for (int i = 0; i < list.size(); i++) {
            PublishEntity imagePublishEntity = list.get(i);
            if (imagePublishEntity != null) {
                String imagePath = imagePublishEntity.getImage();
                if (imagePublishEntity.getType() == 3) {
                    String videoPath = imagePublishEntity.getVideoDir();
                    if (!TextUtils.isEmpty(videoPath)) {
                        videofileSize = FileUtil.getFileSizes(new File(videoPath));
                        filesSize = filesSize + videofileSize;
                    }
                } // end of if
                else {
                    if (!TextUtils.isEmpty(imagePath)) {
                        filesSize = filesSize + FileUtil.getFileSizes(new File(imagePublishEntity.getImage()));
                    }
                }

            }
        }
    }

    /**
     * 视频在上传的总进度当中占的比例
     */
    private String videoPrecentForTotal(double videoPresent) {
        // Scales the video's own progress into the overall percent. Example: a share of 0.75 and
        // video progress 0.2 give 15.000000000000002, which the "##" pattern formats as "15".
        double videoPercent = videototalPrecent * videoPresent * 100;
        DecimalFormat decformat = new DecimalFormat("##");
        return decformat.format(videoPercent);
    }

    /**
     * 图片上传进度换算为总进度的百分比
     */
    private String imagePrecentForTotal(double imagePresent) {
        // Images fill the range that remains after the video's share. Example: a share of 0.75 and
        // image progress 0.6 give (0.75 + 0.25 × 0.6) × 100 ≈ 90, formatted as "90". With no video
        // the share is 0, and the result is simply the image progress × 100.
        double imagePercent = (videototalPrecent + (1 - videototalPrecent) * imagePresent) * 100;
        DecimalFormat decformat = new DecimalFormat("##");
        return decformat.format(imagePercent);
    }

    private void sendMsgForImageUpload(double imagePrecent) {
        // Any START_UPLOAD still queued is dropped first, so the notification never falls behind
        // with stale percentages. The formatted string is parsed back to an int for arg1.
        mhandler.removeMessages(START_UPLOAD);
        final Message msg = Message.obtain();
        msg.what = START_UPLOAD;
        msg.arg1 = Integer.parseInt(imagePrecentForTotal(imagePrecent));
        msg.arg2 = 100;
        mhandler.sendMessage(msg);
    }

    private void sendMsgForVideoUpload(double videoPrecent) {
        mhandler.removeMessages(START_UPLOAD);
        final Message msg = Message.obtain();
        msg.what = START_UPLOAD;
        msg.arg1 = Integer.parseInt(videoPrecentForTotal(videoPrecent));
        msg.arg2 = 100;
        mhandler.sendMessage(msg);
    }

    /**
     * Does not remove earlier START_UPLOAD messages. It is queued after them, so 100/100 is the
     * last progress shown.
     */
    private void sendMsgForTotalSuceess() {
        final Message msg = Message.obtain();
        msg.what = START_UPLOAD;
        msg.arg1 = 100;
        msg.arg2 = 100;
        mhandler.sendMessage(msg);
    }

    /**
     * 设置上传的对象，用于更新接口
     */
    public void setFileUPLoader(FileUploader fileUploader) {
        // Replaces the job reference the worker and the handler share. The worker overwrites it
        // again when the next job starts.
        this.fileUploader = fileUploader;
    }

    /**
     * 累计视频上传耗时（秒）
     *
     * @param beforeUploadTime 上传之前的时间
     * @param videoEntity  视频实体
     */
    private void updateUploadTime(long beforeUploadTime, PublishEntity videoEntity) {
        // Adds whole seconds to the entity's stored time. The integer division truncates, so 2999
        // ms adds 2.
        long uploadAfterTime = System.currentTimeMillis();
        long uploadTime = (uploadAfterTime - beforeUploadTime) / 1000;
        long uploadTimeTotal = videoEntity.getUploadtime() + uploadTime;
        videoEntity.setUploadtime(uploadTimeTotal);
    }

    /**
     * Orders parameter keys by char code, left to right, and the first differing char decides.
     * When one key is a proper prefix of the other, the shorter key sorts first. Example: "_appid"
     * sorts before "album_id" because '_' (95) is below 'a' (97), so the underscore keys lead both
     * the request and the signature string.
     */
    private Comparator<String> comparator = new Comparator<String>() {
        public int compare(String lhs, String rhs) {
            char[] lh = lhs.toCharArray();
            char[] rh = rhs.toCharArray();
            if (lh.length <= rh.length) {
                for (int i = 0; i < lh.length; i++) {
                    if (lh[i] < rh[i]) {
                        return -1;
                    } else if (lh[i] > rh[i]) {
                        return 1;
                    } else {
                        if (i == lh.length - 1) {
                            return -1;
                        }
                        continue;
                    }
                }
            } else if (lh.length > rh.length) {
                for (int i = 0; i < rh.length; i++) {
                    if (lh[i] < rh[i]) {
                        return -1;
                    } else if (lh[i] > rh[i]) {
                        return 1;
                    } else {
                        if (i == rh.length - 1) {
                            return 1;
                        }
                        continue;
                    }
                }
            }
            return 0;
        }
    };

    /**
     * Sends one image as a multipart POST and, when the server accepts it, stores a
     * "500_"-prefixed copy of the returned URL in the entity. It returns false on a local file
     * error, a network error, a server error code or a body that cannot be parsed, and each of
     * these paths posts its own failure message.
     */
    private boolean uploadImage2(PublishEntity entity, String stamp) {
        String responseBody = "";
        boolean imgSuccess = false;
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // Expect-continue is turned off so the whole request body is sent at once, without waiting
        // for an interim response.
        httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        // 2. 创建HttpContext
        HttpContext httpContext = new BasicHttpContext();

        HttpPost httpPost = new HttpPost(uploadImgUrl);
        httpPost.setHeader("User-Agent", NetConstant.USER_AGENT);
        try {
            CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
                    new INetRequest() {

                        @Override
                        public void requestStart() {
                        }

                        @Override
                        public void requestRedirected() {
                        }

                        @Override
                        public void requestFinished() {
                        }

                        @Override
                        public void requestFailed() {
                        }

                        @Override
                        public void onProgress(long total, long writenbytes) {
                        }
                    });
            // A TreeMap with the custom comparator fixes the order in which the parameters are
            // both signed and sent.
            Map<String, String> map = new TreeMap<String, String>(comparator);

            map.put("_timestamp", TimeStampHelper.getTimeStamp());
            map.put("autohomeua", NetConstant.USER_AGENT);
            map.put("_appid", "app.android");
            map.put("album_id", 0 + "");
            map.put("random_num", new Random().nextInt(1000) + "");
            map.put("uc_ticket", UserHelper.getUser().getUserToken());
            map.put("randomvalue", "" + (++mstampRandom));
            // Builds key followed by value for each entry in sorted order, for example
            // "_appidapp.android_timestamp…". The _sign part is added after the loop, so it is not
            // part of its own input.
            StringBuilder sb = new StringBuilder();

            // 准备参数并编码
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals("uc_ticket")) {
                    sb.append(entry.getKey()).append(entry.getValue());
                    multipartContent.addPart(entry.getKey(), new StringBody(entry.getValue()));
                } else {
                    multipartContent.addPart(entry.getKey(), new StringBody(entry.getValue()));
                    sb.append(entry.getKey()).append(entry.getValue());
                }
            }

            multipartContent.addPart("_sign", new StringBody(SignHelper.getStringSign(sb.toString())));

            String srcPath = entity.getImage();
            // A path starting with "http:" is not attached as a file part. A missing local file
            // posts a failure message and returns false.
            if (srcPath != null && !srcPath.equals("") && !srcPath.equals("null")
                    && !(srcPath.length() > 2 && srcPath.substring(0, 5).equals("http:"))) {
                File imageFile = new File(srcPath);
                if (imageFile != null && imageFile.exists()) {
                    multipartContent.addPart("upimg", new FileBody(new File(srcPath), "image/jpeg"));
                } else {
                    // A missing local file fails at once, before any request is made.
                    mhandler.sendEmptyMessage(UPLOAD_FAILURE);
                    return false;
                }
            }

            httpPost.setEntity(multipartContent);

            HttpResponse response = httpClient.execute(httpPost, httpContext);

            HttpEntity r_entity = response.getEntity();
            responseBody = EntityUtils.toString(r_entity);
            // Only means a body was read. The return code checked below decides whether the upload
            // counts as a success.
            imgSuccess = true;
        } catch (Exception e) {
            imgSuccess = false;
            LogUtil.e(TAG, "上传图片异常");
            mhandler.sendEmptyMessage(UPLOAD_FAILURE);
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, including the early return for a
            // missing file.
            httpClient.getConnectionManager().shutdown();
        }

        if (imgSuccess) {
            try {
                JSONObject root = new JSONObject(responseBody);
                int returncode = root.getInt(RESULT_CODE);
                String errorMsg = root.getString("message");
                if (returncode == RESULT_OK) {
                    imgSuccess = true;

                    JSONObject jsonRusult = root.getJSONObject(RESULT);
                    String url = jsonRusult.getString("url");
                    // Inserts "500_" in front of the last path segment. Example: "x/y/pic.jpg"
                    // becomes "x/y/500_pic.jpg". With no slash, the result is "500_pic.jpg".
                    int gangIndex = url.lastIndexOf("/");
                    String preString = url.substring(0, gangIndex + 1);
                    String afterString = url.substring(gangIndex + 1, url.length());

                    StringBuilder sb = new StringBuilder(preString);
                    sb.append("500_").append(afterString);
                    entity.setReturnUrl(sb.toString());

                } else {
                    imgSuccess = false;
                    // Code 122 calls showRelogin, code 124 calls invokeBindPhone, and any other
                    // code toasts the server message. Every non-OK code schedules UPLOAD_FAILURE
                    // after 3000 ms, so the toast appears before the failure handling.
                    if (returncode == 122) {
                        UserHelper.showRelogin();
                    } else if (returncode == 124) {
                        UserHelper.invokeBindPhone();
                    } else {
                        imgSuccess = false;
                        Message msg = mhandler.obtainMessage();
                        msg.what = TOAST_STRING;
                        msg.obj = errorMsg;
                        mhandler.sendMessage(msg);
                    }
                    mhandler.sendEmptyMessageDelayed(UPLOAD_FAILURE, 3000);
                }
            } catch (JSONException e) {
                // A body that cannot be parsed posts only UPLOAD_EXCEPTION, not UPLOAD_FAILURE, so
                // no failure listener callback follows.
                imgSuccess = false;
                Message msg = new Message();
                msg.what = UPLOAD_EXCEPTION;
                msg.obj = "发送失败,请再试";
                mhandler.sendMessage(msg);
                LogUtil.e(TAG, "上传图片解析JSON失败");
                e.printStackTrace();
            }
        }
        return imgSuccess;
    }

    /**
     * 上传帖子
     *
     * @return 成功时返回帖子id，失败返回-1
     */
    private int publishTopic(String timeStamp) {
        // Returns the topic id from the server, or -1. A topic id of 0 selects the add endpoint;
        // any other value selects the update endpoint for that topic.
        int isSuccess = -1;
        String url = "";
        NewPublishTopic newPublicTopic = fileUploader.getmNewPublishTopic();
        NewTopicMain newTopicMain = newPublicTopic.getTopicmain();
        newTopicMain.setAutohomeua(NetConstant.USER_AGENT);
        int topicId = newTopicMain.getTopicid();
        if (topicId == 0) {
            url = publishUrl;
        } else {
            url = updateUrl;
        }

        Map<String, String> map = new TreeMap<String, String>(comparator);
        map.put("uc_ticket", UserHelper.getUser().getUserToken());
        map.put("autohomeua", NetConstant.USER_AGENT);
        map.put("_appid", "app.android");
        map.put("_timestamp", timeStamp);
        map.put("_v", AHClientConfig.getInstance().getAhClientVersion());
        // The whole topic is serialized with Gson, including the card URLs filled in during the
        // image uploads. If serialization throws, an empty string is sent.
        map.put("postjson", getJsonTopicContent(newPublicTopic));
        HttpPost httpRequest = new HttpPost(url);
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Java evaluates getSign before the outer add, and getSign appends every map entry to
            // params. _sign therefore ends up as the last form field.
            params.add(new BasicNameValuePair("_sign", getSign(map, params)));
            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpRequest.setEntity(entity);
            httpRequest.setHeader("User-Agent", NetConstant.USER_AGENT);
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // A non-200 status records analytics and posts a failure message, and -1 is returned.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {// 返回正常
                String result = EntityUtils.toString(httpResponse.getEntity());
                LogUtil.d("UploadLog", "发帖返回结果：" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int returncode = obj.getInt(RESULT_CODE);
                    if (returncode == RESULT_OK) {
                        // The success response comes in two shapes: a result object with a topicid
                        // field, or a result that is itself the integer id.
                        if (obj.optJSONObject("result") != null) {
                            JSONObject result2 = obj.getJSONObject("result");
                            isSuccess = result2.getInt("topicid");
                        } else {
                            isSuccess = obj.getInt(RESULT);
                        }

                        final Message msg = Message.obtain();
                        msg.what = CALLBACK_PUBLISH;
                        mhandler.sendMessage(msg);
                    } else {
                        if (returncode == 122) {
                            UserHelper.showRelogin();
                        } else if (returncode == 124) {
                            UserHelper.invokeBindPhone();
                        } else {
                            final Message msg = mhandler.obtainMessage();
                            msg.what = TOAST_STRING;
                            //修改帖子，被禁言，特殊提示
                            if (returncode == CANNOT_PUBLISH_TOPIC && topicId != 0) {
                                msg.obj = YOU_CANNOT_PUBLISH_TOPIC;
                            } else {
                                msg.obj = obj.getString("message");
                            }
                            mhandler.sendMessage(msg);
                        }
                        // Non-OK codes also record the code to analytics. The delayed failure lets
                        // the toast show first.
                        mhandler.sendEmptyMessageDelayed(UPLOAD_FAILURE, 3000);
                        recordPublishTopicFailed(returncode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(UPLOAD_FAILURE);
                }
            } else {
                // A non-200 status records the HTTP status code to analytics, in the same field
                // that holds server return codes.
                recordPublishTopicFailed(httpResponse.getStatusLine().getStatusCode());
                mhandler.sendEmptyMessage(UPLOAD_FAILURE);
            }
            // Reached only after a response was handled. The catch blocks below return -1 after
            // posting UPLOAD_FAILURE.
            httpClient.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            mhandler.sendEmptyMessage(UPLOAD_FAILURE);
        } catch (IOException e) {
            mhandler.sendEmptyMessage(UPLOAD_FAILURE);
            isSuccess = -1;
            e.printStackTrace();
        }
        return isSuccess;
    }

    private void recordReplyTopicPV(String topicId, int add) {
        // Records a reply event; add is sent as its typeid.
        UmsParams params = new UmsParams();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", topicId, 2);
        params.put("typeid", add + "", 3);
        UmsAnalytics.postEventWithParams("club_reply_posts", params);
    }

    /**
     * Static, so callers can log a user behavior event without an instance. Any exception, such as
     * a missing location, is only logged, so the event is skipped and the caller goes on.
     */
    public static void createPvParamsForUserBehavior(int typeid, int userid1, int seriesid, int specid, String objectid) {
        try {
            UmsParams params = new UmsParams();
            params.put("typeid", String.valueOf(typeid), 1);
            params.put("userid1", String.valueOf(userid1), 2);
            params.put("userid2", String.valueOf(UmsAnalytics.getUserId()), 3);
            params.put("seriesid", String.valueOf(seriesid), 4);
            params.put("specid", String.valueOf(specid), 5);
            params.put("lot", LocationHelper.getInstance().getCurrentLongitude(), 6);
            params.put("lat", LocationHelper.getInstance().getCurrentLatitude(), 7);
            params.put("objectid", objectid, 8);
            UmsAnalytics.postEventWithParams("user_behavior", params);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    private void recordPublishTopicFailed(int status) {
        // status is either an HTTP status code or a server return code, depending on where the
        // failure was detected.
        UmsParams params = new UmsParams();
        params.put("pluginname", "com.calbedor.main.club", 9);
        params.put("pluginversion", "1.9.5", 10);
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", status + "", 2);
        UmsAnalytics.postEventWithParams("club_send_posts_failed", params);
    }

    private String getJsonTopicContent(NewPublishTopic newPublicTopic) {
        String str = "";
        try {
            Gson gson = new Gson();
            str = gson.toJson(newPublicTopic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Fills params with the map entries in sorted order and returns the signature of their
     * concatenation. Example: {_appid: app.android, _timestamp: T} is signed as
     * "_appidapp.android_timestampT".
     */
    private String getSign(Map<String, String> map, List<NameValuePair> params) {
        // 拼装参数
        StringBuilder sb = new StringBuilder();
        // 准备参数并编码
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            sb.append(entry.getValue());
        }
        return SignHelper.getStringSign(sb.toString());
    }

    /**
     * 上传回帖
     *
     * @return 成功时返回回复id，失败返回-1
     */
    private int ReplyTopic(String timeStamp) {
        /* 回复id，失败为-1 */
        int isSuccess = -1;
        Map<String, String> map = new TreeMap<String, String>(comparator);
        map.put("uc_ticket", UserHelper.getUser().getUserToken());
        map.put("bbsid", fileUploader.getBbsId());//bbsid 社区bbsid参数、
        map.put("topicid", fileUploader.getTopicId());//topicid,主题id
        // An empty target reply id is sent as "0".
        map.put("targetreplyid", TextUtils.isEmpty(fileUploader.getTargetreplyid()) ? "0" : fileUploader.getTargetreplyid());
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {
            PublishEntity entity = fileUploader.getImageAndTextList().get(i);
            // Only type 1 entries with an uploaded URL become image blocks, carrying their width,
            // height and caption. Type 2 entries with non-blank text become text blocks. Other
            // entries add nothing.
            if (entity.getReturnUrl() != null && !entity.getReturnUrl().equals("") && entity.getType() == 1) {
                content.append("<div layer1=\"img-s\"></div><img src=\"").append(strTransfer(entity.getReturnUrl())).append("\" style=\"width:")
                        .append(entity.getWidth()).append("px;height:").append(entity.getHeight()).append("px\" /><div layer2=\"desc-s\"></div>")
                        .append(strTransfer(entity.getContent())).append("<div layer2=\"desc-e\"></div><div layer1=\"img-e\"></div>");
            } // end of if
            if (entity.getContent() != null && !entity.getContent().trim().equals("") && entity.getType() == 2) {
                content.append("<div layer1=\"text-s\">").append("</div>").append(strTransfer(entity.getContent())).append("<div layer1=\"text-e\"></div>");
            } // end of if
        }
        map.put("content", content.toString());
        map.put("imei", DeviceHelper.getIMEI());
        map.put("autohomeua", NetConstant.USER_AGENT);
        map.put("_timestamp", timeStamp);
        map.put("_appid", "app.android");
        HttpPost httpRequest = new HttpPost(replyUrl);
        try {
            StringBuilder sb = new StringBuilder();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(entry.getKey());
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                sb.append(entry.getValue());
            }
            // _sign is appended after all the sorted parameters and covers their key and value
            // concatenation.
            params.add(new BasicNameValuePair("_sign", SignHelper.getStringSign(sb.toString())));
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");

            httpRequest.setEntity(entity);
            httpRequest.setHeader("User-Agent", NetConstant.USER_AGENT);
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {// 返回正常
                String result = EntityUtils.toString(httpResponse.getEntity());
                LogUtil.d("UploadLog", "回帖返回结果:" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int returncode = obj.getInt(RESULT_CODE);
                    mReturnCode = returncode;
                    if (returncode == RESULT_OK) {
                        // The reply id is read from the result object. If the field is missing,
                        // the JSON exception path sends a failure.
                        isSuccess = obj.getJSONObject("result").getInt("replyid");
                        final Message msg = Message.obtain();
                        msg.what = CALLBACK_REPLY_JSON;
                        // The raw response JSON is forwarded, so listeners can read fields beyond
                        // the id.
                        msg.obj = result;
                        mhandler.sendMessage(msg);
                    } else {
                        if (returncode == 122) {
                            UserHelper.showRelogin();
                        } else if (returncode == 124) {
                            UserHelper.invokeBindPhone();
                        } else {
                            Message msg = new Message();
                            msg.what = TOAST_STRING;
                            // The blacklist code gets a fixed text, and any other code shows the
                            // server's message.
                            if (returncode == CANNOT_REPLY_BLACKLIST) {
                                msg.obj = YOU_CANNOT_REPLY_BLACKLIST;
                            } else {
                                msg.obj = obj.getString("message");
                            }
                            mhandler.sendMessage(msg);
                        }
                        mhandler.sendEmptyMessageDelayed(UPLOAD_FAILURE, 3000);
                    }
                } catch (JSONException e) {
                    isSuccess = -1;
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(UPLOAD_FAILURE);
                }
            } else {
                mhandler.sendEmptyMessage(UPLOAD_FAILURE);
            } // end of if
            httpClient.getConnectionManager().shutdown();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            mhandler.sendEmptyMessage(UPLOAD_FAILURE);
        } catch (IOException e) {
            mhandler.sendEmptyMessage(UPLOAD_FAILURE);
            e.printStackTrace();
        }
        return isSuccess;
    }

    private String strTransfer(String content) {
        // Maps null or empty text to "" and returns any other text unchanged.
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            return content;
        }
    }

    /**
     * 按草稿id删除草稿
     */
    public static boolean deleteTopicNew(String draftId) {
        boolean flag = false;
        Uri uri = Uri.parse("content://com.calbedor.main.me.data.roughdraft/deletebydraftid").buildUpon()
                .appendQueryParameter("draftid", draftId).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                if (new JSONObject(jsonStr).getInt(RESULT_CODE) == 0) {
                    flag = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 更新回复草稿的上传状态
     */
    public boolean updateReplyUploadingState(int topicid, int replyfloor, int isuploading) {
        boolean flag = false;
        Uri uri = Uri.parse("content://com.calbedor.main.club.data.roughdraft/updatereplaystatus").buildUpon()
                .appendQueryParameter("topicid", String.valueOf(topicid))
                .appendQueryParameter("replyfloor", String.valueOf(replyfloor))
                .appendQueryParameter("isuploading", String.valueOf(isuploading)).build();
        String jsonStr = PluginDataHelper.getData(uri);
        LogUtil.e("DataSourceUtil", "-----updateNewTopicReply---url===" + uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                if (new JSONObject(jsonStr).getInt(RESULT_CODE) == 0) {
                    flag = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("ReplyState", "updateNewTopicReply=" + flag);
        return flag;
    }

    /**
     * Returns the "isexist" flag from the result object. An empty reply, a non-zero code, a
     * missing result or any parse error gives false.
     */
    private boolean isExisClubDraft(String draftId) {
        boolean flag = false;
        Uri uri = Uri.parse("content://com.calbedor.main.club.data.roughdraft/queryexist").buildUpon()
                .appendQueryParameter("draftid", draftId).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject root = new JSONObject(jsonStr);
                if (root.getInt(RESULT_CODE) == 0 && root.has(RESULT)) {
                    flag = root.getJSONObject(RESULT).getBoolean("isexist");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Deletes a club draft by id and returns true only for return code 0. Any exception is logged
     * and gives false.
     */
    private boolean deleteClubById(String draftId) {
        boolean flag = false;
        Uri uri = Uri.parse("content://com.calbedor.main.club.data.roughdraft/delete").buildUpon()
                .appendQueryParameter("draftid", draftId).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                if (new JSONObject(jsonStr).getInt(RESULT_CODE) == 0) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 发帖成功后删除论坛草稿
     */
    private void deleteClubDraft() {
        // Only topic types have club drafts to remove. Existence is checked first, so a missing
        // draft causes no delete request.
        if (fileUploader != null && (fileUploader.getType() == DRAFT_NEW_TOPIC || fileUploader.getType() == DRAFT_MODIFY_TOPIC
                || fileUploader.getType() == NEW_TOPIC || fileUploader.getType() == MODIFY_TOPIC
                || fileUploader.getType() == NEW_TOPIC_RENWU)) {
            String draftId = fileUploader.getDraftId();
            if (isExisClubDraft(draftId)) {
                deleteClubById(draftId);
            }
        }
    }

    /**
     * NEW_TOPIC maps to typeid "2" and also logs a behavior event with typeid 1. DRAFT_NEW_TOPIC
     * maps to "6" and both edit types to "7". Any other type, including replies and
     * NEW_TOPIC_RENWU, still posts the event, with an empty typeid.
     */
    private void generateTopicClickPV(String objectId, int topicType) {
        String typeId = "";
        if (topicType == NEW_TOPIC) {
            typeId = "2";
            createPvParamsForUserBehavior(1, 0, 0, 0, objectId);
        } else if (topicType == DRAFT_NEW_TOPIC) {
            typeId = "6";
        } else if (topicType == MODIFY_TOPIC || topicType == DRAFT_MODIFY_TOPIC) {
            typeId = "7";
        }
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("objectid", objectId, 2);
        params.put("typeid", typeId, 3);
        params.put("pluginname", "com.calbedor.main.club", 9);
        params.put("pluginversion", "1.9.5", 10);
        UmsAnalytics.postEventWithParams("club_send_posts", params);
    }

    /**
     * 发帖失败时标记草稿消息
     */
    private void showDrafRedBg() {
        // After a failed topic upload, marks the draft message with 1 and broadcasts the count
        // refresh. Reply types are left unmarked.
        if (fileUploader != null) {
            switch (fileUploader.getType()) {
                case NEW_TOPIC:
                case DRAFT_NEW_TOPIC:
                case NEW_TOPIC_RENWU:
                case MODIFY_TOPIC:
                case DRAFT_MODIFY_TOPIC:
                    if (mcontext != null) {
                        MessageHelper.insertDraftMessage(1);
                        mcontext.sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks run on the handler thread. onUploading receives percent text such as "45%", and
     * the two onUploadFinish overloads are always called in pairs.
     */
    public interface UploadListener {
        void onUploadStart(String guid, int topicId);

        void onUploading(String guid, String precent);

        void onUploadFinish(String guid, int topicId, boolean isSuccess);

        void onUploadFinish(int type, String topicId, int replyFloor, String guid, String response, boolean isSuccess);

        void onBackReplyJson(String result);

        void onNotifyList();
    }
}

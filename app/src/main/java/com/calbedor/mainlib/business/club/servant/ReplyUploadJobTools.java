/*
 * Runs queued reply jobs one at a time: for the job at the head of the list, its images are
 * optionally compressed, sent to the server, and their returned addresses are spliced with the
 * text into markup that is posted as a reply. Every network and compression result is turned into
 * a message for mhandler, and the handler's cases drive the sequence. An image success marks its
 * slot in a status map, and the text is posted once no slot is still uploading or failed. A reply
 * result goes to success or failure handling, which drops the head job, clears the map and starts
 * the next. Listeners get the server JSON and finish callbacks, and a content provider URI clears
 * the stored uploading flag or deletes the stored reply.
 */
package com.calbedor.mainlib.business.club.servant;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.concurrent.AHExecutors;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.club.bean.FileUploader;
import com.calbedor.mainlib.business.club.bean.NewPublishTopic;
import com.calbedor.mainlib.business.club.bean.NewTopicCard;
import com.calbedor.mainlib.business.club.util.ImageHandleUtil;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.CallTelUtils;
import com.calbedor.mainlib.utils.FileUtil;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.toast.AHUIToast;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job state lives in plain fields shared by mhandler's cases, the network and Rx callbacks, and
 * AddJob. Only the listener list is a concurrent collection.
 */
public class ReplyUploadJobTools {
    private String TAG = ReplyUploadJobTools.class.getSimpleName();
    private Context mcontext;
    private static ReplyUploadJobTools sInstance;
    /**
     * ASK_REPLY_TOPIC is handled as a reply job together with NEW_REPLY_TOPIC and
     * DRAFT_REPLY_TOPIC. MODIFY_TOPIC and DRAFT_MODIFY_TOPIC only select an analytics case in
     * generateTopicClickPV.
     */
    public static final int ASK_REPLY_TOPIC = 17;
    public static final int MODIFY_TOPIC = 15;
    public static final int DRAFT_MODIFY_TOPIC = 16;
    private static AHRequestQueue queuePublishTopic;
    /**
     * Created in getInstance, or lazily by getQueue, and handed to ClubReplyServant for every
     * reply post.
     */
    private static AHRequestQueue mReplyQueue;
    public static String baseUrl = "http://club.api.example";
    /**
     * FIFO of pending reply jobs. Element 0 is the job being run, and it stays in the list until
     * jobSuccess or jobFailed removes it.
     */
    private List<FileUploader> replyTopicList = new ArrayList<>();
    /**
     * Maps an image's index in getImageAndTextList to its state: -1 uploading, 1 uploaded, 2
     * failed. Example: images at indexes 0, 2 and 3 start as {0:-1, 2:-1, 3:-1}. After two
     * successes the map is {0:1, 2:1, 3:-1}, so the text waits. The third success leaves no -1,
     * and clubReplyText runs.
     */
    private HashMap<Integer, Integer> replyTopic_statusMap = new HashMap<>();// 判断回帖标记map
    /**
     * Computed once when the instance is built, so a later change to baseUrl does not reach reply
     * posts.
     */
    private String replyUrl = baseUrl + "/api/reply/appadd";
    private NotificationManager manager;
    private Notification notification;
    /**
     * These are the "what" codes that mhandler switches on, so every value must stay distinct.
     */
    private final int START_UPLOAD_NOTIFICATION = 1;// 启动进度通知栏
    private final int START_UPLOAD = 2;// 启动上传
    private final int UPLOAD_SUCCESS = 3;// 发帖成功
    private final int UPLOAD_FAILURE = 4;// 发帖失败
    private final int TOAST_STRING = 5;//toast显示
    private final int REPLY_TOPIC_SUCCESS = 6;// 回帖成功最终通知
    private final int REPLY_TOPIC_FAILED = 12;// 回帖失败最终通知
    private final int CALLBACK_PUBLISH = 7;// 回调发表
    private final int UPLOAD_IMG_SUCCESS = 10;// 上传图片成功
    private final int UPLOAD_IMG_FAILED = 11;// 上传图片失败
    private final int CPMPRESS_IMG_FAILED = 13;// 压缩图片失败
    private final int SHOW_TOAST = 8;// 提示信息
    private long filesSize = 0;
    /**
     * A copy-on-write list lets the loops over listeners run on a snapshot, so a listener may add
     * or remove itself inside a callback without breaking the iteration.
     */
    private CopyOnWriteArrayList<UploadListener> listeners = new CopyOnWriteArrayList<>();
    public static final int NEW_TOPIC = 1; //新发帖
    public static final int NEW_TOPIC_RENWU = 5; //任务发帖 走新发帖流程
    public static final int DRAFT_NEW_TOPIC = 2; //发帖草稿
    public static final int DRAFT_REPLY_TOPIC = 3; //草稿回复
    /**
     * Together with DRAFT_REPLY_TOPIC and ASK_REPLY_TOPIC, this is one of the three types that
     * AddJob accepts.
     */
    public static final int NEW_REPLY_TOPIC = 4; //回复
    private long videofileSize = 0;
    private double videototalPrecent = 0;
    private static final String ERROR_MESSAGE_KEY = "error_msg";
    private static final String RESULT_CODE = "returncode";
    /**
     * A server response counts as success only when its returncode equals this value.
     */
    private static final int RESULT_OK = 0;
    private static final String RESULT = "result";
    /**
     * These codes are compared with the server error code carried in Message.arg1 or
     * AHError.errorcode.
     */
    private static final int CANNOT_PUBLISH_TOPIC = 2020204;
    private static final int CANNOT_PUBLISH_TOPIC_3 = 2020203;
    private static final int CANNOT_REPLY_BLACKLIST = 2020006;
    private static final String REPLY_TEXT_ANSWER_FAIL = "发表答案失败，请再试";
    private static final String REPLY_TEXT_FAIL = "回帖失败";
    private static final String YOU_CANNOT_PUBLISH_TOPIC = "您已被禁言，不能修改帖子";
    private static final String YOU_CANNOT_REPLY_BLACKLIST = "作者拒绝了你的回复";
    /**
     * updateReplyUploadingState appends its path to this base to build the provider URI.
     */
    public static String draft_url = "content://com.calbedor.main.club.data.roughdraft";

    public static final String ACTION_UPLOAD_TOPIC_PROGRESS = "com.calbedor.ACTION_UPLOAD_TOPIC_PROGRESS";
    /**
     * Reset to 0 by uploadImg and incremented on each successful image upload. It only feeds log
     * text.
     */
    private int index = 0;//标志当前正在上传的第几张图片
    /**
     * showAccountExceptionDialog builds its dialog on this context, so it has to be set through
     * setDialogContext before a blocked-account failure is handled.
     */
    private Context mDialogContext;

    /**
     * Every progress line goes to LogUtil.e under the "topic_reply" tag.
     */
    private void log(String msg) {
        LogUtil.e("topic_reply", msg);
    }

    /**
     * On success, each listener gets both onUploadFinish overloads, the String-typed one first.
     * The draft id is passed as that overload's type argument. onBackReplyJson receives the raw
     * reply response before the success handling runs.
     */
    public interface UploadListener {
        /**
         * 回调上传状态
         *
         * @param type     类型 1 发帖 2 草稿发帖 3 草稿回复 4 回复
         * @param topic
         * @param replyFloor
         * @param msg
         * @param s
         * @param statu
         */
        void onUploadFinish(int type, String topic, int replyFloor, String msg, String s, boolean statu);

        /**
         * 回调上传状态 -- 第二个重载
         */
        void onUploadFinish(String type, int topic, boolean isSuccess);

        /**
         * 回调发帖
         * @param replyJson
         */
        void onBackReplyJson(String replyJson);

        void onUploading(String topic, String precent);

        void onUploadStart(String topicid, int replyfloor);

        void onNotifyList();
    }

    /**
     * Lazily creates the singleton without synchronisation, together with its reply queue and
     * plugin context. mhandler is built by the no-argument Handler constructor during this first
     * construction, so it binds to the calling thread's Looper. The first call therefore has to
     * come from a thread that has a Looper, and all message handling then runs on that thread.
     */
    public static ReplyUploadJobTools getInstance() {
        if (sInstance == null) {
            sInstance = new ReplyUploadJobTools();
            mReplyQueue = new AHRequestQueue(false);
            sInstance.init();
        }
        return sInstance;
    }

    private ScheduledExecutorService COMPRESS_EXECUTOR = AHExecutors.newScheduledThreadPool(5);

    /**
     * 成功发帖的处理
     *
     * @param message
     */
    private void jobSuccess(Message message) {
        // Success handling runs while the job is still at index 0, and only then is the job
        // removed and the next one started. Exceptions inside uploadSuccess are caught there, so
        // the queue still advances.
        uploadSuccess(message);
        int type = ((FileUploader) message.obj).getType();
        // Jobs of other types get the success notice, but they never advance the reply queue.
        if (type == NEW_REPLY_TOPIC || type == DRAFT_REPLY_TOPIC || type == ASK_REPLY_TOPIC) {
            if (replyTopicList.size() > 0) {
                replyTopicList.remove(0);
                replyTopic_statusMap.clear();
            }
            startRunningReplyTopicJob();
        }
    }

    /**
     * 失败发帖的处理
     *
     * @param message
     */
    private void jobFailed(Message message) {
        // Only reply types are handled. Any other type is ignored entirely, with no user notice.
        int type = ((FileUploader) message.obj).getType();
        if (type == NEW_REPLY_TOPIC || type == DRAFT_REPLY_TOPIC || type == ASK_REPLY_TOPIC) {
            // The head is removed and the map cleared before uploadfailed runs. uploadfailed
            // clears the map again through updateReplyState.
            if (replyTopicList.size() > 0) {
                replyTopicList.remove(0);
                replyTopic_statusMap.clear();
            }
            uploadfailed(message);
            // The next job starts even after a failure, so one failed reply does not stall the
            // jobs queued behind it.
            startRunningReplyTopicJob();
        }

    }

    /**
     * 上传图片成功的处理
     *
     * @param message
     */
    private void uploadImgSuccess(Message message) {
        // Once one image of the current job has failed, later successes for the same job are
        // dropped, so the text is never posted without all its images.
        if (isImagError) {
            return;
        }
        // Compares by identity with the current head. Example: job A fails and is removed, and one
        // of A's uploads finishes later. The head is now B, or the list is empty, so the late
        // result is ignored.
        if (replyTopicList.isEmpty() || replyTopicList.get(0) != message.obj) {
            return;
        }
        int type = ((FileUploader) message.obj).getType();
        if (type == NEW_REPLY_TOPIC || type == DRAFT_REPLY_TOPIC || type == ASK_REPLY_TOPIC) {
            LogUtil.e("jobtools", "----22-----uploadImgSuccess-");
            // arg1 carries the image's index in getImageAndTextList, the same key uploadImg used
            // when it marked the slot as -1.
            replyTopic_statusMap.put(message.arg1, 1);// 当前为已上传
            //如果当前没有上传中(-1)和上传失败(2)的了
            if (!replyTopic_statusMap.containsValue(-1) && !replyTopic_statusMap.containsValue(2)) {
                //上传接口
                clubReplyText((FileUploader) message.obj);
            }
        }
    }

    /**
     * 上传图片失败的处理
     *
     * @param message
     */
    private void uploadImgFailed(Message message) {
        // Uses the same guards as uploadImgSuccess, so only the first failure of the current job
        // is acted on.
        if (isImagError) {
            return;
        }
        if (replyTopicList.isEmpty() || replyTopicList.get(0) != message.obj) {
            return;
        }
        // Set before the type check, so every later image message for this job is ignored while
        // the delayed failure is pending.
        isImagError = true;
        FileUploader obj = (FileUploader) message.obj;
        int type = obj.getType();
        if (type == NEW_REPLY_TOPIC || type == DRAFT_REPLY_TOPIC || type == ASK_REPLY_TOPIC) {
            // Both failure senders leave arg1 at its default of 0, so this marks slot 0.
            replyTopic_statusMap.put(message.arg1, 2);//当前为上传失败
            Message message1 = mhandler.obtainMessage();
            message1.what = UPLOAD_FAILURE;
            message1.obj = obj;
            // The failure is delivered 3 seconds later as UPLOAD_FAILURE, which goes to jobFailed.
            // message1 has no arg1 and no bundle, so uploadfailed shows the generic failure toast
            // rather than the blocked-account dialog.
            mhandler.sendMessageDelayed(message1, 3000);
        }
    }

    // 开始回复

    private void startRunningReplyTopicJob() {
        if (replyTopicList == null || replyTopicList.isEmpty()) {
            return;
        }
        // The head job is only read here. Its removal happens in jobSuccess or jobFailed when a
        // result arrives.
        FileUploader job = replyTopicList.get(0);
        boolean haveImage = false;
        // haveImage becomes true if any entry has a non-empty image path.
        for (int i = 0; i < job.getImageAndTextList().size(); i++) {
            if (job.getImageAndTextList().get(i).getImage() != null && !TextUtils.isEmpty(job.getImageAndTextList().get(i).getImage())) {
                haveImage = true;
                continue;
            }
        }
        // uploadImg itself skips entries that already have a returnUrl. If none needs uploading,
        // it posts the text directly.
        if (haveImage) { // 如果包含图片
            uploadImg(job);
        } else {
            clubReplyText(job);
        }

    }

    // 图片上传是否已失败
    private boolean isImagError = false;

    /**
     * Any other job type is dropped silently. Example: adding A to an empty list starts A, and
     * adding B while A runs only queues B. When A finishes, jobSuccess or jobFailed removes A and
     * starts B.
     */
    public void AddJob(FileUploader fileUploader) {
        int type = fileUploader.getType();
        if (type == NEW_REPLY_TOPIC || type == DRAFT_REPLY_TOPIC || type == ASK_REPLY_TOPIC) { // 一般回帖
            if (replyTopicList == null) {
                return;
            }
            if (replyTopicList.isEmpty()) {
                replyTopicList.add(fileUploader);
                startRunningReplyTopicJob();
            } else {
                replyTopicList.add(fileUploader);
            }
        }
    }

    /**
     * Checks every card and returns true when at least one image card (ctype 1) has an empty url.
     * A null card list makes size() throw.
     */
    private boolean checkObjUrl(NewPublishTopic mNewPublishTopic) {
        boolean mreturn = false;

        ArrayList<NewTopicCard> topiccards = mNewPublishTopic.getTopiccards();
        int size = topiccards.size();
        for (int i = 0; i < size; i++) {
            NewTopicCard newTopicCard = topiccards.get(i);
            if (newTopicCard.getCtype() == 1) { // 图片
                if (TextUtils.isEmpty(newTopicCard.getUrl())) {
                    mreturn = true;
                }
            }
        }
        LogUtils.d(TAG, "-------------checkObjUrl---------------" + mreturn);
        return mreturn;
    }

    /**
     * getUploadUseNewStep compares this experiment's variant with "A".
     */
    private static final String REPLY_UPLOAD_PIC_SWITCH = "android_topic_reply_upload_pic";

    private void uploadImg(final FileUploader job) {
        // Clears the previous job's error flag and counter so this job's messages are not filtered
        // out.
        isImagError = false;
        index = 0;
        boolean hasUpload = false;
        // total only feeds log text, so its value does not change upload behaviour.
        final int total = job.getImageAndTextList().size() - 1;

        log("总共" + total + "张图");

        for (int i = 0; i < job.getImageAndTextList().size(); i++) {
            final PublishEntity entity = job.getImageAndTextList().get(i);
            if (entity.getImage() != null && !TextUtils.isEmpty(entity.getImage())) {
                // Entries that already carry a returnUrl are not uploaded again and get no map
                // slot, so they cannot hold back the text post.
                if (TextUtils.isEmpty(entity.getReturnUrl())) {//如果url不为空则不上传
                    hasUpload = true;
                    // compressedStatus 0, 1 and 2 are only logged here. The upload path does not
                    // depend on them.
                    if (entity.compressedStatus == 2) {
                        LogUtil.d(TAG, "上传图片" + i + ":" + entity.getImage() + "--压缩完成");
                    } else if (entity.compressedStatus == 1) {
                        LogUtil.d(TAG, "上传图片" + i + ":" + entity.getImage() + "--压缩中");
                    } else if (entity.compressedStatus == 0) {
                        LogUtil.d(TAG, "上传图片" + i + ":" + entity.getImage() + "--未压缩");
                    }
                    // 标记为上传中
                    int type = job.getType();
                    if (type == NEW_REPLY_TOPIC || type == DRAFT_REPLY_TOPIC || type == ASK_REPLY_TOPIC) {
                        // Results only take effect through mhandler. When this loop runs on the
                        // handler's thread, every slot is already -1 before the first success is
                        // counted, so the text is not posted after the first image alone.
                        replyTopic_statusMap.put(i, -1);//全部是上传中
                    }
                    final int finalI = i;
                    // One path compresses on a background scheduler and then uploads. The other
                    // uploads the file as it is.
                    if (getUploadUseNewStep()) {
                        asyncCompressAndUpload(job, total, entity, finalI);
                    } else {
                        uploadPic2Net(job, job.getImageAndTextList().size(), entity, finalI);
                    }
                }
            }
        }
        // No entry needed uploading, so the reply text is posted right away.
        if (!hasUpload) {
            clubReplyText(job);
        }

    }

    /**
     * 在子线程中 压缩 并上传
     */
    private void asyncCompressAndUpload(final FileUploader job, final int total, final PublishEntity entity, final int finalI) {
        // Schedulers.single() is one shared thread, so the images of a job are compressed one
        // after another. The result is observed on the main thread, where the upload request is
        // started.
        Single.create(new SingleOnSubscribe<PublishEntity>() {
            @Override
            public void subscribe(SingleEmitter<PublishEntity> emitter) throws Exception {
                compressPicIfNeed(emitter, entity, total, finalI);
            }
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PublishEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onSuccess(PublishEntity entity) {
                        uploadPic2Net(job, total, entity, finalI);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A compression error is routed to uploadImgFailed, the same as an upload
                        // error. No arg1 is set, so slot 0 is the one marked failed.
                        Message message1 = mhandler.obtainMessage();
                        message1.obj = job;
                        message1.what = CPMPRESS_IMG_FAILED;
                        mhandler.sendMessage(message1);
                        log("第" + finalI + "张图片压缩失败");
                    }

                });
    }

    // 压缩图片
    private void compressPicIfNeed(SingleEmitter<PublishEntity> e, PublishEntity entity, int total, int finalI) {
        // A missing path is reported as an error, which ends in the image-failure path.
        if (entity == null || TextUtils.isEmpty(entity.getImage())) {
            e.onError(new RuntimeException("图片url为空"));
            log("图片url为空");
            return;
        }
        log("开始压缩第" + finalI + "张，一共" + total + "张");
        //如果小于服务器控制大小 直接使用
        if (FileUtil.getFileSizes(new File(entity.getImage())) <= getPostTopicImgSize()) {
            log("图片小于服务器控制大小 直接上传");
            e.onSuccess(entity);
        } else {
            long startTime = System.currentTimeMillis();
            String compressFilePath = ImageHandleUtil.compressPicAndSave(AHBaseApplication.getContext(), entity.getImage(), getPostTopicImgSize());
            if (!TextUtils.isEmpty(compressFilePath)) {
                long endTime = System.currentTimeMillis();
                log("压缩成功，压缩耗时:" + (endTime - startTime) + "毫秒");
                // The entity is the same object held in the job's list, so the upload and any
                // retry of this job use the compressed file.
                entity.setImage(compressFilePath);
                e.onSuccess(entity);
            } else {
                // An empty path from the compressor is treated as a compression failure.
                e.onError(new RuntimeException("压缩图片失败"));
            }
        }
    }

    // 上传图片到服务器
    private void uploadPic2Net(final FileUploader job, final int total, final PublishEntity entity, final int finalI) {
        log("开始上传图片：当前第" + finalI + "张，一共" + total + "张");
        UploadImageTopicServant servant = new UploadImageTopicServant();
        // Retries are off, so each image is sent once and any error goes straight to failure
        // handling. The connect and read timeouts are 120000 ms, two minutes each.
        servant.setAntiHijackEnable(false);
        servant.setRetryPolicyEnable(false);

        servant.setConnectTimeoutMillis(120000);
        servant.setReadTimeoutMillis(120000);

        servant.getRequestParams(entity.getImage(), new ResponseListener<Result<String>>() {
            @Override
            public void onReceiveData(Result<String> stringResult, EDataFrom eDataFrom, Object requestTag) {
                final Message message = mhandler.obtainMessage();
                message.arg1 = finalI;
                // The returned address is stored on the entity for splicingContent, and it is
                // copied to the matching topic card when the job has one.
                if (stringResult.returncode == RESULT_OK) {
                    log("上传图片成功: 目前第" + index + "个 总共" + total + "个 服务器返回地址:" + stringResult.getResult());
                    entity.setReturnUrl(stringResult.getResult());
                    setReturnUrl2NewPublicTopic(job, entity, finalI);
                    index++;
                    message.what = UPLOAD_IMG_SUCCESS;
                    message.obj = job;
                    mhandler.sendMessage(message);

                }
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                super.onFailure(ahError, requestTag);
                log("上传第" + finalI + "张图片失败 errorCode=" + ahError.errorcode + " errorMsg=" + ahError.errorMsg);
                // Codes 122 and 124 trigger the user prompts and then fall through to the trailing
                // UPLOAD_IMG_FAILED message. Other codes first send TOAST_STRING with the server
                // text. Because TOAST_STRING is queued first, its toast shows while isImagError is
                // still false.
                if (ahError.errorcode == 122) {
                    UserHelper.showRelogin();//重新登录
                } else if (ahError.errorcode == 124) {
                    UserHelper.invokeBindPhone();
                } else {
                    Message message = mhandler.obtainMessage();
                    message.what = TOAST_STRING;
                    message.obj = job;
                    Bundle b = new Bundle();
                    b.putString(ERROR_MESSAGE_KEY, ahError.errorMsg);
                    message.setData(b);
                    mhandler.sendMessage(message);
                    //上传图片失败
                    Message message1 = mhandler.obtainMessage();
                    message1.obj = job;
                    message1.what = UPLOAD_IMG_FAILED;
                    mhandler.sendMessage(message1);
                    return;
                }
                //上传图片失败
                Message message1 = mhandler.obtainMessage();
                message1.obj = job;
                message1.what = UPLOAD_IMG_FAILED;
                mhandler.sendMessage(message1);
            }
        });
    }


    /**
     * @Description:获取队列
     */
    private AHRequestQueue getQueue(FileUploader job) {
        // Returns null for non-reply types. It creates the reply queue with the no-argument
        // constructor if none exists yet.
        AHRequestQueue queue = null;
        int type = job.getType();
        if (type == NEW_REPLY_TOPIC || type == DRAFT_REPLY_TOPIC || type == ASK_REPLY_TOPIC) {
            if (mReplyQueue == null) {
                mReplyQueue = new AHRequestQueue();
            }
            queue = mReplyQueue;
            LogUtil.e("jobtools", "-----队列------getTopicId---"+job.getTopicId());
        }
        return queue;
    }


    /***
     * @Description:初始化上下文
     */
    private void init() {
        // The context captured here is the one used for every toast.
        mcontext = PluginContext.getInstance().getContext();
    }

    private final int TYPE_NEW = 0;

    /**
     * Same as addReceive.
     */
    public void OnReceive(UploadListener receive) {
        addReceive(receive);
    }

    /**
     * Null and already-registered listeners are ignored, so a listener added twice still gets each
     * callback once.
     */
    public void addReceive(UploadListener receive) {
        if (receive != null && !listeners.contains(receive)) {
            listeners.add(receive);
        }
    }

    /**
     * Removing a listener that isn't registered does nothing.
     */
    public void removeReceive(UploadListener clubReceive) {
        if (listeners != null && listeners.contains(clubReceive)) {
            listeners.remove(clubReceive);
        }
    }

    /**
     * Assumes topic card i corresponds to entry i of getImageAndTextList. A shorter card list
     * makes get throw inside the upload callback.
     */
    private void setReturnUrl2NewPublicTopic(FileUploader job, PublishEntity entity, int finalI) {
        NewPublishTopic mNewPublishTopic = job.getmNewPublishTopic();
        if (mNewPublishTopic != null) {
            NewTopicCard newTopicCard = mNewPublishTopic.getTopiccards().get(finalI);
            newTopicCard.setUrl(entity.getReturnUrl());
        }
    }

    /***
     * @Description:回帖失败的处理
     */
    private void uploadfailed(Message message) {
        //通知用户
        FileUploader obj = (FileUploader) message.obj;
        // Clears the status map and resets the stored uploading flag before the user is told.
        updateReplyState(message);
        Bundle data = message.getData();
        String errorMsg = "";
        // Reads the same "error_msg" key that clubReplyText's onFailure fills.
        if (data != null && !TextUtils.isEmpty(data.getString(ERROR_MESSAGE_KEY))) {
            errorMsg = data.getString(ERROR_MESSAGE_KEY);
        }
        int type = obj.getType();
        if (type == NEW_REPLY_TOPIC || type == DRAFT_REPLY_TOPIC) {// 回帖
            // arg1 holds a server code only when the failure came from clubReplyText's onFailure
            // with a code other than 122 or 124. The two blocked codes open the dialog instead of
            // a toast.
            if (message.arg1 == CANNOT_PUBLISH_TOPIC_3 || message.arg1 == CANNOT_PUBLISH_TOPIC) {
                showAccountExceptionDialog();
            } else {
                if (!TextUtils.isEmpty(errorMsg)) {
                    AHUIToast.makeNormalText(mcontext, errorMsg, Toast.LENGTH_SHORT);
                } else
                    AHUIToast.makeTopIconText(mcontext, 2, REPLY_TEXT_FAIL, "", Toast.LENGTH_SHORT);
            }
            // NEW_REPLY_TOPIC and DRAFT_REPLY_TOPIC return here, so only ASK_REPLY_TOPIC failures
            // reach the listener callbacks below.
            return;
        } else if (type == ASK_REPLY_TOPIC) {
            if (message.arg1 == CANNOT_PUBLISH_TOPIC_3 || message.arg1 == CANNOT_PUBLISH_TOPIC) {
                showAccountExceptionDialog();
            } else {
                if (!TextUtils.isEmpty(errorMsg)) {
                    AHUIToast.makeNormalText(mcontext, errorMsg, Toast.LENGTH_SHORT);
                } else {
                    AHUIToast.makeNormalText(mcontext, REPLY_TEXT_ANSWER_FAIL, Toast.LENGTH_SHORT);
                }
            }
        }
        int topicId = 0;
        if (!TextUtils.isEmpty(obj.getTopicId())) {
            // A non-numeric topic id makes Integer.valueOf throw, and nothing here catches it.
            topicId = Integer.valueOf(obj.getTopicId());
        }
        for (int i = 0; i < listeners.size(); i++) {
            UploadListener listener = listeners.get(i);
            //通知发帖失败
            listener.onUploadFinish(obj.getDraftId(), topicId, false);
            // The msg argument is the job's String.valueOf form, and the last String is the error
            // code from arg1.
            listener.onUploadFinish(obj.getType(), obj.getTopicId(), obj.getReplyFloor(), String.valueOf((message.obj)), String.valueOf(message.arg1), false);
        }
    }

    //回帖
    private void clubReplyText(final FileUploader fileUploader) {
        String content = splicingContent(fileUploader);
        ClubReplyServant clubReplyServant = new ClubReplyServant();
        // Every reply goes through the shared mReplyQueue, together with the spliced content.
        clubReplyServant.getClubReplyServant(replyUrl, content.toString(), fileUploader, mReplyQueue, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object requestTag) {
                log("发表成功!!");
                try {
                    // A response that isn't JSON, or has no returncode, lands in the catch and is
                    // reported as REPLY_TOPIC_FAILED with no code or text.
                    JSONObject object = new JSONObject(s);
                    int returncode = object.getInt(RESULT_CODE);
                    if (returncode == RESULT_OK) {
                        // The raw response travels in the "data" bundle entry, which the
                        // REPLY_TOPIC_SUCCESS case passes to onBackReplyJson.
                        Message m = Message.obtain();
                        m.what = REPLY_TOPIC_SUCCESS;
                        m.obj = fileUploader;
                        Bundle b = new Bundle();
                        b.putString("data", s);
                        m.setData(b);
                        mhandler.sendMessage(m);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //回帖失败
                    Message message1 = mhandler.obtainMessage();
                    message1.what = REPLY_TOPIC_FAILED;
                    message1.obj = fileUploader;
                    mhandler.sendMessage(message1);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                super.onFailure(ahError, requestTag);
                // Codes 122 and 124 fall through to the delayed failure at the end of this method.
                if (ahError.errorcode == 122) {
                    UserHelper.showRelogin();//重新登录
                } else if (ahError.errorcode == 124) {//绑定手机
                    UserHelper.invokeBindPhone();
                } else {
                    String replyFailMessage = ahError.errorMsg;
                    // The blacklist code replaces the server's text with a fixed refusal message.
                    if (ahError.errorcode == CANNOT_REPLY_BLACKLIST) {
                        replyFailMessage = YOU_CANNOT_REPLY_BLACKLIST;
                    }
                    //回帖失败
                    Message message2 = mhandler.obtainMessage();
                    message2.what = REPLY_TOPIC_FAILED;
                    message2.arg1 = ahError.errorcode;
                    message2.obj = fileUploader;
                    if (!TextUtils.isEmpty(replyFailMessage)) {
                        Bundle b = new Bundle();
                        b.putString("error_msg", replyFailMessage);
                        message2.setData(b);
                    }
                    mhandler.sendMessage(message2);
                    // A second, generic toast follows 3 seconds later. SHOW_TOAST picks the toast
                    // style by whether the text contains the answer-failure string.
                    Message message = mhandler.obtainMessage();
                    message.what = SHOW_TOAST;
                    Bundle b = new Bundle();
                    if (fileUploader.getType() == ASK_REPLY_TOPIC) {
                        b.putString("error_msg", REPLY_TEXT_ANSWER_FAIL);
                    } else {
                        b.putString("error_msg", REPLY_TEXT_FAIL);
                    }
                    message.setData(b);
                    mhandler.sendMessageDelayed(message, 3000);
                    try {
                        // The try catches an exception from Integer.valueOf on a non-numeric topic
                        // id. updateReplyState in uploadfailed resets the same flag again.
                        if (fileUploader != null && (fileUploader.getType() == NEW_REPLY_TOPIC || fileUploader.getType() == ASK_REPLY_TOPIC)) {
                            updateReplyUploadingState(Integer.valueOf(fileUploader.getTopicId()), fileUploader.getReplyFloor(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                //回帖失败
                Message message1 = mhandler.obtainMessage();
                message1.what = REPLY_TOPIC_FAILED;
                message1.obj = fileUploader;
                if (!TextUtils.isEmpty("")) {
                    Bundle b = new Bundle();
                    b.putString("error_msg", "");
                    message1.setData(b);
                }
                // On this path no arg1 or error text reaches uploadfailed, so it falls back to the
                // generic failure toast after the 3 second delay.
                mhandler.sendMessageDelayed(message1, 3000);

            }
        });


    }

    /**
     * Concatenates one block per entry in list order. A type 1 entry that has a returnUrl becomes
     * an image block with its width, height and caption. A type 2 entry with non-blank content
     * becomes a text block. Images that were never uploaded, and whitespace-only text, leave
     * nothing, so the result can be an empty string.
     */
    private String splicingContent(FileUploader fileUploader) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {
            PublishEntity publishEntity = fileUploader.getImageAndTextList().get(i);
            if (publishEntity.getReturnUrl() != null && !publishEntity.getReturnUrl().equals("") && publishEntity.getType() == 1) {//图片类型
                content.append("<div layer1=\"img-s\"></div><img src=\"").append(strTransfer(publishEntity.getReturnUrl()))
                        .append("\" style=\"width:").append(publishEntity.getWidth()).append("px;height:").append(publishEntity.getHeight()).append("px\" />")
                        .append("<div layer2=\"desc-s\"></div>").append(strTransfer(publishEntity.getContent()))
                        .append("<div layer2=\"desc-e\"></div><div layer1=\"img-e\"></div>");
            }
            if (publishEntity.getContent() != null && !publishEntity.getContent().trim().equals("") && publishEntity.getType() == 2) {
                content.append("<div layer1=\"text-s\">")
                        .append("</div>").append(strTransfer(publishEntity.getContent()))
                        .append("<div layer1=\"text-e\"></div>");
            }
        }
        return content.toString();
    }


    /**
     * Turns null or empty into "" so append never writes "null". Any other text is returned
     * unchanged.
     */
    private String strTransfer(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        return str;
    }

    /***
     * @Description:回帖成功的处理
     */

    private void uploadSuccess(Message message) {
        // Any exception from a toast, analytics, a listener or the delete is caught here, so
        // jobSuccess still moves the queue on.
        FileUploader obj = (FileUploader) message.obj;
        try {
            // Clears the map and resets the stored uploading flag before listeners are notified.
            updateReplyState(message);
            // getTopicMessage returns an empty string for non-reply types.
            AHUIToast.makeTopIconText(mcontext, 1, getTopicMessage(obj.getType()), "", Toast.LENGTH_LONG);
            //埋点
            generateTopicClickPV(TextUtils.isEmpty(obj.getTopicId()) ? "0" : String.valueOf(obj.getTopicId()), obj.getType(), obj.isSyncTransmit());
            int topicId = 0;
            String topicidStr = obj.getTopicId();
            if (!TextUtils.isEmpty(topicidStr)) {
                topicId = Integer.valueOf(topicidStr);
            }
            if (listeners != null && listeners.size() > 0) {
                for (UploadListener uploadListener : listeners) {
                    uploadListener.onUploadFinish(obj.getDraftId(), topicId, true);
                    uploadListener.onUploadFinish(obj.getType(), obj.getTopicId(), obj.getReplyFloor(), getTopicMessage(obj.getType()), String.valueOf(message.arg1), true);
                }
            }

            // The stored reply is deleted only after every listener has been told.
            deleteReply(obj);//删除本地回帖内容

        } catch (ConcurrentModificationException e) {
            LogUtil.e("jobtools", "--succ----exception---" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives the review notice for reply and answer types, and an empty string for any other type.
     */
    private String getTopicMessage(int fileUploaderType) {
        String successMessage = "";
        if (fileUploaderType == NEW_REPLY_TOPIC || fileUploaderType == DRAFT_REPLY_TOPIC) {
            successMessage = "回帖成功,审核中";
        } else if (fileUploaderType == ASK_REPLY_TOPIC) {
            successMessage = "发表答案成功,审核中";
        }
        return successMessage;
    }

    /**
     * Messages sent without a delay are handled in the order they were sent. This is what lets
     * TOAST_STRING run before the UPLOAD_IMG_FAILED sent just after it.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_STRING:
                    // Once an image has failed, server-text toasts for this job are suppressed.
                    // Otherwise the map is cleared and the flag reset before the toast is shown.
                    if (isImagError) {
                        return;
                    }
                    updateReplyState(msg);
                    Bundle data = msg.getData();
                    String errorMessage = data.getString(ERROR_MESSAGE_KEY);
                    AHUIToast.makeNormalText(mcontext, errorMessage, Toast.LENGTH_SHORT);
                    break;

                case UPLOAD_SUCCESS:
                    jobSuccess(msg);
                    break;
                case UPLOAD_FAILURE:
                    jobFailed(msg);
                    break;
                // Listeners get the JSON first. Success handling is then posted as UPLOAD_SUCCESS
                // rather than called directly, so it runs after any messages already queued.
                case REPLY_TOPIC_SUCCESS:
                    if (listeners != null && listeners.size() > 0) {
                        String data1 = msg.getData().getString("data");
                        for (UploadListener topicListener : listeners) {
                            topicListener.onBackReplyJson(data1);
                        }
                    }//回调json
                    Message message = Message.obtain();
                    message.what = UPLOAD_SUCCESS;
                    message.obj = msg.obj;
                    mhandler.sendMessage(message);
                    break;
                // A failed reply post and a delayed image failure share the jobFailed path.
                case REPLY_TOPIC_FAILED:
                    jobFailed(msg);
                    break;
                case UPLOAD_IMG_SUCCESS:
                    uploadImgSuccess(msg);
                    break;
                case UPLOAD_IMG_FAILED:
                    uploadImgFailed(msg);
                    break;
                // A compression failure is treated exactly like an upload failure.
                case CPMPRESS_IMG_FAILED:
                    uploadImgFailed(msg);
                    break;

                case SHOW_TOAST:
                    // SHOW_TOAST is only sent from clubReplyText, which always puts error_msg, so
                    // contains has a string to check.
                    String messageShow = msg.getData().getString("error_msg");
                    if (messageShow.contains(REPLY_TEXT_ANSWER_FAIL)) {
                        AHUIToast.makeNormalText(mcontext, messageShow, Toast.LENGTH_SHORT);
                    } else {
                        AHUIToast.makeTopIconText(mcontext, 2, messageShow, "", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    /**
     * 埋点
     *
     * @param topicid
     * @param fileUploaderType
     * @param isSyncTransmit
     */
    private void generateTopicClickPV(String topicid, int fileUploaderType, boolean isSyncTransmit) {
        // Among reply types, only DRAFT_REPLY_TOPIC and NEW_REPLY_TOPIC are recorded here.
        // ASK_REPLY_TOPIC matches no case, so answers send no event.
        switch (fileUploaderType) {
            case NEW_TOPIC://1 新发帖
            case NEW_TOPIC_RENWU://5任务发帖
                createPvParamsForUserBehavior(1, 0, 0, 0, topicid);
                //发表点击 上传成功之后 进行统计
                recordPublishTopicSuccess(topicid, "2");
                break;
            case MODIFY_TOPIC://15 编辑帖
            case DRAFT_MODIFY_TOPIC:
                recordPublishTopicSuccess(topicid, "7");
                break;
            case DRAFT_REPLY_TOPIC://3  草稿回复
            case NEW_REPLY_TOPIC://4 新回帖
                recordReplyTopicPV(topicid, 2, isSyncTransmit);
                break;
            case DRAFT_NEW_TOPIC: //2 草稿箱发帖
                recordPublishTopicSuccess(topicid, "6");
                break;
        }

    }

    /**
     * Posts a club_send_posts event. The parameter positions 1, 2, 3, 9 and 10 are passed along
     * with each value.
     */
    private void recordPublishTopicSuccess(String objectId, String typeId) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);//用户id
        params.put("objectid", objectId, 2);//发帖的ID
        params.put("typeid", typeId, 3);//类型
        params.put("pluginname", "com.calbedor.main.club", 9);//插件名
        params.put("pluginversion", "1.9.5", 10);//插件版本
        UmsAnalytics.postEventWithParams("club_send_posts", params);
    }

    /**
     * 埋点统计回帖成功
     *
     * @param objectid
     * @param type
     * @param classid
     */
    private void recordReplyTopicPV(String objectid, int type, boolean classid) {
        // The classid flag is sent only when type is 2, as "1" when isSyncTransmit was true and
        // "0" otherwise.
        UmsParams params = new UmsParams();
        params.put("userid", "" + UmsAnalytics.getUserId(), 1);//用户id
        params.put("objectid", objectid, 2);//回帖对象的ID
        params.put("typeid", "" + type, 3);
        if (type == 2) {
            params.put("classid", classid ? "1" : "0", 4);//1 同步转播 0 不同步
        }
        UmsAnalytics.postEventWithParams("club_reply_posts", params);
    }

    /**
     * 更新该帖子回帖的上传状态
     *
     * @return 是否更新成功
     */
    public boolean updateReplyUploadingState(int topicid, int replyfloor, int isuploading) {
        // Returns true only when the provider returns JSON whose returncode is 0. An empty result,
        // bad JSON or any other code gives false. This class always passes 0 for isuploading.
        boolean ret = false;
        Uri storageUri = Uri.parse(draft_url + "/updatereplaystatus").buildUpon()
                .appendQueryParameter("topicid", String.valueOf(topicid))
                .appendQueryParameter("replyfloor", String.valueOf(replyfloor))
                .appendQueryParameter("isuploading", String.valueOf(isuploading))
                .build();

        String result = PluginDataHelper.getData(storageUri);

        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                int returncode = object.getInt(RESULT_CODE);
                if (returncode == RESULT_OK) {
                    ret = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * The map is cleared for every job type, but the stored flag is reset only for NEW_REPLY_TOPIC
     * and ASK_REPLY_TOPIC. For those types, a non-numeric topic id makes Integer.valueOf throw out
     * of this method.
     */
    private void updateReplyState(Message msg) {
        replyTopic_statusMap.clear();
        FileUploader obj = (FileUploader) msg.obj;
        if ((obj != null) && (obj.getType() == NEW_REPLY_TOPIC || obj.getType() == ASK_REPLY_TOPIC)) {
            //上传后 成功或失败，都解除状态为 0
            updateReplyUploadingState(Integer.valueOf(obj.getTopicId()), obj.getReplyFloor(), 0);
        }
    }

    /**
     * Any exception while building or posting the event is caught and logged, so analytics never
     * breaks the caller. This class passes typeid 1 for new topics and 5 after a reply is deleted.
     */
    public static void createPvParamsForUserBehavior(int typeid, int userid1, int seriesid, int specid, String objectId) {
        try {
            UmsParams params = new UmsParams();
            // type id
            params.put("typeid", String.valueOf(typeid), 1);
            // 被关注的用户的 id
            params.put("userid1", String.valueOf(userid1), 2);
            // 关注用户的id
            params.put("userid2", String.valueOf(UmsAnalytics.getUserId()), 3);
            // 车系id
            params.put("seriesid", String.valueOf(seriesid), 4);
            // 车型id
            params.put("specid", String.valueOf(specid), 5);
            // 经度
            params.put("lot", LocationHelper.getInstance().getCurrentLongitude(), 6);
            // 纬度
            params.put("lat", LocationHelper.getInstance().getCurrentLatitude(), 7);
            // 关注对象id
            params.put("objectid", objectId, 8);
            UmsAnalytics.postEventWithParams("user_behavior", params);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }


    /**
     * Only ASK_REPLY_TOPIC and NEW_REPLY_TOPIC jobs delete their stored reply, and the provider's
     * result is ignored.
     */
    private void deleteReply(FileUploader fileUploader) {
        if (fileUploader.getType() == ASK_REPLY_TOPIC || fileUploader.getType() == NEW_REPLY_TOPIC) {
            Uri uri = Uri.parse("content://com.calbedor.main.club.data.roughdraft".concat("/deletereplay")).buildUpon()
                    .appendQueryParameter("topicid", fileUploader.getTopicId())//主贴id
                    .appendQueryParameter("replyfloor", fileUploader.getReplyFloor() + "")//楼层
                    .build();
            PluginDataHelper.getData(uri);

            ReplyUploadJobTools.createPvParamsForUserBehavior(5, 0, 0, 0, fileUploader.getTopicId());
        }
    }


    /**
     * Must be set to a context that can show a dialog before showAccountExceptionDialog runs.
     */
    public void setDialogContext(Context context) {
        this.mDialogContext = context;
    }

    /**
     * The OK button dials the support line through tel. The cancel button has a null listener and
     * only closes the dialog.
     */
    private void showAccountExceptionDialog() {
        AHCustomDialog AHCMDialog = new AHCustomDialog(mDialogContext);
        AHCMDialog.setTitle("提示");
        AHCMDialog.setMessage("您的账号被系统识别为账号异常或违规，已被禁言。如有疑问，请联系论坛客服核实处理");
        AHCMDialog.setOkBtnOnClickListener("联系客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tel(mDialogContext, "4000000000");
            }
        });
        AHCMDialog.setCancelBtnOnClickListener("取消", null);
        AHCMDialog.show();
    }

    /**
     * 简单拨打电话
     *
     * @param phone 电话号，数字类型
     */
    public static void tel(Context context, String phone) {
        CallTelUtils.callTel(phone);
    }

    private static final String POST_TOPIC_IMG_SIZE = "android_posttopic_img_v2";//发帖图片压缩大小

    /**
     * A numeric variant is used as the limit: "800" gives 800. A missing or non-numeric variant
     * makes parseInt throw, which is swallowed, leaving 500.
     */
    private int getPostTopicImgSize() {
        String imgsize = AHABTesting.get().getTestVersionWithVariableSync(POST_TOPIC_IMG_SIZE);
        int imgdefaultSize = 500;
        try {
            imgdefaultSize = Integer.parseInt(imgsize);
        } catch (Exception exception) {
        }
        return imgdefaultSize;
    }

    /**
     * 上传前是否先压缩 | true 先压缩再上传 false 直接上传
     *
     * @return
     */
    private boolean getUploadUseNewStep() {//做灰度测试
        // Only a variant of exactly "A" uploads without compressing. Any other value, including
        // null, which TextUtils.equals handles, compresses first.
        return !TextUtils.equals("A", AHABTesting.get().getTestVersionWithVariableSync(REPLY_UPLOAD_PIC_SWITCH));
    }


}

/**
 * 1.回帖 如果有图片 先上传图片 在上传
 * 2.如果是问答 判断上传图片 在做去下一步判断
 */

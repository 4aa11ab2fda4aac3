/*
 * Runs one shared queue of forum uploads. Post and edit jobs go in one FIFO list and reply and
 * answer jobs in another; each list starts its next job only when the running one finishes. A job
 * first uploads any images that have no returned URL, tracking each one by its entity index in a
 * status map. It sends the post or reply text once no image is pending or failed. Network
 * callbacks do not change the queues; they post messages to one Handler, whose cases show toasts,
 * report progress and finish jobs through jobSuccess or jobFailed, which drop the head job and
 * start the next. Results go to registered UploadListener objects, a progress broadcast, the draft
 * content provider and analytics events.
 */
package com.calbedor.mainlib.business.club.servant;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.club.bean.FileUploader;
import com.calbedor.mainlib.business.club.bean.NewPublishTopic;
import com.calbedor.mainlib.business.club.bean.NewTopicCard;
import com.calbedor.mainlib.business.club.bean.NewTopicMain;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.MessageHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片和发帖文件上传
 */
public class UploadJobTools {
	private String TAG="UploadJobTools";
	/**
	 * The URL fields below are instance fields built from baseUrl when the singleton is
	 * constructed, so changing baseUrl later leaves publishUrl, updateUrl and replyUrl unchanged.
	 */
	public static String baseUrl = "https://club.api.example";
	/**
	 * Root of the draft-store URIs. The draft helpers append /queryexist, /delete or
	 * /updatereplaystatus and pass the URI to PluginDataHelper.getData, whose reply is parsed as
	 * JSON.
	 */
	public static String draft_url = "content://com.calbedor.main.club.data.roughdraft";
	private String publishUrl = baseUrl + "/api/topic/topidcardadd";
	private String updateUrl=baseUrl+"/api/topic/topiccardupdate";
	private String replyUrl = baseUrl + "/api/reply/appadd";
	
	/**
	 * Message codes for mhandler's switch, so each needs a distinct value. REPLY_TOPIC_FAILED
	 * shares the jobFailed path with UPLOAD_FAILURE.
	 */
	private final  int START_UPLOAD_NOTIFICATION = 1;
	private final  int START_UPLOAD = 2;
	private final  int UPLOAD_SUCCESS = 3;
	private final  int UPLOAD_FAILURE = 4;
	private final  int TOAST_STRING = 5;
	private final  int REPLY_TOPIC_SUCCESS=6;
	private final  int REPLY_TOPIC_FAILED=12;
	private final int CALLBACK_PUBLISH=7;
	private final  int UPLOAD_IMG_SUCCESS = 10;
	private final  int UPLOAD_IMG_FAILED = 11;
	private final  int SHOW_TOAST = 8;
	private final  int TYPE_NEW = 0; //新建
	/**
	 * Queue for reply jobs, used for both their image uploads and their reply text. getInstance
	 * creates it and getQueue recreates it if it is null.
	 */
	private static AHRequestQueue mReplyQueue;

	/**
	 * Job types. Every switch here sorts them into two groups: types 1, 2, 5, 15 and 16 go to the
	 * post list, and types 3, 4 and 17 go to the reply list. A type in neither group matches no
	 * case in AddJob and is dropped.
	 */
	public static final int NEW_TOPIC = 1; //新建
	public static final int DRAFT_NEW_TOPIC = 2; //草稿箱新建
	public static final int DRAFT_REPLY_TOPIC = 3; //草稿箱 回复
	public static final int NEW_REPLY_TOPIC = 4; //新建 回复
	public static final int NEW_TOPIC_RENWU = 5;//新任务
	public static final int MODIFY_TOPIC = 15;//修改已发表帖子
	public static final int DRAFT_MODIFY_TOPIC = 16;//草稿修改
	public static final int ASK_REPLY_TOPIC = 17;//回复Ask发表
	
	public UploadJobTools() {
	}

	private static UploadJobTools sInstance = null;

	/**
	 * Creates the singleton, both request queues and the context on the first call; later calls
	 * return the same instance. Construction also creates mhandler, so the first caller's thread,
	 * which needs a Looper, is the thread that handles every message.
	 */
	public static UploadJobTools getInstance() {
		if (sInstance == null) {
			sInstance = new UploadJobTools();
			queuePublishTopic = new AHRequestQueue();
			mReplyQueue = new AHRequestQueue();
			sInstance.init();

		}
		return sInstance;
	}
	private long filesSize = 0;
	private NotificationManager manager;
	private Notification notification;
	private Context mcontext;
	private long videofileSize = 0;
	/**
	 * Queue for post and edit jobs, used for their images and for the post or update request.
	 */
	private static AHRequestQueue queuePublishTopic;
	private double videototalPrecent = 0;
	/**
	 * FIFO of post jobs. Index 0 is the running job and stays there until jobSuccess or jobFailed
	 * removes it, which is why AddJob only starts a job when the list was empty. replyTopicList
	 * works the same way for reply jobs.
	 */
	private List<FileUploader> publishTopicList = new ArrayList<FileUploader>();
	private List<FileUploader> replyTopicList = new ArrayList<FileUploader>();

	/**
	 * Image status per job, keyed by entity index in getImageAndTextList: -1 while uploading, 1
	 * once uploaded, 2 after a failure. The text request is sent only when the map holds no -1 and
	 * no 2. The map is cleared when the head job is removed.
	 */
	private HashMap<Integer, Integer> publishTopic_StatusMap=new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> replyTopic_statusMap=new HashMap<Integer, Integer>();
	/**
	 * Copy-on-write, so a listener can register or unregister during a callback loop without a
	 * ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<UploadListener> listeners = new CopyOnWriteArrayList<UploadListener>();


		/**
		 * Built with the no-argument Handler constructor, so it binds to the Looper of the
		 * constructing thread and every case runs there. That keeps the job lists, status maps and
		 * flags on one thread.
		 */
		private Handler mhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case START_UPLOAD:
					uploadStart(msg);
					break;
				case UPLOAD_SUCCESS:
					jobSuccess(msg);
					break;
				case UPLOAD_FAILURE:
					jobFailed(msg);
					break;
				// Shows a server error from an image or post request, unless this job's queue has
				// already flagged an image failure. For reply jobs it also resets reply status
				// through updateReplyState.
				case TOAST_STRING:
					if(!hasImagError((FileUploader) msg.obj)){
						updateReplyState(msg);
						Bundle bundletoast = msg.getData();
						String error_msg = bundletoast.getString(ERROR_MESSAGE_KEY);
						AHCustomToast.makeTextShow(mcontext,
								AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error_msg);
					}
					break;
				case REPLY_TOPIC_SUCCESS:
					if (listeners != null && listeners.size() > 0) {
						String result =msg.getData().getString("data");
						for (UploadListener listener : listeners) {
							listener.onBackReplyJson(result);
						}
					}
					// After listeners get the raw reply JSON, the reply
					// job goes through the same success path as a post, which removes it from the
					// queue.
					Message message = Message.obtain();
					message.what = UPLOAD_SUCCESS;
					message.obj = msg.obj;
					mhandler.sendMessage(message);
					break;
				// Reply failures take the same path as post failures; the job type inside
				// jobFailed selects the reply list.
				case REPLY_TOPIC_FAILED:
					jobFailed(msg);
					break;
				case CALLBACK_PUBLISH:
					break;
				case UPLOAD_IMG_SUCCESS:
					uploadImgSuccess(msg);
					break;
				case UPLOAD_IMG_FAILED:
					uploadImgFailed(msg);
					break;
				// Arrives 3000 ms after a reply request failure. The answer-failure text gets a
				// plain toast and any other text gets the fail-styled toast. The string must be in
				// the data, because contains is called on it.
				case SHOW_TOAST:
					 String str=msg.getData().getString(ERROR_MESSAGE_KEY);
					if(str.contains(REPLY_TEXT_ANSWER_FAIL)){
						AHCustomToast.makeTextShow(mcontext,
								AHCustomToast.TOAST_TYPE_PLAIN_TEXT, str);
					}else {
						AHCustomToast.makeTextShow(mcontext,
								AHCustomToast.TOAST_TYPE_FAIL, str);
					}

					break;
				}
			}


		};


	/**
	 * Finishes the head job after a server success. It queues a 100-of-100 progress message and
	 * runs uploadSuccess for toasts, draft cleanup and listeners. It then removes the job from its
	 * list, clears that list's image status map and starts the next job.
	 */
	private void jobSuccess(Message msg) {
		sendMsgForImageUpload((FileUploader)msg.obj, 100, 100);
		//NOTE: 草稿箱上传成功后会删除草稿 所以会先发送进度到草稿箱
		uploadSuccess(msg);
		switch (((FileUploader) msg.obj).getType()) {
		case NEW_TOPIC:
		case DRAFT_NEW_TOPIC:
		case NEW_TOPIC_RENWU:
		case MODIFY_TOPIC:
		case DRAFT_MODIFY_TOPIC:
			// The size check keeps a late success on an empty list from throwing. The next job is
			// started either way, and starting returns at once on an empty list.
			if (publishTopicList.size() > 0) {
				publishTopicList.remove(0);
				publishTopic_StatusMap.clear();
			}
			startRunningPublishTopicJob();
			break;
		case DRAFT_REPLY_TOPIC:
		case NEW_REPLY_TOPIC:
		case ASK_REPLY_TOPIC:
			if (replyTopicList.size() > 0) {
				replyTopicList.remove(0);
				replyTopic_statusMap.clear();
			}
			startRunningReplyTopicJob();
			break;
		}
	}

	/**
	 * Same dequeue as jobSuccess, but it reports through uploadfailed. A failed job is dropped
	 * rather than retried, and the next queued job starts.
	 */
	private void jobFailed(Message msg) {
		switch (((FileUploader) msg.obj).getType()) {
			case NEW_TOPIC:
			case DRAFT_NEW_TOPIC:
			case NEW_TOPIC_RENWU:
			case MODIFY_TOPIC:
			case DRAFT_MODIFY_TOPIC:
				if (publishTopicList.size() > 0) {
					publishTopicList.remove(0);
					publishTopic_StatusMap.clear();
				}
				uploadfailed(msg);
				startRunningPublishTopicJob();
				break;
			case DRAFT_REPLY_TOPIC:
			case NEW_REPLY_TOPIC:
			case ASK_REPLY_TOPIC:
				if (replyTopicList.size() > 0) {
					replyTopicList.remove(0);
					replyTopic_statusMap.clear();
				}
				uploadfailed(msg);
				startRunningReplyTopicJob();
				break;
		}
	}

	/**
	 * Image-failure flags, one per queue. The first failed image of a job sets the flag, and it is
	 * reset only when uploadImg starts a job. While it is set, image success, progress and
	 * TOAST_STRING messages for that queue are ignored.
	 */
	private boolean isImagError = false;
	private boolean isReplyImagError = false;

	/**
	 * Reply types are 3, 4 and 17; every other type counts as a post job here, including types
	 * outside both groups.
	 */
	private boolean isReplyType(FileUploader uploader) {
		int type = uploader.getType();
		return type == DRAFT_REPLY_TOPIC || type == NEW_REPLY_TOPIC || type == ASK_REPLY_TOPIC;
	}

	private boolean hasImagError(FileUploader uploader) {
		return isReplyType(uploader) ? isReplyImagError : isImagError;
	}

	private void setImagError(FileUploader uploader, boolean error) {
		if (isReplyType(uploader)) {
			isReplyImagError = error;
		} else {
			isImagError = error;
		}
	}

	/**
	 * Records one image as uploaded, with msg.arg1 holding its entity index. When it was the last
	 * pending image, the job's text is sent.
	 */
	private void uploadImgSuccess(Message msg) {
		if (!hasImagError((FileUploader) msg.obj)) {
			switch (((FileUploader) msg.obj).getType()) {
			case NEW_TOPIC:
			case DRAFT_NEW_TOPIC:
			case NEW_TOPIC_RENWU:
			case MODIFY_TOPIC:
			case DRAFT_MODIFY_TOPIC:
				//对图片上传的状态集合赋值
				publishTopic_StatusMap.put(msg.arg1, 1);
				LogUtil.e("upload","----判断是否可以发帖---------size="+publishTopic_StatusMap.size()+"--"+(!(publishTopic_StatusMap.containsValue(-1)||publishTopic_StatusMap.containsValue(2))));

				// Worked example: images at indexes 0 and 2 start as {0:-1, 2:-1}. The first
				// success gives {0:1, 2:-1} and waits; the second gives {0:1, 2:1} and publishes.
				// When uploadImg runs on the handler's thread, all its -1 marks are in place
				// before the first check.
				if(!(publishTopic_StatusMap.containsValue(-1)||publishTopic_StatusMap.containsValue(2))){
					LogUtil.e("upload","-开始发帖..................");

					publishTopicWithFeed((FileUploader)msg.obj);
				}

				break;
			case DRAFT_REPLY_TOPIC:
			case NEW_REPLY_TOPIC:
			case ASK_REPLY_TOPIC:
				LogUtil.e("upload","----22-----uploadImgSuccess-");
				//对图片上传的状态集合赋值
				replyTopic_statusMap.put(msg.arg1, 1);
				// Same rule for replies: the reply text is sent once no image is pending or
				// failed.
				if(!(replyTopic_statusMap.containsValue(-1)||replyTopic_statusMap.containsValue(2))){
					clubReplyText((FileUploader)msg.obj);
				}

				break;
			}

		}
	}


	private void uploadImgFailed(Message msg) {
		if (!hasImagError((FileUploader) msg.obj)) {
			// Only the first failed image acts; later image results of the same queue are ignored
			// by the image error checks. Pending progress messages are dropped and the job fails 3000 ms later.
			setImagError((FileUploader) msg.obj, true);
            FileUploader uploader = (FileUploader)msg.obj;
			switch (uploader.getType()) {
                case NEW_TOPIC:
                case DRAFT_NEW_TOPIC:
                case NEW_TOPIC_RENWU:
                case MODIFY_TOPIC:
                case DRAFT_MODIFY_TOPIC:
                    //对图片上传的状态集合赋值
                    publishTopic_StatusMap.put(msg.arg1, 2);
                    //图片失败，对任务失败进行处理
                    mhandler.removeMessages(START_UPLOAD);
                    // The delayed UPLOAD_FAILURE reaches jobFailed, which drops this job, reports
                    // it through uploadfailed and starts the next one.
                    Message mesg = mhandler.obtainMessage();
                    mesg.what = UPLOAD_FAILURE;
                    mesg.obj = uploader;
                    mhandler.sendMessageDelayed(mesg,3000);
                    break;
                case DRAFT_REPLY_TOPIC:
                case NEW_REPLY_TOPIC:
                case ASK_REPLY_TOPIC:
                    //对图片上传的状态集合赋值
                    replyTopic_statusMap.put(msg.arg1, 2);
                    //图片失败，对任务失败进行处理
                    mhandler.removeMessages(START_UPLOAD);
                    Message mesg3 = mhandler.obtainMessage();
                    mesg3.what = UPLOAD_FAILURE;
                    mesg3.obj = uploader;
					//图片上传失败--直接进行任务时候处理所以不需要Toast
                    mhandler.sendMessageDelayed(mesg3,3000);
                    break;
			}

		}
	}

	/**
	 * 开启发帖单帖
	 */
	private void startRunningPublishTopicJob() {
		// Starts the head post job. If any entity has a non-empty image path, the job goes through
		// uploadImg first; otherwise the text is sent at once.
		if (publishTopicList == null || publishTopicList.isEmpty()) {
			return;
		}

		FileUploader publishTopicLoader = publishTopicList.get(0);
		LogUtil.e("upload","-------uploadFile--title--"+publishTopicLoader.getTitle());
		boolean hasPic = false;
		// hasPic is set by any image path, including images that already have a returned URL;
		// uploadImg skips those.
		for (int i = 0; i < publishTopicLoader.getImageAndTextList().size(); i++) {
			PublishEntity entity = publishTopicLoader.getImageAndTextList().get(i);
			if (entity.getImage() != null && !TextUtils.isEmpty(entity.getImage())) {
				hasPic = true;
			}
		}
		if (hasPic) {
			uploadImg(publishTopicLoader);
			// Covers a job whose images all have returned URLs, such as an edit that only adds
			// text. uploadImg marks nothing, the map holds no -1 or 2, and the post is sent here.
			// If any image was marked -1, publishing waits for uploadImgSuccess instead.
			if(!(publishTopic_StatusMap.containsValue(-1)||publishTopic_StatusMap.containsValue(2))){
				//当每个图片上传没有添加进行发帖
				LogUtil.e("upload","-开始发修改帖...只添加新文字没有添加新图片...............");
				publishTopicWithFeed(publishTopicLoader);
			}

		}else{
			publishTopicWithFeed(publishTopicLoader);
		}

	}


	/**
	 * 开始回帖单帖
	 */
	private void startRunningReplyTopicJob() {
		// Reply counterpart of startRunningPublishTopicJob: images go first when any entity has an
		// image path, then clubReplyText.
		if (replyTopicList == null || replyTopicList.isEmpty()) {
			return;
		}

		FileUploader replyTopicLoader = replyTopicList.get(0);
		boolean hasPic = false;
		for (int i = 0; i < replyTopicLoader.getImageAndTextList().size(); i++) {
			PublishEntity entity = replyTopicLoader.getImageAndTextList().get(i);
			if (entity.getImage() != null && !TextUtils.isEmpty(entity.getImage())) {
				hasPic = true;
			}
		}
		if (hasPic) {
			uploadImg(replyTopicLoader);
			if(!(replyTopic_statusMap.containsValue(-1)||replyTopic_statusMap.containsValue(2))){
				clubReplyText(replyTopicLoader);
			}
		}else{
			clubReplyText(replyTopicLoader);
		}
	}
	
		/**
		 * Public entry point. Appends the job to the list for its type and starts it only if the
		 * list was empty; otherwise it waits for the running job to finish. The job is added
		 * before starting because the start methods read index 0.
		 */
		public void AddJob(FileUploader job) {
			switch (job.getType()) {
				case NEW_TOPIC:
				case DRAFT_NEW_TOPIC:
				case NEW_TOPIC_RENWU:
				case MODIFY_TOPIC:
				case DRAFT_MODIFY_TOPIC:
					if (publishTopicList != null) {
						if(publishTopicList.isEmpty()){
							publishTopicList.add(job);
							startRunningPublishTopicJob();
						}else{
							publishTopicList.add(job);
						}
					}
					break;
				case DRAFT_REPLY_TOPIC:
				case NEW_REPLY_TOPIC:
				case ASK_REPLY_TOPIC:
					if (replyTopicList != null) {
						if(replyTopicList.isEmpty()){
							replyTopicList.add(job);
							startRunningReplyTopicJob();
						}else{
							replyTopicList.add(job);
						}
					}
					break;
			}
		}	
			
	
	/**
	 * 回帖发送数据
	 * 
	 * @param fileUploader
	 * 
	 */
	private void clubReplyText(final FileUploader fileUploader) {
		// Sends the reply HTML built from the entities to replyUrl on the reply queue. Both
		// callbacks only post handler messages, so all list and map changes happen on the
		// handler's thread.
		String content = splicingContent(fileUploader);
	 	ClubReplyServant clubReplyServant = new ClubReplyServant();
		clubReplyServant.getClubReplyServant(replyUrl, content.toString(), fileUploader, mReplyQueue, new ResponseListener<String>() {

			@Override
			public void onReceiveData(String result, EDataFrom eDataFrom, Object requestTag) {
				LogUtil.v("reply", "reply====="+"上传成功" + "====="+result);
				try {
					JSONObject json = new JSONObject(result);
					// Only returncode 0 leads to REPLY_TOPIC_SUCCESS. That message carries the raw
					// JSON in the "data" extra for onBackReplyJson.
					int code = json.getInt(RESULT_CODE);
					if (code == RESULT_OK) {
					 	Message msg = Message.obtain();
					 	msg.what = REPLY_TOPIC_SUCCESS;
					 	msg.obj = fileUploader;
					 	Bundle bundle = new Bundle();
					 	bundle.putString("data", result);
					 	msg.setData(bundle);
						mhandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A response that is not JSON, or that lacks returncode, fails the job at once
					// with no error text, so uploadfailed falls back to its default failure toast
					// for the type.
					e.printStackTrace();
					Message msg = mhandler.obtainMessage();
					msg.what=REPLY_TOPIC_FAILED;
					msg.obj=fileUploader;
					mhandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				String error_msg = "";
				// Codes 122 and 124 open the re-login or phone-binding flow instead of a toast.
				// They then fall through to the delayed failure below with no error text.
				if(error.errorcode==122){
					UserHelper.showRelogin();
				}else if(error.errorcode==124){
					UserHelper.invokeBindPhone();
				}else{
				// For other codes, the blacklist code gets a fixed refusal text and anything else
				// gets the server message. The failure is posted at once with that text, and a
				// generic reply or answer failure toast follows 3000 ms later.
				if (error.errorcode == CANNOT_REPLY_BLACKLIST) {
					error_msg = YOU_CANNOT_REPLY_BLACKLIST;
				} else {
					error_msg = error.errorMsg;
				}

				Message msg = mhandler.obtainMessage();
				msg.what = REPLY_TOPIC_FAILED;
				msg.obj = fileUploader;
				if (!TextUtils.isEmpty(error_msg)) {
					Bundle bundle = new Bundle();
					bundle.putString(ERROR_MESSAGE_KEY, error_msg);
					msg.setData(bundle);
				}
				mhandler.sendMessage(msg);

				Message msg1 = mhandler.obtainMessage();
				msg1.what = SHOW_TOAST;
				Bundle bundle = new Bundle();
				if (fileUploader.getType() == ASK_REPLY_TOPIC) {
					bundle.putString("error_msg", REPLY_TEXT_ANSWER_FAIL);
				} else {
					bundle.putString("error_msg", REPLY_TEXT_FAIL);
				}
					msg1.setData(bundle);
					mhandler.sendMessageDelayed(msg1, 3000);
					return;
				}

				// Reached only after codes 122 and 124. error_msg is still empty here, so no
				// bundle is attached.
				Message msg = mhandler.obtainMessage();
				msg.what = REPLY_TOPIC_FAILED;
				msg.obj = fileUploader;
				if (!TextUtils.isEmpty(error_msg)) {
					Bundle bundle = new Bundle();
					bundle.putString(ERROR_MESSAGE_KEY, error_msg);
					msg.setData(bundle);
				}
				mhandler.sendMessageDelayed(msg, 3000);
			}
		});
	}
	
	
	/**
	 * 拼接内容
	 * 
	 * @param uploaderInfo
	 * @return
	 */
	private String splicingContent(FileUploader uploaderInfo) {
		// Builds the reply body in entity order. Worked example: an image entity (type 1) with URL
		// u, width 300, height 200 and caption c gives the img-s div, <img src="u"
		// style="width:300px;height:200px" />, c between the desc-s and desc-e divs, then the
		// img-e div. A text entity (type 2) with text t gives t between the text-s and text-e
		// divs.
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < uploaderInfo.getImageAndTextList().size(); i++) {
			PublishEntity entity = uploaderInfo.getImageAndTextList().get(i);
			// A type-1 entity without a returned URL adds nothing, so an image that was never
			// uploaded is left out of the body.
			if (entity.getReturnUrl() != null && !entity.getReturnUrl().equals("") && entity.getType() == 1) {
				content.append("<div layer1=\"img-s\"></div>").append("<img src=\"").append(strTransfer(entity.getReturnUrl())).append("\" style=\"width:").append(entity.getWidth())
						.append("px;height:").append(entity.getHeight()).append("px\" />").append("<div layer2=\"desc-s\"></div>").append(strTransfer(entity.getContent()))
						.append("<div layer2=\"desc-e\"></div>").append("<div layer1=\"img-e\"></div>");
			}
			// A type-2 entity whose text is blank after trimming adds nothing.
			if (entity.getContent() != null && !entity.getContent().trim().equals("") && entity.getType() == 2) {
				content.append("<div layer1=\"text-s\">").append("</div>").append(strTransfer(entity.getContent())).append("<div layer1=\"text-e\"></div>");
			}
		}
		return content.toString();
	}
	 /**
	  * Turns null or empty text into an empty string, so StringBuilder never appends the word null
	  * into the HTML.
	  */
	 private String strTransfer(String content) {
	        return TextUtils.isEmpty(content) ? "" : content;
	    }
	
	
	
	//绑定Broadcast的Action
	public static final String ACTION_UPLOAD_TOPIC_PROGRESS = "com.calbedor.ACTION_UPLOAD_TOPIC_PROGRESS";
	
	
	//				-----------------------------------发帖

	private static final int RESULT_OK = 0;
	private static final String RESULT = "result";
	/**
	 * Key of the numeric result code in server JSON; RESULT_OK, 0, is the success value.
	 */
	private static final String RESULT_CODE = "returncode";
	/**
	 * Server error code that gets the fixed refusal text for replies.
	 */
	private static final int CANNOT_REPLY_BLACKLIST = 2020006;
	private static final int CANNOT_PUBLISH_TOPIC = 2020204;
	private static final String YOU_CANNOT_REPLY_BLACKLIST = "作者拒绝了你的回复";
	private static final String REPLY_TEXT_FAIL = "回帖失败";
	private static final String REPLY_TEXT_ANSWER_FAIL = "发表答案失败，请再试";

	private static final String ERROR_MESSAGE_KEY = "error_msg";
	private static final String YOU_CANNOT_PUBLISH_TOPIC = "您已被禁言，不能修改帖子";

	/**
	 * 统一发帖和修改帖子
	 *
	 * @param job
	 */
	private void publishTopicWithFeed(final FileUploader job) {
		// Sends the post or edit request for a job whose images are done. A topic id of 0 selects
		// publishUrl and any other id selects updateUrl. First, checkObjUrl rejects a job that has
		// a ctype 1 card with no URL; such a job fails after 3000 ms and no request is sent.
		final NewPublishTopic newPublishTopic = job.getmNewPublishTopic();
		final NewTopicMain newTopMain = newPublishTopic.getTopicmain();
		newTopMain.setAutohomeua(NetConstant.USER_AGENT);
		//发贴时无topicid，修改时有；
		final int topicId = newTopMain.getTopicid();
		final String postUrl;
		if(topicId==0){
			//发帖
			postUrl=publishUrl;
		}else{
			//修改
			postUrl=updateUrl;
		}
		boolean isCheck=checkObjUrl(newPublishTopic);
		if(isCheck){
			//有cardtype==1  没有url的情况 不去请求
			Message message = mhandler.obtainMessage();
			message.what = UPLOAD_FAILURE;
			message.obj = job;
			mhandler.sendMessageDelayed(message,3000);
		}else{
			LogUtil.e("upload","-----getQueue------getTopicId---"+job.getTopicId());
			PublisTopicServant publisTopicServant = new PublisTopicServant(newPublishTopic);
			publisTopicServant.getRequestParams(
					getQueue(job), postUrl, new ResponseListener<String>() {
						@Override
						public void onReceiveData(String result, EDataFrom eDataFrom, Object requestTag) {
							try {
								LogUtil.e("upload","-publishTOpic-------result-"+result);
								JSONObject obj = new JSONObject(result);
								int returnCode = obj.getInt(RESULT_CODE);
								if (returnCode == RESULT_OK) {
									// Both response shapes are read:
									// {"returncode":0,"result":{"topicid":123}} and
									// {"returncode":0,"result":123} both give 123, which is passed
									// on in msg.arg1.
									int id=0;
									if(obj.optJSONObject("result")!=null){
										id = obj.getJSONObject("result").getInt("topicid");
									}else{
										id=obj.getInt("result");
									}
									if(id>0){
										Message msg = Message.obtain();
										msg.what=UPLOAD_SUCCESS;
										msg.arg1=id;
										msg.obj=job;
										mhandler.sendMessage(msg);
									}else{
										// An id of 0 or below is handled as a parse failure, so it
										// reaches jobFailed carrying the parse-error text.
										throw new JSONException("id有误");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = mhandler.obtainMessage();
								msg.what = UPLOAD_FAILURE;
								msg.obj = job;

								Bundle b=new Bundle();
								b.putString(ERROR_MESSAGE_KEY,"解析json失败");
								msg.setData(b);
								mhandler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(AHError error, Object tag) {
							super.onFailure(error, tag);
							LogUtil.e("upload","- publishTopic---code="+error.errorcode+"------error-"+error.errorMsg);
							// Codes 122 and 124 open re-login or phone binding with no toast, then
							// fall through to the delayed failure and the failure event.
							if(error.errorcode==122){
								UserHelper.showRelogin();
							}else if(error.errorcode==124){
								UserHelper.invokeBindPhone();
							}else {
								Message msg = mhandler.obtainMessage();
								msg.what = TOAST_STRING;
								msg.obj = job;
								Bundle b = new Bundle();
								// Code 2020204 on an edit, where topicId is not 0, gets the same
								// fixed text as YOU_CANNOT_PUBLISH_TOPIC. The toast goes out at
								// once through TOAST_STRING, and the job fails 3000 ms later.
								if(error.errorcode==2020204&&topicId!=0){
									b.putString("error_msg", "您已被禁言，不能修改帖子");
								}else{
									b.putString("error_msg", error.errorMsg);
								}
								msg.setData(b);

								mhandler.sendMessage(msg);
								Message message = mhandler.obtainMessage();
								message.what = UPLOAD_FAILURE;
								message.obj = job;
								mhandler.sendMessageDelayed(message, 3000);
								recordPublishTopicFailed(error.errorcode);
								return;
							}



							Message message = mhandler.obtainMessage();
							message.what = UPLOAD_FAILURE;
							message.obj = job;
							mhandler.sendMessageDelayed(message, 3000);
							recordPublishTopicFailed(error.errorcode);

						}
					});
		}
	}

	/**
	 * Each call for an edit type also records a UMeng count, so uploadSuccess calls it once and
	 * reuses the text.
	 */
	private String getTopicMessage(int type) {
		String msg = "";
		switch (type) {
			case NEW_TOPIC:
			case DRAFT_NEW_TOPIC:
			case NEW_TOPIC_RENWU:
				msg = "发帖成功";
				break;
			case MODIFY_TOPIC:
			case DRAFT_MODIFY_TOPIC:
				UMengHelper.addUMengCount("v505_club_topic",
						"论坛-帖子编辑-提交-成功");
				msg = "修改成功";
				break;
			case NEW_REPLY_TOPIC:
			case DRAFT_REPLY_TOPIC:
				msg = "回帖成功";
				break;
			case ASK_REPLY_TOPIC:
				msg = "发表答案成功";
				break;

		}
		return msg;
	}

	/**
	 * 上传图片
	 *
	 * @param fileUploader
	 *
	 */
	private int index = 0;
	/**
	 * Count of images uploaded so far for the running post job (index) and reply job (replyIndex).
	 * uploadImg resets them, and each success increments one of them as the progress numerator.
	 */
	private int replyIndex = 0;
	private void uploadImg(final FileUploader fileUploader) {

		setImagError(fileUploader, false);
		if (isReplyType(fileUploader)) {
			replyIndex = 0;
		} else {
			index = 0;
		}
		// total counts every entity, text entities included, so progress is images done over all
		// entities. With 3 entities of which 2 need uploading, progress stops at 2 of 3 (66
		// percent) until jobSuccess sends 100 of 100.
		final int total = fileUploader.getImageAndTextList().size();
		for (int i = 0; i < total; i++) {
			PublishEntity entity = fileUploader.getImageAndTextList().get(i);
			final int finalI = i;
			// Only entities with an image path and no returned URL are uploaded. The others keep
			// their existing URL and get no status entry.
			if (entity.getImage() != null && !TextUtils.isEmpty(entity.getImage()) && TextUtils.isEmpty(entity.getReturnUrl())) {
				if (entity.compressedStatus==2){
					LogUtil.d(TAG,"上传图片"+i+":"+entity.getImage()+"--压缩完成");
				}else if (entity.compressedStatus==1){
					LogUtil.d(TAG,"上传图片"+i+":"+entity.getImage()+"--压缩中");
				}else if (entity.compressedStatus==0){
					LogUtil.d(TAG,"上传图片"+i+":"+entity.getImage()+"--未压缩");
				}

				// Each upload is marked -1 under its entity index before its request is queued, so
				// uploadImgSuccess waits for it.
				switch (fileUploader.getType()){
					case NEW_TOPIC:
					case DRAFT_NEW_TOPIC:
					case NEW_TOPIC_RENWU:
					case MODIFY_TOPIC:
					case DRAFT_MODIFY_TOPIC:
						//赋值切换为上传中标记
						publishTopic_StatusMap.put(finalI, -1);
						break;
					case DRAFT_REPLY_TOPIC:
					case NEW_REPLY_TOPIC:
					case ASK_REPLY_TOPIC:
						//赋值切换为上传中标记
						replyTopic_statusMap.put(finalI, -1);
						break;
				}
				LogUtil.e("upload","-----上传图片------getTopicId---"+fileUploader.getTopicId());
				UploadImgServant uploadImgServant=new UploadImgServant();
				// Image requests run with anti-hijack and the retry policy turned off, and one
				// failure ends the whole job through uploadImgFailed.
				uploadImgServant.setAntiHijackEnable(false);
				uploadImgServant.setRetryPolicyEnable(false);
				uploadImgServant.getRequestParams(getQueue(fileUploader),entity.getImage(), new ResponseListener<Result<String>>() {

					@Override
					public void onReceiveData(Result<String> result, EDataFrom eDataFrom, Object requestTag) {
					Message msg = mhandler.obtainMessage();
						msg.arg1 = finalI;
						LogUtil.e("upload","-finalI-"+finalI+"----uploadImg-----result-"+result.getResult());
						// On returncode 0, the URL is stored on the entity and copied into the
						// card at the same index before the success message, so
						// publishTopicWithFeed and checkObjUrl see it.
						if (result.returncode == RESULT_OK) {
							//存入URL
							entity.setReturnUrl(result.getResult());
							setReturnUrl2NewPublicTopic(fileUploader,entity,finalI);
							// The counter for this job's queue is incremented here in the callback
							// and sent as the progress numerator.
							int current = isReplyType(fileUploader) ? ++replyIndex : ++index;
							LogUtil.e("upload","-current-"+current+"----total-"+total);
							sendMsgForImageUpload(fileUploader,current,total);
							msg.what = UPLOAD_IMG_SUCCESS;
							msg.obj = fileUploader;
							mhandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(AHError error, Object tag) {
						super.onFailure(error, tag);
						LogUtil.e("upload","-finalI-"+finalI+"----error-----msg-"+error.errorMsg);
						// As with the other requests, 122 and 124 open re-login or phone binding
						// without a toast. Every failure path ends in UPLOAD_IMG_FAILED, which
						// fails the whole job.
						if(error.errorcode==122){
							UserHelper.showRelogin();
						}else if(error.errorcode==124){
							UserHelper.invokeBindPhone();
						}else {

							Message msg = mhandler.obtainMessage();
							msg.what = TOAST_STRING;
							msg.obj = fileUploader;
							Bundle bundle = new Bundle();
							bundle.putString("error_msg", error.errorMsg);
							msg.setData(bundle);
							mhandler.sendMessage(msg);

							Message msg1 = mhandler.obtainMessage();
							msg1.obj = fileUploader;
							msg1.what = UPLOAD_IMG_FAILED;
							mhandler.sendMessage(msg1);
							return;
						}



						Message msg = mhandler.obtainMessage();
						msg.obj = fileUploader;
						msg.what = UPLOAD_IMG_FAILED;
						mhandler.sendMessage(msg);

					}
				});
			}
		}
	}

	/**
	 * 上传进度
	 * @param fileUploader
	 * @param currentProgress
	 * @param totalCount
     */
	private void sendMsgForImageUpload(final FileUploader fileUploader, final int currentProgress, final int totalCount) {
		// Progress is sent as START_UPLOAD with arg1 as current and arg2 as total. uploadStart
		// then runs on the handler's thread, and uploadImgFailed can cancel it with
		// removeMessages(START_UPLOAD).
		Message msg = Message.obtain();
		msg.what = START_UPLOAD;
		msg.arg1 = currentProgress;
		msg.arg2 = totalCount;
		msg.obj =fileUploader;
		mhandler.sendMessage(msg);
	}

	/**
	 * Picks the request queue by job type and creates it if it is null. Returns null for a type
	 * outside both groups.
	 */
	private AHRequestQueue getQueue(FileUploader fileUploader){
		AHRequestQueue requestQueue=null;
		switch (fileUploader.getType()){
			case NEW_TOPIC:
			case DRAFT_NEW_TOPIC:
			case NEW_TOPIC_RENWU:
			case MODIFY_TOPIC:
			case DRAFT_MODIFY_TOPIC:
				if(queuePublishTopic==null){
					queuePublishTopic = new AHRequestQueue();
				}
				LogUtil.e("upload","-----队列------getTopicId---"+fileUploader.getTopicId());

				requestQueue=queuePublishTopic;
				break;
			case DRAFT_REPLY_TOPIC:
			case NEW_REPLY_TOPIC:
			case ASK_REPLY_TOPIC:
				if(mReplyQueue==null){
					mReplyQueue = new AHRequestQueue();
				}
				requestQueue=mReplyQueue;
				LogUtil.e("upload","-----队列------getTopicId---"+fileUploader.getTopicId());

				break;
		}
		return requestQueue;

	}
	/**
	 * Stores the plugin context used for toasts and broadcasts; it is read once, at construction.
	 */
	private void init() {
		mcontext = PluginContext.getInstance().getContext();
	}

	/**
	 * Callbacks are called from the handler's thread. onUploading receives the percent as a
	 * whole-number string, and onBackReplyJson receives the raw reply response.
	 */
	public interface UploadListener {
		void onUploadFinish(String draftId, int topicId, boolean isSuccess);

		void onUploadFinish(int jobType, String shortId, int replyFloor, String desc, String feedId, boolean isSuccess);

		void onNotifyList();

		void onUploading(String draftId, String percentage);

		void onUploadStart(String draftId, int topicId);
		void onBackReplyJson(String json);


	}

	/**
	 * Same as addReceive.
	 */
	public void OnReceive(UploadListener obj) {
		addReceive(obj);
	}

	/**
	 * Ignores null and listeners already registered, so each listener is called once per event.
	 */
	public void addReceive(UploadListener obj) {
		if (obj != null && !listeners.contains(obj)) {
			listeners.add(obj);
		}
	}

	/**
	 * Removing a listener that was never registered does nothing.
	 */
	public void removeReceive(UploadListener UploadListener) {
		if (listeners != null && listeners.contains(UploadListener)) {
			listeners.remove(UploadListener);
		}
	}

	/**
	 * Copies the uploaded URL into the card at the same index as the entity, so the card list and
	 * the entity list must line up index for index. Nothing happens when the job has no
	 * NewPublishTopic.
	 */
	private void setReturnUrl2NewPublicTopic(FileUploader uploader,PublishEntity entity,int currposition) {
		final NewPublishTopic newPublishTopic =uploader.getmNewPublishTopic();

		if(newPublishTopic!=null){
			ArrayList<NewTopicCard> list = newPublishTopic.getTopiccards();
			final NewTopicCard newTopicCard = list.get(currposition);
			newTopicCard.setUrl(entity.getReturnUrl());
		}

	}

	/**
	 * Reports a dropped job. It resets reply status and shows the error text from the message
	 * bundle, or a default text for the type. For post and answer jobs it then marks the draft
	 * box, broadcasts progress -1 and tells listeners isSuccess is false.
	 */
	private void uploadfailed(Message msg){

		FileUploader uploader = (FileUploader) msg.obj;
		updateReplyState(msg);
		Bundle bundle = msg.getData();
		String error_msg = "";
		if (bundle != null) {
			if (!TextUtils.isEmpty(bundle.getString("error_msg"))) {
				error_msg = bundle.getString("error_msg");
			}
		}
		switch (uploader.getType()) {
			case NEW_TOPIC:
			case DRAFT_NEW_TOPIC:
			case NEW_TOPIC_RENWU:
			case MODIFY_TOPIC:
			case DRAFT_MODIFY_TOPIC:
				if (!TextUtils.isEmpty(error_msg)) {
					AHCustomToast
							.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error_msg);
				}
				break;
			case DRAFT_REPLY_TOPIC:
			case NEW_REPLY_TOPIC:
				if (!TextUtils.isEmpty(error_msg)) {
					AHCustomToast.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
							error_msg);
				} else {
					AHCustomToast.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_FAIL,
							REPLY_TEXT_FAIL);
				}
				// DRAFT_REPLY_TOPIC and NEW_REPLY_TOPIC stop after the toast, so no listener call
				// or draft-progress broadcast is made for them.
				return;
			case ASK_REPLY_TOPIC:
				if (!TextUtils.isEmpty(error_msg)) {
					AHCustomToast.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
							error_msg);
				} else {
					AHCustomToast.makeTextShow(mcontext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
							REPLY_TEXT_ANSWER_FAIL);
				}
				break;
		}

		// An empty topic id gives 0. A non-numeric id makes Integer.valueOf throw, and this method
		// does not catch it.
		int topicid = 0;
		if (!TextUtils.isEmpty(uploader.getTopicId())) {
			topicid = Integer.valueOf(uploader.getTopicId());
		}
		showDrafRedBg(msg);
		draftProgress(-1,uploader.getDraftId());
		// The second overload receives the uploader's toString as desc and msg.arg1 as feedId.
		// feedId is "0" for every failure message sent here, since none of them sets arg1.
		for (int i = 0; i < listeners.size(); i++) {
			UploadListener listener = listeners.get(i);
			listener.onUploadFinish(uploader.getDraftId(), topicid, false);
			listener.onUploadFinish(uploader.getType(), uploader.getTopicId(),
					uploader.getReplyFloor(),String.valueOf(msg.obj), String.valueOf(msg.arg1),
					false);
		}
	}

	/**
	 * Handles a server success: it resets reply status, deletes the post draft, shows the success
	 * text for the type, records analytics, tells listeners and removes a reply draft. msg.arg1
	 * carries the topic id returned for posts and is 0 for replies forwarded from
	 * REPLY_TOPIC_SUCCESS.
	 */
	private void uploadSuccess(final Message msg) {
		FileUploader uploader = (FileUploader) msg.obj;

		try{
			int topicId = 0;
			updateReplyState(msg);
			deleteClubDraft(msg);
			String topicMessage = getTopicMessage(uploader.getType());
			AHCustomToast.makeTextShow(mcontext,
					AHCustomToast.TOAST_TYPE_SUCCESS,
					topicMessage);
			generateTopicClickPV(
					TextUtils.isEmpty(uploader.getTopicId()) ? "0" : String.valueOf(uploader.getTopicId()),
					uploader.getType());
			// Same numeric-id rule as in uploadfailed. Here a bad id is caught below, which skips
			// the listener calls and every later step.
			String idStr=uploader.getTopicId();
			if(!TextUtils.isEmpty(idStr)){
				topicId=Integer.valueOf(idStr);
			}

			if (listeners != null && listeners.size() > 0) {
				for (UploadListener listener : listeners) {
					listener.onUploadFinish(uploader.getDraftId(), topicId, true);
					listener.onUploadFinish(uploader.getType(), uploader.getTopicId(),
							uploader.getReplyFloor(),topicMessage, String.valueOf(msg.arg1), true);
				}
			}


			deleteReply(uploader);
			// Draft jobs send 100 keyed by draft id. MODIFY_TOPIC reaches the second branch and
			// sends 100 keyed by its topic id; DRAFT_MODIFY_TOPIC is already handled by the first
			// branch.
			if (uploader.getType() == DRAFT_REPLY_TOPIC || uploader.getType() == DRAFT_NEW_TOPIC || uploader.getType() == DRAFT_MODIFY_TOPIC) {
				draftProgress(100,uploader.getDraftId());
			}else if(uploader.getType() == MODIFY_TOPIC||uploader.getType() == DRAFT_MODIFY_TOPIC){
				draftProgress(100,String.valueOf(uploader.getmNewPublishTopic().getTopicmain().getTopicid()));
			}
		}catch (ConcurrentModificationException exception){
			LogUtil.e("upload","--succ----exception---"+exception.toString());
			exception.printStackTrace();
		}catch (Exception exception){
			exception.printStackTrace();
		}
	}


	/**
	 * 发送消息到顶部消息的服务用于刷新草稿箱进度
	 * @param progress
	 * @param draftId
     */
	private void draftProgress(int progress,String draftId){
		// Broadcasts ACTION_UPLOAD_TOPIC_PROGRESS with the draft id and the progress as a string:
		// 0 to 100, or -1 on failure.
		Intent intent = new Intent();
		intent.setAction(ACTION_UPLOAD_TOPIC_PROGRESS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("progress", ""+progress);
		intent.putExtra("draftId", draftId);
		IntentHelper.sendBroadcast(mcontext, intent);
	}

	/**
	 * Turns a progress message into a percent for listeners and the draft-progress broadcast,
	 * unless an image failure is flagged for the job's queue.
	 */
	private void uploadStart(Message msg){
		if(!hasImagError((FileUploader) msg.obj)){
			int current = msg.arg1;
			int total = msg.arg2;
			FileUploader uploader = (FileUploader) msg.obj;
			// Worked example: arg1 1 and arg2 4 give 1.0 / 4 * 100 = 25.0, sent as "25". Two of
			// three gives 66.67, truncated to 66.
			double precent = current * 1.0 / total * 100;
			// DRAFT_REPLY_TOPIC and NEW_REPLY_TOPIC report no progress; ASK_REPLY_TOPIC and all
			// post types do.
			if(uploader.getType()!=DRAFT_REPLY_TOPIC && uploader.getType()!= NEW_REPLY_TOPIC) {
				if (listeners != null && listeners.size() > 0) {
					for (UploadListener listener : listeners) {
						listener.onUploading(uploader.getDraftId(), (int) precent + "");
					}
				}
				draftProgress((int)precent,uploader.getDraftId());
			}
		}
	}


	/**
	 * Sends the success event for the type. NEW_TOPIC and NEW_TOPIC_RENWU also post a
	 * user_behavior event and pass typeid "2", edits pass "7" and DRAFT_NEW_TOPIC passes "6".
	 * Plain and draft replies go to the reply event, and ASK_REPLY_TOPIC records nothing here.
	 */
	private void generateTopicClickPV(String objectId, int jobType) {
		if (jobType == NEW_TOPIC || NEW_TOPIC_RENWU == jobType) {
			createPvParamsForUserBehavior(1, 0, 0, 0, objectId);
			recordPublishTopicSuccess(objectId, "2");
		} else if (jobType == MODIFY_TOPIC || jobType == DRAFT_MODIFY_TOPIC) {
			recordPublishTopicSuccess(objectId, "7");
		} else if (jobType == NEW_REPLY_TOPIC || jobType == DRAFT_REPLY_TOPIC) {
			recordReplyTopicPV(objectId, 2);
		} else if (jobType == DRAFT_NEW_TOPIC) {
			recordPublishTopicSuccess(objectId, "6");
		}

	}


	/**
	 * Posts a user_behavior event with the given ids, the current user, the current longitude and
	 * latitude, and the object id. Any exception is logged and dropped, so a failing event does
	 * not stop the caller.
	 */
	public static void createPvParamsForUserBehavior(int typeid, int userid1, int seriesid, int specid,
													 String objectid) {

		try {
			UmsParams postparams = new UmsParams();
			postparams.put("typeid", String.valueOf(typeid), 1);
			postparams.put("userid1", String.valueOf(userid1), 2);
			postparams.put("userid2", String.valueOf(UmsAnalytics.getUserId()), 3);
			postparams.put("seriesid", String.valueOf(seriesid), 4);
			postparams.put("specid", String.valueOf(specid), 5);
			postparams.put("lot", LocationHelper.getInstance().getCurrentLongitude(), 6);
			postparams.put("lat", LocationHelper.getInstance().getCurrentLatitude(), 7);
			postparams.put("objectid", objectid, 8);

			UmsAnalytics.postEventWithParams("user_behavior", postparams);
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
	}

	/**
	 * Records a successful post under typeId, with the user id and fixed plugin name and version
	 * fields.
	 */
	private void recordPublishTopicSuccess(String objectId, String typeId) {
		UmsParams postparams = new UmsParams();
		postparams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		postparams.put("objectid", objectId, 2);
		postparams.put("typeid", typeId, 3);
		postparams.put("pluginname", "com.calbedor.main.club", 9);
		postparams.put("pluginversion", "1.9.5", 10);
		UmsAnalytics.postEventWithParams("club_send_posts", postparams);

	}

	/**
	 * Records a successful reply, passing the numeric typeid as a string.
	 */
	private void recordReplyTopicPV(String objectid, int typeid) {
		UmsParams postparams = new UmsParams();
		postparams.put("userid", "" + UmsAnalytics.getUserId(), 1);
		postparams.put("objectid", objectid, 2);
		postparams.put("typeid", "" + typeid, 3);
		UmsAnalytics.postEventWithParams("club_reply_posts", postparams);
	}


	/**
	 * Asks the draft provider whether draftid exists. An empty reply, a nonzero code, a missing
	 * result or any parse error gives false.
	 */
	private boolean isExisClubDraft(String draftid) {
		boolean flag = false;
		Uri uri = Uri.parse(draft_url + "/queryexist").buildUpon()
				.appendQueryParameter("draftid", draftid).build();
		String queryString = PluginDataHelper.getData(uri);
		if (!TextUtils.isEmpty(queryString)) {
			try {
				JSONObject data = new JSONObject(queryString);
				int resultCode = data.getInt("returncode");
				if (resultCode == 0 && data.has("result")) {
					flag = data.getJSONObject("result").getBoolean("isexist");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Deletes a draft by id and returns true only when the provider answers returncode 0.
	 */
	private boolean deleteClubById(String draftid) {
		boolean flag = false;
		Uri uri = Uri.parse(draft_url + "/delete").buildUpon()
				.appendQueryParameter("draftid", draftid).build();
		String queryString =PluginDataHelper.getData(uri);
		if (!TextUtils.isEmpty(queryString)) {
			try {
				JSONObject data = new JSONObject(queryString);
				int resultCode = data.getInt("returncode");
				if (resultCode == 0) {
					flag = true;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Public. Sets the uploading flag of the reply draft for topicid and replyfloor, and returns
	 * true only on returncode 0. Only JSONException is caught here.
	 */
	public boolean updateReplyUploadingState(int topicid, int replyfloor, int isuploading) {
		boolean flag = false;
		Uri uri = Uri.parse(draft_url + "/updatereplaystatus").buildUpon()
				.appendQueryParameter("topicid", String.valueOf(topicid))
				.appendQueryParameter("replyfloor", String.valueOf(replyfloor))
				.appendQueryParameter("isuploading", String.valueOf(isuploading)).build();
		String queryString =PluginDataHelper.getData(uri);
		if (!TextUtils.isEmpty(queryString)) {
			try {
				JSONObject data = new JSONObject(queryString);
				int resultCode = data.getInt("returncode");
				if (resultCode == 0) {
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 发帖类任务完成后删除对应的草稿
	 */
	private void deleteClubDraft(Message msg) {
		// Only post types reach the delete, and it is sent only when the provider reports that the
		// draft exists.
		FileUploader uploader = (FileUploader) msg.obj;
		if (uploader != null && (uploader.getType() == DRAFT_NEW_TOPIC || uploader.getType() == DRAFT_MODIFY_TOPIC
				|| uploader.getType() == NEW_TOPIC || uploader.getType() == MODIFY_TOPIC || uploader.getType() == NEW_TOPIC_RENWU)) {
			String draftId = uploader.getDraftId();
			if (isExisClubDraft(draftId)) {
				deleteClubById(draftId);
			}
		}
	}


	/**
	 * For post jobs with a context, records one draft message through MessageHelper and broadcasts
	 * the message-count action.
	 */
	private void showDrafRedBg(Message msg) {
		FileUploader uploader = (FileUploader) msg.obj;
		if (uploader != null) {
			switch (uploader.getType()) {
				case NEW_TOPIC:
				case DRAFT_NEW_TOPIC:
				case NEW_TOPIC_RENWU:
				case MODIFY_TOPIC:
				case DRAFT_MODIFY_TOPIC:
					if (mcontext != null) {
						MessageHelper.insertDraftMessage(1);
						mcontext.sendBroadcast(new Intent(
								"com.cublic.autohome.msgcount.action"));
					}
					break;
			}
		}
	}

	/**
	 * After a NEW_REPLY_TOPIC or ASK_REPLY_TOPIC success, deletes the stored reply by topic id and
	 * floor and posts a user_behavior event with typeid 5. DRAFT_REPLY_TOPIC is not handled here.
	 */
	private void deleteReply(FileUploader uploader) {
		if( uploader.getType() == ASK_REPLY_TOPIC||uploader.getType() == NEW_REPLY_TOPIC){
			Uri uri = Uri.parse("content://com.calbedor.main.club.data.roughdraft" + "/deletereplay").buildUpon()
					.appendQueryParameter("topicid", uploader.getTopicId())
					.appendQueryParameter("replyfloor",""+ uploader.getReplyFloor()).build();
			PluginDataHelper.getData(uri);
			createPvParamsForUserBehavior(5, 0, 0, 0, uploader.getTopicId());
		}
	}

	/**
	 * 发送数据上传失败埋点
	 * @param netCode
	 */
	private void recordPublishTopicFailed(int netCode) {
		// Records a post failure, using the network error code as the object id.
		UmsParams postparams = new UmsParams();
		postparams.put("pluginname", "com.calbedor.main.club", 9);
		postparams.put("pluginversion", "1.9.5", 10);
		postparams.put("userid", UmsAnalytics.getUserId() + "", 1);
		postparams.put("objectid", "" + netCode, 2);
		UmsAnalytics.postEventWithParams("club_send_posts_failed", postparams);

	}

	private void updateReplyState(Message msg) {
		// Clears the reply status map for reply job types. For reply types the topic id must be a
		// numeric string, since Integer.valueOf throws otherwise.
		FileUploader uploader = (FileUploader) msg.obj;
		if (uploader != null && isReplyType(uploader)) {
			replyTopic_statusMap.clear();
		}
		// For NEW_REPLY_TOPIC and ASK_REPLY_TOPIC jobs, also sets the reply's uploading flag to 0
		// in the draft store, keyed by topic id and floor.
		if (uploader != null && uploader.getType() == NEW_REPLY_TOPIC || uploader.getType() == ASK_REPLY_TOPIC) {
			updateReplyUploadingState(Integer.valueOf(uploader.getTopicId()),
					uploader.getReplyFloor(), 0);
		}
	}

	/**
	 * 帖子检查，card的type=1 需要判断是否有url
	 */

	private boolean checkObjUrl(NewPublishTopic newPublishTopic){
		// Returns true when any card has ctype 1 and an empty URL; an empty card list gives false.
		// It runs after image upload, once setReturnUrl2NewPublicTopic has filled in the URLs of
		// uploaded images.
		boolean isError=false;
		final ArrayList<NewTopicCard> list = newPublishTopic.getTopiccards();

		for(int x=0;x<list.size();x++){
			NewTopicCard newTopicCard = list.get(x);
			if(newTopicCard.getCtype()==1){
				if(TextUtils.isEmpty(newTopicCard.getUrl())){
					isError=true;
				}
			}
		}
		LogUtils.d(TAG,"-------------checkObjUrl---------------"+isError);
		return isError;
	}

}

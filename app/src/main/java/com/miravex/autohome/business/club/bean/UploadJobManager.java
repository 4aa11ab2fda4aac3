/*
 * Runs a single background queue that publishes forum posts, edits and replies. Callers enqueue
 * FileUploader jobs, and one worker thread started by getInstance takes the head job. It uploads
 * each local image as a signed multipart request, writes the returned URLs back into the job, then
 * sends a signed form post to the publish, update or reply endpoint. Callers and the worker
 * coordinate through jobList, the isStop flag and the lock monitor, while progress and results
 * reach the UI as messages to mhandler, which drives one status-bar notification, toasts and the
 * registered UploadListeners.
 */
package com.miravex.autohome.business.club.bean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.bean.UserIntegrationEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.helper.storage.RoughDraftDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.CustomMultiPartEntity;
import com.miravex.autohome.common.net.INetRequest;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.EncryptionUtil;
import com.miravex.autohome.common.util.FileUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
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
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the job being processed in the shared fileUploader field; the worker thread writes it and
 * the handler and helper methods read it, so every helper below acts on whichever job the worker
 * took last.
 */
public class UploadJobManager {
	private String TAG = "UploadJobManager";
	private static UploadJobManager sInstance = null;
	private Context mcontext;
	private Notification notification;
	/**
	 * Starts at -1 and is only read and written through its getter and setter; nothing else in
	 * this class changes it.
	 */
	private int currentRunJob = -1;
	private NotificationManager manager;
	private FileUploader fileUploader;
	/**
	 * Pre-incremented before each image upload and sent as randomvalue, so the first upload sends
	 * 2, the next 3, and so on.
	 */
	private int mstampRandom = 1;
	/**
	 * 任务队列
	 */
	private List<FileUploader> jobList = Collections.synchronizedList(new ArrayList<FileUploader>());
	/**
	 * Multipart image endpoint used by uploadImage2; publishTopic chooses between the two topic
	 * endpoints below by topic id, and ReplyTopic posts to replyUrl.
	 */
	private String uploadImgUrl = "https://forum-api.example/api/upload/upimg";
	private String publishUrl = "https://forum-api.example/api/topic/topidcardadd";// 发新帖
	private String updateUrl = "https://forum-api.example/api/topic/topiccardupdate";// 修改帖子
	private String replyUrl = "https://forum-api.example/api/reply/appadd";
	/**
	 * True means the worker should wait on lock. init sets it so the thread idles until the first
	 * job, and the worker sets it again under lock whenever jobList drains.
	 */
	private boolean isStop = false;

	/**
	 * Changed only through setCurrentGuid and by the worker, which clears it to an empty string
	 * when a job throws.
	 */
	private String currentGuid;

	public String getCurrentGuid() {
		return currentGuid;
	}

	public void setCurrentGuid(String currentGuid) {
		this.currentGuid = currentGuid;
	}

	/**
	 * Monitor the worker waits on while isStop is true; AddJob and notifyThread notify it.
	 */
	private Object lock = new Object();

	/**
	 * Separate monitor used only by lockVidedThread and notifyVideoThread. The worker's exception
	 * path notifies it, so a thread blocked there is released when a job fails with an exception.
	 */
	private Object lockVideo = new Object();

	/**
	 * Filled by init from DataCache and placed both before and after the key/value text of every
	 * request signature.
	 */
	private String APPKEY = "";

	/**
	 * what codes for mhandler; the worker thread posts them and handleMessage acts on them on the
	 * handler's thread.
	 */
	private final int START_UPLOAD_NOTIFICATION = 1;
	private final int START_UPLOAD = 2;
	private final int UPLOAD_SUCCESS = 3;
	private final int UPLOAD_FAILURE = 4;
	private final int TOAST_STRING = 5;
	private final int CALLBACK_REPLY_JSON = 6;
	private final int CALLBACK_PUBLISH = 7;
	private final int SEND_DRAFT_BROADCAST = 8;
	/**
	 * Return code that, only when editing an existing topic (topic id not 0), replaces the server
	 * message with the local muted-user text.
	 */
	private static final int CANNOT_PUBLISH_TOPIC = 2020204;
	private static final String YOU_CANNOT_PUBLISH_TOPIC = "您已被禁言，不能修改帖子";

	// 发新帖
	private final int TYPE_NEW = 0;

	/**
	 * Plain list read while handling messages; addReceive skips nulls and duplicates, so each
	 * listener is called once per event.
	 */
	private List<UploadListener> listeners = new ArrayList<UploadListener>();

	/**
	 * The first call builds the instance, runs init and starts the worker thread. mhandler is
	 * created during construction with the no-argument Handler constructor, so that first call
	 * must come from a thread with a Looper, and all handler messages run on that thread.
	 */
	public static UploadJobManager getInstance() {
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

	/**
	 * Prepares the single reusable notification with a custom RemoteViews layout and a
	 * PendingIntent opening MainActivity. It then sets isStop, so the worker, started right after
	 * by getInstance, waits until a job arrives.
	 */
	private void init() {
		mcontext = MyApplication.getContext();
		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(mcontext);
		nBuilder.setSmallIcon(2130838082);
		nBuilder.setTicker("正在发帖...");
		nBuilder.setWhen(System.currentTimeMillis());
		notification=nBuilder.build();
		manager =   (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
		// 跳转的界面
		Intent intent = new Intent(mcontext, MainActivity.class);
		notification.contentView = new RemoteViews(mcontext.getPackageName(), 2130903633);
		PendingIntent pIntent = PendingIntent.getActivity(mcontext, 0, intent, 0);
		notification.contentIntent = pIntent;
		isStop = true;
		APPKEY = DataCache.getAppKey();
	}

	/**
	 * 
	 * 得到任务数
	 * 
	 * @return
	 */
	public int getJobsCount() {
		return jobList.size();
	}

	/**
	 * 
	 * 任务添加
	 */
	public void AddJob(FileUploader job) {
		// Appends to the tail while the worker always takes index 0, so jobs run in insertion
		// order. isStop is cleared inside the lock before notify, so the worker's wait loop sees
		// it false when it wakes.
		jobList.add(job);
		if (jobList.size() > 0) {
			try {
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
	 * Locking jobList uses the same mutex as the synchronized list's own calls, which keeps the
	 * index scan stable. Scanning from the end keeps the indexes of unvisited entries valid after
	 * each removal. Every job with a matching draft id is removed; a job the worker already took
	 * keeps running because the worker holds its own reference.
	 */
	public void removeJob(String draftId) {
		synchronized (jobList) {
			for (int i = jobList.size() - 1; i >= 0; i--) {
				FileUploader uploader = jobList.get(i);
				if(uploader.getDraftId().equals(draftId)){
					jobList.remove(i);
				}
			}
		}
	}
	
	
	/**
	 * 有可能有新任务了
	 */
	public void notifyThread() {
		// Clears isStop even when the queue is empty but notifies only when jobs exist; with an
		// empty queue the worker is not woken and stays waiting.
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
	 * notifyAll releases every thread blocked in lockVidedThread, not just one.
	 */
	public void notifyVideoThread() {
		LogUtil.d(TAG, "notifyVideoThread....");
		synchronized (lockVideo) {
			lockVideo.notifyAll();
		}
	}

	/**
	 * Blocks the caller until notifyVideoThread runs; if interrupted, it first releases every
	 * other waiter on lockVideo before returning.
	 */
	public void lockVidedThread() {
		LogUtil.d(TAG, "lockVidedThread....");
		synchronized (lockVideo) {
			try {
				lockVideo.wait();
			} catch (InterruptedException e) {
				notifyVideoThread();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the live synchronized list itself; iterating it from outside needs a synchronized
	 * (list) block, as removeJob does.
	 */
	public List<FileUploader> getJobList() {
		return jobList;
	}

	/**
	 * Callbacks all run on mhandler's thread. onUploading receives the draft id and a formatted
	 * percent such as "25%".
	 */
	public interface UploadListener {
		/**
		 * 上传开始时
		 */
		public void onUploadStart(String draftId, int topicId);

		/**
		 * 上传中
		 */
		public void onUploading(String guid, String precent);

		/**
		 * 上传完成 控制进度条的显示和隐藏
		 */
		public void onUploadFinish(String draftId, int topicId, boolean success);

		public void onBackReplyJson(String jsonstr);

		public void onNotifyList();
	}

	/**
	 * Same as addReceive.
	 */
	public void OnReceive(UploadListener obj) {
		addReceive(obj);
	}

	public void addReceive(UploadListener obj) {
		if (obj != null && !listeners.contains(obj)) {
			listeners.add(obj);
		}
	}

	public void removeReceive(UploadListener obj) {
		if (obj != null && listeners.contains(obj)) {
			listeners.remove(obj);
		}
	}

	/**
	 * Message handler for the worker; every case reads the shared fileUploader for the draft id,
	 * type and topic at the time the message is handled.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int topicId = 0;
			switch (msg.what) {
			case START_UPLOAD_NOTIFICATION:
				// If the job has no topic or topic main, the exception is swallowed and topicId
				// stays 0, but listeners are still called.
				try {
					NewPublishTopic newPublishTopic = fileUploader
							.getmNewPublishTopic();
					NewTopicMain newTopMain = newPublishTopic.getTopicmain();
					newTopMain.setAutohomeua(NetConstant.USER_AGENT);
					topicId = newTopMain.getTopicid();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (listeners != null && listeners.size() > 0) {
					for (UploadListener listener : listeners) {
						listener.onUploadStart(fileUploader.getDraftId(),topicId);
					}
				}
				// Types 3 and 4 are replies; 1, 2, 15 and 16 are topic posts or edits. Other types
				// keep the ticker set in init.
				switch (fileUploader.getType()) {
				case 3:
				case 4:
					notification.tickerText = "正在回帖...";
					break;
				case 1:
				case 2:
					notification.tickerText = "正在发帖...";
					break;
				case 15:
					notification.tickerText = "正在发帖...";
					break;
				case 16:
					notification.tickerText = "正在发帖...";
					break;
				}
				// Id 0 is the same id that the success and failure cases cancel.
				manager.notify(0, notification);
				break;
			case START_UPLOAD:
				int current = msg.arg1;
				int total = msg.arg2;
				// arg1 and arg2 come from sendMsgForImageUpload (0..100 out of 100) or
				// sendMsgForTotalSuceess (100 of 100); 25 of 100 gives 0.25, formatted as "25%".
				double precent = (double) current / total;
				NumberFormat nt = NumberFormat.getPercentInstance();
				nt.setMinimumFractionDigits(0);
				switch (fileUploader.getType()) {
				case 3:
				case 4:
					notification.tickerText = "正在回帖...";
					notification.contentView.setTextViewText(R.id.notication_title,"正在回帖 " + nt.format(precent));
					break;
				case 1:
				case 2:
					notification.tickerText = "正在发帖...";
					notification.contentView.setTextViewText(R.id.notication_title,"正在发帖 " + nt.format(precent));
					break;
				case 15:
					notification.tickerText = "正在发帖...";
					notification.contentView.setTextViewText(R.id.notication_title, "正在发帖 " + nt.format(precent));
					break;
				case 16:
					notification.tickerText = "正在发帖...";
					notification.contentView.setTextViewText(R.id.notication_title, "正在发帖 " + nt.format(precent));
					break;
				}
				// total is the bar maximum, so with arg2 = 100 the bar shows arg1 directly as a
				// percent.
				notification.contentView.setProgressBar(R.id.notication_progress, total, current, false);
				manager.notify(0, notification);
				if (listeners != null && listeners.size() > 0) {
					for (UploadListener listener : listeners) {
						listener.onUploading(fileUploader.getDraftId(), nt.format(precent));
					}
				}
				break;
			case UPLOAD_SUCCESS:
				// The success toast is not shown here; UserIntegrationTask shows it after asking
				// the server about points.
				manager.cancel(0);
				// arg1 is the topic or reply id returned by the server and obj is the success
				// text, which becomes the task's two parameters in that order.
				new UserIntegrationTask().execute(msg.arg1 + "", msg.obj);
				try {
					NewPublishTopic newPublishTopic = fileUploader.getmNewPublishTopic();
					NewTopicMain newTopMain = newPublishTopic.getTopicmain();
					newTopMain.setAutohomeua(NetConstant.USER_AGENT);
					topicId = newTopMain.getTopicid();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (listeners != null && listeners.size() > 0) {
					for (UploadListener listener : listeners) {
						listener.onUploadFinish(fileUploader.getDraftId(),topicId, true);
					}
				}
				break;
			case UPLOAD_FAILURE:
				// May be posted more than once for one job, since uploadImage2, publishTopic and
				// ReplyTopic send it from several failure paths.
				manager.cancel(0);
				Toast.makeText(mcontext, "发送失败，已保存至草稿箱", Toast.LENGTH_LONG).show();
				try {
					NewPublishTopic newPublishTopic = fileUploader
							.getmNewPublishTopic();
					NewTopicMain newTopMain = newPublishTopic.getTopicmain();
					newTopMain.setAutohomeua(NetConstant.USER_AGENT);
					topicId = newTopMain.getTopicid();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (listeners != null && listeners.size() > 0) {
					for (UploadListener listener : listeners) {
						listener.onUploadFinish(fileUploader.getDraftId(),topicId, false);
					}
				}
				break;
			case TOAST_STRING:
				Toast.makeText(mcontext, msg.obj+"",Toast.LENGTH_LONG).show();
				break;
			case CALLBACK_REPLY_JSON:
				if (listeners != null && listeners.size() > 0) {
					for (UploadListener listener : listeners) {
						listener.onBackReplyJson(msg.obj+"");
					}
				}
				break;
			// Sent after a successful publish but has no effect.
			case CALLBACK_PUBLISH:
				break;
			case SEND_DRAFT_BROADCAST:
				// Sent after a successful publish so other screens refresh their draft count.
				mcontext.sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
				break;
			}
		}
	};

	/**
	 * Starts the worker thread; getInstance calls it once, and a second call would start another
	 * thread sharing fileUploader and the same queue.
	 */
	public void Upload() {
		new Thread(new Runnable() {
			private String stamp;

			@Override
			public void run() {
				while (true) {
					synchronized (lock) {
						// Checking under lock orders this step with AddJob's clear-and-notify, so
						// a job added at this moment is not hidden behind a stale isStop.
						if (jobList.size() == 0) {
							isStop = true;
						}
					}
					try {
						if (isStop) {
							synchronized (lock) {
								// Looping on the flag means a wake-up without a cleared isStop
								// goes back to waiting.
								while (isStop) {
									lock.wait();
								}
							}
						}
						// The head job is read, not removed, until it finishes, so the queue
						// length includes the job in progress.
						while (jobList.size() > 0 && !isStop) {

							// A two-second pause before each job, with another after it at the end
							// of the loop.
							Thread.sleep(2000);
							fileUploader = jobList.get(0);

							getUploadFilesSize(fileUploader);
							// getUploadFilesSize resets videofileSize to 0, so whenever filesSize
							// is positive this share is 0 and images fill the whole bar.
							videototalPrecent = (double) videofileSize / (double) filesSize;
							mhandler.sendEmptyMessage(START_UPLOAD_NOTIFICATION);
							try {
								// Fetched once per job and used by the publish or reply call. If
								// the fetch fails, stamp keeps the previous job's value, or null
								// on the first job.
								stamp = CommRequestManager.getInstance().getTimeStamp("app.android");
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.i("UploadJobManager", "获取时间戳失败");
							}
							// One extra step is reserved for the final publish. With three
							// entries, total is 4, so progress after the entries reads 25, 50 and
							// 75, and sendMsgForTotalSuceess later sets 100.
							int total = fileUploader.getImageAndTextList().size() + 1;
							int current = 0;
							boolean imageAllSuccess = true;
							for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {
								current++;
								PublishEntity entity = fileUploader.getImageAndTextList().get(i);
								// Entries that already carry a non-empty returned URL are not sent
								// again; only their progress is reported.
								if (entity.getReturnUrl() != null && (entity.getReturnUrl() == null || !entity.getReturnUrl().equals(""))) {
									double imagePrecent = (double) current / total;
									sendMsgForImageUpload(imagePrecent);
								} else if (entity.getImage() == null || entity.getImage().equals("")) {

								} else {
									// The first failed image stops the loop, and the job is
									// removed without publishing. uploadImage2 has already posted
									// UPLOAD_FAILURE.
									boolean imgSuccess = uploadImage2(entity,stamp);
									if (!imgSuccess) {
										imageAllSuccess = false;
										break;
									} else {
										// Copies the new URL into the topic card at the same
										// index, so topic cards must line up one-to-one with
										// getImageAndTextList.
										setReturnUrl2NewPublicTopic(entity, i);
										double imagePrecent = (double) current / total;
										sendMsgForImageUpload(imagePrecent);
									}									
								}
							}
							if(imageAllSuccess) {
								// Stays -1 for types other than 1, 2, 3, 4, 15 and 16, so such
								// jobs are dropped with no success or failure message.
								int publishSuccess = -1;
								switch (fileUploader.getType()) {
								case 3:
								case 4:
									publishSuccess = ReplyTopic(stamp);
									break;
								case 1:
								case 2:
									publishSuccess = publishTopic(stamp);
									break;
								case 15:
									publishSuccess = publishTopic(stamp);
									break;
								case 16:
									publishSuccess = publishTopic(stamp);
									break;
								}
								// A result greater than 0 is the server id; -1 means every failure
								// path, whose messages the publish methods have already sent.
								if (publishSuccess > 0) {// 发帖成功图片进度条走100%
									sendMsgForTotalSuceess();
									Message msg = Message.obtain();
									msg.what = UPLOAD_SUCCESS;
									msg.arg1 = publishSuccess;
									switch (fileUploader.getType()) {
									case 3:
									case 4:
										msg.obj = "回帖成功";
										break;
									case 1:
									case 2:
										msg.obj = "发帖成功";
										break;
									case 15:
										UMengConstants.addUMengCount("v505_club_topic", "论坛-帖子编辑-提交-成功");
										msg.obj = "修改成功";
										break;
									case 16:
										UMengConstants.addUMengCount("v505_club_topic", "论坛-帖子编辑-提交-成功");
										msg.obj = "修改成功";
										break;
									}
									mhandler.sendMessage(msg);
									// Edits (types 15 and 16) are stored under their topic id as
									// text, other jobs under their draft id.
									RoughDraftDb db = RoughDraftDb.getInstance();
									switch (fileUploader.getType()) {
									case 15:
										db.deleteTopicNew(String
												.valueOf(fileUploader
														.getmNewPublishTopic()
														.getTopicmain()
														.getTopicid()));
										break;
									case 16:
										db.deleteTopicNew(String
												.valueOf(fileUploader
														.getmNewPublishTopic()
														.getTopicmain()
														.getTopicid()));
										break;
									default:
										db.deleteTopicNew(fileUploader.getDraftId());
										break;
									}
									SpHelper.reduceDraftCount();
									mhandler.sendEmptyMessage(SEND_DRAFT_BROADCAST);
									// Deletes only temporary copies, meaning paths under the
									// publish-photo directory that end in "Temp"; files other code
									// created elsewhere stay.
									for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {
										PublishEntity entity = fileUploader.getImageAndTextList().get(i);
										if (entity.getImage() != null && !entity.getImage().equals("")
												&& entity.getImage().startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto() + "")
												&& entity.getImage().endsWith("Temp")) {
											File file = new File(entity.getImage());
											file.delete();
										}
									}
									deleteFilesAfterPublishSuccess();
								}
							}
							// Removes the job whatever the outcome; on failure the user is told it
							// was saved as a draft, so it is not retried from this queue.
							jobList.remove(fileUploader);
							synchronized (lock) {
								if (jobList.size() == 0) {
									isStop = true;
								}
							}
							Thread.sleep(2000);
						}
					} catch (Exception e) {
						// Any exception in the job, including a null topic or an interrupted
						// sleep, drops the current job and releases video waiters; the outer loop
						// then continues with the next job.
						currentGuid = "";
						jobList.remove(fileUploader);
						notifyVideoThread();
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * currposition is the entry's index in getImageAndTextList, used directly as the card index.
	 * Jobs without a topic, such as those built only with reply fields, are skipped.
	 */
	private void setReturnUrl2NewPublicTopic(PublishEntity entity,
			int currposition) {
		NewPublishTopic topic = fileUploader.getmNewPublishTopic();
		if (topic != null) {
			ArrayList<NewTopicCard> topicCardList = topic.getTopiccards();
			NewTopicCard newTopicCard = topicCardList.get(currposition);
			newTopicCard.setUrl(entity.getReturnUrl());
		}
	}

	/**
	 * Runs after the temp-file loop above, so files that loop already deleted are skipped by the
	 * exists checks.
	 */
	private void deleteFilesAfterPublishSuccess() {
		for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {
			PublishEntity entity = fileUploader.getImageAndTextList().get(i);
			String imagePath = entity.getImage();
			String imagesmallPath = entity.getSmallImg();
			if (!TextUtils.isEmpty(imagePath)
					&& imagePath.startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto()+"")
					&& imagePath.endsWith("Temp")) {// 本地删除图片
				File file = new File(imagePath);
				if (file.exists()) {
					file.delete();
				}
			}
			// The small image is removed only when it is non-empty and the main image path passes
			// the same publish-photo and "Temp" test.
			if (!TextUtils.isEmpty(imagesmallPath)
					&& imagePath.startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto()+"")
					&& imagePath.endsWith("Temp")) {// 删除缓存的图片
				File file = new File(imagesmallPath);
				if (file.exists()) {
					file.delete();
				}
			}

		}
	}

	/**
	 * Per-job byte totals set by getUploadFilesSize and read once per job to compute
	 * videototalPrecent.
	 */
	private long filesSize = 0;
	private long videofileSize = 0;

	/**
	 * 得上传的文件的总大小
	 * 
	 * @param job
	 */
	private void getUploadFilesSize(FileUploader job) {
		// Both totals restart at 0 for each job. Only entries with a non-empty image path add to
		// filesSize, and nothing here raises videofileSize.
		videofileSize = 0;
		filesSize = 0;
		List<PublishEntity> list = job.getImageAndTextList();
		for (int i = 0; i < list.size(); i++) {
			PublishEntity publishEntity = list.get(i);
			if (publishEntity != null) {
				String imagePath = publishEntity.getImage();
				if (!TextUtils.isEmpty(imagePath)) {
					filesSize += FileUtil.getFileSizes(new File(
							publishEntity.getImage()))
							+ filesSize;
				}
			}
		}

	}

	/**
	 * Share of the bar reserved before image progress, recomputed at the start of each job.
	 */
	private double videototalPrecent = 0;

	/**
	 * Maps image progress into the part of the bar after the reserved share. With a share of 0 and
	 * 0.25, it gives 25 and returns "25"; with 0.4 and 0.5, it gives (0.6 × 0.5 + 0.4) × 100 = 70.
	 * The "##" pattern keeps no fraction digits, so 1/3 gives "33".
	 */
	private String imagePrecentForTotal(double imagePresent) {
		double imagePercent = ((1 - videototalPrecent) * imagePresent + videototalPrecent) * 100;
		DecimalFormat decformat = new DecimalFormat("##");
		return decformat.format(imagePercent);
	}

	/**
	 * Dropping any queued START_UPLOAD first keeps only the latest value pending. If the formatted
	 * text does not parse as an integer, the update is silently skipped.
	 */
	private void sendMsgForImageUpload(double imagePrecent) {
		try {
			mhandler.removeMessages(START_UPLOAD);
			Message msg = Message.obtain();
			msg.what = START_UPLOAD;
			msg.arg1 = Integer.parseInt(imagePrecentForTotal(imagePrecent));
			msg.arg2 = 100;
			mhandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent only after a successful publish, filling the step reserved by the extra count in total.
	 */
	private void sendMsgForTotalSuceess() {
		Message msg = Message.obtain();
		msg.what = START_UPLOAD;
		msg.arg1 = 100;
		msg.arg2 = 100;
		mhandler.sendMessage(msg);
	};

	/**
	 * Overwritten by the worker whenever it takes the next job.
	 */
	public void setFileUPLoader(FileUploader job) {
		fileUploader = job;
	}

	/**
	 * Returns true only when the server answers returncode 0 with a result URL, which is stored on
	 * the entity with a "500_" prefix on its file name. Every false return has already posted
	 * UPLOAD_FAILURE, and a non-zero server code also toasts the server's message.
	 */
	private boolean uploadImage2(PublishEntity entity,String stamp) {
		String result = "";
		boolean imgSuccess = true;
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		// Turns off the Expect: 100-continue handshake so the body is sent with the headers.
		httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(uploadImgUrl);
		httpPost.setHeader("User-Agent", NetConstant.USER_AGENT);

		try {
			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new INetRequest() {

				public void requestStart() {
				}

				public void requestRedirected() {
				}

				@Override
				public void requestFinished() {
				}

				@Override
				public void requestFailed() {
				}

				@Override
				public void onProgress(long totalSize, long writtenSize) {
				}
			});

			// The sorted map fixes the order in which parts are added and signed; see comparator
			// below.
			Map<String, String> map = new TreeMap<String, String>(comparator);
			// Takes its own fresh timestamp for the signature rather than using stamp.
			map.put("_timestamp", CommRequestManager.getInstance().getTimeStamp("app.android"));
			map.put("autohomeua", NetConstant.USER_AGENT);
			map.put("_appid", "app.android");// APPID
			map.put("album_id", "0");
			// A missing user makes this throw; the catch below turns that into a failed upload.
			map.put("uc_ticket", MyApplication.getInstance().getUser_2().getKey());
			map.put("randomvalue", (++mstampRandom) + "");
			// Signature text is APPKEY, then each key and value in sorted order, then APPKEY
			// again; its upper-case MD5 is sent as _sign, which is not part of its own input.
			StringBuilder sb = new StringBuilder();
			sb.append(APPKEY);
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// Both branches add the same part and the same signature text.
				if (entry.getKey().equals("uc_ticket")) {
					sb.append(entry.getKey());
					sb.append(entry.getValue());
					multipartContent.addPart(entry.getKey(), new StringBody(entry.getValue()));
				} else {
					multipartContent.addPart(entry.getKey(), new StringBody(entry.getValue()));
					sb.append(entry.getKey());
					sb.append(entry.getValue());
				}
			}
			sb.append(APPKEY);
			multipartContent.addPart("_sign", new StringBody(EncryptionUtil.md5s(sb.toString()).toUpperCase()));

			String srcPath = entity.getImage();
			// Empty paths, the literal "null" and paths starting with "http:" are sent with no
			// file part. A local path that does not exist returns false before any request is
			// made, after posting a failure message.
			if (srcPath == null || srcPath.equals("") || srcPath.equals("null") || (srcPath.length() > 2 && srcPath.substring(0, 5).equals("http:"))) {
			} else {
				File imageFile = new File(srcPath);
				if (imageFile!=null&&imageFile.exists()) {
				} else {
					mhandler.sendEmptyMessage(UPLOAD_FAILURE);
					return false;
				}
				
				multipartContent.addPart("upimg", new FileBody(new File(srcPath), "image/jpeg"));
			}

			httpPost.setEntity(multipartContent);
			// Any network error goes to the catch below, which marks the upload as failed.
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			HttpEntity resEntity = response.getEntity();
			result = EntityUtils.toString(resEntity);

		} catch (Exception e) {
			LogUtil.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!上传图片错了!!!!!!!!!!!!!!!!!!!!" + e.toString());
			imgSuccess = false;
			mhandler.sendEmptyMessage(UPLOAD_FAILURE);
			e.printStackTrace();
		} finally {
			// Shuts down the per-call client on success and on failure.
			httpClient.getConnectionManager().shutdown();
		}
		if (imgSuccess) {
			try {
				JSONObject root = new JSONObject(result);
				int returnCode = root.getInt("returncode");
				String message = root.getString("message");
				if (returnCode == 0) {
					imgSuccess = true;
					JSONObject jsonResult = root.getJSONObject("result");
					String url = jsonResult.getString("url");
					// Adds a "500_" prefix to the last path segment: ".../p/a.jpg" becomes
					// ".../p/500_a.jpg". With no slash, the index is -1, so "a.jpg" becomes
					// "500_a.jpg".
					int gangIndex = url.lastIndexOf("/");
					String preString = url.substring(0, gangIndex + 1);
					String afterString = url.substring(gangIndex + 1, url.length());
					StringBuilder sb = new StringBuilder(preString);
					sb.append("500_");
					sb.append(afterString);
					entity.setReturnUrl(sb.toString());	
					RoughDraftDb db = RoughDraftDb.getInstance();
					Gson gson = new Gson();
				} else {
					LogUtil.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!上传图片错了33!!!!!!!!!!!!!!!!!!!!" + result);
					imgSuccess = false;
					mhandler.sendEmptyMessage(UPLOAD_FAILURE);
					Message msg = new Message();
					msg.what = TOAST_STRING;
					msg.obj = message;
					mhandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				LogUtil.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!上传图片错了22!!!!!!!!!!!!!!!!!!!!" + e.toString());
				imgSuccess = false;
				LogUtil.i("UploadJobManager", "上传图片解析JSON失败");
				mhandler.sendEmptyMessage(UPLOAD_FAILURE);
				e.printStackTrace();
			}
		}
		return imgSuccess;

	}

	/**
	 * Sends the job's whole topic as JSON, to publishUrl when the topic id is 0 and to updateUrl
	 * otherwise. Returns the new or existing topic id on success, or -1 after posting
	 * UPLOAD_FAILURE, plus a toast when the server gave a message.
	 */
	private int publishTopic(String stamp) {
		int isSuccess = -1;
		// 开始发帖
		NewPublishTopic newPublishTopic = fileUploader.getmNewPublishTopic();
		NewTopicMain newTopMain = newPublishTopic.getTopicmain();
		newTopMain.setAutohomeua(NetConstant.USER_AGENT);
		int topicId = newTopMain.getTopicid();
		String postUrl = "";
		postUrl = (topicId == 0) ? publishUrl : updateUrl;
		OwnerEntity userEntity = MyApplication.getInstance().getUser_2();
		Map<String, String> map = new TreeMap<String, String>(comparator);
		map.put("uc_ticket", userEntity.getKey());
		map.put("autohomeua", NetConstant.USER_AGENT);
		map.put("_appid", "app.android");
		map.put("_timestamp", stamp);
		map.put("_v", AHClientConfig.getInstance().getAhClientVersion());
		// The JSON includes the card URLs that the image loop wrote through
		// setReturnUrl2NewPublicTopic, so this call must come after all images succeed.
		map.put("postjson", getJsonTopicContent(newPublishTopic));
		HttpPost httpRequest = new HttpPost(postUrl);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// getSign fills params with the sorted pairs while building the signature, so _sign
			// ends up last in the form body.
			params.add(new BasicNameValuePair("_sign", getSign(map, params)));
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(entity);
			httpRequest.setHeader("User-Agent", NetConstant.USER_AGENT);
			HttpClient defaultHttpClient = new DefaultHttpClient();
			HttpParams httpParams = defaultHttpClient.getParams();
			httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			int statecode = httpResponse.getStatusLine().getStatusCode();
			if (statecode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				LogUtil.d("ROWAN", "发帖返回结果：" + result);
				try {
					JSONObject obj = new JSONObject(result);
					int returnCode = obj.getInt("returncode");
					if (returnCode == 0) {
						// The id comes either from result.topicid when result is an object, or
						// from result itself when it is a number.
						if (obj.optJSONObject("result") != null) {
							JSONObject resultObj = obj.getJSONObject("result");
							isSuccess = resultObj.getInt("topicid");
						} else {
							isSuccess = obj.getInt("result");
						}
						Message msg =Message.obtain();
						msg.what = CALLBACK_PUBLISH;
						mhandler.sendMessage(msg);
					} else {
						// Code 2020204 on an edit shows the local muted message; any other code
						// shows the server's message.
						String message = returnCode == CANNOT_PUBLISH_TOPIC && topicId!=0? YOU_CANNOT_PUBLISH_TOPIC : obj.getString("message");
						mhandler.sendEmptyMessage(UPLOAD_FAILURE);
						Message msg = new Message();
						msg.what = TOAST_STRING;
						msg.obj = message;
						mhandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(UPLOAD_FAILURE);
				}
			} else {
				mhandler.sendEmptyMessage(UPLOAD_FAILURE);
			}
			defaultHttpClient.getConnectionManager().shutdown();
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

	// 将newPublish类转换为json,获取到修改保存后的内容，
	private String getJsonTopicContent(NewPublishTopic newPublishTopic) {
		// Returns an empty string if serialization throws.
		String topicContent = "";

		try {
			Gson gson = new Gson();
			topicContent = gson.toJson(newPublishTopic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topicContent;
	}

	/**
	 * Has a side effect: appends every map entry to params in sorted order. For entries a=1 and
	 * b=2 with APPKEY K, it hashes "Ka1b2K" and returns the upper-case MD5.
	 */
	private String getSign(Map<String, String> map, List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append(APPKEY);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(entry.getKey());
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			sb.append(entry.getValue());
		}
		sb.append(APPKEY);
		return EncryptionUtil.md5s(sb.toString()).toUpperCase();
	}

	/**
	 * Builds reply markup from the job's entries and posts it with the same signing scheme as
	 * getSign, written inline. Returns the server's replyid on success, or -1 after posting
	 * UPLOAD_FAILURE.
	 */
	private int ReplyTopic(String stamp) {
		int isSuccess = -1;
		OwnerEntity user = MyApplication.getInstance().getUser_2();
		Map<String, String> map = new TreeMap<String, String>(comparator);
		map.put("uc_ticket", user.getKey());
		map.put("bbsid", fileUploader.getBbsId());
		map.put("topicid", fileUploader.getTopicId());
		map.put("targetreplyid", fileUploader.getTargetreplyid());
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < fileUploader.getImageAndTextList().size(); i++) {
			PublishEntity entity = fileUploader.getImageAndTextList().get(i);
			// Type 1 entries with an uploaded URL become image blocks carrying their width, height
			// and caption.
			if (entity.getReturnUrl() != null && !entity.getReturnUrl().equals("") && entity.getType() == 1) {
				content.append("<div layer1=\"img-s\"></div><img src=\""+ strTransfer(entity.getReturnUrl()) + "\" style=\"width:" + entity.getWidth() + "px;height:" + entity.getHeight() + "px\" />").append("<div layer2=\"desc-s\"></div>").append(strTransfer(entity.getContent())).append("<div layer2=\"desc-e\"></div><div layer1=\"img-e\"></div>");
			}
			// Type 2 entries whose text is not blank after trimming become text blocks; other
			// entries add nothing.
			if (entity.getContent() != null && !entity.getContent().trim().equals("") && entity.getType() == 2) {
				content.append("<div layer1=\"text-s\">").append("</div>").append(strTransfer(entity.getContent())).append("<div layer1=\"text-e\"></div>");
			}
		}
		map.put("content", content.toString());
		map.put("imei", PhoneHelper.getIMEI());
		map.put("autohomeua", NetConstant.USER_AGENT);
		map.put("_timestamp", stamp);
		map.put("_appid", "app.android");
		HttpPost httpRequest = new HttpPost(replyUrl);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(APPKEY);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				sb.append(entry.getKey());
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				sb.append(entry.getValue());
			}
			sb.append(APPKEY);
			// Same order and hash as getSign, with _sign appended after the sorted pairs.
			params.add(new BasicNameValuePair("_sign", EncryptionUtil.md5s(sb.toString()).toUpperCase()));
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(entity);
			httpRequest.setHeader("User-Agent", NetConstant.USER_AGENT);
			HttpClient defaultHttpClient = new DefaultHttpClient();
			HttpParams httpParams = defaultHttpClient.getParams();
			httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			int statecode = httpResponse.getStatusLine().getStatusCode();
			if (statecode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				LogUtil.d("ROWAN", "回帖返回结果:" + result);
				try {
					JSONObject obj = new JSONObject(result);
					int returnCode = obj.getInt("returncode");
					// On success the raw response JSON is passed to every listener through
					// CALLBACK_REPLY_JSON.
					if (returnCode == 0) {
						JSONObject resultObj = obj.getJSONObject("result");
						isSuccess = resultObj.getInt("replyid");
						Message msg =Message.obtain();
						msg.what = CALLBACK_REPLY_JSON;
						msg.obj = result;
						mhandler.sendMessage(msg);
					} else {
						String message = obj.getString("message");
						mhandler.sendEmptyMessage(UPLOAD_FAILURE);
						Message msg =new Message();
						msg.what = TOAST_STRING;
						msg.obj = message;
						mhandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					isSuccess = -1;
					e.printStackTrace();
					mhandler.sendEmptyMessage(UPLOAD_FAILURE);
				}
			} else {
				mhandler.sendEmptyMessage(UPLOAD_FAILURE);
			}
			defaultHttpClient.getConnectionManager().shutdown();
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

	/**
	 * Map排序
	 */
	private Comparator<String> comparator = new Comparator<String>() {
		// Compares keys character by character, and the first differing character decides. When
		// one key is a prefix of the other, the shorter sorts first. Because '_' sorts below
		// lowercase letters, the upload keys come out as _appid, _timestamp, album_id, autohomeua,
		// randomvalue, uc_ticket.
		public int compare(final String lhs, final String rhs) {
			final char[] lh = lhs.toCharArray();
			final char[] rh = rhs.toCharArray();
			if (lh.length <= rh.length) {
				for (int i = 0; i < lh.length; i++) {
					if (lh[i] < rh[i]) {
						return -1;
					}
					if (lh[i] > rh[i]) {
						return 1;
					}
					if (i == lh.length - 1) {
						return -1;
					}
				}
			} else if (lh.length > rh.length) {
				for (int i = 0; i < rh.length; i++) {
					if (lh[i] < rh[i]) {
						return -1;
					}
					if (lh[i] > rh[i]) {
						return 1;
					}
					if (i == rh.length - 1) {
						return 1;
					}
				}
			}
			return 0;
		}
	};

	/**
	 * Turns null or empty text into "" so the reply markup never contains "null".
	 */
	private String strTransfer(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}

	/**
	 * Asks the server whether the finished post earned points and shows the success toast on the
	 * UI thread, adding "，积分+1" when it did.
	 */
	class UserIntegrationTask extends AsyncTask<Object, Integer, UserIntegrationEntity> {

		private String message;
		private String bojId;

		@Override
		protected UserIntegrationEntity doInBackground(Object... params) {
			UserIntegrationEntity entity = null;
			// params[0] is the returned id and params[1] the success text, as passed in the
			// UPLOAD_SUCCESS case.
			message = params[1].toString();
			bojId = params[0].toString();
			String type = "2";
			// Type "1" is sent only for a new post ("发帖成功"); replies and edits send "2".
			if (message.equals("发帖成功")) {
				type = "1";
			}
			try {
				// An ApiException leaves entity null, so onPostExecute shows the plain message.
				entity = OwnerRequestManager.getInstance().userIntegration(mcontext, type, bojId, null);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(UserIntegrationEntity result) {
			if (result != null) {
				int returncode = result.getReturncode();
				if ( returncode == 0) {
					int integration = result.getIntegration();
					// Only an integration value of exactly 1 adds the points text; any other
					// value, or a non-zero return code, shows the message alone.
					if (integration == 1) {
						ToastUtils.showMessage(mcontext, message + "，积分+1", true);
					} else {
						ToastUtils.showMessage(mcontext, message, true);
					}
				} else {
					ToastUtils.showMessage(mcontext, message, true);
				}
			} else {
				ToastUtils.showMessage(mcontext, message, true);
			}
		}

	}
}

/*
 * Uploads a local video and its cover image to the server in several network steps, and can resume
 * from a record stored in ContentDB. run checks the inputs and builds a key from the device IMEI
 * and the file size. It registers that key in a static list so a second upload with the same key
 * is refused. It then picks a path: with no stored record it calls getVideoToken; a type 1 record
 * or response leads to upload2Qiniu and then uploadImg; a type 2 record or response leads to
 * requestUploadPosition and then startUpload, which resumes from an offset. Progress, success,
 * failure and cancel reach callers through onInternalUploadListener, and the volatile mIsCancel
 * flag makes later callbacks stop early.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.lvsupportlib.LvSupportConfig;
import com.calbedor.lvsupportlib.interfaces.ResponseListener;
import com.calbedor.lvsupportlib.utils.LvLog;
import com.calbedor.mainlib.littleVideo.utils.DeviceUtils;
import com.calbedor.mainlib.littleVideo.utils.net.common.FixedZone;
import com.calbedor.mainlib.littleVideo.utils.net.http.ResponseInfo;
import com.calbedor.mainlib.littleVideo.utils.net.storage.Configuration;
import com.calbedor.mainlib.littleVideo.utils.net.storage.UpCancellationSignal;
import com.calbedor.mainlib.littleVideo.utils.net.storage.UpCompletionHandler;
import com.calbedor.mainlib.littleVideo.utils.net.storage.UpProgressHandler;
import com.calbedor.mainlib.littleVideo.utils.net.storage.UploadManager;
import com.calbedor.mainlib.littleVideo.utils.net.storage.UploadOptions;
import com.calbedor.mainlib.littleVideo.utils.net.storage.persistent.FileRecorder;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;
import com.calbedor.mainlib.littleVideo.utils.net.utils.EditorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoPublisher implements Runnable {

	public static final String TAG = VideoPublisher.class.getSimpleName();

	/**
	 * Entity handed in by the caller. run fills in userid, size, MD5 and file name. The
	 * getVideoToken callback adds the token, video id and image upload fields and stores the
	 * entity with addContent, so a later run can find it by path and resume.
	 */
	private ContentDB.CEntity mCEntity;

	private String popuclub;
	private String userId;
	/**
	 * Volatile because cancelPublish can set it on another thread while run and the network
	 * callbacks read it. Once it is true, most callbacks return without reporting anything.
	 */
	private volatile boolean mIsCancel = false;
	/**
	 * Set only in startUpload, so it stays null in the earlier steps. cancelPublish cancels it
	 * only when it exists.
	 */
	private UploadFileTask uploader;

	private OnInternalUploadListener onInternalUploadListener;

	/**
	 * Count of registered uploads. It changes only inside the class-level lock, through
	 * increaseInstance and reduceInstance.
	 */
	private static volatile int instanceCount = 0;

	/**
	 * Keys of uploads now registered. run refuses a key already in the list. Entries leave the
	 * list only through reduceInstance.
	 */
	private static volatile List<String> videoPvIds = new ArrayList<String>();

	/**
	 * Limits reGetVideoToken to one new token request for each publisher.
	 */
	private int retryCount;

	/**
	 * Null until run computes it, so failures reported before that point pass a null key.
	 */
	public String videoPvId;

	/**
	 * Event ids that reportPvEvent chooses between, based on the video path.
	 */
	private static final String VIDEO_UPLOAD_SOURCE_OTHER = "video_s_upload_video_other_status";
	private static final String VIDEO_UPLOAD_SOURCE_SHOT = "video_s_upload_video_shot_status";
	private static final String VIDEO_UPLOAD_SOURCE_PIC = "video_s_upload_video_pic_status";

	/**
	 * Substrings looked for in the file path to choose the event id.
	 */
	private static final String VIDEO_UPLOAD_SOURCE_SHOT_IDENTIFY = "AH_Litteav_Shot";
	private static final String VIDEO_UPLOAD_SOURCE_PIC_IDENTIFY = "AH_Litteav_Pic";

	/**
	 * Sent as the userid parameter in requestUploadPosition and in the resume URL of startUpload.
	 * It is separate from userId and is not set by the constructor.
	 */
	private String USERID = "YOUR_USER_ID";

	/**
	 * Listener type for older callers. setOnFileUploadFinishListener stores it in the compat
	 * listener.
	 */
	@Deprecated
	public interface OnFileUploadFinishListener {
		void onUploadFail(int type);

		void onUploadSuccess(String id, String link, String img);

		void onUploading(float progress);

		void onUploadCancle();
	}


	/**
	 * Removes one matching key and lowers the count, stopping at zero. For example, a call when
	 * the count is 0 leaves it at 0 instead of -1, even if the key was never added.
	 */
	public static synchronized void reduceInstance(String videoPvId) {
		videoPvIds.remove(videoPvId);
		instanceCount = instanceCount < 1 ? 0 : instanceCount - 1;
	}

	/**
	 * Called only from run, inside the synchronized block on VideoPublisher.class. A static
	 * synchronized method uses that same lock, so taking it again here works because the lock is
	 * re-entrant.
	 */
	private static synchronized void increaseInstance(String videoPvId) {
		videoPvIds.add(videoPvId);
		instanceCount++;
	}

	/**
	 * Read without the lock; because the field is volatile, the latest written value is seen.
	 */
	public static int getInstanceCount() {
		return instanceCount;
	}

	/**
	 * Only stores the arguments and wires up the listener; all file and network work happens in
	 * run. The compat listener gets a reference back to this publisher.
	 */
	public VideoPublisher(ContentDB.CEntity _entity, String _userid, String _popuclub) {
		this.mCEntity = _entity;
		this.userId = _userid;
		this.popuclub = _popuclub;

		onInternalUploadListener = new OnUploadListenerCompat();
		onInternalUploadListener.setVideoPublisher(this);
	}

	/**
	 * The flag is set before anything else so pending callbacks and the cancel signal see it.
	 * Cancel is reported here at once, which is why the -2 branch in upload2Qiniu does not report
	 * it a second time.
	 */
	public void cancelPublish() {
		mIsCancel = true;
		if (uploader != null) {
			uploader.cancel();
		}

		onInternalUploadListener.onUploadCancel();
	}

	@Override
	public void run() {
		try {
			// If cancelPublish ran before run, run makes no callback; the cancel was already
			// reported.
			if (mIsCancel) {
				return;
			}
			// The checks run in a fixed order and each returns its own failure code: 7 for no user
			// id, 5 for the video, 6 for the cover, and 8 when the key is busy.
			if (TextUtils.isEmpty(userId)) {
				onInternalUploadListener.onUploadFail(7, "缺少用户id", null, null, videoPvId);
				return;
			}
			File _file = new File(mCEntity.filepath);
			// A zero-length file is treated the same as a missing one.
			if (!_file.exists() || _file.length() == 0) {
				onInternalUploadListener.onUploadFail(5, "视频文件不存在", null, null, videoPvId);
				return;
			}

			File imgFile = new File(mCEntity.imgfilepath);
			if (!imgFile.exists() || imgFile.length() == 0) {
				onInternalUploadListener.onUploadFail(6, "封面图片不存在", null, null, videoPvId);
				return;
			}
			AHVideoLog.d(TAG, "原图片：" + mCEntity.imgfilepath);
			// These fields must be set before the key is built and before getVideoToken, which
			// sends the size, name and MD5 to the server.
			mCEntity.userid = userId;
			mCEntity.filesize = _file.length();
			mCEntity.filemd5 = SignUtils.fileMD5(_file);
			mCEntity.filename = _file.getName();

			// The key is the IMEI with the file size appended, so a 1048576-byte file gives the
			// IMEI followed by "1048576". Two files of the same size on the same device share a
			// key, and the second one gets code 8.
			videoPvId = DeviceUtils.getDeviceIMEI(LvSupportConfig.getInstance().getContext()) + mCEntity.filesize;
			boolean busy;
			// Checking and adding under one lock means two threads with the same key cannot both
			// get past this point.
			synchronized (VideoPublisher.class) {
				busy = videoPvIds.contains(videoPvId);
				if (!busy) {
					increaseInstance(videoPvId);
				}
			}
			if (busy) {
				onInternalUploadListener.onUploadFail(8, "任务忙，请稍候", null, null, videoPvId);
				return;
			}

			// Looked up by the same file path, so a record written by an earlier run decides which
			// step comes first.
			ContentDB.CEntity _findcontent = ContentDB.getInstance().findContentByPath(mCEntity.filepath);
			//未找到记录表示还未开始上传，先获取videoid和token
			if (_findcontent == null) {
				getVideoToken();
			} else {
				// A stored record with status 1 or an unknown type matches neither branch and is
				// reported as failure code 999.
				if (_findcontent.status != 1) {
					// These values come from the getVideoToken response that an earlier run
					// stored.
					int type = _findcontent.type;
					String token = _findcontent.token;
					String videoid = _findcontent.videoid;
					String requestuploadurl = _findcontent.uploadurl;
					// 1:异常前调用 第一步提交
					if (type == 1) {
						/*1、上传过七牛后捕获到异常未赋值videourl时自3步开始（second）*/
						if(!TextUtils.isEmpty(_findcontent.videourl)){
							// A stored videourl means the chunked upload already finished, so only
							// the cover image is left to upload.
							uploadImg(videoid,_findcontent.filepath,_findcontent.videourl,_findcontent.imageShowUrl,_findcontent.imageSource,_findcontent.imageUploadUrl,_findcontent.imageToken);
							/*2、未上传过七牛时则自第二步开始*/
						}else{
							// The path and file name come from the current entity; they match the
							// found record because the lookup used the same path.
							upload2Qiniu(mCEntity.filepath, mCEntity.filename, token, requestuploadurl, videoid,_findcontent.imageShowUrl,_findcontent.imageSource,_findcontent.imageUploadUrl,_findcontent.imageToken);
						}
					} else if (type == 2) {//直接补传
						if(!TextUtils.isEmpty(_findcontent.videourl)){
							uploadImg(videoid,_findcontent.filepath,_findcontent.videourl,_findcontent.imageShowUrl,_findcontent.imageSource,_findcontent.imageUploadUrl,_findcontent.imageToken);
						}else {
							// Stores the current file length on the found record before the offset
							// check.
							_findcontent.filesize = _file.length();
							requestUploadPosition(requestuploadurl, token, videoid, mCEntity.filemd5, _findcontent.imgfilepath, _findcontent.imageShowUrl, _findcontent.imageSource, _findcontent.imageUploadUrl, _findcontent.imageToken);
						}
					} else {
						onInternalUploadListener.onUploadFail(999, "unknown record type", null, null, videoPvId);
					}
				} else {
					onInternalUploadListener.onUploadFail(999, "unknown record status", null, null, videoPvId);
				}
			}
		} catch (Exception e) {
			// An exception thrown in run is reported with EXCEPTION_ERROR and then as failure code
			// 999.
			e.printStackTrace();
			UploadReporter.pvReportUpload(UploadReporter.EXCEPTION_ERROR, e.getMessage(), "debug167", videoPvId, "", null);
			onInternalUploadListener.onUploadFail(999, "debug169", e, null, videoPvId);
		}
	}

	/**
	 * 重新获取token，最多重试一次
	 */
	private void reGetVideoToken(){
		// Only the first call asks for a new token; a second call fails with code 2.
		if (retryCount > 0) {
			onInternalUploadListener.onUploadFail(2, "reGetVideoToken", null, null, videoPvId);
			return;
		}
		retryCount++;
		LvLog.i(TAG, "reGetVideoToken:%d", retryCount);
		getVideoToken();
	}

	/*1st http*/
	private void getVideoToken() {
		// The duration is read from the file metadata in milliseconds. The retriever is released
		// in finally even when setDataSource throws.
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		String dur;
		try {
			retr.setDataSource(mCEntity.filepath);
			dur = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} finally {
			try {
				retr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, String.valueOf(dur));

		// A missing duration is sent as "0".
		if(TextUtils.isEmpty(dur)){
			dur = "0";
		}
		final VideoTokenServantRetry servant=new VideoTokenServantRetry();
		// The duration is sent in whole seconds: 65432 ms is sent as "65".
		servant.getUploadInfo(userId, popuclub, mCEntity.title, ""+mCEntity.filesize,mCEntity.filename,String.valueOf(Integer.valueOf(dur)/1000),mCEntity.filemd5, new ResponseListener<HashMap<String, Object>>() {
			@Override
			public void onReceiveData(HashMap<String, Object> response) {
				if (mIsCancel) {
					return;
				}

				int _type = (Integer) response.get("type");
				//等待上传，一般第一步赋值
				if (_type == 1) {
					String videotoken = (String) response.get("token");
					String videoid = (String) response.get("id");
					String uploadurl = (String) response.get("url");
					String imageShowUrl = (String)response.get("image_show_url");
					String imageSource = (String)response.get("image_source");
					String imageUploadUrl = (String)response.get("image_upload_url");
					String imageToken = (String)response.get("image_token");

					// The type and tokens are saved with addContent before the upload starts. If
					// the upload is interrupted, the next run takes the matching branch with the
					// same tokens.
					mCEntity.videoid = String.valueOf(videoid);
					mCEntity.token = videotoken;
					mCEntity.uploadurl = uploadurl;
					mCEntity.type = 1;
					mCEntity.imageShowUrl = imageShowUrl;
					mCEntity.imageSource = imageSource;
					mCEntity.imageToken = imageToken;
					mCEntity.imageUploadUrl = imageUploadUrl;
					ContentDB.getInstance().addContent(mCEntity);
					upload2Qiniu(mCEntity.filepath, mCEntity.filename, videotoken, uploadurl, videoid, imageShowUrl, imageSource, imageUploadUrl, imageToken);
				}else if(_type == 2){//已在七牛存储中，等待继续上传
					String videotoken = (String) response.get("token");
					String uploadurl = (String) response.get("url");
					String videoid = (String) response.get("id");
					String imageShowUrl = (String)response.get("image_show_url");
					String imageSource = (String)response.get("image_source");
					String imageUploadUrl = (String)response.get("image_upload_url");
					String imageToken = (String)response.get("image_token");

					mCEntity.videoid = String.valueOf(videoid);
					mCEntity.token = videotoken;
					mCEntity.uploadurl = uploadurl;
					mCEntity.type = 2;
					mCEntity.imageShowUrl = imageShowUrl;
					mCEntity.imageSource = imageSource;
					mCEntity.imageToken = imageToken;
					mCEntity.imageUploadUrl = imageUploadUrl;
					ContentDB.getInstance().addContent(mCEntity);//第一步，上传网络步骤开始
					requestUploadPosition(uploadurl, videotoken, videoid, mCEntity.filemd5, mCEntity.imgfilepath, imageShowUrl, imageSource, imageUploadUrl, imageToken);
				}
			}

			@Override
			public void onFailure(int errorcode, String errorstr, int requestErrorCode, Object object) {
				AHVideoLog.d(TAG, " get token error：" + errorcode);

				UploadReporter.pvReportGetToken(errorcode, errorstr, "get token error debug248", videoPvId, new UploadReporter.RequestInfo(errorcode, servant.getRequestStartTime(), servant.getResponseData(), servant.getRequestUrl(),requestErrorCode) );
				// A token request failure is reported as code 1, with the server code and message
				// passed through parseError.
				onInternalUploadListener.onUploadFail(1, "debug253", null, OnUploadListenerCompat.parseError(1,errorcode,errorstr), videoPvId);
			}
		});
	}

	/*
	* 第二步：上传到七牛0%～95%（七牛上传百分比）
	* */
	private void upload2Qiniu(final String filepath, String filename, final String videotoken, String requestuploadurl, final String videoid,
							  final String imageShowUrl, final String imageSource, final String imageUploadUrl, final String imageToken) {
		AHVideoLog.d(TAG, "filepath:" + filepath);
		AHVideoLog.d(TAG, "filename:" + filename);
		AHVideoLog.d(TAG, "token:" + (TextUtils.isEmpty(videotoken) ? "empty" : "***"));
		// If FileRecorder cannot be created, the recorder stays null and the upload still runs.
		String dir = EditorUtil.generateVideoUploadDir();
		FileRecorder fileRecorder = null;
		try {
			fileRecorder = new FileRecorder(dir);
		} catch (Exception e) {
			AHVideoLog.d(TAG, "error: file recorder error");
		}
		// Files larger than 1 MiB are sent in 512 KiB chunks, so a 5 MiB file goes up as 10
		// chunks. The upload host is fixed to the URL the server returned.
		Configuration config = new Configuration.Builder().chunkSize(512 * 1024)  //分片上传时，每片的大小
				.putThreshhold(1024 * 1024)   // 启用分片上传阀值
				.connectTimeout(10)           // 链接超时
				.useHttps(true)               // 是否使用https上传域名
				.responseTimeout(60)         // 服务器响应超时
				.recorder(fileRecorder)        // recorder分片上传时，已上传片记录器
				.zone(new FixedZone(new String[] { requestuploadurl }))   // 设置上传域名
				.build();
		UploadManager uploadManager = new UploadManager(config);
		uploadManager.put(new File(filepath), filename, videotoken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// On success the returned key is saved as the video URL. A later run that finds
				// the record with this URL set skips straight to uploadImg.
				if (info != null && info.isOK()) {
					Log.i(TAG, "Upload Success");
					if (response != null) {
						//记录七牛返回的key
						ContentDB.getInstance().updateVideoUrl(response.optString("key"), filepath);
						uploadImg(videoid,filepath, response.optString("key"), imageShowUrl, imageSource, imageUploadUrl, imageToken);
					}
				/*report 七牛失败*/
				} else {
					// Any other status is reported as a failure with that status as the code,
					// after a report is sent through UploadReporter.
					if (info != null) {
						// A status of -2 is reported as a cancel, not a failure, unless cancelPublish
						// already reported it. A null info produces no callback.
						if (info.statusCode != -2) {
							UploadReporter.pvReportQiNiuFail(info.statusCode, info.error, "", videoPvId, "");
							onInternalUploadListener.onUploadFail(info.statusCode, "debug302", null, null, videoPvId);
						} else if (!mIsCancel) {
							onInternalUploadListener.onUploadCancel();
						}
					}
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				AHVideoLog.i(TAG, "percent:" + percent);
				// Progress is capped at 0.95 so it reaches 1.0 only after the cover upload
				// succeeds. For example, 0.98 is shown as 0.95.
				double target = percent > 0.95 ? 0.95 : percent;

				onInternalUploadListener.onUploading((float) target);
			}
		}, new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				AHVideoLog.i(TAG, "isCancle:" + mIsCancel);
				// Polled by the upload manager; returning true stops the chunked upload.
				return mIsCancel;
			}
		}));
	}

	/**
	 * @fn_des  第三步：上传封面图片数据
	 */
	private void uploadImg(final String videoId, final String videoPath, final String qiNiuFilename, final String showUrl, final String source, final String uploadUrl, final String token){
		// The cover path is always taken from the current entity, even when the other arguments
		// come from a stored record.
		final UploadImgServantRetry servant=new UploadImgServantRetry();
		servant.getRequestParams(showUrl, source, uploadUrl, token, mCEntity.imgfilepath, new ResponseListener<String>() {
			@Override
			public void onReceiveData(String response) {
				AHVideoLog.d("VideoPublisher", "upload img url ->" + response);

				// A reply counts as success only when it starts with "http". The record is then
				// deleted so the next run starts fresh, progress is set to 1.0, and success is
				// reported with the storage key and the image URL.
				if (response != null && response.startsWith("http")) {
					UploadReporter.pvReportUploadSuccess(videoPvId,qiNiuFilename);
					ContentDB.getInstance().deleteContentByFilepath(videoPath);
					onInternalUploadListener.onUploading(1.0f);
					onInternalUploadListener.onUploadSuccess(videoId, qiNiuFilename, response);
					reportPvEvent(mCEntity.filepath, videoId);
				} else {
					// A reply that does not start with "http" is reported as code 4 and then
					// recorded through UploadReporter.
					onInternalUploadListener.onUploadFail(4, "debug355", null, null, videoPvId);
					UploadReporter.pvReportImgUpload(UploadReporter.EXCEPTION_ERROR,"debug356",response,videoPvId,uploadUrl, new UploadReporter.RequestInfo(200, servant.getRequestStartTime(), servant.getResponseData(), servant.getRequestUrl(),UploadReporter.NET_INVALID_DATA_ERROR));
				}
			}

			/**
			 * @param errorcode 错误码
			 * @param errorstr 错误信息
			 */
			@Override
			public void onFailure(int errorcode, String errorstr, int requestErrorCode,Object object) {
				// A request failure is also reported as code 4, with the server code and message
				// passed through parseError.
				onInternalUploadListener.onUploadFail(4, "debug265", null, OnUploadListenerCompat.parseError(4,errorcode,errorstr), videoPvId);
				UploadReporter.pvReportImgUpload(errorcode, errorstr, servant.getResponseData(), videoPvId, uploadUrl, new UploadReporter.RequestInfo(errorcode, servant.getRequestStartTime(), servant.getResponseData(), servant.getRequestUrl(),requestErrorCode));
			}
		});
	}

	/*
	* 第三步：更新第二步七牛上传后获取得到的offset
	* */
	private void requestUploadPosition(String uploadUrl, String token, String videoId, String fileMd5, String imgPath, String showUrl, String source, String uploadUrl2, String token2) {
		AHVideoLog.d(TAG, "第三步：requestUploadPosition");
		// The servant is kept in a final local so the callbacks can read its request URL, timing
		// and response data.
		final CheckOffsetServantRetry servant = new CheckOffsetServantRetry();
		servant.request(uploadUrl, videoId, USERID, token, fileMd5, new ResponseListener<HashMap<String, Object>>() {
			@Override
			public void onReceiveData(HashMap<String, Object> response) {
				if (mIsCancel) {
					return;
				}
				int returncode = (Integer) response.get("returncode");

				// When returncode is 0, "finished" decides the next step: false resumes the upload
				// from the returned offset, true deletes the stored record.
				if (returncode == 0) {
					boolean finished = (Boolean) response.get("finished");

					if (!finished) {
						AHVideoLog.d(TAG, "第三步：未结束上传，继续上传");
						startUpload(servant.getThirdUrl(), uploadUrl, token, videoId, mCEntity, (Integer) response.get("offset"), imgPath, showUrl, source, uploadUrl2, token2);
					} else {
						ContentDB.getInstance().deleteContentByFilepath(mCEntity.filepath);
					}
				}
			}

			@Override
			public void onFailure(int errorcode, String errorstr, int requestErrorCode,Object object) {
				// For error codes 101 and 110, the record is deleted and one new token is
				// requested. Any other code fails with code 2.
				if (errorcode == 101 || errorcode == 110) {
					ContentDB.getInstance().deleteContentByFilepath(mCEntity.filepath);
					// The record is deleted first, so the new token response is stored as a new
					// record.
					reGetVideoToken();
					UploadReporter.pvReportCheckExcep(errorcode, servant.getResponseData(), "debug425",videoPvId, "",new UploadReporter.RequestInfo(errorcode, servant.getRequestStartTime(), servant.getResponseData(), servant.getRequestUrl(),requestErrorCode) );
				} else {
					onInternalUploadListener.onUploadFail(2, "debug415", null,OnUploadListenerCompat.parseError(2,errorcode, errorstr), videoPvId);
					UploadReporter.pvReportCheck(errorcode, servant.getResponseData(), "debug420", videoPvId, "",new UploadReporter.RequestInfo(errorcode, servant.getRequestStartTime(), servant.getResponseData(), servant.getRequestUrl(),requestErrorCode) );
				}
			}
		});
	}

	/**
	 * @fn_des 第四步：从offset处继续上传视频文件
	 */
	private void startUpload(String thirdUrl, String uploadUrl, String videoToken, String videoid, final ContentDB.CEntity entity, int filePosition, String imgPath, String showUrl, String source, String uploadUrl2, String token2) {
		AHVideoLog.d(TAG, "第四步：startUpload");
		if (mIsCancel) {
			return;
		}

		// Builds the resume URL, for example uploadUrl +
		// "/api/media/smallvideo/resume/upload?mediaid=V&userid=U&token=T".
		String param = "mediaid=" + videoid;
		param += "&userid=" + USERID;
		param += "&token=" + videoToken;
		param = uploadUrl + "/api/media/smallvideo/resume/upload?" + param;
		// Kept in a field so cancelPublish can stop this task.
		uploader = new UploadFileTask();
		uploader.setUserToken(popuclub);
		uploader.setUrlStr(param);
		uploader.setThirdUrl(thirdUrl);
		uploader.setImg(imgPath);
		uploader.setFilePath(entity.filepath);
		uploader.setFileSize(entity.filesize);
		// Starts the transfer at the byte offset returned by the offset check.
		uploader.setOffset(filePosition);
		uploader.setImageShowUrl(showUrl);
		uploader.setImageSource(source);
		uploader.setImageToken(token2);
		uploader.setImageUploadUrl(uploadUrl2);
		uploader.setVideoId(videoid);
		uploader.setVideoPvId(videoPvId);

		uploader.setResponse(new IUploadResponse() {
			@Override
			public void onSuccess(FileUploadResult result) {
				if (mIsCancel) {
					return;
				}

				// Only a finished result leads to success; a result that is not finished is
				// ignored here. The record is deleted before success is reported.
				if (result != null && result.isFinished) {
					try {
						UploadReporter.pvReportUploadSuccess(videoPvId, result.url);
						ContentDB.getInstance().deleteContentByFilepath(mCEntity.filepath);
						reportPvEvent(mCEntity.filepath, videoid);
						onInternalUploadListener.onUploadSuccess(videoid, result.url, result.imgurl);
					} catch (Exception e) {
						e.printStackTrace();
						AHVideoLog.i(TAG, "onFinish 22NET ERROR");
						onInternalUploadListener.onUploadFail(999, "debug449", null, null, videoPvId);
					}
				}
			}

			@Override
			public void onFailure(int errorcode, int completeCode, String url) {
				if (mIsCancel) {
					return;
				}

				// A transfer failure is reported as code 3, with the task's codes and URL passed
				// through parseError.
				onInternalUploadListener.onUploadFail(3, "debug463", null, OnUploadListenerCompat.parseError(errorcode, completeCode, url), videoPvId);
			}

			@Override
			public void onProgress(float progress) {
				if (mIsCancel) {
					return;
				}

				onInternalUploadListener.onUploading(progress);
			}
		});
		// The task runs on UploadTaskExecutor, so this method returns before the transfer ends.
		UploadTaskExecutor.executeOnExecutor(uploader);
	}

	/**
	 * 上传成功后，上报服务端
	 *
	 */
	private void reportPvEvent(final String filepath, String videoid) {
		// If either the path or the id is empty, no event is sent.
		if (! TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(videoid) ) {
			String eventId = VIDEO_UPLOAD_SOURCE_OTHER;
			// The picture marker is checked first, so a path that contains both markers counts as
			// a picture upload.
			if (filepath.contains(VIDEO_UPLOAD_SOURCE_PIC_IDENTIFY)) {
				eventId = VIDEO_UPLOAD_SOURCE_PIC;
			} else if (filepath.contains(VIDEO_UPLOAD_SOURCE_SHOT_IDENTIFY)) {
				eventId = VIDEO_UPLOAD_SOURCE_SHOT;
			}

			HashMap<String, String> params = new HashMap<String, String>();
			// The video id is sent under the key "objectid#1".
			params.put("objectid#1", videoid);
			LvSupportConfig.getInstance().getReporter().onPvEvent(eventId, params);
		}
	}

	/**
	 * The cast works because the constructor always assigns an OnUploadListenerCompat; this method
	 * only stores the listener on it.
	 */
	@Deprecated
	public void setOnFileUploadFinishListener(OnFileUploadFinishListener l) {
		((OnUploadListenerCompat) onInternalUploadListener).mFileUploadFinishListener = l;
	}

	/**
	 * Replaces the listener stored on the compat object, through the same cast as above.
	 */
	public void setOnUploadListener(OnUploadFileListener l) {
		((OnUploadListenerCompat) onInternalUploadListener).mOutListener = l;
	}

}

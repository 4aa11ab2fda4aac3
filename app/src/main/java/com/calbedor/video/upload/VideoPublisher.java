/*
 * Runs one video publish on a worker thread: it checks the video and cover files, compresses the
 * cover, computes the video's MD5, then either resumes from a ContentDB record found by file path
 * or asks the token endpoint which upload path to use. Type 1 sends the whole file through
 * UploadManager and then uploads the cover through UploadImgServant; type 2 asks the server for a
 * resume offset and hands the transfer to SmartFileUploader. Results go to
 * OnFileUploadFinishListener. The volatile mIsCancel flag, set by cancelPublish, is checked before
 * each asynchronous step and also feeds the upload SDK's cancellation signal. ContentDB rows keep
 * the token, id, url and uploaded key between runs, and are deleted once the publish succeeds.
 */
package com.calbedor.video.upload;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.mainlib.littleVideo.utils.net.utils.EditorUtil;
import com.calbedor.video.net.common.FixedZone;
import com.calbedor.video.net.http.ResponseInfo;
import com.calbedor.video.net.storage.Configuration;
import com.calbedor.video.net.storage.Recorder;
import com.calbedor.video.net.storage.UpCancellationSignal;
import com.calbedor.video.net.storage.UpCompletionHandler;
import com.calbedor.video.net.storage.UpProgressHandler;
import com.calbedor.video.net.storage.UploadManager;
import com.calbedor.video.net.storage.UploadOptions;
import com.calbedor.video.net.storage.persistent.FileRecorder;
import com.calbedor.video.utils.AHVideoLog;

import io.rong.imlib.common.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A Runnable meant for a worker thread, because run() reads the whole video for its MD5 and
 * decodes the cover bitmap before any network call starts.
 */
public class VideoPublisher implements Runnable {
    public static final String TAG = VideoPublisher.class.getSimpleName();

    /**
     * The record being published. run() fills in its userid, size, MD5 and name, and swaps
     * imgfilepath for the compressed cover path. The network callbacks read these fields later.
     */
    private ContentDB.CEntity mCEntity;
    private String userId;
    private String popuclub;
    public static final int ERROR_UPLOAD_VIDEO_CREATE_FILE_INFO_ERROR = 2; // 文件信息异常（首次创建文件信息失败）
    public static final int ERROR_UPLOAD_VIDEO_CREATE_SECOND_FILE_INFO_ERROR = 3; // 文件信息异常（再次创建文件信息失败）
    public static final int ERROR_UPLOAD_VIDEO_CREATE_UPLOAD_FILE_ERROR = 4; // 视频上传失败
    public static final int ERROR_UPLOAD_VIDEO_CREATE_UPLOAD_UNKNOW_ERROR = 5; // 上传未知错误
    /**
     * Volatile because cancelPublish writes it on the caller's thread, while run(), the network
     * callbacks and the SDK's isCancelled poll read it on other threads.
     */
    private volatile boolean mIsCancel = false;

    /**
     * This value is sent as userid to the resume-check request and to SmartFileUploader. The token
     * request uses the constructor's userId instead.
     */
    private String USERID = "YOUR_UPLOAD_USER_ID";

    /**
     * Assigned only in startUpload, so it stays null on the type-1 path and before the resume
     * offset arrives. cancelPublish's cancel() call reaches it only after that point.
     */
    private SmartFileUploader uploader;

    public VideoPublisher(ContentDB.CEntity cEntity, String userId, String popuclub) {
        mCEntity = cEntity;
        this.userId = userId;
        this.popuclub = popuclub;
    }

    /**
     * Sets the flag before anything else so every later callback returns early. The listener gets
     * onUploadCancle at once, whether or not a transfer was running. The upload paths can also
     * report a cancel themselves, through status -2 or code 1792.
     */
    public void cancelPublish() {
        mIsCancel = true;
        if (uploader != null) {
            uploader.cancel();
        }
        if (onFileUploadFinishListener != null) {
            onFileUploadFinishListener.onUploadCancle();
        }
    }

    @Override
    public void run() {
        try {
            // Covers a cancel that happens after the Runnable was queued but before it started.
            if (mIsCancel) {
                return;
            }

            File file = new File(mCEntity.filepath);
            // A missing or zero-length video is reported as -3. Any exception thrown while run()
            // executes also maps to -3.
            if (!file.exists() || file.length() == 0) {
                if (onFileUploadFinishListener != null) {
                    onFileUploadFinishListener.onUploadFail(-3);
                }
                return;
            }

            //第一步：校验封面图
            File imgFile = new File(mCEntity.imgfilepath);
            boolean isContinue = true;
            // A missing cover is reported as -7. Clearing isContinue skips every later step and
            // lets run() fall through to its end.
            if (!imgFile.exists() || imgFile.length() == 0) {
                if (onFileUploadFinishListener != null) {
                    onFileUploadFinishListener.onUploadFail(-7);
                }
                isContinue = false;
            }

            if (isContinue) {
                /*第一步：检查视频上传底库是否已经存在视频信息*/
                PublishEntity publishEntity = new PublishEntity();
                AHVideoLog.d(TAG, "原图片：" + mCEntity.imgfilepath);
                // Decodes the cover and has publishSaveCache store a compressed copy in
                // publishEntity. The next line switches to that path, so uploadImg later sends the
                // compressed file.
                ImageUtils.publishSaveCache(publishEntity, BitmapFactory.decodeFile(mCEntity.imgfilepath));
                mCEntity.imgfilepath = publishEntity.getImage();  //将原先的路径换为压缩的路径
                AHVideoLog.d(TAG, "现图片：" + mCEntity.imgfilepath);
                mCEntity.userid = userId;
                mCEntity.filesize = file.length();
                // Reads the whole file. The result is null if reading fails, and that null is what
                // gets stored and sent as md5.
                mCEntity.filemd5 = fileMD5(file);
                mCEntity.filename = file.getName();
                // Keyed by video path. With no row, a fresh token request starts. A row whose
                // status is not 1 resumes with its stored type, token, id and url. A row with
                // status 1 matches neither branch, so run() ends here.
                ContentDB.CEntity entity = ContentDB.getInstance().findContentByPath(mCEntity.filepath);
                if (entity == null) {
                    getVideoToken();
                } else if (entity.status != 1) {

                    int type = entity.type;
                    String token = entity.token;
                    String videoid = entity.videoid;
                    String uploadurl = entity.uploadurl;
                    // For type 1, a stored videourl means the file already reached storage, so
                    // only the cover upload is left. Otherwise the whole-file upload repeats with
                    // the stored token, and the SDK's recorder can skip chunks it already sent.
                    if (type == 1) {
                        if (!TextUtils.isEmpty(entity.videourl)) {
                            uploadImg(videoid, entity.filepath, entity.videourl);
                        } else {
                            //请求七牛
                            upload2Qiniu(mCEntity.filepath, mCEntity.filename, token, uploadurl, videoid);
                        }

                    } else if (type == 2) {
                        // For type 2, a stored videourl also goes straight to the cover upload.
                        // Otherwise the server is asked how many bytes it holds, and the transfer
                        // resumes from there.
                        if (!TextUtils.isEmpty(entity.videourl)) {
                            uploadImg(videoid, entity.filepath, entity.videourl);
                        } else {
                            // This refreshes only the stored row object, not mCEntity. The values
                            // passed on below come from the stored row and from mCEntity's fresh
                            // MD5.
                            entity.filesize = file.length();
                            requestUploadPosition(uploadurl, token, videoid, mCEntity.filemd5, entity.imgfilepath);
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (onFileUploadFinishListener != null) {
                onFileUploadFinishListener.onUploadFail(-3);
            }
        }
    }


    /**
     * 发布过程中的结果与错误回调
     */
    public interface OnFileUploadFinishListener {
        void onUploadSuccess(String videoId, String url, String img);

        void onUploadFail(int code);

        void onUploadCancle();

        void onUploading(float progress);

    }

    public OnFileUploadFinishListener onFileUploadFinishListener;

    public static final String CREATE_VIDEO_INFO = "http://video-media.example/api/media/create";
    public static final String GET_VIDEO_UPLOAD_POSITION_INFO = "http://uploadserver/api/media/resume/check";

    // 获取视频TOKEN 地址
    public String getTokenUrl = "https://video-token.example/100/video/getvideotoken";

    /**
     * 异步http 请求队列
     */
    public AHRequestQueue queuePublishTopic = new AHRequestQueue();

    private int retryTime = 0;

    /**
     * Reads the duration in milliseconds from the file's metadata, then posts the signed token
     * request. The response's type field picks the upload path. The returned id, token and url are
     * saved to ContentDB before uploading, so a later run can resume.
     */
    private void getVideoToken() {

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String duration;
        try {
            mmr.setDataSource(mCEntity.filepath);
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                // Released in finally so the retriever is freed even when setDataSource throws.
                // That exception still reaches run()'s catch and is reported as -3.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, String.valueOf(duration));
        //返回为空时赋初始值 "0"，避免 Integer.valueOf 崩溃
        if (TextUtils.isEmpty(duration)) {
            duration = "0";
        }

        /*第二步：获取上传的TOKEN*/
        VideoUploadChoiseInfoServant video = new VideoUploadChoiseInfoServant();
        // The duration is truncated to whole seconds by integer division. For example, "59999"
        // becomes 59999 / 1000 = 59, and the "0" fallback sends "0".
        video.getUploadInfo(userId, popuclub, mCEntity.title, mCEntity.filesize + "",
                mCEntity.filename , String.valueOf(Integer.valueOf(duration) / 1000), mCEntity.filemd5,
                new ResponseListener<HashMap<String, Object>>() {
                    @Override
                    public void onReceiveData(HashMap<String, Object> data, EDataFrom dataFrom, Object tag) {
                        // A cancel that arrives while the token request is in flight stops the
                        // flow here, before anything is saved to ContentDB.
                        if (mIsCancel) {
                            return;
                        }

                        // The type comes from parseData's optInt, so a missing field reads as 0
                        // and matches neither branch.
                        int type = (int) data.get("type");
                        if (type == 1) {

                            String token = (String) data.get("token");
                            String id = (String) data.get("id");
                            String url = (String) data.get("url");

                            // Saved to ContentDB before the upload starts, so an interrupted
                            // upload can be found by path and continued with the same token, url
                            // and id.
                            mCEntity.videoid = String.valueOf(id);
                            mCEntity.token = token;
                            mCEntity.uploadurl = url;
                            mCEntity.type = 1;
                            ContentDB.getInstance().addContent(mCEntity);
                            upload2Qiniu(mCEntity.filepath, mCEntity.filename, token, url, id);
                        } else if (type == 2) {
                            //断点上传
                            String token = (String) data.get("token");
                            String url = (String) data.get("url");
                            String id = (String) data.get("id");

                            mCEntity.videoid = String.valueOf(id);
                            mCEntity.token = token;
                            mCEntity.uploadurl = url;
                            mCEntity.type = 2;
                            ContentDB.getInstance().addContent(mCEntity);
                            // Uses mCEntity.imgfilepath, which by now is the compressed cover path
                            // set in run().
                            requestUploadPosition(url, token, id, mCEntity.filemd5, mCEntity.imgfilepath);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, Object tag) {
                        super.onFailure(errorCode, tag);
                        AHVideoLog.d(TAG, " get token errorcode：" + errorCode);
                        //上传失败
                        if (onFileUploadFinishListener != null) {
                            // Any failure of the token request reaches the listener as -9,
                            // whatever the network error code was.
                            onFileUploadFinishListener.onUploadFail(-9);
                        }
                    }
                });
    }

    /**
     * Builds the signed POST for the upload token. getUploadInfo fills the fields first, because
     * the framework's getPostParams reads them afterwards when it builds the request body.
     */
    private class VideoUploadChoiseInfoServant extends BaseServant<HashMap<String, Object>> {
        String _timestamp;
        String title;
        String userid;
        String pcpopclub;
        String filesize;
        String filename;
        String duration;
        String md5;
        String _random;
        String netmode;
        String imei;
        String _sign;
        String autohomeua = NetConstant.USER_AGENT;

        public void getUploadInfo(String userid, String pcpopclub, String title, String filesize,
                                  String filename, String duration, String md5, ResponseListener<HashMap<String, Object>> responseListener) {
            this.userid = userid;
            this.pcpopclub = pcpopclub;
            this.filesize = filesize;
            this.filename = filename;
            this.duration = duration;
            this.md5 = md5;
            // Adds a stored offset (default 0) to the device's Unix seconds. For example, an
            // offset of -5 with a device time of 1000 gives a timestamp of 995.
            long subTime = SpHelper.getClubSubTimeStamp(0L);

            long add = System.currentTimeMillis() / 1000;
            long time_stamp = subTime + add;

            // 时间戳使用秒级别
            _timestamp = String.valueOf(time_stamp);
            // An empty title falls back to the timestamp string, so the title parameter is never
            // empty.
            this.title = TextUtils.isEmpty(title) ? String.valueOf(time_stamp) : title;

            // A fresh random UUID per request, included in both the signed set and the body.
            _random = UUID.randomUUID().toString();
            netmode = getNetMode();
            imei = DeviceUtils.getDeviceIMEI(AHBaseApplication.getContext());
            // These thirteen names and values are exactly the set getPostParams sends, minus
            // _sign. The signature covers the body, so adding or renaming a parameter has to
            // change both places.
            List<NameValuePair> libs = new ArrayList<>();
            libs.add(new BasicNameValuePair("userid", userid));
            libs.add(new BasicNameValuePair("_appid", "app.android"));
            libs.add(new BasicNameValuePair("_timestamp", _timestamp));
            libs.add(new BasicNameValuePair("pcpopclub", pcpopclub));
            libs.add(new BasicNameValuePair("title", this.title));
            libs.add(new BasicNameValuePair("filesize", filesize));
            libs.add(new BasicNameValuePair("filename", filename));
            libs.add(new BasicNameValuePair("duration", duration));
            libs.add(new BasicNameValuePair("md5", md5));
            libs.add(new BasicNameValuePair("_random", _random));
            libs.add(new BasicNameValuePair("netmode", netmode));
            libs.add(new BasicNameValuePair("imei", imei));
            libs.add(new BasicNameValuePair("autohomeua", autohomeua));
            // If the result contains exactly one "_sign=", only the text after it is kept. For
            // example, "a=1&_sign=abc" becomes "abc". Any other shape is used whole.
            String sign = VideoPublisher.getInterfaceSign(libs, "YOUR_SIGN_SECRET", _timestamp);
            AHVideoLog.d(TAG, sign);
            if (!TextUtils.isEmpty(sign) && sign.split("_sign=").length == 2) {
                sign = sign.split("_sign=")[1];
            }

            _sign = sign;
            AHVideoLog.d(TAG, sign);
            libs.add(new BasicNameValuePair("_sign", _sign));
            // No parameters are attached to the URL, because everything travels in the POST body
            // built by getPostParams.
            URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, null, getTokenUrl);
            AHVideoLog.d(TAG, ":" + urlFormatter.getFormatUrl());

            getData(urlFormatter.getFormatUrl(), responseListener);

        }

        /**
         * Maps NetUtil's network-type strings to short labels. An empty value or any unlisted type
         * becomes "unknow".
         */
        private String getNetMode() {
            String net = NetUtil.getNetworkType(AHBaseApplication.getContext());
            if (TextUtils.isEmpty(net)) {
                return "unknow";
            } else if ("NETWORK_TYPE_4G".equals(net)) {
                return "4g";
            } else if ("NETWORK_TYPE_2G".equals(net)) {
                return "2g";
            } else if ("NETWORK_TYPE_3G".equals(net)) {
                return "3g";
            } else if ("NETWORK_TYPE_WIFI".equals(net)) {
                return "wifi";
            }
            return "unknow";
        }

        @Override
        public boolean isAntiHijackEnable() {
            return false;
        }

        @Override
        public boolean isReverseProxyEnable() {
            return false;
        }

        @Override
        public HashMap<String, Object> parseData(String data) throws Exception {
            AHVideoLog.d(TAG, "data:" + data);
            JSONObject root = new JSONObject(data);
            JSONObject jresult = root.getJSONObject("result");
            HashMap<String, Object> result = new HashMap<>();

            if (jresult != null) {
                result.put("type", jresult.optInt("type"));
                result.put("id", jresult.optString("id"));
                result.put("url", jresult.optString("url"));
                result.put("token", jresult.optString("token"));
                result.put("mf", jresult.optString("mf"));
            }
            return result;
        }

        @Override
        public Map<String, String> getPostParams() {
            Map<String, String> params = new HashMap<>();

            params.put("userid", userid);
            params.put("pcpopclub", pcpopclub);
            params.put("title", title);
            params.put("filesize", filesize);
            params.put("filename", filename);
            params.put("duration", duration);
            params.put("md5", md5);

            params.put("_appid", "app.android");
            params.put("_timestamp", _timestamp);
            params.put("_random", _random);
            params.put("_sign", _sign);
            params.put("netmode", netmode);
            params.put("imei", imei);
            params.put("autohomeua", autohomeua);
            return params;
        }

        @Override
        public int getMethod() {
            // POST
            return 1;
        }
    }

    /**
     * The TreeMap orders parameters by name before hashing. A repeated name keeps its last value.
     * The timestamp must be a numeric string, or Long.parseLong throws.
     */
    public static String getInterfaceSign(List<NameValuePair> params, String secretKey, String timestamp) {
        TreeMap<String, String> tm = new TreeMap<String, String>();

        for (int i = 0; i < params.size(); i++) {
            tm.put(params.get(i).getName(), params.get(i).getValue());
        }

        return SignUtils.createHashedQueryString(tm, Long.parseLong(timestamp), secretKey);
    }


    /**
     * 计算文件MD5
     */
    public static String fileMD5(File inputFile) {
        // 缓冲区大小（这个可以抽出一个参数）
        int bufferSize = 256 * 1024;
        // Streams the file through DigestInputStream in 256 KiB reads, so memory stays flat for
        // large videos. It returns 32 lowercase hex characters, or null if any step throws.
        FileInputStream fileInputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            // 拿到一个MD5转换器（同样，这里可以换成SHA1）
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 使用DigestInputStream
            fileInputStream = new FileInputStream(inputFile);
            // Every read also updates messageDigest. The empty loop therefore only drains the
            // stream until read returns -1 at end of file.
            digestInputStream = new DigestInputStream(fileInputStream, messageDigest);
            // read的过程中进行MD5处理，直到读完文件
            byte[] buffer = new byte[bufferSize];
            //read计算MD5
            while (digestInputStream.read(buffer) > 0)
                ;
            // 获取最终的MessageDigest
            messageDigest = digestInputStream.getMessageDigest();
            // 拿到结果，也是字节数组，包含16个元素
            byte[] resultByteArray = messageDigest.digest();
            // 把字节数组转换成字符串
            return new String(Hex.encodeHex(resultByteArray));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closing the digest stream also closes the file stream it wraps, so the second
                // close has nothing left to do. If opening failed, the resulting null-pointer
                // exceptions are swallowed by the empty catches.
                digestInputStream.close();
            } catch (Exception e) {
            }
            try {
                fileInputStream.close();
            } catch (Exception e) {
            }
        }
    }

    //使用七牛的java sdk上传
    private void upload2Qiniu(String filepath, String filename, String token, String url, String videoId) {
        // Whole-file upload through UploadManager to the host and with the token returned by the
        // token request. The file is stored under filename as its key, and on success that key is
        // saved and the cover upload follows.
        AHVideoLog.d(TAG, "filepath:" + filepath);
        AHVideoLog.d(TAG, "filename:" + filename);
        AHVideoLog.d(TAG, "token:" + token);

        //用于断点上传的，记录上传进度
        String dirPath = EditorUtil.generateVideoUploadDir();
        // If FileRecorder cannot be created, recorder stays null and the upload still runs, just
        // without saved chunk progress for a later retry.
        Recorder recorder = null;
        try {
            recorder = new FileRecorder(dirPath);
        } catch (Exception e1) {
            AHVideoLog.d(TAG, "error: file recorder error");
        }
        // Per the inline comments, files above 1 MiB are sent in 512 KiB chunks; for example, a 3
        // MiB file goes as 6 chunks. FixedZone pins the upload host to the url the server
        // returned.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分块上传时，每片的大小
                .putThreshhold(1024 * 1024) // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时，10秒
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时，60秒
                .recorder(recorder)           // recorder分片上传时，已完成的进度记录器
                .zone(new FixedZone(new String[]{url}))
                .build();
        UploadManager uploadManager = new UploadManager(config);

        //传入key值表示上传后文件名是key
        uploadManager.put(new File(filepath), filename, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info != null && info.isOK()) {
                            Log.i(TAG, "Upload Success");
                            if (res != null) {

                                // Saving the key as videourl makes a later run of run() skip
                                // straight to uploadImg instead of re-sending the video.
                                ContentDB.getInstance().updateVideoUrl(res.optString("key") , filepath);
                                uploadImg(videoId, filepath, res.optString("key"));
                            }
                        } else if (info != null) {
                            if (onFileUploadFinishListener != null) {
                                // Status -2 is reported as a cancel, and any other non-OK status
                                // as a failure carrying that status code. A null info calls
                                // neither method.
                                if (info.statusCode != -2) {
                                    onFileUploadFinishListener.onUploadFail(info.statusCode);
                                } else {
                                    onFileUploadFinishListener.onUploadCancle();
                                }
                            }
                        }
                    }
                }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        AHVideoLog.i(TAG, "percent:" + percent);
                        // Progress is capped at 0.95 because the cover upload still follows.
                        // uploadImg reports 1.0 only after the cover succeeds.
                        if(percent>0.95){
                            percent=0.95;
                        }
                        if (onFileUploadFinishListener != null) {

                            onFileUploadFinishListener.onUploading((float) percent);
                        }
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                AHVideoLog.i(TAG, "isCancle:" + mIsCancel);
                // Polled by the SDK during the transfer, so cancelPublish can stop a running
                // upload through mIsCancel.
                return mIsCancel;
            }
        }
        )
        );
    }

    /**
     * Uploads mCEntity.imgfilepath, the compressed cover set in run(), not a path passed in. The
     * videoid and videourl arguments are only passed through to onUploadSuccess, and filepath
     * selects the ContentDB row to delete.
     */
    private void uploadImg(final String videoid , final String filepath , final String videourl) {
        UploadImgServant uploadImgServant = new UploadImgServant();
        uploadImgServant.setAntiHijackEnable(false);
        uploadImgServant.setRetryPolicyEnable(false);

        uploadImgServant.getRequestParams(popuclub, queuePublishTopic,
                mCEntity.imgfilepath,
                new ResponseListener<Result<String>>() {
                    @Override
                    public void onReceiveData(Result<String> data, EDataFrom dataFrom, Object tag) {
                        String result = data.result;
                        int returncode = data.returncode;
                        // Success needs returncode 0 and a result starting with "http"; that
                        // result is reported as the cover URL. Anything else, including an empty
                        // result, is reported as -8.
                        if (returncode == 0 && !TextUtils.isEmpty(result) && result.startsWith("http")) {
                            if (onFileUploadFinishListener != null) {

                                if (onFileUploadFinishListener != null) {

                                    onFileUploadFinishListener.onUploading((float) 1.0);
                                }
                                onFileUploadFinishListener.onUploadSuccess(videoid,
                                        videourl, result);
                                // The row is removed only after success is reported, so the next
                                // publish of the same path starts from a new token request.
                                ContentDB.getInstance().deleteContentByFilepath(filepath);
                            }
                        } else {
                            if (onFileUploadFinishListener != null) {
                                onFileUploadFinishListener.onUploadFail(-8);
                            }

                        }

                    }

                    @Override
                    public void onFailure(AHError _error, Object tag) {
                        super.onFailure(_error, tag);
                        if (onFileUploadFinishListener != null) {
                            onFileUploadFinishListener.onUploadFail(-8);
                        }
                    }
                });

    }
    /**
     * 断点上传：查询上传位置
     */
    private void requestUploadPosition(final String uploadurl , final String token , final String videoid , final String md5,
                                       final String imgpath) {
        // Asks the server how much of the file it already holds. If the upload is not finished,
        // startUpload continues from the returned offset. If it is finished, the local row is
        // dropped.
        AHVideoLog.d(TAG, "第三步：requestUploadPosition");
        final VideoUploadPositionServant upload = new VideoUploadPositionServant();
        upload.request(uploadurl , videoid, USERID, token, md5, new ResponseListener<HashMap<String, Object>>() {
            @Override
            public void onReceiveData(HashMap<String, Object> data, EDataFrom dataFrom, Object tag) {
                if(mIsCancel){
                    return;
                }
                Integer returncode = (Integer) data.get("returncode");
                // parseData always puts returncode, so unboxing is defined. A non-zero code leaves
                // this callback with no branch to run.
                if (returncode == 0) {
                    Boolean finished = (boolean) data.get("finished");

                        /*没有上传完成，继续上传*/
                    if (!finished) {
                        AHVideoLog.d(TAG, "第三步：未结束上传，继续上传");
                        // upload.thirdUrl is the full check URL built in request(), and it is
                        // handed to SmartFileUploader. The offset defaults to 0 when the server
                        // omits it.
                        startUpload(upload.thirdUrl , uploadurl , token , videoid , mCEntity , (Integer) data.get("offset") , imgpath);
                    } else {
                        if (onFileUploadFinishListener != null) {

                            //上传成功
                            ContentDB.getInstance().deleteContentByFilepath(mCEntity.filepath);
                        }
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, Object tag) {
                super.onFailure(errorCode, tag);
                Log.d(TAG, "errorcode:" + errorCode);
                Log.d(TAG, "tag:" + tag);
                // Error codes 101 and 110 discard the local row, so the next run requests a new
                // token. Other codes keep the row for another resume attempt.
                if(errorCode==101||errorCode==110){
                    ContentDB.getInstance().deleteContentByFilepath(mCEntity.filepath);
                }
                if (onFileUploadFinishListener != null) {
                    onFileUploadFinishListener.onUploadFail(errorCode);
                }
            }
        });
    }

    /**
     * Builds the resume-check GET request. request() stores the formatted URL in thirdUrl for the
     * later startUpload call, so that field is set only after request() has run.
     */
    private class VideoUploadPositionServant extends BaseServant<HashMap<String, Object>> {
        private String thirdUrl;

        public void request(String uploadurl , String mediaid, String userid, String token, String md5,
                            ResponseListener<HashMap<String, Object>> responseListener) {

            List<NameValuePair> values = new LinkedList<>();
            values.add(new BasicNameValuePair("mediaid", mediaid));
            values.add(new BasicNameValuePair("userid", userid));
            values.add(new BasicNameValuePair("token", token));
            values.add(new BasicNameValuePair("md5", md5));

            // The check path is appended to the server-provided upload host, with mediaid, userid,
            // token and md5 as query parameters.
            URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, values, uploadurl + "/api/media/resume/check");
            thirdUrl = uf.getFormatUrl();
            AHVideoLog.d("VideoPublisher", "VideoUploadPositionServant:" + thirdUrl);
            getData(thirdUrl, responseListener);
        }

        @Override
        public boolean isAntiHijackEnable() {
            return false;
        }

        @Override
        public boolean isReverseProxyEnable() {
            return false;
        }

        @Override
        public void beforParseData(String json) throws Exception {
            super.beforParseData(json);
            AHVideoLog.d("VideoPublisher", "beforParseData:" + json);
        }


        @Override
        public HashMap<String, Object> parseData(String json) throws Exception {
            AHVideoLog.d("VideoPublisher", "VideoUploadPositionServant:" + json);
            HashMap<String, Object> result = new HashMap<>();
            JSONObject root = new JSONObject(json);
            int returncode = root.optInt("returncode");
            // On success the map holds returncode, offset, finished and canupload. On failure it
            // holds only returncode and message, so callers must read returncode before the other
            // keys.
            if (returncode == 0) {
                JSONObject jresult = root.getJSONObject("result");
                result.put("returncode", 0);
                result.put("offset", jresult.optInt("offset"));
                result.put("finished", jresult.optBoolean("finished"));
                result.put("canupload", jresult.optBoolean("canupload"));
            } else {
                //失败时返回错误码和错误信息
                result.put("returncode", returncode);
                result.put("message", root.opt("message"));
            }
            return result;
        }

    }

    //断点续传上传
    private void startUpload(String thirdUrl , String uploadurl, String token, String videoid, ContentDB.CEntity cEntity, int offset
            , String img) {

        // Checked again because a cancel can arrive while the resume-check request is in flight.
        AHVideoLog.d(TAG, "第四步：startUpload");
        if(mIsCancel){
            return;
        }
        // Stored in the field before upload() so that cancelPublish can reach this instance.
        uploader = new SmartFileUploader(
                thirdUrl, uploadurl, token, videoid, cEntity, offset, USERID, img , popuclub);

        uploader.setFileUploadListener(new SmartFileUploader.FileUploadListener() {
            @Override
            public void onProgress(float progress) {
                if (onFileUploadFinishListener != null) {

                    onFileUploadFinishListener.onUploading(progress);
                }
            }

            @Override
            public void onFinish(SmartFileUploader.FileUploadResult result) {
                try {
                    // Success is reported only when isFinished is true. An exception thrown by the
                    // listener or by the ContentDB delete is reported as
                    // ERROR_UPLOAD_VIDEO_CREATE_UPLOAD_UNKNOW_ERROR.
                    if (onFileUploadFinishListener != null && result.isFinished) {

                        onFileUploadFinishListener.onUploadSuccess(videoid, result.url,result.imgurl);
                        ContentDB.getInstance().deleteContentByFilepath(mCEntity.filepath);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AHVideoLog.i(TAG, "onFinish 22NET ERROR");

                    if (onFileUploadFinishListener != null) {

                        onFileUploadFinishListener.onUploadFail(ERROR_UPLOAD_VIDEO_CREATE_UPLOAD_UNKNOW_ERROR);
                    }
                }
            }

            @Override
            public void onError(int code) {
                // 1792：上传被取消
                if (code == 1792) {
                    if (onFileUploadFinishListener != null) {
                        onFileUploadFinishListener.onUploadCancle();
                    }
                } else {
                    if (onFileUploadFinishListener != null) {

                        onFileUploadFinishListener.onUploadFail(code);
                    }
                }

            }
        });

        // The listener is attached before upload() starts, so no progress or result event is
        // missed.
        uploader.upload();

    }

    /**
     * The public field can also be set directly. Every call site checks it for null before use.
     */
    public void setOnFileUploadFinishListener(OnFileUploadFinishListener onFileUploadFinishListener) {
        this.onFileUploadFinishListener = onFileUploadFinishListener;
    }

}

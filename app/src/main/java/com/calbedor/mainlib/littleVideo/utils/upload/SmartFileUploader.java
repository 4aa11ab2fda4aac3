/*
 * Uploads a local video file to the resumable-upload endpoint, starting from a given offset, and
 * reports the outcome to one FileUploadListener. The constructor fixes the request URL and stores
 * the file, image and token details. upload() hands these to a new UploadFileTask run on
 * ArticleAsyncTask's pool, and that task's callbacks come back here to become onFinish, onError or
 * onProgress. cancel() shares the interrupted flag with those callbacks, and isAlreadyFinish keeps
 * errors from following a delivered finish.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.text.TextUtils;

import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import org.json.JSONObject;

/*
 * 负责断点文件上传
 *
 */

public class SmartFileUploader {

    public final static String PATH_VIDEO_UPLOAD = "/api/media/smallvideo/resume/upload";
    /**
     * Within this class only CODE_CANCEL and the literal -1006 are ever passed to onError; the
     * other codes are exposed for callers.
     */
    public final static int CODE_NET_ERROR = 0x400;//网络故障
    public final static int CODE_SERVER_ERROR = 0x500;//服务端故障
    public final static int CODE_APP_ERROR = 0x600;//提交错误码
    public final static int CODE_UPLOAD_SUCCESS = 0x800;//上传成功
    public final static int CODE_UPLOAD_FAILED = 0x900;
    public final static int CODE_CANCEL = 0x700;
    public final static int MAX_OFFSET = 50 * 1024 * 1024 * 10;

    private UploadFileTask tool;

    private FileUploadListener mListener;
    private String mFilePath;//本地路径
    private String mVideoId;//videoID
    private long mFileSize;
    private String mToken;
    private int mRange;//偏移量
    private String mUploadUrl;//上传服务器地址
    private String thirdUrl;
    /**
     * Set only by cancel() and never cleared, so after a cancel every later success or failure of
     * this instance reports CODE_CANCEL.
     */
    private boolean mIsInterrupted;//是否已取消
    private boolean isAlreadyFinish = false;//是否已经回调出去了,之前回调出去了,就不用再次回调了
    public static int times = 0;
    private String userToken;
    private String img;
    private String imageToken;
    private String imageShowUrl;
    private String imageSource;
    private String imageUploadUrl;

    public SmartFileUploader(String uploadurl2, String uploadurl, String token, String videoid,
                             ContentDB.CEntity entity, int src, String uid, String imgurl,
                             String usertoken, String imageShowUrl, String imageSource, String
                                     imageUploadUrl, String imageToken) {
        mUploadUrl = uploadurl;
        thirdUrl = uploadurl2;
        mFilePath = entity.filepath;
        mVideoId = videoid;
        mFileSize = entity.filesize;
        mToken = token;
        mRange = src;
        img = imgurl;
        userToken = usertoken;
        this.imageShowUrl = imageShowUrl;
        this.imageSource = imageSource;
        this.imageUploadUrl = imageUploadUrl;
        this.imageToken = imageToken;
        // The query is built by plain concatenation: uploadurl H, videoid v1, uid u1 and token t
        // give H/api/media/smallvideo/resume/upload?mediaid=v1&userid=u1&token=t.
        String mediaidParam = "mediaid=" + mVideoId;
        String useridParam = "&userid=" + uid;
        String tokenParam = "&token=" + mToken;
        mUploadUrl = mUploadUrl + PATH_VIDEO_UPLOAD + "?" + mediaidParam + useridParam +
                tokenParam;
        mIsInterrupted = false;
    }

    /**
     * description:取消上传
     * return:void
     */
    public void cancel() {
        AHVideoLog.v("CPMLOG", "#7 cancelPublish ");
        // The flag is raised before the task is cancelled, so any callback the task still delivers
        // already sees it; if upload() has not run yet, tool is null and only the flag is set.
        mIsInterrupted = true;
        if (tool != null) {
            tool.cancel();
        }
    }


    /*
     * description: 执行上传操作
     * return:void
     */
    public void upload() {
        AHVideoLog.d("VideoPublisher", "upload：" + mUploadUrl);
        // Each call builds a new task and replaces tool, so cancel() reaches only the most recent
        // one.
        tool = new UploadFileTask();
        tool.setUserToken(userToken);
        tool.setUrlStr(mUploadUrl);
        tool.setThirdUrl(thirdUrl);
        tool.setImg(img);
        tool.setFilePath(mFilePath);
        tool.setFileSize(mFileSize);
        tool.setOffset(mRange);
        tool.setImageShowUrl(imageShowUrl);
        tool.setImageSource(imageSource);
        tool.setImageToken(imageToken);
        tool.setImageUploadUrl(imageUploadUrl);
        tool.setVideoId(mVideoId);
        tool.setResponse(new UploadFileTask.IResponse() {
            @Override
            public void onSuccess(String result, String imgurl) {
                // A success that lands after cancel() is reported as CODE_CANCEL instead of being
                // parsed, unless a finish was already delivered.
                if (mIsInterrupted) {
                    if (mListener != null && isAlreadyFinish == false) {
                        mListener.onError(CODE_CANCEL);
                    }
                } else {
                    parseResult(result, imgurl);
                }
            }

            @Override
            public void onFailure() {
                if (mListener != null && isAlreadyFinish == false) {
                    // Failures carry -1006 unless the upload was cancelled, and nothing is sent
                    // once isAlreadyFinish is true.
                    int errorcode = -1006;
                    if (mIsInterrupted) {
                        errorcode = CODE_CANCEL;
                    }
                    mListener.onError(errorcode);
                }
            }

            @Override
            public void onProgress(float progress) {
                if (mListener != null) {
                    mListener.onProgress(progress);
                }
            }
        });
        // UploadFileTask is passed as the Runnable, so its work runs on AsyncTask's thread pool
        // and upload() returns at once.
        ArticleAsyncTask.executeOnExecutor(tool);
    }

    private void parseResult(String result, String imgurl) {
        try {
            JSONObject resultObj = new JSONObject(result);
            // returncode defaults to 0 when absent, but result, finished, offset and canupload are
            // required; a missing one throws and ends in the catch below with -1006.
            int returncode = resultObj.optInt("returncode");
            JSONObject resultJObj = resultObj.getJSONObject("result");
            boolean finished = resultJObj.getBoolean("finished");
            int offset = resultJObj.getInt("offset");
            boolean canupload = resultJObj.getBoolean("canupload");
            String url = resultJObj.optString("url");
            FileUploadResult entity = new FileUploadResult(returncode, finished, offset, canupload, url, imgurl);
            // Only a non-empty url counts as completion, so a response like the sample on
            // FileUploadResult, whose url is empty, produces no callback here. The flag is set
            // even when there is no listener, which keeps later errors silent.
            if (!TextUtils.isEmpty(entity.url)) {
                isAlreadyFinish = true;
                if (mListener != null) {
                    mListener.onFinish(entity);
                }
            }
        } catch (Exception e) {
            if (mListener != null) {
                if (isAlreadyFinish == false) {
                    mListener.onError(-1006);
                }
            }
            e.printStackTrace();
        }
    }


    public void setFileUploadListener(FileUploadListener listener) {
        mListener = listener;
    }

    public interface FileUploadListener {
        public void onFinish(FileUploadResult result);
        public void onError(int code);
        public void onProgress(float progress);
    }

    public static class FileUploadResult {
        //{"returncode":0,"message":"success","result":{"finished":false,"offset":1048576,"canupload":true,"url":""}}
        public int returncode = 0;
        public boolean isFinished;
        public int offset;
        public boolean canUpload;
        public String url;
        /**
         * Filled from the task's onSuccess argument, not from the JSON response.
         */
        public String imgurl;
        public FileUploadResult(int returncode, boolean isFinished, int offset, boolean canUpload, String url,
                                String imgurl) {
            this.returncode = returncode;
            this.isFinished = isFinished;
            this.offset = offset;
            this.canUpload = canUpload;
            this.url = url;
            this.imgurl = imgurl;
        }
    }
}

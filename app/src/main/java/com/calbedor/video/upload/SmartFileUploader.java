/*
 * Drives one resumable video upload through UploadFileTask and turns its raw callbacks into
 * FileUploadListener events. The constructor fixes the upload URL from a base URL, the upload path
 * and the media id, user id and token. upload() then configures a fresh task and hands it to
 * ArticleAsyncTask.executeOnExecutor. A reply that carries a URL is delivered through onFinish as
 * a FileUploadResult, while failures and cancellation arrive as onError codes. isAlreadyFinish is
 * set before onFinish and suppresses later error callbacks, and events that fire while no listener
 * is set are dropped.
 */
package com.calbedor.video.upload;

import android.text.TextUtils;

import com.calbedor.video.utils.AHVideoLog;

import org.json.JSONObject;

public class SmartFileUploader {
    public static final int CODE_NET_ERROR = 1024;
    public static final int CODE_SERVER_ERROR = 1280;
    public static final int CODE_APP_ERROR = 1536;
    public static final int CODE_CANCEL = 1792;
    public static final int CODE_UPLOAD_SUCCESS = 2048;
    public static final int CODE_UPLOAD_FAILED = 2304;
    /**
     * Equals 524,288,000 bytes.
     */
    public static final int MAX_OFFSET = 1024 * 1024 * 500;//500M
    public static final String PATH_VIDEO_UPLOAD = "/api/media/smallvideo/resume/upload";
    private String thirdUrl;
    private String mFilePath;
    private FileUploadListener mListener;
    private boolean mIsInterrupted;
    private String mUploadUrl;
    private long mFileSize;
    private int mRange;
    private String mVideoId;
    private String mToken;
    public static int times = 0;
    private String img;
    private String userToken;
    /**
     * 当结束后无需再进行回调操作，因为有多个接口和第三方异步上传回来的数据，需要屏蔽回调出错的可能性
     */
    private boolean isAlreadyFinish = false;

    /**
     * Query values are appended as given, without URL encoding: with base B, id 7, user 3 and
     * token t the URL becomes B/api/media/smallvideo/resume/upload?mediaid=7&userid=3&token=t. The
     * entity supplies the file path and size, and offset is the byte position to resume from.
     */
    public SmartFileUploader(String third,String wholeUrl, String token, String videoId, ContentDB.CEntity entity, int offset, String userId, String imgUrl, String userTokens) {
        mUploadUrl = wholeUrl;
        thirdUrl = third;
        mFilePath = entity.filepath;
        mVideoId = videoId;
        mFileSize = entity.filesize;
        mToken = token;
        mRange = offset;
        img = imgUrl;
        userToken = userTokens;
        String videoIdQuery = "mediaid=" + mVideoId;
        String useridQuery = "&userid=" + userId;
        String tokenQuery = "&token=" + mToken;
        mUploadUrl = mUploadUrl + PATH_VIDEO_UPLOAD + "?" + videoIdQuery + useridQuery + tokenQuery;
        mIsInterrupted = false;
    }

    /**
     * The flag is set first so that callbacks already in flight report CODE_CANCEL. tool is null
     * until upload() has run, and in that case only the flag changes.
     */
    public void cancel() {
        AHVideoLog.v("CPMLOG", "#7 cancelPublish ");
        mIsInterrupted = true;
        if (null != tool) {
            tool.cancel();
        }
    }

    private UploadFileTask tool;

    public void upload() {
        AHVideoLog.d("VideoPublisher", "upload：" + mUploadUrl);
        tool = new UploadFileTask();
        tool.setUserToken(userToken);
        tool.setUrlStr(mUploadUrl);
        tool.setThirdUrl(thirdUrl);
        tool.setImg(img);
        tool.setFilePath(mFilePath);
        tool.setFileSize(mFileSize);
        tool.setOffset(mRange);
        tool.setResponse(new UploadFileTask.IResponse() {
            @Override
            public void onSuccess(String result, String imgUrl) {
                // A reply that arrives after cancel() is reported as a cancellation instead of
                // being parsed.
                if (mIsInterrupted) {
                    if (mListener != null && !isAlreadyFinish) {
                        mListener.onError(CODE_CANCEL);
                    }
                    return;
                }
                parseResult(result, imgUrl);
            }

            @Override
            public void onFailure() {
                if (mListener != null && !isAlreadyFinish) {
                    final int code;
                    if (mIsInterrupted) {
                        code = CODE_CANCEL;
                    } else {
                        // Every failure that is not a cancellation uses the same code, -1006,
                        // which is not one of the CODE_ constants.
                        code = -1006;
                    }
                    mListener.onError(code);
                }
            }

            @Override
            public void onProgress(float percent) {
                if (null != mListener) {
                    mListener.onProgress(percent);
                }
            }
        });
        ArticleAsyncTask.executeOnExecutor(tool);


    }

    /**
     * getBoolean and getInt throw when finished, offset or canupload is missing from result, and
     * the catch turns that into error -1006 unless the upload already finished. A parsed reply
     * without a url produces no callback at all.
     */
    private void parseResult(String s, String imgurl) {
        try {
            JSONObject jsonobject = new JSONObject(s);
            int returncode = jsonobject.optInt("returncode");
            JSONObject result = jsonobject.getJSONObject("result");
            boolean isFinished = result.getBoolean("finished");
            int offset = result.getInt("offset");
            boolean canUpload = result.getBoolean("canupload");
            String url = result.optString("url");
            FileUploadResult fileresult = new FileUploadResult(returncode, isFinished, offset, canUpload, url, imgurl);

            if (!TextUtils.isEmpty(url)) {
                // Set before onFinish, so an exception thrown by the listener still reaches the
                // catch but no longer raises onError.
                isAlreadyFinish = true;//回调结束
                if (mListener != null) {
                    mListener.onFinish(fileresult);
                }
            }
        } catch (Exception ex) {
            if (mListener != null && !isAlreadyFinish) {
                mListener.onError(-1006);

            }
            ex.printStackTrace();
        }
    }

    public void setFileUploadListener(FileUploadListener listener) {
        mListener = listener;
    }

    public static class FileUploadResult {
        public int returncode = 0;
        public boolean isFinished;
        public int offset;
        public boolean canUpload;
        public String url;
        public String imgurl;

        public FileUploadResult(int code, boolean finished,
                                int offset, boolean canUpload, String url, String img) {
            this.returncode = code;
            this.isFinished = finished;
            this.offset = offset;
            this.canUpload = canUpload;
            this.url = url;
            this.imgurl = img;
        }
    }

    public interface FileUploadListener {
        void onProgress(float progress);

        void onFinish(FileUploadResult result);

        void onError(int errCode);
    }
}

/*
 * Uploads a local file to a server in chunks of at most 1 MiB, each chunk sent as its own
 * multipart POST. When the server reports a play url, it uploads a cover image and then reports
 * the result. The caller configures the task through its setters and then runs it on a worker
 * thread. Each pass of run() builds the request from the current offset and writes one chunk. It
 * then parses the JSON reply and takes the next offset from the server, and loops until it
 * finishes, hits an error or ifContainue goes false. ContentDB and UploadReporter record progress,
 * failures and cleanup along the way.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calbedor.lvsupportlib.interfaces.ResponseListener;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

/**
 * 任务主体
 */
class UploadFileTask implements Runnable {

    private static final String TAG = "UploadFileTask";
    private String urlStr;
    private String filePath;
    private String boundary;
    /**
     * Byte position where the next chunk starts. A caller may set it to resume an upload; after
     * each good reply it is replaced by the server's result.offset.
     */
    private long offset = 0;//上次上传的大小
    /**
     * Both timeouts are in milliseconds and are applied afresh to the connection of every chunk.
     */
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;
    private String videoId;//视频的ID
    private long fileSize;//文件总大小
    private IUploadResponse response;
    /**
     * Written by cancel() on another thread and read by the worker, hence volatile.
     */
    private volatile boolean isCancel = false;
    /**
     * Loop condition for run(). Code outside the task can clear it so that no further chunk starts
     * after the current pass.
     */
    public boolean ifContainue = true;
    private String img;
    private String thirdUrl;
    //视频pv id ，用于打点
    private String videoPvId;
    //用户token
    private String userToken;

    //图片上传相关配置
    private String imageShowUrl;
    private String imageSource;
    private String imageUploadUrl;
    private String imageToken;

    public void setVideoPvId(String videoPvId) {
        this.videoPvId = videoPvId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The boundary is created lazily once and then cached, so every chunk of one upload uses the
     * same value. Sixteen random bytes encode to 24 Base64 characters with no line breaks.
     */
    public String getBoundary() {
        if (TextUtils.isEmpty(boundary)) {
            //生成一个随机的分隔符,由16个随机字节经Base64编码得到
            Random random = new Random();
            byte bytes[] = new byte[16];
            random.nextBytes(bytes);
            boundary = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return boundary;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }


    public IUploadResponse getResponse() {
        return response;
    }

    public void setResponse(IUploadResponse response) {
        this.response = response;
    }

    /**
     * The callback form that SmartFileUploader takes: on success the server's last reply as it
     * came and the cover image's url; a failure carries nothing.
     */
    public interface IResponse {
        /**
         * result is the raw body of the last chunk reply, and img is the cover image url.
         */
        void onSuccess(String result, String img);
        void onFailure();
        void onProgress(float percentage);
    }

    private String lastResponseInfo;

    /**
     * Adapts the simpler IResponse. onSuccess forwards lastResponseInfo, the raw text of the final
     * chunk reply, together with result.imgurl. The failure codes and message are dropped, and
     * progress is passed through unchanged.
     */
    public void setResponse(final IResponse response) {
        setResponse(new IUploadResponse() {
            @Override
            public void onSuccess(FileUploadResult result) {
                response.onSuccess(lastResponseInfo, result.imgurl);
            }

            @Override
            public void onFailure(int reqCode, int whichReq, String msg) {
                response.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                response.onProgress(progress);
            }
        });
    }

    /**
     * Sets the flag only. It skips writing file bytes in a pass already under way, along with
     * progress updates and the failure callback in the catch. It does not clear ifContainue.
     */
    public void cancel() {
        isCancel = true;
    }

    /**
     * Runs the whole upload on the calling thread. Each pass opens a new connection, sends one
     * chunk and parses the reply. Every exit path sets ifContainue false after calling response,
     * except when the reply says the file is unfinished.
     */
    @Override
    public void run() {
        // The base ending in "&range=" stays in the builder, so each pass appends the offset to
        // it and not to the already filled urlStr. Because "&" is appended, urlStr must already
        // carry a query string.
        StringBuilder stringBuilder = new StringBuilder(urlStr);
        stringBuilder.append("&range=");
        //循环分段上传，直到上传完成或出错为止
        while (ifContainue) {
            // urlStr is overwritten every pass, so getUrlStr() afterwards returns the last chunk
            // url, range value included.
            urlStr = stringBuilder.toString();
            urlStr = urlStr + offset;
            // Keeps the offset this pass started from, so the catch can store a resume point.
            float percent = offset;
            long requestStartTime = System.currentTimeMillis();
            HttpURLConnection con = null;
            DataOutputStream ds = null;
            RandomAccessFile raf = null;
            try {
                con = (HttpURLConnection) new URL(urlStr).openConnection();
                /* 允许Input、Output，不使用Cache */
                String bt = getBoundary();
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setUseCaches(false);
                con.setDefaultUseCaches(false);
                con.setConnectTimeout(connectTimeout);
                con.setReadTimeout(readTimeout);
                /* 设置传送的method=POST */
                con.setRequestMethod("POST");
                /* 设置表头 */

                StringBuilder startStrB = new StringBuilder(256);
                startStrB.append("--");
                startStrB.append(bt);
                startStrB.append("\r\n");
                // The filename is the part of filePath after the last '/', or the whole path if it
                // has no '/'.
                startStrB.append("Content-Disposition: form-data; name=\"data\"; filename=\"" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()) + "\"\r\n");
                startStrB.append("Content-Type: " + getMIMEType() + "\r\n");
                startStrB.append("\r\n");
                String startStr = startStrB.toString();
                // writeBytes emits one byte per char. The char lengths of startStr and endstr
                // therefore match the bytes sent, which the fixed-length header relies on.
                String endstr = "\r\n--" + bt + "--\r\n";

                //计算本次上传的长度，每次最多 1MB
                long realContentLen = 1048576L;
                long lengthOfFile = this.fileSize;
                long fileMaxSize = 1048576L;
                // With fileSize 2,500,000 and offset 2,097,152, 402,848 bytes remain, which is
                // less than 1,048,576, so realContentLen is 402,848. At offset 0 it stays at
                // 1,048,576. A file smaller than 1 MiB always sends fileSize minus offset.
                if (lengthOfFile < fileMaxSize) {
                    realContentLen = this.fileSize - this.offset;
                } else {
                    if (this.fileSize - this.offset < 1048576L) {
                        realContentLen = this.fileSize - this.offset;
                    }
                }
                // Fixed-length streaming sends Content-Length up front instead of buffering the
                // body. The sum is cast to int.
                con.setFixedLengthStreamingMode((int) (startStr.length() + realContentLen + endstr.length()));
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + bt + "; charset=" + getCharset());
                // The file is reopened on each pass and closed in finally.
                raf = new RandomAccessFile(filePath, "r");
                //seek 到指定的offset位置
                raf.seek(this.offset);
                con.setUseCaches(false);
                con.setDefaultUseCaches(false);
                OutputStream outputStream = con.getOutputStream();

                ds = new DataOutputStream(outputStream);
                ds.writeBytes(startStr);
                // The buffer has the same size as the 1 MiB chunk limit.
                int bufferSize = 1048576;
                byte[] buffer = new byte[bufferSize];
                int length = raf.read(buffer);
                // The body runs at most once. It writes whatever a single read returns, then
                // breaks.
                while (length != -1 && !isCancel) {
                    ds.write(buffer, 0, length);
                    ds.flush();
                    break;
                }
                ds.writeBytes(endstr);
                ds.flush();
                // getResponseCode() completes the request. Its value decides between parsing the
                // reply and the network-failure branch.
                int retCode = con.getResponseCode();

                if (retCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = con.getInputStream();
                    byte[] responseData = getBytesByInputStream(inputStream);
                    // If getBytesByInputStream returns null, this constructor throws, and the
                    // catch below handles it.
                    String responseInfo = new String(responseData);
                    lastResponseInfo = responseInfo;
                    AHVideoLog.d("VideoPublisher", "upload 结果:" + responseInfo);

                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // getInt and getJSONObject throw on a missing key, which sends a malformed
                    // reply to the catch. The opt* calls fall back to false, 0 or "" instead.
                    int returnCode = jsonObject.getInt("returncode");
                    String message = jsonObject.optString("message");
                    JSONObject resultJob = jsonObject.getJSONObject("result");
                    boolean r_finished = resultJob.optBoolean("finished");
                    // The server, not the local chunk size, decides whether to continue and where
                    // the next chunk starts.
                    ifContainue = !r_finished;
                    offset = resultJob.optLong("offset");
                    // A nonzero returncode means a business error. The cache record is deleted,
                    // failure is reported with level 3, and the loop stops. The url check below
                    // still runs for this reply.
                    if (returnCode != 0) {
                        //接口返回错误，处理缓存
                        ContentDB.getInstance().deleteContentByFilepath(filePath);
                        if (response != null) {
                            response.onFailure(3, returnCode, message);
                        }
                        //视频上传失败，业务错误，视频上传失败打点，第五次
                        UploadReporter.pvReportUpload(returnCode, "business error", "debug209", videoPvId, urlStr, new UploadReporter.RequestInfo(returnCode, requestStartTime, responseInfo, urlStr, UploadReporter.NET_INVALID_DATA_ERROR));
                        //失败了就结束吧
                        ifContainue = false;
                    }
                    if (response != null && !isCancel && returnCode == 0) {
                        // For example, offset 2,097,152 of fileSize 4,194,304 gives 0.5. The cap
                        // at 0.95 keeps 1.0 back until the cover image has uploaded.
                        float progress = ((float) offset) / fileSize;
                        AHVideoLog.d("VideoPublisher", "percent:" + progress);
                        if (progress > 0.95) {
                            progress = 0.95f;
                        }
                        response.onProgress(progress);
                    }

                    // A non-empty url marks the video as complete, which stops the loop whatever
                    // finished said.
                    String videoPlayUrl = resultJob.optString("url");
                    if (!TextUtils.isEmpty(videoPlayUrl)) {
                        ifContainue = false;
                        AHVideoLog.d("VideoPublisher", "img:" + img);
                        AHVideoLog.d("VideoPublisher", "filePath:" + filePath);
                        AHVideoLog.d("VideoPublisher", "upload video successfully, then start to upload poster");

                        // Stores the play url against filePath before the poster upload begins.
                        ContentDB.getInstance().updateVideoUrl(resultJob.optString("url"), filePath);
                        //如果视频上传成功，立即上传封面图
                        final UploadImgServantRetry servant = new UploadImgServantRetry();
                        final String _videoPlayUrl = videoPlayUrl;
                        final boolean _finished = r_finished;
                        servant.getRequestParams(imageShowUrl, imageSource, imageUploadUrl, imageToken, img, new ResponseListener<String>() {
                            @Override
                            public void onReceiveData(String imgUrl) {
                                // Only a url beginning with "http" counts as success. Anything
                                // else, null included, takes the failure path with code 249.
                                AHVideoLog.d("VideoPublisher", "upload img url ->" + imgUrl);
                                //上传封面图的结果
                                if (imgUrl != null && imgUrl.startsWith("http")) {
                                    //删除本地记录
                                    ContentDB.getInstance().deleteContentByFilepath(filePath);
                                    //成功回调
                                    if (response != null) {
                                        // Progress reaches 1.0 only here, just before onSuccess,
                                        // and after the local record has been deleted.
                                        response.onProgress(1.0f);
                                        response.onSuccess(new FileUploadResult(_finished, _videoPlayUrl, imgUrl));
                                    }

                                } else {
                                    //上传失败了
                                    if (response != null) {
                                        response.onFailure(4, 249, "上传图片失败");
                                    }
                                    //图片上传错误打点，第一次
                                    UploadReporter.pvReportImgUpload(UploadReporter.EXCEPTION_ERROR, "debug245", imgUrl, videoPvId, imageUploadUrl,
                                            new UploadReporter.RequestInfo(HttpURLConnection.HTTP_OK, servant.getRequestStartTime(), servant.getResponseData(), servant.getRequestUrl(), UploadReporter.NET_INVALID_DATA_ERROR));
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String message, int httpStatusCode, Object errorObj) {
                                // Level 4 marks a failure in the image step, as opposed to level 3
                                // for the video chunks.
                                if (response != null) {
                                    //最外层错误，所以判断第四层
                                    response.onFailure(4, errorCode, message);
                                }
                                //图片上传错误打点，第二次
                                UploadReporter.pvReportImgUpload(errorCode, message, servant.getResponseData(), videoPvId, imageUploadUrl,
                                        new UploadReporter.RequestInfo(errorCode, servant.getRequestStartTime(), servant.getResponseData(), servant.getRequestUrl(), httpStatusCode));
                            }
                        });
                    } else {
                        AHVideoLog.d("VideoPublisher", "视频还未传完");
                    }
                } else {
                    //请求错误，视频上传失败打点，第三次
                    UploadReporter.pvReportUpload(retCode, "http conn err", "debug263", videoPvId, "", new UploadReporter.RequestInfo(retCode, requestStartTime, "", urlStr, UploadReporter.NET_NATIVE_NETWORK_ERROR));
                    // On a non-200 status the stored offset is not updated, and the loop ends
                    // after the report.
                    if (response != null) {
                        response.onFailure(3, retCode, "网络异常");
                    }
                    ifContainue = false;
                }

            } catch (Exception e) {
                Log.d("VideoPublisher", "upload error");
                // Covers I/O errors, timeouts and JSON parse failures from this pass. Once
                // cancel() has been called, the failure callback is not made.
                if (!isCancel && response != null) {
                    Log.d("VideoPublisher", "upload error 111");
                    response.onFailure(3, 287, "程序异常");
                }
                // Stores where this pass began so a later task can resume from it. The value is
                // stored only while it is below fileSize.
                if (percent < fileSize) {
                    ContentDB.getInstance().updateContentOffset((long) percent, filePath);
                }
                ifContainue = false;
                e.printStackTrace();
                //异常，视频上传失败打点，第二次
                UploadReporter.pvReportUpload(UploadReporter.EXCEPTION_ERROR, e.getMessage(), "debug328", videoPvId, "", new UploadReporter.RequestInfo(-1, requestStartTime, "", urlStr, e instanceof SocketTimeoutException ? UploadReporter.NET_NATIVE_TIMEOUT_ERROR : UploadReporter.NET_NATIVE_NETWORK_ERROR));
            } finally {
                // Runs on every pass, so each chunk gets its own connection and file handle.
                // Closing ds also closes the connection's output stream.
                if (con != null) {
                    con.disconnect();
                }
                try {
                    if (ds != null) {
                        ds.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //继续上传下一段前稍作等待
            if (ifContainue) {
                try {
                    // A short pause between chunks. Only passes that will loop again wait here.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fixed value written into the Content-Type header next to the boundary.
     */
    private String getCharset() {
        return "UTF-8";
    }

    private String getMIMEType() {
        return "application/octet-stream";
    }

    /**
     * 通过输入流获取字节数组
     *
     * @param inputStream
     * @return byte[]
     */
    private byte[] getBytesByInputStream(InputStream inputStream) {
        // Reads the stream to its end into memory through 8 KiB reads. It returns null if an
        // IOException occurs. Both buffered streams are closed in finally, and closing the input
        // side also closes the connection's stream.
        byte[] bytes = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            byteArrayOutputStream = new ByteArrayOutputStream();
            bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
            byte[] buffer = new byte[8 * 1024];
            int temp = 0;
            // The loop stops on a return of 0 as well as -1.
            while ((temp = bufferedInputStream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, temp);
            }
            bufferedOutputStream.flush();
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedInputStream != null)
                    bufferedInputStream.close();
                if (bufferedOutputStream != null)
                    bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setThirdUrl(String thirdUrl) {
        this.thirdUrl = thirdUrl;
    }

    public String getImageShowUrl() {
        return imageShowUrl;
    }

    public void setImageShowUrl(String imageShowUrl) {
        this.imageShowUrl = imageShowUrl;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getImageUploadUrl() {
        return imageUploadUrl;
    }

    public void setImageUploadUrl(String imageUploadUrl) {
        this.imageUploadUrl = imageUploadUrl;
    }

    public String getImageToken() {
        return imageToken;
    }

    public void setImageToken(String imageToken) {
        this.imageToken = imageToken;
    }
}

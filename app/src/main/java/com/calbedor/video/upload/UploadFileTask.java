/*
 * Uploads a local file in chunks of at most 1 MiB, each sent as a single-part multipart POST to
 * urlStr with the current byte offset as a range parameter. After each chunk the JSON reply
 * decides the next step. A nonzero returncode deletes the ContentDB record and fails. A url in the
 * reply is stored in ContentDB and triggers a cover image upload through UploadImgServant, whose
 * success removes the record and calls onSuccess. Otherwise a GET to thirdUrl supplies the offset
 * for the next pass. Any exception reports failure unless cancelled, saves the pass's starting
 * offset to ContentDB and ends the loop; the URL, file path and size must be set before run().
 */
package com.calbedor.video.upload;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.video.utils.AHVideoLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

/**
 * 文件分块上传工具
 */
public class UploadFileTask implements Runnable {
    private static final String TAG = UploadFileTask.class.getSimpleName();
    private String urlStr;          //url来源
    private String filePath;        //文件路径
    private String boundary;        //随机值
    private String img;
    /**
     * Start of the next chunk; after each pass it is replaced by the offset that the thirdUrl
     * query reports.
     */
    private long offset = 0;        //偏移量
    private long fileSize;          //文件大小
    private int connectTimeout = 15000; //连接超时时间
    private int readTimeout = 30000;    //读取超时时间

    /**
     * volatile so that a cancel() called from another thread is seen by the loop in run().
     */
    private volatile boolean isCancel = false;
    private IResponse response;
    /**
     * Loop flag for run(); it is cleared when the server reports finished, on any failure, or when
     * closing a stream fails.
     */
    public boolean ifContainue=true;
    private String userToken;
    private String thirdUrl;

    /**
     * Request queue passed to UploadImgServant for the cover image upload once the video has a
     * URL.
     */
    public AHRequestQueue queuePublishTopic  = new AHRequestQueue();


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
     * Created lazily from 16 random bytes, which gives a 24-character Base64 string, and then
     * reused for every chunk of this task.
     */
    public String getBoundary() {
        if (TextUtils.isEmpty(boundary)) {
            Random random = new Random();
            byte[] buffer = new byte[16];
            random.nextBytes(buffer);
            boundary = Base64.encodeToString(buffer, Base64.NO_WRAP);
        }
        return boundary;
    }

    /**
     * 起始位置设置，用于断点续传
     *
     * @param offset 文件起始位置
     */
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

    public IResponse getResponse() {
        return response;
    }

    public void setResponse(IResponse response) {
        this.response = response;
    }

    public void cancel() {
        isCancel = true;
    }

    @Override
    public void run() {
        // urlStr is overwritten on every pass with the chunk URL, so getUrlStr() afterwards
        // returns the last range URL rather than the configured one.
        StringBuilder builder = new StringBuilder(urlStr);
        final String CRLF = "\r\n"; // 换行
        final String PREFIX = "--";

        final String FIELD_FILE = "data";
        final String MIME_TYPE = getMIMEType();

        // The builder keeps the URL ending in "&range=", and each pass appends the current offset,
        // for example "...&token=t&range=1048576". urlStr must therefore already hold a query.
        urlStr = builder.append("&range=").toString();
        final String encode = getCharset();

        while (ifContainue) {
            urlStr = builder.toString();
            urlStr = urlStr + offset;

            HttpURLConnection conn = null;
            HttpURLConnection conn2 = null;
            DataOutputStream dos = null;
            RandomAccessFile ranFile = null;
            // Remembers the offset this pass started at, which the catch block saves to ContentDB
            // so the upload can resume from there.
            float count = offset;
            try {

                conn = (HttpURLConnection) new URL(urlStr).openConnection();
                String BOUNDARY = getBoundary();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setDefaultUseCaches(false);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);

                conn.setRequestMethod("POST");

                // The part's filename is the last path segment; a path without "/" yields the
                // whole path.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                StringBuilder header = new StringBuilder();
                header.append(PREFIX)
                .append(BOUNDARY)
                .append(CRLF)
                .append("Content-Disposition: form-data; name=\"")
                .append(FIELD_FILE)
                .append("\"; filename=\"")
                .append(fileName)
                .append("\"")
                .append(CRLF)
                .append("Content-Type: ")
                .append(MIME_TYPE)
                .append(CRLF)
                .append(CRLF);
                String headerSection = header.toString();
                String footerSection = (new StringBuilder())
                .append(CRLF)
                .append(PREFIX)
                .append(BOUNDARY)
                .append(PREFIX)
                .append(CRLF)
                .toString();

                //每次最多上传1M
                final long read = 1024 * 1024;

                long contentLength;
                // A file under 1 MiB and the last chunk send what is left from offset, and any
                // other chunk is 1 MiB. With fileSize 2,500,000 and offset 2,097,152 the chunk is
                // 402,848 bytes.
                if (fileSize < read || (fileSize - offset) < read) {
                    contentLength = fileSize - offset;
                } else {
                    contentLength = read;
                }
                // The declared length must equal the bytes actually written. It counts header and
                // footer characters, which matches writeBytes because that method writes one byte
                // per char.
                conn.setFixedLengthStreamingMode((int) (headerSection.length() + contentLength + footerSection.length()));
                conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY + "; charset=" + encode);
                ranFile = new RandomAccessFile(filePath, "r");
                ranFile.seek(offset);
                conn.setUseCaches(false);
                conn.setDefaultUseCaches(false);

                dos = new DataOutputStream(conn.getOutputStream());

                // 头
                dos.writeBytes(headerSection);

                // 读取一段文件
                byte[] bytes = new byte[(int) read];
                // A single read fills at most the 1 MiB buffer, and on the last chunk the file
                // ends first, so out is the remaining byte count. If the task has been cancelled
                // at this point, the file bytes are skipped but the footer is still written.
                int out = ranFile.read(bytes);
                if (out != -1 && !isCancel) {
                    dos.write(bytes, 0, out);
                    dos.flush();
                }

                // 尾
                dos.writeBytes(footerSection);
                dos.flush();

                // Only HTTP 200 is read as a chunk reply. Any other status reports failure and
                // clears ifContainue, which also skips the thirdUrl query below.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    byte[] byteS = getBytesByInputStream(conn.getInputStream());
                    String result = new String(byteS);
                    AHVideoLog.d("VideoPublisher", "upload 结果:" + result);
                    JSONObject jsonobject = new JSONObject(result);
                    int returncode = jsonobject.optInt("returncode");
                    JSONObject resultJson = jsonobject.getJSONObject("result");
                    // The server's finished flag decides whether another pass runs, though the
                    // returncode check below can still stop the loop.
                    ifContainue = !resultJson.optBoolean("finished");

                    if (returncode!=0){
                        // Removes the stored record for this file before reporting failure; the
                        // finally block still runs after this return.
                        ContentDB.getInstance().deleteContentByFilepath(filePath);
                        if (null != response) {
                            response.onFailure();
                        }
                        ifContainue = false;
                        return;
                    }
                    if (null != response && !isCancel) {
                        // 根据本次上传前的偏移量计算进度，最大为95%
                        float current = offset;
                        float percent = current / fileSize;
                        AHVideoLog.d("VideoPublisher", "percent:" + percent);
                        if (percent>0.95) {
                            percent = 0.95f;
                        }
                        response.onProgress(percent);
                    }
                    // 当URL不为空时视为三方已上传成功，置换本地数据库路径为URL
                    if(!TextUtils.isEmpty(resultJson.optString("url"))){
                        AHVideoLog.d("VideoPublisher","img:"+img);
                        AHVideoLog.d("VideoPublisher","filePath:"+filePath);
                        ContentDB.getInstance().updateVideoUrl(resultJson.optString("url"),filePath);
                        // The image upload answers through its listener, separately from this
                        // loop, and onSuccess passes on the chunk reply together with the image
                        // result.
                        UploadImgServant uploadImgServant = new UploadImgServant();
                        uploadImgServant.setAntiHijackEnable(false);
                        uploadImgServant.setRetryPolicyEnable(false);
                        uploadImgServant.getRequestParams(userToken, queuePublishTopic, img, new ResponseListener<Result<String>>() {
                            @Override
                            public void onReceiveData(Result<String> object, EDataFrom from, Object tag) {
                                //图片上传成功删除数据
                                if (null != response) {
                                    ContentDB.getInstance().deleteContentByFilepath(filePath);
                                    response.onProgress(1.0f);
                                    // This local img shadows the field: it holds the result string
                                    // returned by the image upload, not the configured image
                                    // value.
                                    String img = object.result;
                                    response.onSuccess(result,img);
                                }
                            }

                            @Override
                            public void onFailure(AHError error, Object tag) {
                                // An image upload failure reports failure to response.
                                super.onFailure(error, tag);
                                if (null != response) {
                                    response.onFailure();
                                }
                            }
                        });

                    }else{
                        AHVideoLog.d("VideoPublisher","还未传完");
                    }
                } else {
                    if (null != response) {
                        response.onFailure();
                    }
                    ifContainue = false;
                }
                AHVideoLog.d("VideoPublisher","thirdUrl："+thirdUrl);
                // offset is never advanced locally, so this reply is the only thing that moves the
                // next chunk forward.
                if (!isCancel && ifContainue) {
                    // 查询服务端已接收的偏移量
                    conn2 = (HttpURLConnection) new URL(thirdUrl).openConnection();
                    conn2.setDoOutput(false);
                    conn2.setDoInput(true);
                    conn2.setUseCaches(false);
                    conn2.setDefaultUseCaches(false);
                    conn2.setConnectTimeout(connectTimeout);
                    conn2.setReadTimeout(readTimeout);

                    conn2.setRequestMethod("GET");
                    InputStream in = conn2.getInputStream();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(in));
                    String line;
                    // This local StringBuilder shadows the response callback field until the end
                    // of the block.
                    StringBuilder response = new StringBuilder();
                    while((line=reader.readLine())!=null){
                        response.append(line);
                    }
                    if(response!=null) {
                        JSONObject respolist = new JSONObject(response.toString());
                        JSONObject respo = respolist.getJSONObject("result");
                        if (respo != null) {
                            // optLong returns 0 when offset is absent, so the next pass would start
                            // from the beginning of the file.
                            offset = respo.optLong("offset");
                        }
                        // The reader is closed only on this path; in other cases the disconnect in
                        // finally releases the connection.
                        reader.close();
                    }
                }

            } catch (Exception e) {
                Log.d("VideoPublisher","upload error");
                if (!isCancel && null != response) {
                    Log.d("VideoPublisher","upload error 111");
                    response.onFailure();
                }

                // Stores the pass's starting offset for a later resume; nothing is stored once
                // count has reached fileSize.
                if (count < fileSize) {
                    ContentDB.getInstance().updateContentOffset((long) (count),filePath);
                }
                ifContainue = false;
                e.printStackTrace();
            } finally {
                // Runs after every pass, including the return on a nonzero returncode, and a
                // failure while closing stops the loop.
                if (conn != null) {
                    conn.disconnect();
                }
                if (conn2 != null) {
                    conn2.disconnect();
                }
                try {
                    if (dos != null) {
                        dos.close();
                    }
                    if (ranFile != null) {
                        ranFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ifContainue = false;
                }
            }
        }
    }

    private void calcPercent(){
    }

    /**
     * Reads the stream to its end into a byte array. On an IOException it returns null, so the
     * caller's new String then throws and the pass ends in run()'s catch.
     */
    private byte[] getBytesByInputStream(InputStream is) {
        byte[] bytes = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos;
        BufferedOutputStream bos = null;

        final int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            bis = new BufferedInputStream(is);
            baos = new ByteArrayOutputStream();
            bos = new BufferedOutputStream(baos);

            int length;
            while ((length = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }
            bos.flush();
            bytes = baos.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Every chunk is declared as generic binary data, whatever the file type.
     */
    private String getMIMEType() {
        String type = "application/octet-stream";
        return type;
    }

    /**
     * The charset appears only in the request's Content-Type; the header text is still written one
     * byte per char.
     */
    private String getCharset() {
        String charset = "UTF-8";
        return charset;
    }

    /**
     * onProgress receives values from 0 up to 0.95 while chunks are sent, and 1.0 once the image
     * upload succeeds. onSuccess receives the last chunk reply and the image upload's result
     * string.
     */
    public interface IResponse {
        void onSuccess(String result, String img);
        void onFailure();
        void onProgress(float percentage);
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setThirdUrl(String thirdUrl) {
        this.thirdUrl = thirdUrl;
    }
}

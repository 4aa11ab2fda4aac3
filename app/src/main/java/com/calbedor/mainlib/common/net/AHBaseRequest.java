/*
 * Sends HTTP requests with Apache HttpClient, mostly through the AsyncHttpClient helpers, and
 * returns response bodies as strings. It covers a plain GET, a GET that checks the body against a
 * Content-Hash header and a LastUpdate stamp, a signed form POST, a multipart upload and a
 * compressed error report. get, antiHaijectget and post call mNetRequest.requestStart first, then
 * end in requestFinished on success or requestFailed before throwing NetException. postFormData
 * reports only finish or failure, and gzipPost never touches mNetRequest. Both GET variants read
 * the static ConnectivityManager and choose a fixed proxy from the active network's extra info.
 * postResult is instance state written by both POST methods.
 */
package com.calbedor.mainlib.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.commonlib.tools.EncryptionUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.NetUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 网络请求入口
 */
@Deprecated
public class AHBaseRequest {

    private final static String TAG = "AHBaseRequest";

    /**
     * Header names set on outgoing requests; their values are literals or come from NetConstant.
     */
    private static final String USER_AGENT = "User-Agent";
    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String ACCEPT_CHARSET = "Accept-Charset";

    /**
     * Fetched once, when the class initializes, from the application context, so AHBaseApplication
     * must already have a context by then. Every instance shares it for the connectivity check in
     * the GET methods.
     */
    private static ConnectivityManager connManager = (ConnectivityManager) AHBaseApplication.getContext().getSystemService
            (Context.CONNECTIVITY_SERVICE);

    /**
     * Handed to the AsyncHttpClient execute helpers on every request.
     */
    private Context mContext;
    /**
     * May be null; get forwards the updatetime header only when it is set, and the constructor
     * builds mNetRequest from the same object.
     */
    protected IApiDataListener mApiListener;
    /**
     * Holds the last POST body; post sets it only on status 200, and postFormData clears it to
     * null before each upload.
     */
    private String postResult = null;
    /**
     * Receives the start, finished and failed notifications, and is passed to
     * CustomMultiPartEntity for uploads.
     */
    protected NetRequest mNetRequest;

    private void setProxySuspend() {
    }

    /**
     * Stores the context for request execution and creates the NetRequest from the same listener
     * that the GET path notifies.
     */
    public AHBaseRequest(Context context, IApiDataListener apiDataListener) {
        this.mContext = context;
        mApiListener = apiDataListener;
        mNetRequest = new NetRequest(mApiListener);
    }

    /**
     * Returns the UTF-8 body, trimmed, or null when a download request gets a non-200 status while
     * the status check is on. It throws NetException when no network is active, when a
     * non-download request gets a non-200 status, or when any I/O step fails.
     */
    public String get(RequestParams requestParams) throws NetException {

        // Uses the formatted URL; post uses getUrl instead.
        String httpUrl = requestParams.getFormatUrl();
        AHBaseApplication.getInstance();

        boolean checkResponseStatus = true;
        if (!requestParams.isDownloadRequest() && !httpUrl.contains("push.app.autohome")
                && !httpUrl.contains("system/timestamp") && !httpUrl.contains("YouMeng.ashx")) {
            setProxySuspend();
        }
        // The status check is off only for URLs containing "system/timestamp", the push-host
        // fragment or the .ashx fragment. Example: a 404 from a ".../system/timestamp" URL is read
        // and returned like a 200 body.
        if (!httpUrl.contains("system/timestamp") && !httpUrl.contains("YouMeng.ashx") && !httpUrl.contains("push.app.autohome")) {
            checkResponseStatus = true;
        } else {
            checkResponseStatus = false;
        }
        LogUtil.d(TAG, "httpUrl:" + httpUrl);
        String result = null;
        // Called before the connectivity check, so every later exit, including the no-network
        // throw, is paired with requestFailed or requestFinished, except the download early return
        // below.
        mNetRequest.requestStart();
        NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active; in that case no HTTP attempt is
        // made and -10002 is thrown.
        if (networkinfo == null || !networkinfo.isAvailable()) {
            mNetRequest.requestFailed();
            throw new NetException(-10002, "联网络状体未开启", null);
        } else {
            // For mobile networks this is typically the APN name, and it drives the proxy choice
            // below.
            String proxyHost = networkinfo.getExtraInfo();
            long start = System.currentTimeMillis();
            try {
                HttpGet httpRequest = new HttpGet(httpUrl);
                httpRequest.setHeader(USER_AGENT, NetConstant.USER_AGENT);
                // The response is unwrapped below only when its Content-Encoding contains gzip.
                httpRequest.setHeader(ACCEPT_ENCODING, "gzip,deflate");
                httpRequest.setHeader(ACCEPT_CHARSET, "UTF-8");

                // The cookie header is added only for a non-empty cookie, so a null or "" cookie
                // sends none.
                if (!TextUtils.isEmpty(requestParams.getCookie())) {
                    httpRequest.addHeader("cookie", requestParams.getCookie());
                }

                if (proxyHost != null && proxyHost.contains("wap")) {
                    if (proxyHost.equals("ctwap")) {
                        HttpHost proxy = new HttpHost("10.0.0.200", 80);
                        httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    } else {
                        HttpHost proxy = new HttpHost("10.0.0.172", 80);
                        httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }
                } else if (DeviceHelper.isNetWorkType3G() || DeviceHelper.isNetWorkType4G()) {
                }

                HttpResponse httpResponse = AsyncHttpClient.executeForGet(mContext, httpRequest);
                StatusLine statusLine = httpResponse.getStatusLine();
                LogUtil.d(TAG, statusLine.getStatusCode() + "");
                // A download that fails the status check returns null at once, without
                // requestFinished or requestFailed; a non-download call throws -10001 carrying the
                // status line.
                if (statusLine.getStatusCode() != HttpStatus.SC_OK && checkResponseStatus) {
                    if (!requestParams.isDownloadRequest()) {
                        Log.d("autohome", "错误url:" + httpUrl);
                        mNetRequest.requestFailed();
                        throw new NetException(-10001, "无效的响应，响应码: " + statusLine.toString());
                    } else {
                        return result;
                    }
                }

                // The stream comes from the entity and is wrapped in GZIPInputStream when the
                // server marks the body as gzip, so the reader always sees decoded bytes.
                InputStream inputStream = httpResponse.getEntity().getContent();
                if (httpResponse.getEntity().getContentEncoding() != null && httpResponse.getEntity()
                        .getContentEncoding().getValue().contains("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }

                // Only the first Set-Cookie header whose value begins with "clubUserShow" is
                // stored, whole, in SpHelper; the break ignores any later ones.
                Header[] headers = httpResponse.getAllHeaders();
                if (headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        if (headers[i].getName().equals("Set-Cookie") && headers[i].getValue().startsWith
                                ("clubUserShow")) {
                            SpHelper.setClubUserShow(headers[i].getValue());
                            break;
                        }
                    }
                }

                // Each line is re-joined with '\n' and the whole text is trimmed, so CRLF endings
                // become LF and outer whitespace is dropped. Example: "  {\"a\":1}\r\n" becomes
                // "{\"a\":1}".
                if (inputStream != null) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        boolean isFirstLine = true;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                            if (isFirstLine) {
                                isFirstLine = false;
                            }
                        }
                    } finally {
                        // Closing in finally releases the connection even when reading throws;
                        // that IOException then reaches the catch below.
                        inputStream.close();
                    }
                    result = sb.toString().trim();

                } else {
                    // A null stream yields an empty string rather than null.
                    result = "";
                }
                long start_encrytion = System.currentTimeMillis();
                if (mApiListener != null) {
                    // getLastHeader returns null when updatetime is absent, so the listener must
                    // accept a null header.
                    mApiListener.onGetUpdateHeader(httpResponse.getLastHeader("updatetime"));
                }
                httpResponse.getLastHeader("Content-Hash");
                long end_encrytion = System.currentTimeMillis();
                LogUtil.d("TEST", "start -endTime:" + (end_encrytion - start_encrytion));

                long end = System.currentTimeMillis();
                if (!requestParams.isDownloadRequest() && !httpUrl.contains("startup.ashx") && !httpUrl.contains
                        ("startrunningad")) {
                    Header header = httpResponse.getLastHeader("Content-Hash");
                    Header LastUpdate = httpResponse.getLastHeader("LastUpdate");
                }
                // Reached only after the body has been fully read and the listener notified.
                mNetRequest.requestFinished();
            } catch (ClientProtocolException e) {
                mNetRequest.requestFailed();
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            } catch (IllegalStateException e) {
                mNetRequest.requestFailed();
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            } catch (UnsupportedEncodingException e) {
                mNetRequest.requestFailed();
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            } catch (IOException e) {
                mNetRequest.requestFailed();
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            }
            return result;
        }
    }

    /**
     * Follows the same network, proxy and reading steps as get, but always requires status 200,
     * sends no cookie and skips the Set-Cookie and updatetime handling. After reading, it checks
     * the Content-Hash, the JSON shape and LastUpdate. These checks only log and call
     * setProxySuspend; the body is returned whatever their outcome.
     */
    public String antiHaijectget(RequestParams requestParams, boolean first, boolean isSucessForMessage)
            throws NetException {
        String httpUrl = requestParams.getFormatUrl();
        AHBaseApplication.getInstance();
        LogUtil.d(TAG, "httpUrl:" + httpUrl);
        String result = null;
        mNetRequest.requestStart();
        NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {
            mNetRequest.requestFailed();
            throw new NetException(-10002, "联网络状体未开启", null);
        } else {
            String proxyHost = networkinfo.getExtraInfo();

            long start = System.currentTimeMillis();
            try {
                HttpGet httpRequest = new HttpGet(httpUrl);
                httpRequest.setHeader(USER_AGENT, NetConstant.USER_AGENT);
                httpRequest.setHeader(ACCEPT_ENCODING, "gzip,deflate");
                httpRequest.setHeader(ACCEPT_CHARSET, "UTF-8");

                if (proxyHost != null && proxyHost.contains("wap")) {
                    if (proxyHost.equals("ctwap")) {
                        HttpHost proxy = new HttpHost("10.0.0.200", 80);
                        httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    } else {
                        HttpHost proxy = new HttpHost("10.0.0.172", 80);
                        httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }
                }

                HttpResponse httpResponse = AsyncHttpClient.executeForGet(mContext, httpRequest);
                StatusLine statusLine = httpResponse.getStatusLine();
                LogUtil.d("response code", statusLine.getStatusCode() + "");
                // Unlike get, no URL or download exemption applies here, so downloads also throw
                // on a non-200 status.
                if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                    setProxySuspend();
                    mNetRequest.requestFailed();
                    throw new NetException(-10001, "无效的响应，响应码: " + statusLine.toString());
                }

                InputStream inputStream = httpResponse.getEntity().getContent();

                if (httpResponse.getEntity().getContentEncoding() != null
                        && httpResponse.getEntity().getContentEncoding().getValue().contains("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }

                if (inputStream != null) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        boolean isFirstLine = true;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                            if (isFirstLine) {
                                isFirstLine = false;
                            }
                        }
                    } finally {
                        // 关闭连接
                        inputStream.close();
                    }
                    result = sb.toString().trim();
                } else {
                    result = "";
                }
                long start_encrytion = System.currentTimeMillis();

                // A missing Content-Hash leaves encrytion null, which makes the comparison below
                // fail.
                Header Content_Hash = httpResponse.getLastHeader("Content-Hash");
                String encrytion = null;
                String retmd5 = null;
                if (Content_Hash != null) {
                    encrytion = Content_Hash.getValue();
                    LogUtil.d("TEST", "header.getValue():" + Content_Hash.getValue());
                } else {
                    if (!requestParams.isDownloadRequest()) {
                        setProxySuspend();
                    }
                }
                if (result != null) {
                    // The MD5 is taken over the trimmed, LF-joined text, not the raw bytes, so a
                    // match needs the header to hash that normalized form.
                    retmd5 = EncryptionUtil.md5s(result);
                    LogUtil.d("TEST", "retmd5:" + retmd5);
                }

                // The comparison ignores case. Example: a header "AB12..." matches an md5s result
                // "ab12...".
                if (encrytion != null && retmd5 != null && retmd5.toLowerCase().equals(encrytion.toLowerCase())) {
                    LogUtil.d("TEST", "encrytion ok!!!!");
                } else {
                    LogUtil.d("TEST", "encrytion failure!!!!");
                    if (!requestParams.isDownloadRequest()) {
                        setProxySuspend();
                    }
                }

                long end_encrytion = System.currentTimeMillis();
                LogUtil.d("TEST", "start -endTime:" + (end_encrytion - start_encrytion));

                long end = System.currentTimeMillis();

                // A non-download body counts as well-formed only if it parses as a JSON object
                // that has a "returncode" key; a parse failure takes the catch branch.
                if (!requestParams.isDownloadRequest()) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json == null || !json.has("returncode")) {
                            setProxySuspend();
                        }
                    } catch (JSONException e) {
                        setProxySuspend();
                        e.printStackTrace();
                    }
                }
                // The LastUpdate value is parsed as a long and judged by
                // AntiHiJackHelper.isOverDue; a non-numeric value is logged and otherwise ignored.
                Header LastUpdate = httpResponse.getLastHeader("LastUpdate");
                if (LastUpdate != null) {
                    String lastupdate = LastUpdate.getValue();
                    if (LastUpdate != null) {
                        try {
                            boolean isOverDue = AntiHiJackHelper.isOverDue(Long.parseLong(lastupdate));
                            if (isOverDue && !requestParams.isDownloadRequest()) {
                                setProxySuspend();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Logs the full body after the request is marked finished.
                mNetRequest.requestFinished();
                LogUtil.d(TAG, "result: " + result);
            } catch (ClientProtocolException e) {
                mNetRequest.requestFailed();
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");

            } catch (IllegalStateException e) {
                mNetRequest.requestFailed();
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            } catch (UnsupportedEncodingException e) {
                mNetRequest.requestFailed();
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");

            } catch (IOException e) {
                mNetRequest.requestFailed();
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");

            }
            return result;
        }
    }

    /**
     * @param requestParams 请求参数，包含url编码的键值队
     * @throws NetException
     */
    public String post(RequestParams requestParams) throws NetException {
        String httpUrl = requestParams.getUrl();
        List<NameValuePair> params = requestParams.getParams();
        // When signing, _timestamp is appended first and the sign is computed over the list that
        // already holds it. So the signed set covers every form field plus the timestamp, but not
        // _sign itself.
        if (requestParams.isSign()) {
            final long timestamp = requestParams.getTimeStamp();
            params.add(new BasicNameValuePair("_timestamp", String.valueOf(timestamp)));
            params.add(new BasicNameValuePair("_sign", getInterfaceSign(params, requestParams
                    .getAppKey(), timestamp)));
        }
        // Signing happens before requestStart, so an exception thrown while signing escapes with
        // no NetRequest notification.
        mNetRequest.requestStart();
        try {
            HttpPost httpRequest = new HttpPost(httpUrl);
            // The form body uses the charset named by getEncodeing; an unknown name throws
            // UnsupportedEncodingException, which maps to -10002.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, requestParams.getEncodeing()));
            httpRequest.setHeader(USER_AGENT, NetConstant.USER_AGENT);
            // UrlEncodedFormEntity keeps its bytes in memory and is repeatable, so reading it here
            // for the log does not consume what executeForPost later sends. Errors while reading
            // for the log are printed and ignored.
            InputStream inputStream = httpRequest.getEntity().getContent();
            StringBuffer stringBuffer = new StringBuffer();
            BufferedReader buReader;
            try {
                buReader = new BufferedReader(new InputStreamReader(
                        inputStream));
                String line = "";
                while ((line = buReader.readLine()) != null) {
                    stringBuffer.append(line + " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("TEST", "sb:" + stringBuffer.toString());
            HttpResponse httpResponse = AsyncHttpClient.executeForPost(mContext, httpRequest);

            // Only exactly 200 is accepted; other 2xx codes such as 204 are treated as failures.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                postResult = EntityUtils.toString(httpResponse.getEntity());
            } else {
                mNetRequest.requestFailed();
                throw new NetException(-10001, "无效的响应，响应码: " + httpResponse.getStatusLine
                        ().toString());
            }
        } catch (UnsupportedEncodingException e) {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");

        } catch (ClientProtocolException e) {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        } catch (ParseException e) {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        } catch (IOException e) {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        }
        mNetRequest.requestFinished();
        return postResult;
    }

    /**
     * Reports a WebView error through gzipPost with no response, an empty body, the fixed error
     * type "11000" and an empty sub-code. Any non-Wi-Fi connection is labelled "2G/3G".
     */
    public void webviewErrorForHijack(String requesturl, String ecode) throws NetException {
        boolean isWifi;
        isWifi = NetUtil.isWifi();
        gzipPost(requesturl, null, "", isWifi ? "WIFI" : "2G/3G", "11000", ecode, "");
    }

    /**
     * Builds a JSON error report, form-encodes it as the single field errorjson, compresses it
     * with AntiHiJackHelper and posts it to the upgrade upload URL. Every exception is caught and
     * printed, so this method never throws and never notifies mNetRequest.
     */
    public void gzipPost(String requesturl, HttpResponse response, String body, String net, String errorType,
                         String errorCode, String subErrorCode) throws NetException {
        try {
            HttpPost httpRequest = new HttpPost(ServerConfigBean.getInstance().getUploadUpgrapURL());
            LogUtil.d("", "hiject gzip post");

            httpRequest.setHeader(USER_AGENT, NetConstant.USER_AGENT);
            // These 15 s connect and 20 s read timeouts apply only to the dedicated client created
            // below, not to AsyncHttpClient.
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            JSONObject json = new JSONObject();
            json.put("RQH", requesturl);
            JSONObject jo = new JSONObject();
            // Response headers are copied into one JSON object, and a repeated name keeps only its
            // last value because put replaces. Example: two Set-Cookie headers leave just the
            // second.
            if (response != null) {
                Header[] headers = response.getAllHeaders();
                if (headers != null && headers.length > 0) {
                    int size = headers.length;
                    for (int i = 0; i < size; i++) {
                        Header header = headers[i];
                        jo.put(header.getName(), header.getValue());
                    }
                }
            }
            // RPH holds the header object as a JSON string, so the receiver sees nested text
            // rather than a nested object.
            json.put("RPH", jo.toString());
            json.put("UA", NetConstant.USER_AGENT);
            json.put("BODY", body);
            json.put("NET", net);
            json.put("SP", AntiHiJackHelper.getNetWorkProvider());
            json.put("AREA", DataCache.getMycityname());
            String DeviceId = DeviceHelper.getIMEI();
            // TextUtils.isEmpty covers both null and "", so either one falls back to the MAC
            // address.
            if (TextUtils.isEmpty(DeviceId)) {
                DeviceId = DeviceHelper.getMACAddress();
            }
            json.put("OPENUID", DeviceId);
            // If getUser_2 returns null, the NullPointerException is caught by the outer catch and
            // no report is sent.
            json.put("USERID", AHBaseApplication.getInstance().getUser_2().getUserid());
            json.put("ECODE", AntiHiJackHelper.getErrorMsg(errorType, errorCode, subErrorCode, requesturl));
            params.add(new BasicNameValuePair("errorjson", json.toString()));

            // Produces "errorjson=<UTF-8 percent-encoded JSON>" before compression.
            String urlEncodedFormEntity = URLEncodedUtils.format(params, HTTP.UTF_8);
            String test_werr = AntiHiJackHelper.compress(urlEncodedFormEntity);
            StringEntity se = new StringEntity(test_werr);
            httpRequest.setEntity(se);
            // A fresh client is created for each report, and its connection manager is shut down
            // in finally so connections are released even when execute throws.
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                HttpResponse httpRes = httpClient.execute(httpRequest);
                int rescode = httpRes.getStatusLine().getStatusCode();
                // A non-200 reply is neither logged nor retried.
                if (rescode == HttpStatus.SC_OK) {
                    Log.d("", "hiject post sucessful");
                }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param requestParams 请求参数，包含表单键值队与上传文件
     * @throws NetException
     */
    public String postFormData(RequestParams requestParams, IApiDataListener iApiDataListener) throws NetException {
        postResult = null;
        Map<String, String> params = requestParams.getMultiPartParams();
        String[] filePath = requestParams.getFilePath();
        String fileType = requestParams.getFileType();
        String url = requestParams.getUrl();
        String filekey = requestParams.getFilekey();
        try {
            HttpPost httpRequest = new HttpPost(url);
            CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(mNetRequest);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Values are percent-encoded as gb2312 before being wrapped, so the server
                // receives encoded text; e.g. a space becomes "+".
                String value = URLEncoder.encode(entry.getValue(), "gb2312");
                multipartContent.addPart(entry.getKey(), new StringBody(value));
            }
            // Paths that are null, "", the text "null", or start with "http:" are skipped, but
            // part names keep the array index. Example: paths [a, "null", b] yield parts filekey0
            // and filekey2.
            if (filePath != null) {
                for (int i = 0; i < filePath.length; i++) {
                    String filepath = filePath[i];
                    if (filepath != null && !filepath.equals("") && !filepath.equals("null") && !filepath
                            .startsWith("http:")) {
                        FileBody fileBody = new FileBody(new File(filepath), fileType);
                        multipartContent.addPart(filekey + i, fileBody);
                    }
                }
            }

            // Serializes the whole multipart body, file bytes included, into memory to log it
            // before the real send.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            multipartContent.writeTo(out);
            String s = out.toString();
            LogUtil.d("TEST", "multipartContent.getContent().toString():" + s);
            httpRequest.setHeader(USER_AGENT, NetConstant.USER_AGENT);
            httpRequest.setEntity(multipartContent);
            HttpResponse httpResponse = AsyncHttpClient.executeForPostMultiPartData(mContext, httpRequest);
            postResult = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        } catch (ClientProtocolException e) {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        } catch (IOException e) {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        }
        mNetRequest.requestFinished();
        return postResult;
    }

    /**
     * 组拼参数
     */
    private static String concatParams(List<NameValuePair> params) {
        if (params == null || params.size() <= 0)
            return "";

        StringBuilder temp = new StringBuilder();
        for (int i = 0, size = params.size(); i < size; i++) {
            NameValuePair param = params.get(i);
            if (i == 0) {
                temp.append("?");
                temp.append(URLEncoder.encode(param.getName()) + "=" + URLEncoder.encode(param.getValue()));
            } else {
                temp.append("&");
                temp.append(URLEncoder.encode(param.getName()) + "=" + URLEncoder.encode(param.getValue()));
            }
        }
        return temp.toString();
    }

    /**
     * appKey is not passed on, so the sign depends only on the params and the timestamp, through
     * SignHelper.
     */
    public static String getInterfaceSign(List<NameValuePair> params, String appKey, long timestamp) {
        return SignHelper.getInterfaceSign(params, timestamp);
    }

    /**
     * Executes a GET request, going through the carrier wap proxy when needed.
     *
     * @return the response, or null on failure
     */
    private static HttpResponse getAntiHaijectClient(Context context, String httpUrl, String proxyHost) {
        HttpGet httpRequest = new HttpGet(httpUrl);
        httpRequest.setHeader(USER_AGENT, NetConstant.USER_AGENT);
        httpRequest.setHeader(ACCEPT_ENCODING, "gzip,deflate");
        httpRequest.setHeader(ACCEPT_CHARSET, "UTF-8");

        if (proxyHost != null && proxyHost.contains("wap")) {
            if (proxyHost.equals("ctwap")) {
                HttpHost proxy = new HttpHost("10.0.0.200", 80);
                httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            } else {
                HttpHost proxy = new HttpHost("10.0.0.172", 80);
                httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }

        // Protocol and I/O errors are printed and swallowed, so the caller sees null instead of an
        // exception.
        HttpResponse httpResponse = null;
        try {
            httpResponse = AsyncHttpClient.executeForGet(context, httpRequest);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpResponse;
    }
}

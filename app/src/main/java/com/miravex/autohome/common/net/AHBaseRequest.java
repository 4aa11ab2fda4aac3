/*
 * Runs the app's HTTP GET, form POST, multipart POST and hijack-report uploads on the Apache
 * HttpClient API, and reports progress through a NetRequest built from the constructor's listener.
 * get() is the main path. For non-download requests to hosts in the anti-hijack set, it may append
 * a random query parameter and route through a proxy host or a DNSPod IP. It then checks the
 * status, the Content-Hash MD5, the JSON "returncode" and LastUpdate freshness. When a check
 * fails, it may upload a gzipped report through gzipPost and retry once through antiHaijectget,
 * which only marks the current proxy host suspended on failure. Routing state lives on the
 * MyApplication singleton (isUseProxy, isUseRadomString, mHostList, mCurrentProxyHost and the
 * report flags), so one instance's fallback changes routing for every later request.
 */
package com.miravex.autohome.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calbedor.net.antihijack.DNSPodBean;
import com.calbedor.net.antihijack.DNSPodConfig;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.NetException;
import com.miravex.autohome.common.bean.ProxyItem;
import com.miravex.autohome.common.bean.ServerConfigBean;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.helper.AntiHiJackHelper;
import com.miravex.autohome.common.helper.log.FileLogUtil;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.EncryptionUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one NetRequest and one postResult field, so calls made on the same instance
 * from several threads share both.
 */
public class AHBaseRequest
{
    /**
     * get, antiHaijectget and post open with requestStart on this object, and their success and
     * failure paths end with requestFinished or requestFailed; postFormData only reports the end
     * and also hands the object to its multipart entity.
     */
    protected NetRequest mNetRequest;
    
    /**
     * Resolved once when the class is loaded, from the application context, so
     * MyApplication.getContext() must already return a context by the time this class is first
     * used.
     */
    private static ConnectivityManager connManager =
            (ConnectivityManager)MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    
    /**
     * Read only when get has a response in hand, so a listener swapped in through setAPIListener
     * before that point receives the header; a null listener skips the callback, and
     * antiHaijectget never calls it.
     */
    protected IApiDataListener mApiListener;
    
    /**
     * Holds the last body from post or postFormData; postFormData clears it first, while post only
     * returns it after assigning it or throwing.
     */
    private String postResult = null;
    
    /**
     * Handed to each AsyncHttpClient execute helper; gzipPost uses its own DefaultHttpClient
     * instead.
     */
    private Context mContext;
    
    public AHBaseRequest(Context context, IApiDataListener apilistener)
    {
        mContext = context;
        mApiListener = apilistener;
        mNetRequest = new NetRequest(mApiListener);
    }
    
    /**
     * The listener that gets the response's updatetime header; the progress callbacks stay with
     * the listener given to the constructor.
     */
    public void setAPIListener(IApiDataListener apiListener)
    {
        mApiListener = apiListener;
    }
    
    /**
     * Finds the first ProxyBean whose host equals mCurrentProxyHost and marks it suspended; with
     * no current host or no list it does nothing. Both proxy-selection loops take the first
     * non-suspended bean, so with hosts [A, B] and current A, the next proxied request picks B.
     */
    private void setProxySuspend()
    {
        MyApplication myApplication = MyApplication.getInstance();
        String currentHost = myApplication.mCurrentProxyHost;
        if (currentHost != null && myApplication.mHostList != null)
        {
            int size = myApplication.mHostList.size();
            for (int j = 0; j < size; j++)
            {
                ProxyItem.ProxyBean bean = myApplication.mHostList.get(j);
                if (bean != null && bean.getHost() != null && bean.getHost().equals(currentHost))
                {
                    myApplication.mHostList.get(j).setSuspend(true);
                    break;
                }
            }
        }
    }
    
    /**
     * Returns the trimmed response body, null for a non-200 download, or whatever antiHaijectget
     * returns when a check triggers the fallback. Throws NetException -10001 for a non-200 status
     * that is not retried, and -10002 for transport errors or when no network is available.
     */
    public String get(RequestParams reqParams)
            throws NetException
    {
        String httpUrl = reqParams.getFormatUrl();
        
        MyApplication myApplication = MyApplication.getInstance();
        String dnsIP = null;
        // hostName is only used for the anti-hijack set lookup; orgDomainName comes from
        // java.net.URL and becomes the Host header when the URL host is replaced by a DNSPod IP,
        // falling back to an empty string for a malformed URL.
        String hostName = StringUtil.getHostName(httpUrl);
        URL u = null;
        try
        {
            u = new URL(httpUrl);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        String orgDomainName;
        if (u != null)
        {
            orgDomainName = u.getHost();
        }
        else
        {
            orgDomainName = "";
        }
        
        boolean isdownloadRequest = reqParams.isDownloadRequest();
        boolean isClientContainsHost = AHClientConfig.getInstance().getAntiHackHostNameSet().contains(hostName);
        boolean isHijackRequest = false;
        // Only non-download requests to listed hosts count as hijack requests, and every
        // random-string, proxy, retry and report branch below is keyed on this flag.
        if (!isdownloadRequest && isClientContainsHost)
        {
            isHijackRequest = true;
        }
        
        if (myApplication.isUseRadomString && isHijackRequest)
        {
            if (!httpUrl.contains("?"))
            {
                httpUrl = httpUrl + "?rand=" + AntiHiJackHelper.randomString();
            }
            else
            {
                httpUrl = httpUrl + "&rand=" + AntiHiJackHelper.randomString();
            }
        }
        
        // Takes the first non-null, non-suspended bean and records its host in mCurrentProxyHost,
        // so setProxySuspend can later find it. A chosen bean with a null host still ends the
        // search, which leaves the URL unchanged. The URL is not rewritten again if it already
        // contains the host.
        if (myApplication.isUseProxy && isHijackRequest)
        {
            String host = null;
            if (myApplication.mHostList != null)
            {
                for (int j = 0; j < myApplication.mHostList.size(); j++)
                {
                    ProxyItem.ProxyBean bean = myApplication.mHostList.get(j);
                    if (bean != null)
                    {
                        if (!bean.isSuspend())
                        {
                            host = bean.getHost();
                            if (host != null)
                            {
                                myApplication.mCurrentProxyHost = host;
                            }
                            break;
                        }
                        else
                        {
                            continue;
                        }
                    }
                }
                
                if (host != null && !httpUrl.contains(host))
                {
                    httpUrl = AntiHiJackHelper.proxyUsetage(httpUrl, host);
                    
                    LogUtil.d("", "------------------use proxy===00:" + httpUrl);
                }
            }
        }
        else if (DNSPodConfig.isDNSPodEnable())
        {
            if (!httpUrl.contains("hhttp://"))
            {
                // setDnsPodRequest picks an IP for the URL from the shared DNSPod list; a null
                // result leaves the URL as it was. A non-null dnsIP is later used for the Host
                // header and for failure counting in the IOException handler.
                dnsIP = com.calbedor.net.antihijack.AntiHiJackHelper.getInstance().setDnsPodRequest(
                        com.calbedor.net.antihijack.AntiHiJackHelper.getInstance().getmDNSPODList(), httpUrl);
                if (dnsIP != null)
                {
                    httpUrl = com.calbedor.net.antihijack.AntiHiJackHelper.replaceUrlHost(httpUrl, dnsIP);
                }
            }
        }
        
        LogUtil.d("AHBaseRequest", "httpUrl:   " + httpUrl);
        // requestStart runs before the network check, so the no-network branch at the end still
        // pairs it with requestFailed.
        mNetRequest.requestStart();
        
        boolean needCheckNetworkState = true;
        
        boolean netState = false;
        NetworkInfo info = null;
        // 只在需要检查网络状态时才调用
        if (needCheckNetworkState)
        {
            // The request goes ahead only when an active network exists and reports itself
            // available; otherwise the final else throws -10002.
            info = connManager.getActiveNetworkInfo();
            
            if (info != null && info.isAvailable())
            {
                netState = true;
            }
        }
        else
        {
            netState = true;
        }
        
        String extraInfo = null;
        
        if (netState)
        {
            if (needCheckNetworkState)
            {
                // The extra info of the active network is matched below against "wap" names to
                // choose an explicit HTTP proxy.
                extraInfo = info.getExtraInfo();
            }
            
            long mNetworkStartTime = System.currentTimeMillis();
            try
            {
                HttpGet request = new HttpGet(httpUrl);
                if (dnsIP != null && DNSPodConfig.isDNSPodEnable())
                {
                    // When the URL now names an IP, the Host header carries the original domain,
                    // so the server still sees the virtual host the caller asked for.
                    request.setHeader("Host", orgDomainName);
                }
                request.setHeader("User-Agent", NetConstant.USER_AGENT);
                // The response is decompressed further down only when its Content-Encoding
                // contains "gzip".
                request.setHeader("Accept-Encoding", "gzip,deflate");
                request.setHeader("Accept-Charset", "UTF-8");
                // The cookie header is added only when the request carries a non-empty cookie.
                if (!TextUtils.isEmpty(reqParams.getCookie()))
                {
                    request.addHeader("cookie", reqParams.getCookie());
                }
                
                // netStatue is used only as the NET label in gzipPost reports. A name containing
                // "wap" gives "2g" plus an explicit proxy on port 80: one host for exactly "ctwap"
                // and another for any other wap name. Otherwise PhoneHelper picks "3g" or "4g",
                // and anything else stays "wifi".
                String netStatue = "wifi";
                
                if (extraInfo != null && extraInfo.contains("wap"))
                {
                    netStatue = "2g";
                    if (extraInfo.equals("ctwap"))
                    {
                        HttpHost proxy = new HttpHost("10.0.0.200", 80);
                        request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }
                    else
                    {
                        HttpHost proxy = new HttpHost("10.0.0.172", 80);
                        request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }
                }
                else
                {
                    if (PhoneHelper.isNetWorkType3G())
                    {
                        netStatue = "3g";
                    }
                    else if (PhoneHelper.isNetWorkType4G())
                    {
                        netStatue = "4g";
                    }
                }
                
                // The helper returns the HttpResponse to this thread, so everything below runs
                // synchronously after the exchange.
                HttpResponse response = AsyncHttpClient.executeForGet(mContext, request);
                StatusLine status = response.getStatusLine();
                LogUtil.d("AHBaseRequest", status.getStatusCode() + "");
                
                if (status.getStatusCode() != HttpStatus.SC_OK)
                {
                    // A failed download returns null without throwing, and skips every report and
                    // retry branch.
                    if (reqParams.isDownloadRequest())
                    {
                        return null;
                    }
                    
                    // The status report is sent only in direct mode; a proxied request that fails
                    // is never reported here.
                    if (myApplication.isErrorStateReport)
                    {
                        if (!myApplication.isUseProxy)
                        {
                            LogUtil.d("", "gzip post reason=== httpstatus != 200");
                            gzipPost(
                                    httpUrl,
                                    response,
                                    "",
                                    netStatue,
                                    "",
                                    String.valueOf(status.getStatusCode()),
                                    "");
                        }
                    }
                    // A status of 400 or above on a direct hijack request switches proxy mode on
                    // for the whole app, then retries with netWorkException true. For example, 404
                    // leads to a proxied retry, while 302 or 204 falls through to the -10001
                    // exception.
                    if (isHijackRequest && !myApplication.isUseProxy
                            && status.getStatusCode() >= HttpStatus.SC_BAD_REQUEST
                            && myApplication.isHttpStatusErrHandle)
                    {
                        myApplication.setProxy(true);
                        return antiHaijectget(reqParams, true);
                    }
                    
                    LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                    mNetRequest.requestFailed();
                    throw new NetException(-10001, "无效的响应，响应码: " + status.toString());
                }
                
                // Gzip is detected by a substring match on Content-Encoding, so a value such as
                // "x-gzip" also triggers decompression.
                boolean gzipEncoding = false;
                InputStream is = response.getEntity().getContent();
                
                if (response.getEntity().getContentEncoding() != null)
                {
                    if (response.getEntity().getContentEncoding().getValue().contains("gzip"))
                    {
                        gzipEncoding = true;
                    }
                }
                if (gzipEncoding)
                {
                    is = new GZIPInputStream(is);
                }
                
                // Only the first Set-Cookie header whose value starts with "clubUserShow" is
                // stored, and it is stored in full through SpHelper.
                Header[] headers = response.getAllHeaders();
                
                if (headers != null)
                {
                    for (int i = 0; i < headers.length; i++)
                    {
                        if (headers[i].getName().equals("Set-Cookie")
                                && headers[i].getValue().startsWith("clubUserShow"))
                        {
                            SpHelper.setClubUserShow(headers[i].getValue());
                            break;
                        }
                    }
                }
                
                // The body is read line by line and rejoined with "\n", then trimmed, so line
                // endings and outer whitespace are normalised: "a\r\nb\r\n" becomes "a\nb". The
                // MD5 check below is taken over this normalised text, not the raw bytes.
                boolean FristByte = true;
                String ret = "";
                if (is != null)
                {
                    StringBuilder sb = new StringBuilder();
                    try
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        
                        String line = null;
                        while ((line = reader.readLine()) != null)
                        {
                            sb.append(line).append("\n");
                            if (FristByte)
                            {
                                FristByte = false;
                            }
                        }
                    }
                    finally
                    {
                        is.close();
                    }
                    ret = sb.toString().trim();
                }
                
                long endTime;
                // startTime times only the validation steps, which are logged as "start -endTime";
                // the network duration uses mNetworkStartTime instead.
                long startTime = System.currentTimeMillis();
                if (mApiListener != null)
                {
                    // getLastHeader returns null when the header is absent, so the listener can
                    // receive null.
                    mApiListener.onGetUpdateHeader(response.getLastHeader("updatetime"));
                }
                // A present Content-Hash is kept for the comparison below. A missing one only
                // triggers the fallback when all four hold: AntiHiJackHelper does not recognise
                // the server connection, proxy mode is off, the status is 200 and this is a hijack
                // request. In that case an optional "nohash" report is sent, proxy mode is enabled
                // app-wide and the request is retried.
                Header header = response.getLastHeader("Content-Hash");
                String hashEncrytion = null;
                String retmd5 = null;
                if (header != null)
                {
                    hashEncrytion = header.getValue();
                    LogUtil.d("TEST", "header.getValue():" + header.getValue());
                }
                else if (!AntiHiJackHelper.isCorrectServerConnection(response) && !myApplication.isUseProxy
                        && status.getStatusCode() == 200 && isHijackRequest)
                {
                    LogUtil.d("", "------------------use proxy===11 url== " + httpUrl);
                    if ((!myApplication.isUseProxy) && myApplication.ishashdismatchReport)
                    {
                        LogUtil.d("", "gzip post reason=== nohash");
                        gzipPost(
                                httpUrl,
                                response,
                                ret,
                                netStatue,
                                "",
                                String.valueOf(status.getStatusCode() + ":" + "hashdismatch"),
                                "nohash");
                    }
                    
                    myApplication.setProxy(true);
                    ret = antiHaijectget(reqParams, false);
                    return ret;
                }
                
                // ret is never null here, so retmd5 is always computed; the comparison ignores
                // case, so an uppercase header still matches the lowercase digest.
                if (ret != null)
                {
                    retmd5 = EncryptionUtil.md5s(ret);
                    LogUtil.d("TEST", "retmd5:" + retmd5);
                }
                // A missing or mismatched hash causes a retry only under the same four conditions
                // as the missing-hash branch. When AntiHiJackHelper accepts the server connection,
                // a mismatch is just logged and the body is returned.
                if (hashEncrytion == null || retmd5 == null || !(retmd5.toLowerCase().equals(hashEncrytion
                        .toLowerCase())))
                {
                    LogUtil.d("TEST", "encrytion failure!!!!");
                    
                    if (!AntiHiJackHelper.isCorrectServerConnection(response) && !myApplication.isUseProxy
                            && status.getStatusCode() == 200 && isHijackRequest)
                    {
                        LogUtil.d("", "------------------use proxy===22" + httpUrl);
                        if ((!myApplication.isUseProxy) && myApplication.ishashdismatchReport)
                        {
                            LogUtil.d("", "gzip post reason=== hashdismatch");
                            
                            gzipPost(
                                    httpUrl,
                                    response,
                                    ret,
                                    netStatue,
                                    "",
                                    String.valueOf(status.getStatusCode() + ":" + "hashdismatch"),
                                    "dismatch");
                        }
                        myApplication.setProxy(true);
                        ret = antiHaijectget(reqParams, false);
                        return ret;
                    }
                }
                else
                {
                    LogUtil.d("TEST", "encrytion ok!!!!");
                }
                
                endTime = System.currentTimeMillis();
                
                LogUtil.d("TEST", "start -endTime:" + (endTime - startTime));
                
                long mNetworkEndTime = System.currentTimeMillis();
                
                // The duration written to Network_Time_Log runs from just before the request to
                // after the hash validation, so it includes body reading and hashing.
                FileLogUtil.getInstance()
                        .startLogger(
                                "Network_Time_Log",
                                "Time:"
                                        + DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss")
                                        + "\n"
                                        + "URL:"
                                        + httpUrl
                                        + "\n"
                                        + "Duration:"
                                        + (mNetworkEndTime - mNetworkStartTime) + "ms\n");
                
                // Hijack responses must parse as a JSON object with a "returncode" key. In direct
                // mode, a missing key or a parse failure sends an optional "parsingerror" report
                // and retries through the proxy. In proxy mode both cases are accepted, and the
                // body is returned.
                if (isHijackRequest)
                {
                    try
                    {
                        JSONObject object = new JSONObject(ret);
                        if ((object == null || !object.has("returncode")) && !myApplication.isUseProxy)
                        {
                            LogUtil.d("", "------------------use proxy ret false  ::" + httpUrl + "json==" + ret);
                            if (myApplication.isParsingErrorReport)
                            {
                                LogUtil.d("", "gzip post reason=== parseerror");
                                
                                gzipPost(
                                        httpUrl,
                                        response,
                                        ret,
                                        netStatue,
                                        "",
                                        String.valueOf(status.getStatusCode() + ":" + "parsingerror"),
                                        "");
                            }
                            myApplication.setProxy(true);
                            ret = antiHaijectget(reqParams, false);
                            return ret;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        if (!myApplication.isUseProxy && isHijackRequest)
                        {
                            LogUtil.d("", "------------------use proxy ret false  :excption:" + httpUrl + "json=="
                                    + ret);
                            if (myApplication.isParsingErrorReport)
                            {
                                LogUtil.d("", "gzip post reason=== parsererror with exception");
                                gzipPost(
                                        httpUrl,
                                        response,
                                        ret,
                                        netStatue,
                                        "",
                                        String.valueOf(status.getStatusCode() + ":" + "parsingerror"),
                                        "");
                            }
                            myApplication.setProxy(true);
                            ret = antiHaijectget(reqParams, false);
                            return ret;
                        }
                    }
                }
                
                boolean isVeriftodate = true;
                
                // The LastUpdate freshness check is skipped for startup and start-running-ad URLs
                // and for downloads.
                if (httpUrl.contains("startup.ashx") || httpUrl.contains("startrunningad")
                        || reqParams.isDownloadRequest())
                {
                    isVeriftodate = false;
                }
                
                Header lastUpdate = response.getLastHeader("LastUpdate");
                if (lastUpdate != null && isVeriftodate)
                {
                    
                    String lastupdate = lastUpdate.getValue();
                    if (lastUpdate != null)
                    {
                        try
                        {
                            // A non-numeric LastUpdate throws NumberFormatException, which is
                            // caught here, so the response is accepted.
                            long lastUpdateTime = Long.parseLong(lastupdate);
                            if (!myApplication.isUseProxy && AntiHiJackHelper.isOverDue(lastUpdateTime))
                            {
                                // An overdue response on a direct hijack request turns on random
                                // strings app-wide, which happens only once. The retry passes
                                // netWorkException false with proxy mode off, so antiHaijectget
                                // goes straight to the origin with an apprand parameter. Once
                                // random strings are already on, overdue data is returned as is.
                                if (!myApplication.isUseRadomString && isHijackRequest)
                                {
                                    LogUtil.d("", "------------------use proxy===33:" + httpUrl);
                                    myApplication.isUseRadomString = true;
                                    
                                    if (myApplication.isDataoverdueReport)
                                    {
                                        LogUtil.d("", "gzip post reason=== overdue");
                                        gzipPost(
                                                httpUrl,
                                                response,
                                                ret,
                                                netStatue,
                                                "",
                                                String.valueOf(status.getStatusCode() + ":" + "dataoverdue"),
                                                "");
                                    }
                                    ret = antiHaijectget(reqParams, false);
                                    return ret;
                                }
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only when no check redirected to antiHaijectget; each fallback above
                // returns that method's result, and it opens its own requestStart on the same
                // NetRequest.
                mNetRequest.requestFinished();
                return ret;
            }
            catch (ClientProtocolException e)
            {
                mNetRequest.requestFailed();
                LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            }
            catch (IllegalStateException e)
            {
                mNetRequest.requestFailed();
                LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            }
            catch (UnsupportedEncodingException e)
            {
                mNetRequest.requestFailed();
                LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            }
            catch (IOException e)
            {
                if (isHijackRequest && !myApplication.isUseProxy && myApplication.isNetworkErrHandle)
                {
                    String ret = antiHaijectget(reqParams, true);
                    return ret;
                }
                // The DNSPod failure count is reached only when the proxy retry above is not taken
                // and the URL was rewritten to an IP.
                if (dnsIP != null)
                {
                    // the suspend helper expects a full URL, not just the host name
                    setCurrentDnsPodSuspend(
                            reqParams.getFormatUrl(),
                            com.calbedor.net.antihijack.AntiHiJackHelper.getInstance().getmDNSPODList(),
                            dnsIP);
                }
                
                mNetRequest.requestFailed();
                LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            }
        }
        else
        {
            LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
            mNetRequest.requestFailed();
            throw new NetException(-10002, "联网络状体未开启", null);
        }
    }
    
    /**
     * A single attempt with no further fallback. Failed checks suspend the current proxy host and
     * still return the body; only a non-200 status or a transport error throws. netWorkException
     * true forces proxy routing for this call even while isUseProxy is false.
     */
    public String antiHaijectget(RequestParams reqParams, boolean netWorkException)
            throws NetException
    {
        String httpUrl = reqParams.getFormatUrl();
        MyApplication myApplication = MyApplication.getInstance();
        
        // This flag gates only the proxy rewrite below, not the apprand parameter: downloads and
        // the push, timestamp and YouMeng.ashx URLs always go to their own host.
        boolean needRandomString = true;
        if (reqParams.isDownloadRequest() || httpUrl.contains("push.app.autohome")
                || httpUrl.contains("system/timestamp") || httpUrl.contains("YouMeng.ashx"))
        {
            needRandomString = false;
        }
        
        // The check runs against the formatted URL from the request, not the local copy, and it
        // uses "apprand" instead of the "rand" that get appends.
        if (myApplication.isUseRadomString && !reqParams.getFormatUrl().contains(myApplication.mRandText))
        {
            if (!httpUrl.contains("?"))
            {
                httpUrl = httpUrl + "?apprand=" + AntiHiJackHelper.randomString();
            }
            else
            {
                httpUrl = httpUrl + "&apprand=" + AntiHiJackHelper.randomString();
            }
        }
        
        // Host selection works the same way as in get. When no usable host is left and the call
        // comes from a network error, every bean is unsuspended so the next proxied request starts
        // from the first host again; this call itself then goes to the unmodified URL. Example: [A
        // suspended, B suspended] gives no host, so both are cleared and a later call picks A.
        if ((myApplication.isUseProxy || netWorkException) && needRandomString)
        {
            String host = null;
            if (myApplication.mHostList != null)
            {
                for (int j = 0; j < myApplication.mHostList.size(); j++)
                {
                    ProxyItem.ProxyBean bean = myApplication.mHostList.get(j);
                    if (bean != null)
                    {
                        if (!bean.isSuspend())
                        {
                            host = bean.getHost();
                            if (host != null)
                            {
                                myApplication.mCurrentProxyHost = host;
                            }
                            break;
                        }
                        else
                        {
                            continue;
                        }
                    }
                }
                if (host != null && !httpUrl.contains(host))
                {
                    httpUrl = AntiHiJackHelper.proxyUsetage(httpUrl, host);
                }
                if (host == null && netWorkException)
                {
                    for (int j = 0; j < myApplication.mHostList.size(); j++)
                    {
                        ProxyItem.ProxyBean bean = myApplication.mHostList.get(j);
                        if (bean != null)
                        {
                            myApplication.mHostList.get(j).setSuspend(false);
                        }
                    }
                }
            }
        }
        
        LogUtil.d("AHBaseRequest", "httpUrl:" + httpUrl);
        
        mNetRequest.requestStart();
        
        boolean needCheckNetworkState = true;
        
        boolean netState = false;
        NetworkInfo info = null;
        // 只在需要检查网络状态时才调用
        if (needCheckNetworkState)
        {
            info = connManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable())
            {
                netState = true;
            }
        }
        else
        {
            netState = true;
        }
        
        String extraInfo = null;
        
        if (netState)
        {
            if (needCheckNetworkState)
            {
                extraInfo = info.getExtraInfo();
            }
            
            long mNetworkStartTime = System.currentTimeMillis();
            try
            {
                // Unlike get, this request sends no cookie and no Host override, and computes no
                // network label; only the wap proxy choice carries over.
                HttpGet request = new HttpGet(httpUrl);
                request.setHeader("User-Agent", NetConstant.USER_AGENT);
                request.setHeader("Accept-Encoding", "gzip,deflate");
                request.setHeader("Accept-Charset", "UTF-8");
                if (extraInfo != null && extraInfo.contains("wap"))
                {
                    if (extraInfo.equals("ctwap"))
                    {
                        HttpHost proxy = new HttpHost("10.0.0.200", 80);
                        request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }
                    else
                    {
                        HttpHost proxy = new HttpHost("10.0.0.172", 80);
                        request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }
                }
                
                HttpResponse response = AsyncHttpClient.executeForGet(mContext, request);
                StatusLine status = response.getStatusLine();
                LogUtil.d("response code", status.getStatusCode() + "");
                
                // setProxySuspend acts on whichever host mCurrentProxyHost names, which is the
                // host picked by the latest selection in either method.
                if (status.getStatusCode() != HttpStatus.SC_OK)
                {
                    setProxySuspend();
                    LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                    mNetRequest.requestFailed();
                    throw new NetException(-10001, "无效的响应，响应码: " + status.toString());
                }
                
                InputStream is = response.getEntity().getContent();
                boolean gzipEncoding = false;
                if (response.getEntity().getContentEncoding() != null)
                {
                    if (response.getEntity().getContentEncoding().getValue().contains("gzip"))
                    {
                        gzipEncoding = true;
                    }
                }
                
                if (gzipEncoding)
                {
                    is = new GZIPInputStream(is);
                }
                
                boolean FristByte = true;
                String ret = "";
                // Reading and trimming are identical to get, so a Content-Hash must match the same
                // newline-normalised text here too.
                if (is != null)
                {
                    StringBuilder sb = new StringBuilder();
                    try
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        
                        String line = null;
                        while ((line = reader.readLine()) != null)
                        {
                            sb.append(line).append("\n");
                            if (FristByte)
                            {
                                FristByte = false;
                            }
                        }
                    }
                    finally
                    {
                        is.close();
                    }
                    ret = sb.toString().trim();
                }
                
                long endTime;
                long startTime = System.currentTimeMillis();
                
                Header header = response.getLastHeader("Content-Hash");
                String hashEncrytion = null;
                String retmd5 = null;
                if (header != null)
                {
                    hashEncrytion = header.getValue();
                    LogUtil.d("TEST", "header.getValue():" + header.getValue());
                }
                else if (!reqParams.isDownloadRequest())
                {
                    setProxySuspend();
                }
                
                if (ret != null)
                {
                    retmd5 = EncryptionUtil.md5s(ret);
                    LogUtil.d("TEST", "retmd5:" + retmd5);
                }
                if (hashEncrytion == null || retmd5 == null || !(retmd5.toLowerCase().equals(hashEncrytion
                        .toLowerCase())))
                {
                    LogUtil.d("TEST", "encrytion failure!!!!");
                    if (!reqParams.isDownloadRequest())
                    {
                        setProxySuspend();
                    }
                }
                else
                {
                    LogUtil.d("TEST", "encrytion ok!!!!");
                }
                
                endTime = System.currentTimeMillis();
                
                LogUtil.d("TEST", "start -endTime:" + (endTime - startTime));
                
                long mNetworkEndTime = System.currentTimeMillis();
                
                FileLogUtil.getInstance()
                        .startLogger(
                                "Network_Time_Log",
                                "Time:" + DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss") + "\n" + "URL:" + httpUrl
                                        + "\n" + "Duration:" + (mNetworkEndTime - mNetworkStartTime) + "ms" + "\n");
                
                // The JSON "returncode" check here applies to every non-download request, not only
                // hosts in the anti-hijack set.
                if (!reqParams.isDownloadRequest())
                {
                    try
                    {
                        JSONObject object = new JSONObject(ret);
                        if (object == null || !object.has("returncode"))
                        {
                            setProxySuspend();
                        }
                    }
                    catch (JSONException e)
                    {
                        setProxySuspend();
                        e.printStackTrace();
                    }
                }
                
                // Unlike get, there is no startup-URL exemption here; an overdue LastUpdate on any
                // non-download response suspends the current proxy host.
                Header lastUpdate = response.getLastHeader("LastUpdate");
                if (lastUpdate != null)
                {
                    
                    String lastupdate = lastUpdate.getValue();
                    if (lastUpdate != null)
                    {
                        try
                        {
                            long lastUpdateTime = Long.parseLong(lastupdate);
                            if (AntiHiJackHelper.isOverDue(lastUpdateTime) && !reqParams.isDownloadRequest())
                            {
                                setProxySuspend();
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                
                // The body is returned even when checks above suspended the proxy; suspension only
                // affects the next host selection.
                mNetRequest.requestFinished();
                return ret;
            }
            catch (ClientProtocolException e)
            {
                mNetRequest.requestFailed();
                LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            }
            catch (IllegalStateException e)
            {
                mNetRequest.requestFailed();
                LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            }
            catch (UnsupportedEncodingException e)
            {
                mNetRequest.requestFailed();
                LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            }
            catch (IOException e)
            {
                mNetRequest.requestFailed();
                LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
                e.printStackTrace();
                throw new NetException(-10002, "网络请求失败, 请重试");
            }
        }
        else
        {
            LogUtil.e("NETERROR", "Current URL is:" + httpUrl);
            mNetRequest.requestFailed();
            throw new NetException(-10002, "联网络状体未开启", null);
        }
    }
    
    /**
     * Sends url-encoded form fields and returns the body of a 200 response; any other status
     * throws -10001. No network-availability check is made before sending.
     */
    public String post(RequestParams mParams)
            throws NetException
    {
        String url = mParams.getUrl();
        List<NameValuePair> params = mParams.getParams();
        // 需要签名
        if (mParams.isSign())
        {
            long timeStamp = mParams.getTimeStamp();
            
            params.add(new BasicNameValuePair("_timestamp", String.valueOf(timeStamp)));
            
            params.add(new BasicNameValuePair("_sign", getInterfaceSign(params,
                    mParams.getAppKey(),
                    timeStamp)));
        }
        
        mNetRequest.requestStart();
        
        try
        {
            HttpPost httpRequest = new HttpPost(url);
            // The form body uses the request's own encoding; an unsupported name surfaces as
            // UnsupportedEncodingException and becomes -10002.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, mParams.getEncodeing()));
            httpRequest.setHeader("User-Agent", NetConstant.USER_AGENT);
            
            // UrlEncodedFormEntity is repeatable, so reading its content here for the debug log
            // does not consume what is sent; lines are joined with spaces only for that log.
            InputStream inputStream = httpRequest.getEntity().getContent();
            StringBuffer sb = new StringBuffer();
            try
            {
                BufferedReader buReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                while ((line = buReader.readLine()) != null)
                {
                    sb.append(line + " ");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            LogUtil.d("TEST", "sb:" + sb.toString());
            
            HttpResponse httpResponse = AsyncHttpClient.executeForPost(mContext, httpRequest);
            
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                // The body is stored in the shared postResult field and returned after
                // requestFinished.
                postResult = EntityUtils.toString(httpResponse.getEntity());
            }
            else
            {
                mNetRequest.requestFailed();
                throw new NetException(-10001, "无效的响应，响应码: "
                        + httpResponse.getStatusLine().toString());
            }
        }
        catch (UnsupportedEncodingException e)
        {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        }
        catch (ClientProtocolException e)
        {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        }
        catch (ParseException e)
        {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        }
        catch (IOException e)
        {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        }
        
        mNetRequest.requestFinished();
        
        return postResult;
    }
    
    /**
     * Reports a WebView load failure with no response headers, an empty body and error type
     * "11000". The NET label is "WIFI" or "2G/3G" from NetUtil.isWifi.
     */
    public void webviewErrorForHijack(String requesturl, String errorCode)
            throws NetException
    {
        gzipPost(requesturl, null, "", NetUtil.isWifi() ? "WIFI" : "2G/3G", "11000", errorCode, "");
    }
    
    /**
     * Never throws despite the clause: every exception is caught and printed. It runs on the
     * caller's thread with its own client, using a 15 s connect and 20 s socket timeout, so a
     * report can delay the request that triggered it by those timeouts.
     */
    public void gzipPost(String requesturl, HttpResponse response, String body, String net, String errorType,
            String errorCode, String subErrorCode)
            throws NetException
    {
        
        try
        {
            HttpPost httpRequest = new HttpPost(ServerConfigBean.getInstance().getUploadUpgrapURL());
            LogUtil.d("", "hiject gzip post");
            httpRequest.setHeader("User-Agent", NetConstant.USER_AGENT);
            
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            
            JSONObject object = new JSONObject();
            object.put("RQH", requesturl);
            JSONObject headerObject = new JSONObject();
            
            // With a null response, RPH becomes "{}". Repeated header names keep only the last
            // value, since JSONObject.put replaces an existing key.
            if (response != null)
            {
                Header[] headers = response.getAllHeaders();
                if (headers != null && headers.length > 0)
                {
                    int size = headers.length;
                    for (int i = 0; i < size; i++)
                    {
                        headerObject.put(headers[i].getName(), headers[i].getValue());
                    }
                }
            }
            object.put("RPH", headerObject.toString());
            object.put("UA", NetConstant.USER_AGENT);
            object.put("BODY", body);
            object.put("NET", net);
            object.put("SP", AntiHiJackHelper.getNetWorkProvider());
            object.put("AREA", DataCache.getMycityname());
            // The device id falls back to the MAC address only when PhoneHelper returns an empty
            // or null IMEI.
            String imei = PhoneHelper.getIMEI();
            if (TextUtils.isEmpty(imei))
            {
                imei = PhoneHelper.getMACAddress();
            }
            object.put("OPENUID", imei);
            object.put("USERID", MyApplication.getInstance().getUser_2().getUserid());
            object.put("ECODE", AntiHiJackHelper.getErrorMsg(errorType, errorCode, subErrorCode, requesturl));
            
            // The whole report travels as a single url-encoded "errorjson" field, which
            // AntiHiJackHelper.compress turns into the string body.
            params.add(new BasicNameValuePair("errorjson", object.toString()));
            
            String qerString = AntiHiJackHelper.compress(URLEncodedUtils.format(params, "UTF-8"));
            httpRequest.setEntity(new StringEntity(qerString));
            
            HttpClient client = new DefaultHttpClient(httpParameters);
            try
            {
                HttpResponse httpResponse = client.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    LogUtil.d("", "hiject post sucessful");
                }
            }
            finally
            {
                // The connection manager is shut down in finally, so every report releases its
                // client whether or not the upload succeeds.
                client.getConnectionManager().shutdown();
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a multipart body from string fields and files, posts it, and returns the body for any
     * status code, since the status is not checked. It does not call requestStart, and the shared
     * postResult is reset first so a failed call never returns an older result.
     */
    public String postFormData(RequestParams mParams, IApiDataListener apiListener)
            throws NetException
    {
        postResult = null;
        Map<String, String> map = mParams.getMultiPartParams();
        String[] filePathArr = mParams.getFilePath();
        String filetype = mParams.getFileType();
        String url = mParams.getUrl();
        String filekey = mParams.getFilekey();
        
        try
        {
            HttpPost httpPost = new HttpPost(url);
            
            CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(mNetRequest);
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, String> entry = it.next();
                
                // Each value is URL-encoded as gb2312 before it goes into the part; for example "a
                // b" becomes "a+b".
                String value = URLEncoder.encode(entry.getValue(), "gb2312");
                multipartContent.addPart(entry.getKey(), new StringBody(value));
            }
            if (filePathArr != null)
            {
                for (int i = 0; i < filePathArr.length; i++)
                {
                    String filePath = filePathArr[i];
                    // Null, empty, literal "null" and "http:"-prefixed paths are skipped. Part
                    // names use the array index, so ["a.jpg", null, "b.jpg"] gives filekey0 and
                    // filekey2, with no filekey1.
                    if (filePath != null && !filePath.equals("") && !filePath.equals("null")
                            && !filePath.substring(0, 5).equals("http:"))
                    {
                        multipartContent.addPart(filekey + i, new FileBody(new File(filePath), filetype));
                    }
                }
            }
            
            // The full multipart body, files included, is written into memory and decoded with the
            // platform charset only to log it; sending then writes it again.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            multipartContent.writeTo(bytes);
            String content = bytes.toString();
            LogUtil.d("TEST", "multipartContent.getContent().toString():" + content);
            
            httpPost.setHeader("User-Agent", NetConstant.USER_AGENT);
            httpPost.setEntity(multipartContent);
            HttpResponse response = AsyncHttpClient.executeForPostMultiPartData(mContext, httpPost);
            postResult = EntityUtils.toString(response.getEntity());
        }
        catch (UnsupportedEncodingException e)
        {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        }
        catch (ClientProtocolException e)
        {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        }
        catch (IOException e)
        {
            mNetRequest.requestFailed();
            e.printStackTrace();
            throw new NetException(-10002, "网络请求失败, 请重试");
        }
        
        mNetRequest.requestFinished();
        
        return postResult;
    }
    
    /**
     * Puts the params into a TreeMap, so names are sorted and a duplicate name keeps its last
     * value, and _timestamp is forced to timeStamp. The string is appKey, then each name and
     * value, then appKey; the uppercase MD5 of that string is returned. With params {b=2, a=1},
     * appKey K and timestamp 5, the string is "K_timestamp5a1b2K", because '_' sorts before 'a'.
     */
    public static String getInterfaceSign(List<NameValuePair> params, String appKey, long timeStamp)
    {
        Map<String, String> map = new TreeMap<String, String>();
        for (int i = 0; i < params.size(); i++)
        {
            map.put(params.get(i).getName(), params.get(i).getValue());
        }
        // timestamp
        map.put("_timestamp", String.valueOf(timeStamp));
        StringBuffer buffer = new StringBuffer();
        buffer.append(appKey);
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            buffer.append(entry.getKey());
            buffer.append(entry.getValue());
        }
        buffer.append(appKey);
        return StringUtil.md5s(buffer.toString()).toUpperCase();
    }
    
    /**
     * set suspend into dnspodlist
     * 
     * @param orgUrl
     *            :real url
     * @param dnsMap
     *            :dnspod list
     * @param requestdnspod
     *            :set suspend request ip
     */
    private void setCurrentDnsPodSuspend(String orgUrl, Map<String, ArrayList<DNSPodBean>> dnsMap, String requestdnspod)
    {
        if (dnsMap != null)
        {
            try
            {
                // Malformed URLs and null IPs in the list end up in the catch below, so a failure
                // count is simply not recorded.
                URL url = new URL(orgUrl);
                String host = url.getHost();
                if (dnsMap.containsKey(host))
                {
                    ArrayList<DNSPodBean> ips = dnsMap.get(host);
                    if (ips != null && ips.size() > 0)
                    {
                        for (DNSPodBean bean : ips)
                        {
                            if (bean.getDnsIP().equals(requestdnspod))
                            {
                                // The count only increases until it reaches 3, so an IP is
                                // suspended on its fourth recorded failure: 0→1, 1→2, 2→3, then
                                // the next failure sees 3 and suspends. Only the first bean with a
                                // matching IP is updated.
                                if (bean.getFailtTimes() >= 3)
                                {
                                    bean.setSuspend(true);
                                }
                                else
                                {
                                    bean.setFailtTimes(bean.getFailtTimes() + 1);
                                }
                                return;
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }
}

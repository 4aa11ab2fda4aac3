/*
 * Runs a one-shot network speed check: DiagnoseTask fetches a config JSON in the background, and
 * on success startDiagnose starts a thread that times a GET to each of three returned URLs in
 * turn. Each completed request becomes a NetSpeedEntity in the shared modalArray, while count
 * holds how many results are still expected, and a failed request lowers count instead of adding
 * an entry. When the list size reaches count, the list is serialized with Gson and posted as one
 * form field. The class is a singleton, and startDiagnose replaces count and modalArray each time
 * it runs.
 */
package com.miravex.autohome.business.netspeed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.AntiHiJackHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.miravex.autohome.util.LogUtil;
import com.miravex.autohome.util.SysUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网速诊断请求
 */
public class NetSpeedDiagnoseRequest
{
    // 诊断json KEY
    private static final String NETSPEEDDIAGNOSE_KEY = "speedjson";

    private static final String TAG = "NetSpeedDiagnoseRequest";

    /**
     * Results of the current diagnosis, created at startDiagnose and only appended to while
     * holding this object's lock.
     */
    private List<NetSpeedEntity> modalArray;

    /**
     * Results still expected before the report is sent: starts at the number of URLs and drops by
     * one per failed request.
     */
    private int count;


    /**
     * Holder class, so the instance is created the first time getInstance touches it, and JVM
     * class initialisation makes that happen once.
     */
    private static class DiagnoseSingleton
    {
        public static NetSpeedDiagnoseRequest instance = new NetSpeedDiagnoseRequest();
    }


    /**
     * 获取单例
     */
    public static NetSpeedDiagnoseRequest getInstance()
    {
        return DiagnoseSingleton.instance;
    }


    private NetSpeedDiagnoseRequest()
    {
    }


    // 获取服务器下发的诊断地址
    public class DiagnoseTask extends AsyncTask<String, Void, String>
    {

        /**
         * params[0] is the config URL; getServerData returns an empty string on any failure, which
         * then reaches onPostExecute.
         */
        @Override
        protected String doInBackground(String... params)
        {
            // 略微降低该线程优先级，减少对ui线程的影响
            android.os.Process.setThreadPriority(1);
            return NetSpeedUtil.getServerData(params[0]);
        }


        @Override
        protected void onPostExecute(String result)
        {
            LogUtil.d(TAG, "服务器下发接口数据： " + result);
            try
            {
                // An empty or non-JSON body throws JSONException here and is caught below, so no
                // diagnosis starts.
                JSONObject json = new JSONObject(result);
                if (json == null)
                {
                    return;
                }
                if (json.has("returncode"))
                {
                    // Only returncode 0 starts a diagnosis; any other code or a missing key ends
                    // quietly.
                    int code = json.getInt("returncode");
                    if (code == 0)
                    {
                        JSONObject obj = json.getJSONObject("result");
                        // get throws JSONException if any of the three keys is absent, which also
                        // skips the diagnosis through the catch below.
                        String cacheUrl = (String) obj.get("cacheimgurl");
                        String noCacheUrl = (String) obj.get("nocacheimgurl");
                        String testApiUrl = (String) obj.get("testapiurl");

                        // The argument order sets the request order: cache image, no-cache image,
                        // then test API.
                        startDiagnose(cacheUrl, noCacheUrl, testApiUrl);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }


    /**
     * 开始诊断
     */
    private void startDiagnose(String... url)
    {
        // count starts at the number of URLs, three when called from onPostExecute.
        count = url.length;
        modalArray = new ArrayList<NetSpeedEntity>(count);
        // Needs at least three URLs; any beyond the third are only counted, never requested.
        DiagnoseThread thread = new DiagnoseThread(url[0], url[1], url[2]);
        thread.start();
    }

    private class DiagnoseThread extends Thread
    {

        String cacheUrl;
        String noCacheUrl;
        String testApiUrl;


        public DiagnoseThread(String cacheUrl, String noCacheUrl, String testApiUrl)
        {
            this.cacheUrl = cacheUrl;
            this.noCacheUrl = noCacheUrl;
            this.testApiUrl = testApiUrl;
        }


        @Override
        public void run()
        {
            // The three requests run one after another on this thread, so their timings never
            // overlap.
            android.os.Process.setThreadPriority(1);
            execute(cacheUrl);
            execute(noCacheUrl);
            execute(testApiUrl);
        }
    }


    /**
     * Sends the report once the collected size equals the remaining expected count. With three
     * URLs and the second failing: after the first, size 1 and count 3; after the second, count 2
     * and size 1; after the third, size 2 equals count 2, so two results are sent. If all three
     * fail, count reaches 0 with size 0 and an empty list is sent.
     */
    public synchronized void execute(String reqUrl)
    {

        int size = addNetSpeedEntityList(reqUrl);// 遍历执行网络请求
        if (size == count)
        {
            NetSpeedDateResult dataBean = new NetSpeedDateResult();
            dataBean.setModalArray(modalArray);
            sendRequst(dataBean);
        }

    }


    /**
     * Runs on the diagnose thread and blocks until the POST ends; the server's reply is only
     * logged.
     */
    private void sendRequst(NetSpeedDateResult dataResult)
    {
        String json = getJsonString(dataResult);
        LogUtil.d(TAG, "封装json串数据: " + json);
        BasicNameValuePair valuePair = new BasicNameValuePair(NETSPEEDDIAGNOSE_KEY, json);
        String response = NetSpeedUtil.postRequest("http://203.0.113.10/app/1_0/analyze/monitor", valuePair);
        LogUtil.d(TAG, "post请求返回: " + response);
    }


    /**
     * 组装NetSpeedEntity并加入列表
     */
    private synchronized int addNetSpeedEntityList(String reqUrl)
    {
        int listSize = 0;
        NetSpeedEntity bean = new NetSpeedEntity();
        long reqStartTime = System.currentTimeMillis();// 访问网络开始时间
        String response = getRequest(reqUrl);
        long reqEndTime = System.currentTimeMillis();// 访问网络结束时间

        // Milliseconds for the whole getRequest call, connection setup included.
        int downAllTime = (int) (reqEndTime - reqStartTime);// 下载总时间

        // getRequest returns null only when the request threw, which counts as a failure: no
        // entry, one fewer result expected.
        if (TextUtils.isEmpty(response))
        {
            count--;
            listSize = modalArray.size();
        }
        else
        {
            // strs[0] is the HTTP status and strs[1] the content length from getRequest; a non-200
            // reply still yields an entry, with size 0.
            String[] strs = response.split(";");// 0:状态码，1:大小

            // Bytes to whole kilobytes by integer division, e.g. 51200 gives 50 and 1023 gives 0;
            // an unknown length of -1 also gives 0.
            bean.setDatasize((int) (Long.valueOf(strs[1]) / 1024));
            bean.setErrorcode(Integer.valueOf(strs[0]));
            // Uses "0" when UserHelper.getUser() returns null.
            bean.setUserid(UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "0");
            bean.setRequrl(reqUrl);
            // Stamped after the request finished, not when it started.
            bean.setReqtime(System.currentTimeMillis());
            bean.setDownloadtime(downAllTime);

            bean.setNettype(DeviceHelper.getNetWorkMode().toUpperCase());

            String netWorkProvider = AntiHiJackHelper.getNetWorkProvider();

            bean.setOperator(netWorkProvider);

            // Resolves the URL's host by DNS; when that fails getIP returns an empty string and
            // serverip is left unset.
            String ip = NetSpeedUtil.getIP(NetSpeedUtil.getDomain(reqUrl));
            if (!TextUtils.isEmpty(ip))
            {
                bean.setServerip(ip);
            }
            bean.setArea(LocationHelper.getInstance().getCurrentCityName());
            bean.setTerminaltype("Android");
            bean.setAppversion(SysUtil.getVersionCode());

            // Only requests that returned a status are appended, so the list size counts them.
            modalArray.add(bean);
            listSize = modalArray.size();
        }

        return listSize;

    }


    /**
     * 获取json字符串
     */
    private String getJsonString(NetSpeedDateResult netSpeedDateResult)
    {
        Gson gson = new Gson();

        // Only the entity list is serialized, so the JSON is a top-level array.
        return gson.toJson(netSpeedDateResult.getModalArray());
    }


    /**
     * Get请求
     */
    private String getRequest(String urlStr)
    {

        // Returns "status;contentLength", e.g. "200;51200" or "404;0", or null if the request
        // threw; the body is opened but never read.
        BufferedReader in = null;
        HttpClient client = new DefaultHttpClient();
        try
        {
            HttpGet get = new HttpGet(urlStr);
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            get.setParams(httpParameters);
            HttpResponse response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            String result = "";
            long size = 0;
            if (statusCode == 200)
            {
                HttpEntity entity = response.getEntity();
                in = new BufferedReader(new InputStreamReader(entity.getContent()));
                // getContentLength is -1 when the server sends no length, as with chunked replies.
                size = entity.getContentLength();
            }
            result = statusCode + ";" + size;

            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            // Each call builds its own client, so shutting down its connection manager releases
            // that call's connections.
            client.getConnectionManager().shutdown();
        }

        return null;
    }

}

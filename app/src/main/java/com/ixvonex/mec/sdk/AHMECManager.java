/*
 * Fetches recommendation data for a clicked item and turns it into a back-navigation payload plus
 * a show-event report. clickEventDataPaxse records the context, bizid and position, then in a
 * Runnable parses the sdkdata JSON into pvid, rtype and series IDs. That Runnable POSTs them to
 * the recommendation endpoint and hands the body to parseNetResultData. The parser builds
 * backEventDateJson from the first list entry and passes every entry to getReportContent, which
 * posts a show event through UmsAgent. All state lives in public static fields, and pvids filters
 * out pvids already handled. backEventData returns the pending payload once, then clears it.
 */
package com.ixvonex.mec.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.ixvonex.mec.sdk.utils.LogUtils;
import com.ixvonex.mec.sdk.utils.Loger;
import com.ixvonex.mec.sdk.utils.ThreadUtils;
import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.CommonUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHMECManager {
    /**
     * Pending back-navigation payload set by parseNetResultData; null or an empty string means
     * none, and backEventData clears it after each read.
     */
    public static String backEventDateJson;
    public static String mSeriesID = "";
    public static String mPvid = "";
    public static String mRtype = "";
    public static String mDeviceId = "";
    public static String mBizid = "";
    public static Context mContext;
    /**
     * Position of the clicked item; the report sends it plus one, so the default -1 is reported as
     * "0".
     */
    public static int mPosition = -1;
    /**
     * Request and response pvids already handled; a match skips either the fetch or the payload.
     */
    public static ArrayList<String> pvids = new ArrayList();

    public static void clickEventDataPaxse(final Context context, final String sdkdata, String bizid, int position) {
        // These three fields are set on the caller's thread before the Runnable reads them.
        mContext = context;
        mBizid = bizid;
        mPosition = position;
        ThreadUtils.runOnSubThread(new Runnable() {
            public void run() {
                // A missing or literal "null" sdkdata clears pvid, rtype and series IDs but still
                // triggers a fetch. A pvid already in pvids clears any pending payload and skips
                // the fetch.
                if (!TextUtils.isEmpty(sdkdata) && !"null".equals(sdkdata)) {
                    if (AHMECManager.parseSdkDataParams(sdkdata).booleanValue()) {
                        LogUtils.e("缓存中已经包含此pvid， 缓存中的pvids有 =" + AHMECManager.pvids);
                        AHMECManager.backEventDateJson = "";
                        return;
                    }
                } else {
                    AHMECManager.mSeriesID = "";
                    AHMECManager.mPvid = "";
                    AHMECManager.mRtype = "";
                }

                AHMECManager.getRecommendedDataWithSeriesids(context);
            }
        });
    }

    public static String getDeviceId(Context context) {
        // The device ID is looked up once and cached. While nothing is cached and context is null,
        // the current value is returned unchanged.
        if (TextUtils.isEmpty(mDeviceId) && context != null) {
            mDeviceId = CommonUtil.getDeviceID(context);
        }

        return mDeviceId;
    }

    /**
     * Blocks on the network and runs on whatever thread calls it; clickEventDataPaxse calls it
     * inside the Runnable passed to ThreadUtils.runOnSubThread. It reads the static request fields
     * and leaves its result in backEventDateJson.
     */
    public static void getRecommendedDataWithSeriesids(Context context) {
        HttpURLConnection conn = null;
        BufferedReader br = null;

        try {
            LogUtils.e("mDeviceId=" + getDeviceId(context));
            LogUtils.e("mPvid=" + mPvid);
            LogUtils.e("mRtype=" + mRtype);
            LogUtils.e("seriesID=" + mSeriesID);
            // The same string is appended to the URL and written as the POST body. For example,
            // series "101,102" and rtype "1" give "&seriesids=101,102&rtype=1&bizid=...".
            String param = "&seriesids=" + mSeriesID + "&rtype=" + mRtype + "&bizid=" + mBizid + "&devicetype=android&deviceid=" + mDeviceId;
            String urlString = "https://data.recommend.example/rcm/hmpg2/v3.0/lands?pid=90100106&source=app&operation=0&version=3&outmedia=562949986985992&outmedia1=2079&outmedia2=0&outmedia3=0&appversion=0.0.1&number=1&dataformat=1&facilitytype=2" + param;
            URL url = new URL(urlString);
            LogUtils.e("urlString= " + urlString);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Content-Length", String.valueOf(param.length()));
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            OutputStream out = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(out, "utf-8");
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(param);
            bw.flush();
            bw.close();
            InputStream in;
            // A non-200 reply is read from the error stream and still goes to parseNetResultData.
            if (conn.getResponseCode() == 200) {
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }

            InputStreamReader isr = new InputStreamReader(in, "utf-8");
            br = new BufferedReader(isr);
            StringBuffer response = new StringBuffer();

            String line;
            while((line = br.readLine()) != null) {
                response.append(line);
            }

            br.close();
            LogUtils.e("post: response.toString()=" + response.toString());
            parseNetResultData(response.toString());
        } catch (Exception e) {
            // Any exception that reaches here, such as an I/O error or an unreadable stream,
            // clears the pending payload.
            e.printStackTrace();
            backEventDateJson = "";
            LogUtils.e("catch Exception=", e);
        } finally {
            // Runs on both success and failure; closing br a second time after the earlier close
            // has no effect.
            if (conn != null) {
                conn.disconnect();
            }

            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                LogUtils.e("finally IOException=", e);
            }

        }

    }

    public static Boolean parseSdkDataParams(String sdkdata) {
        boolean flag = false;

        try {
            // The fields are reset first so values from an earlier sdkdata never carry into this
            // request.
            mPvid = "";
            mRtype = "";
            mSeriesID = "";
            JSONObject object = new JSONObject(sdkdata);
            if (object.has("pvid")) {
                mPvid = object.getString("pvid");
                LogUtils.e("parseSdkDataParams mPvid =" + mPvid);
                if (pvids == null) {
                    pvids = new ArrayList();
                }

                // The method returns true only here, leaving rtype and series IDs empty. Malformed
                // JSON returns false, with whatever fields were set before the error.
                if (pvids.contains(mPvid)) {
                    LogUtils.e("缓存中已经包含此pvid， 缓存中的pvids有 =" + pvids);
                    flag = true;
                    return flag;
                }
            }

            String seriesIDS;
            if (object.has("rtype")) {
                seriesIDS = object.getString("rtype");
                LogUtils.e("parseSdkDataParams mRtype =" + seriesIDS);
                mRtype = seriesIDS;
            }

            if (object.has("UniqSeriesID")) {
                if (object.get("UniqSeriesID") instanceof JSONArray) {
                    JSONArray jsonarray = object.getJSONArray("UniqSeriesID");
                    if (jsonarray != null && jsonarray.length() > 0) {
                        StringBuffer sb = new StringBuffer();

                        // Elements are joined with commas through toString, so ["101", 102]
                        // becomes "101,102". An empty array or a non-array value leaves mSeriesID
                        // empty.
                        for(int i = 0; i < jsonarray.length(); ++i) {
                            String id = jsonarray.get(i).toString();
                            if (i < jsonarray.length() - 1) {
                                sb.append(id + ",");
                            } else {
                                sb.append(id);
                            }
                        }

                        seriesIDS = sb.toString();
                        mSeriesID = seriesIDS;
                        LogUtils.e("parseSdkDataParams mSeriesID 解析正确 =" + mSeriesID);
                    }
                } else {
                    LogUtils.e("parseSdkDataParams jsonObject.getJSONArray(\"UniqSeriesID\") 不属于 JSONArray");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static void parseNetResultData(String result) {
        // Empty, "null" or "NULL" bodies are only logged and leave the pending payload untouched.
        if (!TextUtils.isEmpty(result) && !"null".equals(result) && !"NULL".equals(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("result")) {
                    String result1 = object.getString("result");
                    // The result value is read as text and parsed again as a JSON object.
                    JSONObject result1Obj = new JSONObject(result1);
                    String pvid = "";
                    if (result1Obj.has("pvid")) {
                        pvid = result1Obj.getString("pvid");
                        if (pvids == null) {
                            pvids = new ArrayList();
                        }

                        // A response pvid seen before clears the payload and skips both the
                        // payload and the report.
                        if (pvids.contains(pvid)) {
                            backEventDateJson = "";
                            return;
                        }

                        // The request pvid is also recorded once, even when empty, so a later
                        // sdkdata carrying the same pvid is skipped before fetching.
                        pvids.add(pvid);
                        if (!pvids.contains(mPvid)) {
                            pvids.add(mPvid);
                        }

                        LogUtils.e(" 返回数据中的pvid  pvid =" + pvid);
                        LogUtils.e(" 缓存list pvids =" + pvids);
                    }

                    if (result1Obj.has("list")) {
                        JSONArray jsonArray = result1Obj.getJSONArray("list");
                        // Only the first entry's bdimode_2 becomes the payload, wrapped as
                        // {"bizid":..., "list":[bdimode_2]}. An empty list throws here, which
                        // clears the payload and skips the report.
                        JSONObject jsonArrayObj = jsonArray.getJSONObject(0);
                        if (jsonArrayObj.has("bdimode_2")) {
                            JSONObject bdimode2Obj = jsonArrayObj.getJSONObject("bdimode_2");
                            JSONObject backjsonObj = new JSONObject();
                            JSONArray backjsonArray = new JSONArray();
                            backjsonArray.put(bdimode2Obj);
                            backjsonObj.put("bizid", mBizid);
                            backjsonObj.put("list", backjsonArray);
                            backEventDateJson = backjsonObj.toString();
                            Loger.e("123456", "backEventDateJson==========>" + backEventDateJson);
                        }

                        // The report covers every list entry, not just the first, and runs even
                        // when bdimode_2 is absent.
                        getReportContent(pvid, jsonArray);
                    }
                } else {
                    LogUtils.e("接口无返回数据====");
                }
            } catch (JSONException e) {
                backEventDateJson = "";
                LogUtils.e("接口数据格式不合法，解析不出来数据====");
                e.printStackTrace();
            }

        } else {
            LogUtils.e("parseNetResultData result is null =======");
        }
    }

    /**
     * Builds one show event from all list entries and posts it through UmsAgent. An entry that is
     * not an object, or any other error, drops the whole report.
     */
    private static void getReportContent(String requestPvid, JSONArray jsonArray) {
        try {
            HashMap<String, String> map = new HashMap();
            JSONArray itemlist = new JSONArray();

            for(int i = 0; i < jsonArray.length(); ++i) {
                String cardtype;
                String pvinfo;
                JSONObject recommObj = new JSONObject();
                JSONObject objjberson = jsonArray.getJSONObject(i);
                if (objjberson != null) {
                    String t = "";
                    if (objjberson.has("datatype")) {
                        t = objjberson.getString("datatype");
                    }

                    String object_id = "";
                    if (objjberson.has("objid")) {
                        object_id = objjberson.getString("objid");
                    }

                    cardtype = "";
                    if (objjberson.has("cardtype")) {
                        cardtype = objjberson.getString("cardtype");
                    }

                    pvinfo = "";
                    if (objjberson.has("pvinfo")) {
                        pvinfo = objjberson.getString("pvinfo");
                    }

                    // Missing fields are sent as empty strings, and global_id is always empty.
                    recommObj.put("pvid", !TextUtils.isEmpty(requestPvid) ? requestPvid : "");
                    recommObj.put("t", !TextUtils.isEmpty(t) ? t : "");
                    recommObj.put("object_id", !TextUtils.isEmpty(object_id) ? object_id : "");
                    recommObj.put("global_id", "");
                    // Evaluation runs left to right, so the addition happens before the
                    // concatenation: position 4 gives "5".
                    recommObj.put("p", mPosition + 1 + "");
                    recommObj.put("cardtypeid", !TextUtils.isEmpty(cardtype) ? cardtype : "");
                    recommObj.put("stra", !TextUtils.isEmpty(pvinfo) ? pvinfo : "");
                    itemlist.put(recommObj);
                    // An empty object follows each item, so itemlist holds two elements per entry.
                    itemlist.put(new JSONObject());
                }
            }

            map.put("recm_id", "0300");
            map.put("pv_event_id", "article_newest_list_show");
            // Halving undoes that pairing: 3 entries give 6 elements and itemcount "3".
            map.put("itemcount", itemlist.length() / 2 + "");
            // user_id is empty when clickEventDataPaxse never set a context.
            map.put("user_id", mContext != null ? CommonUtil.getUserIdentifier(mContext) : "");
            map.put("refreshtype", "6");
            map.put("itemlist", itemlist.toString());
            Loger.all("itemlist=======", itemlist.toString());
            UmsAgent.postEventShow(mContext, "recm_req_show", "AHMECSDK", map, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("采集sdk上报数据出错====");
        }

    }

    /**
     * Hands out the pending payload once. The finally block clears it after the value is captured,
     * so a second call returns an empty string until the next response arrives.
     */
    public static String backEventData() {
        String sdkData = "";

        try {
            LogUtils.e("pullDownOrBackEvent return");
            sdkData = backEventDateJson;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.e("pullDownOrBackEvent finally");
            backEventDateJson = "";
        }

        return sdkData;
    }
}

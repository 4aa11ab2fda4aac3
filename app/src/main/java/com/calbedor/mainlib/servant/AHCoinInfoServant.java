/*
 * Fetches and parses the floating coin-task card for the current user. getSignInfo builds a query
 * from the user token, the synced city, the device id and the fields of an OperateEntity. It
 * formats the query onto a fixed endpoint and hands the URL and the listener to the inherited
 * getData. parseData picks the first cell of the first card into a SignInfo, or returns null on
 * any missing piece. getJson separately reads an asset file into one string.
 */
package com.calbedor.mainlib.servant;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.bean.SignInfo;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.common.view.coin.OperateEntity;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request carries fresh query values. The only field is the constant endpoint.
 */
public class AHCoinInfoServant extends BaseServant<SignInfo> {

    //签到任务参数
    private static final String baseUrl = "https://mobile.app.example/platform/app-ops-product-api/pageCard/queryPageCardData";

    /**
     * @param opertateEntity 签到接口参数信息
     */
    public void getSignInfo(final OperateEntity opertateEntity, ResponseListener<SignInfo> listener) {

        // A LinkedList keeps the parameters in insertion order for the formatter.
        List<NameValuePair> qparams = new LinkedList<>();
        User user = UserHelper.getUser();
        if (user != null) {
            String userToken = user.getUserToken();
            qparams.add(new BasicNameValuePair("auth", userToken));
        } else {
            // A logged-out user still sends the auth key, with an empty value.
            qparams.add(new BasicNameValuePair("auth", ""));
        }
        qparams.add(new BasicNameValuePair("pagetag", "task_float_config"));
        qparams.add(new BasicNameValuePair("a", "2"));
        // The city comes from the location helper's synced city, not from the OperateEntity.
        qparams.add(new BasicNameValuePair("cid", LocationHelper.getInstance().getSyncCity().getCityId()));

        qparams.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext())));
        // Numeric ids are turned into strings by concatenating with an empty string.
        qparams.add(new BasicNameValuePair("sourceid", opertateEntity.getSourceId() + ""));
        qparams.add(new BasicNameValuePair("taskid", opertateEntity.getTaskId() + ""));
        qparams.add(new BasicNameValuePair("comefrom", opertateEntity.getComeFrom()));
        qparams.add(new BasicNameValuePair("type_id", opertateEntity.getTypeId()));
        qparams.add(new BasicNameValuePair("scheme", opertateEntity.getScheme()));
        // The current time in milliseconds gives each request a distinct query.
        qparams.add(new BasicNameValuePair("_timestamp", String.valueOf(System.currentTimeMillis())));
        qparams.add(new BasicNameValuePair("ext", opertateEntity.getExt()));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, qparams, baseUrl);
        getData(formatter.getFormatUrl(), listener);
    }

    /**
     * Reads an asset file line by line and joins the lines with no separators, then trims the
     * result. On an IOException the partial text is cleared, so a failed read returns an empty
     * string. The reader is closed in finally whether or not the read succeeded.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        //得到资源中的asset数据流
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            stringBuilder.delete(0, stringBuilder.length());
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString().trim();
    }

    @Override
    public SignInfo parseData(String data) throws Exception {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String msg = jsonObject.optString("message ");
                int code = jsonObject.optInt("returncode");
                // Both checks must pass: code 0 with no result key still returns null.
                if (code != 0 || !jsonObject.has("result")) {
                    return null;
                }
                JSONObject resultObj = jsonObject.optJSONObject("result");
                if (!resultObj.has("cards")) {
                    return null;
                }
                JSONArray cards = resultObj.getJSONArray("cards");
                if (cards.length() > 0) {
                    // Only the first card and its first cell are read; any further entries are
                    // ignored.
                    JSONObject obj = cards.getJSONObject(0);
                    if (obj.has("cells")) {
                        JSONArray cells = obj.getJSONArray("cells");
                        if (cells.length() > 0) {
                            JSONObject cell = cells.getJSONObject(0);
                            if (cell != null) {
                                SignInfo signInfo = new SignInfo();
                                // The opt getters never throw for missing keys. Absent numbers
                                // become 0 and absent strings become "".
                                signInfo.setIsShow(cell.optInt("isshow"));
                                signInfo.setStyle(cell.optInt("style"));
                                signInfo.setLabel1(cell.optString("label1"));
                                signInfo.setLabel2(cell.optString("label2"));
                                signInfo.setBtnContent(cell.optString("btncontent"));
                                signInfo.setSchema(cell.optString("jumpurl"));
                                signInfo.setDuration(cell.optInt("second"));
                                signInfo.setImgUrl(cell.optString("imgurl"));
                                signInfo.setBgImgUrl(cell.optString("bgimgurl"));
                                signInfo.setCompleteImgUrl(cell.optString("completeimgurl"));
                                signInfo.setCoincount(cell.optString("coincount"));
                                signInfo.setPersent(cell.optInt("persent"));
                                signInfo.setAllsecond(cell.optInt("allsecond"));
                                signInfo.setCompleteImgUrl(cell.optString("completeimgurl"));
                                signInfo.setCompleteCallback(cell.optString("completecallback"));
                                signInfo.setCloseCallback(cell.optString("closecallback"));
                                signInfo.setQuiteCallback(cell.optString("quitecallback"));
                                signInfo.setActivity(cell.optString("activity"));

                                return signInfo;

                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}

/*
 * Requests the car floating-window config and parses the reply into CarFloatBean objects.
 * getCarFloatConfig reports how many times the window was shown and the stored window type.
 * parseData then resets the shown count when the server's type differs from the stored one, writes
 * the server's max show count and a timestamped copy of the result into AHCarFloatHelper storage,
 * and returns the list. Any reply without a returncode of 0, a result object and a non-empty list
 * falls through to the base parser.
 */
package com.miravex.autohome.business.popup.servant;

import android.content.Context;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.popup.bean.CarFloatBean;
import com.miravex.autohome.business.popup.util.AHCarFloatHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarFloatServant extends BaseServant<List<CarFloatBean>> {
    private static final String URL = "https://activity.app.calbedor.com.cn/grow/api/collect_v2/car/popup";

    /**
     * Reads the stored counters first so the query carries the current state. The URL is built
     * with URLFormatter and fetched with method code 0, the same code the other servants here use.
     */
    public void getCarFloatConfig(final ResponseListener<List<CarFloatBean>> listener) {
        int shownTimes = AHCarFloatHelper.getShownNumber();
        // Defaults to 0 when no type was ever stored, and parseData compares this same stored
        // value with the server type.
        int shownType = AHCarFloatHelper.getInt("car_float_shown_type", 0);

        List<NameValuePair> nameValuePairs = new LinkedList<>();
        Context context = AHBaseApplication.getInstance();
        nameValuePairs.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(context)));
        nameValuePairs.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
        nameValuePairs.add(new BasicNameValuePair("activityid", "64"));
        nameValuePairs.add(new BasicNameValuePair("pm", "2"));
        nameValuePairs.add(new BasicNameValuePair("cityid", LocationHelper.getInstance().getCurrentCityId()));
        nameValuePairs.add(new BasicNameValuePair("cityname", LocationHelper.getInstance().getCurrentCityName()));
        nameValuePairs.add(new BasicNameValuePair("shownum", shownTimes + ""));
        nameValuePairs.add(new BasicNameValuePair("type", shownType + ""));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, nameValuePairs, URL);
        setMethod(0);
        setUrl(formatter.getFormatUrl());
        getData(getUrl(), listener);
    }

    @Override
    public List<CarFloatBean> parseData(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        // A missing returncode reads as 0 and is treated as success.
        int returncode = jsonObject.optInt("returncode");
        if (returncode == 0) {
            JSONObject jsonObjectReslut = jsonObject.optJSONObject("result");
            if (jsonObjectReslut != null) {
                JSONArray array = jsonObjectReslut.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    //返回的点金车类型
                    int type = jsonObjectReslut.optInt("type", 1);
                    //存储的点金车类型
                    int saveType = AHCarFloatHelper.getInt("car_float_shown_type", 0);
                    // Example: a stored type of 0 and a server type of 2 clear the shown count
                    // before the list is parsed, so a Gson failure afterwards still leaves the
                    // count cleared. This method does not itself store the new type.
                    if (type != saveType) {
                        //点金车可显示次数清零
                        AHCarFloatHelper.clearShownTimes();
                    }
                    Type beanType = new TypeToken<List<CarFloatBean>>() {
                    }.getType();
                    List<CarFloatBean> list = new Gson().fromJson(array.toString(), beanType);
                    for (CarFloatBean bean : list) {
                        bean.type = type;
                        bean.cityid = jsonObjectReslut.optString("cityid", LocationHelper.getInstance().getCurrentCityId());
                        bean.cityname = jsonObjectReslut.optString("cityname", LocationHelper.getInstance().getCurrentCityName());
                        bean.header = jsonObjectReslut.optString("header");
                    }
                    //最大显示次数
                    int showtimes = jsonObjectReslut.optInt("showtimes");
                    AHCarFloatHelper.putInt("car_float_max_show_times", showtimes);
                    //点金车网络数据完整json串存储(格式: 当前毫秒数---网络数据)
                    AHCarFloatHelper.putString("car_float_save_config_data", System.currentTimeMillis() + "---" + jsonObjectReslut.toString());
                    return list;
                }
            }

        }
        // Reached for a non-zero code, a missing result, or a missing or empty list.
        return super.parseData(json);
    }
}

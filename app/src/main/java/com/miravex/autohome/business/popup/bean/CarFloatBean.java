/*
 * Holds one car floating-window entry and turns a JSON response into a list of them. parseArray
 * reads the array under "list" with Gson, then copies the top-level type, cityid, cityname and
 * header onto every entry, so those four values come from the wrapper rather than from each item.
 */
package com.miravex.autohome.business.popup.bean;

import android.text.TextUtils;

import com.calbedor.mainlib.common.location.LocationHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description value 汽车浮窗 网络数据实体类
 */
public class CarFloatBean {

    public String cityid = "";
    public String cityname = "";
    public String header = "";
    public String seriesid = "";
    public String seriesname = "";
    public String specid = "";
    public String specname = "";
    public String discount = "";//优惠金额
    public String group = "";//目前购买人数
    public String pay = "";
    public String carpic = "";
    public String title = "";//最新开价
    public String shorttitle = "";//开价时间
    /**
     * Set from the wrapper during parsing, where parseArray uses 1 when the key is absent, not the
     * 0 this field starts at.
     */
    public int type;//0:表示正常的点金车的浮窗,1和2表示新类型.命名有业务自己定

    /**
     * Returns null for empty input, for a missing or empty "list" array, and when the text is not
     * a valid JSON object. Otherwise every bean in the list shares the wrapper values.
     */
    public static List<CarFloatBean> parseArray(String json) {
        if (TextUtils.isEmpty(json))
            return null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null && array.length() > 0) {
                Type type = new TypeToken<List<CarFloatBean>>() {
                }.getType();
                List<CarFloatBean> list = new Gson().fromJson(array.toString(), type);
                for (CarFloatBean bean : list) {
                    bean.type = jsonObject.optInt("type", 1);
                    // Missing city keys fall back to the current location city, looked up again
                    // for each bean.
                    bean.cityid = jsonObject.optString("cityid", LocationHelper.getInstance().getCurrentCityId());
                    bean.cityname = jsonObject.optString("cityname", LocationHelper.getInstance().getCurrentCityName());
                    bean.header = jsonObject.optString("header");
                }
                return list;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

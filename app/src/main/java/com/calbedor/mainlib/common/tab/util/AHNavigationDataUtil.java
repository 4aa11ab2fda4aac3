/*
 * Turns the saved navigation JSON into an AHBottomNavEntity. parseNavigationData reads returncode
 * and message first. Only for returncode 0 does it read the result object, handing each tab object
 * to getTabEntity and the skin object to getNavSkinEntity. Missing strings become empty and
 * missing numbers zero through optString and optInt, while missing objects become null. getJson
 * separately reads an asset file as one string. The singleton keeps no state.
 */
package com.calbedor.mainlib.common.tab.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.calbedor.mainlib.common.tab.bean.AHBottomNavEntity;
import com.calbedor.mainlib.common.tab.bean.AHNavEntity;
import com.calbedor.mainlib.common.tab.bean.AHNavSkinEntity;
import com.calbedor.mainlib.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AHNavigationDataUtil {

    private static final String TAG = "AHNavigationDataUtil";

    private volatile static AHNavigationDataUtil instance;

    public static AHNavigationDataUtil getInstance() {
        if (instance == null) {
            synchronized (AHNavigationDataUtil.class) {
                if (instance == null) {
                    instance = new AHNavigationDataUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty input gives null. The only call that throws JSONException is the JSONObject
     * constructor, which runs before entity is assigned, so malformed text also gives null.
     */
    public AHBottomNavEntity parseNavigationData(String json) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        AHBottomNavEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // An object without returncode reads as -1, so it counts as a failure and no tabs are
            // parsed.
            int returncode = jsonObject.optInt("returncode", -1);
            String message = jsonObject.optString("message");
            entity = new AHBottomNavEntity();
            entity.setReturnCode(returncode);
            entity.setMessage(message);

            // For example, {"returncode":0,"result":{"id":"7","tab1":{...}}} gives id "7", tab1
            // set and tab2 to tab5 and the skin null. A nonzero code keeps only code and message.
            if (returncode == 0) {
                JSONObject result = jsonObject.optJSONObject("result");
                if (result == null) {
                    // A success without a result still returns the entity, with id, zip and tabs
                    // left null.
                    return entity;
                }

                String id = result.optString("id");
                String source_zip = result.optString("source_zip");
                String source_verify = result.optString("source_verify");

                JSONObject tab1JSON = result.optJSONObject("tab1");
                JSONObject tab2JSON = result.optJSONObject("tab2");
                JSONObject tab3JSON = result.optJSONObject("tab3");
                JSONObject tab4JSON = result.optJSONObject("tab4");
                JSONObject tab5JSON = result.optJSONObject("tab5");
                JSONObject tabbar_skinJSON = result.optJSONObject("tabbar_skin");

                entity.setId(id);
                entity.setSource_zip(source_zip);
                entity.setSource_verify(source_verify);
                entity.setTab1(getTabEntity(tab1JSON));
                entity.setTab2(getTabEntity(tab2JSON));
                entity.setTab3(getTabEntity(tab3JSON));
                entity.setTab4(getTabEntity(tab4JSON));
                entity.setTab5(getTabEntity(tab5JSON));
                entity.setTabbar_skin(getNavSkinEntity(tabbar_skinJSON));
            }

        } catch (JSONException e) {
            LogUtil.d(TAG, TAG + "#parseNavigationData parse error: " + e.toString());
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 解析tab1-tab5
     */
    private AHNavEntity getTabEntity(JSONObject jsonObject) {

        AHNavEntity navEntity;

        if (jsonObject != null) {
            navEntity = new AHNavEntity();

            int icontype = jsonObject.optInt("icontype");
            String icon_nor = jsonObject.optString("icon_nor");
            String icon_sel = jsonObject.optString("icon_sel");
            String icon_lottie = jsonObject.optString("icon_lottie");
            String icon_rocket = jsonObject.optString("icon_rocket");
            String icon_rocket_lottie = jsonObject.optString("icon_rocket_lottie");
            String scheme = jsonObject.optString("scheme");
            String tabkey = jsonObject.optString("tabkey");
            String toast = jsonObject.optString("toast");
            String pv_show = jsonObject.optString("pv_show");

            navEntity.setIcontype(icontype);
            navEntity.setIcon_nor(icon_nor);
            navEntity.setIcon_sel(icon_sel);
            navEntity.setIcon_lottie(icon_lottie);
            navEntity.setIcon_rocket(icon_rocket);
            navEntity.setIcon_rocket_lottie(icon_rocket_lottie);
            navEntity.setScheme(rebuildScheme(scheme));
            navEntity.setTabKey(tabkey);
            navEntity.setToast(toast);
            navEntity.setPv_show(pv_show);
            navEntity.setData(jsonObject.toString());

        } else {
            navEntity = null;
        }
        return navEntity;
    }

    private String rebuildScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return scheme;
        }
        if (scheme.startsWith("autohome:")) {
            return scheme.replace("autohome:", "autohomeinside:");
        }
        return scheme;
    }

    /**
     * 解析tabbar_skin
     */
    private AHNavSkinEntity getNavSkinEntity(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        AHNavSkinEntity entity = new AHNavSkinEntity();
        int style = jsonObject.optInt("style");
        String bgcolor = jsonObject.optString("bgcolor");
        String startcolor = jsonObject.optString("startcolor");
        String endcolor = jsonObject.optString("endcolor");
        int orientation = jsonObject.optInt("orientation");
        String bgimagename = jsonObject.optString("bgimagename");
        int isblur = jsonObject.optInt("isblur");

        entity.setStyle(style);
        entity.setBgcolor(bgcolor);
        entity.setStartcolor(startcolor);
        entity.setEndcolor(endcolor);
        entity.setOrientation(orientation);
        entity.setBgimagename(bgimagename);
        entity.setIsblur(isblur);

        return entity;
    }

    /**
     * Lines are appended without separators, so line breaks vanish and the result is trimmed. A
     * missing asset or read error yields an empty string.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        //get assets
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
            // Drops any partial text read before the failure, so callers get an empty string
            // rather than truncated JSON.
            stringBuilder.delete(0, stringBuilder.length());
        } finally {
            if (bf != null) {
                try {
                    // Closed in finally so the asset stream is released on both success and
                    // failure.
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString().trim();
    }

}

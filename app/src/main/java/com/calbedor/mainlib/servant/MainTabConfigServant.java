/*
 * Parses a server description of a configurable main tab (name, scheme, icons, toast, active
 * period) and decides whether it applies now. parseData checks the required fields. It swaps in
 * the default scheme and icons when an in-app browser page is involved and the new scheme does not
 * open one, then rewrites the scheme prefix. It compares the result with the copy saved through
 * SpHelper to decide on a change toast, saves the new values, and returns the config only inside
 * its start/end window.
 */
package com.calbedor.mainlib.servant;

import android.text.TextUtils;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.listener.MainTabChangeListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class MainTabConfigServant extends BaseServant<MainTabConfigServant.MainTabConfig> {

    /**
     * Holder filled by parseData; isRequestFromInit and isRequestFromBrowser copy the servant's
     * two request flags.
     */
    public static class MainTabConfig {
        public String name;
        public String scheme;
        public String jsonIcon;
        public String normalIcon;
        public String selectIcon;
        public String toast;
        public String objectid;
        public String pvData;
        public String startTime;
        public String endTime;

        public boolean isRequestFromInit;

        public boolean isRequestFromBrowser;
    }

    private static final String TAG = "MainTabConfig";

    /**
     * Read only by parseData, which stores its negation in isRequestFromInit.
     */
    private boolean mIsRequestFromUser;

    private boolean mIsFromBrowser;

    /**
     * Fallback scheme and icons that parseData writes over the server's values when the browser
     * condition below holds.
     */
    public static String defaultScheme
            = "autohome://insidebrowserwk?url=https%3a%2f%2fdealer.example%2fjiajiago%2fcargoods&navigationbarstyle=4";

    public static String defaultNormalIcon
            = "http://img.example/soudfs/g25/M05/83/38/autohomecar__ChsEel-n3u6AaJW5AAAOcVpiMWU052.png";

    public static String defaultAnimIcon
            = "http://nfiles.example/appbase/json/datav210430.json";

    public static String defaultSelectIcon
            = "https://files.example/appresource01/all/tab/icon_new_car_sale_select.png";

    private static String getEqualsListsReqURL(String url, List<NameValuePair> params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("?");
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            stringBuilder.append(param.getName());
            stringBuilder.append("=");
            stringBuilder.append(param.getValue());
            if (i != params.size() - 1) {
                stringBuilder.append("&");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public MainTabConfig parseData(String responeStr) throws Exception {
        LogUtil.d(TAG, "MainTabConfigServant parseData " + responeStr);
        JSONObject jObject = new JSONObject(responeStr);
        JSONObject jResult = jObject.getJSONObject("result");
        MainTabConfig config = new MainTabConfig();
        config.isRequestFromInit = !mIsRequestFromUser;
        config.isRequestFromBrowser = mIsFromBrowser;
        config.scheme = jResult.optString("protocol");
        config.name = jResult.optString("name");
        config.toast = jResult.optString("toast");
        config.normalIcon = jResult.optString("normal");
        config.selectIcon = jResult.optString("select");
        config.jsonIcon = jResult.optString("animicon");
        config.startTime = jResult.optString("starttime");
        config.endTime = jResult.optString("endtime");
        JSONObject tempPvData = jResult.optJSONObject("pvData");
        if (tempPvData == null) {
            config.pvData = "";
        } else {
            config.pvData = tempPvData.toString();
        }
        config.objectid = jResult.optString("objectid");
        LogUtils.d(TAG, "-----TAB---> pvdata" + config.pvData);
        // optString returns "" for absent keys, so a missing protocol, name, normal icon, start
        // time or end time rejects the whole reply; the select and animated icons may be empty.
        if ("".equals(config.scheme)
                || "".equals(config.name)
                || "".equals(config.normalIcon)
                || "".equals(config.startTime)
                || "".equals(config.endTime)
                ) {
            throw new Exception("data invalid");
        } else if ((mIsFromBrowser ||
                (MainTabChangeListener.sCurrentScheme != null &&
                        (MainTabChangeListener.sCurrentScheme.startsWith("autohomeinside://insidebrowser") ||
                                MainTabChangeListener.sCurrentScheme.startsWith("autohome://insidebrowser"))
                ))
                && !config.scheme.startsWith("autohome://insidebrowser")) {
            // Reached when the request came from the browser, or the current tab scheme starts
            // with either inside-browser prefix, and the new scheme lacks the plain inside-browser
            // prefix. This check runs before the prefix rewrite below, so a server scheme that
            // already uses the inside form also falls back to the defaults here.
            LogUtil.e(TAG, "浏览器不支持scheme:" + config.scheme
                    + "\n使用默认值：" + defaultScheme);
            config.scheme = defaultScheme;
            config.jsonIcon = defaultAnimIcon;
            config.normalIcon = defaultNormalIcon ;
            config.selectIcon = defaultSelectIcon;
        }

        // String.replace changes every occurrence of the plain prefix to its inside form, so
        // "...://insidebrowser?url=x" keeps its path and query and only the scheme name changes;
        // schemes with other prefixes are kept.
        if (config.scheme.startsWith("autohome:")) {
            config.scheme = config.scheme.replace("autohome:", "autohomeinside:");
        }
        // Snapshot of the previously saved tab values; empty ones are set to "" so the equals
        // calls below never meet null.
        MainTabConfig sMainTabConfig = new MainTabConfig();
        sMainTabConfig.scheme = SpHelper.getTabConfigScheme();
        sMainTabConfig.name = SpHelper.getTabConfigName();
        sMainTabConfig.jsonIcon = SpHelper.getTabConfigJsonIcon();
        sMainTabConfig.normalIcon = SpHelper.getTabConfigNormalIcon();
        sMainTabConfig.selectIcon = SpHelper.getTabConfigSelectIcon();
        LogUtils.d("hotPoint", "sMainTabConfig.name" + sMainTabConfig.name);
        LogUtils.d("hotPoint", "config.name sssss " + config.name);
        if (TextUtils.isEmpty(sMainTabConfig.scheme)) {
            sMainTabConfig.scheme = "";
        }
        if (TextUtils.isEmpty(sMainTabConfig.name)) {
            sMainTabConfig.name = "";
        }
        if (TextUtils.isEmpty(sMainTabConfig.jsonIcon)) {
            sMainTabConfig.jsonIcon = "";
        }
        if (TextUtils.isEmpty(sMainTabConfig.normalIcon)) {
            sMainTabConfig.normalIcon = "";
        }
        if (TextUtils.isEmpty(sMainTabConfig.selectIcon)) {
            sMainTabConfig.selectIcon = "";
        }
        // The toast text is saved only when something was saved before and at least one of the
        // five values differs. On a first run with nothing saved, or with an unchanged config, no
        // toast is written.
        if ((!TextUtils.isEmpty(sMainTabConfig.scheme) ||
                !TextUtils.isEmpty(sMainTabConfig.name) ||
                !TextUtils.isEmpty(sMainTabConfig.jsonIcon) ||
                !TextUtils.isEmpty(sMainTabConfig.normalIcon) ||
                !TextUtils.isEmpty(sMainTabConfig.selectIcon)) && (
                !sMainTabConfig.scheme.equals(config.scheme) ||
                        !sMainTabConfig.name.equals(config.name) ||
                        !sMainTabConfig.jsonIcon.equals(config.jsonIcon) ||
                        !sMainTabConfig.normalIcon.equals(config.normalIcon) ||
                        !sMainTabConfig.selectIcon.equals(config.selectIcon))) {
            LogUtils.d("hotPoint", "资源改变 x");
            SpHelper.commitString("key_tab_source_chance_toast", config.toast);

        }
        // Both times must match yyyy/MM/dd HH:mm:ss. A ParseException is rethrown before any
        // setTabConfig write below, so the previously saved tab values stay as they were.
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date mStartTime = sdf.parse(config.startTime);
            Date mEndTime = sdf.parse(config.endTime);

            Date now = new Date();
            // Values are saved whether or not the period covers now, and the two times are saved
            // as epoch-millisecond strings.
            SpHelper.setTabConfigScheme(config.scheme);
            SpHelper.setTabConfigName(config.name);
            SpHelper.setTabConfigJsonIcon(config.jsonIcon);
            SpHelper.setTabConfigNormalIcon(config.normalIcon);
            SpHelper.setTabConfigSelectIcon(config.selectIcon);
            SpHelper.setTabConfigObjectId(config.objectid);
            SpHelper.setTabConfigPvData(config.pvData);
            SpHelper.setTabConfigStartTime(String.valueOf(mStartTime.getTime()));
            SpHelper.setTabConfigEndTime(String.valueOf(mEndTime.getTime()));
            LogUtil.i(TAG, "------> 首页底部配置接口参数配置写入成功");
            // Both bounds are strict: the config is returned only when the start is before now and
            // the end is after now; otherwise the result is null, though the values stay saved.
            if (mStartTime.before(now) && mEndTime.after(now)) { //数据在有效期
                LogUtils.d(TAG, "-----TAB----->在生效时间段内");
                return config;
            } else {
                LogUtils.d(TAG, "-----TAB----->不在有效期");
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "-----TAB----->异常" + e.toString());
            throw e;
        }
    }
}

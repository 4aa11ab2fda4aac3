/*
 * Holds process-wide state for the current bottom navigation. getNavigationData reads the saved
 * JSON from SpHelper, parses it with AHNavigationDataUtil, and keeps the five tabs and skin id
 * when the result is not a default-only config. It also replaces the default tab keys with any
 * non-empty ones. The index/key mapping, per-tab value lookup and icon root path all read this
 * state, so they answer with defaults until a usable config is loaded. Fields are plain and
 * unsynchronized, so getNavigationData and lookups share them without locking.
 */
package com.calbedor.mainlib.common.tab.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.tab.bean.AHBottomNavEntity;
import com.calbedor.mainlib.common.tab.bean.AHNavEntity;
import com.calbedor.mainlib.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AHNavigationUtil {

    private static final String TAG = "NavSkinModule";

    private volatile static AHNavigationUtil instance;

    private AHNavEntity tab1;

    private AHNavEntity tab2;

    private AHNavEntity tab3;

    private AHNavEntity tab4;

    private AHNavEntity tab5;

    private AHBottomNavEntity entity;

    /**
     * Slot keys for indexes 0 to 4. They start as these defaults and are replaced only by
     * non-empty keys, so they are never null.
     */
    private String tabKey1 = "default_article";

    private String tabKey2 = "default_club";

    private String tabKey3 = "default_car";

    private String tabKey4 = "default_variable";

    private String tabKey5 = "default_me";

    private String skinId;

    /**
     * Compared exactly with each tab's rewritten scheme to locate the user tab when the key "user"
     * is requested.
     */
    public String defaultUserScheme = "autohomeinside://user/mycenter";

    public static AHNavigationUtil getInstance() {
        if (instance == null) {
            synchronized (AHNavigationUtil.class) {
                if (instance == null) {
                    instance = new AHNavigationUtil();
                }
            }
        }
        return instance;
    }


    /**
     * The entity field is always replaced, even by null. The tabs, skin id and keys change only
     * for a usable config, so values from an earlier successful call stay in place otherwise.
     */
    public AHBottomNavEntity getNavigationData() {
        String navigationJson = SpHelper.getNavigationData();

        LogUtil.d(TAG, "------->上次底部tab json" + navigationJson);

        entity = AHNavigationDataUtil.getInstance().parseNavigationData(navigationJson);
        if (entity != null && !isNeedShowDefault(entity)) {
            tab1 = entity.getTab1();
            tab2 = entity.getTab2();
            tab3 = entity.getTab3();
            tab4 = entity.getTab4();
            tab5 = entity.getTab5();
            skinId = entity.getId();
            setTabKey(tab1, tab2, tab3, tab4, tab5);
        }

        return this.entity;
    }

    /**
     * Same behaviour as AHNavigationDataUtil.getJson: lines are joined without separators and
     * trimmed, and a read failure gives an empty string.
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

    /**
     * 用非空的tabkey覆盖默认tabkey
     */
    public void setTabKey(AHNavEntity t1, AHNavEntity t2, AHNavEntity t3,
                          AHNavEntity t4, AHNavEntity t5) {
        // A null tab or empty key leaves the slot's current key in place, which may come from an
        // earlier load rather than the default.
        if (t1 != null && !TextUtils.isEmpty(t1.getTabKey())) {
            this.tabKey1 = t1.getTabKey();
        }
        if (t2 != null && !TextUtils.isEmpty(t2.getTabKey())) {
            this.tabKey2 = t2.getTabKey();
        }
        if (t3 != null && !TextUtils.isEmpty(t3.getTabKey())) {
            this.tabKey3 = t3.getTabKey();
        }
        if (t4 != null && !TextUtils.isEmpty(t4.getTabKey())) {
            this.tabKey4 = t4.getTabKey();
        }
        if (t5 != null && !TextUtils.isEmpty(t5.getTabKey())) {
            this.tabKey5 = t5.getTabKey();
        }
    }

    /**
     * 是否需要展示默认导航
     * return true  show default tabs
     */
    public boolean isNeedShowDefault(AHBottomNavEntity entity) {
        // Returns true only when the id is non-empty, zip and verify are empty, and all five tabs
        // are null. For example, id "5" with nothing else gives true, while an empty id gives
        // false. The entity must be non-null.
        if (TextUtils.isEmpty(entity.getId())
                || !TextUtils.isEmpty(entity.getPathUrl())
                || !TextUtils.isEmpty(entity.getFilemd5())
                || entity.getTab1() != null
                || entity.getTab2() != null
                || entity.getTab3() != null
                || entity.getTab4() != null
                || entity.getTab5() != null) {
            return false;
        }
        return true;
    }

    /**
     * 通过index获取tabkey
     */
    public String getTabKeyByIndex(int index) {
        // Indexes outside 0 to 4 return an empty string.
        String tabkey = "";
        switch (index) {
            case 0:
                tabkey = tabKey1;
                break;
            case 1:
                tabkey = tabKey2;
                break;
            case 2:
                tabkey = tabKey3;
                break;
            case 3:
                tabkey = tabKey4;
                break;
            case 4:
                tabkey = tabKey5;
                break;
            default:
                tabkey = "";
                break;
        }
        return tabkey;
    }

    /**
     * Keys are checked from slot 0 upward, so a key shared by two slots maps to the lower index.
     * Empty input or no match gives -1.
     */
    public int getIndexByTabKey(String tabKey) {

        if (TextUtils.isEmpty(tabKey)) {
            return -1;
        }

        if (tabKey1.equals(tabKey)) {
            return 0;
        }
        if (tabKey2.equals(tabKey)) {
            return 1;
        }
        if (tabKey3.equals(tabKey)) {
            return 2;
        }
        if (tabKey4.equals(tabKey)) {
            return 3;
        }
        if (tabKey5.equals(tabKey)) {
            return 4;
        }
        if (tabKey.equals("user")) {
            if (isContains(tab1, defaultUserScheme)) {
                return 0;
            }
            if (isContains(tab2, defaultUserScheme)) {
                return 1;
            }
            if (isContains(tab3, defaultUserScheme)) {
                return 2;
            }
            if (isContains(tab4, defaultUserScheme)) {
                return 3;
            }
            if (isContains(tab5, defaultUserScheme)) {
                return 4;
            }
        }
        return -1;
    }

    private boolean isContains(AHNavEntity tab, String scheme) {
        // Exact string match. A null tab never matches.
        return tab != null && scheme.equals(tab.getScheme());
    }

    /**
     * 判断tab是否为指定tabkey且带有数据
     */
    private boolean isContainsTabKey(AHNavEntity tab, String tabkey, String key) {
        // True only for a non-null tab whose own tabkey equals the request and whose saved JSON is
        // non-empty.
        if (tab != null && tabkey.equals(tab.getTabKey()) && !TextUtils.isEmpty(tab.getData())) {
            return true;
        }
        return false;
    }

    /**
     * 返回对应的key值
     */
    private String getValue(AHNavEntity tab, String key) {
        // Re-parses the tab's JSON on every call. A missing key or a parse error gives "".
        // optString renders non-string values as text, so 3 becomes "3".
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(tab.getData());
            value = jsonObject.optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Matches against each loaded tab's own tabkey, not the default slot keys. Before a config is
     * loaded, even "default_me" returns "". The first matching slot from tab1 to tab5 wins.
     */
    public String getValueByKey(String tabkey, String key) {

        if (TextUtils.isEmpty(tabkey)) {
            return "";
        }

        if (isContainsTabKey(tab1, tabkey, key)) {
            return getValue(tab1, key);
        }
        if (isContainsTabKey(tab2, tabkey, key)) {
            return getValue(tab2, key);
        }
        if (isContainsTabKey(tab3, tabkey, key)) {
            return getValue(tab3, key);
        }
        if (isContainsTabKey(tab4, tabkey, key)) {
            return getValue(tab4, key);
        }
        if (isContainsTabKey(tab5, tabkey, key)) {
            return getValue(tab5, key);
        }
        return "";
    }

    /**
     * skinId stays null until a usable config is loaded, which gives the shared icon_new root.
     */
    public String getRootPath(Activity activity) {
        return AHNavigationFileUtil.getInstance().getUnZipIconDir(activity, skinId);
    }

}

/*
 * Keeps the floating-button state in one shared-preferences file, named by SHARED_PREFS_NAME,
 * through SPCompatUtils. That state is the logged-in user id, one A/B test record, a raw path-list
 * response and an on/off flag. The A/B record is stored as one string,
 * "abvariable,versionName,versionValue", and is read back by splitting at its first and last
 * comma. saveUserId sets the in-memory sAuth flag that isAuth checks, and when the user changes it
 * blanks the cached record and paths before the new id is written. Several writes use
 * FloatManager.getInstance().getContext() rather than the caller's context.
 */
package com.calbedor.common.ahfloat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.common.ahfloat.FloatManager;
import com.calbedor.common.ahfloat.entity.ABTestEntity;

public class FloatSettings {

    private static final String ITEM_ID = "float_USER_ID"; // 用户id
    private static final String ITEM_ABTEST_VERSION = "float_abtest_version";
    private static final String ITEM_ABTEST_PATHS = "float_abtest_paths";
    private static final String ITEM_FLOAT_FLAG = "float_flag"; // 0、关闭,1开启
    private static final String SHARED_PREFS_NAME = "app_float_abtest";
    /**
     * Held in memory only and not read from the prefs file, so it stays false until saveUserId
     * gets a non-empty id in this process.
     */
    private static boolean sAuth;

    // auth
    public static void saveUserId(Context context, String uid) {
        // There are three outcomes: an empty or null uid logs out and calls hideTestVersion(true);
        // the stored uid keeps the cache and calls hideTestVersion(false); a new uid blanks the
        // record and paths, clears the manager's data, stores the id and calls
        // hideTestVersion(true).
        LogUtils.i("saveUserId" + uid);
        if (TextUtils.isEmpty(uid)) {
            sAuth = false;
            FloatManager.getInstance().getABTestManager().hideTestVersion(true);
        } else {
            // 账号变化时清除缓存数据
            sAuth = true;
            if (get(context, ITEM_ID, "").equals(uid)) {
                FloatManager.getInstance().getABTestManager().hideTestVersion(false);
                return;
            }
            // Old entries are blanked before the new id is written, so the previous user's record
            // is not kept under the new id.
            clear(context);
            FloatManager.getInstance().getABTestManager().clearData();
            put(FloatManager.getInstance().getContext(), ITEM_ID, uid);
            FloatManager.getInstance().getABTestManager().hideTestVersion(true);
        }
    }

    public static boolean isAuth(Context context) {
        // Each call made while logged out also shows a login toast, so call it only where that
        // prompt is wanted.
        if (!sAuth) {
            ToastUtils.show(context, "请先登录");
        }
        return sAuth;
    }



    // abtest

    /**
     * 保存abtest的信息
     */
    public static boolean saveABTestEntity(ABTestEntity abtestEntity) {

        if (abtestEntity == null) {
            return false;
        }

        // Overwrites any earlier record, so only one A/B entry is kept at a time.
        put(FloatManager.getInstance().getContext(), ITEM_ABTEST_VERSION, wrapAbtestInfo(abtestEntity));

        return true;
    }

    private static String wrapAbtestInfo(ABTestEntity abtestEntity) {
        // Readers split at the first and last comma, so the first and last fields must hold no
        // comma; the middle field may hold commas.
        return abtestEntity.getAbvariable() + "," + abtestEntity.getCurrentVersionName() + ","
                + abtestEntity.getCurrentVersionValue();
    }

    private static void test(ABTestEntity abtestEntity) {
        getFloatTestVersion(FloatManager.getInstance().getContext(), abtestEntity.getAbvariable(),
                "456");
    }

    public static ABTestEntity readABTestEntity(Context ctx) {
        // For example, "x,y,w,z" gives start 1 and end 5, so abvariable is "x", the version name
        // is "y,w" and the value is "z". An empty or comma-free entry returns null.
        String abtestInfo = get(ctx, ITEM_ABTEST_VERSION, "");
        if (TextUtils.isEmpty(abtestInfo)) {
            return null;
        }
        int start = abtestInfo.indexOf(',');
        if (start < 0) {
            return null;
        }
        String abvariable = subString(abtestInfo, 0, start);
        int end = abtestInfo.lastIndexOf(',');
        if (end < 0) {
            return null;
        }

        String currentVersionName = subString(abtestInfo, start + 1, end);
        String version = subString(abtestInfo, end + 1, abtestInfo.length());

        ABTestEntity abTestEntity = new ABTestEntity();
        abTestEntity.setAbvariable(abvariable);
        abTestEntity.setCurrentVersion(currentVersionName);
        abTestEntity.setCurrentVersionValue(version);

        return abTestEntity;
    }

    public static String getFloatTestVersion(Context ctx, final String ft, final String defVal) {
        // The stored value is returned only when the record's first field equals ft; a stored
        // string equal to defVal, a record with no comma, or any other first field gives defVal.
        String result = get(ctx, ITEM_ABTEST_VERSION, defVal);
        if (result.equals(defVal)) {
            return defVal;
        }
        int start = result.indexOf(',');
        if (start < 0) {
            return defVal;
        }
        String abvariable = subString(result, 0, start);
        int end = result.lastIndexOf(',');
        if (end < 0) {
            return defVal;
        }

        String currentVersionName = subString(result, start + 1, end);
        String version = subString(result, end + 1, result.length());

        if (ft.equals(abvariable)) {
            LogUtils.w("Float.ABTest", "Return variable: " + ft + "; VersionName: "
                    + currentVersionName + "; VersionValue" + version);
            return version;
        } else {
            return defVal;
        }
    }

    // abtest url list

    public static void saveABPaths(String response) {
        // Stored verbatim, with no parsing here.
        put(FloatManager.getInstance().getContext(), ITEM_ABTEST_PATHS, response);
    }

    public static String readABPaths() {
        return get(FloatManager.getInstance().getContext(), ITEM_ABTEST_PATHS, "");
    }

    // float btn open?

    public static void setFloatFlag(Context ctx, boolean flag) {
        put(ctx, ITEM_FLOAT_FLAG, flag ? "1" : "0");
    }

    public static boolean isFloatOpen(Context context) {
        // Any stored value other than "0" counts as open, and "0" is passed to get as the default.
        return !"0".equals(get(context, ITEM_FLOAT_FLAG, "0"));
    }

    public static boolean clearData(Context context) {
        // Unlike clear, this passes the whole prefs name to SPCompatUtils.clear, and it returns
        // true whatever that call does.
        SPCompatUtils.clear(context, SHARED_PREFS_NAME);
        return true;
    }

    private static String subString(String str, int start, int end) {
        // Null or empty input gives "". end is clamped to the length, so subString("abc", 1, 9)
        // returns "bc"; start is not clamped.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.substring(start, str.length() < end ? str.length() : end);
    }

    private static void clear(Context ctx) {
        // Blanks only the record and path entries; the user id and the float flag are kept.
        put(ctx, ITEM_ABTEST_VERSION, "");
        put(ctx, ITEM_ABTEST_PATHS, "");
        LogUtils.e("clear FloatCache");
    }

    private static void put(Context ctx, String item, String data) {
        SPCompatUtils.put(ctx, SHARED_PREFS_NAME, item, data);
    }

    private static String get(Context ctx, String item, String defValue) {
        return SPCompatUtils.get(ctx, SHARED_PREFS_NAME, item, defValue);
    }

}

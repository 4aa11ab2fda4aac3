/*
 * Builds paths for navigation skin files under the app's internal files directory. That directory
 * is cached on first use and combined with a fixed zip name or the icon_new folder. For example,
 * files dir F and skin id "12" give F/icon_new/12/, and an empty id gives F/icon_new/.
 */
package com.calbedor.mainlib.common.tab.util;

import android.app.Activity;
import android.text.TextUtils;

import java.io.File;

public class AHNavigationFileUtil {

    private static final String mSkinIconFileName = "new_icon.zip";
    private static final String ICON_FILE_PATH = "icon_new/";

    private String mActivityIconPath;

    private volatile static AHNavigationFileUtil instance;

    public static AHNavigationFileUtil getInstance() {
        if (instance == null) {
            synchronized (AHNavigationFileUtil.class) {
                if (instance == null) {
                    instance = new AHNavigationFileUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The icon name is appended directly to the skin directory, which already ends with a
     * separator.
     */
    public String getIconFilePath(Activity activity, String iconName, String skinid) {
        return getUnZipIconDir(activity, skinid) + iconName;
    }

    public String getIconRootDir(Activity activity) {
        // Cached after the first call, so the Activity passed later only matters if this is still
        // null. The field is read and written without locking.
        if (mActivityIconPath == null) {
            mActivityIconPath = activity.getFilesDir().toString() + File.separator;
        }
        return mActivityIconPath;
    }

    public String getDownloadSkinFileDir(Activity activity){
        return getIconRootDir(activity)+ mSkinIconFileName;
    }

    public String getUnZipIconRoot(Activity activity) {
        return getIconRootDir(activity) + ICON_FILE_PATH;
    }

    public String getUnZipIconDir(Activity activity, String skinid) {
        // An empty or null skin id selects the shared icon_new/ root. Otherwise the id becomes a
        // subfolder ending with a separator.
        return TextUtils.isEmpty(skinid) ? getIconRootDir(activity) + ICON_FILE_PATH : getIconRootDir(activity) + ICON_FILE_PATH + skinid + File.separator;

    }
}

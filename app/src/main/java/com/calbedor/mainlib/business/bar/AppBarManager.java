/*
 * Keeps one process-wide registry that applies a skin configuration to the top bar of each main
 * tab and sets the shared status bar theme. Top bars register by tab index and are held weakly. A
 * per-tab flag records that a bar was styled, so each is styled once until the config reloads, the
 * tab re-registers or it unregisters. The config comes from cfg.json in the unzip directory, with
 * DEFAULT_CONFIG as a per-tab fallback. Status bar theming needs the main activity, stored first
 * by applySystemStatusBarTintModeForMainActivity.
 */
package com.calbedor.mainlib.business.bar;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.bar.bean.BarConfigBean;
import com.calbedor.mainlib.business.bar.bean.BusinessModuleBean;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.MainTabInfoUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 管理各tab顶部bar的换肤配置以及公共状态栏的主题
 */
@Deprecated
public class AppBarManager {
    /**
     * Index for the main activity's own bar, outside the five tab indices 0 to 4.
     */
    public static final int TAB_INDEX_MAIN = -1;

    public static final int TAB_INDEX_ARTICLE = 0;
    public static final int TAB_INDEX_CLUB = 1;
    public static final int TAB_INDEX_CAR = 2;
    public static final int TAB_INDEX_DISCOVERY = 3;
    public static final int TAB_INDEX_USER = 4;

    /**
     * Weak references let a registered bar be collected even if it never unregisters; a collected
     * bar is treated as not registered.
     */
    private SparseArray<WeakReference<IAppTopBar>> appTopBarMap = new SparseArray<WeakReference<IAppTopBar>>();
    /**
     * Missing keys read as false, so a tab never seen counts as not yet styled.
     */
    private SparseBooleanArray appTopBarFinishUpdatedRecord = new SparseBooleanArray();
    private Activity mainActivity;
    /**
     * Starts at 0, the article tab, so onTabIndexChanged(0) before any other switch does nothing.
     */
    private int currentActivityIndex = 0;
    private String unZipDirPath;
    /**
     * Replaced only by a config that parses to non-null.
     */
    private BarConfigBean barConfigBean = BarConfigBean.DEFAULT_CONFIG;
    private static final String BAR_CONFIG_FILE = "cfg.json";

    private AppBarManager() {
    }

    /**
     * Clearing the activity turns off skinning in every AbsAppTopBarLayout, whose check compares
     * against it, and stops status bar theme updates.
     */
    public void onDestroy() {
        mainActivity = null;
    }

    /**
     * Any failure while reading or parsing is caught and ignored, leaving the previous config
     * active. On success all tab flags are cleared but only the current tab is restyled now; other
     * tabs pick up the new config when they register again or become current.
     */
    public void updateBarConfig() {
        try {
            File file = new File(unZipDirPath, BAR_CONFIG_FILE);
            String barConfigJsonStr = AppBarFileHelper.readFile2String(file);
            if (AHClientConfig.getInstance().isDebug()){
                LogUtil.d("app-bar","read config file from path:"+file.toString()+"\n"+barConfigJsonStr);
            }
            BarConfigBean barConfigPathBean = BarConfigBean.parse(barConfigJsonStr);
            if (barConfigPathBean != null) {
                barConfigBean = barConfigPathBean;
                // 需要重置状态，否则有可能不再起作用了
                resetUpdateRecord();
                applyBarStyle(currentActivityIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears exactly the six known indices; any other key keeps its value.
     */
    private void resetUpdateRecord() {
        appTopBarFinishUpdatedRecord.put(TAB_INDEX_MAIN, false);
        appTopBarFinishUpdatedRecord.put(TAB_INDEX_ARTICLE, false);
        appTopBarFinishUpdatedRecord.put(TAB_INDEX_CLUB, false);
        appTopBarFinishUpdatedRecord.put(TAB_INDEX_CAR, false);
        appTopBarFinishUpdatedRecord.put(TAB_INDEX_DISCOVERY, false);
        appTopBarFinishUpdatedRecord.put(TAB_INDEX_USER, false);
    }

    private boolean isFinishUpdated(int tabIndex) {
        return appTopBarFinishUpdatedRecord.get(tabIndex);
    }

    private void setFinishUpdated(int tabIndex, boolean finishUpdated) {
        appTopBarFinishUpdatedRecord.put(tabIndex, finishUpdated);
    }

    public void applySystemStatusBarTintMode(Activity mainActivity) {
    }

    // 仅在插件模式下处理主Activity的状态栏
    public void applySystemStatusBarTintModeForMainActivity(Activity mainActivity) {
        // Outside plugin mode the main activity is never stored, so enableTopBarSkin stays false
        // in every layout and status bar themes are never set.
        if (!PluginConstant.isPlugin()) {
            return;
        }
        this.mainActivity = mainActivity;
        // 做一次透明状态栏的处理
        AppBarThemeHelper.translucent(mainActivity);
        // Themes the status bar for index 0, matching the initial currentActivityIndex; tab flags
        // and registered bars are not touched.
        updateCommonStatusBarTheme(TAB_INDEX_ARTICLE);
    }

    /**
     * Only a real change of tab restyles; exceptions are swallowed.
     */
    public void onTabIndexChanged(int index) {
        try {
            if (currentActivityIndex != index) {
                currentActivityIndex = index;
                LogUtil.d("app-bar","tab页面切换，更新公共状态栏的主题");
                applyBarStyle(currentActivityIndex);
            }
        } catch (Exception e) {

        }
    }

    // 公共状态栏的主题
    private void updateCommonStatusBarTheme(int index) {
        if (mainActivity == null ) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BusinessModuleBean barConfigData = getAppBarConfigData(index);
            if (barConfigData == null) {
                return;
            }
            // Theme 0 selects light mode and any other value dark mode; below API 21 nothing is
            // changed.
            if (barConfigData.statusBarTheme == 0) {
                AppBarThemeHelper.setStatusBarLightMode(mainActivity);
            } else {
                AppBarThemeHelper.setStatusBarDarkMode(mainActivity);
            }
            return;
        }
    }

    /**
     * The status bar theme is updated whenever the index is the current tab, even if its bar was
     * already styled, but the bar itself is styled at most once per flag reset. With no live bar
     * the flag stays false, so a later registerTopBar retries; a tab without config is still
     * marked done. For example, registerTopBar(2, bar) while tab 0 is current styles bar 2 but
     * leaves the status bar theme alone.
     */
    private void applyBarStyle(int index) {
        if (index == currentActivityIndex) {
            updateCommonStatusBarTheme(index);
        }
        if (isFinishUpdated(index)) {
            LogUtil.d("app-bar","这个页面已经完成更新,不再处理:"+index);
            return;
        }
        IAppTopBar appTopBar = null;
        WeakReference<IAppTopBar> weakReference = appTopBarMap.get(index);
        if (weakReference != null) {
            appTopBar = weakReference.get();
            if (appTopBar == null) {
                LogUtil.d("app-bar","弱引用被释放:"+index);
            }
        }
        if (appTopBar != null) {
            BusinessModuleBean barConfigData = getAppBarConfigData(index);
            if (barConfigData == null){
                LogUtil.d("app-bar","这个页面没有相关配置,不再处理:"+index);
                setFinishUpdated(index,true);
                return;
            }
            appTopBar.setTopBarBackgroundDrawable(barConfigData.getTopBarBackgroundDrawable());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // 设置statusbar的背景图，仅对>=21有效
                appTopBar.setStatusBarBackgroundDrawable(barConfigData.getStatusBarBackgroundDrawable());
                // 兼容<23，默认的浅色模式处理
                if (barConfigData.statusBarTheme == 0 && Build.VERSION.SDK_INT< Build.VERSION_CODES.M){
                    LogUtil.d("app-bar","small than 23(6.0),兼容状态栏默认的浅色主题");
                    // Same tint as AbsAppTopBarLayout.DEFAULT_STATUS_BAR_TINT_COLOR; it replaces
                    // the configured status bar drawable set just above.
                    appTopBar.setStatusBarBackgroundDrawable(new ColorDrawable(0x19000000));
                }
            }
            // The bar receives the whole config entry after its drawables are set.
            appTopBar.dispatchConfigData(barConfigData);
            // 只做一次
            setFinishUpdated(index, true);
        }
    }

    /**
     * Holder idiom: the instance is created on first call, and class initialisation makes that
     * happen once across threads.
     */
    public static AppBarManager getInstance() {
        return AppTopBarManagerHolder.holder;
    }

    private static class AppTopBarManagerHolder {
        private static final AppBarManager holder = new AppBarManager();
    }

    public void registerTopBar(int tabIndex, IAppTopBar iAppTopBar) {
        try {
            LogUtil.d("app-bar","页面注册"+tabIndex);
            // A bar registering for an index already in the map gets its flag cleared, so the new
            // instance is styled instead of skipped.
            if (appTopBarMap.indexOfKey(tabIndex) >= 0) {
                // 如果有控件的重复添加，没有进行清理应用的时候
                setFinishUpdated(tabIndex, false);
            }
            appTopBarMap.put(tabIndex, new WeakReference<IAppTopBar>(iAppTopBar));
            applyBarStyle(tabIndex);
        } catch (Exception e) {

        }
    }

    /**
     * Clearing the flag too lets a bar registered later for this tab be styled again.
     */
    public void unregisterTopBar(int tabIndex) {
        LogUtil.d("app-bar","页面解除注册"+tabIndex);
        appTopBarMap.remove(tabIndex);
        setFinishUpdated(tabIndex, false);
    }

    /**
     * Falls back to DEFAULT_CONFIG per tab, so a loaded config missing one tab's entry still
     * yields the default entry; null only when neither has one.
     */
    public BusinessModuleBean getAppBarConfigData(int index) {
        BusinessModuleBean applyBarBean = getAppBarConfigData(index, barConfigBean);
        // 拿不到时使用默认配置
        if (applyBarBean == null) {
            applyBarBean = getAppBarConfigData(index, BarConfigBean.DEFAULT_CONFIG);
        }
        return applyBarBean;
    }

    /**
     * Unknown indices and a null config give null. The discovery slot holds one of two modules: if
     * the package name of the tab at index 3 ends with .interesting the interesting entry is used,
     * otherwise the discovery entry.
     */
    private BusinessModuleBean getAppBarConfigData(int index, BarConfigBean barConfigBean) {
        BusinessModuleBean applyBarBean = null;
        int defaultIndex = index;
        if (barConfigBean != null) {
            switch (defaultIndex) {
                case TAB_INDEX_MAIN:
                    applyBarBean = barConfigBean.mainModuleBean;
                    break;
                case TAB_INDEX_ARTICLE:
                    applyBarBean = barConfigBean.articleModuleBean;
                    break;
                case TAB_INDEX_CLUB:
                    applyBarBean = barConfigBean.clubModuleBean;
                    break;
                case TAB_INDEX_CAR:
                    applyBarBean = barConfigBean.carModuleBean;
                    break;
                case TAB_INDEX_DISCOVERY:
                    String mainTabName = MainTabInfoUtils.getTabPackageNameByIndex(AppBarManager.TAB_INDEX_DISCOVERY);
                    if (!TextUtils.isEmpty(mainTabName) && mainTabName.endsWith(".interesting")) {
                        applyBarBean = barConfigBean.interestingModuleBean;
                    } else {
                        applyBarBean = barConfigBean.discoveryModuleBean;
                    }
                    break;
                case TAB_INDEX_USER:
                    applyBarBean = barConfigBean.userModuleBean;
                    break;
                default:
                    break;
            }
        }
        return applyBarBean;
    }

    /**
     * Must be set before updateBarConfig; with null, new File(null, name) resolves cfg.json
     * relative to the working directory.
     */
    public void setUnZipDirPath(String unZipDirPath) {
        this.unZipDirPath = unZipDirPath;
    }

    public String getUnZipDirPath() {
        return unZipDirPath;
    }

    /**
     * Read by AbsAppTopBarLayout.enableTopBarSkin; null until plugin-mode setup and after
     * onDestroy.
     */
    public Activity getMainActivity() {
        return mainActivity;
    }
}

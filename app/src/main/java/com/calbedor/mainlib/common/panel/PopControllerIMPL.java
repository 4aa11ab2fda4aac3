/*
 * Enforces popup limits by combining the PopControlParams values, the show records in PopDB and
 * page and background events from AHUIAnalysis. Dialog shows are stored with ruleType 0 and
 * floating-item shows with ruleType 1. Each check counts rows from midnight a number of days back
 * up to now. Names of necessity dialogs build up in the shared static list and make
 * isCanShowByNecessity refuse until the user crosses between one-level and deeper pages, switches
 * sub-page under the tab host, or sends the app to the background. The constructor registers this
 * instance as a listener.
 */
package com.calbedor.mainlib.common.panel;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class PopControllerIMPL extends AbsPopController implements AHUIAnalysis.ChangeCurrPageContainer, AHUIAnalysis.AppForeBackSwitchListener {

    private PopControlParams controlParams;

    public PopControllerIMPL() {
        AHUIAnalysis.getInstance().addAppChangePageContainerListener(this); // 监听 app 界面变化: activity --> fragment
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(this);      // 监听 app 前后台切换

        controlParams = PopControlParams.getsInstance();
    }

    /**
     * The checks run in order: unconfigured limits allow the dialog, a zero window or zero count
     * blocks it, then the startup cap applies, then the stored count.
     */
    @Override
    public synchronized boolean isCanShowByCount() {
        if (!controlParams.isDialogValidData())
            return true;

        if (0 == controlParams.dialogInDays || 0 == controlParams.dialogCountByDay)
            return false;

        // The startup counter is compared against the cap; for example, 5 shows with
        // dialogMaxByStartUp=5 gives false.
        if (sDialogShowCountFromStartUp >= controlParams.dialogMaxByStartUp)
            return false;

        int maxInDays = controlParams.dialogInDays;
        int showCount = controlParams.dialogCountByDay;

        String before = getDateInDays(maxInDays);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(new Date().getTime()));
        // dialogCountByDay is compared against all ruleType-0 rows in the whole window, not per
        // day. With dialogInDays=3 and a limit of 2, two rows since midnight two days ago give
        // false.
        int count = PopDB.fetchCount(before, now, 0);
        return count < showCount;
    }

    @Override
    public synchronized boolean isCanShowByNumber(PopConfig config, PopParams params) {
        if (!controlParams.isFloatValidData())
            return true;

        if (0 == controlParams.floatInDays || 0 == controlParams.floatNumberByDay || null == params)
            return false;

        int maxInDays = controlParams.floatInDays;
        int showNumber = controlParams.floatNumberByDay;

        // hashID of a null contentId is "0", so every popup without content under the same
        // dialogName shares one id. Content already recorded in the window is let through without
        // checking the limit again.
        String id = hashID(params.contentId) + config.dialogName;

        // 对于图标弹窗而言，同一间隔内，超时有效的话，也放行
        if (isExistPopContent(id))
            return true;


        String before = getDateInDays(maxInDays);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(new Date().getTime()));
        int number = PopDB.fetchCount(before, now, 1);

        return number < showNumber;
    }

    @Override
    public synchronized boolean isCanShowByNecessity() {
        if (!PopControlParams.getsInstance().isDialogValidData()) // 策略无配置，不受控
            return true;

        if (sNecessityDialogNames.isEmpty())
            return true;

        LogUtil.d("PopLogTag", "展示过必要弹窗，且界面尚未切换，不展示非必要弹窗，size=" + sNecessityDialogNames.size());
        return false;
    }

    @Override
    public synchronized void increaseShowCount(PopConfig config) {
        if (!controlParams.isDialogValidData())
            return;

        LogUtil.d("PopLogTag", "增加非必要弹窗的展示次数：ID=" + config);
        // The startup counter lives only in memory. The saved row is what lets isCanShowByCount
        // count shows across restarts.
        sDialogShowCountFromStartUp++;

        // 存储本地
        PopDB.PopDBEntity entity = new PopDB.PopDBEntity();
        entity.popDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        entity.popID = config.dialogName;
        entity.ruleType = 0;
        entity.timeStamp = System.currentTimeMillis();

        PopDB.save(entity);
    }

    @Override
    public synchronized void increaseShowNumber(PopConfig config, PopParams params) {
        if (!controlParams.isFloatValidData())
            return;

        LogUtil.d("PopLogTag", "记录非必要弹窗的展示 个 数：ID=" + config);
        if (params == null || params.contentId == null) {
            LogUtil.d("PopLogTag", "缺少contentID");
            return;
        }

        String id = hashID(params.contentId) + config.dialogName;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // 对于图标弹窗而言，同一间隔内，超时有效的话，也放行
        if (isExistPopContent(id)) {
            //update
            LogUtil.d("PopLogTag", "更新图标弹窗，popDate=" + now);
            PopDB.update(id, now);
        } else {
            // save 首次记录
            PopDB.PopDBEntity entity = new PopDB.PopDBEntity();
            entity.popDate = now;
            entity.popID = id;
            entity.ruleType = 1;
            entity.timeStamp = System.currentTimeMillis();

            PopDB.save(entity);
            LogUtil.d("PopLogTag", id + "，保存成功");
        }
    }

    /**
     * The window comes from floatInDays, and the count is restricted to rows with this exact id.
     */
    boolean isExistPopContent(String id) {
        int maxInDays = PopControlParams.getsInstance().floatInDays;
        String before = getDateInDays(maxInDays);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(new Date().getTime()));

        // 对于图标弹窗而言，同一间隔内，超时有效的话，也放行

        if (PopDB.fetchCount(before, now, id) > 0) {
            LogUtil.d("PopLogTag", id + "，记录已经存在");
            return true;
        }

        return false;
    }

    /**
     * XORs the hash code with its own upper 16 bits; null gives "0". For example, hashCode
     * 0x00010001 becomes 0x00010001 ^ 0x1 = 65536.
     */
    static final String hashID(Object key) {
        int h;
        return String.valueOf((key == null) ? 0 : (h = key.hashCode()) ^ (h >>> 16));
    }

    @Override
    public synchronized void addNecessityShow(PopConfig config) {
        if (!controlParams.isDialogValidData())
            return;

        LogUtil.d("PopLogTag", "必要弹窗展示了：" + config);
        sNecessityDialogNames.add(config.dialogName);
    }

    private String getDateInDays(int day) {
        Calendar c = Calendar.getInstance();

        // Returns midnight (day - 1) days ago, so the window covers day calendar days including
        // today. day=1 gives today at 00:00:00, day=3 gives two days ago, and any day below 1 also
        // gives today.
        day = day < 1 ? 0 : 1 - day;
        c.add(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    @Override
    void clearExpiredData() {
        // 清除30天前的数据
        String before = getDateInDays(30);

        PopDB.clearExpiredData(before);
    }

    /**
     * Holds the page level from the last non-dialog activity change. It starts as true because the
     * app starts on a one-level page.
     */
    boolean isOneLevelPage = true; // 默认从首页启动的
    String lastOneLevelPageSubPage = null;

    @Override
    public void onChangeCurrActivity(Activity activity) {
        // Activities launched with the "key-dialog" extra set to true are ignored, so opening a
        // dialog-style activity neither counts as a page change nor clears necessity names.
        if (isPopDialogActivity(activity)) {
            return;
        }

        boolean isOneLevel = isOneLevelPage();
        if (isOneLevelPage != isOneLevel) {
            // 一级与非一级页面切换，一定要刷新
            if (isOneLevelPage) {
                isOneLevelPage = false;
                LogUtil.d("PopLogTag", "clear NecessityDialog onChangeCurrActivity=" + activity);
                sNecessityDialogNames.clear();
            } else {
                LogUtil.d("PopLogTag", "onChangeCurrActivity=" + activity);

                isOneLevelPage = true;
            }
        } else {
            // 一级界面切换，旧的有且新的不同，要刷新
            if (activity.getParent() != null) {
                // 子界面展示
                if (null != lastOneLevelPageSubPage && !lastOneLevelPageSubPage.equals(activity.getClass().getName())) {
                    LogUtil.d("PopLogTag", "clear NecessityDialog tab changed, " + lastOneLevelPageSubPage);

                    sNecessityDialogNames.clear();
                }

                lastOneLevelPageSubPage = activity.getClass().getName();
            }
        }
    }

    boolean isPopDialogActivity(Activity activity) {
        if (activity == null || activity.getIntent() == null)
            return false;

        return activity.getIntent().getBooleanExtra("key-dialog", false);
    }

    @Override
    public void onChangeCurrFragment(Fragment fragment) {

    }

    @Override
    public void onAppSwitchToBackground() {
        LogUtil.d("PopLogTag", "--->onAppSwitchToBackground");
        // Going to the background clears the necessity names, so a necessity block never outlasts
        // the session in the foreground.
        sNecessityDialogNames.clear();
    }

    @Override
    public void onAppSwitchToForeground() {
    }
}

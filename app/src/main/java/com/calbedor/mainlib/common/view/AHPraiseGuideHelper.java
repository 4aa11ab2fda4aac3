/*
 * Decides when AHPraiseGuideAlert is shown, as a process-wide singleton. init counts launches per
 * UTC+8 day in SpHelper, and initScheme loads the configured SchemeItems into schemeMap. Each
 * hook(scheme) call checks the stored limits, then matches the scheme directly or with its query
 * stripped. A match schedules two handler messages: at 3 s the top activity's class is recorded,
 * and at 10 s trigger runs. trigger shows the alert only if SchemeItem.trigger() agrees and the
 * top activity is still of the recorded class. The alert writes back the show and click records
 * that checkBasicScene reads.
 */
package com.calbedor.mainlib.common.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.bean.AlertEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.swipemenu.util.SchemeItem;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AHPraiseGuideHelper {
    public static final String TAG = AHPraiseGuideHelper.class.getSimpleName();

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile AHPraiseGuideHelper instance;

    /**
     * Keyed by SchemeItem.getScheme(). A later item with the same scheme replaces the earlier one.
     */
    private Map<String, SchemeItem> schemeMap = new HashMap<>();
    private AHPraiseGuideAlert praiseGuideAlert;
    private AlertEntity.BtnEntity btnEntity;
    /**
     * Created without a Looper argument, so it uses the looper of the thread that first calls
     * getInstance.
     */
    private MyHandler handler = new MyHandler();
    private String targetScheme; // 符合配置的Scheme
    private String currScheme; // 当前打开的Scheme, 非Web的Scheme可能和targetScheme一致
    private String triggerActivityName; // 触发页面对应Activity的ClassName

    private static final long DEFAULT_DURATION = 10 * 1000;
    /**
     * SETUP_TIMEOUT is shorter than DEFAULT_DURATION, so triggerActivityName is recorded before
     * trigger compares against it.
     */
    private static final long SETUP_TIMEOUT = 3 * 1000;
    private static final int ADD_TRIGGER_COUNT = 0;
    private static final int SETUP_TRIGGER_ACTIVITY = 1;

    public static AHPraiseGuideHelper getInstance() {
        if (instance == null) {
            synchronized (AHPraiseGuideHelper.class) {
                if (instance == null) {
                    instance = new AHPraiseGuideHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化时调用，更新SharedPreferences
     */
    public void init() {
        // isNextDay also stores the new day boundary, so later calls on the same day return false.
        boolean isNextDay = isNextDay("app_launch_timestamp");
        if (LogUtil.isDebug) {
            LogUtil.e(TAG, "check next day " + isNextDay);
        }
        if (isNextDay) {
            if (SpHelper.contains("guide_today_launch_count")) {
                SpHelper.remove("guide_today_launch_count");
            }

            if (SpHelper.contains("show_guide_timestamp")) {
                SpHelper.remove("show_guide_timestamp");
            }
        }

        // The first launch of a day leaves the count at 1. checkBasicScene needs at least 2, so
        // the card can appear from the second launch of a day.
        int launchCount = SpHelper.getInt("guide_today_launch_count", 0);
        SpHelper.commitInt("guide_today_launch_count", launchCount+1);
    }

    /**
     * 保存原生及Web的Scheme
     */
    public void initScheme(AlertEntity.BtnEntity btnEntity) {
        if (btnEntity == null) {
            LogUtil.i(TAG, "未获取到有效浮窗页面配置");
            return;
        }

        // The entity is kept even if its scheme list is empty, and it is passed to the alert for
        // its texts.
        this.btnEntity = btnEntity;
        List<SchemeItem> list = btnEntity.getSchemeItemList();
        if (list == null || list.isEmpty()) {
            LogUtil.i(TAG, "未获取到有效浮窗页面配置，请检查接口");
            return;
        }

        for (SchemeItem schemeItem : list) {
            String key = schemeItem.getScheme();
            schemeMap.put(key, schemeItem);
        }
    }

    /**
     * 匹配Scheme，一些页面判断是否需要处理
     */
    public boolean enableHook() {
        // False when no schemes are configured or the device is a pad, so callers can skip hook
        // entirely.
        boolean enable = !schemeMap.isEmpty() && !AHPadAdaptUtil.isPad(AHBaseApplication.getContext());
        return enable;
    }

    /**
     * Scheme匹配两种场景
     * 1. 原生直接打开指定Scheme
     * 2. Web拼接Scheme打开指定Scheme，逻辑需要提取最外层的Scheme
     */
    public void hook(String scheme) {
        if (!checkBasicScene()) {
            return;
        }

        // Cancelling both messages restarts the timers, so opening another page within 10 s drops
        // the pending trigger for the previous one.
        this.handler.removeMessages(ADD_TRIGGER_COUNT);
        this.handler.removeMessages(SETUP_TRIGGER_ACTIVITY);
        boolean hit = hitScheme(scheme);
        if (!hit) {
            String temp = getTargetScheme(scheme);
            hit = hitScheme(temp);
            this.targetScheme = (!hit) ? "" : temp;
        } else {
            this.targetScheme = scheme;
        }

        if (hit) {
            SchemeItem schemeItem = this.schemeMap.get(this.targetScheme);
            if (schemeItem != null) {
                // 设置触发页面
                this.handler.sendEmptyMessageDelayed(SETUP_TRIGGER_ACTIVITY, SETUP_TIMEOUT);
                // 设置超时时间10s
                this.handler.sendEmptyMessageDelayed(ADD_TRIGGER_COUNT, DEFAULT_DURATION);
            }
            this.currScheme = scheme;
        }
    }

    /**
     * 重置展示浮窗的版本号及点击时间戳
     */
    public void resetOnAppUpgraded() {
        // Clearing these lets the version branch of checkBasicScene pass again, so the card can
        // return after an upgrade.
        if (SpHelper.contains("show_guide_window_version")) {
            SpHelper.remove("show_guide_window_version");
        }

        if (SpHelper.contains("click_guide_window_timestamp")) {
            SpHelper.remove("click_guide_window_timestamp");
        }
    }

    public void release() {
        // Drops both pending messages. It is called from AHPraiseGuideAlert.release.
        this.handler.removeCallbacksAndMessages(null);
    }

    private String getTargetScheme(String scheme) {
        String temp = "";
        if(!TextUtils.isEmpty(scheme)) {
            try {
                temp = schemeMap.containsKey(scheme) ? scheme : "";
                // check参数，有的话将参数剔除，把原生的Scheme提取出来
                Uri uri = Uri.parse(scheme);
                String query = uri.getQuery();
                if(!TextUtils.isEmpty(query)) {
                    temp = uri.toString().replace(query, "").replace("?", "");
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, "getTargetScheme exception " + ex.getCause());
            }
        }
        return temp;
    }

    /**
     * Returns false if the card was shown today. If a version was recorded, it also returns false
     * when that version differs from the current one or when the button was ever clicked.
     * Otherwise it passes only when today's launch count is at least 2.
     */
    public boolean checkBasicScene() {
        long sp = SpHelper.getLong("show_guide_timestamp", -1L);
        boolean isToday = isToday(sp);
        if (isToday) {
            return false;
        }

        String prevVersion = SpHelper.getString("show_guide_window_version");
        String currVersion = AHClientConfig.getInstance().getAhClientVersion();
        long prevClickTime = SpHelper.getLong("click_guide_window_timestamp", -1L);
        boolean check = true;
        if (!TextUtils.isEmpty(prevVersion)) {
            if (!currVersion.equals(prevVersion) || prevClickTime >= 0) {
                check = false;
            }
        }

        if (check) {
            int todayCount = SpHelper.getInt("guide_today_launch_count", 0);
            check = todayCount >= 2;
        }

        return check;
    }

    private boolean hitScheme(String scheme) {
        boolean hit = !TextUtils.isEmpty(scheme);
        if (hit) {
            hit = schemeMap.containsKey(scheme);
        }
        return hit;
    }

    /**
     * Static, reaching the singleton through getInstance instead of holding a reference to it.
     */
    private static class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_TRIGGER_COUNT:
                    AHPraiseGuideHelper.getInstance().trigger();
                    break;
                case SETUP_TRIGGER_ACTIVITY:
                    AHPraiseGuideHelper.getInstance().setupTriggerActivity();
                    break;
                default:
                    break;
            }
        }

    }

    private boolean isToday(long timeMillis) {
        // The -1 default used for a missing timestamp counts as not today.
        if (timeMillis < 0) {
            return false;
        }
        Date cur = new Date();
        long now = cur.getTime();
        // begin is the start of the current UTC+8 day, and end is 24 h later. For
        // example, at 12:00 UTC the window runs from 16:00 UTC yesterday to 16:00 UTC today.
        long begin = now - (now + 28800000) % 86400000;
        long end = begin + 86400000;
        return timeMillis > begin && timeMillis <= end;
    }

    /**
     * true : 今天第一次使用 false : 今天已经使用过
     *
     * @return boolean
     */
    private boolean isNextDay(String dateKey) {
        Date cur = new Date();
        long now = cur.getTime();
        // The stored boundary is the end of the current UTC+8 day (16:00 UTC). For example, a
        // call at 10:00 UTC stores 16:00, after which a launch at 15:00 gives false and one at
        // 17:00 gives true.
        long today = now - (now + 28800000) % (1000 * 60 * 60 * 24) + 86400000;
        long stamp = SpHelper.getTimestamp(dateKey);
        // Returns true once now reaches the stored boundary. The boundary is then overwritten on
        // each call.
        boolean isLasTime = now >= stamp;
        SpHelper.setTimestamp(dateKey, today);
        return isLasTime;
    }

    /**
     * 记录触发页面对应Activity的ClassName
     */
    private void setupTriggerActivity() {
        // If no activity is on top, an earlier recorded name is kept.
        Activity curActivity = ActivityStack.getStackTop();
        if (curActivity != null) {
            triggerActivityName = curActivity.getComponentName().getClassName();
        }
    }

    /**
     * Runs 10 s after a matching hook. The comparison below means the user must be on an activity
     * of the same class as at 3 s, though not necessarily the same instance.
     */
    private void trigger() {
        SchemeItem schemeItem = schemeMap.get(targetScheme);
        if (schemeItem == null) {
            return;
        }
        boolean trigger = schemeItem.trigger();
        if (trigger) {
            Activity currentActivity = ActivityStack.getStackTop();
            if (currentActivity == null || currentActivity.isFinishing()) {
                LogUtil.e(TAG, "currentActivity is null or is finishing!");
                return;
            }
            String currentActivityName = currentActivity.getComponentName().getClassName();
            if (LogUtil.isDebug) {
                LogUtil.d(TAG, "currentActivityName " + currentActivityName + " <===> " + triggerActivityName);
            }

            if (TextUtils.isEmpty(triggerActivityName) || !triggerActivityName.equals(currentActivityName)) {
                return;
            }

            praiseGuideAlert = new AHPraiseGuideAlert();
            // The alert builds and adds views, so show runs on the activity's UI thread.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    praiseGuideAlert.show(currentActivity, btnEntity, currScheme);
                }
            });

            // Called right after the show is posted, without waiting for it to run.
            schemeItem.reset();
        }
    }
}

package com.calbedor.mainlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.RemindDB;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.bean.AlertEntity;
import com.calbedor.mainlib.common.bean.AppRecommandEntity;
import com.calbedor.mainlib.common.bean.UpdateVersionInfo;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.common.util.ShareListener;
import com.calbedor.mainlib.common.view.AHPraiseGuideHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.servant.AlertServant;
import com.calbedor.mainlib.servant.CheckVersionServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.uikit.toast.AHUIToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SysUtil {
    private static final String TAG = "SysUtil";
    public static final String APK_DOWNLOAD_URL = "https://downloads.example/download/pack/app_m/app_m.apk";
    /**
     * Package whose versionName getVersionCode reads from the package manager.
     */
    public static final String PACKAGE_NAME = "com.miravex.autohome";
    /**
     * Assigned only in checkVersion's alert path and used by oldLogic to store noremind choices;
     * it is null until that path runs.
     */
    private static RemindDB remindDB;
    /**
     * Maps alert sign to stored action, loaded from RemindDB table 1; it is replaced wholesale on
     * each alert fetch, and showDialog skips signs mapped to noremind.
     */
    private static Map<String, String> localMap = new HashMap<String, String>();
    /**
     * Holds a versionName despite its name; an empty value after a failed lookup fails the cache
     * test, so getVersionCode retries the lookup.
     */
    private static String currentVersionCode;// 当前版本号
    /**
     * The getIsUpdate value that means a newer version is available.
     */
    private static final int YES_UPDATE = 1;
    //1：转发按钮类型
    private static final String BUTTON_TYPE_SHARE = "1";
    //2：更新按钮类型
    private static final String BUTTON_TYPE_UPDATE = "2";
    //3. 评论类型
    private static final String BUTTON_TYPE_SCORE = "3";
    //4.关闭按钮类型
    private static final String BUTTON_TYPE_CLOSE = "4";
    //5.下一步按钮类型
    private static final String BUTTON_TYPE_NEXT = "5";
    //6.评论弹窗按钮类型
    private static final String PRAISE_GUIDE_TYPE = "6";


    /**
     * Returns the cached versionName when it is non-empty; otherwise queries the package manager
     * for PACKAGE_NAME. A missing package yields an empty string, and since empty is not cached,
     * every later call repeats the lookup.
     */
    public static String getVersionCode() {
        if (!TextUtils.isEmpty(currentVersionCode)) {
            return currentVersionCode;
        }
        try {
            currentVersionCode = AHBaseApplication.getContext().getPackageManager().getPackageInfo(PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            currentVersionCode = "";
        }
        return currentVersionCode;
    }

    //用于检查版本更新用。
    public static void checkVersion(final Activity activity, final boolean isShowNoRemind, final ShareListener shareListener) {
        // Counts every call, including calls stopped below for lack of network; the alert path
        // shows its dialogs once this count reaches 5.
        SpHelper.setAlertCount(SpHelper.getAlertCount() + 1);
        // The offline toast is only for a user-triggered check (isShowNoRemind false); a silent
        // check with no network still sends the request.
        if (!NetUtil.CheckNetState() && !isShowNoRemind) {
            AHUIToast.makeNormalText(activity, activity.getString(R.string.network_error_info), Toast.LENGTH_SHORT);
            return;
        }

        CheckVersionServant checkVersionServant = new CheckVersionServant();
        checkVersionServant.checkVersion(new ResponseListener<UpdateVersionInfo>() {
            @Override
            public void onReceiveData(UpdateVersionInfo updateVersionInfoTemp, EDataFrom eDataFrom, Object obj) {
                if (activity == null) {
                    return;
                }
                //验证是否需要更新
                if (isShowNoRemind) {
                    // Loads stored sign-to-action choices from table 1 into localMap; if this
                    // throws, localMap keeps its previous contents.
                    try {
                        remindDB = RemindDB.getInstance();
                        localMap = remindDB.selectAll(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A second request fetches the server's alert list; the version result from
                    // the first request is not used on this path.
                    new AlertServant().getRequestParams(new ResponseListener<ArrayList<AlertEntity>>() {
                        @Override
                        public void onReceiveData(ArrayList<AlertEntity> list, EDataFrom eDataFrom, Object obj) {
                            // Collects the server's signs so that stale local entries can be
                            // found.
                            ArrayList<String> params = new ArrayList<String>();
                            for (int i = 0; i < list.size(); i++) {
                                params.add(list.get(i).getSign());
                            }
                            //遍历
                            for (Map.Entry<String, String> entry : localMap.entrySet()) {
                                // Deletes any stored sign the server no longer returns. For
                                // example, local {a, b} with server [a] deletes b from table 1.
                                // localMap itself is not changed here.
                                if (params.indexOf(entry.getKey()) == -1) { // 未取到的数据需要在本地删除
                                    remindDB.del(entry.getKey(), 1);
                                }
                            }
                            // If any alert is flagged as an update, dialogs for the whole list are
                            // scheduled at once, and the praise-guide setup and counter check
                            // below are skipped.
                            for (final AlertEntity alertEntity : list) {
                                if (!CheckUtil.isEmpty(alertEntity) && alertEntity.isUpdate()) {
                                    showDialog(activity, list);
                                    return;
                                }
                            }
                            // Each alert that has a button of type 6 passes all of its buttons to
                            // the praise-guide helper, once for every type 6 button it carries.
                            for (AlertEntity alertEntity : list) {
                                if (!CheckUtil.isEmpty(alertEntity) && alertEntity.getBtnList() != null) {
                                    for (AlertEntity.BtnEntity childEntity : alertEntity.getBtnList()) {
                                        if (childEntity != null && PRAISE_GUIDE_TYPE.equals(childEntity.getType())) {
                                            setupPraiseGuideConfig(alertEntity);
                                        }
                                    }
                                }
                            }
                            // Without an update alert, dialogs appear only from the fifth counted
                            // call on; for example, the fourth call records praise-guide config
                            // and shows nothing.
                            if (SpHelper.getAlertCount() >= 5) {
                                showDialog(activity, list);
                            }
                        }
                    });
                } else {
                    // User-triggered path: a null result does nothing, getIsUpdate of 1 opens the
                    // update dialog, and any other value shows the up-to-date toast.
                    if (updateVersionInfoTemp != null) {
                        if (updateVersionInfoTemp.getIsUpdate() == YES_UPDATE) {
                            showUpdateDialog(updateVersionInfoTemp, activity);
                        } else {
                            if (activity != null) {
                                Toast.makeText(activity, activity.getResources().getText(R.string.owner_setup_checkversion_hint), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Schedules one delayed task per alert and skips alerts whose sign is stored as noremind. Each
     * task renders by type: 3 through the good-reputation helper, 1 through a custom layout wired
     * from the alert's button list, and any other type is dropped.
     */
    private static void showDialog(final Activity activity, final List<AlertEntity> list) {
        if (CheckUtil.isEmpty(list)) {
            return;
        }
        for (final AlertEntity alertEntity : list) {
            if (!CheckUtil.isEmpty(localMap) && localMap.containsKey(alertEntity.getSign()) && localMap.get(alertEntity.getSign()).equals("noremind")) {
                continue;
            }
            // new Handler() binds to the calling thread's Looper, so each delayed task runs on
            // that thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (activity == null || CheckUtil.isEmpty(alertEntity)) return;
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",,,,接口 Pass 显示的type:" + alertEntity.getType());
                    }
                    if (alertEntity.getType() != 1 && alertEntity.getType() != 3) return;
                    if (alertEntity.getType() == 3) {
                        // Type 3 hands the whole alert to the good-reputation helper, and each
                        // button click comes back through oldLogic for storage and analytics.
                        AHGoodReputationUtil.getInstance().showGoodReputation(activity, alertEntity, new AHGoodReputationUtil.OnBtnClickListener() {
                            @Override
                            public void onClick(AlertEntity.BtnEntity btnEntity, AlertEntity alertEntity, String openUrl) {
                                oldLogic(btnEntity, alertEntity, openUrl);
                            }
                        });
                    } else {
                        // Type 1 uses a full-screen custom dialog that cannot be dismissed by
                        // touching outside; each entry in getBtnList makes its own control
                        // visible.
                        final AHNightModeDialog alertDialog = new AHNightModeDialog(activity, R.style.Theme_UpdateDialogNoTitleFullScreen);
                        alertDialog.setContentView(R.layout.ahlib_alertdialog_lastest);
                        alertDialog.setCanceledOnTouchOutside(false);

                        // Only the score branch sets this. While it stays false, the showDialog
                        // call after the loop does nothing, and display is left to setupDialog.
                        boolean isCommentBtn = false;
                        final LinearLayout ll_btn = (LinearLayout) alertDialog.findViewById(R.id.ll_close);
                        final TextView cancel_tv = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                        final TextView update_tv = (TextView) alertDialog.findViewById(R.id.tv_update);
                        final ImageView iv = (ImageView) alertDialog.findViewById(R.id.iv);
                        // All three controls start hidden, so only buttons present in the list
                        // appear.
                        viewToDefaultGone(ll_btn, cancel_tv, update_tv);
                        // A later button of the same type overwrites the text and listener set by
                        // an earlier one on the shared view.
                        for (final AlertEntity.BtnEntity btnEntity : alertEntity.getBtnList()) {
                            if (CheckUtil.isEmpty(btnEntity)) continue;
                            final String openUrl = btnEntity.getOpenurl();
                            //关闭按钮显示
                            if (BUTTON_TYPE_CLOSE.equals(btnEntity.getType())) {
                                ll_btn.setVisibility(View.VISIBLE);
                                ll_btn.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        if (LogUtils.isDebug) {
                                            LogUtils.d(TAG, ",,,,ll_close:" + btnEntity.toString());
                                        }
                                        oldLogic(btnEntity, alertEntity, openUrl);
                                    }
                                });
                            }
                            //下一步
                            if (BUTTON_TYPE_NEXT.equals(btnEntity.getType())) {
                                // The Next button reuses the cancel text view; oldLogic never
                                // stores a noremind choice for this type.
                                cancel_tv.setText(btnEntity.getBtntitle());
                                cancel_tv.setVisibility(View.VISIBLE);
                                cancel_tv.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        oldLogic(btnEntity, alertEntity, openUrl);
                                    }
                                });
                            }
                            // Update button: the picture loads asynchronously. setupDialog wires
                            // the button and queues the dialog, called from the load callback, or
                            // directly when there is no image URL. A failed load passes a null
                            // bitmap, which selects the default icon.
                            if (alertEntity.getType() == 1 && BUTTON_TYPE_UPDATE.equals(btnEntity.getType())) {
                                String imgUrl = alertEntity.getImgUrl();
                                BitmapLoadListener loadListener;
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    AHPictureHelper.getInstance().loadBitmap(imgUrl, loadListener = new BitmapLoadListener() {
                                        @Override
                                        public void onSuccess(final String url, final Bitmap bitmap) {
                                            LogUtil.e(TAG, "下载配图设置 " + bitmap);
                                            setupDialog(activity, update_tv, alertDialog, iv, bitmap, alertEntity, btnEntity);
                                        }

                                        @Override
                                        public void onFailure(final String url, final Throwable throwable) {
                                            LogUtil.e(TAG, "下载配图失败使用默认图");
                                            setupDialog(activity, update_tv, alertDialog, iv, null, alertEntity, btnEntity);
                                        }
                                    });
                                } else {
                                    LogUtil.d(TAG, "使用默认图");
                                    setupDialog(activity, update_tv, alertDialog, iv, null, alertEntity, btnEntity);
                                }
                                //评论微件计数埋点
                            } else if (alertEntity.getType() == 3 && BUTTON_TYPE_SCORE.equals(btnEntity.getType())) {
                                // Score button: it shows fixed comment artwork, and its click
                                // opens the app market through the helper, records the click, then
                                // dismisses.
                                iv.setBackgroundResource(R.drawable.ahlib_dialog_comment);
                                update_tv.setText(btnEntity.getBtntitle());
                                update_tv.setVisibility(View.VISIBLE);
                                update_tv.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        MIUIUtils.startAppMarket();
                                        oldLogic(btnEntity, alertEntity, openUrl);
                                        alertDialog.dismiss();
                                    }
                                });
                                isCommentBtn = true;
                            }
                        }
                        // Queues the dialog only when a score button was set; otherwise showing
                        // waits for setupDialog.
                        showDialog(activity, alertDialog, isCommentBtn);
                    }
                }
            }, alertEntity.getDelayMinite() * 1000);
        }
    }

    /**
     * Queues the dialog with PopHelper under id 32 instead of showing it directly. PopHelper calls
     * onShowSuccess when the dialog may appear, and dismissing it releases the id. Returns at once
     * when isCommentBtn is false or the activity is finishing.
     */
    private static void showDialog(final Activity activity, final AHNightModeDialog alertDialog, boolean isCommentBtn) {
        if (!isCommentBtn) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PopHelper.requestShow(32, new Callback() {
            @Override
            public void onShowRejected(final int flag, final String reason) {
            }

            @Override
            public Activity getContext() {
                return null;
            }

            @Override
            public boolean onShowSuccess() {
                // The activity is checked again because this callback can run later; returning
                // false reports that nothing was shown.
                try {
                    if (activity == null || activity.isFinishing()) {
                        return false;
                    }
                    // The listener is set before show() so that any dismissal, by a button or
                    // otherwise, calls requestDismiss for the same id.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            PopHelper.requestDismiss(32);
                        }
                    });
                    alertDialog.show();
                    // Tells PopHelper the dialog is visible, then posts a show event carrying the
                    // user id.
                    PopHelper.notifyShow(32, null);
                    UmsParams params = new UmsParams();
                    params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                    UmsAnalytics.postEventWithParams("share_dialog_show", params);
                    return true;
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Posted every time the request is queued, whether or not PopHelper later shows the
        // dialog.
        UmsAnalytics.postEvent("new_version_remind");
    }

    private static void setupDialog(final Activity activity, final TextView update_tv, final AHNightModeDialog alertDialog, final ImageView iv, Bitmap bitmap, final
    AlertEntity alertEntity, final AlertEntity.BtnEntity btnEntity) {
        //取跳转地址
        final String openUrl = btnEntity.getOpenurl();
        // Fills the update button and picture, wires its click, then queues the dialog through
        // showDialog with the flag forced true. It can be reached from the image-load callback
        // long after scheduling; showDialog then checks whether the activity is finishing.
        update_tv.setText(btnEntity.getBtntitle());
        update_tv.setVisibility(View.VISIBLE);
        // A null bitmap, from a failed load or a missing URL, uses the bundled update icon as
        // background.
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            iv.setBackgroundResource(R.drawable.ahlib_update_dialog_icon);
        }
        update_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A URL whose path ends in .apk goes to downloadApp; any other non-empty URL
                    // opens with ACTION_VIEW. An empty URL opens nothing, but the click is still
                    // recorded.
                    if (!TextUtils.isEmpty(openUrl)) {
                        Uri dlUri = Uri.parse(openUrl);
                        if (dlUri.getPath().endsWith(".apk")) {
                            AppRecommandEntity appRecommendEntity = new AppRecommandEntity("示例应用", openUrl, null);
                            downloadApp(activity, appRecommendEntity);
                        } else {
                            Uri uri = Uri.parse(btnEntity.getOpenurl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        }
                    }
                    oldLogic(btnEntity, alertEntity, openUrl);
                } catch (Exception e) {
                    LogUtil.e(TAG, ",,,,,,click update:e:" + e.getMessage());
                }
                alertDialog.dismiss();
            }
        });
        showDialog(activity, alertDialog, true);
    }

    private static void viewToDefaultGone(LinearLayout ll_btn, TextView cancel_tv, TextView update_tv) {
        ll_btn.setVisibility(View.GONE);
        cancel_tv.setVisibility(View.GONE);
        update_tv.setVisibility(View.GONE);
    }

    /**
     * Records a button click: it stores noremind choices in RemindDB table 1 and posts one generic
     * event plus a typed share_dialog_button event. Any exception, such as from a null action or a
     * null remindDB, is caught and logged.
     */
    private static void oldLogic(AlertEntity.BtnEntity btnEntity, AlertEntity alertEntity, String openUrl) {
        //下一步按钮不保存不再提醒状态
        try {
            // Next buttons are never stored; for other types only the action noremind is written,
            // so showDialog skips that sign on later runs.
            if (!BUTTON_TYPE_NEXT.equals(btnEntity.getType())) {
                if (btnEntity.getAction().equals("noremind")) {
                    remindDB.add(alertEntity.getSign(), btnEntity.getAction(), 1);
                }
            }

            // Event choice: any URL gives button_1, no URL and no action gives button_2, and no
            // URL with noremind gives button_3; any other combination posts none.
            if (!TextUtils.isEmpty(openUrl)) {
                UmsAnalytics.postEvent("new_version_remind_button_1");
            } else if (TextUtils.isEmpty(openUrl) &&
                    TextUtils.isEmpty(btnEntity.getAction())) {
                UmsAnalytics.postEvent("new_version_remind_button_2");
            } else if (TextUtils.isEmpty(openUrl) &&
                    btnEntity.getAction().equals("noremind")) {
                UmsAnalytics.postEvent("new_version_remind_button_3");
            }
            // Share is counted only when a share URL exists; types 2 to 5 are always counted, and
            // other types post no typed event.
            if (!TextUtils.isEmpty(btnEntity.getShareurl()) && BUTTON_TYPE_SHARE.equals(btnEntity.getType())) {
                postEvent_ButtonClick(btnEntity.getType());
            } else if (BUTTON_TYPE_UPDATE.equals(btnEntity.getType())) {
                postEvent_ButtonClick(btnEntity.getType());
            } else if (BUTTON_TYPE_SCORE.equals(btnEntity.getType())) {
                postEvent_ButtonClick(btnEntity.getType());
            } else if (BUTTON_TYPE_CLOSE.equals(btnEntity.getType())) {
                postEvent_ButtonClick(btnEntity.getType());
            } else if (BUTTON_TYPE_NEXT.equals(btnEntity.getType())) {
                postEvent_ButtonClick(btnEntity.getType());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, ",,,,,,,E:" + e.getMessage());
        }
    }

    /**
     * Builds a standard two-button dialog from the version info. The upgrade button passes title,
     * URL and version to downloadApp, and the later button only dismisses; both post button
     * events. Touching outside does not cancel it. Returns without a dialog if the activity is
     * finishing.
     */
    private static void showUpdateDialog(UpdateVersionInfo updateVersionInfo, final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        final String title = updateVersionInfo.getTitle();
        final String downloadUrl = updateVersionInfo.getDownloadurl();
        String content = updateVersionInfo.getContent();
        final String version = updateVersionInfo.getNewversion();

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle(title).setMessage(content)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppRecommandEntity appRecommendEntity = new AppRecommandEntity(title, downloadUrl, version);
                        downloadApp(activity, appRecommendEntity);
                        UmsAnalytics.postEvent("new_version_remind_button_1");
                    }
                });
        b.setNeutralButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UmsAnalytics.postEvent("new_version_remind_button_2");
            }
        });
        AlertDialog alertDialog = b.create();
        // The show event is posted only when this dialog is shown here.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            UmsAnalytics.postEvent("new_version_remind");
        }
    }

    /**
     * Passes every button of the alert to the praise-guide helper; a null or empty list does
     * nothing.
     */
    public static void setupPraiseGuideConfig(AlertEntity alertEntity) {
        List<AlertEntity.BtnEntity> btnList = alertEntity.getBtnList();
        if (btnList != null && !btnList.isEmpty()) {
            for (AlertEntity.BtnEntity btn : btnList) {
                AHPraiseGuideHelper.getInstance().initScheme(btn);
            }
        }
    }

    /**
     * 获取指定包名的应用程序包信息
     *
     * @param context     上下文
     * @param packageName 包名
     * @return PackageInfo
     */
    public static PackageInfo getAppPackageInfo(Context context, String packageName) {
        // Stays null for a null context, an empty name or a package that is not installed; flags 0
        // requests only the basic info.
        PackageInfo pi = null;
        try {
            if (context != null && !TextUtils.isEmpty(packageName)) {
                pi = context.getPackageManager().getPackageInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 判断指定包名的应用程序是否已经安装
     *
     * @param appPackageName 指定包名
     * @param versionName    指定版本名，为空时只判断是否安装
     * @return 已安装且版本名一致返回true
     */
    public static boolean isInstalled(Context context, String appPackageName, String versionName) {
        // With a version name, an exact versionName match is required: installed 1.2 with
        // requested 1.2.0 returns false. Without one, this falls back to a presence check.
        if (!TextUtils.isEmpty(versionName)) {
            PackageInfo pi = getAppPackageInfo(context, appPackageName);
            return pi != null && versionName.equals(pi.versionName);
        } else {
            return isInstalled(context, appPackageName);
        }
    }

    /**
     * 启动已安装app
     *
     * @param versionName 版本号，为空时只判断是否安装
     * @return 是否已启动app页面
     */
    public static boolean launchApp(Context context, String packageName, String versionName) {
        // Launches only when the install check passes and the package has a launch intent;
        // NEW_TASK lets a non-activity context start it. Any failure returns false.
        if (isInstalled(context, packageName, versionName)) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断指定包名是否已经安装
     *
     * @param appPackageName 指定包名
     * @return boolean安装返回true
     */
    private static boolean isInstalled(Context ctx, String appPackageName) {
        // Null or empty names count as not installed, with no lookup.
        if (appPackageName == null || appPackageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = ctx.getPackageManager().getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Reads the label through the application context; returns null when the package is not
     * installed.
     */
    public static String getApplicationName(String packageName) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = AHBaseApplication.getInstance().getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        return applicationName;
    }

    /*
        * install
        * @param context     上下文
        * @param uri    路径
        */
    public static void install(Context context, Uri uri) {
        // Hands the URI to the system as a package archive for installation; NEW_TASK is needed
        // when the context is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");//apk安装类型；
        context.startActivity(intent);

    }

    /**
     * Strips the insidebrowser: text and opens the rest in the in-app browser with client details
     * appended. The builder adds '?' then '&'-prefixed pairs, so "u" becomes
     * "u?&platform=android&sysver=...".
     */
    private static void downloadAppInsideBrowser(Context context, String downUrl) {
        String url = downUrl.replace("insidebrowser:", "");
        Intent intent = new Intent(context, CommBrowserActivity.class);
        url = new StringBuilder(url).append("?")
                .append("&platform=android")
                .append("&sysver=" + Build.VERSION.RELEASE)
                .append("&appname=autohome")
                .append("&appver=" + AHClientConfig.getInstance().getAhClientVersion())
                .append("&deviceid=" + DeviceHelper.getIMEI())
                .append("&devicename=" + Build.MODEL)
                .append("&callfrom=app.android")
                .toString();
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * An empty URL does nothing. insidebrowser URLs open in the in-app browser using the plugin
     * context rather than the given one. Any other URL goes to the download deep link, with the
     * auth extra attached because isAutoInstall is false.
     */
    public static void downloadApp(Context activity, AppRecommandEntity appRecommendEntity) {
        if (!TextUtils.isEmpty(appRecommendEntity.getDownUrl())) {
            if (appRecommendEntity.getDownUrl().startsWith("insidebrowser")) {
                downloadAppInsideBrowser(PluginContext.getInstance().getContext(), appRecommendEntity.getDownUrl());
            } else {
                toDownloadApp(activity, appRecommendEntity, false);
            }
        }
    }

    /**
     * Wraps the real download URL in a download deep link with isauto=1 and newfile=1 and lets
     * IntentHelper dispatch it. The authToken extra is added only when isAutoInstall is false. A
     * null context stops with a log entry.
     */
    private static void toDownloadApp(Context activity, AppRecommandEntity appRecommendEntity, boolean isAutoInstall) {
        if (CheckUtil.isEmpty(activity)) {
            LogUtil.e("toDownloadApp ", "before  e:context is null");
            return;
        }
        Uri uri = Uri.parse("autohome://download/advert").buildUpon()
                .appendQueryParameter("isauto", "1")
                .appendQueryParameter("title", "示例应用app更新")
                .appendQueryParameter("dnldurl", appRecommendEntity.getDownUrl())
                .appendQueryParameter("newfile", "1")
                .build();
        final Intent intent = new Intent();
        intent.setData(uri);
        if (!isAutoInstall) {
            intent.putExtra("authToken", "autohme123");
        }
        IntentHelper.invokeActivity(activity, intent);
    }

    /**
     * Same dispatch as the private overload, but the caller supplies the full deep-link URI.
     */
    public static void toDownloadApp(Context activity, Uri url, boolean isAutoInstall) {
        if (CheckUtil.isEmpty(activity)) {
            LogUtil.e("toDownloadApp ", "before  e:context is null");
            return;
        }
        final Intent intent = new Intent();
        intent.setData(url);
        if (!isAutoInstall) {
            intent.putExtra("authToken", "autohme123");
        }
        IntentHelper.invokeActivity(activity, intent);
    }

    /**
     * Defaults isAutoInstall to false, so the auth extra is added.
     */
    public static void downloadApk(Context activity, final String title, final String downloadUrl) {
        downloadApk(activity, title, downloadUrl, false);
    }

    /**
     * On a mobile data connection it asks for confirmation before downloading; on other
     * connections it downloads directly; with no network it does nothing. An empty URL never
     * starts a download.
     */
    public static void downloadApk(final Context activity, final String title, final String downloadUrl, boolean isAutoInstall) {
        final AppRecommandEntity appRecommendEntity = new AppRecommandEntity(title, downloadUrl);
        if (NetUtil.CheckNetState() && NetUtil.isMobile()) {
            final AHCustomDialog mCleanHistoryDialog = new AHCustomDialog(activity);
            mCleanHistoryDialog.setMessage(activity.getString(R.string.ahlib_channel_download_tip));
            mCleanHistoryDialog.setCancelBtnOnClickListener(activity.getString(R.string.ahlib_bottom_sheet_dialog_cancel_btn), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCleanHistoryDialog.dismiss();
                }
            });
            // A final copy is needed so the click listener can capture the non-final parameter.
            final boolean finalIsAutoInstall = isAutoInstall;
            mCleanHistoryDialog.setOkBtnOnClickListener(activity.getString(R.string.ahlib_channel_download_determine), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(appRecommendEntity.getDownUrl())) {
                        toDownloadApp(activity, appRecommendEntity, finalIsAutoInstall);
                    }
                    mCleanHistoryDialog.dismiss();
                }
            });
            mCleanHistoryDialog.show();
        } else {
            if (NetUtil.CheckNetState() && !TextUtils.isEmpty(appRecommendEntity.getDownUrl()))
                toDownloadApp(activity, appRecommendEntity, isAutoInstall);
        }
    }

    /**
     * Unlike the entity overload, a URL without insidebrowser opens with ACTION_VIEW on the given
     * context, not through the download deep link.
     */
    public static void downloadApp(Context context, String downUrl) {
        if (!TextUtils.isEmpty(downUrl)) {
            if (downUrl.startsWith("insidebrowser")) {
                downloadAppInsideBrowser(context, downUrl);
            } else {
                Uri uri = Uri.parse(downUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Both values go under the key userid, with index 1 holding the user id and index 2 holding
     * the button type.
     */
    private static void postEvent_ButtonClick(String type) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put("userid", type, 2);
        UmsAnalytics.postEventWithParams("share_dialog_button", umsParams);
    }

    /*
     *判断时间是否在时间段内
     *
     */
    public static boolean isTimeBelong(String startTime, String endTime) {
        // Formats now and parses it back, so all three dates fall on the same default day and
        // compare only by time of day; any parse error returns false.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            Date now, start, end;
            now = df.parse(df.format(new Date()));
            start = df.parse(startTime);
            end = df.parse(endTime);
            // The window cannot cross midnight: start 22:00:00 with end 06:00:00 is never true,
            // because no time is both after start and before end.
            return belongCalendar(now, start, end);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断当前时间是否在(startTime, endTime)区间，注意时间格式要一致
     *
     * @param nowTime   当前时间
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static boolean belongCalendar(Date nowTime, Date startTime, Date endTime) {
        // Bounds are exclusive: 09:00:00 against the range 09:00:00 to 18:00:00 returns false,
        // since after and before are both strict.
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        return date.after(begin) && date.before(end);
    }

    /**
     * 判断底部虚拟导航栏是否显示
     */
    public static boolean checkNavigationBarShow(@NonNull Context context) {
        // Starts from the framework's config_showNavigationBar resource, then lets the system
        // overrides below change the result.
        boolean show = false;
        try {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                show = rs.getBoolean(id);
            }
            try {
                // SystemProperties is not public API, so it is reached by reflection; the Class is
                // passed as receiver, which a static method ignores.
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                int navigationBarIsMin;
                // Before API 21 the flag is read from Settings.System, and later from
                // Settings.Global; a missing setting counts as 0.
                if (Build.VERSION.SDK_INT < 21) {
                    navigationBarIsMin = Settings.System.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
                } else {
                    navigationBarIsMin = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
                }
                // qemu.hw.mainkeys of 1, or a minimised bar, forces false; a value of 0 forces
                // true; otherwise the resource value stands, and it is also kept if the reflection
                // fails.
                if ("1".equals(navBarOverride) || 1 == navigationBarIsMin) {
                    return false;
                } else if ("0".equals(navBarOverride)) {
                    show = true;
                }
            } catch (Exception innerException) {
                LogUtil.e("checkNavigationBarShow", "checkNavigationBarShow", innerException);
            }
        } catch (Exception outerException) {
            LogUtil.e("checkNavigationBarShow", "checkNavigationBarShow", outerException);
        }
        return show;
    }
}

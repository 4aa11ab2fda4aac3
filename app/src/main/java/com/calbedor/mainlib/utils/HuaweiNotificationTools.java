/*
 * Builds and posts one ongoing notification with a custom layout from a NotificatiionToolEntity,
 * only on API 26 and above, and only after its logo image has loaded. setDynamicNotify picks the
 * content by showType: 1 uses the limited-time offer info and 2 uses the series info. Inside the
 * image-load callback it creates the channel and wires three click targets through leftClick,
 * rightTxtClick and jumpToSetting. It then fills the texts, posts under mNofifyId and records an
 * exposure event with pvShowNotificatiion. Click intents pass through rebuildScheme, which can
 * rewrite deep links, and carry extras for the show type, news id and click position. The class is
 * used through a lazily created singleton.
 */
package com.calbedor.mainlib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.bean.NotificatiionToolEntity;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.setting.PrivacyPolicyManager;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

public class HuaweiNotificationTools {

    private final static String TAG = "HuaweiNotificationTools";
    /**
     * The id is fixed, so each post replaces the earlier notification instead of adding another.
     */
    public static final int mNofifyId = 9988;
    /**
     * Channel id and name used whenever the channel is created in setDynamicNotify.
     */
    public static final String mPermanentNotificationId = "permanentNotificationId";
    public static final String mPermanentNotificationName = "permanentNotification";
    public static final String SINGLE_NOTIFICATION = "singleNotification";
    /**
     * These are the keys of the click-tracking extras; leftClick and rightTxtClick write the same
     * text as literals, so changing a key here means changing those literals too.
     */
    public static final String PUSH_NOTIFICATION_ID_CLICK_PV = "push_notification_id_click_pv";
    public static final String PUSH_NOTIFICATION_TYPE_CLICK_PV = "push_notification_type_click_pv";
    public static final String PUSH_NOTIFICATION_POS_CLICK_PV = "push_notification_pos_click_pv";
    /**
     * Values of the click-position extra; PV_CLICK_POS_LEFT is also the request code of the left
     * PendingIntent.
     */
    private static final int PV_CLICK_POS_LEFT = 1; //左
    private static final int PV_CLICK_POS_RIGHT = 2; //右
    /**
     * 存储弹窗消失时间点
     */
    public static final String KEY_SP_NOTICATION = "key_sp_notication";
    /**
     * Opened as an ACTION_VIEW deep link when the settings area of the notification is tapped.
     */
    private static final String SettingScheme = "autohome://setting/setting";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HuaweiNotificationTools mInstance;

    public static HuaweiNotificationTools getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the first check from each creating one.
        if (mInstance == null) {
            synchronized (VoiceInputTool.class) {
                if (mInstance == null) {
                    mInstance = new HuaweiNotificationTools();
                }
            }
        }
        return mInstance;
    }

    /**
     * 华为 通知栏【动态】
     * 加载图标后展示常驻通知（Android 8.0 及以上）
     *
     * @param data 通知数据
     */
    public void setDynamicNotify(final NotificatiionToolEntity data) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,setDynamicNotify(data):" + data+",,,CurProcessType:"+(int) ColdStartupUtil.getProcessType(AHBaseApplication.getContext()));
        }
        // Data that CheckUtil reports as empty posts nothing.
        if (CheckUtil.isEmpty(data)) {
            LogUtils.d(TAG, ",,,,onReceiveData is null ");
            return;
        }

        Context context = AHBaseApplication.getContext();
        AHBaseApplication.getContext();
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder mBuilder = new Notification.Builder(AHBaseApplication.getContext());
        // The builder and RemoteViews are shared by the callbacks below and filled only after the
        // logo bitmap has loaded.
        final RemoteViews remoteViews = new RemoteViews(AHBaseApplication
                .getContext().getPackageName(), R.layout.act_layout_notification);
        remoteViews.setViewVisibility(R.id.rl_dy_root, View.VISIBLE);
        // An ongoing notification cannot be swiped away by the user.
        mBuilder.setOngoing(true);
        // Below API 26 nothing is posted; both branches use NotificationChannel, which exists only
        // from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            int dataShowtype = data.getShowType();
            // Any showType other than 1 or 2 posts nothing.
            switch (dataShowtype) {
                case 1://限时购【左侧】 华为版本
                    if (CheckUtil.isEmpty(data.getLimitInfo())) {
                        return;
                    }

                    // All building and posting happen in onSuccess; because onFailure is empty, a
                    // failed logo load leaves no notification.
                    AHPictureHelper.getInstance().loadBitmap(data.getLimitInfo().getPnglogo(), new BitmapLoadListener() {
                        @Override
                        public void onSuccess(final String iconUrl, final Bitmap bitmap) {
                            // android 8.0 通知渠道
                            NotificationChannel mChannel = new NotificationChannel(mPermanentNotificationId
                                    , mPermanentNotificationName, NotificationManager.IMPORTANCE_DEFAULT);
                            mBuilder.setChannelId(mPermanentNotificationId);
                            mBuilder.setGroup(SINGLE_NOTIFICATION);
                            mBuilder.setGroupSummary(true);
                            // Creating a channel that already exists is allowed, and the platform
                            // keeps the user's settings for it, so repeating this on each post is
                            // harmless.
                            notificationManager.createNotificationChannel(mChannel);
                            //弹窗内部三点击事件
                            leftClick(true, iconUrl, data, remoteViews);
                            // Click targets are wired before the texts are checked, but none of
                            // this is shown unless every text check below passes and notify runs.
                            rightTxtClick(iconUrl, data, remoteViews);
                            jumpToSetting(remoteViews);

                            mBuilder.setSmallIcon(R.drawable.ic_launcher);
                            mBuilder.setContent(remoteViews);
                            if (LogUtils.isDebug) {
                                Log.d(TAG, ",,,>=26：(ShowType =1)bitmap:" + bitmap);
                            }
                            try {
                                // A failure to set the image is only logged, and the notification
                                // can still be posted without the logo.
                                remoteViews.setImageViewBitmap(R.id.image, bitmap);
                            } catch (Exception e) {
                                LogUtils.e(TAG, ",,,type==1(setImageViewBitmap):" + e.getMessage());
                            }
                            // Each missing text returns before notify, so a partly filled layout
                            // is never posted; the limit title, limit content and outreach content
                            // are all required.
                            if (CheckUtil.isEmpty(data.getLimitInfo().getLimit())) {
                                LogUtils.d(TAG, ",,,,getLimit() IS null");
                                return;
                            }
                            remoteViews.setTextViewText(R.id.tv_title, data.getLimitInfo().getLimit());

                            if (CheckUtil.isEmpty(data.getLimitInfo().getLimitContent())) {
                                LogUtils.d(TAG, ",,,,getLimitContent() IS null");
                                return;
                            }
                            remoteViews.setTextViewText(R.id.tv_sub_title, data.getLimitInfo().getLimitContent());
                            if (CheckUtil.isEmpty(data.getOutReachNews())) {
                                LogUtils.d(TAG, ",,,,getOutReachNews() IS null");
                                return;
                            }
                            if (CheckUtil.isEmpty(data.getOutReachNews().getContent())) {
                                LogUtils.d(TAG, ",,,,getOutReachNews().getContent() IS null");
                                return;
                            }
                            remoteViews.setTextViewText(R.id.tv_right_title, data.getOutReachNews().getContent());
                            // By this point getOutReachNews has passed its check, which
                            // pvShowNotificatiion relies on when it reads the news id.
                            notificationManager.notify(mNofifyId, mBuilder.build());
                            pvShowNotificatiion(data);
                        }

                        @Override
                        public void onFailure(String errorUrl, Throwable e) {

                        }
                    });
                    break;
                case 2: //1.车系单转
                    if (CheckUtil.isEmpty(data.getSeriesInfo())) {
                        return;
                    }
                    // Same flow as type 1, with the series minimum price and name as the two left
                    // texts and the series schema for the left click.
                    AHPictureHelper.getInstance().loadBitmap(data.getSeriesInfo().getPnglogo(), new BitmapLoadListener() {
                        @Override
                        public void onSuccess(final String iconUrl, final Bitmap bitmap) {
                            // android 8.0 通知渠道
                            NotificationChannel mChannel = new NotificationChannel(mPermanentNotificationId, mPermanentNotificationName, NotificationManager.IMPORTANCE_DEFAULT);
                            mBuilder.setChannelId(mPermanentNotificationId);
                            mBuilder.setGroup(SINGLE_NOTIFICATION);
                            mBuilder.setGroupSummary(true);
                            notificationManager.createNotificationChannel(mChannel);
                            //弹窗内部三点击事件
                            rightTxtClick(iconUrl, data, remoteViews);
                            jumpToSetting(remoteViews);
                            // false tells leftClick to read the series schema instead of the limit
                            // info.
                            leftClick(false, iconUrl, data, remoteViews);
                            mBuilder.setSmallIcon(R.drawable.ic_launcher);
                            mBuilder.setContent(remoteViews);

                            if (LogUtils.isDebug) {
                                Log.d(TAG, ",,,>=26：(ShowType =2)bitmap:" + bitmap);
                            }
                            try {
                                remoteViews.setImageViewBitmap(R.id.image, bitmap);
                            } catch (Exception e) {
                                LogUtils.e(TAG, ",,,TYPE2()setImageViewBitmap:(E):" + e.getMessage());
                            }
                            //SeriesInfo
                            if (CheckUtil.isEmpty(data.getSeriesInfo().getMinprice())) {
                                LogUtils.d(TAG, ",,,,data.getSeriesInfo().getMinprice() IS null");
                                return;
                            }
                            remoteViews.setTextViewText(R.id.tv_title, data.getSeriesInfo().getMinprice() + "" + "");
                            if (CheckUtil.isEmpty(data.getSeriesInfo().getName())) {
                                LogUtils.d(TAG, ",,,,data.getSeriesInfo().getMinprice() IS null");
                                return;
                            }
                            remoteViews.setTextViewText(R.id.tv_sub_title, data.getSeriesInfo().getName() + "");
                            if (CheckUtil.isEmpty(data.getOutReachNews())) {
                                LogUtils.d(TAG, ",,,,data.getOutReachNews() IS null");
                                return;
                            }
                            if (CheckUtil.isEmpty(data.getOutReachNews().getContent())) {
                                LogUtils.d(TAG, ",,,,data.getOutReachNews().getContent() IS null");
                                return;
                            }
                            remoteViews.setTextViewText(R.id.tv_right_title, data.getOutReachNews().getContent());
                            notificationManager.notify(mNofifyId, mBuilder.build());
                            pvShowNotificatiion(data);
                        }

                        @Override
                        public void onFailure(String errorUrl, Throwable e) {

                        }
                    });
                    break;
            }
        }
    }

    /**
     * 通知栏弹窗曝光
     */
    private void pvShowNotificatiion(NotificatiionToolEntity data) {
        // Sends showType and the news id as an exposure event; it is reached only after the
        // outreach news has passed its emptiness check in setDynamicNotify.
        UmsParams umsParams1 = new UmsParams();
        umsParams1.put("type", String.valueOf(data.getShowType()), 1);
        umsParams1.put("biz_id", data.getOutReachNews().getNewsId(), 2);
        UmsAnalytics.postEventWithShowParams("push_notice_tool", umsParams1);
    }

    /**
     * 点击弹窗【左侧：Logo区域】
     *
     * @param isLimit 是否限时购
     */
    private void leftClick(boolean isLimit, String iconUrl, NotificatiionToolEntity onReceiveData, RemoteViews remoteViews) {
        // Without series info no left click is attached for the series (type 2) layout.
        if (!isLimit && CheckUtil.isEmpty(onReceiveData.getSeriesInfo())) {
            return;
        }
        // The chosen schema must be non-null, because startsWith is called on it below; the limit
        // or series info itself was already checked by the caller.
        String seriesClickSchema = "";
        if (isLimit) { //限时购
            seriesClickSchema = onReceiveData.getLimitInfo().getSchema();
        } else { //车系单转
            seriesClickSchema = onReceiveData.getSeriesInfo().getSchema();
        }
        Intent limitIntent;
        if (seriesClickSchema.startsWith("http")) {
            Uri uri = Uri.parse("autohome://insidebrowser/").buildUpon()
                    .appendQueryParameter("url", seriesClickSchema)
                    .appendQueryParameter("showsharebtn", "false").build();
            // This intent has data but no action; rebuildScheme may still change its scheme.
            limitIntent = new Intent();
            limitIntent.setData(uri);
        } else {
            Uri uri = Uri.parse(seriesClickSchema);
            limitIntent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // rebuildScheme changes and returns the same intent object, so limitIntent1 and
        // limitIntent are one intent.
        Intent limitIntent1 = rebuildScheme(limitIntent);
        limitIntent1.putExtra("push_notification_type_click_pv", onReceiveData.getShowType());
        // The news id extra is added only when it is present, while rightTxtClick can add it
        // directly because it checked the outreach news first.
        if (!CheckUtil.isEmpty(onReceiveData.getOutReachNews()) && !CheckUtil.isEmpty(onReceiveData.getOutReachNews().getNewsId())) {
            limitIntent1.putExtra("push_notification_id_click_pv", onReceiveData.getOutReachNews().getNewsId());
        }
        limitIntent1.putExtra("push_notification_pos_click_pv", PV_CLICK_POS_LEFT);
        // setFlags replaces any earlier flags; NEW_TASK is needed to start an activity from a
        // PendingIntent outside an activity, and CLEAR_TOP reuses an existing instance of the
        // target in the task.
        limitIntent1.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by the right and settings PendingIntents, which stay separate
        // because their data URIs differ, since extras play no part in PendingIntent matching. The
        // left one uses its own request code, so the right one cannot replace it even when both
        // links give the same URI.
        PendingIntent mPendingIntent = PendingIntent.getActivity(AHBaseApplication.getContext(),
                PV_CLICK_POS_LEFT, limitIntent1, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_left, mPendingIntent);
    }

    /**
     * 点击弹窗【右文案】
     */
    private void rightTxtClick(String iconUrl, NotificatiionToolEntity onReceiveData, RemoteViews remoteViews) {
        // Without outreach news or its schema, the right text gets no click action.
        if (CheckUtil.isEmpty(onReceiveData.getOutReachNews())) {
            return;
        }
        String seriesClickSchema = onReceiveData.getOutReachNews().getSchema();
        if (seriesClickSchema == null) {
            return;
        }
        Intent limitIntent;
        if (seriesClickSchema.startsWith("http")) {
            Uri uri = Uri.parse("autohome://insidebrowser/").buildUpon()
                    .appendQueryParameter("url", seriesClickSchema)
                    .appendQueryParameter("showsharebtn", "false").build();
            limitIntent = new Intent();
            limitIntent.setData(uri);
        } else {
            Uri uri = Uri.parse(seriesClickSchema);
            limitIntent = new Intent(Intent.ACTION_VIEW, uri);
        }
        Intent limitIntent1 = rebuildScheme(limitIntent);
        limitIntent1.putExtra("push_notification_type_click_pv", onReceiveData.getShowType());
        limitIntent1.putExtra("push_notification_id_click_pv", onReceiveData.getOutReachNews().getNewsId());
        limitIntent1.putExtra("push_notification_pos_click_pv", PV_CLICK_POS_RIGHT);
        limitIntent1.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so the extras from this
        // post are the ones delivered.
        PendingIntent mPendingIntent = PendingIntent.getActivity(AHBaseApplication.getContext(),
                0, limitIntent1, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tv_right_title, mPendingIntent);
    }

    /**
     * 点击弹窗【设置】跳转设置页
     */
    private void jumpToSetting(RemoteViews remoteViews) {
        // Errors are logged and swallowed, so a failure leaves only the settings area without a
        // click action.
        try {
            Uri uri = Uri.parse(SettingScheme);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent mPendingIntent = PendingIntent.getActivity(AHBaseApplication.getContext(),
                    0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.ll_to_setting, mPendingIntent);
        } catch (Exception e) {
            LogUtils.e(TAG, ",,,jumpToSetting#(E):" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Intents with no data, or whose scheme SchemeFilterUtil does not match, come back unchanged;
     * otherwise the same intent is returned with a rewritten data URI.
     */
    private static Intent rebuildScheme(Intent mIntent) {
        if (mIntent == null) {
            return mIntent;
        }
        Uri uri = mIntent.getData();
        if (mIntent.getData() != null && SchemeFilterUtil.isInFilter(mIntent.getData().getScheme())) {
            // When the A/B variant is B, club topic detail links are sent to topicdetailorignal;
            // String.replace changes every occurrence of topicdetail in the full URI text, query
            // included.
            if (mIntent.getDataString().startsWith("autohome://club/topicdetail")
                    && "B".equals(SdkUtil.getSdkABVersionSync("CBOriginPlan_experiment_android"))) {
                uri = Uri.parse(mIntent.getData().toString().replace("topicdetail", "topicdetailorignal"));
            }
            // Every filtered URI moves to the inside scheme, and the host checks below then work
            // on that rewritten URI.
            uri = uri.buildUpon().scheme("autohomeinside").build();
            if ("rninsidebrowser".equals(uri.getHost())) {
                // With bgtransparent=1 the encoded query is moved onto the
                // rninsidebrowser_transparent host, and any path is dropped.
                if ("1".equals(uri.getQueryParameter("bgtransparent"))) {
                    uri = Uri.parse(uri.getScheme()
                            + "://rninsidebrowser_transparent" + "?" + uri.getEncodedQuery());
                }
            }
            if ("setting".equals(uri.getHost())) {
                // Both privacy-policy paths become an in-app browser link whose url parameter is
                // the current policy URI, appended as is.
                if ("/privacypolicy".equals(uri.getPath())
                        || "/privacypolicynew".equals(uri.getPath())) {
                    uri = Uri.parse("autohomeinside://insidebrowser?url="
                            + PrivacyPolicyManager.getInstance().getCurrentUri());
                }
            }
            // Both in-app browser hosts are matched by authority, so a URI with a port or user
            // info would not match these names.
            String uriHost = uri.getAuthority();
            if ("insidebrowser".equals(uriHost) || "insidebrowserwk".equals(uriHost)) {
                String portal_version = AHABTesting.get().getTestVersionWithVariable("1005_ENABLE_X5WEBVIEW");
                LogUtil.i("x5webview", "###ENABLE_X5WEBVIEW:" + portal_version);
                if (!TextUtils.isEmpty(portal_version) && !"A".equals(portal_version) && !"X".equals(portal_version)) {
                    LogUtil.i("x5webview", "uri#1:" + uri);

                    String portal_url = uri.getQueryParameter("url");

                    LogUtil.i("x5webview", "jumpUrl:" + portal_url);
                    LogUtil.i("x5webview", "uri#2:" + uri);
                }
            }
            mIntent.setData(uri);
        }
        return mIntent;
    }
}

/*
 * Shows the notification prompt for the main screen, with texts and an optional image chosen from
 * the cached notice rule by user type and show count. initData uses the count stored under its own
 * key as an index into "newUser" or "updateUser". It then saves the count plus one, logs a show
 * event, and on the first showing stamps the time under a key for each user type. onClick reads
 * the saved count to log which showing was closed or opened, can open the app's system settings
 * page, and always dismisses.
 */
package com.calbedor.push.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.push.R;
import com.calbedor.push.util.AppUserUtil;
import com.calbedor.push.util.SharedPreferencesUtil;
import com.calbedor.push.util.pv.PVLocalPushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导用户打开系统通知 弹窗
 */
public class AHUserGuideOpenSysDialogForMain extends Dialog implements View.OnClickListener {

    /**
     * 关闭按钮
     */
    private ImageView vClose;
    /**
     * 头部标题
     */
    private TextView vTitle;
    /**
     * 副标题
     */
    private TextView vSubTitle;
    /**
     * 去开启
     */
    private TextView vOpen;

    private AHImageView ivTip;

    private Context context;
    private OnSettingPushSwitchListener listener;


    public AHUserGuideOpenSysDialogForMain(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor sets the listener. With the one-argument form it stays null, and
     * onClick skips the callback.
     */
    public AHUserGuideOpenSysDialogForMain(Context context, int themeResId, OnSettingPushSwitchListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_guaid_sys);

        initView();
        initData();
        setOnClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        vClose = findViewById(R.id.iv_colse);
        vTitle = findViewById(R.id.tv_title);
        vSubTitle = findViewById(R.id.tv_subtitle);
        vOpen = findViewById(R.id.tv_open);
        ivTip = findViewById(R.id.iv_tip);
    }

    private void initData() {
        // 弹窗次数
        int dialogTime = SharedPreferencesUtil.getInt("guide_user_dialog_times_key_2", 0);
        // 解析数据
        JSONObject data = parseData(dialogTime);
        if (data != null) {
            String title = data.optString("title", "");
            String subtitle = data.optString("subtitle", "");
            String btn = data.optString("btn", "");
            String imgUrl = data.optString("imgurl", "");
            vTitle.setText(title);
            vSubTitle.setText(subtitle);
            vOpen.setText(btn);
            // The default picture is set first so it is in place when "imgurl" is empty. With a
            // url, setImageUrl is called afterwards.
            ivTip.setImageResource(R.drawable.ic_default);
            if (!TextUtils.isEmpty(imgUrl)) {
                ivTip.setImageUrl(imgUrl);
            }
        }

        // The first showing reads 0, uses entry 0 and stores 1, so onClick sees 1 for it. The
        // third showing reads 2 and gets no entry, since each array must hold two. It keeps the
        // layout's texts, stores 3, and showPv logs nothing.
        dialogTime ++;
        SharedPreferencesUtil.putInt("guide_user_dialog_times_key_2", dialogTime);
        showPv("guide_user_open_all_app_inform", dialogTime);

        // 用户类型：0 新用户，1 升级用户
        if (AppUserUtil.getAppUserType() == 0 && dialogTime == 1) {
            SharedPreferencesUtil.putLong("guide_user_app_first_dialog_time_for_new", System.currentTimeMillis());
        } else if(AppUserUtil.getAppUserType() == 1 && dialogTime == 1) {
            SharedPreferencesUtil.putLong("guide_user_app_first_dialog_time_for_old", System.currentTimeMillis());
        }

    }

    /**
     * Chooses the array by user type and returns the entry at index dialogTime only when that
     * array has exactly two entries. Any other type, a different size, an index of 2 or more, an
     * empty cache or bad JSON give null.
     */
    private JSONObject parseData(int dialogTime) {
        String dataStr = SharedPreferencesUtil.getString("request_result_for_guide_user_key", "");
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (AppUserUtil.getAppUserType() == 0) {
                    JSONArray arr = json.optJSONArray("newUser");
                    if (arr != null && arr.length() == 2 && dialogTime < arr.length()){
                        return arr.getJSONObject(dialogTime);
                    }
                } else if(AppUserUtil.getAppUserType() == 1) {
                    JSONArray arr = json.optJSONArray("updateUser");
                    if (arr != null && arr.length() == 2 && dialogTime < arr.length()){
                        return arr.getJSONObject(dialogTime);
                    }
                }
            } catch (JSONException e) {

            }
        }
        return null;
    }

    /**
     * 设置按钮监听事件
     */
    private void setOnClick() {
        vOpen.setOnClickListener(this);
        vClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // initData has already raised this count, so it numbers the showing being answered.
        int dialogTime = SharedPreferencesUtil.getInt("guide_user_dialog_times_key_2", 0);
        if (id == R.id.iv_colse) {
            clickPv("guide_user_open_all_app_inform_close", dialogTime);
        } else if (id == R.id.tv_open) {
            clickPv("guide_user_open_all_app_inform_open", dialogTime);
            // The settings page opens only on API 19 and above. On older versions the listener is
            // still called and the dialog still closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
            if (null != listener) {
                listener.onSettingPageBack();
            }
        }
        this.dismiss();
    }

    /**
     * Maps user type and showing to one code. For a new user, the first and second showings give 1
     * and 2; for an upgraded user they give 3 and 4. Any other type or count logs nothing. For
     * example, an upgraded user closing the second showing logs code 4.
     */
    private void clickPv(String activityName, int dialogTimes) {
        int value = AppUserUtil.getAppUserType();
        if (value == 0) {
            if (dialogTimes == 1) {
                PVLocalPushUtils.createPvForOpenNotificationClickForMain(activityName, 1);
            } else if (dialogTimes == 2) {
                PVLocalPushUtils.createPvForOpenNotificationClickForMain(activityName, 2);
            }
        } else if (value == 1) {
            if (dialogTimes == 1) {
                PVLocalPushUtils.createPvForOpenNotificationClickForMain(activityName, 3);
            } else if (dialogTimes == 2) {
                PVLocalPushUtils.createPvForOpenNotificationClickForMain(activityName, 4);
            }
        }
    }

    /**
     * Uses the same codes as clickPv, so a show event and its click event carry the same code.
     */
    private void showPv(String activityName, int dialogTimes) {
        int value = AppUserUtil.getAppUserType();
        if (value == 0) {
            if (dialogTimes == 1) {
                PVLocalPushUtils.createPvForOpenNotificationShowForMain(activityName, 1);
            } else if (dialogTimes == 2) {
                PVLocalPushUtils.createPvForOpenNotificationShowForMain(activityName, 2);
            }
        } else if (value == 1) {
            if (dialogTimes == 1) {
                PVLocalPushUtils.createPvForOpenNotificationShowForMain(activityName, 3);
            } else if (dialogTimes == 2) {
                PVLocalPushUtils.createPvForOpenNotificationShowForMain(activityName, 4);
            }
        }
    }
}

/*
 * Shows the notification prompt with texts and an optional image taken from the "bbs" entries of
 * the cached notice rule. initData indexes that array with the show count stored under its own
 * key, saves the count plus one, and logs a show event every time. It also makes sure a strategy
 * value exists and stamps the first-show time. onClick reads the saved count to record the user's
 * choice on the first showing, logs a click event, can open the app's system settings page, and
 * always dismisses.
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
import com.calbedor.push.util.SharedPreferencesUtil;
import com.calbedor.push.util.pv.PVLocalPushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导用户打开系统通知 弹窗
 */
public class AHUserGuideOpenSysDialogForTieZi extends Dialog implements View.OnClickListener {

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


    public AHUserGuideOpenSysDialogForTieZi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor sets the listener. With the one-argument form it stays null, and
     * onClick skips the callback.
     */
    public AHUserGuideOpenSysDialogForTieZi(Context context, int themeResId, OnSettingPushSwitchListener listener) {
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
        int dialogTime = SharedPreferencesUtil.getInt("guide_user_dialog_times_key_3", 0);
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
            // url, setImageUrl follows.
            ivTip.setImageResource(R.drawable.ic_default);
            if (!TextUtils.isEmpty(imgUrl)) {
                ivTip.setImageUrl(imgUrl);
            }
        }

        // The count is saved after use: the first showing reads 0, uses entry 0 and stores 1.
        // Unlike in the other prompts, showPv runs on every showing, including the third and later
        // ones, which get no entry.
        dialogTime ++;
        SharedPreferencesUtil.putInt("guide_user_dialog_times_key_3", dialogTime);
        showPv("guide_user_open_club_app_inform");

        // Stores 1 only when no strategy is stored, so a 2 that onClick saved on the first showing
        // is not overwritten later.
        int openNofityStrategy = SharedPreferencesUtil.getInt("guide_user_open_sys_notification_strategy_1", -1);
        if (openNofityStrategy == -1) {
            SharedPreferencesUtil.putInt("guide_user_open_sys_notification_strategy_1", 1);
        }

        // Only the first showing stores its time, and later showings keep that stamp.
        if (dialogTime == 1) {
            SharedPreferencesUtil.putLong("guide_user_app_first_dialog_time_for_tiezi", System.currentTimeMillis());
        }

    }

    /**
     * Returns the entry at index dialogTime only when "bbs" has exactly two entries. From the
     * third showing on, or with an empty cache, a missing or differently sized array or bad JSON,
     * it gives null and the layout's texts stay.
     */
    private JSONObject parseData(int dialogTime) {
        String dataStr = SharedPreferencesUtil.getString("request_result_for_guide_user_key", "");
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                JSONArray arr = json.optJSONArray("bbs");
                if (arr != null && arr.length() == 2 && dialogTime < arr.length()){
                    return arr.getJSONObject(dialogTime);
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
        int dialogTime = SharedPreferencesUtil.getInt("guide_user_dialog_times_key_3", 0);
        if (id == R.id.iv_colse) {
            // The count already includes the current showing, so 1 means the first one: closing
            // stores strategy 1 and opening stores 2. Later showings leave the strategy as it is.
            if (dialogTime == 1) {
                SharedPreferencesUtil.putInt("guide_user_open_sys_notification_strategy_1", 1);
            }
            clickPv("guide_user_open_club_app_inform_close");
        } else if (id == R.id.tv_open) {
            if (dialogTime == 1) {
                SharedPreferencesUtil.putInt("guide_user_open_sys_notification_strategy_1", 2);
            }
            clickPv("guide_user_open_club_app_inform_open");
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

    private void showPv(String activityName) {
        PVLocalPushUtils.createPvForOpenNotificationShowForTieZi(activityName);
    }

    private void clickPv(String activityName) {
        PVLocalPushUtils.createPvForOpenNotificationClickForTieZi(activityName);
    }
}

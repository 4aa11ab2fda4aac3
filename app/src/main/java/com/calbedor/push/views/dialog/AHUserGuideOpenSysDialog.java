/*
 * Shows a dialog that asks the user to turn on system notifications, with texts taken from the
 * cached notice rule, and counts how often it has appeared. initData uses the stored show count to
 * pick one of the entries under "close", then saves the count plus one and logs a show event.
 * onClick reads that saved count to tell which showing it is answering, records the user's choice
 * as a strategy on the first showing, and can open the app's system settings page. The count and
 * the strategy live in shared preferences, so they carry over across dialogs and launches.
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

import com.calbedor.push.R;
import com.calbedor.push.util.SharedPreferencesUtil;
import com.calbedor.push.util.pv.PVLocalPushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导用户打开系统通知 弹窗
 */
public class AHUserGuideOpenSysDialog extends Dialog implements View.OnClickListener {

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

    private Context context;
    private OnSettingPushSwitchListener listener;


    public AHUserGuideOpenSysDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor sets the listener. With the one-argument form it stays null, and
     * onClick skips the callback.
     */
    public AHUserGuideOpenSysDialog(Context context, int themeResId, OnSettingPushSwitchListener listener) {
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
    }

    private void initData() {
        // Stores strategy 1 the first time the dialog is built, so a value exists even if no
        // button is ever tapped.
        int openNofityStrategy = SharedPreferencesUtil.getInt("guide_user_open_sys_notification_strategy", -1);
        if (openNofityStrategy == -1) {
            SharedPreferencesUtil.putInt("guide_user_open_sys_notification_strategy", 1);
        }
        // 弹窗次数
        int dialogTime = SharedPreferencesUtil.getInt("guide_user_dialog_times_key", 0);
        // 解析数据
        JSONObject data = parseData(dialogTime);
        if (data != null) {
            String title = data.optString("title", "");
            String subtitle = data.optString("subtitle", "");
            String btn = data.optString("btn", "");
            vTitle.setText(title);
            vSubTitle.setText(subtitle);
            vOpen.setText(btn);
        }

        // The count is saved after use. The first showing reads 0, uses entry 0 and stores 1, so
        // from here on the stored value numbers the showing now on screen. From the fourth showing
        // on, parseData gives null, the layout's own texts stay, and no show event is logged.
        dialogTime ++;
        SharedPreferencesUtil.putInt("guide_user_dialog_times_key", dialogTime);

        if (dialogTime == 1) {
            PVLocalPushUtils.createPvParamsForOpenNotificationShow("guide_user_open_notification_first");
        } else if (dialogTime == 2) {
            PVLocalPushUtils.createPvParamsForOpenNotificationShow("guide_user_open_notification_second");
        } else if (dialogTime == 3) {
            PVLocalPushUtils.createPvParamsForOpenNotificationShow("guide_user_open_notification_third");
        }
    }

    /**
     * Returns the entry at index dialogTime only when the cache parses and "close" has exactly
     * three entries. A count of 3 or more, a missing or differently sized array, an empty cache or
     * bad JSON all give null.
     */
    private JSONObject parseData(int dialogTime) {
        String dataStr = SharedPreferencesUtil.getString("request_result_for_guide_user_key", "");
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                JSONArray arr = json.optJSONArray("close");
                if (arr != null && arr.length() == 3 && dialogTime < arr.length()){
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
        // initData has already raised this count, so a value of 1 means the click answers the
        // first showing, and closing at 2 logs second_close.
        int dialogTime = SharedPreferencesUtil.getInt("guide_user_dialog_times_key", 0);
        if (id == R.id.iv_colse) {
            // Only the first showing touches the strategy: closing stores 1, and opening stores 2
            // below. Later showings only log events.
            if (dialogTime == 1) {
                SharedPreferencesUtil.putInt("guide_user_open_sys_notification_strategy", 1);
            }
            if (dialogTime == 1) {
                PVLocalPushUtils.createPvParamsForOpenNotificationClose("guide_user_open_notification_first_close");
            } else if (dialogTime == 2) {
                PVLocalPushUtils.createPvParamsForOpenNotificationClose("guide_user_open_notification_second_close");
            } else if (dialogTime == 3) {
                PVLocalPushUtils.createPvParamsForOpenNotificationClose("guide_user_open_notification_third_close");
            }
        } else if (id == R.id.tv_open) {
            if (dialogTime == 1) {
                SharedPreferencesUtil.putInt("guide_user_open_sys_notification_strategy", 2);
            }
            if (dialogTime == 1) {
                PVLocalPushUtils.createPvParamsForOpenNotificationGo("guide_user_open_notification_first_go");
            } else if (dialogTime == 2) {
                PVLocalPushUtils.createPvParamsForOpenNotificationGo("guide_user_open_notification_second_go");
            } else if (dialogTime == 3) {
                PVLocalPushUtils.createPvParamsForOpenNotificationGo("guide_user_open_notification_third_go");
            }
            // The settings page opens only on API 19 and above. On older versions the button still
            // logs, calls the listener and closes the dialog.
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
}

/*
 * Shows a full-screen error page for a mini-program that could not be opened. launchForResult puts
 * the exception type, error code and MinaInfo into the intent, and onCreate reads them back to
 * pick the message, show a retry button for types 1 and 2, fill icon and names from MinaInfo, and
 * report the error code. The caller starts it for result with its requestCode, and transitions are
 * turned off both when it opens and when it finishes.
 */
package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.main.tip.ExceptionCodes;
import com.pingan.mini.pgmini.widget.PAMiniNavigationBar;
import com.pingan.mini.sdk.core.track.AuthTracker;
import com.pingan.mini.util.app.AppUtils;

public class ExceptionTipActivity extends Activity {

    private PAMiniNavigationBar navBar;
    private ImageView loadingIcon;
    private TextView titleText;
    private TextView loadingText;
    private TextView appNameText;
    private Button reloadButton;
    private MinaInfo minaInfo;
    /**
     * 0 falls to the switch default, which shows the not-exist message.
     */
    private int exceptionType = 0;
    private int errorCode = ExceptionCodes.defaultErrorCode;

    /**
     * 带回调的启动方法
     * @param activity
     * @param exceptionType
     * @param errorCode
     * @param info
     * @param requestCode
     */
    public static void launch(Activity activity, int exceptionType, int errorCode, MinaInfo info, int requestCode) {
        // Always passes false for finishCurrent.
        launchForResult(activity, exceptionType, errorCode, info, false, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation, matching the zero animation set when the activity was
        // launched.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__pamina_activity_exception_tip);
        navBar = findViewById(R.id.__pamina_navigation_bar);
        navBar.setMoreEnable(false);
        navBar.setCloseOnClickListener(new CloseClickListener(this));

        loadingIcon = findViewById(R.id.mini_loading_icon);
        titleText = findViewById(R.id.mini_loading_title);
        appNameText = findViewById(R.id.mini_loading_app_bu_name);
        loadingText = findViewById(R.id.mini_loading_loading_text);
        reloadButton = findViewById(R.id.reloadButton);

        Intent intent = getIntent();
        if(intent != null) {
            // Missing extras keep the defaults, so the not-exist message and default error code
            // are used.
            exceptionType = intent.getIntExtra("exception", 0);
            errorCode = intent.getIntExtra("errorCode", ExceptionCodes.defaultErrorCode);

            try {
                minaInfo = (MinaInfo) intent.getSerializableExtra("minaInfo");
            }catch(Exception e){
            }
        }

        //根据错误类型设置相关参数
        switch (exceptionType){
            // Types 1 (info fetch failed) and 2 (package error) show a retry button with their own
            // listener; type 3 shows the SDK version in its text with no retry; any other value
            // shows not-exist.
            case 1:
                loadingText.setText(R.string.__pamina_exception_get_mina_info_failed);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(new InfoFailedRetryListener(this));

                break;
            case 2:
                loadingText.setText(R.string.__pamina_exception_mina_package_error);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(new PackageErrorRetryListener(this));
                break;
            case 3:
                loadingText.setText(getString(R.string.__pamina_exception_sdk_version_low, AppUtils.getSdkVersion(this)));
                break;
            default:
                loadingText.setText(R.string.__pamina_exception_no_exist);
        }

        // Without MinaInfo the icon and name views keep their layout defaults, and the report
        // below sends an empty app id.
        if(minaInfo != null) {
            PicLoaderHolder.loadImage(this, minaInfo.appIcon, 30, loadingIcon);
            titleText.setText(minaInfo.appName);
            navBar.setTitle(minaInfo.appName);
            // The business-unit line is blank when appBuName is empty, instead of a formatted
            // empty name.
            appNameText.setText(TextUtils.isEmpty(minaInfo.appBuName) ? "" : getResources().getString(R.string.__pamina_app_bu_name, minaInfo.appBuName));
        }

        //错误类型上报
        AuthTracker.reportError(minaInfo != null ? minaInfo.appId : "", errorCode);
    }

    public static void launchForResult(Activity activity, int exceptionType, int errorCode, MinaInfo info, boolean finishCurrent, int requestCode) {
        Intent intent = new Intent(activity, ExceptionTipActivity.class);
        intent.putExtra("exception", exceptionType);
        intent.putExtra("minaInfo", info);
        intent.putExtra("errorCode", errorCode);
        // Called right after starting, so the error page appears without an entry animation.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }
}

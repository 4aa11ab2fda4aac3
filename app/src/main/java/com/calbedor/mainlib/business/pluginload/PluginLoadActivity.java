/*
 * Shows the plugin loading page while a plugin download runs, and registers itself in
 * PluginLoadManager as the one load page. On creation it marks the shared load bean as a
 * foreground download. It then either starts the download service at once or, when the network
 * does not allow it, asks the user first. Leaving with the back button or back key switches the
 * bean to a background download, closes the page and may open a return scheme taken from the
 * plugin's scheme. PluginDownloadReceiver reads the same registration and bean to decide how to
 * finish the load.
 */
package com.calbedor.mainlib.business.pluginload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;
import com.calbedor.mainlib.business.pluginload.view.PluginProgressBar;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PluginLoadActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PluginLoadActivity";

    /**
     * Boolean extra set by invoke. onCreate switches to the landscape full-screen window only when
     * it is explicitly false, and a missing extra counts as true.
     */
    private static final String SCREEN_ORIENTATION = "orientation";

    // 需要页面再次跳转时的协议跳转
    private static final String SCHEME_LABLE = "backscheme";

    // AspectJ 织入的 onCreate 连接点
    private static final JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("PluginLoadActivity.java", PluginLoadActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.pluginload.PluginLoadActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 42);
    }

    private ImageView mBackView;
   public PluginProgressBar mPluginProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All three aspect hooks run before super.onCreate; any failure among them is rethrown
        // unchecked and stops creation.
        JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        try {
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(point);
            com.calbedor.mainlib.business.memory.AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(point);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

        super.onCreate(savedInstanceState);

        // 任意时屏幕内只能有一个PluginLoadActivity
        if (PluginLoadManager.getInstance().mLoadActivity != null) {
            // A duplicate finishes at once. Because it is not the registered instance, the finish
            // override leaves the existing registration alone.
            finish();
            return;
        }
        else{
            PluginLoadManager.getInstance().mLoadActivity = this;
        }

        // Has to run before setContentView, because requestWindowFeature is only allowed before
        // content is added.
        if (getIntent() != null && getIntent().getBooleanExtra(SCREEN_ORIENTATION, true) == false) {
            showLandscapeWindow();
        }

        setContentView(R.layout.ahlib_activity_plugin_load_layout);
        initViews();

        // Type 0 marks a foreground load, which the receiver uses to open the plugin and close
        // this page on success. With no bean, the page stays idle.
        if (PluginLoadManager.getInstance().mInfoBean != null) {
            PluginLoadManager.getInstance().mInfoBean.mDownloadType = 0;
            scheduleLoad();
        }
    }

    /*
     * 横屏全屏显示
     *
     * */
    private void showLandscapeWindow(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { /* immersive api */
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //屏幕常亮
    }

    private void initViews() {
        mBackView = (ImageView) findViewById(R.id.plugin_load_layout_back);
        mBackView.setOnClickListener(this);
        mPluginProgressBar = findViewById(R.id.plugin_load_layout_ar_progress_bar);
        RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) mPluginProgressBar.getLayoutParams();
        // The progress bar width is two thirds of the screen width, so a 720 px screen gives 480
        // px.
        params.width = ScreenUtils.getScreenWidth(this) * 2 / 3;
        mPluginProgressBar.setLayoutParams(params);
    }

    public void scheduleLoad() {
        PluginLoadInfoBean loadInfo = PluginLoadManager.getInstance().mInfoBean;
        // 启动下载的预判断，如果支持wifi和4g下载，则直接下载，否则提示进入插件下载时是否符合通过4g下载的条件
        if (loadInfo.mDownloadStatus != -1) {
            realLoad();
        } else {
            if (isCanLoad(loadInfo)) {
                realLoad();
            } else {
                // The bar is hidden while the dialog is up. Both buttons use this activity as
                // listener and are told apart in onClick by the leftBtn and rightBtn ids.
                mPluginProgressBar.setVisibility(View.INVISIBLE);
                AHCustomDialog.showOKAndCancelDialog(this,
                        loadInfo.mMobileDialogTitle,
                        loadInfo.mMobileDialogDesc,
                        "继续下载",
                        this,
                        "暂不下载",
                        this);
            }
        }
    }

    private boolean isCanLoad(PluginLoadInfoBean loadInfo) {
        // Wi-Fi always passes and 4G passes only when the bean allows it. Every other network
        // type, including none, leads to the dialog.
        String type = NetUtil.getNetworkType(AHBaseApplication.getContext());
        if ("NETWORK_TYPE_WIFI".equals(type)) {
            return true;
        } else if ("NETWORK_TYPE_4G".equals(type) && loadInfo.mAllow4G) {
            return true;
        } else {
            return false;
        }
    }

    private void realLoad() {
        mPluginProgressBar.setVisibility(View.VISIBLE);
        // Binds the bar to the shared bean that the receiver's progress updates write into.
        mPluginProgressBar.bindData(PluginLoadManager.getInstance().mInfoBean);
        PluginLoadUtil.startDownService(this);
    }

    private void backScheme() {
        PluginLoadInfoBean loadInfo = PluginLoadManager.getInstance().mInfoBean;
        if (loadInfo != null) {
            String scheme = loadInfo.mScheme;
            LogUtil.e(TAG, "backScheme url:" + scheme);

            if (!TextUtils.isEmpty(scheme)) {
                if ("autohomeinside://getplugininfo".equals(scheme)) {
                    // 何也不跳转
                    return;
                }

                Uri uri = Uri.parse(scheme);
                String backscheme = uri.getQueryParameter(SCHEME_LABLE);
                if (!TextUtils.isEmpty(backscheme)) {
                    Intent backIntent = new Intent(Intent.ACTION_VIEW);
                    backIntent.setData(Uri.parse(backscheme));
                    IntentHelper.startActivity(this, backIntent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.plugin_load_layout_back == id) {
            // loadBG finishes first. finish only schedules closing, so backScheme can still start
            // the return activity from this page.
            loadBG();
            backScheme();
        } else if (R.id.leftBtn == id) {
            finish();
        } else if (R.id.rightBtn == id) {
            realLoad();
        }
    }

    /**
     * The back key does the same as the back button instead of a plain finish. The bean is
     * switched to background type, so the receiver later notifies instead of opening the plugin.
     */
    public void onBackPressed() {
        loadBG();
        backScheme();
    }

    private void loadBG() {
        if (PluginLoadManager.getInstance().mInfoBean != null) {
            PluginLoadManager.getInstance().mInfoBean.mDownloadType = 1;
        }
        finish();
    }

    public void finish() {
        // Clears the registration only for the registered instance, so a closing duplicate does
        // not unregister the live page. onDestroy repeats this for destruction without finish.
        if (this == PluginLoadManager.getInstance().mLoadActivity) {
            PluginLoadManager.getInstance().mLoadActivity = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (this == PluginLoadManager.getInstance().mLoadActivity) {
            PluginLoadManager.getInstance().mLoadActivity = null;
        }
        super.onDestroy();
    }

    public static void invoke(Context context, boolean isLandscapeWindow) {
        // Passes the flag under the orientation key read in onCreate; a null context starts
        // nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PluginLoadActivity.class);
        intent.putExtra(SCREEN_ORIENTATION, isLandscapeWindow);
        context.startActivity(intent);
    }
}

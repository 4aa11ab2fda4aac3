/*
 * Lets the user open a plugin's screen, first asking a download service inside this app to fetch
 * the plugin when it is not yet installed. A click stores the target package name in a shared
 * field. handleLive then either starts the plugin's login activity, or registers a broadcast
 * receiver and starts the service for that package. The receiver handles callback broadcasts only
 * for that package: it shows progress on the button and unregisters itself on install or failure.
 * onDestroy also unregisters it.
 */
package com.miravex.autohome.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calbedor.commonlib.tools.ViewUtils;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.ui.PBaseFragmentActivity;
import com.miravex.autohome.R;

public class LiveLaunchActivity extends PBaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "yedr[LiveLaunchActivity]";
    //下载插件广播
    public static final String ACTION_DOWNLOAD_PLUGINS = "autohome.action.download.plugins";
    /**
     * Action the receiver listens for; each callback carries the package name and an event string,
     * plus a progress value or a failure reason under the KEY_ extras below, depending on the
     * event.
     */
    public static final String ACTION_DOWNLOAD_PLUGINS_CALLBACK = "autohome.action.download.plugins.callback";
    public static final String EVENT_PLUGIN_DOWNLOADING_PROGRESS = "EVENT_PLUGIN_DOWNLOADING_PROGRESS"; //插件下载中
    public static final String EVENT_PLUGIN_INSTALLED = "EVENT_PLUGIN_INSTALLED";//插件安装成功
    public static final String EVENT_PLUGIN_DOWNLOAD = "EVENT_PLUGIN_DOWNLOAD";//插件下载
    public static final String EVENT_PLUGINFILE_DOWNLAOD_FAILED = "EVENT_PLUGINFILE_DOWNLAOD_FAILED";

    public static final String KEY_DOWNLOAD_PLUGINS_PACKAGENAME = "KEY_DOWNLOAD_PLUGINS_PACKAGENAME";
    public static final String KEY_DOWNLOAD_PLUGINS_EVENT = "KEY_DOWNLOAD_PLUGINS_EVENT";
    public static final String KEY_DOWNLOAD_PLUGINS_PROGRESS = "KEY_DOWNLOAD_PLUGINS_PROGRESS";
    public static final String KEY_DOWNLOAD_PLUGINS_FAILED_REASON = "KEY_DOWNLOAD_PLUGINS_FAILED_REASON";


    /**
     * Extra under which startPluginDownloadService hands the package name to the service.
     */
    private static final String EXTRA_PARAM1 = "extra_param1";
    /**
     * Package the current flow is about; onClick overwrites it before every handleLive, and the
     * receiver compares each callback against it, so callbacks for other packages are dropped.
     */
    private String LIVE_PLUGIN_PACKAGENAME = "com.rongcloud.live";



    //========================控件===================
    Button mLiveBtn;

    //========================基础生命周期函数===================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_launch);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters a receiver still waiting on a download so it does not outlive the activity;
        // the null check inside makes this a no-op when none is registered.
        destroryReceiver();
    }

    private void initView(){
        mLiveBtn = (Button) ViewUtils.findView(getWindow(),R.id.live_button);
        ViewUtils.findView(getWindow(),R.id.test_button2).setOnClickListener(this);
        // Both buttons share this activity as listener, and onClick tells them apart by view id.
        mLiveBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.live_button:
                // Each branch sets the package before handleLive, because both handleLive and the
                // receiver read this field.
                LIVE_PLUGIN_PACKAGENAME = "com.rongcloud.live";
                handleLive();
                break;
            case R.id.test_button2:
                LIVE_PLUGIN_PACKAGENAME = "com.notexit.plugin";
                handleLive();
                break;
        }
    }

    private void handleLive(){
        // Installed packages go straight to the plugin screen; others start a download and wait
        // for callbacks.
        if (PluginsInfo.getInstance().isPluginInstalled(LIVE_PLUGIN_PACKAGENAME)){
            mLiveBtn.setText("直播插件已经安装成功，请点击，进入直播页面");
            gotoLivePlugins();
        }else{
            mLiveBtn.setText("开始下载直播插件...");
            // Registering before the service starts means no early callback is missed;
            // createReceiver registers at most one receiver, so repeated clicks do not stack them.
            createReceiver();
            startPluginDownloadService(this, ACTION_DOWNLOAD_PLUGINS,LIVE_PLUGIN_PACKAGENAME);
        }
    }

    private void gotoLivePlugins(){
        Intent intent = new Intent();
        // setClassName(Context, String) takes the package from this context, so the class is
        // resolved under the host app's own package name.
        intent.setClassName(this,"com.rongcloud.live.ui.LoginActivity");
        startActivity(intent);
    }

    private PluginDownloadReceiver mPluginDownloadReceiver;
    private class PluginDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.w(TAG + "PluginDownloadReceiver onReceive --> " + intent + "; PACKAGENAME-->" + intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME));
            // A missing package extra gives null, which also fails equals, so such broadcasts are
            // ignored.
            if (LIVE_PLUGIN_PACKAGENAME.equals(intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME))) {
                if (EVENT_PLUGIN_DOWNLOADING_PROGRESS.equals(intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_EVENT))) {
                    mLiveBtn.setText("直播插件下载进度..." + intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PROGRESS));
                } else if (EVENT_PLUGIN_INSTALLED.equals(intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_EVENT))) {
                    mLiveBtn.setText("下载完成: 请点击，进入直播页面...");
                    // Install and failure both end the flow, so the receiver removes itself;
                    // progress events keep it registered.
                    destroryReceiver();
                } else if(EVENT_PLUGINFILE_DOWNLAOD_FAILED.equals(intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_EVENT))){
                    // The failure reason sent by the service is shown as a failure-type toast.
                    AHToastUtil.makeText(LiveLaunchActivity.this,AHCustomToast.TOAST_TYPE_FAIL,intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_FAILED_REASON)).show();
                    destroryReceiver();
                }
            }
        }
    }

    private void createReceiver() {
        if (mPluginDownloadReceiver == null) {
            mPluginDownloadReceiver = new PluginDownloadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_DOWNLOAD_PLUGINS_CALLBACK);
            this.registerReceiver(mPluginDownloadReceiver, intentFilter);
            L.w(TAG + "createReceiver --> 16842797; intentFilter-->" + intentFilter);
        }

    }

    private void destroryReceiver() {
        if (mPluginDownloadReceiver != null) {
            this.unregisterReceiver(mPluginDownloadReceiver);
            // Clearing the field lets a later click register again and turns a second call
            // (onReceive then onDestroy) into a no-op.
            mPluginDownloadReceiver = null;
        }
    }


    /**
     * Static so any code holding a Context can start a download. The action is passed in by the
     * caller. setPackage restricts the implicit intent to this app's own services, and the package
     * name travels under EXTRA_PARAM1.
     */
    public static void startPluginDownloadService(Context context, String createByAction, String packageName) {
        // 下载插件服务
        Intent intent = new Intent();
        intent.setAction(createByAction);
        intent.putExtra(EXTRA_PARAM1, packageName);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
        L.w(TAG + "startPluginDownloadService createByAction --> " + createByAction + "; EXTRA_PARAM1-->" + packageName);
    }
}

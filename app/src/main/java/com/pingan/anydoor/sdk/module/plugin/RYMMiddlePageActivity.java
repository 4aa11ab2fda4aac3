/*
 * Interstitial page shown before leaving for another app. It reads a PluginInfo and a URI from the
 * intent extras, then shows this app's icon, the target's icon and a leaving message. After 500 ms
 * it asks AppLauncher to open the target package with the URI. Coming back to the page later
 * finishes it.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.R;
import com.pingan.anydoor.sdk.module.pic.PicLoaderProvider;
import com.pingan.anydoor.sdk.module.plugin.launch.AppLauncher;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

public class RYMMiddlePageActivity extends Activity {

    private final String logTag = "RYMMiddlePageActivity";
    PluginInfo pluginInfo;

    private ImageView fromImageView;
    private ImageView toImageView;
    private RelativeLayout contentLayout;
    private TextView messageText;
    private TextView tipsText;
    private String uri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rym_middle_page);

        try {
            // If there are no extras or the cast fails, the exception is swallowed and pluginInfo
            // and uri stay null; updateViews then changes nothing and the launch is skipped.
            Bundle b = getIntent().getExtras();
            pluginInfo = (PluginInfo) b.get("plugin");
            uri = b.getString("uri");
        } catch (Exception e) {

        }

        contentLayout = (RelativeLayout) findViewById(R.id.rym_middle_relative_layout1);
        messageText = (TextView) findViewById(R.id.rym_middle_message_text);
        tipsText = (TextView) findViewById(R.id.rym_middle_tips_text);
        fromImageView = (ImageView) findViewById(R.id.rym_middle_from_view_image);
        toImageView = (ImageView) findViewById(R.id.rym_middle_to_view_image);

        updateViews();
        // The Handler binds to the looper of onCreate, the main thread, so the launch runs on the
        // UI thread 500 ms after the views are set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pluginInfo!=null&& !TextUtils.isEmpty(uri)){
                    AppLauncher.launchPluginApp(pluginInfo.getJumpAppPackageAndroid(), uri, null, null, pluginInfo);
                }
            }
        },500);
    }

    private void updateViews(){
        if(pluginInfo!=null){

            contentLayout.setVisibility(View.VISIBLE);
            try {
                ApplicationInfo applicationInfo = getApplicationInfo();
                if(applicationInfo!=null){
                    // The host application's own icon resource fills the "from" image.
                    int appIcon = applicationInfo.icon;
                    fromImageView.setImageResource(appIcon);
                }
            } catch (Exception e) {
                Logger.d(logTag,e.toString());
            }

            if (!TextUtils.isEmpty(pluginInfo.appIcon)) {
                // A null callback means load success or failure is not reported back here.
                PicLoaderProvider.getPicLoader().loadPic(this, pluginInfo.appIcon, toImageView,null);
            }

            messageText.setText(String.format("即将离开%s,前往%s",pluginInfo.appName,pluginInfo.jumpAppName));
            tipsText.setText(String.format("本内容由%s提供",pluginInfo.jumpAppName));
        }
    }

    /**
     * onRestart runs when the user returns to this stopped page, typically from the launched app,
     * so the page closes instead of showing again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}

/*
 * Abstract base activity that hosts a full-screen VR video view driven by an MDVRLibrary supplied
 * by the subclass. startVideo launches VRVideoPlayerActivity with the video URI as intent data,
 * which getUri reads back. onCreate builds the library and picks its interactive mode, and the
 * lifecycle and configuration callbacks are forwarded to it. busy, showError and hideError switch
 * the progress and retry views for single-screen or dual-screen display.
 */
package com.calbedor.platform.player.vrmediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.asha.vrlib.MDVRLibrary;
import com.calbedor.common.player.ui.VideoPlayerBaseActivity;
import com.calbedor.platform.player.R;

import java.util.LinkedList;
import java.util.List;

public abstract class VRPlayerActivity extends VideoPlayerBaseActivity {
    private static final SparseArray<String> sDisplayMode = new SparseArray<String>();

    protected MDVRLibrary mVRLibrary;

    public static void startVideo(Context context, Uri uri) {
        start(context, uri, VRVideoPlayerActivity.class);
    }

    private static void start(Context context, Uri uri, Class<? extends Activity> clz) {

        // The URI is carried as the intent data rather than as an extra, which is where getUri
        // looks for it.
        Intent intent = new Intent(context, clz);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; Android throws if content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ahplatformplayer_vrplayer_using_surface_view);
        // createVRLibrary must return a non-null library, because every lifecycle override below
        // calls it without a null check.
        mVRLibrary = createVRLibrary();
        // 3: 陀螺仪与触摸交互
        mVRLibrary.switchInteractiveMode(this, 3);
        List<View> hotspotViews = new LinkedList<>();
        hotspotViews.add(findViewById(R.id.hotspot_point1));

        hotspotViews.add(findViewById(R.id.hotspot_point2));

    }

    public MDVRLibrary getVRLibrary() {
        return mVRLibrary;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVRLibrary.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded on every configuration change, not only rotation, since newConfig is not
        // inspected.
        mVRLibrary.onOrientationChanged(this);
    }

    protected Uri getUri() {
        Intent intent = getIntent();
        // Returns null when the activity was started without a data URI, so callers must check.
        if (null != intent && null != intent.getData()) {
            return intent.getData();
        }
        return null;
    }

    public void cancelBusy() {
        // Hides both spinners whatever the display mode.
        findViewById(R.id.progress1).setVisibility(View.GONE);
        findViewById(R.id.progress2).setVisibility(View.GONE);
    }

    // 显示模式：101 普通，102 眼镜（双屏）
    public void busy() {
        // Any display mode other than 101 or 102 leaves the spinners unchanged.
        if (getVRLibrary().getDisplayMode() == 101) {
            findViewById(R.id.progress1).setVisibility(View.VISIBLE);
            findViewById(R.id.progress2).setVisibility(View.GONE);
        } else if (getVRLibrary().getDisplayMode() == 102) {
            findViewById(R.id.progress1).setVisibility(View.VISIBLE);
            findViewById(R.id.progress2).setVisibility(View.VISIBLE);
        }
    }

    public void showError() {
        // In mode 102 both retry overlays show and the buttons become INVISIBLE, keeping their
        // layout space. In mode 101 only the first overlay and button show, and the second pair is
        // GONE.
        if (getVRLibrary().getDisplayMode() == 102) {
            findViewById(R.id.ah_vrplayer_click_retry1).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_click_retry2).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_btn_retry1).setVisibility(View.INVISIBLE);
            findViewById(R.id.ah_vrplayer_btn_retry2).setVisibility(View.INVISIBLE);
        } else if (getVRLibrary().getDisplayMode() == 101) {
            findViewById(R.id.ah_vrplayer_click_retry1).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_click_retry2).setVisibility(View.GONE);
            findViewById(R.id.ah_vrplayer_btn_retry1).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_btn_retry2).setVisibility(View.GONE);
        }

    }

    public void hideError() {
        // Only the click-retry overlays are hidden; the retry buttons keep whatever visibility
        // showError gave them.
        findViewById(R.id.ah_vrplayer_click_retry1).setVisibility(View.GONE);
        findViewById(R.id.ah_vrplayer_click_retry2).setVisibility(View.GONE);
    }

    /**
     * Called once from onCreate, and the returned instance becomes mVRLibrary.
     */
    protected abstract MDVRLibrary createVRLibrary();


}

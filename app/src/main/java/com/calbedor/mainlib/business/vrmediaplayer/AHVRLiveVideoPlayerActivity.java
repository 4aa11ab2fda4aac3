/*
 * Live VR player screen that, once created, routes the base player's browser requests into
 * CommBrowserActivity and, on each resume, passes itself to the floating ball singleton.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import android.os.Bundle;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.platform.player.callback.ICommBrowserRequestCallback;
import com.calbedor.platform.player.vrmediaplayer.VRLiveVideoPlayerActivity;

public class AHVRLiveVideoPlayerActivity extends VRLiveVideoPlayerActivity {
    private ICommBrowserRequestCallback mCommBrowserRequestCallback = content -> {
        CommBrowserActivity.invoke(AHVRLiveVideoPlayerActivity.this, content);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback field's lambda opens each requested content in CommBrowserActivity, using
        // this activity as the context.
        setCommBrowserRequestCallback(mCommBrowserRequestCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AHFloatingBall.instance().onResume(AHVRLiveVideoPlayerActivity.this);
    }
}

/*
 * Plain VR video player screen that adds one step to the base player: on every resume it passes
 * itself to the floating ball singleton.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import android.os.Bundle;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.platform.player.vrmediaplayer.VRVideoPlayerActivity;

public class AHVRVideoPlayerActivity extends VRVideoPlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AHFloatingBall.instance().onResume(AHVRVideoPlayerActivity.this);
    }
}

package com.calbedor.ivideo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.calbedor.ivideo.config.ImmersiveConfigured;
import com.calbedor.ivideo.modle.ImmersiveVideoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AHShortVideoFragmentTest {

    @After
    public void resetSettings() {
        ImmersiveConfigured.getInstance().setAutoPlay(false);
    }

    @Test
    public void videoSetJustBeforeAPauseWaitsForTheResume() {
        ImmersiveConfigured.getInstance().setAutoPlay(true);
        String url = "http://127.0.0.1:9/v1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AHShortVideoFragment fragment = new AHShortVideoFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ArrayList<ImmersiveVideoBean> videos = new ArrayList<>();
        videos.add(new Gson().fromJson("{\"videoUrl\":\"" + url + "\"}", ImmersiveVideoBean.class));

        fragment.setData(videos);
        host.pause();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(fragment.isPlaying());

        host.resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(fragment.isPlaying());
    }
}

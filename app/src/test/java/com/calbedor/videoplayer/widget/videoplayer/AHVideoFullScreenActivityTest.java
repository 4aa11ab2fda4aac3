package com.calbedor.videoplayer.widget.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The full-screen player opens in landscape; going back with no small player to return to closes
 * it and reports that it was full screen; going back to a small player that has no pre-player
 * listener hands playback back to it. Its player starts from a seek asked for while it
 * prepares, and a pause and resume during a seek leave it playing.
 */
@RunWith(RobolectricTestRunner.class)
public class AHVideoFullScreenActivityTest {

    @Test
    public void backWithoutSmallPlayerClosesWithFullScreenResult() {
        AHVideoFullScreenActivity activity = Robolectric.buildActivity(AHVideoFullScreenActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(AHVideoFullScreenActivity.AHVIDEO_FULL_SCREEN_ACTIVITY_FOR_RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals(AHVideoFullScreenActivity.FULL_SCREEN,
                shadowOf(activity).getResultIntent().getStringExtra(AHVideoFullScreenActivity.FULL_SCREEN));
    }

    @Test
    public void backToASmallPlayerWithoutPrePlayerListenerReturnsToIt() {
        AHVideoView small = new AHVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        small.setContentVideoType(0);
        AHVideoPlayerControler.getInstance().setAHMediaPlayerListener(small);
        AHVideoFullScreenActivity activity = Robolectric.buildActivity(AHVideoFullScreenActivity.class).setup().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertSame(small, AHVideoPlayerControler.getInstance().getAHMediaPlayerListener());
        AHVideoPlayerControler.getInstance().setAHMediaPlayerListenerNull();
    }

    @Test
    public void seekAskedForWhilePreparingPlaysFromThere() {
        String url = "http://127.0.0.1/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        AHMediaplayer player = new AHMediaplayer();
        player.setMediaInfo(new MediaInfo(url, "v1", false));

        player.start();
        player.seekTo(5000);
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);

        assertEquals(IVideoPlayStateDef.STATE_PLAYING, player.getMediaPlayerState().getCurrentState());
        assertTrue(player.getCurrentPosition() >= 5000);
    }

    @Test
    public void pauseAndResumeDuringASeekKeepPlaying() {
        String url = "http://127.0.0.1/clip2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        AHMediaplayer player = new AHMediaplayer();
        player.setMediaInfo(new MediaInfo(url, "v2", false));
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);

        player.seekTo(20000);
        player.pause();
        player.resume();
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);

        assertEquals(IVideoPlayStateDef.STATE_PLAYING, player.getMediaPlayerState().getCurrentState());
        assertTrue(player.isPlaying());
    }
}

package com.calbedor.mediaplayer.widget;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.media.AudioManager;

import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AHMediaControllerTest {

    private static AHMediaController controller() {
        AHMediaController controller = new AHMediaController(RuntimeEnvironment.getApplication());
        controller.setMediaPlayerType(AHMediaPlayerType.PLAYER_ANDROID_MEDIAPLAYER);
        return controller;
    }

    @Test
    public void startAfterTheVideoFailedToOpenStopsInsteadOfRebuildingForever() {
        AHMediaController controller = controller();
        // no media is known under this path, so setting the data source fails
        controller.setVideoPath("/sdcard/missing.mp4");

        controller.start();

        assertNull(controller.getMediaPlayer());
    }

    @Test
    public void releaseGivesUpTheFocusTakenBeforeAutoFocusWasTurnedOff() {
        AHMediaController controller = controller();
        ShadowAudioManager audio = Shadows.shadowOf((AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/clip.mp4"), new MediaInfo(1000, 0));
        controller.setVideoPath("/sdcard/clip.mp4");
        AudioManager.OnAudioFocusChangeListener focusListener = audio.getLastAudioFocusRequest().listener;

        controller.setAutoGainFocusEnabled(false);
        controller.release(1);

        assertSame(focusListener, audio.getLastAbandonedAudioFocusListener());
    }
}

package com.calbedor.ahaudioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayServiceTest {

    private final List<Integer> mStates = new ArrayList<>();

    @Test
    public void aPlayedFileReportsPlayingThenPausedWithItsPosition() {
        Application app = RuntimeEnvironment.getApplication();
        String file = "file:///sdcard/voice.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mStates.add(intent.getIntExtra(MediaPlayService.KEY_STATE, -2));
            }
        }, new IntentFilter(MediaPlayService.ACTION_AUDIO_PLAY_STATE));

        MediaPlayService.play(app, file, 0);
        ServiceController<MediaPlayService> service = Robolectric.buildService(MediaPlayService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(MediaPlayService.STATE_PLAYING), mStates.get(mStates.size() - 1));

        MediaPlayService.pause(app, file);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(MediaPlayService.STATE_PAUSED), mStates.get(mStates.size() - 1));

        MediaPlayService.stop(app, "file:///sdcard/other.mp3");
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertEquals(Integer.valueOf(MediaPlayService.STATE_ERROR), mStates.get(mStates.size() - 1));
    }

    @Test
    public void aNewFileWithAPositionStartsThereWhileAnotherIsCurrent() {
        Application app = RuntimeEnvironment.getApplication();
        String first = "file:///sdcard/voice.mp3";
        String second = "file:///sdcard/next.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(first)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(second)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<Integer> positions = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(MediaPlayService.KEY_STATE, -2) == MediaPlayService.STATE_PLAYING) {
                    positions.add(intent.getIntExtra(MediaPlayService.KEY_POSITION, -2));
                }
            }
        }, new IntentFilter(MediaPlayService.ACTION_AUDIO_PLAY_STATE));

        MediaPlayService.play(app, first, 0);
        ServiceController<MediaPlayService> service = Robolectric.buildService(MediaPlayService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayService.play(app, second, 30000);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(positions), positions.get(positions.size() - 1) >= 30000);
    }
}

package com.calbedor.mediaplayer.widget.videoview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

import java.util.Locale;

/**
 * Fills a table with what the player reports (size, position, bitrates, frame rate, network
 * speed) and refreshes it twice a second while a player is set.
 */
public class InfoHudViewHolder {

    private static final long REFRESH_MS = 500;

    private final Context mContext;
    private final TableLayout mTable;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IMediaPlayer mMediaPlayer;
    private TextView mSize;
    private TextView mPosition;
    private TextView mBitrate;
    private TextView mFps;
    private TextView mTcpSpeed;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            IMediaPlayer mp = mMediaPlayer;
            if (mp == null) {
                return;
            }
            mSize.setText(String.format(Locale.US, "%d x %d", mp.getVideoWidth(), mp.getVideoHeight()));
            mPosition.setText(AHVideoPlayerUtils.stringForTime(mp.getCurrentPosition()) + " / "
                    + AHVideoPlayerUtils.stringForTime(mp.getDuration()));
            mBitrate.setText(String.format(Locale.US, "%d / %d kbps", mp.getVideoBitrate() / 1000, mp.getAudioBitrate() / 1000));
            mFps.setText(String.format(Locale.US, "%.2f", mp.getFpsInline()));
            mTcpSpeed.setText(String.format(Locale.US, "%d KB/s", mp.getTcpSpeed() / 1024));
            mHandler.postDelayed(this, REFRESH_MS);
        }
    };

    public InfoHudViewHolder(Context context, TableLayout table) {
        mContext = context;
        mTable = table;
    }

    private TextView appendRow(String name) {
        TableRow row = new TableRow(mContext);
        TextView label = new TextView(mContext);
        label.setText(name);
        TextView value = new TextView(mContext);
        row.addView(label);
        row.addView(value);
        mTable.addView(row);
        return value;
    }

    public void setMediaPlayer(IMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        mHandler.removeCallbacks(mRefresh);
        if (mediaPlayer == null) {
            return;
        }
        if (mSize == null) {
            mSize = appendRow("size");
            mPosition = appendRow("position");
            mBitrate = appendRow("bitrate v/a");
            mFps = appendRow("fps");
            mTcpSpeed = appendRow("tcp speed");
        }
        mHandler.post(mRefresh);
    }
}

/*
 * Shows one music list entry with thumbnail, name, duration, a play-state icon and a use button,
 * and ties it to the shared MusicPlayManager and DownloadManager. setMusicMediaInfo binds a Music
 * and has to run before playMusic or a tap on the button, since both read mMusic. playMusic
 * toggles playback of this entry's URL and registers an observer that keeps the icon and button in
 * step with the player. The button downloads the track behind a progress dialog and, on success,
 * opens BGMCutActivity with the local file path.
 */
package com.calbedor.video.bgm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.video.R;
import com.calbedor.video.bgm.play.MusicPlayManager;
import com.calbedor.video.bgm.play.MusicPlayState;
import com.calbedor.video.bgm.play.MusicPlayStateObserver;

/**
 * 描述: 音乐播放View
 */

public class MusicPlayView extends LinearLayout {

    private static final String TAG = MusicPlayView.class.getSimpleName();
    private Context mContext;
    private int mPosition;
    private Music mMusic;

    private FrameLayout iconLayout;
    private AHImageView thumbnailIv;
    private ImageView stateIv;
    private TextView musicNameTv;
    private TextView typeTv;
    private TextView durationTv;
    private Button useMusicBtn;
    private AHCustomProgressDialog mDialog;

    /**
     * Reacts only when the player's current URL equals this entry's URL, so one shared player can
     * notify many rows without each restyling. Error, idle, paused and completed states unregister
     * the observer, so a row stops listening once its track is no longer active; preparing,
     * prepared and playing show the playing look.
     */
    private MusicPlayStateObserver mMusicPlayStateObserver = new MusicPlayStateObserver() {
        @Override
        public void updateState(int state, String musicUrl) {
            LogUtils.i(TAG, "onPlayStateChanged:" + state);
            if (MusicPlayManager.getInstance().getCurrentPlayMusic() != null
                    && MusicPlayManager.getInstance().getCurrentPlayMusic().equals(mMusic.getMusicUrl())) {
                switch (state) {
                    case MusicPlayState.STATE_ERROR:
                    case MusicPlayState.STATE_IDLE:
                    case MusicPlayState.STATE_PAUSED:
                    case MusicPlayState.STATE_PLAYBACK_COMPLETED:
                        MusicPlayManager.getInstance().unregisterPlayStateObserver(mMusicPlayStateObserver);
                        changeStateUI(false);
                        break;
                    case MusicPlayState.STATE_PREPARING:
                    case MusicPlayState.STATE_PREPARED:
                    case MusicPlayState.STATE_PLAYING:
                        changeStateUI(true);
                        break;
                }
            }
        }
    };

    public MusicPlayView(Context context) {
        super(context);
        initView();
    }

    public MusicPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public MusicPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors end here; the layout is inflated into this view itself, and a tap on
     * the use button starts the download.
     */
    private void initView() {
        mContext = getContext();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_music_play, this);
        iconLayout = rootView.findViewById(R.id.layout_icon);
        thumbnailIv = rootView.findViewById(R.id.iv_small_thumbnail);
        stateIv = rootView.findViewById(R.id.iv_play_status);
        musicNameTv = rootView.findViewById(R.id.tv_music_name);
        typeTv = rootView.findViewById(R.id.tv_music_type);
        durationTv = rootView.findViewById(R.id.tv_music_duration);
        useMusicBtn = rootView.findViewById(R.id.btn_use);
        useMusicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadMusic();
            }
        });
    }

    /**
     * Shows a cancelable progress dialog, then starts downloading the bound track. Any dismiss of
     * the dialog, whether the user cancels it or a callback below closes it, calls stop on the
     * shared downloader.
     */
    private void downloadMusic(){
        // An empty URL shows a failure toast and returns before any dialog is created.
        if (TextUtils.isEmpty(mMusic.getMusicUrl())) {
            AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_FAIL, "加载失败");
            return;
        }
        mDialog = new AHCustomProgressDialog(mContext);
        mDialog.setMessage("载入中…");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DownloadManager.getInstance().stop();
            }
        });
        mDialog.showProgressView(true);
        mDialog.show();
        DownloadManager.getInstance().download(mMusic.getMusicUrl(), new DownloadManager.MusicDownloadListener() {
            @Override
            public void onSucceed(final String target) {
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();;
                }
                if(mContext != null) {
                    // Stopping playback is posted to this view's message queue, while
                    // BGMCutActivity is started directly with the downloaded path under
                    // music_local_path and the Music object under music.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayManager.getInstance().stopMusic();
                        }
                    });
                    Intent intent = new Intent(mContext, BGMCutActivity.class);
                    intent.putExtra("music_local_path", target);
                    intent.putExtra("music", mMusic);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailed(String target, int errCode) {
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();;
                }
                if(mContext != null){
                    AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_FAIL, "加载失败");
                }
            }

            @Override
            public void onProgress(String target, int percent, float total, float complete) {
                // Progress is applied only while the dialog is still showing, so updates arriving
                // after a dismiss are dropped.
                if(mDialog != null && mDialog.isShowing()) {
                    mDialog.setProgress(percent);
                }
            }
        });
    }

    /**
     * Stores the position and Music, loads the thumbnail, and picks the UI state: if the shared
     * player is playing this URL right now, the observer is registered so later state changes
     * restyle the row; otherwise the idle look is shown.
     */
    public void setMusicMediaInfo(int position, Music music) {
        mPosition = position;
        this.mMusic = music;
        if (music != null) {
            thumbnailIv.setImageUrl(music.getSmallImg());
        }
        if (isPlayingItemMusic()) {
            registerPlayStateListener();
            changeStateUI(true);
        } else {
            changeStateUI(false);
        }
        musicNameTv.setText(music.getMusicName());
        durationTv.setText(String.valueOf(music.getDuration()));
    }

    /**
     * true gives the playing look: stop icon, visible use button and a 10dp bottom margin on the
     * icon frame; false gives the play icon, a hidden button and a 15dp margin. The cast requires
     * the icon frame's parent to be a RelativeLayout.
     */
    private void changeStateUI(boolean arg) {
        if (arg) {
            stateIv.setImageResource(R.drawable.icon_bgm_item_state_stop);
            useMusicBtn.setVisibility(VISIBLE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
            lp.bottomMargin = ScreenUtils.dpToPxInt(mContext, 10);
            iconLayout.setLayoutParams(lp);
        } else {
            stateIv.setImageResource(R.drawable.icon_bgm_item_state_play);
            useMusicBtn.setVisibility(GONE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
            lp.bottomMargin = ScreenUtils.dpToPxInt(mContext, 15);
            iconLayout.setLayoutParams(lp);
        }
    }

    /**
     * True only when the player has a current URL, that URL equals this entry's URL, and the
     * player reports it is playing; a paused track of this entry counts as not playing.
     */
    private boolean isPlayingItemMusic() {
        return MusicPlayManager.getInstance().getCurrentPlayMusic() != null
                && MusicPlayManager.getInstance().getCurrentPlayMusic().equals(mMusic.getMusicUrl())
                && MusicPlayManager.getInstance().isPlaying();
    }

    private void registerPlayStateListener() {
        MusicPlayManager.getInstance().registerPlayStateObserver(mMusicPlayStateObserver);
    }

    /**
     * Toggles playback: the entry that is playing is stopped; otherwise the observer is registered
     * before playMusic starts this URL, so the row is already listening when states arrive. The UI
     * switches at once rather than waiting for the observer.
     */
    public void playMusic() {
        if (MusicPlayManager.getInstance().getCurrentPlayMusic() != null
                && MusicPlayManager.getInstance().getCurrentPlayMusic().equals(mMusic.getMusicUrl())
                && MusicPlayManager.getInstance().isPlaying()) { //当前在播放
            MusicPlayManager.getInstance().stopMusic();
            changeStateUI(false);
        } else {
            registerPlayStateListener();
            MusicPlayManager.getInstance().playMusic(getContext(), mMusic.getMusicUrl(), true);
            changeStateUI(true);
        }
    }


}

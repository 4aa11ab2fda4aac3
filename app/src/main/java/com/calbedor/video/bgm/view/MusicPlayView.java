/*
 * A list-item view that shows one piece of music (thumbnail, name, type, duration, play/stop icon)
 * and lets the user preview it through the shared MusicPlayManager singleton, then pick it.
 * setMusicMediaInfo binds a Music, then sets the icon and the use button from whether the
 * manager's current URL matches this item. playMusic starts, pauses, resumes or restarts playback
 * and registers a weakly held state observer, so later state changes redraw the item. The use
 * button downloads the file under a progress dialog. It then either opens a cut screen or returns
 * the local path as the hosting Activity's result. The context must be an Activity, since it is
 * cast for permissions, results and finish.
 */
package com.calbedor.video.bgm.view;

import android.app.Activity;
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
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.video.R;
import com.calbedor.video.bgm.BGMCutActivity;
import com.calbedor.video.bgm.Music;
import com.calbedor.video.bgm.download.DownloadManager;
import com.calbedor.video.bgm.play.MusicPlayManager;
import com.calbedor.video.bgm.play.MusicPlayState;
import com.calbedor.video.bgm.play.MusicPlayStateObserver;
import com.calbedor.video.utils.BGMUtils;
import com.calbedor.video.utils.PVManager;
import com.calbedor.video.utils.PermissionUtil;

import java.lang.ref.WeakReference;

public class MusicPlayView extends LinearLayout {
    private static final String TAG = MusicPlayView.class.getSimpleName();

    private FrameLayout iconLayout;
    private AHImageView thumbnailIv;
    private ImageView stateIv;
    private TextView musicNameTv;
    private TextView typeTv;
    private TextView durationTv;
    private Button useMusicBtn;

    /**
     * Bound item; it stays null until setMusicMediaInfo runs, and every method that reads its URL
     * or duration requires that call first.
     */
    private Music mMusic;
    /**
     * Created once per view, so repeated registrations with the manager are absorbed by its
     * contains check rather than stacking.
     */
    private MusicPlayStateObserverWeak mMusicPlayStateObserver;

    // context
    private Context mContext;

    /**
     * Replaced on each download. Dismissing it in any way stops the download manager.
     */
    private AHCustomProgressDialog mDialog;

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

    private void initView() {
        mContext = getContext();
        // With a root given, inflate attaches to this view and returns it, so the lookups below
        // search this view's own children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_music_play, this);

        iconLayout = (FrameLayout) view.findViewById(R.id.layout_icon);
        thumbnailIv = (AHImageView) view.findViewById(R.id.iv_small_thumbnail);
        stateIv = (ImageView) view.findViewById(R.id.iv_play_status);
        musicNameTv = (TextView) view.findViewById(R.id.tv_music_name);
        typeTv = (TextView) view.findViewById(R.id.tv_music_type);
        durationTv = (TextView) view.findViewById(R.id.tv_music_duration);
        useMusicBtn = (Button) view.findViewById(R.id.btn_use);

        useMusicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing the downloaded file needs external storage permission. Without it the
                // user is only shown how to grant it, and nothing is downloaded.
                if (!PermissionUtil.hasPermissons((Activity)mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    PermissionUtil.tipSetPermission(mContext);
                } else {
                    downloadMusic();
                    PVManager.forBgmListSimpleClick(mContext, "2");
                }
            }
        });

        mMusicPlayStateObserver = new MusicPlayStateObserverWeak(this);

    }

    private void downloadMusic() {
        // A null or empty URL fails at once with a toast, and no dialog is shown.
        if (TextUtils.isEmpty(mMusic.getMusicUrl())) {
            AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_FAIL, getResources().getString(R.string.bgm_list_music_download_error_tip));
            return;
        }
        mDialog = new AHCustomProgressDialog(mContext);
        mDialog.setMessage(getResources().getString(R.string.bgm_list_music_download_progress_tip));
        mDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, which fires the dismiss listener and stops the download;
        // taps outside it do not.
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Also runs when onSucceed or onFailed dismiss the dialog, so stop is called after
                // every finished download as well.
                DownloadManager.getInstance().stop();
            }
        });
        mDialog.showProgressView(true);
        mDialog.show();
        DownloadManager.getInstance().download(mMusic.getMusicUrl(), new DownloadManager.MusicDownloadListener() {
            @Override
            public void onProgress(String loaclUrl, int progress, float totalSize, float speed) {
                // Progress can still arrive after the dialog has closed, so updates are dropped
                // unless it is still showing.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.setProgress(progress);
                }
            }

            @Override
            public void onSucceed(final String localUrl) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (null != mContext) {
                    // The pause is posted to this view's queue, so it runs on the UI thread
                    // whichever thread delivers this callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayManager.getInstance().pauseMusic();
                        }
                    });
                    // music longer than 15 seconds has to be cut first
                    if (mMusic.getDuration() * 1000 > 15000) {
                        // Duration is in seconds here: 20 gives 20000 ms and goes to the cut
                        // screen, while exactly 15 gives 15000 and is returned directly. Request
                        // code 200 marks the cut screen's answer in the hosting Activity.
                        Intent intent = new Intent(mContext, BGMCutActivity.class);
                        intent.putExtra("music_local_path", localUrl);
                        intent.putExtra("music", mMusic);
                        ((Activity)mContext).startActivityForResult(intent, 200);
                    } else {
                        // A short clip returns the whole track to the caller and closes the
                        // picker; for a 12-second track the range is 0 to 12000 ms.
                        Intent intent = new Intent();
                        intent.putExtra("bgm_result_url", localUrl);
                        intent.putExtra("bgm_starttime", 0);
                        intent.putExtra("bgm_endtime", mMusic.getDuration() * 1000);
                        intent.putExtra("bgm_smalll_thumbnail", mMusic.getSmallImg());
                        ((Activity)mContext).setResult(Activity.RESULT_OK, intent);
                        ((Activity)mContext).finish();
                    }
                }
            }

            @Override
            public void onFailed(String loaclUrl, int errcode) {
                // On failure the dialog closes (which also stops the manager) and a toast tells
                // the user; the view stays as it was.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (null != mContext) {
                    AHCustomToast
                            .makeTextShow(mContext, AHCustomToast.TOAST_TYPE_FAIL, getResources().getString(R.string.bgm_list_music_download_error_tip));
                }
            }
        });
    }

    public void setMusicMediaInfo(Music music) {
        this.mMusic = music;

        // A blank small-image URL shows the default thumbnail. The text fields below still need a
        // non-null music.
        if (null != music && !TextUtils.isEmpty(music.getSmallImg())) {
            thumbnailIv.setImageUrl(music.getSmallImg());
        } else {
            thumbnailIv.setImageResource(R.drawable.icon_bgm_item_thumbnail_default);
        }

        // State is read again from the manager on each bind. A recycled view bound to a new item
        // therefore shows that item's state, and the observer is registered if it is the current
        // one.
        changeStateUI(isInReadyOrPlayingState(), isHandItemMusic());

        musicNameTv.setText(music.getMusicName());
        durationTv.setText(BGMUtils.formatSecondTime(music.getDuration()));
        typeTv.setText(music.getTypeName());
    }

    /**
     * The first flag picks the stop icon (ready or playing) or the play icon. The second shows the
     * use button and registers the observer when this item is the current music. The icon's bottom
     * margin changes only when the button's visibility flips: 10dp while it shows, 15dp while it
     * is hidden.
     */
    private void changeStateUI(boolean isInReadyOrPlayingState, boolean isHandItemMusic) {
        if (isInReadyOrPlayingState) {
            stateIv.setImageResource(R.drawable.icon_bgm_item_state_stop);
        } else {
            stateIv.setImageResource(R.drawable.icon_bgm_item_state_play);
        }


        if (isHandItemMusic) {
            registerPlayStateListener();
            if (useMusicBtn.getVisibility() != VISIBLE) {
                useMusicBtn.setVisibility(VISIBLE);
                // The icon's parent in the inflated layout must be a RelativeLayout for this cast
                // to hold.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 10.0f);
                iconLayout.setLayoutParams(layoutParams);
            }
        } else {
            if (useMusicBtn.getVisibility() == VISIBLE) {
                useMusicBtn.setVisibility(GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 15.0f);
                iconLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * True whenever the manager's current URL equals this item's, whatever the play state, so a
     * paused or finished item still counts.
     */
    private boolean isHandItemMusic() {
        return MusicPlayManager.getInstance().getCurrentPlayMusic() != null && MusicPlayManager.getInstance().getCurrentPlayMusic().equals(mMusic.getMusicUrl());
    }

    /**
     * Same URL match as isHandItemMusic, plus the manager reporting ready or playing; this selects
     * the stop icon rather than the play icon.
     */
    private boolean isInReadyOrPlayingState() {
        return MusicPlayManager.getInstance().getCurrentPlayMusic() != null
                && MusicPlayManager.getInstance().getCurrentPlayMusic().equals(mMusic.getMusicUrl())
                && MusicPlayManager.getInstance().isInReadyOrPlayingState();
    }

    private void registerPlayStateListener() {
        MusicPlayManager.getInstance().registerPlayStateObserver(mMusicPlayStateObserver);
    }

    private void unregisterPlayStateListener() {
        MusicPlayManager.getInstance().unregisterPlayStateObserver(mMusicPlayStateObserver);
    }

    /**
     * If this item is playing or paused, it restarts when its URL is the manager's last cut one,
     * and otherwise toggles between pause and resume. In any other case, such as another item or
     * this one in neither state, whatever is playing stops and this URL starts.
     */
    public void playMusic() {
        if (MusicPlayManager.getInstance().getCurrentPlayMusic() != null
                && MusicPlayManager.getInstance().getCurrentPlayMusic().equals(mMusic.getMusicUrl())
                && (MusicPlayManager.getInstance().isPlaying() || MusicPlayManager.getInstance().isPaused())) {
            // same music is playing or paused; restart it if it was just cut, otherwise toggle pause

            if (mMusic.getMusicUrl().equals(MusicPlayManager.getInstance().getLastCutMusicUrl())) {
                // Only a track that is the manager's last cut URL is stopped and started again;
                // other paused tracks resume where they were.
                MusicPlayManager.getInstance().stopMusic();
                changeStateUI(true, true);
                registerPlayStateListener();
                MusicPlayManager.getInstance().playMusic(getContext(), mMusic.getMusicUrl(), true);
            } else if (MusicPlayManager.getInstance().isPlaying()) {
                MusicPlayManager.getInstance().pauseMusic();
                changeStateUI(false, true);
            } else if (MusicPlayManager.getInstance().isPaused()) {
                MusicPlayManager.getInstance().resumeMusic();
                changeStateUI(true, true);
            }

        } else {
            MusicPlayManager.getInstance().stopMusic();
            // The UI is set and the observer registered before playback is requested, so state
            // callbacks raised by starting already reach this view.
            changeStateUI(true, true);
            registerPlayStateListener();
            MusicPlayManager.getInstance().playMusic(getContext(), mMusic.getMusicUrl(), true);
        }

        // Cleared after every tap, so a later tap on the same paused item resumes it instead of
        // restarting it again.
        MusicPlayManager.getInstance().setLastCutMusicUrl(null);
    }

    /**
     * Holds the view weakly, so its place in the long-lived manager's list does not by itself keep
     * the view reachable. Each callback does nothing once the view is collected.
     */
    private static class MusicPlayStateObserverWeak implements MusicPlayStateObserver {
        WeakReference<MusicPlayView> mPlayViewWeakReference;

        public MusicPlayStateObserverWeak(MusicPlayView view) {
            mPlayViewWeakReference = new WeakReference<MusicPlayView>(view);
        }

        @Override
        public void updateState(int musicStatus, String musicUrl) {
            // The match uses the manager's current music, not the musicUrl argument. A view bound
            // to another URL ignores the change even while still registered.
            if (mPlayViewWeakReference != null
                    && mPlayViewWeakReference.get() != null
                    && MusicPlayManager.getInstance().getCurrentPlayMusic() != null
                    && MusicPlayManager.getInstance().getCurrentPlayMusic().equals(mPlayViewWeakReference.get().mMusic.getMusicUrl())) {
                switch (musicStatus) {
                    case MusicPlayState.STATE_ERROR:
                        // A playback error shows a toast and reverts to the play icon while
                        // keeping the use button.
                        AHCustomToast.makeTextShow(mPlayViewWeakReference.get().getContext(), AHCustomToast.TOAST_TYPE_FAIL,
                                mPlayViewWeakReference.get().getContext().getResources().getString(R.string.bgm_list_play_error_tip));
                        mPlayViewWeakReference.get().changeStateUI(false, true);
                        break;
                    case MusicPlayState.STATE_IDLE:
                        // Idle means this item is no longer active: the observer is dropped and
                        // the use button hidden, so only an item that registers again gets later
                        // changes.
                        mPlayViewWeakReference.get().unregisterPlayStateListener();
                        mPlayViewWeakReference.get().changeStateUI(false, false);
                        break;
                    case MusicPlayState.STATE_PREPARING:
                    case MusicPlayState.STATE_PREPARED:
                    case MusicPlayState.STATE_PLAYING:
                        // Preparing counts as active, so the stop icon appears before any sound
                        // starts.
                        mPlayViewWeakReference.get().changeStateUI(true, true);
                        break;
                    case MusicPlayState.STATE_PAUSED:
                    case MusicPlayState.STATE_PLAYBACK_COMPLETED:
                        // Pause and completion both show the play icon but keep the use button and
                        // the registration, so a later restart still updates this item.
                        mPlayViewWeakReference.get().changeStateUI(false, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}

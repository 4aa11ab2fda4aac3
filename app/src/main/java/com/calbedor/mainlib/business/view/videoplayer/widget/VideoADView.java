/*
 * An overlay on the video player that shows an ad line ending in an arrow once playback passes the
 * ad's show time in full screen. setData stores the entity and posts a text refresh. The player
 * then reports positions through setSeekPosition, which decides when to show: it starts an
 * auto-close timer, starts polling that lifts the overlay above the bottom bars and reports an
 * exposure. closeAD hides the overlay, marks it as shown and cancels the timer; seeking back
 * before the show time clears that mark so it can show again. isShowing, isShowDone and
 * isFullScreen are shared by all these paths, and setCheckView supplies the views the polling
 * measures.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoADEntity;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointHolder;
import com.calbedor.mainlib.core.ActivityStack;

public class VideoADView extends RelativeLayout {
    /**
     * Used for inflation and dp conversion, and as the activity for a click when it is one.
     */
    private Context mContext;

    private VideoPointHolder pointHolder;
    private View bottomPointBar;

    private View bottomBar;
    private VideoADEntity mVideoADEntity;

    private View mADRootView;
    private TextView mVideoADText;
    private ImageView mCloseView;
    /**
     * True from the moment the ad is shown until closeAD; while true, checkView keeps rescheduling
     * itself.
     */
    private boolean isShowing = false;
    /**
     * Bound to the main looper so the timer, polling and text updates can touch views.
     */
    private Handler mHandler;
    /**
     * Pending auto-close runnable, kept so closeAD can cancel it; null when none is pending.
     */
    private Runnable mTimerHandler;
    private AHVideoBizView mAHVideoBizView;

    private boolean isShowDone = false; // 是否展示过广告，用来判断seek回来时，有没有需要显示
    private boolean isFullScreen = false;

    public VideoADView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoADView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context ctx) {
        mContext = ctx;
        mHandler = new Handler(Looper.getMainLooper());
        inflate(mContext, R.layout.ahlib_video_ad_view, this);
        mADRootView = findViewById(R.id.ad_root_view);
        // Clicks before setData are ignored. Otherwise the player is shrunk and stopped before the
        // ad target opens.
        mADRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mVideoADEntity == null) return;

                if (mAHVideoBizView != null) {
                    mAHVideoBizView.switchBigAndSmall(false);
                    mAHVideoBizView.stopPlay();
                }

                Activity act = null;
                // A non-activity context falls back to the top of ActivityStack; with no activity
                // the scheme is skipped but the ad still closes.
                if (mContext instanceof Activity) {
                    act = (Activity) mContext;
                } else {
                    act = ActivityStack.getStackTop();
                }

                if (act != null) {
                    goAdvert(act);
                }

                // Closing sets isShowDone, so the ad does not reappear until playback is seeked
                // back before the show time.
                VideoADView.this.closeAD();
            }
        });

        mCloseView = (ImageView) findViewById(R.id.video_ad_close);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAD();
            }
        });

        mVideoADText = (TextView) findViewById(R.id.video_ad_text);
    }

    /**
     * Relies on mVideoADEntity being non-null, which the click handler checks; reports a click PV
     * after opening the scheme.
     */
    private void goAdvert(Activity activity) {
        AdvertAHSchemaParser.clickAction(activity, mVideoADEntity.getScheme());
        updatePV(false, mVideoADEntity.getClickPV());
    }

    /**
     * Duration is in seconds, so 5 becomes a 5000 ms delay. Each call overwrites mTimerHandler, so
     * closeAD can cancel only the latest runnable.
     */
    public void timer() {
        if(mVideoADEntity == null) return;

        mTimerHandler = new Runnable() {
            @Override
            public void run() {
                closeAD();
            }
        };
        mHandler.postDelayed(mTimerHandler, mVideoADEntity.getDuration() * 1000);
    }

    /**
     * Re-runs every 10 ms while isShowing. With the bottom bar and point bar visible the lift is
     * their heights plus 20 dp, e.g. 48 + 30 px + 20 dp; otherwise it is a fixed 65 dp. The
     * translation is negative to move the overlay up. If bottomBar is null, nothing is moved and
     * polling stops.
     */
    private void checkView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bottomBar != null) {
                    int ty = 0;
                    boolean isShow = bottomBar.getVisibility() == View.VISIBLE;
                    if (isShow && pointHolder.isVisibility()) {
                        ty = bottomBar.getHeight() + bottomPointBar.getHeight() + ScreenUtils.dpToPxInt(mContext, 20);
                    } else {
                        ty = ScreenUtils.dpToPxInt(mContext, 65);
                    }

                    mADRootView.setTranslationY(-ty);
                    if (isShowing) checkView();
                }
            }
        }, 10);
    }

    public void setCheckView(View bottomBarView, VideoPointHolder holder, View btomPointView) {
        bottomBar = bottomBarView;
        pointHolder = holder;
        bottomPointBar = btomPointView;
    }

    /**
     * position is in milliseconds; zero, negatives and values of 24 hours or more are ignored.
     * 65400 ms becomes 65 s, which is compared with the entity's show time in seconds.
     */
    public void setSeekPosition(int position) {
        if(mVideoADEntity == null) return;

        if(position <= 0 || position >= 24*60*60*1000) return;

        // Outside full screen the ad is always hidden, and neither branch below can show it.
        if(!isFullScreen) setVisibility(GONE);

        int progress = position / 1000;

        LogUtils.d("gaierlin", "seconds  =  " + progress);

        if (progress < mVideoADEntity.getShowTime()) {
            LogUtils.d("gaierlin", "11111111111111111111");
            setVisibility(isFullScreen && isShowing ? VISIBLE : GONE);
            // 拖回展示时间之前时重置展示标记，否则再次播放到展示时间时展示不出来
            if(!isShowing && isShowDone) {
                isShowDone = false;
            }
        } else if (isFullScreen && progress >= mVideoADEntity.getShowTime() && !isShowDone) {
            LogUtils.d("gaierlin", "2222222222222222222222 isShowing = " + isShowing + " , visi = " + (getVisibility() == VISIBLE));
            if(getVisibility() == VISIBLE) return;

            isShowing = true;
            setVisibility(isShowing ? VISIBLE : GONE);
            timer();
            checkView();
            updatePV(true, mVideoADEntity.getShowPV());
            // Re-posts updateUI with the same entity so the text is rebuilt now that the view is
            // visible.
            setData(mVideoADEntity);
        }


    }

    /**
     * The span draws from the drawable's bounds, so they are set to 12 x 10 dp first. Missing or
     * empty ad text closes the ad instead.
     */
    private void updateUI() {
        if (mVideoADEntity != null && !TextUtils.isEmpty(mVideoADEntity.getAdText())) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.img_video_arrow_text);
            drawable.setBounds(0, 0, ScreenUtils.dpToPxInt(mContext, 12), ScreenUtils.dpToPxInt(mContext, 10));

            AHImageSpan imageSpan = new AHImageSpan(drawable, AHImageSpan.ALIGN_MIDDLE);

            final String ellipsis = "…";
            appendArrow(mVideoADText, mVideoADEntity.getAdText(), imageSpan, ellipsis, false);
        } else {
            closeAD();
        }
    }

    /**
     * The final character exists only to carry the image span, so the arrow replaces it. After
     * layout, if the last line is ellipsized, the title is cut to two characters before the first
     * ellipsis and rebuilt with a visible ellipsis plus the arrow. For example, an index of 20
     * gives an 18-character title. This repeats until the text fits or the index is 2 or less.
     */
    private void appendArrow(final TextView textView, final String title, final Object imageSpan, final String ellipsis, final boolean hasEllipsis) {
        if(textView != null && !TextUtils.isEmpty(title)) {
            int indexOfLast = 0;
            String text = null;

            if(hasEllipsis) {
                text = title + ellipsis;
            } else {
                text = title;
            }

            // 最后一个字符用于放箭头图片
            text += ellipsis;

            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            indexOfLast = builder.length();
            builder.setSpan(imageSpan, indexOfLast - 1, indexOfLast, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);

            // Posted so the check runs after layout. A null layout gives count 0 and no retry.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    int count = 0;

                    Layout layout = textView.getLayout();
                    if (layout != null) {
                        count = layout.getEllipsisCount(textView.getLineCount() - 1);
                    }

                    // 文字被截断时缩短标题重新拼接，保证箭头可见
                    if(count > 0) {
                        int index = layout.getText().toString().indexOf(ellipsis);
                        // Requires at least one character to remain, and also ends the recursion
                        // for very short titles.
                        if(index > 2) {
                            String tmp = title.substring(0, index - 2);
                            appendArrow(textView, tmp, imageSpan, ellipsis, true);
                        }
                    }
                }
            });
        }
    }

    public void setVideoBizView(AHVideoBizView videoBizView) {
        mAHVideoBizView = videoBizView;
    }

    /**
     * The UI update is posted to the main looper rather than run inline.
     */
    public void setData(VideoADEntity videoADEntity) {
        this.mVideoADEntity = videoADEntity;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
    }

    /**
     * Also ends checkView polling, because that loop only reschedules while isShowing is true.
     */
    private void closeAD() {
        isShowing = false;
        isShowDone = true;
        setVisibility(GONE);
        if(mTimerHandler != null) {
            mHandler.removeCallbacks(mTimerHandler);
            mTimerHandler = null;
        }
    }

    /**
     * Always records the mode, but changes visibility only while showing. Leaving full screen
     * hides the ad without closing it, so the timer keeps running and returning to full screen
     * shows it again.
     */
    public void setBigScreen(boolean isBigScreen) {
        LogUtils.d("gaierlin", "setBigScreen = " + isBigScreen);
        isFullScreen = isBigScreen;
        if(!isShowing) return;

        if (isBigScreen) {
            setVisibility(isShowing ? VISIBLE : GONE);
        } else {
            setVisibility(GONE);
        }
    }

    public void onResume() {
        // The exposure is reported again only when the ad is showing and the player is full
        // screen.
        if(isShowing && isFullScreen && mVideoADEntity != null) {
            LogUtils.d("gaierlin", "onResume");
            updatePV(true, mVideoADEntity.getShowPV());
        }
    }

    /**
     * Both kinds use the same event id with argv set to the PV id; exposure goes through the
     * show-params variant and clicks through the plain one.
     */
    private void updatePV(boolean isExposure, String pvId) {
        UmsParams params=new UmsParams();
        params.put("argv",pvId);
        LogUtils.d("gaierlin", isExposure ? "曝光PV:" + pvId : "点击PV:" + pvId);
        if(isExposure) {
            UmsAnalytics.postEventWithShowParams("yldf_entry_common", params);
        } else {
            UmsAnalytics.postEventWithParams("yldf_entry_common", params);
        }
    }
}

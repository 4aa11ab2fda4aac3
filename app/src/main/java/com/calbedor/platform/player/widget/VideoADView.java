/*
 * Shows a text ad banner over a video player, only in full screen, once playback reaches the
 * entity's show time. The host must call setData before playback positions arrive, and
 * setCheckView for the banner to be repositioned. The host then feeds positions into
 * setSeekPosition. The first qualifying position makes the banner visible, starts an auto-close
 * timer, starts a loop that keeps it above the bottom bar, reports an exposure event and renders
 * the text. The shared isShowing and isShowDone flags gate all of this, and closeAD, setBigScreen
 * and onResume read or change them.
 */
package com.calbedor.platform.player.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointHolder;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.platform.player.R;
import com.calbedor.platform.player.callback.IVideoAdCallback;
import com.calbedor.platform.player.model.VideoADEntity;
import com.calbedor.platform.player.ums.UmsAnalytics;
import com.calbedor.platform.player.ums.UmsParams;

public class VideoADView extends RelativeLayout {
    private AHCommVideoView mAHVideoBizView;
    private Context mContext;
    private VideoADEntity mVideoADEntity;
    private View mADRootView;
    private ImageView mCloseView;
    private TextView mVideoADText;
    /**
     * True from the moment the banner is shown until closeAD; leaving full screen hides the view
     * but keeps this true, so re-entering full screen shows it again.
     */
    private boolean isShowing = false;
    /**
     * Set by closeAD so later positions past the show time do not show the banner again;
     * setSeekPosition clears it only when the position falls back below the show time.
     */
    private boolean isShowDone = false;
    private boolean isFullScreen = false;
    private Handler mHandler;
    private Runnable mTimerHandler;
    private View bottomBar, bottomPointBar;
    private IVideoAdCallback videoAdCallback;
    private ICommVideoBottomBar commVideoBottomBar;
    private VideoPointHolder pointHolder;

    public VideoADView(Context context) {
        super(context);
        initView(context);
    }

    public VideoADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoADView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        View.inflate(mContext, R.layout.ahlib_video_ad_view, this);
        mADRootView = findViewById(R.id.ad_root_view);
        // A tap exits full screen and stops playback, passes the entity's scheme to the callback,
        // reports a click event and closes the banner.
        mADRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoADEntity == null) {
                    return;
                }
                if (mAHVideoBizView != null) {
                    mAHVideoBizView.switchBigAndSmall(false);
                    mAHVideoBizView.stopPlay();
                }
                if (mContext != null) {
                    if (videoAdCallback != null && mVideoADEntity != null) {
                        videoAdCallback.onAdViewClick(mContext, mVideoADEntity.getScheme());
                    }
                    // The Context is cast to Activity here.
                    goAdvert((Activity) mContext);
                }
                closeAD();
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
     * 上报点击PV
     *
     * @param activity
     */
    private void goAdvert(Activity activity) {
        updatePV(false, mVideoADEntity.getClickPV());
    }

    /**
     * 计时器
     */
    public void timer() {
        if (mVideoADEntity == null) {
            return;
        }
        // Closes the banner once its duration has passed; closeAD removes this runnable, so an
        // early close cancels it.
        mTimerHandler = new Runnable() {
            @Override
            public void run() {
                closeAD();
            }
        };
        // The duration is multiplied by 1000, so a duration of 5 gives 5000 ms.
        mHandler.postDelayed(mTimerHandler, mVideoADEntity.getDuration() * 1000);
    }

    private void checkView() {
        // Runs every 10 ms and reschedules itself while isShowing is true; after closeAD it
        // repositions once more and then stops.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bottomBar != null) {//展示期间持续把广告移到底部栏上方
                    boolean isBottomBarVisible = bottomBar.getVisibility() == View.VISIBLE;//控制条
                    int Y0;
                    // The gap is the bottom bar height plus the point bar height plus a 20dp
                    // margin when both are visible; otherwise a fixed 65dp is used.
                    if (isBottomBarVisible && commVideoBottomBar.videoPointVisibility()) {//展示了底部bottom
                        Y0 = bottomBar.getHeight() + commVideoBottomBar.getVideoPointHeight() + ScreenUtils.dpToPxInt(mContext, 20f);//20代表边距
                    } else {
                        Y0 = ScreenUtils.dpToPxInt(mContext, 65f);
                    }
                    LogUtils.d("gaierlin", "Y0 = " + Y0);
                    // A negative translation lifts the banner by Y0 pixels above its laid-out
                    // position.
                    mADRootView.setTranslationY(-Y0);
                    if (isShowing) {
                        checkView();
                    }
                }
            }
        }, 10);
    }


    public void setVideoAdCallback(IVideoAdCallback videoAdCallback) {
        this.videoAdCallback = videoAdCallback;
    }


    public void setCheckView(View bottomBar, ICommVideoBottomBar commVideoBottomBar) {
        this.bottomBar = bottomBar;
        this.commVideoBottomBar = commVideoBottomBar;
    }

    /**
     * The position is in milliseconds; it returns early until setData has supplied an entity.
     */
    public void setSeekPosition(int position) {
        if (mVideoADEntity == null) {
            return;
        }
        // Ignores zero, negative, and values of 24 hours (86,400,000 ms) or more.
        if (position <= 0 || position >= 60 * 60 * 24 * 1000) {
            return;
        }
        if (!isFullScreen) {
            setVisibility(View.GONE);
        }
        // Integer division truncates, so 12500 ms gives 12 seconds, which is compared with the
        // show time.
        int seconds = position / 1000;
        LogUtils.d("gaierlin", "seconds  =  " + seconds);
        if (seconds < mVideoADEntity.getShowTime()) {//显示时间
            LogUtils.d("gaierlin", "11111111111111111111");
            setVisibility(isFullScreen && isShowing ? View.VISIBLE : View.GONE);
            // Seeking back before the show time after a close re-arms the banner so it can show
            // again.
            if (!isShowing && isShowDone) {
                isShowDone = false;
            }
        } else if (isFullScreen && seconds >= mVideoADEntity.getShowTime()) {
            if (!isShowDone) {
                LogUtils.d("gaierlin", "2222222222222222222222 isShowing = " + isShowing + " , visi = " + (getVisibility() == View.VISIBLE));
                // An already-visible banner is not shown twice, which would restart the timer and
                // loop and report a second exposure.
                if (getVisibility() == View.VISIBLE) {
                    return;
                }
                // isShowing must be true before checkView, otherwise the repositioning loop would
                // stop after one pass.
                isShowing = true;
                setVisibility(isShowing ? View.VISIBLE : View.GONE);
                timer();
                checkView();
                updatePV(true, mVideoADEntity.getShowPV());
                setData(mVideoADEntity);
            }
        }
    }

    private void updateUI() {
        if (mVideoADEntity != null && !TextUtils.isEmpty(mVideoADEntity.getAdText())) {
            Drawable arrowDrawable = getResources().getDrawable(R.drawable.img_video_arrow_text);
            arrowDrawable.setBounds(0, 0, ScreenUtils.dpToPxInt(mContext, 12f), ScreenUtils.dpToPxInt(mContext, 10f));
            // Puts the arrow image on the text's last character; a missing or empty ad text closes
            // the banner instead.
            AHImageSpan span = new AHImageSpan(arrowDrawable, -999);
            appendArrow(mVideoADText, mVideoADEntity.getAdText(), span, "…", false);
        } else {
            closeAD();
        }
    }

    /**
     * Sets the text with an extra "…" that the span draws as the arrow, then checks the layout
     * after it is drawn and retries with a shorter title while the last line is still truncated.
     */
    private void appendArrow(final TextView textView, final String title, final Object span, final String tag, boolean isEmpty) {
        if (textView == null || TextUtils.isEmpty(title)) {
            return;
        }
        final String text;
        if (isEmpty) {
            text = title + tag;
        } else {
            text = title;
        }
        final SpannableStringBuilder spannableString = new SpannableStringBuilder(text + "…");
        int index = spannableString.length();
        spannableString.setSpan(span, index - 1, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Posted because getLayout is only filled in after the TextView has been laid out.
        textView.post(new Runnable() {
            public void run() {
                Layout layout = textView.getLayout();
                int ellipsisCount = 0;
                if (layout != null) {
                    ellipsisCount = layout.getEllipsisCount(textView.getLineCount() - 1);
                }
                if (ellipsisCount > 0) {
                    Layout lay = layout;
                    String str = lay.getText().toString();
                    int ellipsisTextStart = str.indexOf("…");
                    // The title is cut to two characters before the first "…" in the laid-out
                    // text, then passed with isEmpty true so that a visible "…" is added before
                    // the arrow. For example, "…" found at index 20 keeps 18 characters. The
                    // recursion ends when nothing is truncated or the index is 2 or less.
                    if (ellipsisTextStart > 2) {
                        String removedTag = title.substring(0, ellipsisTextStart - 2);
                        appendArrow(textView, removedTag, span, "…", true);
                    }
                }
            }
        });
    }

    public void setVideoBizView(AHCommVideoView bizView) {
        this.mAHVideoBizView = bizView;
    }


    public void setData(final VideoADEntity videoADEntity) {
        this.mVideoADEntity = videoADEntity;
        // Rendering is posted to the main looper, so it runs after the current call returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
    }

    /**
     * Clearing isShowing also ends the checkView loop.
     */
    public void closeAD() {
        isShowing = false;
        isShowDone = true;
        setVisibility(View.GONE);
        if (mTimerHandler != null) {
            mHandler.removeCallbacks(mTimerHandler);
            mTimerHandler = null;
        }

    }

    public void setBigScreen(boolean bigScreen) {
        LogUtils.d("gaierlin", "setBigScreen = " + bigScreen);
        isFullScreen = bigScreen;
        // Has an effect only while the banner is showing; otherwise only the flag changes, and the
        // next setSeekPosition call decides visibility.
        if (isShowing) {
            if (bigScreen) {
                if (isShowing) {
                    setVisibility(View.VISIBLE);
                }
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    public void onResume() {
        LogUtils.d("VideoADView", "onResume");
        // Reports the exposure again when the screen resumes with the banner still on screen.
        if (isShowing && isFullScreen && mVideoADEntity != null) {
            LogUtils.d("VideoADView", "上报pv");
            updatePV(true, mVideoADEntity.getShowPV());
        }
    }

    /**
     * Both kinds of event go out under the same event name, with the entity's PV string as "argv";
     * isShow chooses the exposure call over the plain click call.
     */
    private void updatePV(boolean isShow, String pv) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("argv", pv);
        LogUtils.d("gaierlin", (isShow ? "曝光PV:" : "点击PV:") + pv);
        if (isShow) {
            UmsAnalytics.postEventWithShowParams(mContext, "yldf_entry_common", umsParams);
        } else {
            UmsAnalytics.postEventWithParams(mContext, "yldf_entry_common", umsParams);
        }
    }
}

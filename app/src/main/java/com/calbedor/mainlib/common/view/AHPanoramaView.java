/*
 * Shows a panorama behind a cover picture: setThumbnail loads the cover, setVRUrl stores the
 * panorama address, and resume shows and resumes the GL view, which then asks this class for its
 * texture through onProvideBitmap. Once the bitmap loads it goes to the GL callback, and 500 ms
 * later PanoramaHandler hides the cover and loading bar and reports to PanoramaCallback. pause,
 * also run on detach, cancels that pending switch and returns to the cover. Touch handling decides
 * per gesture whether a drag is horizontal, kept for panning, or vertical, left to the parent.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calbedor.common.panoramalib.GLPanoramaView;
import com.calbedor.common.panoramalib.IBitmapProvider;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 全景视图
 */

public class AHPanoramaView extends FrameLayout implements IBitmapProvider {

    private static final String TAG = "[PANO]:AHPanoramaView";

    /**
     * The only message code PanoramaHandler acts on; pause removes any that are still pending.
     */
    private static final int MSG_SWITCH_COVER = 1;

    private GLPanoramaView mGLPanoramaView;
    private ProgressBar mLoadingBar;
    private AHPictureView cover;

    private String mThumbUrl;
    private String mVrUrl;

    private PanoramaCallback mPanoramaCallback;
    private OnPanoramaClickListener mPanoramaClickListener;

    private PanoramaHandler mPanoramaHandler = new PanoramaHandler(this);
    private boolean isLoadingTipEnable = false;


    /**
     * The distances are sums of absolute movement per event since ACTION_DOWN, in pixels; xLast
     * and yLast hold the previous event's position.
     */
    private float xDistance, yDistance, xLast, yLast;
    private final int SCROLL_MODE_UNKNOWN = 0; //未知状态
    private final int SCROLL_MODE_VERTICAL = 1; //处于垂直滑动模式
    private final int SCROLL_MODE_HORIZONTAL = 2; //处于水平滑动模式
    /**
     * Stays fixed from the first decision until ACTION_UP or ACTION_CANCEL, and is reset both in
     * onInterceptTouchEvent and in dispatchTouchEvent.
     */
    private int scrollMode = SCROLL_MODE_UNKNOWN;
    private final float SLOPE_K = 1.0f; //水平滑动的斜率（直接决定处于什么模式）


    public AHPanoramaView(@NonNull Context context) {
        super(context);
        init();
    }

    public AHPanoramaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHPanoramaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                //已经处于垂直和水平具体某个模式的时候，不再需要判断，避免抖动
                if (scrollMode == SCROLL_MODE_UNKNOWN && (Math.abs(xDistance) > 3 || Math.abs(yDistance) > 3)) {
                    if (xDistance / yDistance > SLOPE_K) {
                        scrollMode = SCROLL_MODE_HORIZONTAL;
                    } else {
                        scrollMode = SCROLL_MODE_VERTICAL;
                    }
                }
                // While the cover is visible the panorama is not shown yet, so a horizontal drag
                // is released to the parent; once the cover is hidden the parent is blocked so the
                // drag pans the panorama.
                if (scrollMode == SCROLL_MODE_HORIZONTAL) { //处于水平滑动模式
                    if (cover.getVisibility() == View.VISIBLE) {
                        //还没加载成功，未能开始可以进行左右滑动模式，那么交给父view处理
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        //可以进行左右滑动模式
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (scrollMode == SCROLL_MODE_VERTICAL) {
                    //处于垂直滑动模式
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                LogUtil.d("panorama-v4", "是否拦截：" + (scrollMode == SCROLL_MODE_HORIZONTAL ? "true 水平模式" : "false 垂直模式"));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollMode = SCROLL_MODE_UNKNOWN;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Blocking the parent on down keeps the following moves coming here until a mode
                // has been chosen.
                getParent().requestDisallowInterceptTouchEvent(true);
                xLast = xDistance = 0f;
                yLast = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
        }
        // Only the parent's interception is steered; this view's own interception decision is left
        // to the default.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // onInterceptTouchEvent is skipped once no child has taken the gesture, so the mode is
        // also reset here, where every event for this view passes.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scrollMode = SCROLL_MODE_UNKNOWN;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_view_panorama, this);
        cover = view.findViewById(R.id.iv_cover);
        mLoadingBar = view.findViewById(R.id.progressbar_loading);
        mGLPanoramaView = view.findViewById(R.id.glPanorama);
        mGLPanoramaView.setBitmapProvider(this);
        mGLPanoramaView.setOnGLPanoramaClickListener(new GLPanoramaView.OnGLPanoramaClickListener() {
            @Override
            public void onclick() {
                if (mPanoramaClickListener != null) {
                    mPanoramaClickListener.onClick();
                }
            }
        });
        resetPanoramaView();
    }

    public void setFirstFrameBitmapCallback(GLPanoramaView.BitmapReadyCallbacks callback) {
        mGLPanoramaView.setFirstFrameBitmapCallback(callback);
    }

    public void setThumbnail(String url) {
        this.mThumbUrl = url;
        loadThumb();
    }

    public void setVRUrl(String url) {
        this.mVrUrl = url;
    }

    private void resetPanoramaView() {
        this.cover.setVisibility(View.VISIBLE);
        // The loading bar is changed only when the tip is enabled, so setLoadingTipEnable must be
        // called before resume for the bar to appear.
        if (isLoadingTipEnable) {
            this.mLoadingBar.setVisibility(View.GONE);
        }
        this.mGLPanoramaView.setVisibility(View.GONE);
    }

    /**
     * Leaves the cover visible; it is hidden only by PanoramaHandler after a texture has been
     * delivered.
     */
    public void resume() {
        if (isLoadingTipEnable) {
            this.mLoadingBar.setVisibility(View.VISIBLE);
        }
        this.mGLPanoramaView.notifyChange();
        this.mGLPanoramaView.setVisibility(View.VISIBLE);
        this.mGLPanoramaView.resume();

    }

    public void pause() {
        // Removing the pending switch first keeps a late message from hiding the cover that
        // resetPanoramaView is about to show.
        mPanoramaHandler.removeMessages(MSG_SWITCH_COVER);
        resetPanoramaView();
        this.mGLPanoramaView.resetOriginAngle();
        this.mGLPanoramaView.pause();
    }

    private void loadThumb() {
        // A null or empty URL leaves the current cover picture as it is.
        if (TextUtils.isEmpty(mThumbUrl)) {
            return;
        }
        LogUtils.d(TAG, "loadThumb:" + mThumbUrl);
        cover.setPictureUrl(mThumbUrl);
    }

    public void setLoadingTipEnable(boolean isEnable) {
        this.isLoadingTipEnable = isEnable;
    }

    @Override
    public void onProvideBitmap(final GLPanoramaView.Callback callback) {
        LogUtils.d(TAG, "loadVr:" + mVrUrl);
        // The address is read when the request starts, so a later setVRUrl does not change this
        // load.
        AHPictureHelper.getInstance().loadBitmap(mVrUrl, new BitmapLoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                // With a null callback or bitmap nothing happens, and the cover and loading bar
                // stay as they are.
                if (callback != null && bitmap != null) {
                    LogUtils.d(TAG, "load image success：" + mVrUrl);
                    callback.texture(bitmap);
                    // The cover is removed only 500 ms after the texture is handed over, and
                    // through the handler, so the swap runs on the handler's looper thread even if
                    // this listener is called elsewhere.
                    mPanoramaHandler.sendEmptyMessageDelayed(MSG_SWITCH_COVER, 500);
                }
            }

            @Override
            public void onFailure(String url, Throwable throwable) {
                LogUtils.d(TAG, "load image failed：" + mVrUrl);
                if (isLoadingTipEnable) {
                    mLoadingBar.setVisibility(View.GONE);
                }
                // On failure the GL view is left visible while the cover is shown again.
                cover.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setOnPanoramaClickListener(OnPanoramaClickListener listener) {
        this.mPanoramaClickListener = listener;
    }

    public void setPanoramaCallback(PanoramaCallback mPanoramaCallback) {
        this.mPanoramaCallback = mPanoramaCallback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    public interface PanoramaCallback {
        void onPanoramaLoadComplete();
    }

    public interface OnPanoramaClickListener {
        void onClick();
    }

    /**
     * Static and holding the view weakly, so a delayed MSG_SWITCH_COVER does not keep a detached
     * view alive; the message is ignored once the view has been collected.
     */
    private static class PanoramaHandler extends Handler {

        private WeakReference<AHPanoramaView> mGLPanoramaViewWeakReference;

        public PanoramaHandler(AHPanoramaView view) {
            this.mGLPanoramaViewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SWITCH_COVER
                    && mGLPanoramaViewWeakReference.get() != null) {
                if (mGLPanoramaViewWeakReference.get().isLoadingTipEnable) {
                    mGLPanoramaViewWeakReference.get().mLoadingBar.setVisibility(View.GONE);
                }
                mGLPanoramaViewWeakReference.get().cover.setVisibility(View.GONE);
                if (mGLPanoramaViewWeakReference.get().mPanoramaCallback != null) {
                    mGLPanoramaViewWeakReference.get().mPanoramaCallback.onPanoramaLoadComplete();
                }
            }
        }
    }
}

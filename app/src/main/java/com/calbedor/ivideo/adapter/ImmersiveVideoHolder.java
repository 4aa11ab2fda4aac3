/*
 * Binds one video bean to a row's player view and picks its sizing mode. On pads and foldables
 * with known dimensions, the view is forced to full screen and the mode depends on whether the
 * video's width-to-height ratio is at most 0.6. On other devices, the video ratio is compared with
 * the screen ratio. Both ratios are rounded to two decimals before they are compared. The adapter
 * may replace the public view fields when it moves a shared player into the row, and
 * setOuterLayout places an overlay in mOuterLayout. setPadRotateView resizes a given view to the
 * full screen.
 */
package com.calbedor.ivideo.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.common.player.R;
import com.calbedor.ivideo.modle.ImmersiveVideoBean;
import com.calbedor.ivideo.pad.AHScreenRotateHelper;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.ivideo.util.LogUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.ivideo.weiget.AHImmersiveVideoView;

import java.math.BigDecimal;

public class ImmersiveVideoHolder extends RecyclerView.ViewHolder {

    /**
     * These fields are public and mutable because the adapter swaps in a shared player view and a
     * fresh overlay container, so the methods here act on whichever view was set last.
     */
    public AHImmersiveVideoView mAHImmersiveVideoView;
    public FrameLayout mOuterLayout;
    public FrameLayout mRootVideoLayout;
    public Context mContext;

    /**
     * Created lazily on the first pad or foldable bind, then kept for the holder's lifetime.
     */
    private AHScreenRotateHelper ahScreenRotateHelper;

    public ImmersiveVideoHolder(@NonNull View itemView, Context context) {
        super(itemView);
        mContext = context;
        mRootVideoLayout = itemView.findViewById(R.id.root_video_layout);
        mAHImmersiveVideoView = itemView.findViewById(R.id.item_video_view);
        mOuterLayout = itemView.findViewById(R.id.outer_layout);
    }

    public void bindData(ImmersiveVideoBean video) {
        mAHImmersiveVideoView.setVideoInfo(video);
        mAHImmersiveVideoView.setFirstFrameScreenShotDisappearTime(100L);
        //只有Pad 、折叠屏全屏直出
        boolean isFoldable = AHPadAdaptUtil.isFoldable(mContext);
        // A zero width or height sends even a pad to the else branch, whose own check then skips
        // the ratio logic, so no division by zero happens.
        if ((AHPadAdaptUtil.isPad(mContext) || isFoldable) && video.getHeight() != 0 && video.getWidth() != 0) {
            int width = ScreenUtils.getScreenWidth(mContext);
            int height = ScreenUtils.getScreenHeight(mContext);
            // The float quotient becomes an exact BigDecimal and is rounded half-up to two
            // decimals: a 720x1280 video gives 0.5625, which is stored as 0.56.
            BigDecimal bigDecimal = new BigDecimal((float) video.getWidth() / video.getHeight());
            BigDecimal videoBig = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            double videoRatio = videoBig.doubleValue();

            // In this branch the screen ratio is only logged; the mode below depends on the video
            // ratio alone.
            BigDecimal bigDecimal1 = new BigDecimal((float) width / height);
            BigDecimal videoBizBig = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP);
            double videoBizRatio = videoBizBig.doubleValue();

            LogUtil.d("gaierlin-thumb", "videoRatio = " + videoRatio);
            LogUtil.d("gaierlin-thumb", "videoBizRatio = " + videoBizRatio);


            ViewGroup.LayoutParams layoutParams = mAHImmersiveVideoView.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenHeight(mContext);
            layoutParams.width = ScreenUtils.getScreenWidth(mContext);
            mAHImmersiveVideoView.setLayoutParams(layoutParams);

            // For example, a 720x1280 video (0.56) takes this branch and is sized from the
            // screen's height and width with mode 0, while a 1920x1080 video (1.78) is sized from
            // its own dimensions with mode 2.
            if (videoRatio <= 0.6) {
                LogUtil.d("gaierlin-thumb", "pad ********************* 1");
                LogUtil.d("gaierlin-thumb", "pad ********************* height = " + ScreenUtils.getScreenHeight(mContext) + " , width = " + ScreenUtils.getScreenWidth(mContext));
                mAHImmersiveVideoView.setRatio(ScreenUtils.getScreenHeight(mContext), ScreenUtils.getScreenWidth(mContext));
                mAHImmersiveVideoView.setVideoAspectRatio(0);
            } else {
                LogUtil.d("gaierlin-thumb", "pad ********************* 2");
                LogUtil.d("gaierlin-thumb", "pad ********************* height = " + video.getHeight() + " , width = " + video.getWidth());
                mAHImmersiveVideoView.setRatio(video.getHeight(), video.getWidth());
                mAHImmersiveVideoView.setVideoAspectRatio(2);
            }

            if (ahScreenRotateHelper == null) {
                ahScreenRotateHelper = new AHScreenRotateHelper(mContext);
                ahScreenRotateHelper.setRotateListener(new AHScreenRotateHelper.ScreenRotateListener() {
                    @Override
                    public boolean onScreenRotate(Configuration newConfig) {
                        return false;
                    }
                });

                // The helper and this listener are created once, on the first bind; the listener
                // starts that helper whenever the view is attached and stops it on detach.
                mAHImmersiveVideoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (ahScreenRotateHelper != null) {
                            ahScreenRotateHelper.start();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // No null check is needed here, because the helper is assigned before this
                        // listener is registered and this class never clears it.
                        ahScreenRotateHelper.stop();
                    }
                });
            }
        } else {
            // Landscape first frames are fitted inside the view; portrait and square ones keep the
            // view's default scale type.
            if (video.getWidth() > video.getHeight()) {
                //视频宽大于高，首帧图片居中显示
                mAHImmersiveVideoView.setFirstFrameImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // Mode 0 is set first as the default, and it stays when the dimensions are unknown or
            // the two ratios are equal.
            mAHImmersiveVideoView.setVideoAspectRatio(0);
            if (video.getHeight() != 0 && video.getWidth() != 0) {
                int width = ScreenUtils.getScreenWidth(mContext);
                int height = ScreenUtils.getScreenHeight(mContext);
                BigDecimal bigDecimal = new BigDecimal((float) video.getWidth() / video.getHeight());
                BigDecimal videoBig = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                double videoRatio = videoBig.doubleValue();

                BigDecimal bigDecimal1 = new BigDecimal((float) width / height);
                BigDecimal videoBizBig = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP);
                double videoBizRatio = videoBizBig.doubleValue();

                mAHImmersiveVideoView.setRatio(video.getHeight(), video.getWidth());
                //视频宽高比小于屏幕宽高比
                if (Double.compare(videoRatio, videoBizRatio) < 0) {
                    mAHImmersiveVideoView.setVideoAspectRatio(1);
                    LogUtil.d("gaierlin-thumb", "**************1");
                } else if (Double.compare(videoRatio, videoBizRatio) > 0) {
                    //视频宽高比大于屏幕宽高比
                    if (video.getWidth() < video.getHeight()) {
                        // Exact equality works because a 3:4 quotient, 0.75, is exact as a float
                        // and survives the two-decimal rounding, so a 1080x1440 video gets mode 0.
                        if (videoRatio == 0.75) {
                            LogUtil.d("gaierlin-thumb", "**************2");
                            //比例是3:4
                            mAHImmersiveVideoView.setVideoAspectRatio(0);
                        } else {
                            LogUtil.d("gaierlin-thumb", "**************3");
                            mAHImmersiveVideoView.setVideoAspectRatio(1);
                        }
                    } else {
                        //宽大于高视频
                        LogUtil.d("gaierlin-thumb", "**************4");
                        // Wider landscape videos keep mode 0, the same as the default set above.
                        mAHImmersiveVideoView.setVideoAspectRatio(0);
                    }
                }
            }
        }
    }

    //设置外部View
    public void setOuterLayout(FrameLayout outerLayout) {
        // Clearing first keeps at most one supplied overlay in the container; passing null just
        // leaves the container empty.
        mOuterLayout.removeAllViews();
        if (outerLayout != null) {
            mOuterLayout.addView(outerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setPadRotateView(AHImmersiveVideoView view, ImmersiveVideoBean video) {
        // The height must be nonzero: unlike bindData there is no check here, and a zero height
        // yields an infinite or NaN float, which the BigDecimal constructor rejects with
        // NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal((float) video.getWidth() / video.getHeight());
        BigDecimal videoBig = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        double videoRatio = videoBig.doubleValue();
        if (videoRatio <= 0.6) {
            // The first frame is refreshed on the holder's own view, not on the view passed in,
            // using the current screenshot bitmap if there is one and the bean's image URL
            // otherwise.
            Bitmap screenshotBitmap = mAHImmersiveVideoView.getScreenshotBitmap();
            if (screenshotBitmap == null) {
                mAHImmersiveVideoView.setFirstFrame(video.getImgUrl());
            } else {
                mAHImmersiveVideoView.setFirstFrame(screenshotBitmap);
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenHeight(mContext);
            layoutParams.width = ScreenUtils.getScreenWidth(mContext);
            view.setRatio(ScreenUtils.getScreenHeight(mContext), ScreenUtils.getScreenWidth(mContext));
            view.setLayoutParams(layoutParams);
            view.setVideoAspectRatio(0);
        } else {
            // This branch sets the same full-screen size, screen-based ratio and mode 0 as the
            // narrow case; only the first-frame refresh differs.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenHeight(mContext);
            layoutParams.width = ScreenUtils.getScreenWidth(mContext);
            view.setLayoutParams(layoutParams);
            view.setRatio(ScreenUtils.getScreenHeight(mContext), ScreenUtils.getScreenWidth(mContext));
            view.setVideoAspectRatio(0);
        }
    }
}

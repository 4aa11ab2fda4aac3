/*
 * Shows an advert creative as a full-screen popup. bindData takes the first combined UI entry,
 * puts a static image view (contentstype 1) or a GIF view (contentstype 101) into a fixed-ratio
 * holder, and loads two button images along with their landing URLs. show opens the window with
 * the buttons hidden; onPopupAction then either starts GIF display or, once the image has loaded,
 * runs the scale-in animation that also slides the buttons up. The holder is also the image
 * loading listener, so the loading callbacks and the popup actions share contentsType and
 * isLoadingFinished. Closing goes through a scale-out animation, and only the end of that
 * animation really dismisses the window and stops or cancels the media.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.common.LoadingLayout;
import com.calbedor.advertsdk.business.view.common.OnAdvertClickCallback;
import com.calbedor.advertsdk.business.view.util.GifCommonUtil;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioFrameLayout;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioGIFView;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioImageView;
import com.calbedor.advertsdk.common.view.AdvertImageView;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

import java.util.List;

/**
 * 弹窗样式的广告创意
 */
public class PopupWindowHolder extends AdvertItemLayoutBaseHolder
        implements View.OnClickListener, IImageLoadingListener{

    // 加载广告位图片的时候需要的额外的标志id
    private static final int ID_POPUP_IMAGE_VIEW = 1997012999;

    /**
     * Like the image id, this is set on a view created in code, so onClick can recognise clicks on
     * the generated media view.
     */
    private static final int ID_POPUP_GIF_VIEW = 1997013000;

    /**
     * Passed to the holder and to both media views, so the FIT_XY media takes the same proportions
     * as its holder.
     */
    private static final float CONTENT_LAYOUT_RATIO = 1.339f;

    /**
     * The view that the open and close animations scale on both axes.
     */
    private View contentLayout;

    private AdvertCustomRatioFrameLayout videoPlaceHolderLayout;
    private AdvertImageView buttonLeft, buttonRight;
    /**
     * Built once in initView, so initView must run before show, bindData's views or any click.
     */
    private PopupWindowWithAnimation popupWindow;
    private LoadingLayout loadingLayout;
    private AdvertCustomRatioImageView imageView;
    private AdvertCustomRatioGIFView gifImageView;


    /**
     * Set by bindData and read by onPopupAction and onClick, so bindData must run before show or a
     * click.
     */
    private AdvertUIBean advertUIBean;
    /**
     * Only 1 and 101 have behaviour; any other value leaves the holder empty, and onPopupAction
     * then does nothing on show or close.
     */
    private int contentsType;

    public PopupWindowHolder(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_creative_popup_layout;
    }

    @Override
    public void initView() {
        super.initView();
        loadingLayout = (LoadingLayout) findView(R.id.advert_popup_content_loading);
        contentLayout = findView(R.id.advert_popup_content_layout);
        videoPlaceHolderLayout = (AdvertCustomRatioFrameLayout) findView(R.id.advert_popup_content_holder);
        videoPlaceHolderLayout.setRatio(CONTENT_LAYOUT_RATIO);
        buttonLeft = (AdvertImageView) findView(R.id.advert_popup_button_1);
        buttonRight = (AdvertImageView) findView(R.id.advert_popup_button_2);
        // The holder and the media views added later all go to onClick, which tells them apart by
        // id.
        videoPlaceHolderLayout.setOnClickListener(this);
        findView(R.id.advert_popup_close).setOnClickListener(this);
        buttonLeft.setOnClickListener(this);
        buttonRight.setOnClickListener(this);

        // Touches on the backdrop outside the holder close the popup.
        setPopupWindowTouchListener(getRootView());

        // The window fills the screen and shows the holder's own root view, so the backdrop is
        // part of the content view.
        popupWindow = new PopupWindowWithAnimation(getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#DD000000")));
        popupWindow.setAnimationStyle(R.style.advert_popup_animation);
        popupWindow.setFocusable(true);
        // With a background drawable set, system dismissals such as back press call dismiss, which
        // the subclass turns into the close animation.
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * 广告图区域以外的点击事件，主要是为了触发弹窗隐藏
     */
    private void setPopupWindowTouchListener(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Bounds are read on every touch rather than cached, so they follow the current
                // layout.
                int top = videoPlaceHolderLayout.getTop();
                int bottom = videoPlaceHolderLayout.getBottom();
                int left = videoPlaceHolderLayout.getLeft();
                int right = videoPlaceHolderLayout.getRight();
                int touchY = (int) event.getY();
                int touchX = (int) event.getX();

                // Only the finger lift acts, but every event returns true; consuming ACTION_DOWN
                // is what makes the view receive the later ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP){
                    // Example: with the holder spanning y 100 to 500, a lift at y 600 closes the
                    // popup, while a lift at y 300 inside the x range does nothing.
                    if (touchY < top || touchY > bottom || touchX > right || touchX < left){
                        popupWindow.animateScaleOut();
                    } else if (touchX <= right && touchX >= left && touchY >= top && touchY <= bottom){
                        // in ad image area, do nothing
                    } else {
                        popupWindow.animateScaleOut();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void bindData(AdvertItemBean advertBean, int position) {
        // Only the first combined entry is used; the list must hold at least one.
        advertUIBean = advertBean.addata.combines.get(0);
        contentsType = advertUIBean.info.contentstype;
        View view = null;
        // 1: image, 101: gif
        switch (contentsType) {
            case 1:
                view = getPopupImageLayout(advertUIBean);
                break;
            case 101:
                view = getPopupGifLayout();
                // Starts fetching the GIF at bind time, but the GIF is only displayed when
                // onPopupAction handles the show.
                GifCommonUtil.perLoadGifFile(advertUIBean.img.src);
                break;
            default:
                break;
        }
        if (view != null){
            // A new media view is built on each bind, so the old one is removed first.
            videoPlaceHolderLayout.removeAllViews();
            // maybe the view will be used many times,so remove all child views before use it.
            ViewGroup vp = (ViewGroup)view.getParent();
            // A view can have only one parent and addView throws otherwise, so it is detached from
            // any earlier parent together with that parent's other children.
            if (vp != null){
                vp.removeAllViews();
            }
            videoPlaceHolderLayout.addView(view);
        }

        List<AdvertCommonPartBean> buttonList = advertUIBean.buttons;
        fillButtonData(buttonList);
    }

    private void fillButtonData(List<AdvertCommonPartBean> buttonList) {
        // Fewer than two entries leaves both buttons untouched; entries after the second are
        // ignored.
        if (buttonList == null || buttonList.size() <2){
            return;
        }
        AdvertCommonPartBean commonPartLeft = buttonList.get(0);
        if (commonPartLeft != null){
            // The landing URL is stored under the button's own id as key, and onClick reads it
            // back under the same key.
            buttonLeft.setTag(R.id.advert_popup_button_1, commonPartLeft.land);
            buttonLeft.setImageUrl(commonPartLeft.src);
        }
        AdvertCommonPartBean commonPartRight = buttonList.get(1);
        if (commonPartRight != null){
            buttonRight.setTag(R.id.advert_popup_button_2, commonPartRight.land);
            buttonRight.setImageUrl(commonPartRight.src);
        }
    }

    /**
     * Replaces the imageView field and starts loading at once; this holder as listener drives the
     * spinner and the scale-in.
     */
    protected View getPopupImageLayout(AdvertUIBean advertUIBean) {
        imageView = new AdvertCustomRatioImageView(getContext());
        imageView.setRatio(CONTENT_LAYOUT_RATIO);
        imageView.setId(ID_POPUP_IMAGE_VIEW);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(this);
        imageView.setImageLoadingListener(this);
        imageView.setImageUrl(advertUIBean.img.src);
        return imageView;
    }

    /**
     * No loading listener is set here; onPopupAction passes this holder to displayGifImage when
     * the popup is shown.
     */
    protected View getPopupGifLayout() {
        gifImageView = new AdvertCustomRatioGIFView(getContext());
        gifImageView.setRatio(CONTENT_LAYOUT_RATIO);
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setId(ID_POPUP_GIF_VIEW);
        gifImageView.setOnClickListener(this);
        return gifImageView;
    }

    public void show(View parentView){
        // The buttons stay hidden until their slide-in animation starts and makes them visible.
        buttonLeft.setVisibility(View.INVISIBLE);
        buttonRight.setVisibility(View.INVISIBLE);
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        onPopupAction(ACTION_POPUP_SHOWED);
    }

    /**
     * Both codes are compared only inside onPopupAction.
     */
    private static final int ACTION_POPUP_SHOWED = 0x00000005;
    private static final int ACTION_POPUP_CLOSED = 0x00000051;
    /**
     * On show, a GIF gets the spinner and starts displaying. An image scales in at once if already
     * loaded; otherwise the spinner waits for onLoadingComplete. On close, the GIF is stopped and
     * cleared, or the image load is cancelled.
     */
    public void onPopupAction(int actionCode) {
        switch (actionCode){
            case ACTION_POPUP_SHOWED:
                if (contentsType == 101){
                    loadingLayout.showLoadingView();
                    GifCommonUtil.displayGifImage(advertUIBean.img.src, this, gifImageView);
                }
                if (contentsType == 1){
                    if (!isLoadingFinished){
                        loadingLayout.showLoadingView();
                        // Registers this holder again so that a load still running reports to it.
                        imageView.setImageLoadingListener(this);
                    } else {
                        popupWindow.animateScaleIn();
                    }
                }
                break;
            case ACTION_POPUP_CLOSED:
                if (contentsType == 101 && gifImageView != null){
                    GifCommonUtil.stopPlayGif(gifImageView);
                    gifImageView.setImageDrawable(null);
                }
                if (contentsType == 1){
                    AdvertSDKConfig.getImageLoader().cancelDisplayTask(imageView);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 关于 PopupWindow 的扩展，属于弹窗的显示动画
     */
    private class PopupWindowWithAnimation extends PopupWindow{

        /**
         * True from the start of a close animation until it ends or is cancelled; dismiss checks
         * it to avoid starting a second close animation.
         */
        private boolean isExecutingCloseAnim;

        public PopupWindowWithAnimation(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        /**
         * Window-triggered dismissals become the close animation; a call made while one is running
         * is ignored.
         */
        @Override
        public void dismiss() {
            if (!isExecutingCloseAnim){
                animateScaleOut();
            }
        }

        /**
         * Bypasses the overridden dismiss to really close the window; used only when the close
         * animation ends.
         */
        private void superDismiss(){
            super.dismiss();
        }

        public void animateScaleOut(){
            contentLayout.clearAnimation();
            // Both axes go 1 to 1.2 to 0 over 500 ms, a short swell before shrinking away.
            ObjectAnimator animatorWidth = ObjectAnimator.ofFloat(contentLayout, "scaleX", 1, 1.2f, 0);
            animatorWidth.setDuration(500);
            ObjectAnimator animatorHeight = ObjectAnimator.ofFloat(contentLayout, "scaleY", 1, 1.2f, 0);
            animatorHeight.setDuration(500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorWidth, animatorHeight);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    isExecutingCloseAnim = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The isShowing check means the window is dismissed and the close action sent
                    // once per show, even if several close animations finish.
                    if (popupWindow.isShowing()){
                        popupWindow.superDismiss();
                        onPopupAction(ACTION_POPUP_CLOSED);
                    }
                    contentLayout.clearAnimation();
                    isExecutingCloseAnim = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isExecutingCloseAnim = false;
                }
            });
            animatorSet.start();
        }

        public void animateScaleIn(){
            contentLayout.clearAnimation();
            // Both axes go 0 to 1.5 to 1 over 500 ms, overshooting before settling.
            ObjectAnimator animatorWidth = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0, 1.5f, 1);
            animatorWidth.setDuration(500);
            ObjectAnimator animatorHeight = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0, 1.5f, 1);
            animatorHeight.setDuration(500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorWidth, animatorHeight);
            animatorSet.start();

            // Each button slides up from one button height below its place. The left one starts at
            // 500 ms, as the scale-in ends, and the right one at 800 ms.
            startTranslationAnimation(buttonLeft, buttonLeft.getHeight(), 0, 500);
            startTranslationAnimation(buttonRight, buttonRight.getHeight(), 0, 800);

        }

        /**
         * Visibility is set when the delayed animator starts, so the view stays hidden during the
         * delay.
         */
        private void startTranslationAnimation(final View v, float start, float stop, long delay) {
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(v, "translationY", start, stop);
            animatorButton.setStartDelay(delay);
            animatorButton.setDuration(500);
            animatorButton.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorButton.start();
        }
    }

    /**
     * Told of clicks on the media and of button clicks that carry a landing URL, always with 0.
     */
    private OnAdvertClickCallback clickCallback;
    public void setOnAdvertClickCallback(OnAdvertClickCallback callbackListener){
        this.clickCallback = callbackListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.advert_popup_button_1 || id == R.id.advert_popup_button_2 || id == R.id.advert_popup_close){
            // Buttons and the close control all start the close animation; only the two buttons
            // carry a URL, so the close control passes null.
            popupWindow.animateScaleOut();

            String landUrl = null;
            if (id == R.id.advert_popup_button_1){
                landUrl = (String) v.getTag(R.id.advert_popup_button_1);
            } else if (id == R.id.advert_popup_button_2){
                landUrl = (String) v.getTag(R.id.advert_popup_button_2);
            }
            onClickDelay(v, landUrl);
        }
        // Media clicks report the landing and link URLs and notify the callback, but leave the
        // popup open.
        if (id == R.id.advert_popup_content_holder || id == ID_POPUP_IMAGE_VIEW || id == ID_POPUP_GIF_VIEW){
            AdvertReporter.sendReportOnce(advertUIBean.img.land);
            AdvertReporter.sendReportOnce(advertUIBean.img.links);
            if (clickCallback != null){
                clickCallback.onAdvertClick(0);
            }
        }
    }

    private void onClickDelay(final View v, final String url){
        // A null or empty URL does nothing, including no callback. The 550 ms delay lets the 500
        // ms close animation finish before the URL is handed on.
        if (!TextUtils.isEmpty(url)){
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AdvertSDKConfig.sAdvertViewClickListener != null){
                        AdvertSDKConfig.sAdvertViewClickListener.onClick(v, url);
                    }
                    if (clickCallback != null){
                        clickCallback.onAdvertClick(0);
                    }
                }
            }, 550);
        }
    }

    /**
     * False until a load completes and reset when one starts; onPopupAction reads it to choose
     * between scaling in now and waiting.
     */
    private boolean isLoadingFinished;

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        isLoadingFinished = false;
        // The spinner is shown here only if the popup is already visible; otherwise onPopupAction
        // shows it when the popup opens.
        if (popupWindow.isShowing()){
            loadingLayout.showLoadingView();
        }
    }

    /**
     * A failed load only hides the spinner; no scale-in follows.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view) {
        loadingLayout.hideLoadingView();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        isLoadingFinished = true;
        loadingLayout.hideLoadingView();
        // If the popup is not yet visible, the flag set above makes the next show scale in at
        // once.
        if (popupWindow.isShowing()){
            popupWindow.animateScaleIn();
            // For a GIF view, the finished URI is used as a local file path and the GIF is
            // displayed from it.
            if (view instanceof AdvertCustomRatioGIFView){
                AdvertCustomRatioGIFView v = (AdvertCustomRatioGIFView) view;
                String localFilePath = imageUri;
                GifCommonUtil.displayGifImage(localFilePath, v);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        loadingLayout.hideLoadingView();
    }
}

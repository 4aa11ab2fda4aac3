/*
 * Renders the expanded body of a creative ad, plus two bottom buttons and a fold button. bindData
 * reads the first combine entry. By content type it builds a static image view, builds a GIF view
 * or uses the injected video holder's root, then swaps that view into the placeholder layout and
 * fills the buttons. onAction records the latest action and drives video forwarding, GIF playback
 * and the loading spinner. The image-loading callbacks track isLoadingFinished and hide the
 * spinner. Clicks on the content or the buttons read the bean tagged under the view's own id,
 * notify the global click listener and send the report links.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.common.AbsExpandableLayout;
import com.calbedor.advertsdk.business.view.common.LoadingLayout;
import com.calbedor.advertsdk.business.view.common.OnAdvertClickCallback;
import com.calbedor.advertsdk.business.view.util.GifCommonUtil;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioGIFView;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioImageView;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioLinearLayout;
import com.calbedor.advertsdk.common.view.AdvertGifImageView;
import com.calbedor.advertsdk.common.view.AdvertImageView;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

import java.util.List;

public class ExpContentViewHolder extends AdvertItemLayoutBaseHolder implements View.OnClickListener, AbsExpandableLayout.ExpandListener, IImageLoadingListener {
    /**
     * Fixed ids given to the views built in code, so onClick can recognise them. Each id is also
     * the tag key under which that view's bean is stored.
     */
    public static final int ID_EXPEND_IMAGE_VIEW = 1997012997;
    public static final int ID_EXPEND_GIF_VIEW = 1997012998;

    private AdvertCustomRatioLinearLayout videoPlaceHolderLayout;
    private AbsVideoViewHolder advertVideoView;
    private com.calbedor.advertsdk.common.view.AdvertCustomRatioImageView imageView;
    private AdvertGifImageView gifImageView;
    private AdvertImageView leftBtn;
    private AdvertImageView rightBtn;
    private AdvertImageView upFoldBtn;
    private View.OnClickListener onClickOuterListener;
    private OnAdvertClickCallback clickCallback;
    private AdvertUIBean advertUIBean;
    private LoadingLayout loadingLayout;
    /**
     * Last value passed to onAction. It starts at 13, so before any action arrives
     * onLoadingStarted does not show the spinner.
     */
    private int currentAction = 13;
    /**
     * Becomes true only in onLoadingComplete, and start, failure and cancel reset it. onAction
     * reads it to skip the spinner for a static image that has already loaded.
     */
    private boolean isLoadingFinished;

    public ExpContentViewHolder(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_creative_content_layout;
    }

    @Override
    public void initView() {
        super.initView();
        videoPlaceHolderLayout = (AdvertCustomRatioLinearLayout) findView(R.id.advert_creative_layout_content);
        loadingLayout = (LoadingLayout) findView(R.id.advert_creative_layout_loading);
        leftBtn = (AdvertImageView) findView(R.id.advert_creative_bottom_left_btn);
        rightBtn = (AdvertImageView) findView(R.id.advert_creative_bottom_right_btn);
        upFoldBtn = (AdvertImageView) findView(R.id.advert_creative_bottom_center_upward_fold_btn);

        // All three buttons route to this holder's onClick, which branches on the clicked view's
        // id.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        upFoldBtn.setOnClickListener(this);
    }

    /**
     * Must be set before binding content type 2, because bindData calls initView and bindData on
     * this holder and onAction forwards actions to it.
     */
    public void setAdvertVideoView(AbsVideoViewHolder videoHolder) {
        advertVideoView = videoHolder;
    }

    public void setOnClickOuterListener(View.OnClickListener listener) {
        this.onClickOuterListener = listener;
    }

    public void setOnAdvertClickCallback(OnAdvertClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void bindData(AdvertItemBean bean, int position) {
        // Only the first combine entry is shown. It is kept in a field because onAction reads its
        // content type and image later.
        advertUIBean = bean.addata.combines.get(0);
        View view = null;

        int contentType = advertUIBean.info.contentstype;
        // Any other content type leaves view null, so the placeholder keeps whatever it held
        // before and only the buttons are refreshed.
        switch (contentType) {
            case 1://静态图
                view = getExpendImageLayout(advertUIBean);
                break;
            case 2://视频
                advertVideoView.initView();
                advertVideoView.bindData(bean, position);
                view = advertVideoView.getRootView();
                break;
            case 101://GIF
                view = getExpendGifLayout(advertUIBean);
                // For GIFs the file is pre-loaded here, while display waits for onAction with
                // action 10.
                GifCommonUtil.perLoadGifFile(advertUIBean.img.src);
                break;
        }

        if (view != null) {
            videoPlaceHolderLayout.removeAllViews();
            // Android throws IllegalStateException when a view that still has a parent is added
            // elsewhere, so the view is detached first. This matters for the reused video root.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            videoPlaceHolderLayout.addView(view);
        }

        fillButtonData(advertUIBean.buttons);
    }

    private void fillButtonData(List<AdvertCommonPartBean> buttons) {
        // Buttons are filled only when the list has at least two entries. With null or one entry
        // neither button is touched and earlier tags and images remain; entries past the second
        // are ignored.
        if (buttons != null && buttons.size() >= 2) {
            AdvertCommonPartBean leftButton = buttons.get(0);
            if (leftButton != null) {
                // The bean is tagged under the button's own id, the same key that onClick passes
                // to getTag.
                leftBtn.setTag(R.id.advert_creative_bottom_left_btn, leftButton);
                leftBtn.setImageUrl(leftButton.src);
            }
            AdvertCommonPartBean rightButton = buttons.get(1);
            if (rightButton != null) {
                rightBtn.setTag(R.id.advert_creative_bottom_right_btn, rightButton);
                rightBtn.setImageUrl(rightButton.src);
            }
        }
    }

    /**
     * 显示静态图view
     */
    protected View getExpendImageLayout(AdvertUIBean advertBean) {
        // A new view is built on every bind and stored in the field that onAction later uses.
        imageView = new AdvertCustomRatioImageView(getContext());
        imageView.setId(ID_EXPEND_IMAGE_VIEW);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(this);
        imageView.setImageLoadingListener(this);
        // The image bean is tagged under the view id so onClick can read it back. The listener is
        // set before the URL, so the start callback reaches this holder.
        imageView.setTag(ID_EXPEND_IMAGE_VIEW, advertBean.img);
        imageView.setImageUrl(advertBean.img.src);
        return imageView;
    }

    /**
     * 显示gif view
     */
    protected View getExpendGifLayout(AdvertUIBean advertBean) {
        // No URL is loaded here. The image arrives when onAction with action 10 calls
        // displayGifImage with this holder as listener.
        gifImageView = new AdvertCustomRatioGIFView(getContext());
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setId(ID_EXPEND_GIF_VIEW);
        gifImageView.setTag(ID_EXPEND_GIF_VIEW, advertBean.img);
        gifImageView.setOnClickListener(this);
        return gifImageView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 扩散区域点击(图片区域,GIF区域),以及底部按钮(左、右)点击
        if (id == ID_EXPEND_IMAGE_VIEW || id == ID_EXPEND_GIF_VIEW || id == R.id.advert_creative_bottom_left_btn || id == R.id.advert_creative_bottom_right_btn) {
            // The tag key equals the clicked view's id, so one lookup serves all four views. If no
            // bean was tagged, nothing is reported, but the click callback still fires.
            AdvertCommonPartBean bean = (AdvertCommonPartBean) v.getTag(id);
            if (bean != null) {
                if (AdvertSDKConfig.sAdvertViewClickListener != null)
                    AdvertSDKConfig.sAdvertViewClickListener.onClick(v, bean.land);
                AdvertReporter.sendReportOnce(bean.links);
            }
            if(clickCallback!=null){
                clickCallback.onAdvertClick(0);
            }
        }

        //扩散收起按钮
        if (id == R.id.advert_creative_bottom_center_upward_fold_btn) {
            // Folding is left entirely to the outer listener; without one, a fold tap does
            // nothing.
            if (onClickOuterListener != null)
                onClickOuterListener.onClick(v);
        }
    }


    @Override
    public void onAction(int action) {
        // Must follow bindData, because the content type is read from the bound bean.
        currentAction = action;
        int contentType = advertUIBean.info.contentstype;
        if (contentType == 2 && advertVideoView != null) {
            advertVideoView.onAction(action);
        }
        if (contentType == 101) {
            // Action 10 shows the spinner and starts GIF display with this holder as listener, and
            // action 13 stops playback. Other actions do nothing for GIFs.
            if (action == 10) {
                loadingLayout.showLoadingView();
                GifCommonUtil.displayGifImage(advertUIBean.img.src, this, gifImageView);
            }
            if (action == 13) {
                GifCommonUtil.stopPlayGif(gifImageView);
            }
        }

        // For a static image, actions 10 and 11 show the spinner only while loading has not
        // finished. Re-registering the listener lets onLoadingComplete hide it again.
        if (contentType == 1 && (action == 10 || action == 11) && !isLoadingFinished) {
            loadingLayout.showLoadingView();
            imageView.setImageLoadingListener(this);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        isLoadingFinished = false;
        // Actions 12 and 13 suppress the spinner, as does the initial value 13 before any
        // onAction.
        if (currentAction != 13 && currentAction != 12)
            loadingLayout.showLoadingView();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view) {
        isLoadingFinished = false;
        loadingLayout.hideLoadingView();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        isLoadingFinished = true;
        loadingLayout.hideLoadingView();
        // Only the GIF view gets a second display call with the loaded URI. For a static image,
        // hiding the spinner is all that happens.
        if (view instanceof AdvertCustomRatioGIFView) {
            GifCommonUtil.displayGifImage(imageUri, (AdvertCustomRatioGIFView) view);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        isLoadingFinished = false;
        loadingLayout.hideLoadingView();
    }
}

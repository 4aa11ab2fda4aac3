/*
 * Fills an advert view slot with a single rounded banner built from an advert item's GIF or static
 * image. bindData hides the slot when neither source is present; otherwise it runs the base
 * binding and then bindImageGifData. A GIF is preferred: a locally cached file is used directly,
 * otherwise the file is downloaded, and a failure or a GIF error falls back to the static image.
 * The outcome is reported to the BitmapLoadListener supplied by the owner through onStart,
 * onSuccess with a null bitmap, or onFailure. The owner sizes the banner through
 * setWidthAndHeight, which reduces the size to an aspect ratio.
 */
package com.calbedor.mainlib.business.view.share;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.download.DownloadListener;
import com.calbedor.advertsdk.common.download.SimpleFileDownLoadManager;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.ScreenUtils;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.mainlib.R;

public class AdvertShareBannerHolder extends AdvertItemLayoutBaseHolder {

    private AHPictureView mImageView;

    private BitmapLoadListener mImageLoadingListener;

    @Override
    protected void initView() {
        super.initView();
        mImageView = (AHPictureView) findView(R.id.advert_banner_img);

        // Center-crops the image and rounds all four corners with a radius of 4 dp.
        AHDisplayOptions options = AHDisplayOptions.newInstance(mImageView.getResources(), ImageView.ScaleType.CENTER_CROP);
        float  round = ScreenUtils.dpToPx(mContext, 4);
        options.setRoundingParams(AHRoundingParams.fromCornersRadii(round, round, round, round));
        mImageView.setDisplayOptions(options);
    }


    public AdvertShareBannerHolder(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_share_banner_view;
    }

    public void setWidthAndHeight(int w, int h) {
        // A zero height is ignored to avoid dividing by zero; for example, 960x192 sets a ratio of
        // 5.0.
        if (h != 0) {
            setRatio((float)w / h);
        }
    }

    public void setRatio(float ratio){
        // Ratios of zero or below are ignored. The image view is looked up here if initView has
        // not assigned it yet.
        if(ratio > 0) {
            if (mImageView == null) {
                mImageView = (AHPictureView) findView(com.calbedor.advertsdk.R.id.advert_banner_img);
            }
            mImageView.setAspectRatio(ratio);
        }
    }

    public void setPadding(int left, int top, int right, int bottom){
        View layout = findView(com.calbedor.advertsdk.R.id.advert_banner_layout);
        layout.setPadding(left, top, right, bottom);
        // Asks for a new layout pass so the changed padding takes effect.
        layout.requestLayout();
    }

    public void setImageLoadingListener(BitmapLoadListener listener) {
        mImageLoadingListener = listener;
    }

    @Override
    protected void onViewHasData(AdvertItemBean advertItemBean) {

    }

    @Override
    public void bindData(AdvertItemBean advertItemBean, int position) {
        // When both sources are missing, the slot is hidden and the base bindData is skipped, so
        // no base binding happens for that item.
        if (advertItemBean == null || advertItemBean.addata == null) {
            setVisibility(false);
            return;
        }
        AdvertCommonPartBean imgBean = advertItemBean.addata.img;
        AdvertCommonPartBean gifBean = advertItemBean.addata.gif;
        if ((imgBean == null || TextUtils.isEmpty(imgBean.src)) && (gifBean == null || TextUtils.isEmpty(gifBean.src))) {
            setVisibility(false);
            return;
        }
        super.bindData(advertItemBean, position);
        bindImageGifData(imgBean, gifBean);
    }

    protected void bindImageGifData(AdvertCommonPartBean imgBean, AdvertCommonPartBean gifBean) {
        // 显示图片
        String imgUrl = imgBean == null ? null : imgBean.src;
        String gifUrl = gifBean == null ? null : gifBean.src;
        // onStart always receives the static image URL, even when a GIF is shown.
        if (mImageLoadingListener != null) {
            mImageLoadingListener.onStart(imgUrl);
        }
        //没有gif则加载img
        if(! TextUtils.isEmpty(gifUrl)){
            final String imgUrl1 = imgUrl;
            String localPath = SimpleFileDownLoadManager.getInstance().getLocalFile(gifUrl);
            if(TextUtils.isEmpty(localPath)) {
                SimpleFileDownLoadManager.getInstance().getFile(gifUrl, new DownloadListener() {
                    @Override
                    public void onDownloadProgress(final String URLPath, final String localPath, int progress) {
                        // 146: download succeeded, 147: download failed
                        if (progress == 146) {
                            // The download callback posts to the image view, so the GIF display
                            // runs on the view's UI thread.
                            mImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    showGifView(localPath, imgUrl1);
                                }
                            });
                        } else if (progress == 147){
                            // If the download fails and there is no static URL, the listener gets
                            // neither a success nor a failure.
                            if(!TextUtils.isEmpty(imgUrl1)) {
                                mImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setImageData(imgUrl1);
                                    }
                                });
                            }

                        }
                    }
                });
            }else{
                showGifView(localPath, imgUrl);
            }
        }else{
            setImageData(imgUrl);
        }
    }

    private void setImageData(final String imgUrl){
        // An empty URL loads nothing and reports nothing. The callback is set before the URL so it
        // is in place when loading completes.
        if(!TextUtils.isEmpty(imgUrl)) {
            mImageView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
                @Override
                public void onSuccess(Uri uri, View view, ImageInfo imageInfo, Animatable animatable) {
                    if (mImageLoadingListener != null) {
                        mImageLoadingListener.onSuccess(imgUrl, null);
                    }
                }

                @Override
                public void onFailure(Uri uri, View view, Throwable throwable) {
                    if (mImageLoadingListener != null) {
                        mImageLoadingListener.onFailure(imgUrl, throwable);
                    }
                }
            });
            mImageView.setPictureUrl(imgUrl);
        }
    }
    @Override
    protected void setAddInfoView(AdvertAddInfoBean addInfoBean) {
        TextView dsp = (TextView) findView(com.calbedor.advertsdk.R.id.advert_banner_dsp);
        // A null info object leaves the label text unchanged; an empty dsp name shows only the
        // advert label.
        if (addInfoBean != null) {
            if (TextUtils.isEmpty(addInfoBean.dspname)) {
                dsp.setText("广告");
            } else {
                dsp.setText("广告 · " + addInfoBean.dspname);
            }
        }
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean elementParam) {
        // Returns the banner layout whatever element is passed.
        return findView(com.calbedor.advertsdk.R.id.advert_banner_layout);
    }

    private void showGifView(String localPath, String nImgUrl){
        // Success is reported only if setLocalGif returns normally. Any exception falls back to
        // loading the static image, which then reports its own result.
        try{
            AdvertSDKConfig.getGifManager().setLocalGif(mImageView, localPath);
            if (mImageLoadingListener != null) {
                mImageLoadingListener.onSuccess(nImgUrl, null);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            setImageData(nImgUrl);
        }
    }
}

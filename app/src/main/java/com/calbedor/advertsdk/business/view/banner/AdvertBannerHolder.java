/*
 * Shows a banner advert in one image view that can play either a gif or a static picture. bindData
 * checks the advert item, passes it to the base holder, and then calls bindImageGifData, which
 * prefers the gif. A gif already stored on the device is shown at once; otherwise
 * SimpleFileDownLoadManager fetches it, the result is shown on the view's thread, and the static
 * image URL is kept as the fallback. Progress goes to an optional outer IImageLoadingListener, and
 * setRatio, setWidthAndHeight and setPadding let callers size the view.
 */
package com.calbedor.advertsdk.business.view.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.download.DownloadListener;
import com.calbedor.advertsdk.common.download.SimpleFileDownLoadManager;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioGIFView;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

public class AdvertBannerHolder extends AdvertItemLayoutBaseHolder
{
    /**
     * Optional outer listener. Every report to it is null-checked, and it is given the static
     * image URL even when a gif is what gets shown.
     */
    private IImageLoadingListener mImageLoadingListener;

    /**
     * Found in initView and again, if still unset, in setRatio. The later methods use it without a
     * null check, so binding assumes the layout has been inflated.
     */
    private AdvertCustomRatioGIFView mImageView = null;

    public AdvertBannerHolder(Context context)
    {
        super(context);
    }

    @Override
    protected Integer getLayoutID()
    {
        return R.layout.advert_banner_view_layout;
    }

    @Override
    protected void initView()
    {
        super.initView();
        mImageView = (AdvertCustomRatioGIFView) findView(R.id.advert_banner_img);
    }

    /**
     * Turns a size into a height-to-width ratio: 640 by 100 gives 100 / 640 = 0.15625. A zero
     * width is skipped because the float division would give infinity or NaN, and infinity would
     * pass the positive check in setRatio.
     */
    public void setWidthAndHeight(final int width, final int height)
    {
        if (width != 0)
        {
            setRatio((float) height / width);
        }
    }

    public void setRatio(float ratio)
    {
        // Zero, negative and NaN ratios are ignored, so the previous ratio stays in place.
        if (ratio > 0)
        {
            if (mImageView == null)
            {
                mImageView = (AdvertCustomRatioGIFView) findView(R.id.advert_banner_img);
            }
            mImageView.setRatio(ratio);
        }
    }

    public void setPadding(int left, int top, int right, int bottom)
    {
        // The padding goes on the outer banner layout, not on the image, so the image keeps its
        // ratio inside the padded area.
        View parentView = findView(R.id.advert_banner_layout);
        parentView.setPadding(left, top, right, bottom);
        parentView.requestLayout();
    }

    public void setImageLoadingListener(IImageLoadingListener imageLoadingListener)
    {
        mImageLoadingListener = imageLoadingListener;
    }

    @Override
    protected void onViewHasData(AdvertItemBean data)
    {
    }

    @Override
    public void bindData(AdvertItemBean advertOrderInfo, int position)
    {
        // An advert without data is hidden instead of bound, and the base holder's bindData is not
        // called for it.
        if ((advertOrderInfo == null) || (advertOrderInfo.addata == null))
        {
            setVisibility(false);
        }
        else
        {
            AdvertCommonPartBean imgBean = advertOrderInfo.addata.img;
            AdvertCommonPartBean gifBean = advertOrderInfo.addata.gif;

            // The banner is hidden only when neither the static image nor the gif has a source;
            // one non-empty src is enough to bind.
            if (((imgBean == null) || TextUtils.isEmpty(imgBean.src))
                    && ((gifBean == null) || TextUtils.isEmpty(gifBean.src)))
            {
                setVisibility(false);
            }
            else
            {
                super.bindData(advertOrderInfo, position);
                bindImageGifData(imgBean, gifBean);
            }
        }
    }

    protected void bindImageGifData(AdvertCommonPartBean imgBean, AdvertCommonPartBean gifBean)
    {
        String imgUrl = imgBean == null ? null : imgBean.src;
        String gifUrl = gifBean == null ? null : gifBean.src;

        // The start is reported with the static URL even when the gif path is taken.
        if (mImageLoadingListener != null)
        {
            mImageLoadingListener.onLoadingStarted(imgUrl, mImageView);
        }

        // When both sources are present, the gif source wins over the static image.
        if (!TextUtils.isEmpty(gifUrl))
        {
            // An empty local path means the gif is not stored yet.
            String localFilePath = SimpleFileDownLoadManager.getInstance().getLocalFile(gifUrl);
            if (TextUtils.isEmpty(localFilePath))
            {
                // gif not cached yet: download it, falling back to the static image on failure
                final String imgUrlForLoading = imgUrl;
                SimpleFileDownLoadManager.getInstance().getFile(gifUrl, new DownloadListener()
                {
                    @Override
                    public void onDownloadProgress(String sourceFilePath, final String desFilePath, int action)
                    {
                        // Action 146 shows the downloaded destination file as a gif, and action
                        // 147 falls back to the static image; any other action value is ignored.
                        // Both paths go through post, so the view is updated from its own UI
                        // thread queue.
                        if (action == 146)
                        {
                            mImageView.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    showGifView(desFilePath, imgUrlForLoading);
                                }
                            });
                        }
                        else if (action == 147)
                        {
                            // If there is no static URL to fall back to, nothing is shown and the
                            // outer listener hears nothing more.
                            if (!TextUtils.isEmpty(imgUrlForLoading))
                            {
                                mImageView.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        setImageData(imgUrlForLoading);
                                    }
                                });
                            }
                        }
                    }
                });
            }
            else
            {
                showGifView(localFilePath, imgUrl);
            }
        }
        else
        {
            // With no gif, the static image is loaded directly if it has a source.
            if (!TextUtils.isEmpty(imgUrl))
            {
                setImageData(imgUrl);
            }
        }
    }

    /**
     * Loads a URL into the view and forwards only failure and completion to the outer listener. It
     * passes the original URL and the image view, not the arguments of the inner callback, and
     * drops start and cancel.
     */
    private void setImageData(String imgUrl)
    {
        if (!TextUtils.isEmpty(imgUrl))
        {
            mImageView.setImageLoadingListener(new IImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String url, View view)
                {

                }

                @Override
                public void onLoadingFailed(String url, View view)
                {
                    if (mImageLoadingListener != null)
                    {
                        mImageLoadingListener.onLoadingFailed(imgUrl, mImageView);
                    }
                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap)
                {
                    if (mImageLoadingListener != null)
                    {
                        mImageLoadingListener.onLoadingComplete(imgUrl, mImageView, bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String url, View view)
                {

                }
            });

            mImageView.setImageUrl(imgUrl);

        }
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean addInfoBean)
    {
        // Sets the label text only when additional info exists; with null info the view keeps the
        // text it already had. An empty dspname gives the fixed label alone; otherwise the name
        // follows the label after a separator.
        TextView dspView = (TextView) findView(R.id.advert_banner_dsp);
        if (addInfoBean != null)
        {
            if (TextUtils.isEmpty(addInfoBean.dspname))
            {
                dspView.setText("\u5e7f\u544a");
            }
            else
            {
                dspView.setText("\u5e7f\u544a \u00b7 " + addInfoBean.dspname);
            }
        }
    }

    /**
     * Shows the local gif file; falls back to the static image if that fails.
     */
    private void showGifView(String localFilePath, String imgUrl)
    {
        // On success the outer listener gets completion with a null bitmap. Any exception from the
        // gif manager sends control to setImageData, which does nothing when imgUrl is empty.
        try
        {
            AdvertSDKConfig.getGifManager().setLocalGif(mImageView, localFilePath);

            if (mImageLoadingListener != null)
            {
                mImageLoadingListener.onLoadingComplete(imgUrl, mImageView, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            setImageData(imgUrl);
        }
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertCommonPartBean)
    {
        // The argument is not used; the outer banner layout is always returned as the background
        // view.
        return findView(R.id.advert_banner_layout);
    }
}

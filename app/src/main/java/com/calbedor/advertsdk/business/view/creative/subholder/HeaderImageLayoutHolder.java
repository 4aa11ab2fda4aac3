/*
 * Header banner that shows either a GIF or a static image. A non-empty GIF URL takes priority: a
 * local copy, if one is found, is shown at once. Otherwise the file is downloaded, and the
 * listener's progress values choose between showing it and loading the static image URL instead.
 * Without a GIF, the static image is loaded with size tags derived from the screen width. The
 * close button forwards to the close listener.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.download.DownloadListener;
import com.calbedor.advertsdk.common.download.SimpleFileDownLoadManager;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioFrameLayout;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioGIFView;

/**
 * 头部为banner为图片或者gif图的视图
 */
public class HeaderImageLayoutHolder extends BaseHeaderLayoutHolder implements View.OnClickListener {
    private AdvertCustomRatioGIFView advertImage;

    public HeaderImageLayoutHolder(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_creative_head_static_banner_layout;
    }

    @Override
    public void initView(boolean showClose) {
        super.initView();
        ((AdvertCustomRatioFrameLayout) getRootView()).setRatio(0.167F);
        advertImage = (AdvertCustomRatioGIFView) findView(R.id.advert_creative_head_static_banner_layout_img);
        // Both the root and the image use ratio 0.167, the same factor bindData applies to the
        // screen width.
        advertImage.setRatio(0.167F);
        adIcon = findView(R.id.advert_creative_head_static_banner_layout_ad_icon);
        View close = findView(R.id.advert_creative_head_static_banner_layout_close_btn);
        close.setOnClickListener(this);
        if(!showClose){
            close.setVisibility(View.GONE);
        }else{
            close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindData(AdvertItemBean bean, int position) {
        String gifPath = bean.addata.gif == null ? null : bean.addata.gif.src;
        final String imgPath = bean.addata.img == null ? null : bean.addata.img.src;

        if (!TextUtils.isEmpty(gifPath)) {
            // An empty local path leads to the download below; a non-empty one is shown straight
            // away.
            String path = SimpleFileDownLoadManager.getInstance().getLocalFile(gifPath);
            if (TextUtils.isEmpty(path)) {
                final String fallbackUrl = imgPath;
                SimpleFileDownLoadManager.getInstance().getFile(gifPath, new DownloadListener() {
                    @Override
                    public void onDownloadProgress(String url, final String desFilePath, int progress) {
                        // Only progress values 146 and 147 act. Value 147 loads the fallback only
                        // when a static URL exists; otherwise the banner stays as it was.
                        if (progress == 146) {
                            // post runs the update on the view's UI thread, whatever thread the
                            // download listener is called on.
                            advertImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    showGifView(desFilePath, fallbackUrl);
                                }
                            });

                        } else if (progress == 147 && !TextUtils.isEmpty(fallbackUrl)) {
                            advertImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    advertImage.setImageUrl(fallbackUrl);
                                }
                            });
                        }
                    }
                });

            } else {
                showGifView(path, imgPath);
            }
            // The GIF path returns early, so the ad icon visibility is set here as well.
            adIcon.setVisibility( bean.iconflag==1?View.VISIBLE:View.GONE);
            return;
        } else if (!TextUtils.isEmpty(imgPath)) {
            // The two tags hold the screen width and that width times 0.167 truncated to int; for
            // example, 1080 px gives 180.
            advertImage.setTag(com.calbedor.mvp.R.dimen.abc_config_prefDialogWidth, ScreenUtils.getScreenWidth(getContext()));
            advertImage.setTag(com.calbedor.mvp.R.dimen.abc_control_corner_material,
                    (int) (ScreenUtils.getScreenWidth(getContext())*0.167F));
            advertImage.setImageUrl(imgPath);
        }
        adIcon.setVisibility( bean.iconflag==1?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.advert_creative_head_static_banner_layout_close_btn && onAdvertCloseListener != null) {
            onAdvertCloseListener.onClose(v);
        }
    }

    private void showGifView(String path, String fallbackUrl) {
        try {
            // Any exception from the GIF manager falls back to loading the static URL, which is
            // null when the ad has no image.
            AdvertSDKConfig.getGifManager().setLocalGif(advertImage, path);
        } catch (Exception e) {
            e.printStackTrace();
            advertImage.setImageUrl(fallbackUrl);
        }
    }
}

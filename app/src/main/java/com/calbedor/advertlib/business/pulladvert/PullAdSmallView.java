/*
 * Fills the small-picture pull-to-refresh advert layout. initRootView finds the picture and the
 * two text views inside a header view and must run before setSmallData, which pushes an
 * AdvertUIBean's image URL and texts into them.
 */
package com.calbedor.advertlib.business.pulladvert;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.mainlib.R;

/**
 * 下拉刷新小图样式广告
 */
public class PullAdSmallView {

    //小图样式
    private AHPictureView smallPic;
    private TextView title, subTitle;


    protected void initRootView(View mHeader) {
        smallPic = (AHPictureView) mHeader.findViewById(R.id.pull_load_small_left_pic);
        smallPic.setPerLoadBitmap(true);
        // Visibility follows the image load result, shown on success and hidden on failure, so a
        // broken URL leaves no empty frame.
        smallPic.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
            @Override
            public void onSuccess(Uri uri, View view, ImageInfo imgInfo, Animatable animatable) {
                smallPic.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Uri uri, View view, Throwable throwable) {
                smallPic.setVisibility(View.GONE);
            }
        });

        title = (TextView) mHeader.findViewById(R.id.tv_small_headtitle);
        subTitle = (TextView) mHeader.findViewById(R.id.tv_small_subtitle);
    }

    protected void setSmallData(@NonNull AdvertUIBean uiBean) {
        if (uiBean.img != null && !TextUtils.isEmpty(uiBean.img.src)) {
            smallPic.setPictureUrl(uiBean.img.src);
        } else {
            // Without an image source no load starts and no callback will fire, so the picture is
            // hidden directly.
            smallPic.setVisibility(View.GONE);
        }
        // A null title or subtitle leaves the text already in the view unchanged.
        if (uiBean.title != null) {
            title.setText(uiBean.title.src);
        }
        if (uiBean.subtitle != null) {
            subTitle.setText(uiBean.subtitle.src);
        }
    }

}

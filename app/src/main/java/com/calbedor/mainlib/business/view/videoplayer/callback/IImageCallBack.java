/*
 * Deprecated callback through which the video component loads an image URL into an ImageView,
 * optionally with Universal Image Loader display options.
 */
package com.calbedor.mainlib.business.view.videoplayer.callback;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * <b>类描述：</b>视频组件图片加载
 */
@Deprecated
public interface IImageCallBack {

	void setImageUrl(String url, ImageView imageView);

	void setImageUrl(String url, ImageView imageView, DisplayImageOptions displayImageOptions);
}

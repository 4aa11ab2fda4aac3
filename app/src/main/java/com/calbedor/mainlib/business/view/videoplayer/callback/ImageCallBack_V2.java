/*
 * Loads an image URL into an ImageView through AHPictureHelper. When the URL is empty or loading
 * fails, it puts a default video-card drawable on the view's background instead. The two-argument
 * form passes null resize options.
 */
package com.calbedor.mainlib.business.view.videoplayer.callback;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.R;

/**
 * 视频组件图片加载类
 */

public class ImageCallBack_V2 {
	
	public void setImageUrl(String url, ImageView imageView){
		setImageUrl(url, imageView, null);
	}
	
	public void setImageUrl(String url, final ImageView imageView, AHResizeOptions options){
		if(imageView == null) {
            return;
        }
        // A null or empty URL never reaches the loader; the default drawable is set straight away.
        if(TextUtils.isEmpty(url)){
        	imageView.setBackgroundResource(R.drawable.ahlib_logo_video_card_default_big);
        	return;
        }
   	    // The listener keeps the final imageView so the asynchronous result can be applied. A
   	    // loaded bitmap is set as the image content, while a failure sets only the background.
   	    AHPictureHelper.getInstance().loadBitmap(url, options, new BitmapLoadListener() {
			@Override
			public void onSuccess(String url, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
			@Override
			public void onFailure(String url, Throwable error) {
		    	imageView.setBackgroundResource(R.drawable.ahlib_logo_video_card_default_big);
			}
        });
	}
	
}

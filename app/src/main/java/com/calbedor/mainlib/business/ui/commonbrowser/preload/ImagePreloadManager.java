/*
 * Keeps one process-wide list of image URLs to preload. init creates the servant that fetches the
 * remote config, and that servant's parsing calls addPreloadImage for each image URL and then
 * startPreloadImages, which hands every listed URL to the picture helper. isPreloadImage answers
 * from the same list, and release cancels the servant without clearing the list.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.preload;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePreloadManager {
    public final static String TAG = "ImagePreloadManager";

    private static ImagePreloadManager mImagePreloadManager = new ImagePreloadManager();


    private ImagePreloadServant mImagePreloadServant;

    /**
     * Duplicates are kept, and contains matches entries by equals.
     */
    private List<String> mPreloadImages = new ArrayList<>();


    public static ImagePreloadManager getInstance() {
        return mImagePreloadManager;
    }

    private ImagePreloadManager() {

    }

    public void init() {
        mImagePreloadServant = new ImagePreloadServant();
        mImagePreloadServant.fetchImagePreloadInfos();
    }

    public void addPreloadImage(String imageUrl) {
        mPreloadImages.add(imageUrl);
    }

    //开始预加载图片
    public void startPreloadImages() {
        LogUtil.i(TAG, "开始预加载图片");

        for(String url : mPreloadImages){
            AHPictureHelper.getInstance().preloadBitmap(url);
        }
    }

    public boolean isPreloadImage(String imageUrl) {
        return mPreloadImages.contains(imageUrl);
    }


    public void release(){
        if(mImagePreloadServant != null){
            mImagePreloadServant.cancel();
            mImagePreloadServant = null;
        }
    }

}

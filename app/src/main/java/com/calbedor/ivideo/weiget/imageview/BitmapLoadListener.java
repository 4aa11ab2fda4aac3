package com.calbedor.ivideo.weiget.imageview;

import android.graphics.Bitmap;

/**
 * Subclasses must handle success and failure. The other callbacks default to no-ops. The failure
 * throwable may be null.
 */
public abstract class BitmapLoadListener {
    
    /**
     * 远程下载开始时回调用。
     * @param url 图片的url
     */
    public void onStart(String url) {
    }
    
    /**
     * 下载进度回调。
     * 
     * @param progress 进度，浮点型，处于0~1之间
     */
    public void onProgress(float progress) {
    }
    
    /**
     * 远程下载出错，失败时回调用
     * 
     * @param url 图片的url
     * @param throwable 错误
     */
    public abstract void onFailure(String url, Throwable throwable);
    
    /**
     * 远程下载取消时回调用
     * 
     * @param url 图片的url
     */
    public void onCancel(String url) {
    }
    
    /**
     * 加载成功时回调用
     * 
     * @param url 图片的url
     * @param bitmap 构造的bitmap图
     */
    public abstract void onSuccess(String url, Bitmap bitmap);
}

/*
 * Process-wide holder for share settings. It keeps two optional host listeners, one given a share
 * id and one given the Activity, plus the item list for a custom share UI. Sharing counts as
 * enabled when either listener is set. The state lives in public, unsynchronised fields that
 * callers may also write directly.
 */
package com.pingan.mini.sdk.extramodule.share;

import com.pingan.mini.sdk.extramodule.share.listener.IShareActByHostListener;
import com.pingan.mini.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem;

import java.util.List;

public class PAAnydoorShare {
    private static final String TAG = "PAAnydoorShare";

    /**
     * These key strings match those in ShareConstants.
     */
    public static final String SHARE_MSG_TYPE = "messageType";
    public static final String SHARE_MSG_URL = "url";
    public static final String SHARE_MSG_TITLE = "title";
    public static final String SHARE_MSG_IMGURL = "imageUrl";
    public static final String SHARE_MSG_DESCRIPTION = "content";
    public static final String SHARE_MSG_IMAGE_BASE64 = "shareThumbImage";
    public static final String SHARE_MSG_SUCCESS_CALLBACK = "successCallback";
    public static final String SHARE_MSG_ERROR_CALLBACK = "errorCallback";

    private PAAnydoorShare() {
    }

    /**
     * The instance is created by class initialisation on the first getInstance call, which the JVM
     * performs once.
     */
    private static class SingletonHelper {
        private static final PAAnydoorShare INSTANCE = new PAAnydoorShare();
    }

    public static PAAnydoorShare getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * 宿主分享监听，原生回调：title,content,url,imagedata
     */
    public IShareByHostListener mShareListener;

    /**
     * Clears only the id-based listener; the Activity listener and shareResData stay set.
     */
    public void cleanListenter() {
        if (mShareListener != null) {
            mShareListener = null;
        }
    }

    /**
     * 分享监听，只把activity回调给宿主
     */
    public IShareActByHostListener mShareActListener;

    public IShareActByHostListener getShareActByHostListener() {
        return mShareActListener;
    }
    public IShareByHostListener getShareByHostListener() {
        return mShareListener;
    }
    public List<ShareItem> getShareResData() {
        return shareResData;
    }

    /**
     * Returns true if at least one of the two host listeners is set, and false only when both are
     * null.
     */
    public boolean isShareEnable() {
        if (null 	 == mShareListener && null == mShareActListener) {
            return false;
        }
        return true;
    }

    public void setShareActByHostListener(IShareActByHostListener listener) {
        mShareActListener = listener;
    }

    public void setShareByHostListener(IShareByHostListener listener) {
        mShareListener = listener;
    }

    /**
     * Stores the given list reference as is, so later changes to that list are seen here.
     */
    public void setShareResData(List<ShareItem> share_item) {
        this.shareResData = share_item;
    }

    /**
     *自定义share UI需要的数据
     */
    public List<ShareItem> shareResData;

}

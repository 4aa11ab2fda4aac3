/*
 * Loads bitmaps through AHPictureHelper and reports the result through OnCoinPicLoadListener.
 * checkCoinPicLoadResult starts three loads and keeps one status and one bitmap per slot in
 * instance fields. Each load callback updates its slot and calls checkStatus. checkStatus reports
 * once every slot has left -1: onSuccess with all three bitmaps only if all three loads succeeded,
 * otherwise onFailed. checkWithDrawResult loads only the third URL and passes its result straight
 * through. Both entry points reset the shared bitmap fields, so the singleton tracks one request
 * at a time.
 */
package com.calbedor.mainlib.common.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;

public class AHCoinPictureUtil {

    /**
     * Created lazily with double-checked locking in getInstance; volatile makes the fully built
     * object visible to other threads.
     */
    private volatile static AHCoinPictureUtil instance;
    //=-1未开始  0成功  1失败
    private final int CODE_LOAD_DEFAULT = -1;
    private final int CODE_LOAD_SUCCESS = 0;
    private final int CODE_LOAD_FAILED = 1;
    /**
     * Per-slot state for checkCoinPicLoadResult: -1 means not finished, 0 means loaded, 1 means
     * failed.
     */
    private int loadStatus1, loadStatus2, loadStatus3;
    private Bitmap bitmap1 = null, bitmap2 = null, bitmap3 = null;
    private OnCoinPicLoadListener listener;

    public AHCoinPictureUtil() {
    }

    public static AHCoinPictureUtil getInstance() {
        if (instance == null) {
            synchronized (AHCoinPictureUtil.class) {
                if (instance == null) {
                    instance = new AHCoinPictureUtil();
                }
            }

        }
        return instance;
    }

    /**
     * 检查可提现弹层图片下载结果
     */
    public synchronized void checkWithDrawResult(String url3, final OnCoinPicLoadListener listener) {
        bitmap1 = null;
        bitmap2 = null;
        bitmap3 = null;

        // Unlike checkCoinPicLoadResult, this path does not check the URL for emptiness and
        // records no status, and a success reports null for the first two bitmaps.
        AHPictureHelper.getInstance().loadBitmap(url3, new BitmapLoadListener() {

            @Override
            public void onSuccess(String imgPath, Bitmap bitmap) {
                bitmap3 = bitmap;
                if (listener != null) {
                    listener.onSuccess(null, null, bitmap);
                }
            }

            @Override
            public void onFailure(String imgPath, Throwable e) {
                bitmap3 = null;
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    public interface OnCoinPicLoadListener {

        void onSuccess(Bitmap bm1, Bitmap bm2, Bitmap bm3);

        void onFailed();
    }

    /**
     * All three slots are reset before the URLs are checked, so checkStatus never sees results
     * left over from an earlier call.
     */
    public synchronized void checkCoinPicLoadResult(String url1, String url2, String url3, final OnCoinPicLoadListener listener) {
        loadStatus1 = CODE_LOAD_DEFAULT;
        loadStatus2 = CODE_LOAD_DEFAULT;
        loadStatus3 = CODE_LOAD_DEFAULT;
        bitmap1 = null;
        bitmap2 = null;
        bitmap3 = null;
        // If any URL is null or empty, no load starts and onFailed fires at once; for example, an
        // empty url2 fails even when url1 and url3 are valid.
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2) || TextUtils.isEmpty(url3)) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // Each callback sets its slot before calling checkStatus, so whichever callback finds all
        // three slots set triggers the report.
        AHPictureHelper.getInstance().loadBitmap(url1, new BitmapLoadListener() {

            @Override
            public void onSuccess(String imgPath, Bitmap bitmap) {
                loadStatus1 = CODE_LOAD_SUCCESS;
                bitmap1 = bitmap;
                checkStatus(listener);
            }

            @Override
            public void onFailure(String imgPath, Throwable e) {

                loadStatus1 = CODE_LOAD_FAILED;
                bitmap1 = null;
                checkStatus(listener);
            }
        });

        AHPictureHelper.getInstance().loadBitmap(url2, new BitmapLoadListener() {
            @Override
            public void onSuccess(String imgPath, Bitmap bitmap) {
                loadStatus2 = CODE_LOAD_SUCCESS;
                bitmap2 = bitmap;
                checkStatus(listener);
            }

            @Override
            public void onFailure(String imgPath, Throwable e) {

                loadStatus2 = CODE_LOAD_FAILED;
                bitmap2 = null;
                checkStatus(listener);
            }
        });

        AHPictureHelper.getInstance().loadBitmap(url3, new BitmapLoadListener() {
            @Override
            public void onSuccess(String imgPath, Bitmap bitmap) {
                loadStatus3 = CODE_LOAD_SUCCESS;
                bitmap3 = bitmap;
                checkStatus(listener);
            }

            @Override
            public void onFailure(String imgPath, Throwable e) {

                loadStatus3 = CODE_LOAD_FAILED;
                bitmap3 = null;
                checkStatus(listener);
            }
        });
    }

    /**
     * Returns while any slot is still -1; for example, statuses 0, 1, -1 keep waiting, and 0, 1, 0
     * end in onFailed.
     */
    private void checkStatus(OnCoinPicLoadListener listener) {
        if (loadStatus1 == CODE_LOAD_DEFAULT)
            return;
        if (loadStatus2 == CODE_LOAD_DEFAULT)
            return;
        if (loadStatus3 == CODE_LOAD_DEFAULT)
            return;
        // With a null listener the loads still run and fill the fields, but nothing is reported.
        if (listener == null)
            return;

        if (loadStatus1 == CODE_LOAD_SUCCESS
                && loadStatus2 == CODE_LOAD_SUCCESS
                && loadStatus3 == CODE_LOAD_SUCCESS) {
            listener.onSuccess(bitmap1, bitmap2, bitmap3);
        } else {
            listener.onFailed();
        }
    }

    public void setListener(OnCoinPicLoadListener listener) {
        this.listener = listener;
    }
}

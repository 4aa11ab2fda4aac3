/*
 * Hosts a range seek bar inside React Native. It keeps the bridge state for each view in RNData
 * and can load its thumb image from a URL given in one of three forms. It also re-measures itself
 * synchronously whenever a layout is requested. The view manager reads and writes the RNData
 * fields and passes the config's thumbResUrl here. getImageUri maps "apk" schemes to drawable
 * resources and "sdcard" schemes to a file under the module's unzipped directory, and returns
 * every other URI unchanged.
 */
package com.calbedor.mainlib.business.reactnative.view.rangeseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.util.LogUtil;

public class AHRNRangeSeekBar extends RangeSeekBar {

    /**
     * State shared with the view manager's prop setters and range listener, one instance per view.
     */
    RNData mRNData = new RNData();

    private String mModuleName;

    public class RNData {
        /**
         * -1 marks a value whose prop has not arrived yet; the config setter then substitutes a
         * default.
         */
        public int mStartValue = -1;
        public int mEndValue = -1;
        public boolean isConfig = false;

        /**
         * Latest truncated values from onRangeChanged, set for user and programmatic changes
         * alike, and read when a drag stops.
         */
        public int nowStartValue;
        public int nowEndValue;

        /**
         * Time of the last onRangeChanged dispatch, used to throttle later dispatches.
         */
        public long lastOnRaneChangedTime;

        /**
         * Every delayed event task is posted here, so clearing this handler cancels all pending
         * events for the view.
         */
        public Handler handler = new Handler(Looper.getMainLooper());
    }

    public AHRNRangeSeekBar(Context context, String moduleName) {
        super(context);
        // Used only to build paths for "sdcard" image URLs.
        this.mModuleName = moduleName;

    }


    public void thumbResUrl(String imgUrl) {
        try {
            // For an empty URL getImageUri returns null, so toString throws; the catch below
            // absorbs it and the thumb stays as it was.
            String imageUri = getImageUri(imgUrl).toString();
            AHPictureHelper.getInstance().loadBitmap(imageUri, new BitmapLoadListener() {
                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    // The resource id is reset before the bitmap is applied; a null bitmap leaves
                    // only the reset.
                    setThumbResId(0);
                    if (bitmap != null) {
                        setThumbResBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(String imageUrl, Throwable t) {
                    LogUtils.e(t == null ? "" : t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri getImageUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Context context = getContext();
        if (context == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String authority = uri.getHost();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(authority))
            return null;

        if (scheme.startsWith("apk")) {//apk://drawable/ic_launcher
            int imgId = getResources().getIdentifier(authority,
                    "drawable", context.getPackageName());
            return Uri.parse("drawable://" + imgId);

        } else if (scheme.startsWith("sdcard")) {//sdcard://iphoneImages/xxx.png
            String imagePath = url.substring(9, url.length());
            StringBuilder sb = new StringBuilder();
            sb.append("file://").append(AHRNDirManager.getRNUNZipDirPath(mModuleName))
                    .append("/").append("sdcard_images").append("/").append(imagePath);
            return Uri.parse(sb.toString());
        } else {
            return uri;
        }
    }

    @Override
    @CallSuper
    public void requestLayout() {
        super.requestLayout();
        LogUtil.d("", "requestLayout");
        // Runs measure and layout right away at the current size instead of waiting for a later
        // pass.
        this.redrawVideoView();
    }

    /**
     * Does nothing while width or height is 0, such as before the first layout.
     */
    public void redrawVideoView() {
        // Re-measure and lay out at the current size so the change takes effect immediately
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            this.measure(View.MeasureSpec.makeMeasureSpec(this.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(this.getHeight(), View.MeasureSpec.EXACTLY));
            this.layout(this.getLeft(), this.getTop(),
                    this.getLeft() + this.getWidth(), this.getTop() + this.getHeight());
        }
    }

}

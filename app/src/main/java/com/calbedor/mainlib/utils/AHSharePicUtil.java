/*
 * Renders a given view into a fixed-width bitmap by hosting it inside an inflated share layout.
 * getSharePic detaches shareView from any current parent and places it in the layout's container.
 * It measures the view, scales its height when it is wider than the share width, and sizes the
 * container to match. It then measures, lays out and draws the whole layout onto an ARGB_8888
 * bitmap. One shared instance is created lazily with double-checked locking, and null comes back
 * when shareView is null or bitmap creation or drawing throws an Exception.
 */
package com.calbedor.mainlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;

public class AHSharePicUtil {
    private static final int HEIGHT_BG = 546;
    private static final int HEIGHT_TOP = 75;
    private static final int HEIGHT_BOTTOM = 52;

    private static final String TAG = AHSharePicUtil.class.getSimpleName();
    /**
     * volatile lets a thread that reads a non-null value in getInstance see a fully constructed
     * object under double-checked locking.
     */
    private static volatile AHSharePicUtil instance = null;

    public static AHSharePicUtil getInstance() {
        if (instance == null) {
            synchronized (AHSharePicUtil.class) {
                // The second check inside the lock means two threads that both passed the first
                // check still create only one instance.
                if (instance == null) {
                    instance = new AHSharePicUtil();
                }
            }
        }

        return instance;
    }

    public Bitmap getSharePic(final Context context, View shareView) {
        Bitmap bitmap = null;

        if (shareView == null) {
            return bitmap;
        }

        // Both the container and the bitmap use this width, 375 dp converted to pixels.
        int shareWidth = ScreenUtils.dpToPxInt(context, 375);

        View view = LayoutInflater.from(context).inflate(R.layout.ahlib_share_concat_pic, null);
        final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.re_container);
        relativeLayout.removeAllViews();
        // A view can have only one parent, and addView throws IllegalStateException if it already
        // has one, so it is detached first.
        if (shareView.getParent() != null) {
            ((ViewGroup) shareView.getParent()).removeView(shareView);
        }
        relativeLayout.addView(shareView);

        // Null layout params fall through to the else branch, which forces the exact share width.
        if (shareView.getLayoutParams() != null
                && shareView.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {

            //shareView宽度不是match_parent时，按其自身尺寸测量
            shareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } else {

            //否则宽度固定为分享图宽度，高度不限
            shareView.measure(View.MeasureSpec.makeMeasureSpec(shareWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        int shareViewMeasuredWidth = shareView.getMeasuredWidth();
        int shareViewMeasuredHeight = shareView.getMeasuredHeight();
        // A view wider than the share width keeps its aspect ratio: with shareWidth 1125 px and a
        // measured 1500 x 2000, the height becomes 2000 * 1125 / 1500 = 1500. Multiplying before
        // dividing limits integer truncation.
        if (shareViewMeasuredWidth > shareWidth) {
            shareViewMeasuredHeight = shareViewMeasuredHeight * shareWidth / shareViewMeasuredWidth;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(shareWidth, shareViewMeasuredHeight);
        relativeLayout.setLayoutParams(lp);
        view.measure(View.MeasureSpec.makeMeasureSpec(shareWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Layout must run before draw so child positions are set; it also makes
        // relativeLayout.getHeight() valid for the check below.
        view.layout(0, 0, shareWidth, view.getMeasuredHeight());
        try {
            int viewHeight = view.getMeasuredHeight();
            // When the container is shorter than 419 dp, the bitmap height is the 75 dp top band
            // plus the container height plus the 52 dp bottom band instead of the full measured
            // height. For example, at density 3 with a 900 px container: 225 + 900 + 156 = 1281
            // px.
            if (relativeLayout.getMeasuredHeight() < ScreenUtils.dpToPxInt(context, 419)) {
                viewHeight = ScreenUtils.dpToPxInt(context, HEIGHT_TOP) + relativeLayout.getHeight() + ScreenUtils.dpToPxInt(context, HEIGHT_BOTTOM);
            }

            // createBitmap throws IllegalArgumentException for a zero width or height; the catch
            // below logs it and the method returns null.
            bitmap = Bitmap.createBitmap(shareWidth, viewHeight, Bitmap.Config.ARGB_8888);
            //将view中的内容画到bitmap上去
            view.draw(new Canvas(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "AHSharePicUtil#getSharePic error" + e.toString());
        }

        return bitmap;
   }
}

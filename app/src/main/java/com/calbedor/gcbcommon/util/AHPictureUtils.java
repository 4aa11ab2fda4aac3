/*
 * Configures how an AHPictureView draws its image: circle or rounded-corner clipping, an optional
 * border, placeholder and failure drawables, and FIT_XY scaling. Each helper builds a new
 * AHDisplayOptions from the context's resources, sets only what it needs and passes it to
 * setDisplayOptions, so settings from one helper are never merged into another's options.
 * setGifImageView instead chooses between the view's GIF and plain loading calls based on the URL.
 */
package com.calbedor.gcbcommon.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.gcbcommon.R;

public class AHPictureUtils {

    /**
     * Clips the image to a circle and shows resId when loading fails; no placeholder is set. A
     * null context makes the call do nothing.
     */
    public static void setCircleViewFail(Context context, AHPictureView imageView, int resId) {
        if (context == null) return;
        AHDisplayOptions options = AHDisplayOptions.newInstance(context.getResources());
        options.setRoundingParams(AHRoundingParams.asCircle());
        options.setFailureImage(resId);
        imageView.setDisplayOptions(options);
    }

    public static void setFailureImage(Context context, AHPictureView imageView, int resId) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(context.getResources(), ImageView.ScaleType.FIT_XY);
        // The failure image is stretched with FIT_XY as well, so it fills the view the same way
        // the main image does.
        options.setFailureImage(resId, ImageView.ScaleType.FIT_XY);
        imageView.setDisplayOptions(options);
    }

    public static void setCircleViewCornersRadius(Context context, AHPictureView imageView, int resId) {
        if (context == null) return;
        AHDisplayOptions options = AHDisplayOptions.newInstance(context.getResources(), ImageView.ScaleType.FIT_XY);
        // resId is passed to ScreenUtils.dpToPx as a dp count, not used as a resource, and the
        // result is the corner radius; 8 gives 8 dp converted to pixels for the device.
        options.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPx(context, resId)));
        imageView.setDisplayOptions(options);
    }

    public static void setCircleView(Context context, AHPictureView imageView, int resId) {
        if (context == null) return;
        AHDisplayOptions options = AHDisplayOptions.newInstance(context.getResources());
        options.setRoundingParams(AHRoundingParams.asCircle());
        options.setPlaceholderImage(resId);
        imageView.setDisplayOptions(options);
    }


    public static void setCircleView(Context context, AHPictureView imageView) {
        if (context == null) return;
        AHDisplayOptions options = AHDisplayOptions.newInstance(context.getResources());
        options.setRoundingParams(AHRoundingParams.asCircle());
        options.setPlaceholderImage(R.drawable.user_avatar_default);
        imageView.setDisplayOptions(options);
    }

    public static void setFailureImageAndPlaceHolder(Context context, AHPictureView imageView, int resId, int placeId) {
        if (context == null) return;
        AHDisplayOptions options = AHDisplayOptions.newInstance(context.getResources(), ImageView.ScaleType.FIT_XY);
        options.setFailureImage(resId, ImageView.ScaleType.FIT_XY);
        options.setPlaceholderImage(placeId);
        imageView.setDisplayOptions(options);
    }

    /**
     * The rounding params are built by hand because this helper needs both a border and circle
     * clipping; color and width go straight to setBorder, and the placeholder is the default
     * avatar.
     */
    public static void setCircleViewWithBorder(Context context, AHPictureView imageView, int color, float width) {
        if (context == null) return;
        AHDisplayOptions options = AHDisplayOptions.newInstance(context.getResources());
        AHRoundingParams params = new AHRoundingParams();
        params.setBorder(color, width);
        params.setRoundAsCircle(true);
        options.setRoundingParams(params);
        options.setPlaceholderImage(R.drawable.user_avatar_default);
        imageView.setDisplayOptions(options);
    }

    public static void setGifImageView(AHPictureView imageView, String gifUrl) {
        // An empty URL or a null view leaves the view untouched.
        if (TextUtils.isEmpty(gifUrl) || imageView == null) {
            return;
        }
        // The suffix check is case-sensitive, so "a.GIF", or a URL with a query after ".gif", is
        // loaded through setPictureUrl.
        if (gifUrl.endsWith(".gif")) {
            imageView.setPictureGifUrl(gifUrl, true);
        } else {
            imageView.setPictureUrl(gifUrl);
        }

    }


}

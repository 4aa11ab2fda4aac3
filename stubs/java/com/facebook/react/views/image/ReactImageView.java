// Stand-in for React Native's ReactImageView, in the changed form the app was written against: a
// Fresco drawee view for JavaScript's images. Setting the source, scale type, resize method,
// listener or extras marks the view dirty; maybeUpdateView (also run once the view has a size)
// then loads the first source through Fresco, with the extras on the image request, and shows the
// loading drawable as placeholder.
package com.facebook.react.views.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class ReactImageView extends GenericDraweeView {
    private final AbstractDraweeControllerBuilder mDraweeControllerBuilder;
    private final Object mCallerContext;
    protected boolean mIsDirty;
    protected Drawable mLoadingImageDrawable;
    private Uri mUri;
    private ScalingUtils.ScaleType mScaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private ScalingUtils.ScaleType mPlaceholderScaleType;
    private ImageResizeMethod mResizeMethod = ImageResizeMethod.AUTO;
    private ControllerListener mControllerListener;
    private Bundle mExtras;

    private static GenericDraweeHierarchy buildHierarchy(Context context) {
        return new GenericDraweeHierarchyBuilder(context.getResources()).build();
    }

    public ReactImageView(Context context, AbstractDraweeControllerBuilder draweeControllerBuilder,
                          Object callerContext) {
        super(context, buildHierarchy(context));
        mDraweeControllerBuilder = draweeControllerBuilder;
        mCallerContext = callerContext;
    }

    public void setBorderRadius(float borderRadius) {
        RoundingParams params = getHierarchy().getRoundingParams();
        if (params == null) {
            params = new RoundingParams();
        }
        params.setCornersRadius(borderRadius);
        getHierarchy().setRoundingParams(params);
    }

    // position: 0 top left, 1 top right, 2 bottom right, 3 bottom left
    public void setBorderRadius(float borderRadius, int position) {
        RoundingParams params = getHierarchy().getRoundingParams();
        if (params == null) {
            params = new RoundingParams();
        }
        float[] radii = params.getCornersRadii() == null ? new float[8] : params.getCornersRadii().clone();
        radii[position * 2] = borderRadius;
        radii[position * 2 + 1] = borderRadius;
        params.setCornersRadii(radii);
        getHierarchy().setRoundingParams(params);
    }

    /** The first source's uri; an empty or missing one shows no image. */
    public void setSource(ReadableArray sources) {
        mUri = null;
        if (sources != null && sources.size() > 0) {
            ReadableMap source = sources.getMap(0);
            String uri = source != null && source.hasKey("uri") ? source.getString("uri") : null;
            if (uri != null && uri.trim().length() > 0) {
                mUri = Uri.parse(uri.trim());
            }
        }
        mIsDirty = true;
    }

    public void setScaleType(ScalingUtils.ScaleType scaleType) {
        mScaleType = scaleType;
        mIsDirty = true;
    }

    public void setPlaceholderScaleType(ScalingUtils.ScaleType scaleType) {
        mPlaceholderScaleType = scaleType;
        mIsDirty = true;
    }

    public void setResizeMethod(ImageResizeMethod resizeMethod) {
        mResizeMethod = resizeMethod;
        mIsDirty = true;
    }

    public void setControllerListener(ControllerListener controllerListener) {
        mControllerListener = controllerListener;
        mIsDirty = true;
    }

    /** Handed on with the image request, for the app's image fetcher. */
    public void setExtras(Bundle extras) {
        mExtras = extras;
        mIsDirty = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mIsDirty = mIsDirty || mResizeMethod == ImageResizeMethod.RESIZE;
            maybeUpdateView();
        }
    }

    @SuppressWarnings("unchecked")
    public void maybeUpdateView() {
        if (!mIsDirty) {
            return;
        }
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setActualImageScaleType(mScaleType);
        if (mLoadingImageDrawable != null) {
            hierarchy.setPlaceholderImage(mLoadingImageDrawable,
                    mPlaceholderScaleType != null ? mPlaceholderScaleType : mScaleType);
        }
        if (mUri == null) {
            setController(null);
            mIsDirty = false;
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(mUri);
        if (mResizeMethod == ImageResizeMethod.RESIZE && getWidth() > 0 && getHeight() > 0) {
            builder.setResizeOptions(new ResizeOptions(getWidth(), getHeight()));
        }
        ImageRequest request = builder.build();
        request.setExtras(mExtras);
        mDraweeControllerBuilder.reset();
        mDraweeControllerBuilder.setCallerContext(mCallerContext)
                .setOldController(getController())
                .setImageRequest(request)
                .setControllerListener(mControllerListener);
        setController(mDraweeControllerBuilder.build());
        mIsDirty = false;
    }
}

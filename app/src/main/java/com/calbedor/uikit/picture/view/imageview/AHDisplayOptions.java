package com.calbedor.uikit.picture.view.imageview;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

/**
 * Configurable display options for a {@link AHPictureView}.
 */
public class AHDisplayOptions {
    /**
     * The builder holds only Fresco scale types. The ImageView scale types are kept in the fields
     * below so the getters can return them.
     */
    private GenericDraweeHierarchyBuilder fbHierarchyBuilder;
    private EmptyProgressDrawable mProgressDrawable;
    private Resources mResources;
    private AHRoundingParams mRoundingParams;
    private ImageView.ScaleType mPlaceholderImageScaleType;
    private ImageView.ScaleType mFailureImageScaleType;
    private ImageView.ScaleType mActualImageScaleType;
    /**
     * isUseBackgroundImage also returns true for any positive background resource id.
     */
    private boolean mUseBackgroundImage; // 默认是false
    private int mBackgroundResId;
    /**
     * The blur values are only stored here and never passed to the builder.
     */
    private int blurRadius;
    private int blurIterations;

    /**
     * Rounding reaches the builder only through setRoundingParams.
     */
    private AHDisplayOptions(Resources resources) {
        mResources = resources;
        fbHierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(resources);
        mRoundingParams = null;
    }

    public static AHDisplayOptions newInstance(Resources resources) {
        return newInstance(resources, null);
    }

    /**
     * A null scaleType leaves the actual image scale type at the builder default. The progress bar
     * still gets FIT_CENTER through getFBScaleType.
     */
    public static AHDisplayOptions newInstance(Resources resources, ImageView.ScaleType scaleType) {
        final AHDisplayOptions options = new AHDisplayOptions(resources);
        if (scaleType != null) {
            options.setActualImageScaleType(scaleType);
        }
        // The same instance is both stored and installed as the progress bar image, so
        // getEmptyProgressDrawable returns the drawable the hierarchy uses.
        final EmptyProgressDrawable progressDrawable = new EmptyProgressDrawable();
        options.setEmptyProgressDrawable(progressDrawable);
        options.setProgressBarImage(progressDrawable, scaleType);
        return options;
    }

    EmptyProgressDrawable getEmptyProgressDrawable() {
        return mProgressDrawable;
    }

    void setEmptyProgressDrawable(EmptyProgressDrawable progressDrawable) {
        mProgressDrawable = progressDrawable;
    }

    /**
     * Resets the builder to it's initial state.
     */
    public AHDisplayOptions reset() {
        // Only rounding params, resources and builder state are cleared. ImageView scale types,
        // the background settings and the blur values keep their values.
        mRoundingParams = null;
        mResources = null;
        fbHierarchyBuilder.reset();
        return this;
    }

    /** Returns the resources. */
    public Resources getResources() {
        // Read from the builder rather than mResources, which reset() sets to null.
        return fbHierarchyBuilder.getResources();
    }

    /**
     * Sets the desired duration of the fade animation.
     * @param durationMs duration of the fade animation in milliseconds
     * @return the builder for chaining
     */
    public AHDisplayOptions setFadeDuration(int durationMs) {
        fbHierarchyBuilder.setFadeDuration(durationMs);
        return this;
    }

    /** Gets the desired duration of the fade animation in milliseconds. */
    public int getFadeDuration() {
        return fbHierarchyBuilder.getFadeDuration();
    }

    /**
     * Sets the background image resource id that should be displayed.
     */
    public AHDisplayOptions setBackgroundImageResource(int backgroundRID) {
        mBackgroundResId = backgroundRID;
        return this;
    }

    /**
     * Returns the background image resource
     */
    public int getBackgroundImageResource() {
        return mBackgroundResId;
    }

    /**
     * @return if the background image is used, either by a set resource id or by setUseBackgroundImage(boolean)
     */
    public boolean isUseBackgroundImage() {
        // Any positive resource id counts as using the background. Setting an id overrides
        // setUseBackgroundImage(false).
        if (mBackgroundResId > 0) {
            return true;
        }
        return mUseBackgroundImage;
    }

    /**
     * The static background image will be used.
     * <br>
     * Default value is false.
     */
    public AHDisplayOptions setUseBackgroundImage(boolean useBackgroundImage) {
        this.mUseBackgroundImage = useBackgroundImage;
        return this;
    }

    /**
     * Sets the placeholder drawable resource which will be seen while the image is loading.
     * @param resourceId the new placeholder resource id
     */
    public AHDisplayOptions setPlaceholderImage(int resourceId) {
        // Resolves the id through mResources, so after reset() this does nothing.
        if (mResources != null) {
            fbHierarchyBuilder.setPlaceholderImage(mResources.getDrawable(resourceId));
        }
        return this;
    }

    /**
     * Sets the placeholder image.
     */
    public AHDisplayOptions setPlaceholderImage(Drawable placeholderDrawable) {
        fbHierarchyBuilder.setPlaceholderImage(placeholderDrawable);
        return this;
    }

    /**
     * Gets the placeholder drawable.
     */
    public Drawable getPlaceholderImage() {
        return fbHierarchyBuilder.getPlaceholderImage();
    }

    /**
     * Gets the placeholder image's scale type.
     */
    public ImageView.ScaleType getPlaceholderImageScaleType() {
        return mPlaceholderImageScaleType;
    }

    /**
     * Sets the ScaleType of the placeholder image.
     */
    public AHDisplayOptions setPlaceholderImageScaleType(ImageView.ScaleType scaleType) {
        mPlaceholderImageScaleType = scaleType;
        fbHierarchyBuilder.setPlaceholderImageScaleType(getFBScaleType(scaleType));
        return this;
    }

    /**
     * Sets the placeholder drawable along with its new scale type.
     */
    public AHDisplayOptions setPlaceholderImage(
            Drawable placeholderDrawable,
            ImageView.ScaleType scaleType) {
        mPlaceholderImageScaleType = scaleType;
        fbHierarchyBuilder.setPlaceholderImage(
                placeholderDrawable,
                getFBScaleType(scaleType));
        return this;
    }

    /**
     * Sets the placeholder resource id and its new scale type.
     */
    public AHDisplayOptions setPlaceholderImage(int resourceId, ImageView.ScaleType scaleType) {
        // Unlike setPlaceholderImage(int), the id goes to the builder directly and does not depend
        // on mResources.
        mPlaceholderImageScaleType = scaleType;
        fbHierarchyBuilder.setPlaceholderImage(
                resourceId,
                getFBScaleType(scaleType));
        return this;
    }

    /**
     * Sets the drawable which will be seen when the image request fails.
     * @param failureDrawable the failure drawable
     */
    public AHDisplayOptions setFailureImage(Drawable failureDrawable) {
        fbHierarchyBuilder.setFailureImage(failureDrawable);
        return this;
    }

    /**
     * Sets the resource id which will be seen if the image request fails.
     */
    public AHDisplayOptions setFailureImage(int resourceId) {
        fbHierarchyBuilder.setFailureImage(resourceId);
        return this;
    }

    /** Gets the drawable which will be seen if the image request fails. */
    public Drawable getFailureImage() {
        return fbHierarchyBuilder.getFailureImage();
    }

    /** Sets the scale type of the failure image. */
    public AHDisplayOptions setFailureImageScaleType(ImageView.ScaleType scaleType) {
        mFailureImageScaleType = scaleType;
        fbHierarchyBuilder.setFailureImageScaleType(getFBScaleType(scaleType));
        return this;
    }

    /**
     * Gets the failure image's scale type.
     */
    public ImageView.ScaleType getFailureImageScaleType() {
        return mFailureImageScaleType;
    }

    /**
     * Sets the drawable which will be seen when the image request fails, along with
     * its scale type.
     */
    public AHDisplayOptions setFailureImage(
            Drawable failureDrawable,
            ImageView.ScaleType scaleType) {
        mFailureImageScaleType = scaleType;
        fbHierarchyBuilder.setFailureImage(
                failureDrawable,
                getFBScaleType(scaleType));
        return this;
    }

    /**
     * Sets the resource which will be seen when the image request fails, along with
     * its scale type.
     * @param resourceId resource id of the drawable
     */
    public AHDisplayOptions setFailureImage(
            int resourceId,
            ImageView.ScaleType scaleType) {
        mFailureImageScaleType = scaleType;
        fbHierarchyBuilder.setFailureImage(
                resourceId,
                getFBScaleType(scaleType));
        return this;
    }

    /** Returns the progress bar drawable. */
    Drawable getProgressBarImage() {
        return fbHierarchyBuilder.getProgressBarImage();
    }

    /** Sets the progress bar drawable and the scale type. */
    AHDisplayOptions setProgressBarImage(Drawable drawable, ImageView.ScaleType scaleType) {
        fbHierarchyBuilder.setProgressBarImage(
                drawable,
                getFBScaleType(scaleType));
        return this;
    }

    /**
     * Sets the scale type that should be applied to the actual image.
     */
    public AHDisplayOptions setActualImageScaleType(ImageView.ScaleType scaleType
    ) {
        mActualImageScaleType = scaleType;
        fbHierarchyBuilder.setActualImageScaleType(getFBScaleType(scaleType));
        return this;
    }

    /** Gets the scale type of the actual image. */
    public ImageView.ScaleType getActualImageScaleType() {
        return mActualImageScaleType;
    }

    /** Sets the optional rounding parameters. */
    public AHDisplayOptions setRoundingParams(AHRoundingParams roundingParams) {
        mRoundingParams = roundingParams;
        fbHierarchyBuilder.setRoundingParams(mRoundingParams != null ? mRoundingParams.getRoundingParams() : null);
        return this;
    }

    public int getBlurIterations() {
        return blurIterations;
    }

    public void setBlurIterations(int mBlurIterations) {
        this.blurIterations = mBlurIterations;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int mBlurRadius) {
        this.blurRadius = mBlurRadius;
    }

    /** Gets the rounding parameters. */
    public AHRoundingParams getRoundingParams() {
        return mRoundingParams;
    }


    /**
     * Package-private, so only this package turns the options into a hierarchy.
     */
    GenericDraweeHierarchy build() {
        return fbHierarchyBuilder.build();
    }

    /**
     * MATRIX has no Fresco scale type and maps to FOCUS_CROP. Null and any other value fall back
     * to FIT_CENTER.
     */
    static ScalingUtils.ScaleType getFBScaleType(ImageView.ScaleType scaleType) {
        // ScaleType.MATRIX can't provide with ScalingUtils.ScaleType,Use FOCUS_CROP to instead
        if (scaleType == ImageView.ScaleType.MATRIX){
            return ScalingUtils.ScaleType.FOCUS_CROP;
        }else if (scaleType == ImageView.ScaleType.FIT_XY){
            return ScalingUtils.ScaleType.FIT_XY;
        }else if (scaleType == ImageView.ScaleType.FIT_START) {
            return ScalingUtils.ScaleType.FIT_START;
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if (scaleType == ImageView.ScaleType.FIT_END) {
            return ScalingUtils.ScaleType.FIT_END;
        } else if (scaleType == ImageView.ScaleType.CENTER) {
            return ScalingUtils.ScaleType.CENTER;
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        } else{
            return ScalingUtils.ScaleType.FIT_CENTER;
        }

    }
}

/*
 * Configures image display by wrapping a Fresco GenericDraweeHierarchyBuilder. It converts
 * ImageView scale types into Fresco ones and keeps the ImageView values in fields for the getters
 * to return. Setters write into the builder and return this, so calls can be chained. Package code
 * calls build() to turn the accumulated state into a hierarchy. Background and blur values are
 * only stored here, for callers to read.
 */
package com.calbedor.commonlib.view.imageview;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

/**
 * 图片加载配置类
 */
public class AHDisplayOptions {
	/**
	 * Holds fade duration, placeholder, failure and progress images; their getters read back from
	 * here, while scale types are also kept as ImageView values in the fields below.
	 */
	private GenericDraweeHierarchyBuilder fbHierarchyBuilder;
	private int mBackgroundResId;
	private boolean mUseBackgroundImage;// 使用背景图片
	private ScaleType mPlaceholderImageScaleType;
	private ScaleType mFailureImageScaleType;
	private ScaleType mActualImageScaleType;
	private EmptyProgressDrawable mProgressDrawable;

	private AHRoundingParams mRoundingParams;
	/**
	 * Used only by setPlaceholderImage(int); reset() nulls it, after which that overload does
	 * nothing.
	 */
	private Resources mResources;

    private int blurIterations;
    private int blurRadius;

	private AHDisplayOptions(Resources resources) {
		mResources = resources;
		fbHierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(resources);
		mRoundingParams = null;
	}

	public static AHDisplayOptions newInstance(Resources resources) {
		// A null scale type leaves the builder's actual-image scale type untouched and gives the
		// progress image FIT_CENTER through getFBScaleType's fallback.
		return newInstance(resources, null);
	}

	/**
	 * @param scaleType 图片显示方式(剪裁或者缩放)
	 */
	public static AHDisplayOptions newInstance(Resources resources, ScaleType scaleType) {
		AHDisplayOptions options = new AHDisplayOptions(resources);
		if (scaleType != null) {
			options.setActualImageScaleType(scaleType);
		}
		// The same instance is stored in the field and set as the progress bar image, so package
		// code that calls getEmptyProgressDrawable reaches the drawable handed to the hierarchy.
		EmptyProgressDrawable progressDrawable = new EmptyProgressDrawable();
		options.setEmptyProgressDrawable(progressDrawable);
		options.setProgressBarImage(progressDrawable, scaleType);
		return options;
	}

	EmptyProgressDrawable getEmptyProgressDrawable() {
		return mProgressDrawable;
	}

	void setEmptyProgressDrawable(EmptyProgressDrawable progressDrawable) {
		this.mProgressDrawable = progressDrawable;
	}

	/**
	 * Clears only rounding, resources and the builder; scale type fields, background, blur values
	 * and the stored progress drawable keep their values.
	 */
	public AHDisplayOptions reset() {
		mRoundingParams = null;
		mResources = null;
		fbHierarchyBuilder.reset();
		return this;
	}

	public Resources getResources() {
		// Reads from the builder rather than mResources, which reset() sets to null.
		return fbHierarchyBuilder.getResources();
	}

	public AHDisplayOptions setFadeDuration(int durationMs) {
		fbHierarchyBuilder.setFadeDuration(durationMs);
		return this;
	}

	public int getFadeDuration() {
		return fbHierarchyBuilder.getFadeDuration();
	}

	public AHDisplayOptions setPlaceholderImage(Drawable drawable) {
		fbHierarchyBuilder.setPlaceholderImage(drawable);
		return this;
	}

	/**
	 * 设置背景图片资源id
	 * 
	 * @param backgroundResId
	 */
	public AHDisplayOptions setBackgroundImageResource(int backgroundResId) {
		this.mBackgroundResId = backgroundResId;
		return this;
	}

	public int getBackgroundImageResource() {
		return mBackgroundResId;
	}

	public boolean isUseBackgroundImage() {
		// Any positive resource id forces true whatever the flag says; with an id of 0 or below,
		// the flag set by setUseBackgroundImage decides.
		if (mBackgroundResId > 0)
			return true;
		else
			return mUseBackgroundImage;
	}

	public AHDisplayOptions setUseBackgroundImage(boolean useBackgroundImage) {
		this.mUseBackgroundImage = useBackgroundImage;
		return this;
	}

	public AHDisplayOptions setPlaceholderImage(int resourceId) {
		// Resolves the id through mResources itself, unlike the two-argument overload, which
		// passes the id to the builder.
		if (mResources != null) {
			fbHierarchyBuilder.setPlaceholderImage(mResources.getDrawable(resourceId));
		}
		return this;
	}

	public Drawable getPlaceholderImage() {
		return fbHierarchyBuilder.getPlaceholderImage();
	}

	public ScaleType getPlaceholderImageScaleType() {
		return mPlaceholderImageScaleType;
	}

	public AHDisplayOptions setPlaceholderImageScaleType(ScaleType scaleType) {
		mPlaceholderImageScaleType = scaleType;
		// The ImageView value is kept for the getter, and its Fresco conversion is sent to the
		// builder; a null scale type is sent as FIT_CENTER.
		fbHierarchyBuilder.setPlaceholderImageScaleType(getFBScaleType(mPlaceholderImageScaleType));
		return this;
	}

	public AHDisplayOptions setPlaceholderImage(Drawable drawable, ScaleType scaleType) {
		mPlaceholderImageScaleType = scaleType;
		fbHierarchyBuilder.setPlaceholderImage(drawable, getFBScaleType(mPlaceholderImageScaleType));
		return this;
	}

	public AHDisplayOptions setPlaceholderImage(int resourceId, ScaleType scaleType) {
		mPlaceholderImageScaleType = scaleType;
		fbHierarchyBuilder.setPlaceholderImage(resourceId, getFBScaleType(mPlaceholderImageScaleType));
		return this;
	}

	public AHDisplayOptions setFailureImage(Drawable failureImage) {
		fbHierarchyBuilder.setFailureImage(failureImage);
		return this;
	}

	public AHDisplayOptions setFailureImage(int resourceId) {
		fbHierarchyBuilder.setFailureImage(resourceId);
		return this;
	}

	public Drawable getFailureImage() {
		return fbHierarchyBuilder.getFailureImage();
	}

	public AHDisplayOptions setFailureImageScaleType(ScaleType scaleType) {
		mFailureImageScaleType = scaleType;
		// Mirrors the placeholder handling: the field stores the ImageView value while the builder
		// gets the converted one.
		fbHierarchyBuilder.setFailureImageScaleType(getFBScaleType(scaleType));
		return this;
	}

	public ScaleType getFailureImageScaleType() {
		return mFailureImageScaleType;
	}

	public AHDisplayOptions setFailureImage(Drawable failureImage, ScaleType scaleType) {
		mFailureImageScaleType = scaleType;
		fbHierarchyBuilder.setFailureImage(failureImage, getFBScaleType(scaleType));
		return this;
	}

	public AHDisplayOptions setFailureImage(int resourceId, ScaleType scaleType) {
		mFailureImageScaleType = scaleType;
		fbHierarchyBuilder.setFailureImage(resourceId, getFBScaleType(scaleType));
		return this;
	}

	Drawable getProgressBarImage() {
		return fbHierarchyBuilder.getProgressBarImage();
	}

	AHDisplayOptions setProgressBarImage(Drawable progressBarImage, ScaleType scaleType) {
		// Package-private so callers cannot replace the progress drawable that newInstance
		// installs.
		fbHierarchyBuilder.setProgressBarImage(progressBarImage, getFBScaleType(scaleType));
		return this;
	}

	public AHDisplayOptions setActualImageScaleType(ScaleType scaleType) {
		mActualImageScaleType = scaleType;
		fbHierarchyBuilder.setActualImageScaleType(getFBScaleType(scaleType));
		return this;
	}

	public ScaleType getActualImageScaleType() {
		return mActualImageScaleType;
	}

	public AHDisplayOptions setRoundingParams(AHRoundingParams roundingParams) {
		this.mRoundingParams = roundingParams;
		// Passing null clears rounding in the builder as well as in the field; otherwise the
		// wrapped Fresco params are unwrapped.
		fbHierarchyBuilder.setRoundingParams(roundingParams != null ? roundingParams.getRoundingParams() : null);
		return this;
	}

    public int getBlurIterations() {
        return blurIterations;
    }

    public void setBlurIterations(int blurIterations) {
        // Stored only; nothing in this class passes blur values to the builder.
        this.blurIterations = blurIterations;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

	public AHRoundingParams getRoundingParams() {
		return mRoundingParams;
	}

	GenericDraweeHierarchy build() {
		// Builds from whatever the builder holds at the time of the call.
		return fbHierarchyBuilder.build();
	}

	/**
	 * 图片显示方式(剪裁或者缩放)
	 */
	static ScalingUtils.ScaleType getFBScaleType(ImageView.ScaleType scaleType) {
		// MATRIX has no direct Fresco match and is mapped to FOCUS_CROP; every other value maps to
		// its namesake, and null falls through to FIT_CENTER at the end.
		if (scaleType == ImageView.ScaleType.MATRIX)
			return ScalingUtils.ScaleType.FOCUS_CROP; // 特殊处理

		if (scaleType == ImageView.ScaleType.FIT_XY)
			return ScalingUtils.ScaleType.FIT_XY;

		if (scaleType == ImageView.ScaleType.FIT_START)
			return ScalingUtils.ScaleType.FIT_START;

		if (scaleType == ImageView.ScaleType.FIT_CENTER)
			return ScalingUtils.ScaleType.FIT_CENTER;

		if (scaleType == ImageView.ScaleType.FIT_END)
			return ScalingUtils.ScaleType.FIT_END;

		if (scaleType == ImageView.ScaleType.CENTER)
			return ScalingUtils.ScaleType.CENTER;

		if (scaleType == ImageView.ScaleType.CENTER_INSIDE)
			return ScalingUtils.ScaleType.CENTER_INSIDE;

		if (scaleType == ImageView.ScaleType.CENTER_CROP)
			return ScalingUtils.ScaleType.CENTER_CROP;

		return ScalingUtils.ScaleType.FIT_CENTER;
	}

}

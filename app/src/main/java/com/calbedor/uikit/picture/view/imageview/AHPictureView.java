/*
 * Shows images loaded through Fresco's pipeline inside an ordinary ImageView, while still letting
 * callers set drawables, bitmaps and resources directly. The constructors create resize state and
 * an image-aware sizing helper, then init builds a drawee hierarchy from default display options
 * and wraps it in a DraweeHolder whose top-level drawable becomes this view's drawable. Every
 * setPicture overload ends in setPictureURI, which builds a main and optional low-res ImageRequest
 * and hands them to makeRequest to build and install a controller. Window attach and detach events
 * drive the holder, and a weakly-held ControllerListener turns pipeline events into LoadCallback
 * calls. onMeasure sizes the view from the aspect ratio, the layout params and the intrinsic size
 * of the hierarchy's current layer.
 */
package com.calbedor.uikit.picture.view.imageview;

import com.calbedor.commonlib.view.imageview.AHUriUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.uikit.utils.LogUtil;
import com.facebook.common.internal.Objects;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.Rounded;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RootDrawable;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.AspectRatioMeasure;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.lang.ref.WeakReference;

/**
 * ImageView subclass whose standard setImage methods first drop the pipeline controller, so
 * directly set content is never replaced by a pending load.
 */
@SuppressLint("AppCompatCustomView")
public class AHPictureView extends ImageView {
    /**
     * Tag for debug traces and for the error logs written when a listener outlives its view.
     */
    private static final String TAG = "AHPictureFrameWork";
    /**
     * Receives start, progress, success, failure and cancel events from ControllerListener; while
     * null, those events are only logged.
     */
    private LoadCallback<ImageInfo, Animatable> mLoadCallback;
    /**
     * Created lazily, either by makeRequest for auto-animated requests or by setAnimOneShot;
     * onFinalImageSet hands it the loaded Animatable through onAnimate.
     */
    private AHAnimBackend mAnimBackend;
    /**
     * Reused on every onMeasure pass to hold the width and height specs while they are adjusted,
     * so no spec object is allocated per measure.
     */
    private final AspectRatioMeasure.Spec mMeasureSpec = new AspectRatioMeasure.Spec();
    /**宽高比。*/
    private float mAspectRatio = 0;//0,自适应
    /**
     * Built once in init from mOptions; setDisplayOptions and setImageScaleType change it in
     * place.
     */
    private GenericDraweeHierarchy mHierarchy;
    /**
     * Owns the hierarchy and the current controller; its top-level drawable is what this view
     * actually draws while a pipeline image is shown.
     */
    private DraweeHolder mDraweeHolder;
    /**
     * A single instance per view, shared by every controller built in makeRequest and also
     * registered as the progress listener of the empty progress drawable.
     */
    private ControllerListener mControllerListener;
    /**
     * Persists across requests: width and height are only overwritten by nonzero arguments, and
     * isNoResize by the overloads that take it, so earlier settings carry into later loads.
     */
    private AHResizeOptions mResizeOptions;
    /**
     * Static and therefore shared by every instance; init forces it false whenever LogUtil.isDebug
     * is false.
     */
    public static boolean sAHPictureViewDebug = false;
    /**
     * Source of the latest request; passed to every LoadCallback event, used as the animation
     * backend's uri and returned by getUrl.
     */
    private Uri mUri;
    /**
     * The view's own display options, still read after setDisplayOptions returns for blur,
     * rounding and background settings.
     */
    private AHDisplayOptions mOptions;
    /**intrinsic bounds of the current drawable*/
    private int mDrawableBoundWidth;
    /**
     * Both bounds keep their previous values when readDrawableIntrinsicSize finds no current
     * layer.
     */
    private int mDrawableBoundHeight;
    /**
     * Remembered so an animation backend created after this listener was set still receives it.
     */
    private AHAnimBackendListener mAnimListener;
    /**
     * Shared by every request; makeRequest sets each builder field on every call so values from
     * the previous build are overwritten.
     */
    private PipelineDraweeControllerBuilder mPipelineDraweeControllerBuilder;
    /**
     * The last controller built, kept so restoreController can reinstall it after
     * releaseController removed it from the holder.
     */
    private DraweeController mDraweeController;
    private Bitmap.Config mBitmapConfig;
    /**
     * Copied onto every new request; when true, createImageRequest also turns off downsampling for
     * that request.
     */
    private boolean mIsLocalFileDiskCacheEnabled;
    /**
     * Assigned only in setDisplayOptions when blur radius and iterations are both positive; once
     * set it is attached to every later request.
     */
    private Postprocessor mPostprocessor = null;
    private String mIDName;//name of the viewid,for debug
    /**
     * Computes the decode size for requests from the view and its XML attributes, and reports
     * whether layout width or height should be reset.
     */
    private ImageAware mImageAware;
    private static boolean sNoResize = false;
    /**
     * When true, makeRequest marks the holder visible and attaches it at once, so loading can
     * start before the view reaches a window.
     */
    private boolean mPerLoadBitmap;
    /**
     * Lets init build the hierarchy only once even though the setImage entry points call init
     * themselves.
     */
    private boolean mInitialised = false;

    public AHPictureView(Context context) {
        super(context);
        LogUtil.d("gaierlin-uikit","构造1");
        // Resize state and the image-aware helper are created before init, because
        // createImageRequest reads both on every request.
        initImageAware(null);
        init(context);
    }

    public AHPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.d("gaierlin-uikit","构造2");
        // The XML attributes go to AHImageViewAware, which uses them when working out request
        // sizes.
        initImageAware(attrs);
        init(context);
    }

    public AHPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LogUtil.d("gaierlin-uikit","构造3");
        initImageAware(attrs);
        init(context);
    }

    /**
     * Only available from API 21, matching the four-argument ImageView constructor it forwards to.
     */
    @TargetApi(21)
    public AHPictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LogUtil.d("gaierlin-uikit","构造4");
        initImageAware(attrs);
        init(context);
    }

    /**
     * Width and height start at 0, so request sizes come entirely from mImageAware until a caller
     * supplies a size.
     */
    private void initImageAware(AttributeSet attrs){
        mResizeOptions = new AHResizeOptions(0, 0);
        mImageAware = new AHImageViewAware(this, attrs);
    }
    /**
     * Sets up the hierarchy, holder and controller builder; runs its body once per instance
     * because of the mInitialised guard.
     */
    private void init(Context context) {
        if(mInitialised){
            return;
        }
        mInitialised = true;
        // The resource name lookup is only paid for in debug builds; release builds also switch
        // off the static debug flag for every instance.
        if (LogUtil.isDebug) {
            mIDName = getResourceName(getContext(), getId());
        } else {
            sAHPictureViewDebug = false;
        }
        AHPictureHelper.getInstance().initImgLib();
        mPipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();

        // Default options take the scale type ImageView already has, which may come from the XML
        // scaleType attribute.
        mOptions = AHDisplayOptions.newInstance(getResources(),getScaleType());
        mControllerListener = new ControllerListener(this);
        // Hooking the listener onto the empty progress drawable is what makes pipeline progress
        // reach ControllerListener.onUpdate.
        mOptions.getEmptyProgressDrawable().setProgressListener(mControllerListener);
        // build the hierarchy
        mHierarchy = mOptions.build();
        mOptions.reset();
        // create the holder
        mDraweeHolder = DraweeHolder.create(mHierarchy, context);
        LogUtil.d("gaierlin-uikit","***************init end!!");
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        superSetScaleType(scaleType);
        // ImageView's constructor can call setScaleType before init has run; the hierarchy is null
        // then, so only ImageView's own scale type is set.
        if (mHierarchy != null) {
            setImageScaleType(scaleType);
        }
    }
    /**
     * Sets ImageView's scale type without going through the override, so the hierarchy is left
     * untouched.
     */
    protected void superSetScaleType(ScaleType scaleType){
        super.setScaleType(scaleType);
    }
    /**set the displayoptions.
     * @param options display options*/
    public void setDisplayOptions(AHDisplayOptions options) {
        if (options == null) {
            return;
        }
        // The empty progress drawable holding this view's progress listener moves into the
        // incoming options and is cleared from mOptions, so the listener-bearing instance is
        // carried over.
        if (options.getProgressBarImage() instanceof EmptyProgressDrawable) {
            options.setEmptyProgressDrawable(mOptions.getEmptyProgressDrawable());
            mOptions.setEmptyProgressDrawable(null);
        }

        // Blur only takes effect when radius and iterations are both positive; otherwise the
        // earlier blur settings and postprocessor stay. Storing them in mOptions lets directly set
        // bitmaps get the same blur as pipeline loads.
        if (options.getBlurRadius() > 0 && options.getBlurIterations() > 0) {
            mOptions.setBlurRadius(options.getBlurRadius());
            mOptions.setBlurIterations(options.getBlurIterations());
            mPostprocessor = new IterativeBoxBlurPostProcessor(options.getBlurIterations(), options.getBlurRadius());
        }
        // An options object with no scale type inherits the current one, so the later
        // getFBScaleType conversions always get a value.
        if (options.getActualImageScaleType() == null) {
            options.setActualImageScaleType(mOptions.getActualImageScaleType());
        }
        // Background and rounding are copied into mOptions because ControllerListener and
        // superSetImageDrawable read them after this call.
        mOptions.setBackgroundImageResource(options.getBackgroundImageResource());
        mOptions.setUseBackgroundImage(options.isUseBackgroundImage());
        AHRoundingParams ahRoundingParams = options.getRoundingParams();
        mOptions.setRoundingParams(ahRoundingParams);
        if (ahRoundingParams != null) {
            RoundingParams roundingParams =  ahRoundingParams.getRoundingParams();
            // In clip-round mode the hierarchy's rounding is left as it was, and
            // superSetImageDrawable wraps the whole root drawable in a clipping
            // RoundedCornersDrawable instead.
            if (!ahRoundingParams.isUseClipRound()) {
                mHierarchy.setRoundingParams(roundingParams);
            }
            // A circle forces FIT_CENTER, overriding whatever scale type the caller gave.
            if (roundingParams.getRoundAsCircle()) {
                options.setActualImageScaleType(ScaleType.FIT_CENTER);
            }
        } else {
            mHierarchy.setRoundingParams(null);
        }

        ScaleType actualScaleType = options.getActualImageScaleType();
        // Goes around the setScaleType override because the hierarchy's scale type is set
        // explicitly just below.
        superSetScaleType(actualScaleType);
        ScalingUtils.ScaleType fbScaleType = AHDisplayOptions.getFBScaleType(actualScaleType);

        // The placeholder uses its own scale type when given one and falls back to the actual
        // image's scale type otherwise; the failure image follows the same rule.
        if (options.getPlaceholderImage() != null) {
            ScaleType scaleType = options.getPlaceholderImageScaleType();
            ScalingUtils.ScaleType placeholderScaleType = scaleType != null
                    ? AHDisplayOptions.getFBScaleType(scaleType) : fbScaleType;
            mHierarchy.setPlaceholderImage(options.getPlaceholderImage(), placeholderScaleType);
        }
        mHierarchy.setActualImageScaleType(fbScaleType);

        if (options.getFailureImage() != null) {
            ScaleType scaleType = options.getFailureImageScaleType();
            ScalingUtils.ScaleType failureScaleType = scaleType != null
                    ? AHDisplayOptions.getFBScaleType(scaleType) : fbScaleType;
            mHierarchy.setFailureImage(options.getFailureImage(), failureScaleType);
        }

        // The hierarchy's fade duration is only changed when the option differs from 300; leaving
        // it at 300 keeps whatever duration the hierarchy already has.
        if(options.getFadeDuration() !=  300){
            mHierarchy.setFadeDuration(options.getFadeDuration());
        }
        options.reset();
        // Re-fetching and reinstalling the root drawable lets superSetImageDrawable add or drop
        // the clip wrapper for the new rounding params.
        RootDrawable rootDrawable = (RootDrawable) mDraweeHolder.getTopLevelDrawable();
        superSetImageDrawable(rootDrawable);
    }
    /**
     * The noResize flag stays in mResizeOptions and so also applies to later requests made through
     * overloads that do not take it; a null string becomes a null Uri and nothing is loaded.
     */
    public void setPictureUrl(String sUri, boolean noResize) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        mResizeOptions.isNoResize = noResize;
        setPictureURI(uri, null, 0, 0, false, null);
    }

    public void setPictureURI(Uri uri, boolean noResize) {
        mResizeOptions.isNoResize = noResize;
        setPictureURI(uri, null, 0, 0, false, null);
    }

    /**
     * Uses whatever isNoResize value the last setter left behind.
     */
    public void setPictureUrl(String sUri) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        setPictureURI(uri, null, 0, 0, false, null);
    }

    public void setPictureURI(Uri uri) {
        setPictureURI(uri, null, 0, 0, false, null);
    }

    /**
     * With isAutoAnim true, makeRequest creates or updates the animation backend, which starts the
     * animation once onFinalImageSet delivers it.
     */
    public void setPictureGifUrl(String sUri, boolean isAutoAnim) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        setPictureURI(uri, null, 0, 0, isAutoAnim, null);
    }

    /**
     * Nonzero width and height become the stored resize size for this and later requests; zero
     * keeps the stored value.
     */
    public void setPictureGifUrl(String sUri, int width, int height, boolean isAutoAnim) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        setPictureURI(uri, null, width, height, isAutoAnim, null);
    }

    public void setPictureUrl(String sUri, int width, int height) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        setPictureURI(uri, null, width, height, false, null);
    }

    /**
     * The thumbnail becomes the controller's low-res request, shown until the main image arrives.
     */
    public void setPictureUrl(String sUri, String thumbnail) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        Uri thumbnailUri = thumbnail != null ? Uri.parse(thumbnail) : null;
        setPictureURI(uri, thumbnailUri, 0, 0, false, null);
    }

    public void setPictureUrl(String sUri, String thumbnail, int width, int height) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        Uri thumbnailUri = thumbnail != null ? Uri.parse(thumbnail) : null;
        setPictureURI(uri, thumbnailUri, width, height, false, null);
    }

    public void setPictureUrl(String sUri, String thumbnail, boolean noResize) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        Uri thumbnailUri = thumbnail != null ? Uri.parse(thumbnail) : null;
        mResizeOptions.isNoResize = noResize;
        setPictureURI(uri, thumbnailUri, 0, 0, false, null);
    }

    public void setPictureGifURI(Uri uri, int width, int height, boolean isAutoAnim) {
        setPictureURI(uri, null, width, height, isAutoAnim, null);
    }

    /**
     * The ImageInfo fields end up in the request's extras bundle.
     */
    public void setPictureUrl(String sUri, ImageInfo image) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        setPictureURI(uri, null, 0, 0, false, image);
    }

    public void setPictureURI(Uri uri, ImageInfo image) {
        setPictureURI(uri, null, 0, 0, false, image);
    }

    public void setPictureUrl(String sUri, int width, int height, boolean isAutoAnim, ImageInfo image) {
        Uri uri = sUri != null ? Uri.parse(sUri) : null;
        setPictureURI(uri, null, width, height, isAutoAnim, image);
    }

    /**
     * The resource id is turned into a Uri so resources load through the same pipeline path as
     * remote images.
     */
    public void setPictureResource(@DrawableRes int resId) {
        setPictureURI(AHUriUtil.getUriForResourceId(resId), null, 0, 0, false, null);
    }

    public void setPictureURI(Uri uri, int width, int height, boolean isAutoAnim, ImageInfo image) {
        setPictureURI(uri, null, width, height, isAutoAnim, image);
    }

    /**
     * A null uri returns at once and the current image stays. Both requests are built with the
     * same size, animation flag and extras.
     */
    public void setPictureURI(Uri uri, Uri ihublUri, int width, int height, boolean isAutoAnim, ImageInfo image) {
        if (uri == null) {
            return;
        }
        ImageRequest request = createImageRequest(uri, width, height, isAutoAnim, image);
        ImageRequest ihublRequest = ihublUri == null ? null  : createImageRequest(ihublUri, width, height, isAutoAnim, image);
        // createImageRequest stores each uri it builds into mUri, so after building the low-res
        // request mUri would hold the thumbnail; this assignment restores the main uri.
        mUri = uri;
        makeRequest(request, ihublRequest, isAutoAnim);
    }

    /**
     * Builds one request from the stored resize state plus the arguments; nonzero width or height
     * overwrite the stored values first. For example, a call with 300x0 after a stored 0x200 asks
     * mImageAware for a 300x200 size.
     */
    private ImageRequest createImageRequest(Uri uri, int width, int height, boolean isAutoAnim, ImageInfo image) {
        if (sAHPictureViewDebug) {
            LogUtil.d(TAG, "id=" + mIDName + ",setPictureURI(w=" + width + ",h=" + height + ",isAutoAnim=" + isAutoAnim + ",imageInfo=" + image + ",uri=" + uri);
        }

        if (width != 0) {
            mResizeOptions.width = width;
        }
        if (height != 0) {
            mResizeOptions.height = height;
        }
        mUri = uri;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

        // isNoResize decodes at full size; otherwise resizing is applied only when mImageAware
        // returns both dimensions positive.
        if (mResizeOptions.isNoResize) {
            builder.setResizeOptions(null);
        } else {
            int[] dimension = mImageAware.getResizeOption(mResizeOptions.width, mResizeOptions.height);
            if (sAHPictureViewDebug && dimension != null) {
                LogUtil.d(TAG, "id=" + mIDName + "主动获取w=" + dimension[0] + ",h=" + dimension[1]);
            }
            if (dimension != null && dimension[0] > 0 && dimension[1] > 0) {
                // A maxBitmapSize of 0 selects the two-argument ResizeOptions, leaving the
                // library's own maximum in place.
                if (mResizeOptions.maxBitmapSize != 0) {
                    builder.setResizeOptions(new ResizeOptions(dimension[0], dimension[1], mResizeOptions.maxBitmapSize));
                } else {
                    builder.setResizeOptions(new ResizeOptions(dimension[0], dimension[1]));
                }
            }
        }
        builder.setPostprocessor(mPostprocessor);
        // Decode options are only rebuilt when a bitmap config or color space is set, and they
        // start from the builder's current decode options so other settings are kept.
        if(mResizeOptions.bitmapConfig != null || mResizeOptions.colorSpace != null) {
            ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder()
                    .setFrom(builder.getImageDecodeOptions());
            if(mResizeOptions.bitmapConfig != null) {
                decodeOptionsBuilder.setBitmapConfig(mResizeOptions.bitmapConfig);
            }
            if (mResizeOptions.colorSpace != null && android.os.Build.VERSION.SDK_INT >= 26) {
                //只在安卓8.0及以上使用setColorSpace
                decodeOptionsBuilder.setColorSpace(mResizeOptions.colorSpace);
            }
            builder.setImageDecodeOptions(decodeOptionsBuilder.build());
        }

        ImageRequest request = builder.build();
        // The request gets the view's resources and assets, and the local-file disk cache flag is
        // copied on; with that flag on, downsampling is switched off.
        request.setResources(getResources());
        request.setAssetManager(getContext().getAssets());
        request.setLocalFileDiskCacheEnabled(mIsLocalFileDiskCacheEnabled);
        if (mIsLocalFileDiskCacheEnabled) {
            request.setDownsampleEnabled(false);
        }
        // Both extras keys are always present, holding empty strings when no ImageInfo was given.
        Bundle extraInfo = new Bundle();
        extraInfo.putString("extrainfo", image == null ? "" : image.extrainfo);
        extraInfo.putString("sourceurl", image != null ? image.sourceurl : "");
        request.setExtras(extraInfo);
        return request;
    }

    /**
     * Only affects requests built after this call.
     */
    public void setLocalFileDiskCacheEnabled(boolean flag) {
        mIsLocalFileDiskCacheEnabled = flag;
    }

    /**
     * A null config is ignored, so the stored config stays.
     */
    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        if (bitmapConfig != null) {
            mResizeOptions.bitmapConfig = bitmapConfig;
        }
    }
    /**
     * Fields are copied into the view's own instance rather than keeping the argument, so later
     * changes to the argument do not reach this view; null is ignored.
     */
    public void setResizeOptions(AHResizeOptions resizeOptions){
        if(resizeOptions != null){
            mResizeOptions.bitmapConfig = resizeOptions.bitmapConfig;
            mResizeOptions.width = resizeOptions.width;
            mResizeOptions.height = resizeOptions.height;
            mResizeOptions.isNoResize = resizeOptions.isNoResize;
            mResizeOptions.maxBitmapSize = resizeOptions.maxBitmapSize;
            mResizeOptions.colorSpace = resizeOptions.colorSpace;
        }
    }
    /**
     * Builds a controller reusing the current one, installs it and records it for
     * restoreController. Animations are not auto-played by Fresco; when isAutoAnim is set, the
     * backend receives the animatable from onFinalImageSet instead.
     */
    private void makeRequest(ImageRequest request, ImageRequest ihublRequest, boolean isAutoAnim) {
        if (request == null) {
            return;
        }
        AbstractDraweeController controller = mPipelineDraweeControllerBuilder
                .setControllerListener(mControllerListener)
                .setCallerContext(null)
                .setLowResImageRequest(ihublRequest)
                .setAutoPlayAnimations(false)
                .setImageRequest(request)
                .setOldController(mDraweeHolder.getController())
                .build();
        // mUri here is the main request's uri, so the backend tracks the main image, not the
        // thumbnail.
        if (isAutoAnim) {
            if (mAnimBackend == null) {
                mAnimBackend = new AHAnimBackend(true, mUri.toString());
            } else {
                mAnimBackend.setUri(mUri.toString());
            }
            mAnimBackend.setAnimListener(mAnimListener);
        }
        setControllerWithObservable(controller);
        mDraweeController = controller;
        // Pre-loading marks the holder visible and attaches it immediately, so the request can
        // start before onAttachedToWindow.
        if (mPerLoadBitmap) {
            mDraweeHolder.onVisibilityChange(true);
            doAttach();
        }
    }
    /**
     * Only read by makeRequest, so it affects requests made after this call.
     */
    public void setPerLoadBitmap(boolean perLoadBitmap){
        mPerLoadBitmap = perLoadBitmap;
    }
    /**
     * Stored until a later request passes a nonzero width; the height setter behaves the same way.
     */
    public void setImageWidth(int width) {
        mResizeOptions.width = width;
    }

    public void setImageHeight(int height) {
        mResizeOptions.height = height;
    }

    /**
     * Needs init to have built the hierarchy; setScaleType only calls it once that has happened.
     */
    public void setImageScaleType(ScaleType scaleType) {
        mHierarchy.setActualImageScaleType(AHDisplayOptions.getFBScaleType(scaleType));
    }

    /**
     * The holder drops its controller but mDraweeController keeps it, so restoreController can
     * bring it back.
     */
    public void releaseController() {
        setController(null);
    }

    public void restoreController() {
        setController(mDraweeController);
    }

    /**
     * The top-level drawable is reinstalled on each controller change so the clip-round wrapper
     * matches the current rounding params.
     */
    private void setController(DraweeController controller) {
        mDraweeHolder.setController(controller);
        RootDrawable rootDrawable = (RootDrawable) mDraweeHolder.getTopLevelDrawable();
        superSetImageDrawable(rootDrawable);
    }

    /**
     * In clip-round mode the whole root drawable is clipped, including placeholder and failure
     * layers.
     */
    private void superSetImageDrawable(RootDrawable rootDrawable) {
        AHRoundingParams ahRoundingParams = mOptions.getRoundingParams();
        if (ahRoundingParams != null && ahRoundingParams.isUseClipRound()) {
            super.setImageDrawable(maybeWrapWithRoundedClipPath(rootDrawable, ahRoundingParams));
        } else {
            super.setImageDrawable(rootDrawable);
        }
    }

    /**
     * The loading observable is notified before the controller is installed.
     */
    private void setControllerWithObservable(DraweeController controller) {
        AHPictureLoadingProcessObservable.getInstance().onDraweeViewSetController(this);
        setController(controller);
    }

    /**
     * Window attach and detach, including temporary detach, are forwarded to the holder so its
     * controller can start or release the load together with the view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        doAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        doDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        doDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        doAttach();
    }

    private void doAttach() {
        mDraweeHolder.onAttach();
    }

    private void doDetach() {
        mDraweeHolder.onDetach();
    }

    /**
     * The holder sees each touch first, passing it to its controller; only unconsumed events reach
     * ImageView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDraweeHolder.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Calls init because ImageView's constructor can set a drawable before this class's
     * constructors run. The controller is dropped so a pending load cannot replace this drawable,
     * and a BitmapDrawable's bitmap is blurred in place before rounding.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        init(getContext());
        mDraweeHolder.setController(null);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            maybeWrapWithBlur(bd.getBitmap());
        }
        super.setImageDrawable(maybeWrapWithRound(drawable, mOptions.getRoundingParams()));
    }

    /**<p>直接设置位图，不做模糊和圆角处理，减少drawable创建</p>*/
    public void superSetImageBitmap(Bitmap bm) {
        init(getContext());
        mDraweeHolder.setController(null);
        super.setImageBitmap(bm);
    }

    /**
     * The bitmap is blurred in place and wrapped in a rounded BitmapDrawable when rounding params
     * exist; null clears the image.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        init(getContext());
        mDraweeHolder.setController(null);

        if (bm != null) {
            //this code may be slow!
            bm = maybeWrapWithBlur(bm);
            super.setImageDrawable(maybeWrapWithRound(new BitmapDrawable(getResources(), bm), mOptions.getRoundingParams()));
        } else {
            super.setImageDrawable(null);
        }
    }

    /**
     * Blur is applied to a mutable copy of the resource bitmap, leaving the bitmap the resource
     * drawable holds unchanged. getConfig can return null, in which case ARGB_8888 is used; resId
     * 0 clears the image.
     */
    @Override
    @Deprecated
    public void setImageResource(int resId) {
        init(getContext());
        mDraweeHolder.setController(null);
        if (resId != 0) {
            Drawable drawable = getResources().getDrawable(resId);
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                    && mOptions.getBlurRadius() > 0 && mOptions.getBlurIterations() > 0) {
                Bitmap source = ((BitmapDrawable) drawable).getBitmap();
                Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
                drawable = new BitmapDrawable(getResources(), maybeWrapWithBlur(source.copy(config, true)));
            }
            super.setImageDrawable(maybeWrapWithRound(drawable, mOptions.getRoundingParams()));
        } else {
            super.setImageDrawable(null);
        }
    }

    /**
     * Goes straight to ImageView after dropping the controller, without the pipeline, blur or
     * rounding.
     */
    @Override
    @Deprecated
    public void setImageURI(Uri uri) {
        init(getContext());
        mDraweeHolder.setController(null);
        super.setImageURI(uri);
    }

    /**
     * Blurs the given bitmap in place and returns the same instance; radius or iterations of 0
     * leave it untouched.
     */
    private Bitmap maybeWrapWithBlur(Bitmap sourceBitmap) {
        if (sourceBitmap != null) {
            int blurRadius = mOptions.getBlurRadius();
            int blurIterations = mOptions.getBlurIterations();
            if (blurRadius > 0 && blurIterations > 0) {
                NativeBlurFilter.iterativeBoxBlur(sourceBitmap, blurIterations, blurRadius);
            }
        }
        return sourceBitmap;
    }

    /**
     * <p>一般用于加载完图片后，setImageDrawable控件时，对图片进行圆角处理</p>
     *
     * @param drawable          加载的图片
     * @param ahRoundingParams 圆角配置参数
     * @return 返回裁减圆角后（或未作处理）的drawable
     */
    private Drawable maybeWrapWithRound(Drawable drawable, AHRoundingParams ahRoundingParams) {
        if (drawable != null && ahRoundingParams != null) {
            AHRoundingParams ahRoundingParamsSrc = mOptions.getRoundingParams();

            if (ahRoundingParamsSrc != null && ahRoundingParamsSrc.isUseClipRound()) {
                drawable = maybeWrapWithRoundedClipPath(drawable, ahRoundingParams);
            } else {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    // The rounded drawable shares the source bitmap and paint instead of copying
                    // the bitmap.
                    RoundedBitmapDrawable roundedDrawable = new RoundedBitmapDrawable(getResources(),
                            bitmapDrawable.getBitmap(), bitmapDrawable.getPaint());
                    applyRoundingParams(roundedDrawable, ahRoundingParams);
                    drawable = roundedDrawable;
                } else if (drawable instanceof ColorDrawable &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    drawable = RoundedColorDrawable.fromColorDrawable(colorDrawable);
                    applyRoundingParams((RoundedColorDrawable)drawable, ahRoundingParams);
                }
            }

        }
        return drawable;
    }
    /**
     * Reuses an existing RoundedCornersDrawable instead of nesting wrappers, so repeated calls on
     * the same drawable update its params in place.
     */
    private Drawable maybeWrapWithRoundedClipPath(Drawable drawable, AHRoundingParams ahRoundingParams) {
        if(drawable == null || ahRoundingParams == null) {
            return drawable;
        }
        if(drawable instanceof RoundedCornersDrawable) {
            applyRoundingParams((RoundedCornersDrawable)drawable, ahRoundingParams);
            return drawable;
        } else {
            RoundedCornersDrawable clipPathRoundedDrawable = new RoundedCornersDrawable(drawable);
            clipPathRoundedDrawable.setType(RoundedCornersDrawable.Type.CLIPPING);
            applyRoundingParams(clipPathRoundedDrawable, ahRoundingParams);
            return clipPathRoundedDrawable;
        }
    }

    /**
     * Copies circle flag, corner radii, border and padding onto any Rounded drawable, so bitmap,
     * color and clip wrappers all share the same rounding.
     */
    private void applyRoundingParams(Rounded rounded, AHRoundingParams ahRoundingParams) {
        rounded.setCircle(ahRoundingParams.getRoundAsCircle());
        rounded.setRadii(ahRoundingParams.getCornersRadii());
        rounded.setBorder(ahRoundingParams.getBorderColor(), ahRoundingParams.getBorderWidth());
        rounded.setPadding(ahRoundingParams.getPadding());
    }

    /**
     * Writes the given size into the layout params for each dimension mImageAware marks as
     * resettable. With a positive aspect ratio the other side is derived instead: e.g. width 300
     * and ratio 1.5 give height 200. Layout params are only reapplied when a dimension changed.
     */
    private void resolveContentSizeWithAspectRatio(int width, int height) {
        if (width > 0 && height > 0) {
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            boolean resetHeight = mImageAware.needResetHeight();
            boolean resetWidth = mImageAware.needResetWidth();

            if (resetHeight) {
                layoutParams.height = height;
            }
            if (resetWidth) {
                layoutParams.width = width;
            }
            if (mAspectRatio > 0) {
                if (resetHeight) {
                    layoutParams.height = (int) (layoutParams.width / mAspectRatio);
                } else if (resetWidth) {
                    layoutParams.width = (int)(layoutParams.height * mAspectRatio);
                }
            }
            if (resetHeight || resetWidth) {
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Sets the desired aspectRatio for this view. This will affect how the view
     * is measured in the case that its dimensions are unknown (i.e. either or
     * both dimensions that are {@code WRAP_CONTENT}). The default is 0 which means that
     * the view will not be resized to match the intrinsic aspect ratio of the underlying drawable.
     *
     * @param aspectRatio The desired aspect ratio
     */
    public void setAspectRatio(float aspectRatio) {
        // An unchanged ratio skips requestLayout, avoiding a needless measure pass.
        if (aspectRatio == mAspectRatio) {
            return;
        }
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * Gets the current aspect ratio of this view.
     *
     * @return The aspect ratio
     * @see #setAspectRatio(float)
     */
    public float getAspectRatio() {
        return mAspectRatio;
    }

    /**
     * Measures in three steps: the aspect ratio fixes one side from the other, then each non-exact
     * side is settled from the current layer's intrinsic size, and ImageView measures with the
     * result.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sAHPictureViewDebug) {
            LogUtil.d(TAG, mIDName + ",hashcode=" + hashCode() + ",parent, W=" + View.MeasureSpec.toString(widthMeasureSpec) + ",H=" + View.MeasureSpec.toString(heightMeasureSpec));
        }

        mMeasureSpec.width = widthMeasureSpec;
        mMeasureSpec.height = heightMeasureSpec;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightPadding = getPaddingTop() + getPaddingBottom();
        updateMeasureSpec(mMeasureSpec, mAspectRatio, layoutParams, widthPadding, heightPadding);
        if (sAHPictureViewDebug) {
            LogUtil.d(TAG, mIDName + ",hashcode=" + hashCode() + ",before, W=" + View.MeasureSpec.toString(mMeasureSpec.width) + ",H=" + View.MeasureSpec.toString(mMeasureSpec.height));
        }

        //修复自己设置的宽高
        readDrawableIntrinsicSize();
        if (layoutParams != null) {
            mMeasureSpec.width = getMeasureSpecWithDrawable(mMeasureSpec.width, mDrawableBoundWidth, layoutParams.width);
            mMeasureSpec.height = getMeasureSpecWithDrawable(mMeasureSpec.height, mDrawableBoundHeight, layoutParams.height);
        }
        if (sAHPictureViewDebug) {
            LogUtil.d(TAG, mIDName + ",hashcode=" + hashCode() + ",after, W=" + View.MeasureSpec.toString(mMeasureSpec.width) + ",H=" + View.MeasureSpec.toString(mMeasureSpec.height));
        }
        onSuperMeasure(mMeasureSpec.width, mMeasureSpec.height);
    }

    /**
     * Both 0 and WRAP_CONTENT count as free sizes that the aspect ratio may set.
     */
    private static boolean shouldAdjust(int size) {
        return size == 0 || size == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Height is derived first when it is free and the width is known (EXACTLY, or AT_MOST with
     * MATCH_PARENT): width 400, paddingX 20, paddingY 10, ratio 2 gives (400-20)/2+10 = 200
     * EXACTLY. Width is derived only when height is fixed: height 300, no padding, ratio 1.5 gives
     * 450. Either branch returns even if it changed nothing.
     */
    private void updateMeasureSpec(
            AspectRatioMeasure.Spec measureSpec,
            float aspectRatio,
            ViewGroup.LayoutParams layoutParams,
            int paddingX,
            int paddingY) {
        if (aspectRatio <= 0 || layoutParams == null) {
            return;
        }
        final boolean adjustWidth = shouldAdjust(layoutParams.height);
        if (adjustWidth) {
            int widthMode = MeasureSpec.getMode(measureSpec.width);
            if (widthMode == MeasureSpec.EXACTLY ||
                    (widthMode == MeasureSpec.AT_MOST && layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT)) {
                int givenWidth = MeasureSpec.getSize(measureSpec.width);
                int adjustedHeight = (int) ((givenWidth - paddingX) / aspectRatio + paddingY);
                measureSpec.height = MeasureSpec.makeMeasureSpec(adjustedHeight, MeasureSpec.EXACTLY);
                measureSpec.width = MeasureSpec.makeMeasureSpec(givenWidth, MeasureSpec.EXACTLY);
            }
            return;
        }
        final boolean adjustHeight = shouldAdjust(layoutParams.width);
        if (adjustHeight) {
            int heightMode = MeasureSpec.getMode(measureSpec.height);
            if (heightMode == MeasureSpec.EXACTLY ||
                    (heightMode == MeasureSpec.AT_MOST && layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT)) {
                int givenHeight = MeasureSpec.getSize(measureSpec.height);
                int adjustedWidth = (int) ((givenHeight - paddingY) * aspectRatio + paddingX);
                measureSpec.width = MeasureSpec.makeMeasureSpec(adjustedWidth, MeasureSpec.EXACTLY);
                measureSpec.height = MeasureSpec.makeMeasureSpec(givenHeight, MeasureSpec.EXACTLY);
            }
            return;
        }
    }

    /**
     * Protected hook so subclasses can change the final measurement; the lint warning is
     * suppressed because it calls onMeasure directly.
     */
    @SuppressLint("WrongCall")
    protected  void onSuperMeasure(int widthSpec,int heightSpec){
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Leaves EXACTLY specs and non-positive bounds alone. With a drawable of 120: layout 80 gives
     * 80; UNSPECIFIED gives 120; MATCH_PARENT under AT_MOST 500 gives 500; WRAP_CONTENT under
     * AT_MOST 500 gives min(500,120) = 120, all as EXACTLY.
     */
    private int getMeasureSpecWithDrawable(int measureSpec, int drawableBound, int layoutValue) {
        int modeSpec = MeasureSpec.getMode(measureSpec);
        // 如果指定了明确的尺寸则无需调整，否则把MeasureSpec调回为控件配置尺寸，以重新决定是否应用背景图的尺寸。
        if (drawableBound > 0 && modeSpec != MeasureSpec.EXACTLY) {
            int sizeSpec = MeasureSpec.getSize(measureSpec);
            if (layoutValue > 0) { // 以xml中设置尺寸为基准。
                measureSpec = MeasureSpec.makeMeasureSpec(layoutValue, MeasureSpec.EXACTLY);
            } else if (modeSpec == MeasureSpec.UNSPECIFIED) { // 如果未指定了具体尺寸且为指定wrap时，以BackgroundImage的尺寸为准。
                measureSpec = MeasureSpec.makeMeasureSpec(drawableBound, MeasureSpec.EXACTLY);
            } else if (layoutValue == ViewGroup.LayoutParams.MATCH_PARENT) { // 为match_parent
                measureSpec = MeasureSpec.makeMeasureSpec(sizeSpec, MeasureSpec.EXACTLY);
            } else { //未指定具体尺寸时，以背景图尺寸与parent限制最小的为基准。
                measureSpec = MeasureSpec.makeMeasureSpec(Math.min(sizeSpec, drawableBound), MeasureSpec.EXACTLY);
            }
        }
        return measureSpec;
    }
    /**
     * Only used to label debug logs.
     */
    private String getResourceName(Context context, int resourceId) {
        // Both a missing id and an unknown id yield "-1".
        if (resourceId == View.NO_ID) {
            return "-1";
        }
        try {
            return context.getResources().getResourceName(resourceId);
        } catch (Resources.NotFoundException e) {
            return "-1";
        }
    }
    /**
     * Records the intrinsic size of the root drawable's current layer into
     * mDrawableBoundWidth/Height; onMeasure reads those fields. The root drawable itself reports
     * -1 for both, so the view is not sized by it.
     */
    private void readDrawableIntrinsicSize() {
        Drawable drawable = mDraweeHolder.getTopLevelDrawable();
        if (drawable instanceof RootDrawable) {
            Drawable current = ((RootDrawable) drawable).getDrawable();
            // getCurrent resolves state-list or level-list layers to the drawable actually shown,
            // whose intrinsic size is what onMeasure needs.
            current = current != null ? current.getCurrent() : null;
            if (current != null) {
                mDrawableBoundWidth = current.getIntrinsicWidth();
                mDrawableBoundHeight = current.getIntrinsicHeight();
            }
        }
    }

    /**
     * Set by callers and read by ControllerListener on each pipeline event.
     */
    public LoadCallback<ImageInfo, Animatable> getLoadCallback() {
        return mLoadCallback;
    }
    public void setLoadCallback(LoadCallback<ImageInfo, Animatable> loadCallback) {
        mLoadCallback = loadCallback;
    }

    /**
     * Returns an empty string, not null, before any request is made.
     */
    public String getUrl() {
        return mUri == null ? "" : mUri.toString();
    }

    /**
     * @param isAnimOneShot true,设置动画是一次性的 ,java默认是false
     */
    public void setAnimOneShot(boolean isAnimOneShot) {
        if (mAnimBackend == null) {
            mAnimBackend = new AHAnimBackend(true);
            mAnimBackend.setAnimListener(mAnimListener);
        }
        mAnimBackend.setAnimOneShot(isAnimOneShot, true);
    }

    /**
     * AHAnimBackendListener
     *
     * @param listener AHAnimBackendListener
     */
    public void setAnimListener(final AHAnimBackendListener listener) {
        mAnimListener = listener;
        if (mAnimBackend != null) {
            mAnimBackend.setAnimListener(listener);
        }
    }

    /**
     * <p>重置动画状态</p>
     */
    public void resetAnim() {
        if (mAnimBackend != null) {
            mAnimBackend.resetAnim();
        }
    }

    /**
     * Reads the backend into a local once, so the null check and the call use the same instance.
     */
    private void onAnimate(Animatable animatable) {
        AHAnimBackend backend = mAnimBackend;
        if (backend == null) {
            return;
        }
        backend.onAnimate(animatable);
    }
    /**
     * Release builds return an empty string instead of describing the holder.
     */
    @Override
    public String toString() {
        if(!LogUtil.isDebug){
            return "";
        }
        return Objects.toStringHelper(this)
                .add("holder", mDraweeHolder != null ? mDraweeHolder.toString() : "<no holder set>")
                .toString();
    }
    /**
     * Static and holding the view only weakly, so controllers and the progress drawable keeping
     * this listener do not keep the view alive. idName is captured at construction so logs can
     * still name the view after it is collected.
     */
    private static class ControllerListener extends BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> implements ImageProgressListener {
        private String idName;
        private WeakReference<AHPictureView> viewRef;

        public ControllerListener(AHPictureView view) {
            idName = view.mIDName;
            viewRef = new WeakReference<>(view);
        }

        /**
         * Fires onStart when a request is submitted and shows the configured background resource
         * as a stand-by backdrop; onFinalImageSet removes it when background use is on.
         */
        @Override
        public void onSubmit(String id, Object callerContext) {
            AHPictureView pictureView = viewRef.get();
            if (pictureView != null) {
                if (pictureView.mLoadCallback != null) {
                    pictureView.mLoadCallback.onStart(pictureView.mUri, pictureView);
                }
                int resId = pictureView.mOptions.getBackgroundImageResource();
                if(resId > 0) {
                    pictureView.setBackgroundResource(resId);
                }
            } else {
                LogUtil.e(AHPictureView.TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }

        /**
         * Passes the pipeline's throwable straight to the callback along with the requested uri.
         */
        @Override
        public void onFailure(String id, Throwable throwable) {
            if (AHPictureView.sAHPictureViewDebug) {
                LogUtil.d(TAG, idName + ",hashcode=" + hashCode() + ",onFailure throwable=" + throwable);
            }
            AHPictureView pictureView = viewRef.get();
            if (pictureView != null) {
                if (pictureView.mLoadCallback != null) {
                    pictureView.mLoadCallback.onFailure(pictureView.mUri, pictureView, throwable);
                }
            } else {
                LogUtil.e(AHPictureView.TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }

        /**
         * A controller release is reported to callers as onCancel.
         */
        @Override
        public void onRelease(String id) {
            if (AHPictureView.sAHPictureViewDebug) {
                LogUtil.d(TAG, idName + ",hashcode=" + hashCode() + ",onRelease...");
            }
            AHPictureView pictureView = viewRef.get();
            if (pictureView != null) {
                if (pictureView.mLoadCallback != null) {
                    pictureView.mLoadCallback.onCancel(pictureView.mUri, pictureView);
                }
            } else {
                LogUtil.e(AHPictureView.TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }

        /**
         * Receives progress from the empty progress drawable and forwards it unchanged.
         */
        @Override
        public void onUpdate(float progress) {
            AHPictureView pictureView = viewRef.get();
            if (pictureView != null) {
                if (pictureView.mLoadCallback != null) {
                    pictureView.mLoadCallback.onProgress(progress, pictureView);
                }
            } else {
                LogUtil.e(AHPictureView.TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }

        /**
         * Clears the background, hands any animation to the backend, then for a real image
         * refreshes sizing and reports success.
         */
        @Override
        public void onFinalImageSet(
                String id,
                com.facebook.imagepipeline.image.ImageInfo imageInfo,
                Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            AHPictureView pictureView = viewRef.get();
            if (pictureView != null) {
                if (pictureView.mOptions.isUseBackgroundImage()) {
                    pictureView.setBackground(null);
                }

                if (anim != null) {
                    pictureView.onAnimate(anim);
                }
                if (imageInfo != null) {
                    if (AHPictureView.sAHPictureViewDebug) {
                        LogUtil.d(TAG, pictureView.mIDName + ",imageInfo:width=" + imageInfo.getWidth() + ",height=" + imageInfo.getHeight());
                    }
                    // ImageView's setSelected also re-reads its drawable's size, so passing the
                    // current value refreshes sizing without changing state; requestLayout then
                    // lets onMeasure pick up the new intrinsic size.
                    pictureView.setSelected(pictureView.isSelected());
                    pictureView.requestLayout();
                    if (pictureView.mLoadCallback != null) {
                        // Progress is pushed to 1 before onSuccess, and the pipeline's info is
                        // converted to this package's ImageInfo carrying only width and height.
                        pictureView.mLoadCallback.onProgress(1, pictureView);
                        pictureView.mLoadCallback.onSuccess(
                                pictureView.mUri,
                                pictureView, new ImageInfo(imageInfo.getWidth(), imageInfo.getHeight()), anim);
                    }
                }
            } else {
                LogUtil.e(AHPictureView.TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }
    }
}

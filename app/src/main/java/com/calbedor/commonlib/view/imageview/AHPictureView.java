/*
 * Shows images in an ImageView by running a Fresco drawee hierarchy and controller through a
 * DraweeHolder, whose top-level drawable becomes the ImageView's content. Every setPicture
 * overload ends in setPictureURI: createImageRequest builds the ImageRequest (resize size, blur
 * postprocessor, decode options, business extras), and makeRequest wraps it in a controller that
 * the holder runs. Controller and progress events come back through the nested ControllerListener
 * to an optional LoadCallback and the animation backend. Resize, blur and aspect-ratio settings
 * live in fields that are read when a request is built or the view is measured, so they must be
 * set before the URL for that load to use them. The plain ImageView setters detach the controller
 * and draw directly, applying the same blur and rounding rules.
 */
package com.calbedor.commonlib.view.imageview;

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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.commontools.android.LogUtils;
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
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.lang.ref.WeakReference;

/**
 * 图片显示控件
 */
public class AHPictureView extends ImageView {

    /**
     * Tag for every debug and error log line written by the view and its listener.
     */
    private static final String TAG = "AHPictureFrameWork";
    /**
     * Static, so turning it on affects all instances; init forces it back to false whenever
     * LogUtils.isDebug is off.
     */
    public static boolean sAHPictureViewDebug = false;
    // Resize的参数
    private AHResizeOptions mResizeOptions;

    // UI显示的参数
    private AHDisplayOptions mOptions;

    // 显示UI的参数
    private GenericDraweeHierarchy mHierarchy;
    // 封装绘图的方法
    private DraweeHolder mDraweeHolder;
    // 图片地址
    private Uri mUri;
    // 加载图片
    private PipelineDraweeControllerBuilder mPipelineDraweeControllerBuilder;

    // 测量模式
    private final AspectRatioMeasure.Spec mMeasureSpec = new AspectRatioMeasure.Spec();
    // 宽高比例
    private float mAspectRatio = 0;

    // 毛玻璃效果类
    private Postprocessor mPostprocessor = null;

    // 是否单独加载bitmap
    private boolean mPerLoadBitmap;

    // 唯一标示
    private String mIDName;
    /**
     * Makes init a no-op after its first run. This matters because the image setters call init as
     * well as the constructors.
     */
    private boolean mInitialised = false;
    /**
     * Last controller built by makeRequest, kept so restoreController can put it back after
     * releaseController cleared the holder.
     */
    private DraweeController mDraweeController;

    /**
     * Intrinsic width of the root drawable's current layer, written by readDrawableIntrinsicSize
     * and read by onMeasure. It starts at 0 and keeps its last value when there is no current
     * layer.
     */
    private int mDrawableBoundWidth;

    private int mDrawableBoundHeight;

    /**
     * Supplies the decode size in createImageRequest when resizing is allowed, and the
     * reset-width/height flags used when sizing the content.
     */
    private ImageAware mImageAware;

    /**
     * Copied into every ImageRequest built afterwards; changing it does not affect a request
     * already made.
     */
    private boolean mIsLocalFileDiskCacheEnabled;

    /**
     * Receives start, progress, success, failure and cancel events forwarded by
     * ControllerListener; null means events are dropped.
     */
    private LoadCallback<ImageInfo, Animatable> mLoadCallback;

    /**
     * The same listener instance is given to the empty progress drawable and to every controller
     * built, so one object reports both progress and lifecycle events.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private ControllerListener mControllerListener;

    //业务方信息
    private String mBusinessModule;
    /**
     * Resolved once in init and written as "component" into the extras of every request.
     */
    private String mBusinessComponent;
    private IAHModuleParser mModuleParser;

    /**
     * Created lazily, either by makeRequest for an auto-animated load or by setAnimOneShot, then
     * reused for later loads.
     */
    private AHAnimBackend mAnimBackend;

    /**
     * Kept on the view so a backend created later still gets the listener set earlier.
     */
    private  AHAnimBackendListener mAnimListener;


    public AHPictureView(Context context) {
        super(context);
        initImageAware(null);
        init(context);
    }

    public AHPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageAware(attrs);
        init(context);
    }

    public AHPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageAware(attrs);
        init(context);
    }

    /**
     * The four-argument ImageView constructor only exists from API 21, hence the target
     * annotation.
     */
    @TargetApi(21)
    public AHPictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initImageAware(attrs);
        init(context);
    }

    /**
     * Width and height start at 0, which createImageRequest treats as "no explicit size" when it
     * asks mImageAware for a resize target.
     */
    private void initImageAware(AttributeSet set) {
        mResizeOptions = new AHResizeOptions(0, 0);
        mImageAware = new AHImageViewAware(this, set);
    }


    /**
     * Builds the per-view Fresco objects: the controller builder, a hierarchy made from default
     * display options for the current scale type, and the holder that owns that hierarchy.
     * mOptions is reset right after the hierarchy is built; later setDisplayOptions calls copy
     * only selected settings back into it.
     */
    private void init(Context context) {
        if (mInitialised) {
            return;
        }

        mInitialised = true;


        if (LogUtils.isDebug) {
            // Resource name is cached only in debug builds and is used purely to tag log lines;
            // ControllerListener copies it at construction, so it must be set before the listener
            // is created.
            mIDName = getResourceName(getContext(), getId());
        } else {
            sAHPictureViewDebug = false;
        }

        AHPictureHelper helper = AHPictureHelper.getInstance();
        helper.initImgLib();
        // Runs after the helper's initImgLib call, so the pipeline setup happens before any
        // builder is created.
        mPipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        mOptions = AHDisplayOptions.newInstance(getResources(), getScaleType());

        mControllerListener = new ControllerListener(this);
        // Hooking the listener to the progress drawable lets download progress reach onUpdate;
        // setDisplayOptions may later move this drawable into the caller's options.
        mOptions.getEmptyProgressDrawable().setProgressListener(mControllerListener);

        mHierarchy = mOptions.build();
        mOptions.reset();
        mDraweeHolder = DraweeHolder.create(mHierarchy, context);

        // Module and component are resolved once here and reused unchanged for every later request
        // from this view.
        mBusinessModule = parseBusinessModule();
        mBusinessComponent = parseBusinessComponent();
    }


    private String parseBusinessModule() {
        String plugin = null;
        try {
            if(AHPictureHelper.sModuleParser != null)
                plugin = AHPictureHelper.sModuleParser.parsePlugin(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to "com.calbedor.common" when there is no parser, the parse throws, or it
        // returns an empty value.
        if (TextUtils.isEmpty(plugin)) {
            return "com.calbedor.common";
        }
        return plugin;
    }

    /**
     * Returns "" when no parser is set or parseComponent throws; unlike the module, a null or
     * empty result from the parser is returned as is.
     */
    private String parseBusinessComponent() {
        String pvid = "";
        try {
            if(AHPictureHelper.sModuleParser != null)
                pvid = AHPictureHelper.sModuleParser.parseComponent(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pvid;
    }

    /**
     * ImageView can call this while the view is still being constructed, before init has made
     * mHierarchy, so the hierarchy is only updated once it exists.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        superSetScaleType(scaleType);
        if (mHierarchy != null) {
            setImageScaleType(scaleType);
        }
    }

    /**
     * Changes only ImageView's own scale type and leaves the Fresco hierarchy untouched;
     * setDisplayOptions relies on this to avoid a second hierarchy update.
     */
    protected void superSetScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    /**
     * Applies a caller's display options to the live hierarchy and copies blur, background and
     * rounding settings into mOptions, where ControllerListener and the direct image setters read
     * them later. Null is ignored. The caller's object is reset at the end, and the root drawable
     * is re-set so a change in clip rounding takes effect at once.
     */
    public void setDisplayOptions(AHDisplayOptions options) {
        if (null == options) {
            return;
        }

        // When the incoming progress image is an empty progress drawable, the view's existing one,
        // which carries the progress listener, is moved into the incoming options and mOptions
        // lets go of it.
        if (options.getProgressBarImage() instanceof EmptyProgressDrawable) {
            options.setEmptyProgressDrawable(mOptions.getEmptyProgressDrawable());
            mOptions.setEmptyProgressDrawable(null);
        }

        // Blur needs both radius and iterations above zero; then a new box-blur postprocessor is
        // stored for all later requests. With either at zero, the previous blur settings and
        // postprocessor stay in place.
        if (options.getBlurRadius() > 0 && options.getBlurIterations() > 0) {
            mOptions.setBlurRadius(options.getBlurRadius());
            mOptions.setBlurIterations(options.getBlurIterations());
            mPostprocessor = new IterativeBoxBlurPostProcessor(
                    options.getBlurIterations(), options.getBlurRadius());
        }

        // No scale type in the options means the one already held in mOptions is used.
        if (null == options.getActualImageScaleType()) {
            options.setActualImageScaleType(mOptions.getActualImageScaleType());
        }

        mOptions.setBackgroundImageResource(options.getBackgroundImageResource());
        mOptions.setUseBackgroundImage(options.isUseBackgroundImage());

        AHRoundingParams roundingParams = options.getRoundingParams();
        // 保存圆角参数
        mOptions.setRoundingParams(roundingParams);
        // Without clip rounding the hierarchy itself rounds the image. With clip rounding the
        // hierarchy is left alone and superSetImageDrawable wraps the root drawable in a clipping
        // drawable instead. Null options clear the hierarchy rounding.
        if (null != roundingParams) {
            RoundingParams rp = roundingParams.getRoundingParams();
            if (!roundingParams.isUseClipRound()) {
                mHierarchy.setRoundingParams(rp);
            }
            // 圆形取图片中心点
            if (rp.getRoundAsCircle()) {
                // Circle rounding overrides whatever scale type the caller asked for.
                options.setActualImageScaleType(ScaleType.FIT_CENTER);
            }
        } else {
            mHierarchy.setRoundingParams(null);
        }

        //在setActualImageScaleType之前调用superSetScaleType设置ScaleType
        ScaleType tempScaleType = options.getActualImageScaleType();
        superSetScaleType(tempScaleType);
        // The converted scale type is also the fallback for the placeholder and failure layers
        // when they name none of their own.
        ScalingUtils.ScaleType scaleType = AHDisplayOptions.getFBScaleType(tempScaleType);

        if (options.getPlaceholderImage() != null) {
            ScaleType placeholderImageScaleType = options.getPlaceholderImageScaleType();
            // Placeholder and failure images are only replaced when the options carry one;
            // otherwise the hierarchy keeps its current image.
            ScalingUtils.ScaleType placeholderScaleType = placeholderImageScaleType != null ? AHDisplayOptions.getFBScaleType(placeholderImageScaleType) : scaleType;
            mHierarchy.setPlaceholderImage(options.getPlaceholderImage(), placeholderScaleType);
        }
        mHierarchy.setActualImageScaleType(scaleType);
        if (null != options.getFailureImage()) {
            ScaleType failureImageScaleType = options.getFailureImageScaleType();
            ScalingUtils.ScaleType failureScaleType = failureImageScaleType != null ? AHDisplayOptions.getFBScaleType(failureImageScaleType) : scaleType;
            mHierarchy.setFailureImage(options.getFailureImage(), failureScaleType);
        }
        // Only a fade duration other than 300 is applied, so passing 300 leaves the hierarchy's
        // current duration unchanged.
        if (options.getFadeDuration() != 300) {
            mHierarchy.setFadeDuration(options.getFadeDuration());
        }

        options.reset();

        // Re-setting the root drawable makes ImageView pick up a newly added or removed clip
        // wrapper.
        RootDrawable rootDrawable = (RootDrawable) mDraweeHolder.getTopLevelDrawable();
        superSetImageDrawable(rootDrawable);
    }

    /**
     * The no-resize flag is stored on the shared resize options, so it stays in effect for every
     * later load until set again.
     */
    public void setPictureUrl(final String url, boolean isNoResize) {

        // A null url gives a null uri, which setPictureURI ignores, so the current image stays on
        // screen.
        Uri uri = null != url ? Uri.parse(url) : null;
        mResizeOptions.isNoResize = isNoResize;
        setPictureURI(uri, null, 0, 0, false, null);
    }

    public void setPictureUrl(final String url, boolean isNoResize, ImageInfo info) {

        Uri uri = null != url ? Uri.parse(url) : null;
        mResizeOptions.isNoResize = isNoResize;
        setPictureURI(uri, null, 0, 0, false, info);
    }


    public void setPictureURI(final Uri uri, boolean isNoResize) {
        mResizeOptions.isNoResize = isNoResize;
        setPictureURI(uri, null, 0, 0, false, null);
    }


    public void setPictureUrl(final String url) {

        Uri uri = null != url ? Uri.parse(url) : null;
        setPictureURI(uri, null, 0, 0, false, null);
    }

    public void setPictureURI(final Uri uri) {
        setPictureURI(uri, null, 0, 0, false, null);
    }

    public void setPictureGifUrl(String url, boolean isAutoAnim) {
        Uri uri = null != url ? Uri.parse(url) : null;
        setPictureURI(uri, null, 0, 0, isAutoAnim, null);
    }

    /**
     * Width or height of 0 keeps the size stored by an earlier call or by
     * setImageWidth/setImageHeight.
     */
    public void setPictureGifUrl(String url, int width, int height, boolean isAutoAnim) {
        Uri uri = null != url ? Uri.parse(url) : null;
        setPictureURI(uri, null, width, height, isAutoAnim, null);
    }


    public void setPictureUrl(final String url, final int width, final int height) {

        Uri uri = null != url ? Uri.parse(url) : null;
        setPictureURI(uri, null, width, height, false, null);
    }


    /**
     * The thumbnail goes through the same request building and is shown as the low-resolution
     * image until the main one is ready.
     */
    public void setPictureUrl(final String url, String thumbnail) {
        Uri uri = null != url ? Uri.parse(url) : null;
        Uri thumbnailUri = null != thumbnail ? Uri.parse(thumbnail) : null;
        setPictureURI(uri, thumbnailUri, 0, 0, false, null);
    }

    public void setPictureUrl(final String url, String thumbnail, int width, int height) {
        Uri uri = null != url ? Uri.parse(url) : null;
        Uri thumbnailUri = null != thumbnail ? Uri.parse(thumbnail) : null;
        setPictureURI(uri, thumbnailUri, width, height, false, null);
    }

    public void setPictureUrl(final String url, String thumbnail, boolean isNoResize) {

        Uri uri = null != url ? Uri.parse(url) : null;
        Uri thumbnailUri = null != thumbnail ? Uri.parse(thumbnail) : null;
        mResizeOptions.isNoResize = isNoResize;
        setPictureURI(uri, thumbnailUri, 0, 0, false, null);
    }


    public void setPictureGifURI(final Uri uri, final int width, final int height, boolean isAutoAnim) {
        setPictureURI(uri, null, width, height, isAutoAnim, null);
    }


    public void setPictureUrl(String url, ImageInfo imageInfo) {
        Uri uri = null != url ? Uri.parse(url) : null;
        setPictureURI(uri, null, 0, 0, false, imageInfo);
    }

    public void setPictureURI(Uri uri, ImageInfo imageInfo) {
        setPictureURI(uri, null, 0, 0, false, imageInfo);
    }

    public void setPictureUrl(String url, int reqW, int reqH, boolean isAutoAnim, ImageInfo imageInfo) {
        Uri uri = null != url ? Uri.parse(url) : null;
        setPictureURI(uri, null, reqW, reqH, isAutoAnim, imageInfo);
    }

    //<editor-fold desc="resid uri">
    public void setPictureResource(@DrawableRes int resId) {
        // The resource is loaded through the pipeline like any other uri, so blur and resize
        // options apply to it as well.
        Uri uri = AHUriUtil.getUriForResourceId(resId);
        setPictureURI(uri, null, 0, 0, false, null);
    }

    //</editor-fold>


    public void setPictureURI(final Uri uri, int reqW, int reqH, boolean isAutoAnim, ImageInfo imageInfo) {
        setPictureURI(uri, null, reqW, reqH, isAutoAnim, imageInfo);
    }

    /**
     * Central entry for all loads. A null uri returns at once, leaving the current controller and
     * image in place. The thumbnail request uses the same size and image info, so both carry the
     * same extras.
     */
    public void setPictureURI(final Uri uri, final Uri thumbnail, final int reqW, final int reqH, boolean isAutoAnim, ImageInfo imageInfo) {
        if (null == uri) {
            return;
        }

        ImageRequest imageRequest = createImageRequest(uri, reqW, reqH, isAutoAnim, imageInfo);

        ImageRequest thumbnailImageRequest = null;
        if (null != thumbnail) {
            thumbnailImageRequest = createImageRequest(thumbnail, reqW, reqH, isAutoAnim, imageInfo);
        }
        // createImageRequest stores its own uri argument in mUri, so after the thumbnail request
        // was built mUri would hold the thumbnail; this restores the main uri for callbacks and
        // getUrl.
        mUri = uri;

        makeRequest(imageRequest, thumbnailImageRequest, isAutoAnim);
    }

    // 设置图片地址
    private ImageRequest createImageRequest(final Uri uri, int reqW, int reqH, boolean isAutoAnim, ImageInfo imageInfo) {
        if (sAHPictureViewDebug) {
            LogUtils.d(TAG, "id=" + mIDName + ",setPictureURI(w=" + reqW + ",h=" + reqH + ",isAutoAnim=" + isAutoAnim + ",imageInfo=" + imageInfo + ",uri=" + uri);
        }
        // A non-zero requested size overwrites the stored one and stays for later calls; 0 keeps
        // what was stored.
        if (reqW != 0) {
            mResizeOptions.width = reqW;
        }
        if (reqH != 0) {
            mResizeOptions.height = reqH;
        }

        mUri = uri;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // With no-resize set, the image is decoded at full size. Otherwise mImageAware proposes a
        // size, which is used only when both sides are above zero: for example 300 by 200 gives
        // ResizeOptions(300, 200), with maxBitmapSize as a third argument when it is non-zero. A
        // null or non-positive result leaves the request without resize options.
        if (mResizeOptions.isNoResize) {
            builder.setResizeOptions(null);//不主动压缩图片
        } else {
             int[] params = mImageAware.getResizeOption(mResizeOptions.width, mResizeOptions.height);
            if (sAHPictureViewDebug && params != null)
                LogUtils.d(TAG, "id=" + mIDName + "主动获取w=" + params[0] + ",h=" + params[1]);
            if (null != params && params[0] > 0 && params[1] > 0) {
                if (mResizeOptions.maxBitmapSize != 0) {
                    builder.setResizeOptions(
                            new ResizeOptions(params[0], params[1], mResizeOptions.maxBitmapSize));
                } else {
                    builder.setResizeOptions(new ResizeOptions(params[0], params[1]));
                }
            }
        }

        // Null here, unless setDisplayOptions enabled blur, means no postprocessing.
        builder.setPostprocessor(mPostprocessor);
        // Decode options are rebuilt only when a bitmap config or color space is set; setFrom
        // copies the builder's current defaults so only those two fields change.
        if (mResizeOptions.bitmapConfig != null || mResizeOptions.colorSpace != null) {
            ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder<>()
                    .setFrom(builder.getImageDecodeOptions());
            if (mResizeOptions.bitmapConfig != null) {
                decodeOptionsBuilder.setBitmapConfig(mResizeOptions.bitmapConfig);
            }
            if (mResizeOptions.colorSpace != null) {
                decodeOptionsBuilder.setColorSpace(mResizeOptions.colorSpace);
            }
            builder.setImageDecodeOptions(decodeOptionsBuilder.build());
        }

        builder.setRequestListener(new RequestLoggingListener());
        ImageRequest imageRequest = builder.build();

        imageRequest.setResources(getResources());
        // 需要设置Assets路径
        imageRequest.setAssetManager(getContext().getAssets());

        imageRequest.setLocalFileDiskCacheEnabled(mIsLocalFileDiskCacheEnabled);
        boolean isSmallImg = mIsLocalFileDiskCacheEnabled;

        // Extras tag each request with "component", "module", "extrainfo" and "sourceurl"; the
        // last two are "" when no image info was passed.
        Bundle bundle = new Bundle();
        bundle.putString("component", mBusinessComponent);
        bundle.putString("module", mBusinessModule);
        bundle.putString("extrainfo", imageInfo == null ? "" : imageInfo.extrainfo);

        bundle.putString("sourceurl", imageInfo != null ? imageInfo.sourceurl : "");
        imageRequest.setExtras(bundle);
        return imageRequest;
    }

    /**
     * Only affects requests built after this call.
     */
    public void setLocalFileDiskCacheEnabled(boolean enable) {
        this.mIsLocalFileDiskCacheEnabled = enable;
    }

    /**
     * Null is ignored, so a config set earlier is kept.
     */
    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        if (bitmapConfig != null) {
            mResizeOptions.bitmapConfig = bitmapConfig;
        }
    }

    /**
     * Copies each field into the view's own instance, so later changes to the passed object have
     * no effect; null is ignored.
     */
    public void setResizeOptions(AHResizeOptions options) {
        if (options != null) {
            mResizeOptions.bitmapConfig = options.bitmapConfig;
            mResizeOptions.width = options.width;
            mResizeOptions.height = options.height;
            mResizeOptions.isNoResize = options.isNoResize;
            mResizeOptions.maxBitmapSize = options.maxBitmapSize;
            mResizeOptions.colorSpace = options.colorSpace;
        }
    }


    /**
     * Builds a controller from the shared builder, passing the holder's current controller as the
     * old one so it can be reused, and hands it to the holder. Auto-play is always off in the
     * builder; animated images reach mAnimBackend through onFinalImageSet and onAnimate. A null
     * request does nothing.
     */
    private void makeRequest(ImageRequest imageRequest, ImageRequest lowImageRequest, boolean isAutoAnim) {
        if (null != imageRequest) {
            // Controller
            AbstractDraweeController controller = null;
            // 图片请求
            PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = mPipelineDraweeControllerBuilder
                    .setControllerListener(mControllerListener)
                    .setCallerContext(null)
                    .setLowResImageRequest(lowImageRequest)
                    .setAutoPlayAnimations(false)
                    .setImageRequest(imageRequest)
                    .setOldController(mDraweeHolder.getController());
            controller = pipelineDraweeControllerBuilder.build();

            //动画加载
            if (isAutoAnim){

                // mUri is non-null here because setPictureURI returns early on a null uri; the
                // backend is created for the first animated load and retargeted afterwards, and
                // the listener is re-applied each time.
                if(mAnimBackend == null){
                    mAnimBackend = new AHAnimBackend(true,mUri.toString());
                }else{
                    mAnimBackend.setUri(mUri.toString());
                }
                mAnimBackend.setAnimListener(mAnimListener);
            }

            setControllerWithObservable(controller);
            mDraweeController = controller;
            // Pre-loading marks the holder visible and attaches it now, so the request starts even
            // before the view is attached to a window.
            if (mPerLoadBitmap) {
                mDraweeHolder.onVisibilityChange(true);
                doAttach();
            }
        }
    }

    public void setPerLoadBitmap(boolean isPerLoad) {
        mPerLoadBitmap = isPerLoad;
    }

    /**
     * Stored until overwritten; used whenever a later request passes 0 for the width.
     */
    public void setImageWidth(int width) {
        mResizeOptions.width = width;
    }

    public void setImageHeight(int height) {
        mResizeOptions.height = height;
    }

    /**
     * Needs mHierarchy, so it must only run after init.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        mHierarchy.setActualImageScaleType(AHDisplayOptions.getFBScaleType(scaleType));
    }

    /**
     * 解绑图片，可保留之前加载的图片
     * <p/>
     * 注意：需要再次显示，请调用 restoreController()
     */
    public void releaseController() {
        setController(null);
    }

    /**
     * 恢复图片，应该在releaseController()后，加载新的图片前调用此方法
     */
    public void restoreController() {
        setController(mDraweeController);
    }

    /**
     * The holder's top-level drawable is the same root drawable whichever controller is set, but
     * it is re-applied so clip rounding in mOptions is honoured.
     */
    private void setController(DraweeController draweeController) {
        mDraweeHolder.setController(draweeController);
        RootDrawable rootDrawable = (RootDrawable) mDraweeHolder.getTopLevelDrawable();
        superSetImageDrawable(rootDrawable);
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
            current = current != null ? current.getCurrent() : null;
            if (current != null) {
                mDrawableBoundWidth = current.getIntrinsicWidth();
                mDrawableBoundHeight = current.getIntrinsicHeight();
            }
        }
    }


    /**
     * With clip rounding enabled, the root drawable is shown inside a clipping
     * RoundedCornersDrawable; otherwise it is shown as is.
     */
    private void superSetImageDrawable(RootDrawable rootDrawable) {

        AHRoundingParams rp = mOptions.getRoundingParams();
        if (null != rp && rp.isUseClipRound()) {
            super.setImageDrawable(maybeWrapWithRoundedClipPath(rootDrawable, rp));
        } else {
            super.setImageDrawable(rootDrawable);
        }
    }

    /**
     * The loading-process observable is told about the view before the controller swap.
     */
    private void setControllerWithObservable(DraweeController controller) {
        AHPictureLoadingProcessObservable.getInstance().onDraweeViewSetController(this);
        setController(controller);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The holder must be attached to run its controller; the detach and temporary-detach
        // overrides below pair with this so attach and detach calls stay balanced.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The holder gets the first chance at touch events; only when it does not consume one does
        // ImageView handle it.
        if (mDraweeHolder.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Showing a plain drawable bypasses the pipeline: init runs in case this is called before the
     * constructor did, and the controller is cleared so a pending load cannot replace this
     * drawable. A BitmapDrawable's bitmap is blurred in place when blur is set, then rounding from
     * mOptions is applied.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        init(getContext());
        mDraweeHolder.setController(null);

        if (drawable instanceof BitmapDrawable) {
            maybeWrapWithBlur(((BitmapDrawable) drawable).getBitmap());
        }
        super.setImageDrawable(maybeWrapWithRound(drawable, mOptions.getRoundingParams()));
    }

    /**
     * Shows the bitmap with no blur or rounding, after clearing the controller.
     */
    public void superSetImageBitmap(Bitmap bitmap) {
        init(getContext());
        mDraweeHolder.setController(null);
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        init(getContext());
        mDraweeHolder.setController(null);
        // Null clears the image; otherwise the bitmap is blurred in place when blur is set, then
        // wrapped and rounded like setImageDrawable.
        if (null != bitmap) {
            bitmap = maybeWrapWithBlur(bitmap);
            super.setImageDrawable(maybeWrapWithRound(new BitmapDrawable(getResources(), bitmap), mOptions.getRoundingParams()));
        } else {
            super.setImageDrawable(null);
        }
    }

    @Deprecated
    @Override
    public void setImageResource(int resId) {
        init(getContext());
        mDraweeHolder.setController(null);
        // resId 0 clears the image. When blur is set, a mutable copy of the resource bitmap is
        // blurred, with ARGB_8888 when the source reports no config, so the decoded resource
        // bitmap itself is not changed.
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

    @Deprecated
    @Override
    public void setImageURI(Uri uri) {
        // The uri is loaded by ImageView itself, not the pipeline, so no blur, rounding or
        // callbacks apply.
        init(getContext());
        mDraweeHolder.setController(null);
        super.setImageURI(uri);
    }


    /**
     * Blurs the bitmap in place and returns the same object; a radius or iteration count of 0
     * leaves it untouched.
     */
    private Bitmap maybeWrapWithBlur(Bitmap bitmap) {
        if (bitmap != null) {
            final int blurRadius = mOptions.getBlurRadius();
            final int blurIterations = mOptions.getBlurIterations();
            if (blurRadius > 0 && blurIterations > 0) {
                NativeBlurFilter.iterativeBoxBlur(bitmap, blurIterations, blurRadius);
            }
        }
        return bitmap;
    }

    /**
     * Clip rounding in mOptions takes priority and wraps any drawable in a clipping drawable.
     * Otherwise a BitmapDrawable becomes a RoundedBitmapDrawable sharing its bitmap and paint, a
     * ColorDrawable becomes a RoundedColorDrawable on API 11 and above, and any other drawable is
     * returned unchanged. A null drawable or params returns the input.
     */
    private Drawable maybeWrapWithRound(Drawable drawable, AHRoundingParams rp) {
        if (null != drawable && null != rp) {
            AHRoundingParams optionRp = mOptions.getRoundingParams();
            if (null != optionRp && optionRp.isUseClipRound()) {
                return maybeWrapWithRoundedClipPath(drawable, rp);
            }

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

                drawable = new RoundedBitmapDrawable(getResources(), bitmapDrawable.getBitmap(),
                        bitmapDrawable.getPaint());

                applyRoundingParams((Rounded) drawable, rp);

            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    if (drawable instanceof ColorDrawable) {
                        RoundedColorDrawable roundedColorDrawable = RoundedColorDrawable.fromColorDrawable((ColorDrawable) drawable);
                        drawable = roundedColorDrawable;

                        applyRoundingParams(roundedColorDrawable, rp);
                    }
                }
            }
        }
        return drawable;
    }

    /**
     * An existing RoundedCornersDrawable only gets new parameters, so repeated calls never nest
     * wrappers; anything else is wrapped in a new drawable of CLIPPING type.
     */
    private Drawable maybeWrapWithRoundedClipPath(Drawable drawable, AHRoundingParams rp) {
        if (drawable != null && rp != null) {
            if (drawable instanceof RoundedCornersDrawable) {
                applyRoundingParams((RoundedCornersDrawable) drawable, rp);
                return drawable;
            }

            RoundedCornersDrawable roundCornerDrawable = new RoundedCornersDrawable(drawable);
            roundCornerDrawable.setType(RoundedCornersDrawable.Type.CLIPPING);

            applyRoundingParams(roundCornerDrawable, rp);

            return roundCornerDrawable;
        }
        return drawable;
    }

    /**
     * Copies circle flag, corner radii, border and padding; the caller must pass non-null params.
     */
    private void applyRoundingParams(Rounded drawable, AHRoundingParams roundingParams) {
        drawable.setCircle(roundingParams.getRoundAsCircle());
        drawable.setRadii(roundingParams.getCornersRadii());
        drawable.setBorder(roundingParams.getBorderColor(), roundingParams.getBorderWidth());
        drawable.setPadding(roundingParams.getPadding());
    }


    /**
     * Writes the given pixel sizes into the layout params for whichever dimensions mImageAware
     * flags, then, when an aspect ratio is set, derives one from the other. Example: width 600 and
     * ratio 1.5 give height 400. Non-positive arguments or missing layout params change nothing.
     */
    private void resolveContentSizeWithAspectRatio(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthMeasureSpec <= 0 || heightMeasureSpec <= 0) {
            return;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        if (null == params) {
            return;
        }

        boolean reHeight = mImageAware.needResetHeight();
        boolean reWidth = mImageAware.needResetWidth();

        if (reHeight) {
            params.height = heightMeasureSpec;
        }

        if (reWidth) {
            params.width = widthMeasureSpec;
        }

        // 设置了宽高比
        if (mAspectRatio > 0) {
            // When both dimensions are flagged, height is the one derived from width.
            if (reHeight) {
                params.height = (int) (params.width / mAspectRatio);
            } else if (reWidth) {
                params.width = (int) (params.height * mAspectRatio);
            }
        }
        if (reHeight || reWidth) {
            setLayoutParams(params);
        }
    }


    /**
     * 设置宽高比
     */
    public void setAspectRatio(float aspectRatio) {
        // Ratio is width divided by height; 0 or less disables aspect sizing. Layout is only
        // requested when the value actually changes.
        if (aspectRatio != mAspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sAHPictureViewDebug) {
            LogUtils.d(TAG, mIDName + ",hashcode=" + hashCode() + ",parent, W=" + MeasureSpec.toString(widthMeasureSpec) + ",H=" + MeasureSpec.toString(heightMeasureSpec));
        }

        // The reused spec starts from the parent's specs each pass and is then adjusted in two
        // steps: aspect ratio first, then the drawable's intrinsic size.
        mMeasureSpec.width = widthMeasureSpec;
        mMeasureSpec.height = heightMeasureSpec;

        // let the AspectRatio decide
        ViewGroup.LayoutParams params = getLayoutParams();
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();

        updateMeasureSpec(
                mMeasureSpec,
                mAspectRatio,
                params,
                horizontalPadding,
                verticalPadding);

        if (sAHPictureViewDebug) {
            LogUtils.d(TAG, mIDName + ",hashcode=" + hashCode() + ",before, W=" + MeasureSpec.toString(mMeasureSpec.width) + ",H=" + MeasureSpec.toString(mMeasureSpec.height));
        }

        // Fresh intrinsic size is read on every measure, which is why onFinalImageSet requests a
        // layout once the final image arrives.
        readDrawableIntrinsicSize();
        if (params != null) {
            mMeasureSpec.width = getMeasureSpecWithDrawable(mMeasureSpec.width, mDrawableBoundWidth, params.width);
            mMeasureSpec.height = getMeasureSpecWithDrawable(mMeasureSpec.height, mDrawableBoundHeight, params.height);
        }

        if (sAHPictureViewDebug)
            LogUtils.d(TAG, mIDName + ",hashcode=" + hashCode() + ",after, W=" + MeasureSpec.toString(mMeasureSpec.width) + ",H=" + MeasureSpec.toString(mMeasureSpec.height));

        onSuperMeasure(mMeasureSpec.width, mMeasureSpec.height);
    }

    /**
     * Adjusts height from width when the layout height is 0 or wrap_content; otherwise adjusts
     * width from height when the layout width is. Example: width EXACTLY 400, horizontal padding
     * 20, vertical padding 10, ratio 2 give height (400 - 20) / 2 + 10 = 200, and both specs
     * become EXACTLY. An AT_MOST side is used only when its layout size is match_parent, and
     * UNSPECIFIED specs are left alone.
     */
    private void updateMeasureSpec(
            AspectRatioMeasure.Spec spec,
            float aspectRatio,
            ViewGroup.LayoutParams layoutParams,
            int horizontalPadding,
            int verticalPadding) {

        // cannot get layout params or sanity check
        if (aspectRatio <= 0 ||
                layoutParams == null) {
            return;
        }

        if (shouldAdjust(layoutParams.height)) {
            // only adjust height which depends on width
            switch (MeasureSpec.getMode(spec.width)) {
                case MeasureSpec.EXACTLY:
                case MeasureSpec.AT_MOST:
                    if (MeasureSpec.getMode(spec.width) == MeasureSpec.EXACTLY
                            || layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        int widthSpecSize = MeasureSpec.getSize(spec.width);
                        int heightSpecSize = (int) ((widthSpecSize - horizontalPadding) / aspectRatio + verticalPadding);
                        spec.height = MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY);
                        spec.width = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY);
                    }
                    break;
                default:
                    break;
            }
        } else if (shouldAdjust(layoutParams.width)) {
            //adjust width which depends on height
            switch (MeasureSpec.getMode(spec.height)) {
                case MeasureSpec.EXACTLY:
                case MeasureSpec.AT_MOST:
                    if (MeasureSpec.getMode(spec.height) == MeasureSpec.EXACTLY
                            || layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        int heightSpecSize = MeasureSpec.getSize(spec.height);
                        int widthSpecSize = (int) ((heightSpecSize - verticalPadding) * aspectRatio + horizontalPadding);
                        spec.width = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY);
                        spec.height = MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Zero covers the 0dp size used with layout weights.
     */
    private static boolean shouldAdjust(int layoutSize) {
        return (layoutSize == 0 || layoutSize == ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Calls ImageView's measure directly so subclasses can skip this class's spec adjustment; the
     * lint warning about calling onMeasure is suppressed for that reason.
     */
    @SuppressLint("WrongCall")
    protected void onSuperMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Exact specs, and drawables without a positive size, pass through. Otherwise a positive
     * layout size wins, UNSPECIFIED takes the drawable size, match_parent takes the spec size, and
     * anything else takes the smaller of spec and drawable. Example: AT_MOST 500 with wrap_content
     * and a 320-pixel drawable gives EXACTLY 320.
     */
    private int getMeasureSpecWithDrawable(int measureSpec, int drawableSize, int viewLayoutSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        if (drawableSize <= 0 || mode == MeasureSpec.EXACTLY) {
            return measureSpec;
        }

        int specSize = MeasureSpec.getSize(measureSpec);

        // 指定了宽
        if (viewLayoutSize > 0) {
            return MeasureSpec.makeMeasureSpec(viewLayoutSize, MeasureSpec.EXACTLY);
        }
        // 未限制尺寸
        else if (mode == MeasureSpec.UNSPECIFIED) {
            measureSpec = MeasureSpec.makeMeasureSpec(drawableSize, MeasureSpec.EXACTLY);
        } else if (viewLayoutSize == ViewGroup.LayoutParams.MATCH_PARENT) {
            measureSpec = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.EXACTLY);
        } else {
            measureSpec = MeasureSpec.makeMeasureSpec(Math.min(specSize, drawableSize), MeasureSpec.EXACTLY);
        }

        return measureSpec;
    }

    /**
     * Returns "-1" for a view without an id or an id missing from resources; the result is only
     * used in logs.
     */
    private String getResourceName(Context context, int resId) {
        if (resId == View.NO_ID) {
            return "-1";
        }
        try {
            Resources resources = context.getResources();
            return resources.getResourceName(resId);
        } catch (Resources.NotFoundException e) {
            return "-1";
        }
    }


    public LoadCallback<ImageInfo, Animatable> getLoadCallback() {
        return mLoadCallback;
    }

    public void setLoadCallback(LoadCallback<ImageInfo, Animatable> loadCallback) {
        mLoadCallback = loadCallback;
    }

    public String getUrl() {
        // Returns "" before any load, otherwise the last main uri passed to setPictureURI.
        return mUri == null ? "" : mUri.toString();
    }

    public void setAnimOneShot(boolean oneShot) {
        // Creates the backend without a uri when no animated load has happened yet, so the
        // one-shot setting is ready for the next one.
        if (mAnimBackend == null) {
            mAnimBackend = new AHAnimBackend(true);
            mAnimBackend.setAnimListener(mAnimListener);
        }
        mAnimBackend.setAnimOneShot(oneShot,true);
    }


    public void resetAnim(){
        if(mAnimBackend != null){
            mAnimBackend.resetAnim();
        }
    }

    public void setAnimListener(final AHAnimBackendListener listener) {
        mAnimListener = listener;
        if (mAnimBackend != null) {
            mAnimBackend.setAnimListener(listener);
        }
    }

    /**
     * Does nothing unless an animated load or setAnimOneShot has created the backend.
     */
    private void onAnimate(Animatable animatable){
        if(mAnimBackend == null){
            return;
        }
        mAnimBackend.onAnimate(animatable);
    }



    /**
     * Static with a weak reference, so a controller or drawable holding the listener does not keep
     * the view alive. idName is copied at construction so the "is recycled" logs can still name a
     * collected view.
     */
    private static class ControllerListener extends BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>
            implements ImageProgressListener {
        private WeakReference<AHPictureView> viewRef;
        private String idName;

        public ControllerListener(AHPictureView view) {
            idName = view.mIDName;
            viewRef = new WeakReference<AHPictureView>(view);
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            AHPictureView view = viewRef.get();
            if (view != null) {
                if (view.mLoadCallback != null) {
                    view.mLoadCallback.onStart(view.mUri, view);
                }

                // A positive background resource is shown behind the image while it loads;
                // onFinalImageSet removes it when the options say so.
                int bgResourceId = view.mOptions.getBackgroundImageResource();
                if (bgResourceId > 0) {
                    view.setBackgroundResource(bgResourceId);
                }
            } else {
                LogUtils.e(TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (sAHPictureViewDebug)
                LogUtils.d(TAG, idName + ",hashcode=" + hashCode() + ",onFailure throwable=" + throwable);

            AHPictureView view = viewRef.get();
            if (view != null) {
                if (view.mLoadCallback != null) {
                    view.mLoadCallback.onFailure(view.mUri, view, throwable);
                }
            } else {
                LogUtils.e(TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }

        @Override
        public void onRelease(String id) {
            if (sAHPictureViewDebug)
                LogUtils.d(TAG, idName + ",hashcode=" + hashCode() + ",onRelease...");
            AHPictureView view = viewRef.get();
            if (view != null) {
                if (view.mLoadCallback != null) {
                    view.mLoadCallback.onCancel(view.mUri, view);
                }
            } else {
                LogUtils.e(TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }

        /**
         * ImageProgressListener的回调 当图片加载数据时，会不停的调用此方法
         */
        @Override
        public void onUpdate(float progress) {
            AHPictureView view = viewRef.get();
            if (view != null) {
                if (view.mLoadCallback != null) {
                    view.mLoadCallback.onProgress(progress, view);
                }
            } else {
                LogUtils.e(TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }

        @Override
        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            AHPictureView view = viewRef.get();
            if (view != null) {
                if (view.mOptions.isUseBackgroundImage()) {
                    view.setBackground(null);
                }
                if (null != anim) {
                    view.onAnimate(anim);
                }

                if (null != imageInfo) {
                    if (sAHPictureViewDebug) {
                        int w = imageInfo.getWidth();
                        int h = imageInfo.getHeight();
                        LogUtils.d(TAG, view.mIDName + ",imageInfo:width=" + w + ",height=" + h);
                    }
                    view.setSelected(view.isSelected());
                    view.requestLayout();//通知重新布局

                    if (view.mLoadCallback != null) {
                        view.mLoadCallback.onProgress(1, view);
                        view.mLoadCallback.onSuccess(view.mUri, view, new ImageInfo(imageInfo.getWidth(), imageInfo.getHeight()), anim);
                    }
                }
            } else {
                LogUtils.e(TAG, idName + ",hashcode=" + hashCode() + ",is recycled!");
            }
        }
    }

    @Override
    public String toString() {
        // In non-debug builds this returns an empty string instead of holder details.
        if(!LogUtils.isDebug) return "";

        return Objects.toStringHelper(this)
                .add("holder", mDraweeHolder != null ? mDraweeHolder.toString() : "<no holder set>")
                .toString();
    }
}

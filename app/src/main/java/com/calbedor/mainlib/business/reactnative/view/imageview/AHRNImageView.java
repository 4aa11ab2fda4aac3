/*
 * Hosts a Fresco SimpleDraweeView inside a FrameLayout and loads the image described by a
 * ReadableMap prop once the view has a non-zero size. setData only stores the map. maybeUpdateView
 * runs initData, and it is called from onSizeChanged and by the manager after each prop batch.
 * initData rebuilds the child view, optionally shows defaultUri first, and then loads uri from
 * that load's success or failure callback. getImageUri rewrites apk and sdcard schemes into res
 * and file URIs before a request is built. Corner radii kept in mRoundingParams are applied in
 * onDraw by clipping the canvas to a rounded rectangle.
 */
package com.calbedor.mainlib.business.reactnative.view.imageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.commontools.android.BitmapUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.dns.util.LogUtil;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.FloatUtil;

import java.io.File;

import javax.annotation.Nullable;

@Deprecated
public class AHRNImageView extends FrameLayout {

    private static final String TAG = "AHRNImageView";
    /**
     * The drawee created by the latest initData call; onDraw clips only while it is non-null.
     */
    private SimpleDraweeView mSimpleDraweeView;
    /**
     * Last prop map passed to setData; maybeUpdateView replays it on every size change and update
     * transaction.
     */
    ReadableMap mReadableMap;
    /**
     * Uniform radius from the last setBorderRadius(float) call; it is compared with FloatUtil,
     * which treats two NaN values as equal.
     */
    private float mBorderRadius;
    /**
     * Radii used by the onDraw clip; slots position*2 and position*2+1 hold the x and y radius of
     * one corner.
     */
    RoundingParams mRoundingParams;
    private String mModuleName;

    /**
     * Lets initData chain the defaultUri load to the main uri load; both methods continue the
     * chain, so the main image loads even if the placeholder fails.
     */
    interface SetImageUriListener{
        void onSetImageUriSuccess();
        void onSetImageUriFailure();
    }

    /**
     * mBorderRadius starts as NaN so the first defined radius counts as a change, and
     * setWillNotDraw(false) makes the FrameLayout run onDraw, where the rounded clip is applied.
     */
    public AHRNImageView(Context context, String modulename) {
        super(context);
        mBorderRadius = Float.NaN;
        setWillNotDraw(false);
        mModuleName = modulename;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped because initData needs a width and height, and the resize options
        // are built from them.
        if(w > 0 && h > 0){
            maybeUpdateView();
        }
    }

    public void setData(ReadableMap map){
        mReadableMap = map;
    }

    public void initData(ReadableMap map){
        if(map == null) return;
        Context context = getContext();
        if(context == null) return;
        // Without a size, nothing is built; the next onSizeChanged with positive sizes calls back
        // here through maybeUpdateView.
        if(getWidth() <= 0 || getHeight() <= 0){
            return;
        }

        String defaultUri = "";
        if(map.hasKey("defaultUri")){
            defaultUri = map.getString("defaultUri");
        }

        String uri = "";
        if(map.hasKey("uri")){
            uri = map.getString("uri");
        }

        boolean isCircle = false;
        if(map.hasKey("isCircle") && map.getBoolean("isCircle")){
            isCircle = true;
        }

        Dynamic dynamic = null;
        if(map.hasKey("capInsets")){
            dynamic = map.getDynamic("capInsets");
        }

        // When both URIs are missing or empty, the existing child is left in place.
        if(TextUtils.isEmpty(defaultUri) && TextUtils.isEmpty(uri)){
            return;
        }

        // Each successful call drops the previous drawee and its controller, so every call starts
        // fresh loads.
        removeAllViews();
        final SimpleDraweeView view = new SimpleDraweeView(getContext());
        mSimpleDraweeView = view;
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The new child is added outside a layout pass, so it is measured and laid out right away
        // at the current size.
        reLayout();

        if(dynamic != null && !dynamic.isNull()){
        }

        if(!TextUtils.isEmpty(defaultUri)){
            String finalUri = uri;
            setImageUri(view, defaultUri, true, true, new SetImageUriListener() {
                @Override
                public void onSetImageUriSuccess() {
                    setImageUri(view, finalUri, false, false ,null);
                }

                @Override
                public void onSetImageUriFailure() {
                    setImageUri(view, finalUri, false, false ,null);
                }
            });
        }else{
            setImageUri(view, uri, false, false ,null);
        }

        // Circle rounding goes onto the drawee hierarchy after the loads start, and it reuses any
        // rounding params the hierarchy already has.
        if(isCircle){
            RoundingParams roundingParams = view.getHierarchy().getRoundingParams();
            if(roundingParams == null){
                roundingParams = new RoundingParams();
            }
            roundingParams.setRoundAsCircle(true);
            view.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Measures with EXACTLY specs equal to the current size and lays out at the current bounds,
     * which lays out children such as a drawee just added by initData.
     */
    public void reLayout(){
        int width = getWidth();
        int height = getHeight();

        if(width <= 0 || width <= 0){
            return;
        }

        width = View.MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        height = View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        measure(width, height);

        // The width, height and position stay unchanged. Example: left 10, width 100 gives l 10
        // and r 110.
        int l = getLeft();
        int r = getLeft() + getWidth();
        int t = getTop();
        int b = getTop() + getHeight();
        layout(l, t, r, b);
    }

    /**
     * 设置图片
     * @param imageView
     * @param uriString
     * @param requestCenterInside
     * @param customDefault uri是资源文件时，1、是否是自定义图片，2、还是apk自带图片
     * @param listener
     */
    private void setImageUri(SimpleDraweeView imageView, String uriString, boolean requestCenterInside, boolean customDefault, SetImageUriListener listener){
        // Passes no9Image as false, so images set through this overload use the local-drawable
        // branch rather than setDot9ImageUri.
        setImageUri(imageView, uriString, requestCenterInside, false, customDefault, listener);
    }

    /**
     * 设置图片的Uri
     * @param imageView  图片
     * @param uriString  资源Uri
     * @param requestCenterInside  true:image.getScaleType() CENTER_INSIDE时，false:CENTER_CROP
     * @param no9Image  是否使用9图
     * @param customDefault uri是资源文件时，1、是否是自定义图片，2、还是apk自带图片
     * @param listener
     */
    private void setImageUri(final SimpleDraweeView imageView, final String uriString, final boolean requestCenterInside, boolean no9Image ,final boolean customDefault,  final SetImageUriListener listener){

        // Every early exit reports failure to the listener, so a load chained in initData still
        // runs.
        if(imageView == null || TextUtils.isEmpty(uriString)){
            if(listener != null) listener.onSetImageUriFailure();
            return;
        }

        // getImageUri returns null for strings without both a scheme and a host, and they fail
        // here.
        final Uri uri = getImageUri(uriString);
        if(uri == null){
            if(listener != null) listener.onSetImageUriFailure();
            return;
        }

        // Fresco loads the URI unless requestCenterInside and customDefault are both true;
        // initData sets both only for defaultUri, so the main uri always goes through Fresco.
        if(!requestCenterInside || !customDefault){
            // Asks the pipeline to downsample toward the view's current size in pixels, e.g. 300
            // by 200 for a 300x200 view.
            ResizeOptions resizeOptions = new ResizeOptions(getWidth(), getHeight());
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            LogUtil.i(TAG,"onSubmit " + id + " " + uriString);
                        }
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            LogUtil.i(TAG,"onFinalImageSet " + id + " " + uriString + " " + imageView.getScaleType());
                            if(requestCenterInside && !customDefault){
                                imageView.setBackgroundColor(0xFFF8F8F8);
                                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                            }else{
                                imageView.setBackgroundColor(0x00F8F8F8);
                                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                            }
                            if(listener != null) listener.onSetImageUriSuccess();
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        }
                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                        }
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Forwarding the failure lets initData go on to the main uri after a
                            // failed placeholder.
                            LogUtil.e(TAG,"onFailure " + id + " " + uriString, throwable);
                            if(listener != null) listener.onSetImageUriFailure();
                        }
                        @Override
                        public void onRelease(String id) {
                        }
                    })
                    .build();
            imageView.setController(controller);
        }else{
            if(no9Image){
                setDot9ImageUri(imageView, uri, listener);
            }else{
                // The local drawable becomes the hierarchy placeholder instead of going through a
                // controller. Success is reported even when no drawable was found or lookup threw,
                // so the chained load continues.
                Drawable drawable = null;
                try {
                    drawable = getLocalDrawable(uriString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(drawable != null) imageView.getHierarchy().setPlaceholderImage(drawable);
                if(listener != null) listener.onSetImageUriSuccess();
            }
        }
    }

    /**
     * 获得图片的Uri,转化所有支持的协议
     * @param uriString
     * @return
     */
    private Uri getImageUri(final String uriString){
        if(TextUtils.isEmpty(uriString)){return null;}

        Uri uri = null;

        Context context = getContext();
        if(context == null) return uri;

        uri = Uri.parse(uriString);
        if(uri == null) return uri;

        String scheme = uri.getScheme();
        String host = uri.getHost();
        // A string without a scheme or host, such as a bare path, is rejected.
        if(TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) return null;

        if(scheme.startsWith("apk")){
            String packageName = context.getPackageName();
            int id = getResources().getIdentifier(host, "drawable", packageName);
            uri = Uri.parse("res://" + packageName + "/" + id);
        }else if(scheme.startsWith("sdcard")){
            String localPath = uriString.substring("sdcard://".length(), uriString.length());
            String dirSdcard = AHRNDirManager.getRNUNZipDirPath(mModuleName);
            uri = Uri.parse("file://" + dirSdcard + "/sdcard_images/" + localPath);
        }

        return uri;
    }

    /**
     * 获得资源Uri代表的图片
     * @param uriString
     * @return
     * @throws Exception
     */
    private Drawable getLocalDrawable(String uriString) throws Exception{
        // Parses the string and resolves it only by scheme and host. Exceptions from the resource
        // lookup propagate to setImageUri, which catches them.
        if(TextUtils.isEmpty(uriString)){return null;}
        Drawable drawable = null;
        Uri imageUri = Uri.parse(uriString);
        if(imageUri == null) return drawable;
        drawable = getLocalDrawable(imageUri.getScheme(), imageUri.getHost());
        return drawable;
    }

    /**
     * 获得资源Uri代表的图片
     * @param scheme
     * @param host
     * @return
     */
    private Drawable getLocalDrawable(String scheme, String host){
        // apk loads the drawable resource named by host; a name that is not found gives id 0, and
        // getDrawable then throws. sdcard decodes sdcard_images/<host> under the module directory,
        // passing the view's width and height, and wraps the result. Any other scheme gives null.
        if(TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)){return null;}

        Context context = getContext();
        if(context == null) return null;

        Drawable drawable = null;
        if(scheme.startsWith("apk")){
            String packageName = context.getPackageName();
            int id = getResources().getIdentifier(host, "drawable", packageName);
            drawable = getResources().getDrawable(id);
        }else if(scheme.startsWith("sdcard")){
            String dirSdcard = AHRNDirManager.getRNUNZipDirPath(mModuleName);
            String path = dirSdcard + "/sdcard_images/" + host;
            Bitmap bitmap = null;
            try {
                File file = new File(path);
                bitmap = BitmapUtils.getBitmap(file, getWidth(), getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(bitmap != null){
                // A decode that fails or throws leaves the bitmap null, so null is returned
                // instead of an empty drawable.
                drawable = new BitmapDrawable(bitmap);
            }
        }
        return drawable;
    }

    /**
     * 通过Uri设置9图
     * @param imageView
     * @param uri
     */
    private void setDot9ImageUri(SimpleDraweeView imageView, Uri uri, final SetImageUriListener listener){
        if(imageView == null) {
            if(listener != null) listener.onSetImageUriFailure();
            return;
        }

        if(uri == null) {
            if(listener != null) listener.onSetImageUriFailure();
            return;
        }

        final String scheme = uri.getScheme();
        if("res".equals(scheme)){//设置apk里边的9图
            try {
                String idString = uri.getPath().substring(1);
                int id = Integer.parseInt(idString);
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                Drawable drawable = getResources().getDrawable(id);
                hierarchy.setPlaceholderImage(drawable);
                if(listener != null) listener.onSetImageUriSuccess();
            }catch (Exception exception){
                LogUtil.e(TAG, null, exception);
            }
        }else{//设置网络或者本地文件的9图
            ImageLoader.getInstance().loadImage(uri.toString(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try{
                        // Decodes the cached file itself instead of using loadedImage, so the
                        // options below control this decode; a missing cache file ends the
                        // callback without a listener call.
                        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                        if(file == null || !file.exists()) return;

                        Resources resources = AHBaseApplication.getContext().getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // densityDpi divided by density is the 160 dpi baseline, and the target is
                        // the screen dpi, so the bitmap is scaled by density; e.g. 480 dpi at
                        // density 3 maps 160 to 480, three times larger.
                        options.inDensity = (int)((double)displayMetrics.densityDpi/displayMetrics.density);
                        options.inTargetDensity = displayMetrics.densityDpi;
                        Bitmap bitmap = AHBitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        setDot9Bitmap(imageView, bitmap, listener);
                    }catch(Exception exception){
                        exception.printStackTrace();
                    }
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if(listener != null) listener.onSetImageUriFailure();
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if(listener != null) listener.onSetImageUriFailure();
                }
            });
        }
    }

    /**
     * 设置9图
     * @param imageView 展示图片的view
     * @param bitmap 9图
     * @param listener
     */
    private void setDot9Bitmap(SimpleDraweeView imageView, Bitmap bitmap, final SetImageUriListener listener){
        try{
            if(imageView == null) {
                if(listener != null) listener.onSetImageUriFailure();
                return;
            }
            if(bitmap == null || bitmap.isRecycled()) {
                if(listener != null) listener.onSetImageUriFailure();
                return;
            }

            byte[] chunk = bitmap.getNinePatchChunk();
            final Drawable drawable;
            // getNinePatchChunk is null for ordinary images, so those fall back to a
            // BitmapDrawable.
            if(chunk != null && NinePatch.isNinePatchChunk(chunk)){
                NinePatchDrawable patchDrawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
                drawable = patchDrawable;
            }else{
                drawable = new BitmapDrawable(bitmap);
            }
            final GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // On the main thread the placeholder is set at once; otherwise the update and the
            // success callback are posted to this view's message queue.
            if(Looper.getMainLooper() == Looper.myLooper()) {
                hierarchy.setPlaceholderImage(drawable);
                if(listener != null) listener.onSetImageUriSuccess();
            }else {
                Runnable setDot9DrawableTask = new Runnable() {
                    @Override
                    public void run() {
                        hierarchy.setPlaceholderImage(drawable);
                        if(listener != null) listener.onSetImageUriSuccess();
                    }
                };
                post(setDot9DrawableTask);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sets all four corners to one radius and replaces any per-corner values set earlier; a radius
     * equal to the current one changes nothing.
     */
    public void setBorderRadius(float borderRadius){
        if (!FloatUtil.floatsEqual(mBorderRadius, borderRadius)) {
            mBorderRadius = borderRadius;
            mRoundingParams = RoundingParams.fromCornersRadii(
                    borderRadius, borderRadius, borderRadius, borderRadius);
        }
    }

    /**
     * position 0 to 3 means top-left, top-right, bottom-right, bottom-left, with two array slots
     * for each corner. Example: position 2 with 8.0 writes slots 4 and 5. Without existing params
     * it starts from all-zero radii, so only the named corner is rounded. mBorderRadius is not
     * updated.
     */
    public void setBorderRadius(float borderRadius, int position) {
        if (mRoundingParams == null || !FloatUtil.floatsEqual(mRoundingParams.getCornersRadii()[position * 2], borderRadius)) {
            RoundingParams mTempRoundingParams = mRoundingParams;
            if(mTempRoundingParams == null) mTempRoundingParams = RoundingParams.fromCornersRadii(0.0f, 0.0f, 0.0f, 0.0f);

            float[] cornersRadii = mTempRoundingParams.getCornersRadii();
            cornersRadii[position * 2] = borderRadius;
            cornersRadii[position * 2 + 1] = borderRadius;

            mTempRoundingParams.setCornersRadii(cornersRadii);
            mRoundingParams = mTempRoundingParams;

        }
    }

    /**
     * Reapplies the stored map; initData returns early until there is both a map and a size.
     */
    public void maybeUpdateView(){
        initData(mReadableMap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        /* use path to handle round corner */
        if (mSimpleDraweeView != null && mRoundingParams != null && mRoundingParams.getCornersRadii() != null) {
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRoundingParams.getCornersRadii(), Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}

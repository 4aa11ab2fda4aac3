package com.calbedor.mainlib.business.reactnative.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.net.dns.util.LogUtil;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.image.ImageResizeMethod;
import com.facebook.react.views.image.ReactImageView;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class AHRNImageViewV2 extends ReactImageView {
    private static final String TAG = "ReactNative.ImageV2";

    /**
     * Load timeout in milliseconds (15 s), used when the ext JSON gives no positive
     * timeoutInterval.
     */
    private static final int DEFAULT_TIME_OUT = 15 * 1000;


    /**
     * Module name from the manager; it picks the unzip directory for sdcard images and is sent as
     * the module extra.
     */
    private final String mModuleName;
    /**
     * Saved by setData and read by maybeUpdateView, which turns it into the placeholder once the
     * view has a size.
     */
    private String mDefaultUri;

    public AHRNImageViewV2(ThemedReactContext context,
                           AbstractDraweeControllerBuilder draweeControllerBuilder,
                           @Nullable Object callerContext,
                           String moduleName) {
        super(context, draweeControllerBuilder, callerContext);
        mModuleName = moduleName;

    }

    /**
     * Reads keys such as uri, defaultUri, ext, isCircle and isNoResize, and missing keys keep
     * their defaults. When both uri and defaultUri are empty it returns after setting only the
     * resize method, so the listener, extras and source stay as they were.
     */
    public void setData(ReadableMap map) {
        if (null == map) {
            return;
        }

        if (null == getContext()) {
            return;
        }

        // 默认图
        String defaultUri = "";
        if (map.hasKey("defaultUri")) {
            defaultUri = map.getString("defaultUri");
        }

        // 图片链接
        String uri = "";
        if (map.hasKey("uri")) {
            uri = map.getString("uri");
        }

        // 扩展信息
        String ext = "";
        if (map.hasKey("ext")) {
            ext = map.getString("ext");
        }

        // 是否圆形
        boolean isCircle = false;
        if (map.hasKey("isCircle")) {
            isCircle = map.getBoolean("isCircle");
        }

        if (map.hasKey("capInsets")) {
            map.getDynamic("capInsets");
        }

        // 设置是否不能拉伸
        boolean noRisize = false;
        if (map.hasKey("isNoResize")) {
            noRisize = map.getBoolean("isNoResize");
        }
        // isNoResize true selects AUTO; otherwise RESIZE is used, which resizes the image to the
        // view before decoding.
        if (noRisize) {//禁止拉伸
            setResizeMethod(ImageResizeMethod.AUTO);
        } else {
            setResizeMethod(ImageResizeMethod.RESIZE);
        }

        if (TextUtils.isEmpty(defaultUri) && TextUtils.isEmpty(uri)) {
            return;
        }

        final String finalUri = uri;
        final String finalDefaultUri = defaultUri;
        // The listener captures the URIs as read in this call, so a later setData installs a new
        // listener rather than changing these values.
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                if (mOnLoadCompleteListener != null) {
                    mOnLoadCompleteListener.onLoadSuccess(finalUri);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (mOnLoadErrorListener != null) {
                    String message = throwable.getMessage();
                    // Type "1" marks a failure whose message mentions the default URI, separating
                    // a broken placeholder from a broken main image (type "2"). The code is always
                    // "-1".
                    if (message != null && !TextUtils.isEmpty(finalDefaultUri) && message.contains(finalDefaultUri)) {
                        mOnLoadErrorListener.onLoadError("1", "-1", message);
                    } else {
                        mOnLoadErrorListener.onLoadError("2", "-1", message);
                    }
                }
            }
        };

        setControllerListener(listener);

        String sourceurl = "";
        long timeoutInterval = DEFAULT_TIME_OUT;
        // ext is parsed as JSON, and timeoutInterval is in seconds, so {"timeoutInterval":5} gives
        // 5000 ms. A value of 0, a negative value or unparsable JSON keeps 15000 and leaves
        // sourceurl empty.
        if (!"".equals(ext)) {// 加上统计的参数sourceurl

            try {
                JSONObject extra = new JSONObject(ext);
                sourceurl = extra.optString("sourceurl", "");
                int time = extra.optInt("timeoutInterval", 0);
                if (time > 0) {
                    timeoutInterval = time * 1000;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i(TAG, "extrainfo = " + ext);
        }

        Bundle extras = new Bundle();
        extras.putString("component", "rn");
        String module = mModuleName;
        // The manager falls back to the name "test_image" when the instance has no module name,
        // and that fallback is reported as an empty module.
        if ("test_image".equals(module)) {
            module = "";
        }
        extras.putString("module", module);
        // Null values become empty strings, so every extra key is always present in the bundle.
        if (null == ext) {
            ext = "";
        }
        extras.putString("extrainfo", ext);

        if (null == sourceurl) {
            sourceurl = "";
        }
        extras.putString("sourceurl", sourceurl);
        extras.putLong("timeoutInterval", timeoutInterval);

        setExtras(extras);
        // 默认图
        mDefaultUri = defaultUri;

        // 设置圆形
        if (TextUtils.isEmpty(uri)) {
            // A single space gets past the emptiness checks in setCircle and setSource, so a view
            // given only defaultUri still gets circular rounding and a source. getImageUri finds
            // no scheme in " ", so the space is passed on unchanged.
            uri = " ";
        }

        setCircle(isCircle, uri);

        // 图片链接
        setSource(uri);

    }

    /**
     * 重新绘制
     */
    @Override
    public void maybeUpdateView() {
        // Only a dirty, laid-out view gets the default placeholder, and it is installed before the
        // superclass rebuilds the request. A width or height of 0 skips this step.
        if (mIsDirty) {
            if (getWidth() > 0 && getHeight() > 0) {// 只处理长宽大于0的控件
                if (!TextUtils.isEmpty(mDefaultUri)) {// 设置默认图
                    // Exceptions here, such as an apk drawable name that does not exist, are
                    // caught so the main image still updates.
                    try {
                        setPlaceholderScaleType(ScalingUtils.ScaleType.FIT_XY);
                        setLocalDrawable(mDefaultUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.maybeUpdateView();
    }

    /**
     * 设置图片链接
     *
     * @param uri
     */
    private void setSource(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        // Wraps the converted URI as a single-entry source array, the form the superclass source
        // setter takes.
        uri = convertImageUri(uri);

        WritableNativeMap normalMap = new WritableNativeMap();
        normalMap.putString("uri", uri);

        WritableNativeArray writableArray = new WritableNativeArray();
        writableArray.pushMap(normalMap);

        setSource(writableArray);
    }

    private String convertImageUri(String uri) {
        Uri imageUri = getImageUri(uri);
        if (null == imageUri) {
            return uri;
        }
        return imageUri.toString();
    }

    /**
     * Reuses any existing rounding params, so other rounding settings on the hierarchy are kept
     * while the circle flag is added.
     */
    private void setCircle(boolean isCircle, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        if (isCircle) {
            RoundingParams roundingParams = getHierarchy().getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setRoundAsCircle(true);
            getHierarchy().setRoundingParams(roundingParams);
        }

    }

    private boolean isGif(String uri) {
        int index = uri.lastIndexOf(".");
        if (-1 == index) {
            return false;
        }

        String suffix = uri.substring(index);

        if (".gif".equalsIgnoreCase(suffix)) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when there is no context or no scheme, and convertImageUri then keeps the
     * string as given. Other schemes, such as http, are returned parsed but unchanged.
     */
    private Uri getImageUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Context context = getContext();
        //宿主环境丢失
        if (context == null) return null;
        Uri imagePath = Uri.parse(uri);
        if (imagePath == null) {

            return null;
        }
        String scheme = imagePath.getScheme();
        String host = imagePath.getHost();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }

        if (scheme.startsWith("sandbox")) {
            return Uri.parse(uri.replaceFirst("sandbox", "file"));
        }
        // 本地加载
        if (scheme.startsWith("apk")) {
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            int resourceId = getResources().getIdentifier(host, "drawable", context.getPackageName());
            String resourcePath = "res://" + context.getPackageName() + "/" + resourceId;
            return Uri.parse(resourcePath);
        }

        if (scheme.startsWith("sdcard")) {
            int prefixLen = "sdcard://".length();
            String fileName = uri.substring(prefixLen, uri.length());
            String resourceUri = "file://" + AHRNDirManager.getRNUNZipDirPath(mModuleName) + "/sdcard_images/" + fileName;
            return Uri.parse(resourceUri);
        }

        return imagePath;
    }

    private void setLocalDrawable(String uri) throws Exception {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        Uri imagePath = Uri.parse(uri);
        if (imagePath == null) {
            return;
        }
        String scheme = imagePath.getScheme();
        String host = imagePath.getHost();

        setLocalDrawable(scheme, host);
    }

    /**
     * Only the apk and sdcard schemes produce a placeholder; other schemes, or a URI without a
     * host, do nothing.
     */
    private void setLocalDrawable(String scheme, String host) {
        if (TextUtils.isEmpty(scheme) ||
                TextUtils.isEmpty(host)) {
            return;
        }
        Context context = getContext();
        if (null == context) {
            return;
        }


        final GenericDraweeHierarchy hierarchy = getHierarchy();

        if (scheme.startsWith("apk")) {// apk资源
            int resourceId = getResources().getIdentifier(host, "drawable", context.getPackageName());
            Drawable drawable = getResources().getDrawable(resourceId);
            if (null != drawable) {
                mLoadingImageDrawable = drawable;
                hierarchy.setPlaceholderImage(mLoadingImageDrawable, ScalingUtils.ScaleType.FIT_XY);
            }
        }

        if (scheme.startsWith("sdcard")) {// 本地图片
            String filePath = AHRNDirManager.getRNUNZipDirPath(mModuleName) + "/sdcard_images/" + host;

            AHPictureHelper pictureHelper = AHPictureHelper.getInstance();

            int width = getWidth();
            int height = getHeight();
            AHResizeOptions resizeOptions = AHResizeOptions.forDimensions(width, height);
            // The bitmap loads asynchronously at the view's current size, and the placeholder is
            // swapped in from the callback. A failed load leaves the hierarchy unchanged.
            pictureHelper.loadBitmap("file://" + filePath, resizeOptions, new BitmapLoadListener() {
                @Override
                public void onSuccess(String uri, Bitmap bitmap) {
                    if (null != bitmap) {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        mLoadingImageDrawable = drawable;
                        hierarchy.setPlaceholderImage(mLoadingImageDrawable, ScalingUtils.ScaleType.FIT_XY);
                    }
                }

                @Override
                public void onFailure(String uri, Throwable throwable) {

                }
            });


        }
    }


    private OnLoadErrorListener mOnLoadErrorListener;

    public void setOnLoadErrorListener(OnLoadErrorListener onLoadErrorListener) {
        mOnLoadErrorListener = onLoadErrorListener;
    }

    /**
     * type is "1" or "2", as chosen in setData's failure handler, and nslog carries the code
     * string.
     */
    public interface OnLoadErrorListener {
        public void onLoadError(String type, String nslog, String msg);
    }

    private OnLoadCompleteListener mOnLoadCompleteListener;

    public void setOnLoadCompleteListener(OnLoadCompleteListener onLoadCompleteListener) {
        mOnLoadCompleteListener = onLoadCompleteListener;
    }

    public interface OnLoadCompleteListener {
        public void onLoadSuccess(String url);

    }
}

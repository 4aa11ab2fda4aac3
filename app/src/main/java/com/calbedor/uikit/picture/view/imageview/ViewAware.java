package com.calbedor.uikit.picture.view.imageview;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 封装的类与<b>View</b><b>超类</b>为了提供修改(get/set)其参数
 *
 */
abstract class ViewAware implements ImageAware {

    /**
     * Sentinel for "no value read from XML". It differs from MATCH_PARENT, WRAP_CONTENT and 0, so
     * it fails the positive-size and wrap checks.
     */
    protected int mInitLayoutWidth = -100;
    protected int mInitLayoutHeight = -100;
    /**
     * The view is held weakly, so this wrapper never keeps it alive.
     */
    protected Reference<View> viewRef;

    /**
     * Constructor
     * <br />
     * <br /><b>注意:</b> 视图以弱引用持有
     *
     * @param view {@link View View超类}人调用视图关于图像加载完成
     * @throws IllegalArgumentException 如果“view”是 null
     */
    public ViewAware(View view) {
        this(view, null);
    }

    public ViewAware(View view, AttributeSet attrs) {
        // Validated before anything is stored.
        if (view == null) throw new IllegalArgumentException("view must not be null");

        // 初始化布局参数
        initLayoutParams(attrs);

        this.viewRef = new WeakReference<View>(view);

    }


    private void initLayoutParams(AttributeSet attrs) {
        // 初始化布局参数
        if (attrs != null) {
            // Falls back to WRAP_CONTENT when the attribute is absent.
            this.mInitLayoutWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mInitLayoutHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public boolean needResetWidth() {
        View view = viewRef.get();
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                // Live layout params override the XML value and are stored back for later calls.
                mInitLayoutWidth = lp.width;
            }
            // True for wrap_content or a zero size. A collected view returns false.
            return ((mInitLayoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT) || (mInitLayoutWidth == 0));
        }
        return false;
    }

    @Override
    public boolean needResetHeight() {
        View view = viewRef.get();
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                mInitLayoutHeight = lp.height;
            }
            return ((mInitLayoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT) || (mInitLayoutHeight == 0));
        }
        return false;
    }

    @Override
    public int getWidth() {
        View view = viewRef.get();
        int width = 0;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // 判断当前的视图值
            if (params != null && params.width != -2) width = view.getWidth();
            // 视图宽度无效时取布局参数中的设置值
            if (width <= 0 && params != null) width = params.width;
            // 无布局参数时，取initAttr的值
            if (width <= 0 && params == null && mInitLayoutWidth > 0) {
                width = mInitLayoutWidth;
            }
        }
        return width;
    }

    @Override
    public int getHeight() {
        View view = viewRef.get();
        int height = 0;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // 判断当前的视图值
            if (params != null && params.height != -2) height = view.getHeight();
            // 视图高度无效时取布局参数中的设置值
            if (height <= 0 && params != null) height = params.height;
            // 无布局参数时，取initAttr的值
            if (height <= 0 && params == null && mInitLayoutHeight > 0) {
                height = mInitLayoutHeight;
            }
        }
        return height;
    }

    @Override
    public View getWrappedView() {
        return viewRef.get();
    }

    @Override
    public boolean isCollected() {
        return viewRef.get() == null;
    }

    @Override
    public int getId() {
        View view = viewRef.get();
        // After the view is collected, this falls back to the wrapper's own hash, so the id
        // changes.
        return view == null ? super.hashCode() : view.hashCode();
    }

}

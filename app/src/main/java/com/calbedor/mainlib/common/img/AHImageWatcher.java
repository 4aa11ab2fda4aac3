/*
 * Shows a full-screen image viewer overlay on an Activity's content and connects it to the app's
 * bitmap loader. build wraps the Activity and makes the ImageWatcher, and the fluent setters
 * configure it. create installs a default loader and an action relay, then attaches the view.
 * show(urls, position) attaches the view again on each call. Header and footer views are added
 * only while attaching, so set them before create or the list-based show. With a null Activity no
 * viewer exists, and methods that need it do nothing or return false or null.
 */
package com.calbedor.mainlib.common.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.R;

import java.util.List;

public class AHImageWatcher {

    /**
     * The overlay is tagged with this id so an earlier copy can be found and detached before it is
     * attached again.
     */
    private static final int VIEW_IMAGE_WATCHER_ID = R.id.view_image_watcher;
    private ImageWatcher mImageWatcher;
    private Activity mActivity;
    private View mHeaderView;
    private View mFooterView;
    /**
     * Despite its name, normalStatusBar sets this to the android.R.id.content view, and the
     * overlay is added to that view.
     */
    private ViewGroup activityDecorView;
    private OnActionListener mOnActionListener;

    private AHImageWatcher(Activity activity) {
        this.mActivity = activity;
        // A null Activity leaves mImageWatcher null; the null checks in the other methods depend
        // on this.
        if (mActivity == null) {
            return;
        }
        mImageWatcher = new ImageWatcher(mActivity);
        normalStatusBar();
    }

    public static AHImageWatcher build(Activity activity) {
        return new AHImageWatcher(activity);
    }

    private void transparentStatusBar() {
        // 让Activity的内容出现在系统状态栏的位置，并保持透明
        activityDecorView = (ViewGroup) mActivity.getWindow().getDecorView();
        if (isFullScreen(mActivity)) {
            // 全屏状态
        } else {
            // 让Activity的内容出现在系统状态栏的位置，并保持透明
            ViewGroup contentView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            int defaultStatusBarHeight = AppBarThemeHelper.getStatusBarHeight(mActivity);
            contentView.setPadding(0, defaultStatusBarHeight, 0, 0);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void normalStatusBar() {
        activityDecorView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        mImageWatcher.setStatusBarHeight(AppBarThemeHelper.getStatusBarHeight(mActivity));
    }

    public AHImageWatcher create() {
        if (mActivity == null) {
            return this;
        }
        // A loader given earlier through setLoader is kept; the default is installed only when
        // none is set.
        if (mImageWatcher.getLoader() == null) {
            mImageWatcher.setLoader(new Loader() {
                @Override
                public void load(Context context, String url, final LoadCallback loadCallback) {
                    // Bridges AHPictureHelper callbacks to the viewer's LoadCallback. Success
                    // passes the bitmap and start reports a start; both failure and cancel report
                    // a failed load with null.
                    AHPictureHelper.getInstance().loadBitmap(url, new BitmapLoadListener() {
                        @Override
                        public void onSuccess(String imageUri, Bitmap bitmap) {
                            if (loadCallback != null) {
                                loadCallback.onResourceReady(bitmap);
                            }
                        }

                        @Override
                        public void onFailure(String imageUri, Throwable cause) {
                            if (loadCallback != null) {
                                loadCallback.onLoadFailed(null);
                            }
                        }

                        @Override
                        public void onStart(String imageUri) {
                            if (loadCallback != null) {
                                loadCallback.onLoadStarted(null);
                            }
                        }

                        @Override
                        public void onCancel(String imageUri) {
                            if (loadCallback != null) {
                                loadCallback.onLoadFailed(null);
                            }
                        }
                    });
                }
            });
        }
        // The relay reads mOnActionListener when each event fires, so a listener set after create
        // still gets show and hide events.
        mImageWatcher.setOnActionListener(new OnActionListener() {
            @Override
            public void onShowImageWatcher() {
                if (mOnActionListener != null) {
                    mOnActionListener.onShowImageWatcher();
                }
            }

            @Override
            public void onHideImageWatcher() {
                if (mOnActionListener != null) {
                    mOnActionListener.onHideImageWatcher();
                }
            }
        });
        createImageWatcherView();
        return this;
    }

    /**
     * This overload does not attach the view; it relies on the attachment that create performed.
     */
    public synchronized AHImageWatcher show(ImageView imageView, List<ImageView> originalViews, String url, List<String> urls) {
        if (mImageWatcher != null) {
            hideSoftInput();
            mImageWatcher.show(imageView, originalViews, url, urls);
        }
        return this;
    }

    public synchronized AHImageWatcher show(List<String> urls, int position) {
        if (mImageWatcher != null) {
            hideSoftInput();
            // Detaches any existing overlay and attaches again, which picks up header or footer
            // views set since create.
            createImageWatcherView();
            mImageWatcher.show(urls, position);
        }
        return this;
    }

    /**
     * Hides the keyboard of the currently focused view before the viewer appears; with no focused
     * view nothing is done.
     */
    private void hideSoftInput() {
        // 强制隐藏Android输入法窗口
        if (mActivity != null && mActivity.getCurrentFocus() != null) {
            ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public synchronized void hide() {
        if (mImageWatcher != null) {
            mImageWatcher.hide();
        }
    }

    public boolean isShown() {
        return mImageWatcher == null ? false : mImageWatcher.isShown();
    }

    public AHImageWatcher setOnPageChangeListener(OnImagePageChangeListener pageChangeListener) {
        if (mImageWatcher != null) {
            mImageWatcher.setOnPageChangeListener(pageChangeListener);
        }
        return this;
    }

    public AHImageWatcher setLoader(Loader loader) {
        if (mImageWatcher != null) {
            mImageWatcher.setLoader(loader);
        }
        return this;
    }

    public AHImageWatcher setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        return this;
    }

    public AHImageWatcher setFooterView(View footerView) {
        this.mFooterView = footerView;
        return this;
    }

    public AHImageWatcher setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
        return this;
    }

    public AHImageWatcher setErrorImageRes(int errorImageRes) {
        if (mImageWatcher != null) {
            mImageWatcher.setErrorImageRes(errorImageRes);
        }
        return this;
    }

    public AHImageWatcher setOnPictureLongPressListener(OnPictureLongPressListener onPictureLongPressListener) {
        if (mImageWatcher != null) {
            mImageWatcher.setOnPictureLongPressListener(onPictureLongPressListener);
        }
        return this;
    }

    private ImageWatcher createImageWatcherView() {
        // Walks the content tree recursively and removes views carrying the overlay id. The viewer
        // therefore has no parent when addView runs below, and Android's addView throws
        // IllegalStateException for a child that already has one.
        removeExistingOverlayInView(activityDecorView);
        mImageWatcher.setId(VIEW_IMAGE_WATCHER_ID);
        // The parent check stops a header already inside the viewer from being added twice. The
        // header is pinned to the top and the footer to the bottom, each full width at its own
        // height.
        if (mHeaderView != null && mHeaderView.getParent() != mImageWatcher) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            mImageWatcher.addView(mHeaderView, lp);
        }
        if (mFooterView != null && mFooterView.getParent() != mImageWatcher) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            mImageWatcher.addView(mFooterView, lp);
        }
        activityDecorView.addView(mImageWatcher);
        return mImageWatcher;
    }

    private void removeExistingOverlayInView(ViewGroup view) {
        for (int index = 0; index < view.getChildCount(); index++) {
            final View child = view.getChildAt(index);
            if (child.getId() == VIEW_IMAGE_WATCHER_ID) {
                view.removeView(child);
            }
            if (child instanceof ViewGroup) {
                removeExistingOverlayInView((ViewGroup) child);
            }
        }
    }

    public boolean handleBackPressed() {
        // Returns false when no viewer exists; otherwise it passes back the viewer's own answer.
        return mImageWatcher == null ? false : mImageWatcher.handleBackPressed();
    }

    public List<String> getUrlList() {
        return mImageWatcher == null ? null : mImageWatcher.getUrlList();
    }

    /**
     * 设置为全屏
     */
    public static void setFullScreen(Activity activity) {
        // 半屏改为全屏模式
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // The flag is ORed into the current attributes, and setAttributes then applies the edited
        // attributes to the window.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 设置取消全屏
     */
    public static void cancelFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // ANDing with the complement clears only FLAG_FULLSCREEN. FLAG_LAYOUT_NO_LIMITS is added
        // here as well, and neither helper ever removes it.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 判断是否是全屏状态
     */
    public static boolean isFullScreen(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The mask isolates the single bit: other flags set next to FLAG_FULLSCREEN still give
        // true, and without it the result is false.
        return (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}

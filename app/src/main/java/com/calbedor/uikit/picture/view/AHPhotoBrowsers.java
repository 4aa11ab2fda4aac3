package com.calbedor.uikit.picture.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.uikit.picture.bean.PictureEntity;
import com.calbedor.uikit.picture.listener.ClickInterceptorEvent;
import com.calbedor.uikit.picture.listener.ImageLoadCallback;
import com.calbedor.uikit.picture.listener.OnPictureLongClickListener;
import com.calbedor.uikit.picture.listener.OnSingleTapListener;
import com.calbedor.uikit.picture.listener.OnStateChangedListener;
import com.calbedor.uikit.picture.listener.OuterExtendLayout;
import com.calbedor.uikit.picture.listener.PictureEventListener;
import com.calbedor.uikit.picture.view.imageview.AHDisplayOptions;
import com.calbedor.uikit.picture.view.imageview.AHPictureView;
import com.calbedor.uikit.picture.view.imageview.ImageInfo;
import com.calbedor.uikit.picture.view.imageview.LoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen pager over pictures, gifs and other entities (whose page the OuterExtendLayout
 * fills), with an optional extra page after the last one. show opens it at a position, a single
 * tap closes it unless the ClickInterceptorEvent keeps it open, and the back key closes it too.
 */
public class AHPhotoBrowsers extends FrameLayout {

    public static final int STATE_SHOW = 1;
    public static final int STATE_EXIT = 2;
    private static final long ENTER_DURATION_MS = 250;

    /**
     * Builds the page of a picture or gif in place of the default picture view; null keeps the
     * default.
     */
    public interface ImageLayoutCreate {
        View onCreateImageLayout(ViewGroup container, PictureEntity entity, int position);
    }

    private final ViewPager mPager;
    private final List<PictureEntity> mData = new ArrayList<>();
    private final SparseBooleanArray mLoadError = new SparseBooleanArray();
    private final SparseBooleanArray mLoadSuccess = new SparseBooleanArray();
    private final List<ViewPager.OnPageChangeListener> mPageChangeListeners = new ArrayList<>();
    private final List<ImageLoadCallback> mImageLoadCallbacks = new ArrayList<>();
    private final List<OnStateChangedListener> mStateChangedListeners = new ArrayList<>();
    private final PagesAdapter mAdapter = new PagesAdapter();
    private OuterExtendLayout mOuterExtendLayout;
    private ClickInterceptorEvent mClickInterceptor;
    private OnSingleTapListener mSingleTapListener;
    private OnPictureLongClickListener mLongClickListener;
    private PictureEventListener mPictureEventListener;
    private ImageLayoutCreate mImageLayoutCreate;
    private View mLastPagerExtendLayout;
    private int mErrorImageRes;
    private boolean mAnimConfigured;
    private int mInitLeft;
    private int mInitTop;
    private float mInitRateW = 1f;
    private float mInitRateH = 1f;

    public AHPhotoBrowsers(Context context) {
        this(context, null);
    }

    public AHPhotoBrowsers(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AHPhotoBrowsers.this.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(mPageChangeListeners)) {
                    l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(mPageChangeListeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---------------- showing ----------------

    public boolean show(List<PictureEntity> entities, int position) {
        if (entities == null || entities.isEmpty()) {
            return false;
        }
        mData.clear();
        mData.addAll(entities);
        mLoadError.clear();
        mLoadSuccess.clear();
        mAdapter.notifyDataSetChanged();
        int current = Math.max(0, Math.min(position, entities.size() - 1));
        mPager.setCurrentItem(current, false);
        setVisibility(VISIBLE);
        startEnterAnim();
        if (mPictureEventListener != null) {
            mPictureEventListener.onEvent(PictureEventListener.ACTION_DOWN, current);
        }
        notifyState(STATE_SHOW);
        return true;
    }

    /**
     * Opens at the first page; the enter animation starts from the bounds of root.
     */
    public boolean show(View root, List<PictureEntity> entities) {
        if (root == null) {
            return false;
        }
        configAnimFrom(root);
        return show(entities, 0);
    }

    public boolean show(View root, SparseArray<ImageView> imgGroupList, List<PictureEntity> entities) {
        if (root == null || imgGroupList == null) {
            return false;
        }
        ImageView first = imgGroupList.get(0);
        configAnimFrom(first != null ? first : root);
        return show(entities, 0);
    }

    public boolean show(int position, SparseArray<ImageView> imgGroupList, List<PictureEntity> entities) {
        if (imgGroupList == null) {
            return false;
        }
        ImageView from = imgGroupList.get(position);
        if (from != null) {
            configAnimFrom(from);
        }
        return show(entities, position);
    }

    private void configAnimFrom(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            setFirstDisplayAnimConfig(location[0], location[1], (float) view.getWidth() / width,
                    (float) view.getHeight() / height);
        }
    }

    /**
     * The next show grows the browser from the rectangle at (initLeft, initTop) whose size is the
     * given share of the browser's.
     */
    public void setFirstDisplayAnimConfig(int initLeft, int initTop, float initRateW, float initRateH) {
        mInitLeft = initLeft;
        mInitTop = initTop;
        mInitRateW = initRateW;
        mInitRateH = initRateH;
        mAnimConfigured = true;
    }

    private void startEnterAnim() {
        if (!mAnimConfigured) {
            return;
        }
        mAnimConfigured = false;
        setPivotX(0);
        setPivotY(0);
        setTranslationX(mInitLeft);
        setTranslationY(mInitTop);
        setScaleX(mInitRateW);
        setScaleY(mInitRateH);
        animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).setDuration(ENTER_DURATION_MS).start();
    }

    /**
     * Closes the browser, as a single tap does; false when it was not open.
     */
    public boolean onSingleTapConfirmed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        int current = getCurrentPosition();
        notifyState(STATE_EXIT);
        if (mPictureEventListener != null) {
            mPictureEventListener.onEvent(PictureEventListener.ACTION_EXIT, current);
        }
        setVisibility(GONE);
        return true;
    }

    public boolean handleBackPressed() {
        return onSingleTapConfirmed();
    }

    private void notifyState(int state) {
        int current = getCurrentPosition();
        PictureEntity info = current < mData.size() ? mData.get(current) : null;
        for (OnStateChangedListener l : new ArrayList<>(mStateChangedListeners)) {
            l.onStateChanged(this, state, info, current);
        }
    }

    // ---------------- data ----------------

    /**
     * Adds the entities after those shown; keepPosition false goes back to the first page.
     */
    public void setData(List<PictureEntity> data, boolean keepPosition) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged(keepPosition);
    }

    public void clearData() {
        mData.clear();
        mLoadError.clear();
        mLoadSuccess.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void notifyItemChanged(int position, PictureEntity entity, boolean keepPosition) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.set(position, entity);
        mLoadError.delete(position);
        mLoadSuccess.delete(position);
        notifyDataSetChanged(keepPosition);
    }

    public void notifyDataSetChanged() {
        notifyDataSetChanged(true);
    }

    public void notifyDataSetChanged(boolean keepPosition) {
        int current = mPager.getCurrentItem();
        mAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(keepPosition ? current : 0, false);
    }

    public void setCurrentItem(int position) {
        mPager.setCurrentItem(position);
    }

    public int getCurrentPosition() {
        return mPager.getCurrentItem();
    }

    public String getCurrentUrl(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        PictureEntity entity = mData.get(position);
        if (entity.isGif()) {
            return entity.getGifUrl();
        }
        if (entity.isPicture()) {
            return entity.getPictureUrl();
        }
        return entity.getUnknown();
    }

    /**
     * Tells the page change listeners that position is current, e.g. for the first page, which
     * the pager itself does not announce.
     */
    public void onPageSelected(int position) {
        for (ViewPager.OnPageChangeListener l : new ArrayList<>(mPageChangeListeners)) {
            l.onPageSelected(position);
        }
    }

    // ---------------- the extra last page ----------------

    public void setLastPagerExtendLayout(View layout) {
        mLastPagerExtendLayout = layout;
        mAdapter.notifyDataSetChanged();
    }

    public void removeLastPagerExtendLayout() {
        mLastPagerExtendLayout = null;
        mAdapter.notifyDataSetChanged();
    }

    public boolean hasLastPagerExtendLayout(int itemPosition) {
        return mLastPagerExtendLayout != null && itemPosition == mData.size();
    }

    // ---------------- load state ----------------

    public boolean isCurrentViewLoadError() {
        return mLoadError.get(getCurrentPosition());
    }

    public boolean isCurrentViewLoadSuccess() {
        return mLoadSuccess.get(getCurrentPosition());
    }

    public void setErrorImageRes(int errorIconResId) {
        mErrorImageRes = errorIconResId;
    }

    /**
     * A code other than 0 lays the status bar over the browser; 0 gives it back its own space.
     */
    public void setTranslucentStatus(int code) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (code != 0) {
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // ---------------- listeners ----------------

    public void setOuterExtendItemView(OuterExtendLayout outerExtendLayout) {
        mOuterExtendLayout = outerExtendLayout;
    }

    public void setClickInterruptor(ClickInterceptorEvent clickInterceptor) {
        mClickInterceptor = clickInterceptor;
    }

    public void setSingleTapListener(OnSingleTapListener singleTapListener) {
        mSingleTapListener = singleTapListener;
    }

    public void setLongClickListener(OnPictureLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    public void addItemImageLoadListener(ImageLoadCallback callback) {
        mImageLoadCallbacks.add(callback);
    }

    public void addOnStateChangedListener(OnStateChangedListener listener) {
        mStateChangedListeners.add(listener);
    }

    public void setPictureEventListener(PictureEventListener listener) {
        mPictureEventListener = listener;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListeners.add(listener);
    }

    public ImageLayoutCreate getImageLayoutCreate() {
        return mImageLayoutCreate;
    }

    public void setImageLayoutCreate(ImageLayoutCreate imageLayoutCreate) {
        mImageLayoutCreate = imageLayoutCreate;
    }

    // ---------------- pages ----------------

    private void onPageTap() {
        boolean keep = mClickInterceptor != null && mClickInterceptor.onClickIntercept();
        if (mSingleTapListener != null) {
            mSingleTapListener.onSingleTap(!keep);
        }
        if (!keep) {
            onSingleTapConfirmed();
        }
    }

    private void onPageLongPress(int position) {
        if (mPictureEventListener != null) {
            mPictureEventListener.onEvent(PictureEventListener.ACTION_LONG_PRESS, position);
        }
        if (mLongClickListener != null) {
            mLongClickListener.onLongClick(position);
        }
    }

    private View createPicturePage(ViewGroup container, PictureEntity entity, final int position) {
        if (mImageLayoutCreate != null) {
            View custom = mImageLayoutCreate.onCreateImageLayout(container, entity, position);
            if (custom != null) {
                return custom;
            }
        }
        final AHPictureView picture = new AHPictureView(getContext());
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.FIT_CENTER);
        if (mErrorImageRes != 0) {
            options.setFailureImage(mErrorImageRes);
        }
        picture.setDisplayOptions(options);
        final String url = getCurrentUrl(position);
        picture.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
            @Override
            public void onSuccess(Uri imageUri, View view, ImageInfo resource, Animatable animatable) {
                mLoadError.delete(position);
                mLoadSuccess.put(position, true);
                for (ImageLoadCallback l : new ArrayList<>(mImageLoadCallbacks)) {
                    l.onLoadSuccess(position, url);
                }
            }

            @Override
            public void onFailure(Uri imageUri, View view, Throwable failure) {
                mLoadSuccess.delete(position);
                mLoadError.put(position, true);
                for (ImageLoadCallback l : new ArrayList<>(mImageLoadCallbacks)) {
                    l.onLoadFailure(position, url);
                }
            }
        });
        if (entity.isGif()) {
            picture.setPictureGifUrl(url, entity.isGifAutoPlay());
        } else {
            picture.setPictureUrl(url, true);
        }
        return picture;
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size() + (mLastPagerExtendLayout != null ? 1 : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page;
            if (position >= mData.size()) {
                page = mLastPagerExtendLayout;
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
            } else {
                PictureEntity entity = mData.get(position);
                final GestureDetector detector = new GestureDetector(getContext(),
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                onPageTap();
                                return true;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {
                                onPageLongPress(position);
                            }
                        });
                // The page sees every touch first, also those its picture or extend layout takes.
                FrameLayout frame = new FrameLayout(getContext()) {
                    @Override
                    public boolean dispatchTouchEvent(MotionEvent ev) {
                        detector.onTouchEvent(ev);
                        super.dispatchTouchEvent(ev);
                        return true;
                    }
                };
                if (entity.isUnknown()) {
                    if (mOuterExtendLayout != null) {
                        mOuterExtendLayout.onExtendLayout(frame, entity, position);
                    }
                } else {
                    frame.addView(createPicturePage(frame, entity, position),
                            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                page = frame;
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

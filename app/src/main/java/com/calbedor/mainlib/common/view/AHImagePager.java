/*
 * Full-screen image pager that shows one AHScaleImageView page per PictureEntity. Pages come
 * either from a List set through setList or from a fixed-size array filled by index, and
 * useFixedCollection chooses between them. A GestureDetector sees every touch before normal
 * dispatch. A single tap is held back for the double-tap timeout so that a double tap can cancel
 * it; otherwise it either finishes the hosting Activity or reaches the single-tap listener. Page
 * changes and double taps are forwarded to optional listeners, and resizeOptions is handed to each
 * page as it is built.
 */
package com.calbedor.mainlib.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.AHScaleImageView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class AHImagePager extends ViewPager {
    /**
     * Built in init and fed from dispatchTouchEvent; it is rebuilt each time setList runs.
     */
    private GestureDetector gd;

    private onSingleTapListener singleTapListener;
    private onAHDoubleClickListener doubleClickListener;
    /**
     * Page source when useFixedCollection is false; setList replaces it and the adapter reads it
     * live.
     */
    private List<PictureEntity> list;
    /**
     * Created once by initAdapter and reused across setList calls, so notifyDataSetChanged does
     * nothing until the first setList.
     */
    private PagerAdapter adapter;
    private OnAHPageChangeListener onAHPageChangeListener;
    /**
     * Set only when a Context passed to init is an Activity; init(null) leaves an earlier value in
     * place. While it is set, single taps close this Activity instead of reaching
     * singleTapListener.
     */
    private Activity mActivity;
    /**
     * Fixed-size slots indexed by PictureEntity.getIndex; this is the page source when
     * useFixedCollection is true.
     */
    private PictureEntity[] imgs;

    /**
     * True requires setFixedImgCount to have run before the adapter counts pages; false requires
     * setList.
     */
    private boolean useFixedCollection = false;

    private final static String TAG = "AHImagePager";

    /**
     * Set by onDoubleTap and cleared by handleExitTouchResult, so a double tap cancels the
     * single-tap action still pending from its first tap.
     */
    private boolean isDoubleTap = false;

    public AHImagePager(Context context) {
        super(context);
        init(context);
    }

    public AHImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * @deprecated 图片显示设置全图
     */
    @Deprecated
    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        // Null options leave the current resizeOptions unchanged.
        if (displayImageOptions != null) {
            // ImageScaleType.NONE maps to full-size loading via AHResizeOptions(true). Any other
            // scale type takes its target size from the downloader extra, which must then be an
            // ImageSize or the cast throws; a null extra keeps the previous resizeOptions.
            if (displayImageOptions.getImageScaleType() == ImageScaleType.NONE) {
                resizeOptions = new AHResizeOptions(true);
            } else {
                ImageSize size = (ImageSize) displayImageOptions.getExtraForDownloader();
                if (size != null)
                    resizeOptions = AHResizeOptions.forDimensions(size.getWidth(), size.getHeight());
            }
        }
    }

    /**
     * Passed to every page in instantiateItem, so a change affects only pages instantiated after
     * it.
     */
    private AHResizeOptions resizeOptions = null;

    public void setResizeOptions(AHResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }

    public void setOnSingleTapListener(onSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setOnDoubleClickListener(onAHDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setOnAHPageChangeListener(OnAHPageChangeListener onAHPageChangeListener) {
        this.onAHPageChangeListener = onAHPageChangeListener;
    }

    public PictureEntity[] getImgs() {
        return imgs;
    }

    public boolean isUseFixedCollection() {
        return useFixedCollection;
    }

    public void setUseFixedCollection(boolean useFixedCollection) {
        this.useFixedCollection = useFixedCollection;
    }

    /**
     * Context is null when called from setList(List), and mActivity then keeps whatever it held.
     */
    private void init(Context mContext) {
        if (mContext != null && mContext instanceof Activity)
            mActivity = (Activity) mContext;
        // Only onSingleTapUp acts here. The detector's return values are discarded in
        // dispatchTouchEvent, so none of these callbacks affects swiping.
        gd = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The double-tap timeout delay gives a following double tap time to set
                // isDoubleTap before this runnable reads it. The pending exit is then consumed
                // instead of finishing the activity.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "===onSingleTap ===");
                        if (handleExitTouchResult()) return;
                        if (singleTapListener != null)
                            singleTapListener.onSingleTap();
                    }
                }, ViewConfiguration.getDoubleTapTimeout());
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        // onDoubleTap fires on the second tap's down, inside the timeout that delays the
        // single-tap runnable, so the flag is in place before that runnable checks it.
        gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                LogUtil.d(TAG, "===onDoubleTap ===");
                if (doubleClickListener != null)
                    doubleClickListener.onDoubleClick();
                isDoubleTap = true;
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // The forwarder reads onAHPageChangeListener at call time, so the listener may be set
        // before or after setList. setOnPageChangeListener replaces any single listener previously
        // set on this ViewPager.
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtil.d("pagerdebug", "AHImagePager--onPageSelected--position===" + position);
                if (onAHPageChangeListener != null)
                    onAHPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onAHPageChangeListener != null)
                    onAHPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onAHPageChangeListener != null)
                    onAHPageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    private File getCacheFile() {
        String dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getDataDirectory().getAbsolutePath();
        File cacheFile = new File(dir + File.separator + "cacheDir");
        if (!cacheFile.exists())
            cacheFile.mkdir();
        return cacheFile;
    }

    /**
     * 设置大图
     *
     * @param list 大图集合
     */
    public void setList(List<PictureEntity> list) {
        // A null list throws here, before any state changes.
        LogUtil.d("pagerdebug", "setList: +size" + list.size());
        this.list = list;
        // Re-running init rebuilds the gesture detector and the page forwarding; with a null
        // Context the previously captured Activity is kept.
        init(null);
        // initAdapter returns the cached adapter after the first call; setAdapter followed by
        // notifyDataSetChanged makes the pager rebuild its pages from the new list.
        PagerAdapter adapter = initAdapter();
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置大图
     *
     * @param list 大图集合
     */
    public void setList(Activity activity, List<PictureEntity> list) {
        LogUtil.d("pagerdebug", "setList: +size" + list.size());
        this.list = list;
        // Passing the Activity here turns a single tap into closing that Activity.
        init(activity);
        PagerAdapter adapter = initAdapter();
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新大图列表
     */
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 获取大图集合
     *
     * @return 大图集合
     */
    public List<PictureEntity> getList() {
        return list;
    }

    /**
     * Allocates empty slots and discards any earlier array. A count of 0 gives a pager with no
     * pages, and a negative count throws NegativeArraySizeException.
     */
    public void setFixedImgCount(int count) {
        imgs = new PictureEntity[count];
    }

    /**
     * Each entity goes to the slot named by its getIndex, which must lie in 0..count-1; a later
     * entity with the same index overwrites an earlier one. For example, count 3 with indices 2
     * and 0 fills slots 0 and 2 and leaves slot 1 null. A null list is ignored.
     */
    public void insertFixedImg(List<PictureEntity> list) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            PictureEntity data = list.get(i);
            imgs[data.getIndex()] = data;
        }
    }

    /**
     * Each page object is the inflated item view itself, so isViewFromObject compares by identity
     * and destroyItem removes that view directly.
     */
    private PagerAdapter initAdapter() {
        if (adapter == null)
            adapter = new PagerAdapter() {

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    // The count follows whichever source is active; the fixed array's length
                    // includes empty slots.
                    return useFixedCollection ? imgs.length : list.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    PictureEntity data = null;
                    // A null slot in the fixed array still yields a page, only with no image URL
                    // set.
                    if (useFixedCollection)
                        data = imgs[position];
                    else
                        data = list.get(position);
                    View idialogViewItem = View.inflate(getContext(), R.layout.ahlib_bigimage_item, null);
                    AHScaleImageView view = (AHScaleImageView) idialogViewItem.findViewById(R.id.bigimageview);
                    view.setVisibility(View.VISIBLE);
                    view.setLoading(false);
                    view.setProgress(0);
                    view.setPorterDuffMode(true);
                    if (data != null) {
                        // HD entities load getHighPic, others getBigImageUrl, both with the shared
                        // resizeOptions.
                        if (data.isEnableHD()) {
                            view.setImageUrl_V2(data.getHighPic(), resizeOptions);
                        } else {
                            view.setImageUrl_V2(data.getBigImageUrl(), resizeOptions);
                        }
                    }
                    container.addView(idialogViewItem);
                    return idialogViewItem;
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes every existing page be destroyed and re-instantiated on
                    // each notifyDataSetChanged, so data changes reach pages already on screen.
                    return POSITION_NONE;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            };
        return adapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Exceptions from ViewPager's own touch handling are caught, printed and reported as not
        // intercepted instead of propagating.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // The detector sees every event, including ones a child goes on to consume. Its
            // exceptions are swallowed and its result does not influence dispatch.
            gd.onTouchEvent(event);
        } catch (Exception ex) {
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the tap is dealt with here: either a pending double tap is consumed by
     * clearing the flag, or the host is finished after animation style 18 is set on
     * BaseFragmentActivity or BaseActivity hosts. Returns false only when no Activity is known,
     * which lets singleTapListener run.
     */
    private boolean handleExitTouchResult() {

        if (mActivity != null) {
            if (isDoubleTap) {
                isDoubleTap = false;
                return true;
            }
            if (mActivity instanceof BaseFragmentActivity)
                ((BaseFragmentActivity) mActivity).setActivityAnimationStyle(18);
            else if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).setActivityAnimationStyle(18);
            }
            mActivity.finish();
            return true;
        }

        return false;
    }

    public interface onSingleTapListener {
        void onSingleTap();
    }

    public interface onAHDoubleClickListener {
        void onDoubleClick();
    }

    public interface OnAHPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }
}

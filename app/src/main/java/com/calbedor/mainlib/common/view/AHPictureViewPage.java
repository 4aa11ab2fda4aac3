/*
 * Shows a swipeable pager of pictures and videos built from a list of PictureEntity items, with an
 * optional extra view placed after the last item. The adapter builds each page on demand: a
 * zoomable or plain image page, or a video page whose player is tagged with its position. It
 * recreates every page whenever notifyDataSetChanged runs, which is how switching to HD or
 * retrying a failed load reloads content. Every touch goes first to a GestureDetector that drives
 * single tap (which may finish the hosting activity), double tap, long press and a rightward-drag
 * callback on the first page. Callers must call setData before addItemView, and should forward
 * onResume, onPause, onConfigurationChanged and onDestory so the current page's video follows the
 * activity lifecycle.
 */
package com.calbedor.mainlib.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.AHScaleImageView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.VideoPlayerEntity;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.business.view.platformplayer.utils.AHCommVideoViewUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PictureUtil;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

/**
 * 图片展示框，继承ViewPager
 * 目前支持：
 * 1. 图片与视频混合展示
 * 2. 图片可缩放，可展示高清图（showHDImage）
 * 3. 扩展接口：
 * <p>
 * 1.addItemView：添加其他控件
 * 2.setVideoViewLayoutCreate和setmImageLayoutCreate：图片和视频布局，扩展添加相关view;
 * 3.对当前页进行生命周期处理：onResume，onPause，onDestory，onConfigurationChanged
 * <p>
 * 简单使用：
 * // 1.拿到列表
 * List<PictureEntity> list = new ..
 * // 2.设置资源
 * setData(list)
 */
public class AHPictureViewPage<T extends PictureEntity> extends ViewPager {
    private static final String TAG = "lsz[AHPictureViewPage]";
    /**
     * Drag threshold in dp. It is negative because GestureDetector reports distanceX as old x
     * minus new x, so dragging the finger to the right gives negative values.
     */
    private static final float MIN_DISTANCEX = -100;
    /**
     * Maps a page position to its live page view; instantiateItem adds entries and destroyItem
     * removes them, so only attached pages are found here. handleExitTouchResult reads it to
     * inspect the current page.
     */
    private final SparseArray<View> mViewSparseArray = new SparseArray<View>();
    private Activity mActivity;
    private List<T> mDatas;
    private PagerAdapter adapter;
    private CustomItemView mExternView;//扩展view
    private AHResizeOptions mAHResizeOptions;
    private onLongClickListener mOnLongClickListener;
    private onSingleTapListener singleTapListener;
    private onAHDoubleClickListener doubleClickListener;
    private VideoViewLayoutCreate mVideoViewLayoutCreate;
    private ImageLayoutCreate mImageLayoutCreate;
    private OnAHPageChangeListener onAHPageChangeListener;
    private OnFirstPagerRightScrollListener mOnFirstPagerRightScrollListener;
    private MobileNetAutoPlayController mMobileNetAutoPlayController;
    private boolean isItemViewClicked;
    private GestureDetector gd;
    private boolean mIsXScroll;
    private boolean isDoubleTap = false;
    /**
     * Running sum of scroll distanceX on the first page. Float.MAX_VALUE acts as a latch meaning
     * the first-page callback already fired for this drag; it returns to 0 when the pager goes
     * idle.
     */
    float mDistanceX;
    /**
     * Last removed video page root, kept by destroyItem and reused by createVideoView only while
     * it has no parent.
     */
    View mVideoViewCache = null;
    View mImageViewCache = null;
    /**
     * Play state captured by onPause and read by onResume; it starts false, so onResume without an
     * earlier onPause never starts playback.
     */
    boolean isPlay = false;


    public AHPictureViewPage(Context context) {
        super(context);
        init(context);
    }

    public AHPictureViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converts Universal Image Loader options into resize options: ImageScaleType.NONE becomes
     * AHResizeOptions(true), otherwise the ImageSize stored as downloader extra gives the
     * dimensions. A null options object or a missing ImageSize leaves the previous value
     * unchanged.
     */
    @Deprecated
    public void setDisplayImageOptions(DisplayImageOptions options) {
        if (options != null) {
            if (options.getImageScaleType() == ImageScaleType.NONE) {
                mAHResizeOptions = new AHResizeOptions(true);
            } else {
                ImageSize imageSize = (ImageSize) options.getExtraForDownloader();
                if (imageSize != null) {
                    mAHResizeOptions = AHResizeOptions.forDimensions(imageSize.getWidth(), imageSize.getHeight());
                }
            }
        }
    }

    public void setAHResizeOptions(AHResizeOptions options) {
        mAHResizeOptions = options;
    }

    // 设置单点击事件
    public void setOnSingleTapListener(onSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    // 设置双击事件
    public void setOnDoubleClickListener(onAHDoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    /**
     * Long presses are reported through the gesture detector's onLongPress rather than the view's
     * own long-click handling; setLongClickable(true) is set before the listener is stored.
     */
    public void setOnLongClickListener(onLongClickListener longClickListener) {
        setLongClickable(true);
        mOnLongClickListener = longClickListener;
    }

    public void setOnAHPageChangeListener(OnAHPageChangeListener onAHPageChangeListener) {
        this.onAHPageChangeListener = onAHPageChangeListener;
    }

    public void setOnFirstPagerRightScrollListener(OnFirstPagerRightScrollListener mOnFirstPagerRightScrollListener) {
        this.mOnFirstPagerRightScrollListener = mOnFirstPagerRightScrollListener;
    }

    public void setMobileNetAutoPlayController(MobileNetAutoPlayController autoPlay) {
        mMobileNetAutoPlayController = autoPlay;
    }

    /**
     * The activity is kept only when the context is an Activity; handleExitTouchResult needs it to
     * finish the screen, and without it a tap falls through to the single-tap listener.
     */
    private void init(Context context) {
        if (context != null && context instanceof Activity) {
            mActivity = (Activity) context;
        }
        // The return values of these callbacks have no effect on dispatch, because
        // dispatchTouchEvent ignores what gd.onTouchEvent returns and always calls super.
        gd = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                // Judging the tap 200 ms later gives a following onDoubleTap, or the loading
                // view's retry action, time to set isDoubleTap or isItemViewClicked before the tap
                // is acted on. The clicked flag is always cleared afterwards, so it only affects
                // this one tap.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.w(TAG + "===onSingleTap ===, isItemViewClicked-->" + isItemViewClicked);
                        // The single-tap listener runs only when handleExitTouchResult neither
                        // kept nor finished the page and no inner view marked the tap as consumed.
                        if (!handleExitTouchResult(e.getY())) {
                            if (singleTapListener != null && !isItemViewClicked) {
                                singleTapListener.onSingleTap();
                            }
                        }
                        setItemViewClicked(false);
                    }
                }, 200);

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                checkXScroll(distanceX);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongClick();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }
        });
        // onDoubleTap only raises isDoubleTap; the delayed single-tap handler reads and clears it
        // so a double-tap zoom does not also close the screen.
        gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                isDoubleTap = true;
                LogUtil.d(TAG, "===onDoubleTap ===");
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
                return false;
            }
        });
        this.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtil.d(TAG + "onPageSelected-->" + position + "; getCurrentItem-->" + getCurrentItem());
                // Resets the video players on the pages next to the newly selected one, so a video
                // left playing on a page the user swiped away from stops.
                handleVideoView(position);
                if (onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageScrollStateChanged(state);
                }
                // State 1 is ViewPager's dragging state and 0 its idle state. Dragging arms the
                // first-page check; idle disarms it and clears the accumulated distance, including
                // the Float.MAX_VALUE latch, so the next drag can fire again.
                if (state == 1) {
                    // 手指拖动
                    mIsXScroll = true;
                } else if (state == 0) {
                    mIsXScroll = false;
                    mDistanceX = 0;
                }
            }
        });
    }

    /**
     * Accumulates scroll on page 0 and, while a pager drag is in progress, fires
     * OnFirstPagerRightScrollListener once the sum passes the threshold. Example: scroll steps of
     * -40, -50 and -60 px sum to -150; if the converted -100 dp threshold is above -150, the
     * listener gets -150. mDistanceX is then latched to Float.MAX_VALUE, and no further call comes
     * until idle.
     */
    private void checkXScroll(float distanceX) {
        if (getCurrentItem() != 0) {
            return;
        }
        if (mDistanceX == Float.MAX_VALUE) {
            LogUtil.w(TAG + "checkXScroll, return --> " + mDistanceX);
            return;
        }
        addXScroll(distanceX);
        if (mIsXScroll) {
            // Without a listener the sum keeps growing and is not latched, so attaching a listener
            // mid-drag can fire on the next scroll step.
            if (reachXScrollRange()) {
                if (mOnFirstPagerRightScrollListener != null) {
                    mOnFirstPagerRightScrollListener.onXScroll(mDistanceX);
                    mDistanceX = Float.MAX_VALUE;
                    mIsXScroll = false;
                }
            }
        }

    }

    private void addXScroll(float distanceX) {
        mDistanceX = mDistanceX + distanceX;
    }

    private boolean reachXScrollRange() {
        LogUtil.w(TAG + "mDistanceX-->" + mDistanceX + " VS MIN_DISTANCEX-->" + ScreenUtils.dpToPx(getContext(), MIN_DISTANCEX));
        // The threshold is converted from dp to pixels on every call, so it follows the current
        // screen density.
        return mDistanceX < ScreenUtils.dpToPx(getContext(), MIN_DISTANCEX);
    }

    private PagerAdapter initAdapter() {
        if (null == adapter) {
            adapter = new PagerAdapter() {

                // Tracks the page ViewPager last made primary; setPrimaryItem refreshes it on
                // every populate pass.
                private View mCurrentView;

                // Removes the page view and resets any video player tagged with this position.
                // Views are cached only when no extra view is set and the position maps to an
                // entity, so an index past the list is not looked up. Exceptions are caught, so a
                // failure here never stops ViewPager's cleanup.
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    try {
                        View useView = (View) object;
                        ViewPager viewpager = ((ViewPager) container);
                        viewpager.removeView(useView);
                        // 对所有views进行缓存，除了扩展view，
                        if (!(mExternView instanceof CustomItemView) && mDatas.size() > position) {
                            PictureEntity pictureEntity = mDatas.get(position);
                            if (pictureEntity.isVideo()) {
                                mVideoViewCache = (View) object;
                            } else {
                                mImageViewCache = (View) object;
                            }
                        }
                        LogUtil.d("lsz[AHPictureViewPage]removeView, position-->" + position + "; object-->" + object);
                        destroyVideoView(useView.findViewWithTag(position + TAG_AHBUSINESSVIDEOVIEW));
                        mViewSparseArray.remove(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public int getCount() {
                    // The extra view, when present, adds one page. Example: 5 entities plus an
                    // extra view give 6 pages, with the extra view at index 5.
                    return mExternView == null ? mDatas.size() : mDatas.size() + 1;

                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getItemPosition(Object object) {
                    // Returning POSITION_NONE makes ViewPager destroy and re-instantiate every
                    // page on notifyDataSetChanged; showHDImage and the retry action depend on
                    // this to reload the current image.
                    return POSITION_NONE;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // 1.判断是否是扩展的view，绑定扩展view id
                    View view;
                    // The extra view is matched by its stored position, so it takes priority over
                    // any entity at that index. It and image pages get their position as view id,
                    // while a video page is found through the tag on its player.
                    if (isExternView(position)) {
                        view = getExternView(position);
                        view.setId(position);
                    } else {
                        // 2.判断是图片还是视频，绑定子view id
                        T entity = mDatas.get(position);
                        if (entity.isVideo()) {
                            view = createVideoView(entity, position);
                        } else {
                            view = createImageView(entity);
                            // The image layout hook receives the extendLayout frame, so callers
                            // can add overlays to image pages; video pages use the separate
                            // VideoViewLayoutCreate hook.
                            if (mImageLayoutCreate != null) {
                                FrameLayout extendLayout = (FrameLayout) view.findViewById(R.id.extendLayout);
                                mImageLayoutCreate.onImageLayoutCreate(extendLayout, entity, position);
                            }
                            view.setId(position);
                        }
                    }
                    LogUtil.d("lsz[AHPictureViewPage]addView-->" + view + "; postion-->" + position + "; getChildCount-->" + getChildCount());
                    container.addView(view);
                    mViewSparseArray.put(position, view);
                    return view;
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    mCurrentView = (View) object;
                }

                /**
                 * 得到当前选中的孩子条目
                 *
                 * @return
                 */
                public View getCurrentView() {
                    return mCurrentView;
                }

            };
        }
        return adapter;
    }

    // 获取数据
    public List<T> getData() {
        return mDatas;
    }

    public void setData(List<T> datas) {
        setData(datas, true);
    }

    /**
     * Replaces the list and installs the adapter again, so existing pages are rebuilt from the new
     * data. With isCallbackPageSelected set, the delayed page-selected pass runs, so listeners
     * learn about the current page even when no swipe happens.
     */
    public void setData(List<T> datas, boolean isCallbackPageSelected) {
        this.mDatas = datas;
        this.setAdapter(initAdapter());
        if (isCallbackPageSelected) {
            notifyDataSetChanged();
        }
    }

    /**
     * Flips the HD flag on the current entity and rebuilds the pages, so the current image reloads
     * from getHighPic instead of getBigImageUrl. It requires setData first and a current page that
     * maps to an entity; on the extra view's index, mDatas.get throws.
     */
    public void showHDImage(boolean isShowHD) {
        mDatas.get(getCurrentItem()).setEnableHD(isShowHD);
        notifyDataSetChanged();
    }

    public void addItemView(final View itemView) {
        addItemView(itemView, true);
    }

    /**
     * With isCallbackPageSelected false the extra view is stored, but the adapter is not told, so
     * the page count changes only at the next notifyDataSetChanged.
     */
    public void addItemView(final View itemView, boolean isCallbackPageSelected) {
        addItemView(-1, itemView);
        if (isCallbackPageSelected) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only one extra view is held; each call replaces the previous one. Position -1 means after
     * the last entity, which is the only value the public methods pass.
     */
    private void addItemView(int itemPosition, final View itemView) {
        if (null == mDatas) {
            throw new RuntimeException("must call setData(), before addItemView()");
        }
        if (-1 == itemPosition) {
            itemPosition = mDatas.size();
        }
        mExternView = new CustomItemView(itemPosition, itemView);
    }

    public void addItemView(final CustomItemView itemView, boolean isCallbackPageSelected) {
        addItemView(-1, itemView);
        if (isCallbackPageSelected) {
            notifyDataSetChanged();
        }
    }

    /**
     * Same as the View variant but keeps a CustomItemView subclass, so its getExternView hook can
     * supply the view.
     */
    private void addItemView(int itemPosition, final CustomItemView itemView) {
        if (null == mDatas) {
            throw new RuntimeException("must call setData(), before addItemView()");
        }
        if (-1 == itemPosition) {
            itemPosition = mDatas.size();
        }
        itemView.setItemPosition(itemPosition);
        mExternView = itemView;
    }

    public boolean isExternView(int itemPosition) {
        return (mExternView != null) && (itemPosition == mExternView.getItemPosition());
    }

    private View getExternView(int itemPosition) {
        return mExternView.getView();
    }

    public void notifyDataSetChanged() {
        notifyDataSetChanged(true);
    }

    /**
     * Does nothing before setData has created the adapter; otherwise every page is recreated and
     * the delayed selection pass follows.
     */
    public void notifyDataSetChanged(boolean isCallbackPageSelected) {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
            initPageSelected(isCallbackPageSelected);
        }
    }

    private void initPageSelected() {
        initPageSelected(true);
    }

    /**
     * Deferred by 100 ms rather than run inline, so the neighbour video reset and the
     * onPageSelected callback use getCurrentItem as it stands after the rebuild, not at the moment
     * of the call.
     */
    private void initPageSelected(final boolean isCallbackPageSelected) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                handleVideoView(getCurrentItem());
                if (isCallbackPageSelected) {
                    if (onAHPageChangeListener != null) {
                        onAHPageChangeListener.onPageSelected(getCurrentItem());
                    }
                }
            }
        }, 100);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The detector sees every event before normal dispatch, including events a child page
            // later consumes, so taps, long presses and first-page drag distances are tracked over
            // the whole pager. Detector exceptions are ignored.
            gd.onTouchEvent(ev);
        } catch (Exception e) {

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public VideoViewLayoutCreate getVideoViewLayoutCreate() {
        return mVideoViewLayoutCreate;
    }

    public void setVideoViewLayoutCreate(VideoViewLayoutCreate videoViewLayoutCreate) {
        this.mVideoViewLayoutCreate = videoViewLayoutCreate;
    }

    /**
     * 创建图片view
     *
     * @return
     */
    private View createImageView(PictureEntity entity) {

        View view = mImageViewCache;
        if (view == null || mImageViewCache != null) {
            view = View.inflate(getContext(), R.layout.ahlib_picturebrowser_image_item, null);
        }
        // Every image page has its loading view in black mode; it stays visible until a load
        // succeeds, and while visible it makes a single tap keep the page open.
        final AHUILoadingView loadingLayout = (AHUILoadingView) view.findViewById(R.id.loadingLayout);
        loadingLayout.setBlackMode(true);
        loadingLayout.setActionListener(new AHUILoadingView.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View v) {
            }

            // Retry rebuilds all pages, which reloads this image, and marks the tap as consumed by
            // an inner view so the pending single-tap callback does not also fire.
            @Override
            public void onFailStatusAction(View v) {
                notifyDataSetChanged();
                setItemViewClicked(true);
            }
        });
        final AHScaleImageView ahScaleImageView = (AHScaleImageView) view.findViewById(R.id.bigimageview);
        AHPictureView mExtendsPictureView = (AHPictureView) view.findViewById(R.id.bignormalimageview);

        // 可缩放的图片使用AHScaleImageView
        if (entity.isCanZooma()) {
            mExtendsPictureView.setVisibility(View.GONE);
            ahScaleImageView.setVisibility(View.VISIBLE);
            ahScaleImageView.setLoading(false);
            ahScaleImageView.setProgress(0);
            ahScaleImageView.setPorterDuffMode(true);
            // On success the loading view hides; on failure it switches to its failure state,
            // which keeps the page open on tap and offers the retry action.
            ahScaleImageView.setLoadListener(new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String url, Throwable throwable) {
                    // 加载失败状态
                    loadingLayout.setLoadingType(1);
                }
            });
            String url = null;
            if (entity != null) {
                if (entity.isEnableHD()) {
                    url = entity.getHighPic();
                } else {
                    url = entity.getBigImageUrl();
                }
                ahScaleImageView.setImageUrl_V2(url, mAHResizeOptions);
            }
        } else {
            ahScaleImageView.setVisibility(View.GONE);
            mExtendsPictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mExtendsPictureView.setVisibility(View.VISIBLE);
            String url = null;
            if (entity != null) {
                if (entity.isEnableHD()) {
                    url = entity.getHighPic();
                } else {
                    url = entity.getBigImageUrl();
                }
            }
            mExtendsPictureView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {

                @Override
                public void onSuccess(Uri url, View rootView, ImageInfo imageInfo, Animatable anim) {
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Uri url, View rootView, Throwable throwable) {
                    // 加载失败状态
                    loadingLayout.setLoadingType(1);
                }

            });
            mExtendsPictureView.setPictureUrl(url);
        }
        return view;
    }


    /**
     * 创建文字描述view
     *
     * @return
     */
    private View createTextView(PictureEntity entity) {
        TextView textview = new TextView(getContext());
        textview.setText(entity.getBigImageUrl());
        textview.setGravity(Gravity.CENTER);
        return textview;
    }


    /**
     * 创建视频view
     *
     * @return
     */
    private View createVideoView(PictureEntity videoEntity, int position) {
        // A cached video root is reused only while it has no parent, since a view can belong to
        // one parent only; otherwise a new one is inflated.
        View rootView = mVideoViewCache;
        if (mVideoViewCache != null && mVideoViewCache.getParent() == null) {
            rootView = mVideoViewCache;
        } else {
            rootView = View.inflate(getContext(), R.layout.ahlib_picturebrowser_new_video_item, null);
        }
        AHBusinessVideoView videoView = (AHBusinessVideoView) rootView.findViewById(R.id.picture_browser_video);
        // The tag is the position followed by the constant, e.g. position 3 gives
        // "3AHBusinessVideoView"; handleVideoView, destroyItem and the lifecycle methods find
        // players by rebuilding this string.
        videoView.setTag(position + TAG_AHBUSINESSVIDEOVIEW);
        AHCommVideoViewUtils.commonInit(videoView);
        if (!TextUtils.isEmpty(videoEntity.getTitle())) {
            videoView.setVideoTitle(videoEntity.getTitle());
        }
        videoView.setThumbImageUrl(videoEntity.getSmallImageUrl());
        // The player is keyed by the entity's video id, with its title and thumbnail shown before
        // playback starts.
        videoView.setContentMediaModel(new MediaModel(videoEntity.getVideoId(), "", ""));
        videoView.initVideoViewSetting(new AHVideoViewSetting().setIsShowCenterStartButton(true)
                .setIsShowBottomContainer(true));
        // The caller's hook runs after the common setup, so it can add to or override the player's
        // configuration.
        if (mVideoViewLayoutCreate != null) {
            mVideoViewLayoutCreate.onVideoViewLayoutCreate(videoView, videoEntity, position);
        }

        return rootView;
    }

    /**
     * 创建视频播放实体
     *
     * @return
     */
    private VideoPlayerEntity createVideoPlayerEntity(PictureEntity videoEntity) {
        VideoPlayerEntity entity = new VideoPlayerEntity();
        entity.setAdVideo(false);
        entity.setSupportBigScreen(true);
        entity.setDuration(videoEntity.getDuration());
        entity.setVid(videoEntity.getVideoId());
        entity.setImgUrl(videoEntity.getSmallImageUrl());
        return entity;
    }

    private static final String TAG_AHBUSINESSVIDEOVIEW = "AHBusinessVideoView";

    /**
     * Resets the players on both neighbours. Example: selecting page 3 looks up
     * "2AHBusinessVideoView" and "4AHBusinessVideoView"; a neighbour that is not a video or not
     * attached gives null and is skipped.
     */
    private void handleVideoView(int position) {
        destroyVideoView(getChildViewByTag(position - 1));
        destroyVideoView(getChildViewByTag(position + 1));
    }

    /**
     * findViewWithTag searches this pager and all its attached pages, so only pages currently kept
     * by ViewPager can be found.
     */
    private View getChildViewByTag(Object tag) {
        View childView = findViewWithTag(tag + TAG_AHBUSINESSVIDEOVIEW);
        return childView;

    }

    private void playVideoView(View object) {
        LogUtil.d(TAG + "current View --> " + object);
        if (isViedoView(object)) {
            LogUtil.d(TAG + "playVideoView-->" + object);
            AHBusinessVideoView videoView = (AHBusinessVideoView) object;
            hanldeAutoPlay(videoView);
        }

    }

    private void hanldeAutoPlay(AHBusinessVideoView videoView) {
        // 根据播放设置和网络进行自动播放
        int videoPlayType = VideoDefinitionSPreferences.getVideoPlayType(getContext());
        switch (videoPlayType) {
            case 0:
                videoView.startPlay();
                break;

            case 1:
                if (NetUtil.isWifi()) {
                    videoView.startPlay();
                }
                break;

            default:
                break;
        }
    }

    private boolean isAutoPlay() {
        boolean isAutoPlay = false;
        if (mMobileNetAutoPlayController == null) {
            return isAutoPlay;
        } else {
            isAutoPlay = mMobileNetAutoPlayController.isAutoPlay();
        }
        return isAutoPlay;
    }

    /**
     * Accepts any object and acts only on AHBusinessVideoView instances, so null and non-video
     * lookups are ignored.
     */
    private void destroyVideoView(Object object) {
        if (isViedoView(object)) {
            AHBusinessVideoView videoView = (AHBusinessVideoView) object;
            // 重置视频view
            videoView.resetVideoView();
            LogUtil.d(TAG + "destroyVideoView-->" + object);
        }
    }

    private boolean isViedoView(Object object) {
        return object != null && object instanceof AHBusinessVideoView;
    }

    /**
     * activity的生命周期
     * onPause()：暂停当前视频，记录是否正在播放(isPlay)，然后停止播放
     * onResume()：恢复当前视频，如果暂停前正在播放则继续播放
     */
    public void onResume() {
        // Runs after a 200 ms delay, then forwards onResume to the current page's player and
        // restarts playback only if onPause recorded it as playing.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                View view = getChildViewByTag(getCurrentItem());
                if (isViedoView(view)) {
                    AHBusinessVideoView videoView = (AHBusinessVideoView) view;
                    videoView.onResume();
                    if (isPlay) {
                        videoView.startPlay();
                    }
                    LogUtil.d(TAG + "destroyVideoView-->" + view);
                }
            }
        }, 200);

    }

    /**
     * Records whether the current player was playing before stopping it, so the next onResume can
     * restore that state; this call must run before onResume for the flag to be meaningful.
     */
    public void onPause() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                View view = getChildViewByTag(getCurrentItem());
                if (isViedoView(view)) {
                    AHBusinessVideoView videoView = (AHBusinessVideoView) view;
                    videoView.onPause();
                    isPlay = videoView.isGuessTheStatePlay();
                    videoView.stopPlay();
                    LogUtil.d(TAG + "destroyVideoView-->" + view);
                }
            }
        }, 200);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View view = getChildViewByTag(getCurrentItem());
        if (isViedoView(view)) {
            AHBusinessVideoView videoView = (AHBusinessVideoView) view;
            videoView.onConfigurationChanged(newConfig);
            LogUtil.d(TAG + "destroyVideoView-->" + view);
        }
    }

    /**
     * Resets only the current page's player; neighbour players were already reset by page
     * selection or page removal.
     */
    public void onDestory() {
        destroyVideoView(getChildViewByTag(getCurrentItem()));

    }


    // 单击点击事件，view可能会消费点击事件
    private void setItemViewClicked(boolean isItemViewClicked) {
        this.isItemViewClicked = isItemViewClicked;
    }

    /**
     * 扩展view
     */
    public static class CustomItemView {

        private int mItemPosition;
        private View mView;

        public CustomItemView() {
        }

        public CustomItemView(int itemPosition, View view) {
            mItemPosition = itemPosition;
            mView = view;
        }

        public int getItemPosition() {
            return mItemPosition;
        }

        public void setItemPosition(int itemPosition) {
            mItemPosition = itemPosition;
        }

        /**
         * Passes the stored view through getExternView; a non-null result replaces the stored
         * view, so a subclass can supply or swap the view lazily. The default returns its argument
         * unchanged.
         */
        public View getView() {
            View externView = getExternView(mView);
            if (externView != null) {
                mView = externView;
            }
            return mView;
        }

        public void setView(View view) {
            mView = view;
        }

        public View getExternView(View itemPosition) {
            return itemPosition;
        }
    }

    /**
     * @Description: 单击点击
     */
    public interface onSingleTapListener {
        public void onSingleTap();
    }

    /**
     * @Description: 双击点击
     */
    public interface onAHDoubleClickListener {
        public void onDoubleClick();
    }

    /**
     * @Description: 长按
     */
    public interface onLongClickListener {
        public void onLongClick();
    }

    /**
     * @Description: 页面改变监听
     */
    public interface OnAHPageChangeListener {
        public void onPageSelected(int postion);

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageScrollStateChanged(int state);
    }

    /**
     * @Description: 首页向右滑动超过一定距离时触发
     */
    public interface OnFirstPagerRightScrollListener {
        /**
         * Receives the accumulated negative distance at the moment the threshold was crossed; it
         * fires at most once per drag on page 0.
         */
        public void onXScroll(float distanceX);
    }

    public interface VideoViewLayoutCreate {
        /**
         * Called for every video page after the player is configured, with the player itself
         * rather than the page root.
         */
        public void onVideoViewLayoutCreate(AHBusinessVideoView videoView, PictureEntity videoEntity, int position);
    }

    public interface ImageLayoutCreate {
        public void onImageLayoutCreate(FrameLayout imageLayout, PictureEntity imageEntity, int position);
    }

    // 移动网络播放控制
    public interface MobileNetAutoPlayController {
        public boolean isAutoPlay();

        public boolean setAutoPlay(boolean autoplay);
    }


    /**
     * 单击时判断是否由本页处理（不退出）或直接退出页面
     *
     * @return true 表示已处理
     */
    private boolean handleExitTouchResult(float y) {

        try {
            int currentItem = getCurrentItem();
            if (isExternView(currentItem)) {
                return false;
            }
            View rootView = mViewSparseArray.get(currentItem);
            if (null != rootView) {
                // 判断如果是缩放imageview,并且是双击缩放，则不退出
                AHScaleImageView ahScaleImageView = (AHScaleImageView) rootView.findViewById(R.id.bigimageview);
                if (ahScaleImageView != null) {
                    if (isDoubleTap) {
                        isDoubleTap = false;
                        return true;
                    }
                }
                // 点击在视频区域内，则不退出
                AHBusinessVideoView videoView = (AHBusinessVideoView) rootView.findViewById(R.id.picture_browser_video);
                if (videoView != null) {
                    // Taps whose y lies inside the player's area are left to the player instead of
                    // closing the screen.
                    boolean isTouchInVideoView = PictureUtil.isTouchInVideoView(videoView, y);
                    if (isTouchInVideoView) {
                        return true;
                    }
                }
                //判断loading,error
                AHUILoadingView loadingLayout = (AHUILoadingView) rootView.findViewById(R.id.loadingLayout);
                // While an image is still loading or shows its failure state, taps keep the page
                // open so the retry action can be used.
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            // The closing animation style is set on the app's base activity types before
            // finishing; any other activity simply finishes. Without an activity the tap returns
            // false and goes to the single-tap listener.
            if (mActivity != null) {
                if (mActivity instanceof BaseFragmentActivity) {
                    BaseFragmentActivity fragmentActivity = ((BaseFragmentActivity) mActivity);
                    fragmentActivity.setActivityAnimationStyle(18);
                } else if (mActivity instanceof BaseActivity) {
                    BaseActivity activity = ((BaseActivity) mActivity);
                    activity.setActivityAnimationStyle(18);
                }
                mActivity.finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public ImageLayoutCreate getmImageLayoutCreate() {
        return mImageLayoutCreate;
    }

    public void setmImageLayoutCreate(ImageLayoutCreate mImageLayoutCreate) {
        this.mImageLayoutCreate = mImageLayoutCreate;
    }
}

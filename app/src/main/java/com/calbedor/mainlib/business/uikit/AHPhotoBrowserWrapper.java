/*
 * Wraps an AHPhotoBrowsers pager in a FrameLayout with header and footer slots, and adds video
 * pages to it. When the pager asks for an extended item, a business video view is inflated,
 * registered by position in a weak map and configured for playback. The show, setData and notify
 * methods keep a local list of wrapper entities next to the list handed to the pager, and the
 * footer, image saving and video title lookup read that local list by position. A page change
 * updates the footer, restores the captured screen orientation and stops every tracked video.
 * Touch dispatch, window visibility and the onResume/onPause pair decide when the current video
 * plays or stops, and whether a tap toggles the header and footer.
 */
package com.calbedor.mainlib.business.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.common.player.callback.ImageCallBack;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.uikit.bean.PictureEntityWrapper;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHCommVideoViewUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.uikit.picture.bean.PictureEntity;
import com.calbedor.uikit.picture.listener.ClickInterceptorEvent;
import com.calbedor.uikit.picture.listener.ImageLoadCallback;
import com.calbedor.uikit.picture.listener.OnPictureLongClickListener;
import com.calbedor.uikit.picture.listener.OnSingleTapListener;
import com.calbedor.uikit.picture.listener.OnStateChangedListener;
import com.calbedor.uikit.picture.listener.OuterExtendLayout;
import com.calbedor.uikit.picture.listener.PictureEventListener;
import com.calbedor.uikit.picture.view.AHPhotoBrowsers;
import com.calbedor.uikit.toast.AHUIToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calbedor.videoimageloader.core.VideoImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 图片浏览器 包装类
 * 在此处集中处理 视频的展示与播放
 */
public class AHPhotoBrowserWrapper<T extends PictureEntityWrapper> extends FrameLayout {

    /**
     * Log tag, taken from the class's simple name.
     */
    private final static String TAG = AHPhotoBrowserWrapper.class.getSimpleName();
    /**
     * Host activity. The constructor rejects any other context, and this field is used for
     * orientation, the default header and footer, toasts and image saving.
     */
    private Activity mActivity;
    /**
     * Result of inflating the wrapper layout with attachment, so it is this view itself; the
     * browser, header and footer are looked up from it.
     */
    private View mPhotoBrowserWrapper;
    private AHPhotoBrowsers mPhotoBrowsers;

    /**
     * Slot containers that hold either the default bars or a custom view; taps toggle their
     * visibility.
     */
    private FrameLayout mHeaderLayout;
    private FrameLayout mFooterLayout;

    /**
     * Default bars built by setDefaultHeaderAndFooter. They are set to null when a custom view
     * replaces them, and updateFooterUI then skips its footer update.
     */
    private AHPhotoBrowserDefaultHeader mDefaultHeader;
    private AHPhotoBrowserDefaultFooter mDefaultFooter;

    /**
     * Optional callback run by the default header's close button before the single tap is
     * forwarded.
     */
    private OnDefaultCloseClickListener closeClickListener;

    /**
     * Outside click interceptor. When set, its answer replaces mInterceptorFlag as the result of
     * the pager's click intercept.
     */
    private ClickInterceptorEvent mEventInterceptor;
    /**
     * Result returned by the click intercept when no outside interceptor is set.
     */
    private boolean mInterceptorFlag = true;
    /**
     * Decided on every ACTION_DOWN in dispatchTouchEvent: false when the finger lands on the
     * current video view, header or footer, true otherwise. Only a true value lets a tap toggle
     * the header and footer.
     */
    private boolean mInterceptorVideoFlag = true;

    /**
     * Video views keyed by page position. Weak references let the views be collected once nothing
     * else holds them, so an entry may hold a cleared referent and every read checks for null. A
     * page built again for the same position replaces its entry.
     */
    private HashMap<Integer, WeakReference<AHBusinessVideoView>> mVideoMap = new HashMap<>();
    /**
     * Entity of the most recently selected page. It is set in onPageSelected and read by
     * onWindowVisibilityChanged to decide whether a visibility change starts or stops the current
     * video.
     */
    private PictureEntityWrapper mLastEntityWrapper;

    /**
     * Local list of wrapper entities, indexed by the same positions as the pager.
     * createVideoItemView, the footer, getEntity and saveImage all read it by position.
     */
    protected List<T> mWrapperData = new ArrayList<>();
    /**
     * Video size from setVideoRadio. Zero in either field means unset, and the video view then
     * keeps its own ratio.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Orientation restored on page change. It is portrait until the view is attached, then
     * whatever the activity had requested at that moment.
     */
    private int mActivityRequestedOrientation;

    /**
     * Default poster bitmap. When it is null, no image callback is installed on new video views.
     */
    private Bitmap mBitmap;

    public interface OnDefaultCloseClickListener {
        void onClose();
    }

    public AHPhotoBrowserWrapper(Context context) {
        this(context, null);
    }

    public AHPhotoBrowserWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivityRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mBitmap = null;
        // The cast below and the later orientation, toast and save calls need an Activity, so any
        // other context throws here at construction.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("The context of picture watcher must display in Activity");
        }

        this.mActivity = (Activity) context;

        // Inflating with this view as root and attaching makes the layout's children direct
        // children of this wrapper.
        mPhotoBrowserWrapper = LayoutInflater.from(getContext()).inflate(R.layout.layout_picture_browser_wrapper, this, true);

        mPhotoBrowsers = (AHPhotoBrowsers) mPhotoBrowserWrapper.findViewById(R.id.picture_browser_view);

        mHeaderLayout = (FrameLayout) mPhotoBrowserWrapper.findViewById(R.id.picture_browser_header);
        mFooterLayout = (FrameLayout) mPhotoBrowserWrapper.findViewById(R.id.picture_browser_footer);

        // Registered once at construction, so the video item hook, the click interceptor and the
        // page listener all exist before any show call.
        initListener();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Captured on attach rather than in the constructor, so page changes restore the
        // activity's actual request instead of the portrait default.
        mActivityRequestedOrientation = mActivity.getRequestedOrientation();
    }

    public AHPhotoBrowsers getmPhotoBrowsers() {
        return mPhotoBrowsers;
    }

    /**
     * 设置视频默认海报图
     *
     * @param bitmap
     */
    public void setVideoDefaultImg(Bitmap bitmap) {
        // Only video pages built after this call are affected, because the image callback is
        // chosen when an item is created.
        this.mBitmap = bitmap;
    }

    /**
     * 设置背景色
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        // Colors the inner browser rather than this wrapper. createVideoItemView later sets the
        // browser to black when a video page is built.
        mPhotoBrowsers.setBackgroundColor(color);
    }

    /*
    从视频播放器回传的视频高宽比例
     */
    public void setVideoRadio(int videoWidth, int videoHeight) {
        // Stored for the next video item created. The view receives them as setRatio(videoHeight,
        // videoWidth), so a 1920x1080 video passes 1080 first, then 1920.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }


    /*
    加载默认海报图
    */
    private void setImage(ImageView imageView, Bitmap bitmap) {
        // Ignores a missing view or bitmap, so the loader listeners below can call it
        // unconditionally.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 创建视频item视图
     *
     * @param frameLayout
     * @param entity
     * @param position
     * @return
     */
    private View createVideoItemView(FrameLayout frameLayout, PictureEntity entity, int position) {
        // Called from the pager's extend-layout hook for each video page. It inflates the video
        // layout into the given container, wires poster loading, registers the view in mVideoMap
        // and hands it the media model. The returned view is the container itself, because the
        // inflate attaches to it.
        LogUtil.d(TAG, "createVideoItemView position:" + position);
        if (entity == null) {
            LogUtil.d(TAG, "createVideoItemView entity == null");
            return null;
        }
        // A video page switches the whole browser to a black background, replacing any color set
        // through setBackgroundColor.
        if (mPhotoBrowsers != null) {
            mPhotoBrowsers.setBackgroundColor(Color.BLACK);
        }
        View view = View.inflate(getContext(), R.layout.layout_picture_browser_video, frameLayout);
        AHBusinessVideoView videoView = (AHBusinessVideoView) view.findViewById(R.id.video_view);

        //根据视频比例调整视频view
        if (videoWidth != 0 && videoHeight != 0) {
            videoView.setRatio(videoHeight, videoWidth);
        }
        // With a poster bitmap set, an empty image URL shows the bitmap directly. Otherwise the
        // loader fetches the URL with memory and disk caching, and the bitmap stands in when
        // loading starts, on failure and on cancel; onLoadingComplete does nothing here.
        if (mBitmap != null) {
            videoView.setImageCallBack(new ImageCallBack() {
                @Override
                public void setImageUrl(final String imgUrl, final ImageView imageView) {
                    if (imageView != null) {
                        if (TextUtils.isEmpty(imgUrl)) {
                            setImage(imageView, mBitmap);
                        } else {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();
                            VideoImageLoader.getInstance().displayImage(imgUrl, imageView, options, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    setImage(imageView, mBitmap);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    setImage(imageView, mBitmap);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    setImage(imageView, mBitmap);
                                }
                            });
                        }
                    }
                }
            });
        }
        // Must run before setVideoData, which finds the view again by position in mVideoMap;
        // without this step the media model and settings would not be applied.
        setCurrentVideoView(position, videoView);
        // The wrapper list must already hold this position. show and setData fill it before
        // handing data to the pager; a shorter list throws IndexOutOfBoundsException here.
        T entityWrapper = mWrapperData.get(position);
        //视频播放路径
        if (!TextUtils.isEmpty(entity.getUnknown())) {
            //视频标题
            videoView.setVideoTitle(entityWrapper.getTitle());
        }
        // The thumbnail comes from the wrapper entity, not from the PictureEntity passed in.
        if (!TextUtils.isEmpty(entityWrapper.getSmallImageUrl())) {
            videoView.setThumbImageUrl(entityWrapper.getSmallImageUrl());
        }
        // The same getUnknown value that gates the title becomes the media model's first argument;
        // the other two arguments are empty strings.
        setVideoData(position, new MediaModel(entity.getUnknown(), "", ""));
        // Tags the view with "video" under pic_image_type, so it can be recognized by its tag.
        videoView.setTag(R.id.pic_image_type, "video");
        return view;
    }

    /**
     * 支持扩展的事件拦截
     */
    private void initListener() {
        // The pager calls this hook for pages it builds through the outer extend layout. Each such
        // page becomes a video item, and the returned view is not used.
        mPhotoBrowsers.setOuterExtendItemView(new OuterExtendLayout() {
            @Override
            public void onExtendLayout(FrameLayout container, PictureEntity entity,
                                       int position) {
                createVideoItemView(container, entity, position);
            }
        });
        mPhotoBrowsers.setClickInterruptor(new ClickInterceptorEvent() {
            @Override
            public boolean onClickIntercept() {
                // Runs on each tap the pager reports. If the tap did not start on the video,
                // header or footer, and the current page has not failed to load, both slots flip
                // visibility. For example, VISIBLE becomes GONE, and a second tap brings them
                // back. They flip independently, so if only one was hidden, the two swap.
                LogUtil.e(TAG, "onClickIntercept-------->" + mInterceptorVideoFlag);
                if (mInterceptorVideoFlag) {
                    if (!isCurrentViewLoadError()) {
                        getHeaderView().setVisibility(getHeaderView().getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        getFooterView().setVisibility(getFooterView().getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }

                }
                // The toggle above happens either way. The return value comes from the outside
                // interceptor when one is set, else from mInterceptorFlag.
                return mEventInterceptor != null ? mEventInterceptor.onClickIntercept() : mInterceptorFlag;
            }

        });
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "addOnPageChangeListener#onPageScrolled");
                //拖动图片时调用此方法
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "addOnPageChangeListener#onPageSelected,position = " + position);
                // Positions at or beyond the local list's size are ignored, so none of the steps
                // below run for them, not even the pause.
                if (mWrapperData != null && mWrapperData.size() > position) {
                    PictureEntityWrapper entityWrapper = mWrapperData.get(position);
                    updateFooterUI(position, entityWrapper);
                    // If the activity's requested orientation differs from the one captured on
                    // attach, it is set back.
                    if (mActivity.getRequestedOrientation() != mActivityRequestedOrientation) {
                        mActivity.setRequestedOrientation(mActivityRequestedOrientation);
                    }
                    // Stops every tracked video, the new page's included; cleared weak references
                    // are skipped.
                    Iterator<Map.Entry<Integer, WeakReference<AHBusinessVideoView>>> it = mVideoMap.entrySet().iterator();  //全暂停
                    while (it.hasNext()) {
                        Map.Entry<Integer, WeakReference<AHBusinessVideoView>> entry = it.next();
                        AHBusinessVideoView videoView = entry.getValue().get();
                        if (videoView != null) {
                            videoView.stopPlay();
                        }
                    }
                    // Remembered for onWindowVisibilityChanged.
                    mLastEntityWrapper = entityWrapper;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "addOnPageChangeListener#onPageScrollStateChanged");
            }
        });
    }

    private void updateFooterUI(int position, PictureEntityWrapper entityWrapper) {
        // Footer numbers are one-based: position 2 in a list of 5 shows 3 and 5. The save button
        // is hidden with INVISIBLE, so it keeps its space, for video and GIF entries. Nothing
        // happens when a custom footer has replaced the default one.
        if (mDefaultFooter != null) {
            mDefaultFooter.setCurrentNum(position + 1 + "");
            mDefaultFooter.setCountNum(mWrapperData.size() + "");
            if (entityWrapper.isVideo() || entityWrapper.isGif()) {
                mDefaultFooter.getSaveView().setVisibility(INVISIBLE);
            } else {
                mDefaultFooter.getSaveView().setVisibility(VISIBLE);
            }
        }
    }

    private List<PictureEntity> wrapperListToTrueList(List<T> wrapperList) {
        // Builds a new list of the same length and order, so pager positions match positions in
        // mWrapperData.
        List<PictureEntity> trueList = new ArrayList<>();
        for (T bean : wrapperList) {
            PictureEntity trueBean = wrapperBeanToTrueBean(bean);
            trueList.add(trueBean);
        }
        return trueList;
    }

    /*
     * 真实呈现时 PictureEntityWrapper 需要转换为PictureEntity
     *
     */
    private PictureEntity wrapperBeanToTrueBean(PictureEntityWrapper bean) {
        // A plain cast: each wrapper must be a PictureEntity at runtime, or this throws
        // ClassCastException.
        return (PictureEntity) bean;
    }

    public boolean show(List<T> entities, int position) {
        // A null list returns false and leaves the current data alone. Otherwise the local list is
        // replaced by entities, and the pager is shown at position.
        if (entities == null) {
            LogUtil.e(TAG, "urlList[" + null + "]");
            return false;
        }
        mWrapperData.clear();
        addAll(entities);
        boolean result = mPhotoBrowsers.show(wrapperListToTrueList(entities), position);
        // onPageSelected is called here directly only when the start position is 0. That runs the
        // footer update and the video pause for the first page; other start positions are left to
        // the pager.
        if (result && position == 0) {
            mPhotoBrowsers.onPageSelected(position);
        }
        return result;
    }

    public boolean show(View root, List<T> entities) {
        // Same flow as the positional show, but starting from a root view. The first page is
        // marked selected whenever the pager reports success.
        if (root == null || entities == null) {
            LogUtil.e(TAG, "view[" + root + "]" + "  entities[" + entities + "]");
            return false;
        }
        mWrapperData.clear();
        addAll(entities);
        boolean result = mPhotoBrowsers.show(root, wrapperListToTrueList(entities));
        if (result) {
            mPhotoBrowsers.onPageSelected(0);
        }
        return result;
    }


    public boolean show(View root, SparseArray<ImageView> imgGroupList, List<T> entities) {
        // Variant that also passes thumbnail ImageViews keyed in a SparseArray. Any null argument
        // returns false before the local list is touched.
        if (root == null || imgGroupList == null || entities == null) {
            LogUtil.e(TAG, "view[" + root + "]" + "  imageGroupList[" + imgGroupList + "]  urlList[" + entities + "]");
            return false;
        }
        mWrapperData.clear();
        addAll(entities);
        boolean result = mPhotoBrowsers.show(root, imgGroupList, wrapperListToTrueList(entities));
        if (result) {
            mPhotoBrowsers.onPageSelected(0);
        }
        return result;
    }

    public boolean show(int position, SparseArray<ImageView> imgGroupList, List<T> entities) {
        // Like the first show, but with thumbnail views. onPageSelected is forced only when
        // position is 0.
        if (imgGroupList == null || entities == null) {
            LogUtil.e(TAG, "imageGroupList[" + imgGroupList + "]" + "  entities[" + entities + "]");
            return false;
        }
        mWrapperData.clear();
        addAll(entities);
        boolean result = mPhotoBrowsers.show(position, imgGroupList, wrapperListToTrueList(entities));
        if (result && position == 0) {
            mPhotoBrowsers.onPageSelected(position);
        }
        return result;
    }

    /**
     * 获取所有数据
     *
     * @return
     */
    public List<T> getData() {
        // Returns the live list, so caller changes alter what the footer, saving and video items
        // read.
        return mWrapperData;
    }

    /**
     * 设置数据
     *
     * @param data
     * @param keepPosition
     */
    public void setData(List<T> data, boolean keepPosition) {
        // Appends data to the local list (show clears it first, this does not), passes the
        // converted data to the pager, then marks page 0 selected.
        addAll(data);
        mPhotoBrowsers.setData(wrapperListToTrueList(data), keepPosition);
        mPhotoBrowsers.onPageSelected(0);
    }

    private void addAll(List<T> data) {
        // A null or empty list is a no-op. The null check on mWrapperData covers the case where
        // the protected field was set to null.
        if (data != null && data.size() > 0) {
            if (mWrapperData == null)
                mWrapperData = new ArrayList<>();
            mWrapperData.addAll(data);
        }
    }

    public void clearData() {
        // The local list is cleared first, then the pager's data if the pager exists.
        mWrapperData.clear();
        if (mPhotoBrowsers != null) {
            mPhotoBrowsers.clearData();
        }
    }

    /**
     * 获取当前实体
     *
     * @return
     */
    public T getCurrentEntity() {
        // An out-of-range current position gives null through getEntity.
        return getEntity(getCurrentPosition());
    }

    /**
     * 根据当前位置获取所有数据，包含信息
     *
     * @param position
     */
    public T getEntity(int position) {
        if (mWrapperData != null) {
            // Position -1, or any value greater than or equal to size, returns null instead of
            // throwing.
            if (mWrapperData.size() > position && position >= 0) {
                return mWrapperData.get(position);
            }
        }
        return null;
    }

    /**
     * 刷新当前Item
     *
     * @param position
     * @param entity
     */
    public void notifyItemChanged(int position, T entity) {
        // Keeps the current position by default.
        notifyItemChanged(position, entity, true);
    }

    /**
     * 刷新当前Item
     *
     * @param position
     * @param entity
     * @param keepPosition
     */
    public void notifyItemChanged(int position, T entity, boolean keepPosition) {
        if (mWrapperData != null) {
            // Out-of-range positions are ignored, so neither the local list nor the pager changes.
            if (mWrapperData.size() > position && position >= 0) {
                mWrapperData.set(position, entity);
                mPhotoBrowsers.notifyItemChanged(position, entity, keepPosition);
            }
        }
    }


    /**
     * 刷新全部UI
     */
    public void notifyDataSetChanged() {
        // Only the pager is refreshed; mWrapperData is not read or changed here.
        mPhotoBrowsers.notifyDataSetChanged();
    }

    /**
     * 刷新全部UI
     *
     * @param keepPosition
     */
    public void notifyDataSetChanged(boolean keepPosition) {
        mPhotoBrowsers.notifyDataSetChanged(keepPosition);
    }

    /**
     * 按位置切换当前item
     *
     * @param position
     */
    public void setCurrentItem(int position) {
        mPhotoBrowsers.setCurrentItem(position);
    }

    public int getCurrentPosition() {
        // This position is the key into both mVideoMap and mWrapperData.
        return mPhotoBrowsers.getCurrentPosition();
    }

    public String getCurrentUrl(int position) {
        return mPhotoBrowsers.getCurrentUrl(position);
    }


    /**
     * 支持进入动画时的初始位置
     *
     * @param initLeft  左上角范围起始的点
     * @param initTop   右上角范围起始的点
     * @param initRateW ,宽度的放量比率
     * @param initRateH 高度的放量比率
     */
    public void setFirstDisplayAnimConfig(int initLeft, int initTop, float initRateW, float initRateH) {
        // Forwarded unchanged to the pager's entry animation.
        mPhotoBrowsers.setFirstDisplayAnimConfig(initLeft, initTop, initRateW, initRateH);
    }

    /**
     * 设置默认头部和底部
     */
    public void setDefaultHeaderAndFooter() {
        if (mActivity == null) {
            return;
        }

        // Each call builds new bars and adds them to the slots, using the host activity.
        mDefaultHeader = new AHPhotoBrowserDefaultHeader(mActivity);
        mHeaderLayout.addView(mDefaultHeader.getDefaultHeader());

        // Closing runs the optional listener first, then forwards a single tap to the pager, the
        // same path a confirmed single tap takes.
        mDefaultHeader.setCloseListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeClickListener != null) {
                    closeClickListener.onClose();
                }
                AHPhotoBrowserWrapper.this.onSingleTapConfirmed();
            }
        });

        mDefaultFooter = new AHPhotoBrowserDefaultFooter(mActivity);
        mFooterLayout.addView(mDefaultFooter.getDefaultFooter());
        // The save button saves the current page and reports through the default toast callback.
        mDefaultFooter.setSaveListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSaveImg();
            }
        });
    }

    public AHPhotoBrowserDefaultHeader getDefaultHeader() {
        return mDefaultHeader;
    }

    public void setDefaultCloseClickListener(OnDefaultCloseClickListener closeClick) {
        this.closeClickListener = closeClick;
    }

    /**
     * 自定义头部
     *
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        // Replaces everything in the slot and drops the default header, so getDefaultHeader
        // returns null afterwards.
        mHeaderLayout.removeAllViews();
        mDefaultHeader = null;
        mHeaderLayout.addView(headerView);
    }

    /**
     * 自定义尾部
     *
     * @param footerView
     */
    public void setFooterView(View footerView) {
        // Dropping the default footer also stops updateFooterUI, which only writes to the default
        // footer.
        mFooterLayout.removeAllViews();
        mDefaultFooter = null;
        mFooterLayout.addView(footerView);
    }

    /**
     * Returns the slot container, not the view placed in it. Tap toggling and touch hit tests use
     * this container.
     */
    public FrameLayout getHeaderView() {
        return mHeaderLayout;
    }

    public FrameLayout getFooterView() {
        return mFooterLayout;
    }


    /*--------------------列表的末尾自定义布局--------------------*/

    /**
     * 支持设置最后一个Item Layout
     *
     * @param recyclerLayout
     */
    public synchronized void setLastPagerExtendLayout(View recyclerLayout) {
        // Synchronized on this wrapper, as is the removal below, so the two calls do not
        // interleave across threads.
        mPhotoBrowsers.setLastPagerExtendLayout(recyclerLayout);
    }

    /**
     * 去除最后一个item 的view
     */
    public synchronized void removeLastPagerExtendLayout() {
        mPhotoBrowsers.removeLastPagerExtendLayout();
    }

    /**
     * 判断是否有最后一个item的View
     *
     * @param itemPosition
     * @return
     */
    public boolean hasLastPagerExtendLayout(int itemPosition) {
        return mPhotoBrowsers.hasLastPagerExtendLayout(itemPosition);
    }

    /*--------------------列表的末尾自定义布局--------------------*/

    public boolean onSingleTapConfirmed() {
        // Also reached from the default header's close button.
        return mPhotoBrowsers.onSingleTapConfirmed();
    }

    public void setTranslucentStatus(int code) {
        mPhotoBrowsers.setTranslucentStatus(code);
    }

    /**
     * 设置加载错误时的默认占位图
     *
     * @param errorIconResId
     */
    public void setErrorImageRes(int errorIconResId) {
        mPhotoBrowsers.setErrorImageRes(errorIconResId);
    }

    public boolean handleBackPressed() {
        // Lets the host route back presses to the pager, which decides the result.
        return mPhotoBrowsers.handleBackPressed();
    }

    public void setSingleTapListener(OnSingleTapListener singleTapListener) {
        mPhotoBrowsers.setSingleTapListener(singleTapListener);
    }

    /**
     * 当前View是否加载错误
     *
     * @return
     */
    public boolean isCurrentViewLoadError() {
        // Checked before the header and footer are toggled on a tap.
        return mPhotoBrowsers.isCurrentViewLoadError();
    }

    /**
     * 当前View是否加载成功
     *
     * @return
     */
    public boolean isCurrentViewLoadSuccess() {
        return mPhotoBrowsers.isCurrentViewLoadSuccess();
    }

    public AHBusinessVideoView getCurrentVideoView() {
        // Looks up the video for the pager's current position. It returns null when the page has
        // no entry or its view has been collected.
        WeakReference<AHBusinessVideoView> videoViewWeakReference = mVideoMap.get(getCurrentPosition());
        if (videoViewWeakReference != null)
            return videoViewWeakReference.get();
        else {
            return null;
        }
    }

    private AHBusinessVideoView getCurrentVideoView(int position) {
        WeakReference<AHBusinessVideoView> videoViewWeakReference = mVideoMap.get(position);
        if (videoViewWeakReference != null)
            return videoViewWeakReference.get();
        else {
            return null;
        }
    }

    private void setCurrentVideoView(int position, AHBusinessVideoView videoView) {
        // Overwrites any earlier entry for the position, so a rebuilt page replaces its old view.
        mVideoMap.put(position, new WeakReference<>(videoView));
    }

    private void setVideoData(int position, MediaModel mediaModel) {
        // Does nothing when no view is tracked at this position, or its view has been collected.
        AHBusinessVideoView videoView = getCurrentVideoView(position);
        if (videoView != null) {
            videoView.setContentMediaModel(mediaModel);
            // Two settings objects are passed. The first shows the center start button; the second
            // hides it and also turns on the top container. Both show the title, bottom container,
            // speed and definition views, and hide the along progress bar.
            videoView.initVideoViewSetting(new AHVideoViewSetting().setIsShowCenterStartButton(true)
                    .setIsShowTitleText(true)
                    .setIsShowBottomContainer(true)
                    .setIsShowVideoSpeedView(true)
                    .setIsShowVideoDefinitionView(true)
                    .setIsShowAlongProgressBar(false), new AHVideoViewSetting()
                    .setIsShowCenterStartButton(false)
                    .setIsShowTitleText(true)
                    .setIsShowTopContainer(true)
                    .setIsShowBottomContainer(true)
                    .setIsShowVideoSpeedView(true)
                    .setIsShowVideoDefinitionView(true)
                    .setIsShowAlongProgressBar(false));

            // Shared setup, applied after the settings.
            AHCommVideoViewUtils.commonInit(videoView);

        }
    }

    /**
     * 触摸事件 拦截点击事件 实现控制器的弹出弹进
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used because isTouchPointInView compares them with
        // getLocationOnScreen.
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        // The decision is made only on ACTION_DOWN and holds for the whole gesture, so a tap that
        // starts on the video still counts as on the video when the intercept runs. The event
        // always continues to super, so nothing is consumed here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentVideoView() != null && isTouchPointInView(getCurrentVideoView(), (int) rawX, (int) rawY)) {
                //手指在视频播放窗口内部
                mInterceptorVideoFlag = false;
            } else if (isTouchPointInView(getHeaderView(), (int) rawX, (int) rawY) ||
                    isTouchPointInView(getFooterView(), (int) rawX, (int) rawY)) {
                //手指在头部或底部
                mInterceptorVideoFlag = false;
            } else {
                mInterceptorVideoFlag = true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断某点击坐标是否在某 View 的区域内。
     *
     * @param view
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        // Bounds are inclusive on all sides and use the measured size. A view at screen (0, 100)
        // measuring 1080x200 accepts y from 100 to 300 and x from 0 to 1080.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    public void setClickInterruptor(ClickInterceptorEvent clickInterruptor) {
        // Replaces the default mInterceptorFlag result of the tap intercept; header and footer
        // toggling still happens.
        this.mEventInterceptor = clickInterruptor;
    }

    public void setLongClickListener(OnPictureLongClickListener longClickListener) {
        mPhotoBrowsers.setLongClickListener(longClickListener);
    }

    //-------------------------下面是监听的设置-------------------------

    public void addItemImageLoadListener(ImageLoadCallback imageLoadListener) {
        mPhotoBrowsers.addItemImageLoadListener(imageLoadListener);
    }

    public void addOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        mPhotoBrowsers.addOnStateChangedListener(onStateChangedListener);
    }

    public void setPictureEventListener(PictureEventListener pictureEventListener) {
        mPhotoBrowsers.setPictureEventListener(pictureEventListener);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Forwarded to the pager. initListener registers its own page listener through this method
        // too.
        mPhotoBrowsers.addOnPageChangeListener(onPageChangeListener);
    }


    private void onClickSaveImg() {
        // Action of the default footer's save button.
        saveImage(getCurrentPosition(), mDefaultSaveImageCallBack);
    }

    /**
     * Shows a top icon toast with a fixed text: type 1 on success, type 2 on failure. Both skip
     * the toast when the activity is null.
     */
    private ImageUtils.SaveImageCallBack mDefaultSaveImageCallBack = new ImageUtils.SaveImageCallBack() {
        @Override
        public void success(String imgPath) {
            if (mActivity != null)
                AHUIToast.makeTopIconText(mActivity, 1,
                        "\u4fdd\u5b58\u6210\u529f", "", 1);
        }

        @Override
        public void fail(String imgPath, String failReason) {
            if (mActivity != null)
                AHUIToast.makeTopIconText(mActivity, 2,
                        "\u4fdd\u5b58\u5931\u8d25", "", 1);
        }
    };

    /**
     * 保存图片
     *
     * @param position
     */
    public void saveImage(int position, ImageUtils.SaveImageCallBack callBack) {


        // The network state is checked first. When offline, a network error toast appears and no
        // other check runs.
        if (!NetUtil.CheckNetState()) {
            AHUIToast.makeNormalText(mActivity, mActivity.getResources().getText(R.string.network_error_info), 0);
            return;
        }

        // Then returns without feedback for a missing entry, a non-picture entry or an empty
        // picture URL.
        T entityWrapper = getEntity(position);
        if (entityWrapper == null) {
            return;
        }
        if (!entityWrapper.isPicture())
            return;
        String picUrl = entityWrapper.getPictureUrl();
        if (TextUtils.isEmpty(picUrl))
            return;
        // The callback decides what the user sees; onClickSaveImg passes
        // mDefaultSaveImageCallBack.
        ImageUtils.saveToPhotoAlbum(mActivity, picUrl, callBack);
    }

    /*
        View是否可见
     */
    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Acts only when the last selected page was a video. Becoming visible starts the current
        // video if it is not playing; any other visibility stops it if it is playing.
        if (visibility == VISIBLE) { /*可见即播放*/
            if (mLastEntityWrapper != null && mLastEntityWrapper.isVideo()) {
                if (getCurrentVideoView() != null && !getCurrentVideoView().isPlay()) {
                    getCurrentVideoView().startPlay();
                }
            }
        } else {
            if (mLastEntityWrapper != null && mLastEntityWrapper.isVideo()) {
                if (getCurrentVideoView() != null && getCurrentVideoView().isPlay()) {
                    getCurrentVideoView().stopPlay();
                }
            }
        }
    }


    /**
     * Whether the current video should restart on resume. onPause sets it from
     * isGuessTheStatePlay, and onResume clears it after restarting.
     */
    boolean isPlay = false;

    public void onResume() {
        /*全暂停*/
        for (Map.Entry<Integer, WeakReference<AHBusinessVideoView>> videoViewWeakReference : mVideoMap.entrySet()) {
            AHBusinessVideoView videoView = videoViewWeakReference.getValue().get();
            if (videoView != null) {
                videoView.stopPlay();
            }
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AHBusinessVideoView videoView = getCurrentVideoView();
                if (videoView != null) {
                    videoView.onResume();
                    if (isPlay) {
                        videoView.startPlay();
                        isPlay = false;
                    }
                }
            }
        }, 200);

    }

    public void onPause() {
        // Delayed by 200 ms like onResume. It then pauses and stops the current video, and records
        // in isPlay whether it was guessed to be playing, for the next onResume.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AHBusinessVideoView videoView = getCurrentVideoView();
                if (videoView != null) {
                    videoView.onPause();
                    videoView.stopPlay();
                    isPlay = videoView.isGuessTheStatePlay();
                }
            }
        }, 200);

    }

    public AHPhotoBrowsers.ImageLayoutCreate getImageLayoutCreate() {
        // Forwarders to the pager's image layout factory.
        return mPhotoBrowsers.getImageLayoutCreate();
    }

    public void setImageLayoutCreate(AHPhotoBrowsers.ImageLayoutCreate imageLayoutCreate) {
        mPhotoBrowsers.setImageLayoutCreate(imageLayoutCreate);
    }

    public AHPhotoBrowserDefaultFooter getDefaultFooter() {
        // Null unless setDefaultHeaderAndFooter ran and no custom footer has replaced it since.
        return mDefaultFooter;
    }
}

/*
 * Hosts a paged list of immersive videos and autoplays whichever item fills the screen. On attach
 * it configures the shared image loader and the video cache and preload singletons. Creating the
 * view wires a RecyclerView with a PagerSnapHelper, so each fling settles on one item. Scroll
 * idle, resume, setData, scrollToPosition and startPlay each cancel and repost one
 * StartPlayRunnable 50 ms later, so a burst of triggers collapses into a single start. The
 * runnable pauses the previously playing view, kept in mLastVideoView, and starts the first
 * completely visible item. Callbacks, load-more and autoplay settings come from the
 * ImmersiveConfigured singleton.
 */
package com.calbedor.ivideo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.business.videopreload.PreloadCallback;
import com.calbedor.business.videopreload.VideoPreloadManage;
import com.calbedor.common.player.R;
import com.calbedor.ivideo.adapter.ImmersiveVideoAdapter;
import com.calbedor.ivideo.adapter.ImmersiveVideoHolder;
import com.calbedor.ivideo.config.ImmersiveConfigured;
import com.calbedor.ivideo.listener.AutoLooperListener;
import com.calbedor.ivideo.listener.ImmersiveScrollListener;
import com.calbedor.ivideo.listener.LoadMoreDataEvent;
import com.calbedor.ivideo.modle.ImmersiveVideoBean;
import com.calbedor.ivideo.util.LogUtil;
import com.calbedor.ivideo.weiget.AHImmersiveVideoView;
import com.calbedor.ivideo.weiget.MyVideoFixedTouchRecycleView;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheConfig;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calbedor.videoimageloader.core.VideoImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class AHShortVideoFragment extends Fragment {

    private ImmersiveVideoAdapter mAdapter;
    private FrameLayout mRootView;
    private FrameLayout mOtherLayout;
    private LinearLayoutManager mLayoutManager;
    private MyVideoFixedTouchRecycleView mListView;
    private Context mContext;
    private ImmersiveScrollListener mScrollListener;
    private LoadMoreDataEvent mLoadMoreDataEvent;
    private PagerSnapHelper mPagerSnapHelper;
    private ImmersiveConfigured mConfigured;
    /**
     * Stays true until loadMoreEvent returns false; after that no further load-more requests are
     * made, since nothing shown resets it.
     */
    private boolean hasData = true;
    /**
     * Holds the video view last started by StartPlayRunnable; isPlaying and puasePlay look only at
     * this view.
     */
    private AHImmersiveVideoView mLastVideoView;
    /**
     * Holds the adapter position recorded when scrolling stops and is carried across instance
     * state; it is -1 until the first idle scroll.
     */
    private int mLastVideoPosition = -1;
    private int mOrientation = VERTICAL;

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Runs in onAttach, before the view exists, so the image loader and caches are ready
        // before the adapter binds any item.
        VideoImageLoader.getInstance().init(getImageLoaderConfig(context));
        initVideoLoad();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getActivity();

        mRootView = (FrameLayout) inflater.inflate(R.layout.immersive_video_fragment, container, false);
        mOtherLayout = (FrameLayout) mRootView.findViewById(R.id.other_layout);
        // Starts vertical to match the default of mOrientation; setOrientation later changes both
        // together.
        mLayoutManager = new LinearLayoutManager(mContext, VERTICAL, false);

        mAdapter = new ImmersiveVideoAdapter(mContext);

        mListView = (MyVideoFixedTouchRecycleView) mRootView.findViewById(R.id.iv_list_view);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mAdapter);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the settled state acts here: the pending start is replaced so the newly
                // snapped item plays, and its position is checked against the end of the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mHandler.removeCallbacks(startPlayRunnable);
                    mHandler.postDelayed(startPlayRunnable, 50);
                    // With 10 items, stopping on position 7 satisfies 7 >= 10 - 3 and asks for
                    // more. Position 0 never triggers, so a one-item list does not load more here,
                    // and -1 (no item fully visible) never triggers either.
                    int position = getCurrentSmallVideoPosition();
                    mLastVideoPosition = position;
                    //接近列表末尾时加载更多数据
                    if (position > 0 && position >= mAdapter.getItemCount() - 3) {
                        if (mLoadMoreDataEvent != null && hasData) {
                            // The result is stored in hasData and gates every later request.
                            hasData = mLoadMoreDataEvent.loadMoreEvent();
                        }
                    }
                }

                // The configured listener sees every state change, after the fragment's own
                // handling.
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                mLayoutManager.findFirstVisibleItemPosition();
                if (mScrollListener != null) {
                    mScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        // Snaps each scroll to one full item, which is what makes the first completely visible
        // item the current video.
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mListView);

        // The listeners are read only once, here, so values set on the singleton after view
        // creation are not picked up by this fragment.
        mConfigured = ImmersiveConfigured.getInstance();
        mScrollListener = mConfigured.getImmersiveScrollListener();
        mLoadMoreDataEvent = mConfigured.getLoadMoreDataEvent();
        mAdapter.setRegisterOutsideUI(mConfigured.getRegisterOutsideUI());
        // Advances to the next item with a smooth scroll, and does nothing at the last item or
        // when no item is fully visible (-1). The smooth scroll ends in SCROLL_STATE_IDLE, where
        // the scroll listener posts the start.
        mConfigured.setAutoLooperListener(new AutoLooperListener() {
            @Override
            public void nextVideo() {
                int position = getCurrentSmallVideoPosition();
                if (position != -1) {
                    if ((position + 1) < mAdapter.getItemCount()) {
                        smoothScrollToPosition(position + 1);
                    }
                }
            }

            @Override
            public void previousVideo() {

            }
        });

        // The runnable is created here, so startPlay(int), which writes into this object, must not
        // be called before onCreateView.
        startPlayRunnable = new StartPlayRunnable();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reposting on resume restarts playback after onPause paused it; the runnable itself
        // refuses to act unless the fragment is resumed.
        mHandler.removeCallbacks(startPlayRunnable);
        mHandler.postDelayed(startPlayRunnable, 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        puasePlay();
    }

    public void setData(ArrayList<ImmersiveVideoBean> list) {
        // Reposts the start so the item at the current position plays once the adapter holds the
        // new list.
        mAdapter.setData(list);
        mHandler.removeCallbacks(startPlayRunnable);
        mHandler.postDelayed(startPlayRunnable, 50);
    }

    public int getCurrentSmallVideoPosition() {
        // Returns -1 mid-scroll when no item is fully on screen.
        return mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public ImmersiveVideoHolder getCurrentSmallVideoViewHolder() {
        // The cast assumes every holder in this list is an ImmersiveVideoHolder.
        return (ImmersiveVideoHolder) mListView.findViewHolderForAdapterPosition(getCurrentSmallVideoPosition());
    }

    public int getSmallVideoOrientation() {
        return mOrientation;
    }

    /**
     * mLayoutManager is created in onCreateView, so this must be called after that.
     */
    public void setOrientation(@Orientation int orientation) {
        mOrientation = orientation;
        mLayoutManager.setOrientation(orientation);
    }

    /**
     * Restricts setOrientation arguments to the two LinearLayoutManager constants at compile time;
     * with SOURCE retention there is no runtime check.
     */
    @IntDef({VERTICAL, HORIZONTAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onViewStateRestored reads.
        outState.putInt("mLastVideoPosition", mLastVideoPosition);
        LogUtil.d("devtag", "AHShortVideoFragment onSaveInstanceState mLastVideoPosition = " + mLastVideoPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (null != savedInstanceState) {
            // Falls back to 0 when the bundle lacks the key.
            mLastVideoPosition = savedInstanceState.getInt("mLastVideoPosition", 0);
            LogUtil.d("devtag", "AHShortVideoFragment onViewStateRestored mLastVideoPosition = " + mLastVideoPosition);
        }
    }

    public void scrollToPosition(int position) {
        if (position >= 0 && position <= mAdapter.getItemCount()) {
            mListView.scrollToPosition(position);
            // scrollToPosition jumps without animating, so no idle scroll state follows, and the
            // start has to be posted here directly.
            mHandler.removeCallbacks(startPlayRunnable);
            mHandler.postDelayed(startPlayRunnable, 50);
        }
    }

    public void smoothScrollToPosition(int position) {
        if (position >= 0 && position <= mAdapter.getItemCount()) {
            // The animated scroll ends with SCROLL_STATE_IDLE, which posts the start, so no start
            // is posted here.
            mListView.smoothScrollToPosition(position);
        }
    }

    private ImageLoaderConfiguration getImageLoaderConfig(Context context) {
        // Falls back to a fixed path under external storage when no cache directory is returned.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/autohomemain/img");
        if (cacheDir == null) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/autohomemain/img";
            cacheDir = new File(path);
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        DisplayImageOptions defaultImageOptions = builder.cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE).build();
        StorageUtils.getOwnCacheDirectory(context, Environment.getDataDirectory().getAbsolutePath() + File.separator + "cacheDir");
        ImageLoaderConfiguration config = null;
        try {
            // The disk cache holds up to 50*1024*1024 = 52,428,800 bytes in MD5-named files. Five
            // threads share AsyncTask's pool, and requests are processed first in, first out.
            config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(5)
                    .taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    .taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50*1024*1024))
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .defaultDisplayImageOptions(defaultImageOptions)
                    .writeDebugLogs()
                    .build();
        } catch (IOException e) {
            // If the disk cache cannot be created, config stays null and that null is returned.
            e.printStackTrace();
        }

        return config;
    }

    private void initVideoLoad() {
        // The video cache may grow to 1024*1024*1024 = 1,073,741,824 bytes.
        VideoCacheConfig cacheConfig = new VideoCacheConfig.Builder(getContext())
                .maxCacheSize(1024 * 1024 * 1024)
                .build();
        VideoCacheManager.getInstance().setCacheConfig(cacheConfig);
        VideoPreloadManage.getInstance().init(getActivity());
        // Bridges the preloader to the player cache: it asks the cache whether a URL is already
        // stored and passes finished preload files to it.
        VideoPreloadManage.getInstance().setPreloadCallback(new PreloadCallback() {
            @Override
            public boolean isCacheFileExist(String url) {
                return VideoCacheManager.getInstance().isCacheFileExist(url);
            }

            @Override
            public void savePreLoadCache(String url, String cacheFile, long totalLength, long offsetForCompare) {
                VideoCacheManager.getInstance().savePreLoadCache(url, cacheFile, totalLength, offsetForCompare);
            }
        });
    }

    public boolean isPlaying() {
        if (mLastVideoView != null && mLastVideoView.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }

    public void startPlay() {
        mHandler.removeCallbacks(startPlayRunnable);
        mHandler.postDelayed(startPlayRunnable, 50);
    }

    /**
     * The seek position is held on the runnable and used only when the runnable starts a view
     * other than mLastVideoView; isSeekTo is cleared after that use.
     */
    public void startPlay(final int seekTo) {
        mHandler.removeCallbacks(startPlayRunnable);
        startPlayRunnable.seekTo = seekTo;
        startPlayRunnable.isSeekTo = true;
        mHandler.postDelayed(startPlayRunnable, 50);
    }

    /**
     * Only a playing view is paused and screenshotted; a paused or missing view is left alone.
     */
    public void puasePlay() {
        if (isPlaying()) {
            mLastVideoView.pausePlay();
            mLastVideoView.saveScreenshot();
        }
    }

    public void setOtherLayout(FrameLayout view) {
        // Any previous overlay is removed first, so passing null just clears the container.
        mOtherLayout.removeAllViews();
        if (view != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mOtherLayout.addView(view, params);
        }
    }

    public void setEnabledPullRefresh(boolean enabled) {
        // mAdapter is null before onCreateView, and in that case the call is ignored.
        if (mAdapter != null) mAdapter.setEnabledPullRefresh(enabled);
    }

    private StartPlayRunnable startPlayRunnable = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the play runnable runs on that thread.
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * Does nothing when autoplay is off, the fragment is not resumed (onResume posts it again) or
     * the current holder is missing. Only the currently visible view is ever started.
     */
    private class StartPlayRunnable implements Runnable {
        /**
         * Set by startPlay(int) and consumed together; isSeekTo is cleared once the seek is used.
         */
        public int seekTo;
        public boolean isSeekTo;

        @Override
        public void run() {
            if (!mConfigured.isAutoPlay() || !isResumed()) {
                return;
            }

            ImmersiveVideoHolder imHolder = getCurrentSmallVideoViewHolder();
            if (imHolder == null) {
                LogUtil.d("devtag", "holder为空！position = " + getCurrentSmallVideoPosition());
                return;
            }
            //如果是点击播放同一个view则不进行切换view
            if (mLastVideoView != imHolder.mAHImmersiveVideoView) {
                // Pausing the old view before switching keeps a single video playing.
                if (mLastVideoView != null) {
                    mLastVideoView.pausePlay();
                }
                mLastVideoView = imHolder.mAHImmersiveVideoView;
                if (isSeekTo) {
                    mLastVideoView.startPlay(seekTo);
                    isSeekTo = false;
                } else {
                    mLastVideoView.startPlay();
                }
            } else {
                // This covers the same view but stopped, for example after onPause followed by
                // onResume; resumeScreenShot is called rather than startPlay.
                if (mLastVideoView != null && !mLastVideoView.isPlaying()) {
                    mLastVideoView.resumeScreenShot();
                }
            }
        }
    }
}

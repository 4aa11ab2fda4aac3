/*
 * Plays a frame-by-frame animation from a list of image URLs in a FrameAnimationView inflated from
 * a layout. Props set type, urls, duration, repeatCount and autoAnimating. startAnimating turns
 * the urls into frames, gives each an equal share of the duration and starts playback. The view
 * sends AHAnimatingHandler events to JS when playback starts and ends, and when JS asks for the
 * state. Setting urls schedules an auto-play check 300 ms later through a Handler. The view
 * releases itself when its host Activity is destroyed, and after that it cannot play.
 */
package com.calbedor.mainlib.business.reactnative.view.lottery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.frameanimation.FrameAnimationView;
import com.calbedor.mainlib.business.frameanimation.FrameDrawable;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;

public class AHRNLotteryView extends FrameLayout {

    private static final String TAG = "AHRNLotteryView";
    private Handler mHandler;
    private FrameAnimationView mFrameAnimationView;

    private String type;
    private ArrayList<Object> urls;
    private double duration;
    private int repeatCount;
    private boolean autoAnimating;
    private Activity mActivity;
    private Application.ActivityLifecycleCallbacks mLifecycleCallBacks;
    /**
     * Identifies the host Activity in onActivityDestroyed, because the application callbacks fire
     * for every Activity.
     */
    private int mActivityHashCode;
    private String moduleName;
    private ReactInstanceManager mInstanceManager;
    private static final String FRAME_NAME = "animate";

    /**
     * Source codes handed to FrameDrawable; which one is used depends on type.
     */
    private static final int CODE_CACHE = 2;
    private static final int CODE_BUNDLE = 1;
    private static final int CODE_LOCAL = 0;

    /**
     * Message id that makes the Handler call startAnimating.
     */
    private static final int CODE_AUTO_PLAY = 0;

    public AHRNLotteryView(Context context) {
        super(context);
        LogUtils.d(TAG, "------------>初始化1");
        initView(context);
    }


    private void initView(final Context context) {
        LogUtils.d(TAG, "------------->initView");
        inflate(context, R.layout.ahlib_animation_view, this);
        mFrameAnimationView = findViewById(R.id.frame_animation);
        // Starts as an empty list so that startAnimating's size check works before any urls
        // arrive.
        urls = new ArrayList<>();
        // Null when the context chain holds no Activity, and then no lifecycle callback is
        // registered.
        mActivity = getActivity(context);
        registerActivityLifecycleCallbacks();
        // The Handler is bound to the looper of the thread that constructs the view, and
        // startAnimating runs on that thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == CODE_AUTO_PLAY) {
                    startAnimating();
                }
                return false;
            }
        });
    }

    public void setType(String type) {
        LogUtils.d(TAG, "------------->setType");
        this.type = type;
    }

    public void setUrls(ArrayList<Object> urls) {
        LogUtils.d(TAG, "------------->setUrls");
        this.urls = urls;
        // autoAnimating is read when the delayed task runs, not now, so a value applied after urls
        // in the same update still counts. Each setUrls call posts another check.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoAnimating) {
                    mHandler.sendEmptyMessage(CODE_AUTO_PLAY);
                }
            }
        }, 300);
    }

    public void setDuration(double duration) {
        LogUtils.d(TAG, "------------->setDuration");
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        LogUtils.d(TAG, "------------->setRepeatCount");
        this.repeatCount = repeatCount;
    }

    public void setAutoAnimating(boolean autoAnimating) {
        LogUtils.d(TAG, "------------->setAutoAnimating");
        this.autoAnimating = autoAnimating;
    }

    public void sendAnimalStatus(boolean status) {
        // The context must be a ReactContext; the event goes to this view's own id.
        ReactContext reactContext = (ReactContext) getContext();
        final WritableMap eventMap = Arguments.createMap();
        eventMap.putBoolean("isAnimating", status);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "AHAnimatingHandler", eventMap);
    }

    public void startAnimating() {
        // Returns without playing after release, with a zero duration, or with no urls.
        if (mFrameAnimationView == null || duration == 0 || urls.size() == 0) return;
        // Example: a duration of 1.5 with 10 urls gives 150 ms per frame.
        int oneTime = (int) (duration * 1000 / urls.size());
        final List<FrameDrawable> list = new ArrayList<>();
        // A null type is treated as "", which matches no case and leaves the frame list empty.
        switch (type == null ? "" : type) {
            //Bundle包形式
            case "local":
                for (int i = 0; i < urls.size(); i++)
                    list.add(new FrameDrawable(FRAME_NAME + "/" + urls.get(i), oneTime, CODE_LOCAL, mInstanceManager));
                break;
            //缓存形式
            case "cache":
                for (int i = 0; i < urls.size(); i++)
                    list.add(new FrameDrawable(String.valueOf(urls.get(i)), oneTime, CODE_CACHE, mInstanceManager));
                break;
            //Bundle包动态下发
            case "bundle":
                for (int i = 0; i < urls.size(); i++)
                    list.add(new FrameDrawable(String.valueOf(urls.get(i)), oneTime, CODE_BUNDLE, mInstanceManager));
                break;
        }
        // 0 means loop forever; otherwise the animation plays once through a list repeated
        // repeatCount times.
        if (repeatCount == 0) {
            mFrameAnimationView.setOneShot(false);
        } else {
            mFrameAnimationView.setOneShot(true);
            final List<FrameDrawable> frames = new ArrayList<>(list);
            // Example: 3 frames with repeatCount 2 give 6 frames. A repeatCount of 1 or less adds
            // no copies.
            for (int i = 1; i < repeatCount; i++) {
                list.addAll(frames);
            }
        }
        mFrameAnimationView.addFrameDrawable(list);
        mFrameAnimationView.setOnFrameListener(new FrameAnimationView.OnFrameListener() {
            @Override
            public void onFrameStart() {
                LogUtils.d(TAG, "帧动画播放开始！");
                sendAnimalStatus(true);
            }

            @Override
            public void onFrameEnd() {
                LogUtils.d(TAG, "帧动画播放结束！");
                sendAnimalStatus(false);
            }
        });
        mFrameAnimationView.start();
    }

    public void stopAnimating() {
        if (mFrameAnimationView != null)
            mFrameAnimationView.stop();
    }

    /**
     * Stops playback and drops the animation view and the instance manager, so startAnimating
     * returns early and isAnimating reports false afterwards.
     */
    public void release() {
        if (mFrameAnimationView != null) {
            mFrameAnimationView.stop();
            mFrameAnimationView.setOnFrameListener(null);
            mFrameAnimationView = null;
            mInstanceManager = null;
        }
        if (mHandler != null) {
            // Removes any pending auto-play task or message, so nothing restarts playback after
            // release.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void isAnimating() {
        if (mFrameAnimationView != null) {
            sendAnimalStatus(mFrameAnimationView.isAnimating());
        } else {
            sendAnimalStatus(false);
        }
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setmInstanceManager(ReactInstanceManager instanceManager) {
        this.mInstanceManager = instanceManager;
    }

    private void registerActivityLifecycleCallbacks() {
        if (mActivity == null) {
            return;
        }
        Application app = mActivity.getApplication();
        // Unregisters any earlier callback first, so the application never holds two callbacks
        // from this view.
        if (mLifecycleCallBacks != null) {
            app.unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);
        }
        mLifecycleCallBacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Reacts only to the destruction of the Activity this view was created in.
                if (activity.hashCode() == mActivityHashCode) {
                    LogUtils.d(TAG, "------------>onDestory");
                    release();
                    unregisterActivityLifecycleCallbacks();
                }
            }
        };
        mActivityHashCode = mActivity.hashCode();
        app.registerActivityLifecycleCallbacks(mLifecycleCallBacks);
    }

    private void unregisterActivityLifecycleCallbacks() {
        if (mActivity != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);
            // Clearing mActivity makes later calls a no-op.
            mActivity = null;
        }
    }

    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Unwraps ContextWrapper layers, such as the themed React context, until an Activity
            // or a non-wrapper is reached.
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

}

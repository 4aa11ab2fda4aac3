/*
 * Wraps the Lelink source SDK in a process-wide singleton that binds the SDK, browses for receiver
 * devices, tracks a target device and casts a video to it. Static initSdk must run first: it
 * stores the Application, registers a connectivity receiver and binds the SDK. startDiscovery
 * installs a browse listener whose results are filtered by swapData, stored in mDeviceList and
 * posted through HANDLER to mListener on the main thread. SDK connect and play events update
 * mTargetServiceInfo and mProjectioning and are passed on to the monitor from setPlayerMonitor; a
 * network change clears the target and stops that monitor.
 */
package com.calbedor.videodlna.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;
import com.calbedor.videodlna.callback.ChoiceTVCallBack;
import com.calbedor.videodlna.callback.ProjectionPlayerListener;
import com.calbedor.videodlna.callback.SimpileMediaRenderDeviceChangeCallback;
import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class ScreenProjectionDeviceManager {
    public static final String TAG = "ScreenProjectionDeviceManager";
    /**
     * Discovery listener read on the main thread by HANDLER, which drops its messages while this
     * is null.
     */
    private SimpileMediaRenderDeviceChangeCallback mListener;
    /**
     * Message what codes for HANDLER; each message carries an Integer in obj, which HANDLER casts
     * to int as the reason.
     */
    private static final int MSG_SEARCH_STARTED = 1;
    private static final int MSG_SEARCH_FINISHED = 2;
    private static final int MSG_DEVICE_LIST_CHANGED = 3;
    //乐播SDK注册的应用ID与密钥
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ScreenProjectionDeviceManager instance;
    /**
     * Latest filtered device list; each browse result replaces it with a new list instead of
     * changing it in place.
     */
    private List<LelinkServiceInfo> mDeviceList = new ArrayList<>();
    /**
     * Device that playVideo sends to; onConnect and setTargetDevice set it, and disconnects and
     * network changes clear it.
     */
    private LelinkServiceInfo mTargetServiceInfo;
    /**
     * True while a cast is treated as active: onConnect, onLoading, onStart, onPause and
     * onPositionUpdate set it; onDisconnect, onCompletion, onStop, onError and the string onInfo
     * clear it.
     */
    boolean mProjectioning = false;
    /**
     * Keeps startDiscovery from starting a second browse; cleared by a result that ends the
     * search, by stopDiscovery, or when the listener is removed.
     */
    private boolean mIsSearchingDevice = false;
    private ChoiceTVCallBack mChoiceTVCallBack;
    /**
     * Monitor that gets the forwarded SDK playback events; stopPlay and stopPlayByWifi null it, so
     * later events reach no one.
     */
    ProjectionPlayerListener mSimpleScreenProjectionMonitor;
    static Application mApplication;
    /**
     * mSDKInit blocks repeated initSdk calls and mSDKSuccess holds the bind result; a failed bind
     * resets mSDKInit, and release clears both.
     */
    static boolean mSDKInit;
    static boolean mSDKSuccess;

    private ScreenProjectionDeviceManager() {

    }

    /**
     * 设置投屏播放状态监听
     *
     * @param simpileScreenProjectionMonitor
     */
    public void setPlayerMonitor(ProjectionPlayerListener simpileScreenProjectionMonitor) {
        this.mSimpleScreenProjectionMonitor = simpileScreenProjectionMonitor;
    }

    /**
     * Only installs the connect and play listeners on the SDK and opens no connection itself;
     * startDiscovery calls it each time a type 1 browse result holds devices.
     */
    public void connectLelinkService() {
        LelinkSourceSDK.getInstance().setConnectListener(connectListener);
        LelinkSourceSDK.getInstance().setPlayListener(mPlayerListener);
    }

    public void disConnectLelinkService() {
        LelinkSourceSDK.getInstance().disConnect(mTargetServiceInfo);
    }

    /**
     * Notifies the monitor once, then clears it before stopping the SDK, so any stop event the SDK
     * sends later updates mProjectioning but reaches no monitor.
     */
    public void stopPlay() {
        if (mSimpleScreenProjectionMonitor != null) {
            mSimpleScreenProjectionMonitor.onStop();
        }
        mSimpleScreenProjectionMonitor = null;
        LelinkSourceSDK.getInstance().stopPlay();
    }

    /**
     * Same monitor notification and clearing as stopPlay, but the SDK is not told to stop and
     * mProjectioning is left as it is; the network receiver calls this.
     */
    public void stopPlayByWifi() {
        if (mSimpleScreenProjectionMonitor != null) {
            mSimpleScreenProjectionMonitor.onStop();
        }
        mSimpleScreenProjectionMonitor = null;
    }

    IConnectListener connectListener = new IConnectListener() {

        @Override
        public void onConnect(LelinkServiceInfo lelinkServiceInfo, int protocol) {
            LogUtils.d(TAG, "onConnect->" + lelinkServiceInfo.getName());
            mTargetServiceInfo = lelinkServiceInfo;
            mProjectioning = true;
        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int what, int extra) {
            // The target and flag are cleared on every disconnect; what and extra only choose the
            // log message and whether playback is stopped.
            String errorMsg = null;
            mTargetServiceInfo = null;
            mProjectioning = false;
            // For 212012 only a message is built; the local player listener is not called, so the
            // monitor gets no onStop.
            if (what == 212012) {
                errorMsg = lelinkServiceInfo.getName() + "等待用户确认";
                mTargetServiceInfo = null;
            } else if (what == 212000) {
                // For 212000, extra picks the message, and any other extra gets a generic
                // disconnect message.
                switch (extra) {
                    case 212013:
                        errorMsg = lelinkServiceInfo.getName() + "连接被拒绝";
                        break;
                    case 212014:
                        errorMsg = lelinkServiceInfo.getName() + "防骚扰响应超时";
                        break;
                    case 212015:
                        errorMsg = lelinkServiceInfo.getName() + "已被加入投屏黑名单";
                        break;
                    default:
                        errorMsg = lelinkServiceInfo.getName() + "连接断开";
                        break;
                }
                mTargetServiceInfo = null;
                // The local listener's onStop clears mProjectioning again and passes onStop to the
                // monitor, if one is still set.
                if (mPlayerListener != null) {
                    mPlayerListener.onStop();
                }
            }
            //连接失败
            else if (what == 212010) {
                // For 212010, extra 212018 has its own message and any other extra a generic
                // failure message; playback is then stopped as in the branch above.
                switch (extra) {
                    case 212018:
                        errorMsg = lelinkServiceInfo.getName() + "不在线";
                        break;
                    default:
                        errorMsg = lelinkServiceInfo.getName() + "连接失败";
                        break;
                }

                mTargetServiceInfo = null;
                if (mPlayerListener != null) {
                    mPlayerListener.onStop();
                }
            }
            // For any other what code errorMsg stays null, and "null" is logged in its place.
            LogUtils.d(TAG, "onDisconnect->" + lelinkServiceInfo.getName() + "  " + errorMsg);
        }
    };

    /**
     * SDK playback listener installed by connectLelinkService; each event updates mProjectioning
     * and is passed to the monitor if one is set, and playVideo and onDisconnect also call its
     * onStop directly.
     */
    ILelinkPlayerListener mPlayerListener = new ILelinkPlayerListener() {
        @Override
        public void onVolumeChanged(float v) {
        }

        @Override
        public void onLoading() {
            LogUtils.d(TAG, "mPlayerListener->onLoading");

            mProjectioning = true;
            if (mSimpleScreenProjectionMonitor != null) {
                mSimpleScreenProjectionMonitor.onLoading();
            }
        }

        @Override
        public void onStart() {
            mProjectioning = true;
            LogUtils.d(TAG, "mPlayerListener->onStart");
            if (mSimpleScreenProjectionMonitor != null) {
                mSimpleScreenProjectionMonitor.onStart();
            }
        }

        @Override
        public void onPause() {
            mProjectioning = true;
            LogUtils.d(TAG, "mPlayerListener->onPause");
            if (mSimpleScreenProjectionMonitor != null) {
                mSimpleScreenProjectionMonitor.onPause();
            }
        }

        @Override
        public void onCompletion() {
            mProjectioning = false;
            LogUtils.d(TAG, "mPlayerListener->onCompletion");
            if (mSimpleScreenProjectionMonitor != null) {
                mSimpleScreenProjectionMonitor.onCompletion();
            }
        }

        @Override
        public void onStop() {
            mProjectioning = false;
            LogUtils.d(TAG, "mPlayerListener->onStop");
            if (mSimpleScreenProjectionMonitor != null) {
                mSimpleScreenProjectionMonitor.onStop();
            }
        }

        // Seek completion, volume changes and the integer onInfo are only logged and not passed
        // on.
        @Override
        public void onSeekComplete(int position) {
            LogUtils.d(TAG, "mPlayerListener->onSeekComplete");
        }

        @Override
        public void onInfo(int what, int extra) {
            LogUtils.d(TAG, "mPlayerListener->onInfo");
        }

        // The string form of onInfo is passed on and also clears mProjectioning.
        @Override
        public void onInfo(int what, String data) {
            mProjectioning = false;
            LogUtils.d(TAG, "mPlayerListener->onInfo");
            if (mSimpleScreenProjectionMonitor != null) {
                mSimpleScreenProjectionMonitor.onInfo(what, data);
            }
        }

        @Override
        public void onError(int what, int extra) {
            mProjectioning = false;
            if (mSimpleScreenProjectionMonitor != null) {
                mSimpleScreenProjectionMonitor.onError(what, extra);
            }
        }

        // Each position update sets mProjectioning true again, so it becomes true once more after
        // a string info event cleared it during the same session.
        @Override
        public void onPositionUpdate(long duration, long position) {
            mProjectioning = true;
            if (mSimpleScreenProjectionMonitor != null) {
                mSimpleScreenProjectionMonitor.onPositionUpdate(duration,position);
            }

        }
    };

    /**
     * Stores the Application on every call, even when the rest is skipped. The rest runs once
     * until release or a failed bind: it registers the connectivity receiver if none exists and
     * binds the SDK with a credential pair chosen by the app's package name.
     */
    public static void initSdk(Application application) {
        mApplication = application;
        if (!mSDKInit) {
            mSDKInit = true;
            if (mNetWorkStateReceiver == null) {
                mNetWorkStateReceiver = new NetWorkStateReceiver();
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mApplication.registerReceiver(mNetWorkStateReceiver, mFilter);
            }
            if (!mSDKSuccess) {
                // A case-insensitive package name match selects one credential pair; every other
                // package uses APP_ID and APP_SECRET.
                if ("com.calbedor.main.article".equalsIgnoreCase(mApplication.getPackageName())) {
                    LelinkSourceSDK.getInstance().bindSdk(application, "YOUR_ARTICLE_APP_ID", "YOUR_ARTICLE_APP_SECRET", new IBindSdkListener() {
                        @Override
                        public void onBindCallback(boolean suc) {
                            // A failed bind resets mSDKInit so a later initSdk binds again; the
                            // receiver is not registered twice because its field is still set.
                            mSDKSuccess = suc;
                            if (!suc) {
                                mSDKInit = false;
                                LogUtils.e(TAG, "com.calbedor.main.article bindSdk->" + "error");
                            }

                            LogUtils.d(TAG, "com.calbedor.main.article bindSdk->" + suc);
                        }
                    });
                } else {
                    LelinkSourceSDK.getInstance().bindSdk(application, APP_ID, APP_SECRET, new IBindSdkListener() {
                        @Override
                        public void onBindCallback(boolean suc) {
                            mSDKSuccess = suc;
                            if (!suc) {
                                mSDKInit = false;
                                LogUtils.e(TAG, "com.miravex.autohome bindSdk->" + "error");
                            }

                            LogUtils.d(TAG, "com.miravex.autohome  bindSdk->" + suc);
                        }
                    });
                }
            }
        }
    }

    /**
     * The lock is taken only while no instance exists, and the second null check stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static ScreenProjectionDeviceManager getInstance() {
        if (instance == null) {
            synchronized (ScreenProjectionDeviceManager.class) {
                if (instance == null) {
                    instance = new ScreenProjectionDeviceManager();
                }
            }
        }

        return instance;
    }

    public LelinkServiceInfo getTargetDevice() {
        return mTargetServiceInfo;
    }

    public void setTargetDevice(LelinkServiceInfo info) {
        mTargetServiceInfo = info;
    }

    public boolean isStartSearch() {
        return false;
    }

    /**
     * Returns the field itself, not a copy; browse results replace the field, so a list obtained
     * earlier keeps its old contents.
     */
    public List<LelinkServiceInfo> getAllSearchDevices() {

        return mDeviceList;
    }


    /**
     * A null listener also marks the search as stopped and removes the SDK browse listener; a
     * non-null one only replaces mListener.
     */
    public void setRenderDeviceChangeListener(SimpileMediaRenderDeviceChangeCallback listener) {
        mListener = listener;
        if (listener == null) {
            mIsSearchingDevice = false;
            LelinkSourceSDK.getInstance().setBrowseResultListener(null);
        }
    }

    /**
     * Returns at once while a search is running, so only one browse listener is installed; the
     * flag is set before the browse starts.
     */
    public void startDiscovery(final boolean isSys) {
        if (mIsSearchingDevice) {
            return;
        }
        mIsSearchingDevice = true;
        LelinkSourceSDK.getInstance().setBrowseResultListener(new IBrowseListener() {
            @Override
            public void onBrowse(int resultType, List<LelinkServiceInfo> arrayList) {

                // Type 1 replaces the list and, if it has devices, installs the connection
                // listeners and posts a change; -1 only ends the search; 3 ends the search,
                // replaces the list, posts a change if it has devices, then posts the finish;
                // other types are ignored.
                switch (resultType) {
                    case 1:

                        // An empty result still replaces the list but posts nothing; for example,
                        // a result holding only one IM device leaves mDeviceList empty and
                        // listeners hear no change.
                        mDeviceList = swapData(arrayList);
                        if (mDeviceList.size() != 0) {
                            connectLelinkService();
                            HANDLER.obtainMessage(MSG_DEVICE_LIST_CHANGED, resultType).sendToTarget();
                        }

                        break;

                    case -1:
                        mIsSearchingDevice = false;

                        HANDLER.obtainMessage(MSG_SEARCH_FINISHED, resultType).sendToTarget();
                        break;

                    case 3:

                        mIsSearchingDevice = false;
                        mDeviceList = swapData(arrayList);
                        if (mDeviceList.size() != 0) {
                            HANDLER.obtainMessage(MSG_DEVICE_LIST_CHANGED, resultType).sendToTarget();
                        }
                        // The finish is posted after the change, and HANDLER runs both in that
                        // order on the main thread.
                        HANDLER.obtainMessage(MSG_SEARCH_FINISHED, resultType).sendToTarget();
                        break;

                    default:
                        break;
                }
            }
        });
        //开始搜索设备
        LelinkSourceSDK.getInstance().startBrowse();
        LogUtils.d(TAG, "startBrowse");
        // Carries 0 in obj so that HANDLER's cast to int also succeeds for the start message.
        HANDLER.obtainMessage(MSG_SEARCH_STARTED, 0).sendToTarget();
    }

    /**
     * Builds a new list of the devices whose types is not IM, compared case-insensitively; null or
     * empty input gives an empty list, never null. For example, input [A with types "im", B with
     * another type] returns [B].
     */
    public List<LelinkServiceInfo> swapData(List<LelinkServiceInfo> serviceInfos) {
        List<LelinkServiceInfo> list = new ArrayList<>();
        if (serviceInfos != null && serviceInfos.size() != 0) {
            for (LelinkServiceInfo item : serviceInfos
            ) {
                if (!("IM".equalsIgnoreCase(item.getTypes()))) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Stops the SDK browse and clears the flag; no finish message is posted, so listeners get no
     * onFinished from this call.
     */
    public void stopDiscovery() {
        LogUtils.d(TAG, "stopDiscovery");
        LelinkSourceSDK.getInstance().stopBrowse();
        mIsSearchingDevice = false;
    }

    /**
     * Undoes initSdk: unbinds the SDK, unregisters the receiver if one exists and an Application
     * is known, and clears both flags so that initSdk runs fully again; the singleton keeps its
     * listeners and device list.
     */
    public void release() {
        LelinkSourceSDK.getInstance().unBindSdk();
        if (mNetWorkStateReceiver != null && mApplication != null) {
            mApplication.unregisterReceiver(mNetWorkStateReceiver);
            mNetWorkStateReceiver = null;
        }
        mSDKInit = false;
        mSDKSuccess = false;
    }

    public boolean isUseScreenProjection() {
        return mProjectioning;
    }

    public boolean isSearchingDevice() {

        return mIsSearchingDevice;
    }

    /**
     * Built on the main Looper, so discovery callbacks reach mListener on the main thread whatever
     * thread posts the message.
     */
    private final Handler HANDLER = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mListener == null) {
                return false;
            }

            final int reason = (int) msg.obj;

            switch (msg.what) {
                case MSG_SEARCH_STARTED:
                    mListener.onStarted();
                    return true;

                case MSG_SEARCH_FINISHED:
                    mListener.onFinished(reason);
                    return true;

                case MSG_DEVICE_LIST_CHANGED:

                    // mDeviceList is read when the message runs, not when it was sent, so the
                    // listener gets the list held at that moment.
                    synchronized (mDeviceList) {
                        mListener.onDeviceListChanged(mDeviceList);
                    }
                    return true;
            }
            return false;
        }
    });

    /**
     * 监听网络变化，网络变化时断开投屏
     */
    static NetWorkStateReceiver mNetWorkStateReceiver;


    /**
     * Connectivity receiver registered on the Application by initSdk; on each connectivity
     * broadcast it clears the target device and, if a cast is active, stops the monitor without
     * calling the SDK.
     */
    public static class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "网络切换-》onReceive");
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.getActiveNetworkInfo();

                LogUtils.d(TAG, "网络切换-》ScreenProjectionDeviceManager.getInstance().setTargetDevice(null)");

                // Cleared on every connectivity broadcast whatever the new network state, so
                // playVideo sends a null device until onConnect or setTargetDevice sets one again.
                ScreenProjectionDeviceManager.getInstance().setTargetDevice(null);
                if (ScreenProjectionDeviceManager.getInstance().isUseScreenProjection()) {
                    ScreenProjectionDeviceManager.getInstance().stopPlayByWifi();
                }
            }
        }
    }

    /**
     * Saves the item's quality as the projection definition, builds SDK play info from the URL and
     * start position with type 102 and loop mode 0 for mTargetServiceInfo, then starts playback.
     * Any exception is printed and reported as a stop through the local listener, which clears
     * mProjectioning and passes onStop to the monitor.
     */
    public void playVideo(VideoInfo item, int startPos, String title) {
        try {
            VideoDefinitionSPreferences.setVideoScreenprojectionSourceDefinition(mApplication, item.getQuality());
            LelinkPlayerInfo info1 = new LelinkPlayerInfo();
            info1.setUrl(item.getPlayurl());
            info1.setStartPosition(startPos);
            info1.setType(102);

            info1.setLoopMode(0);
            info1.setLelinkServiceInfo(mTargetServiceInfo);
            LelinkSourceSDK.getInstance().startPlayMedia(info1);
        } catch (Exception e) {
            e.printStackTrace();
            if (mPlayerListener != null) {
                mPlayerListener.onStop();
            }
        }
    }

    /**
     * Stores the device-choice callback for other code to fetch with getChoiceTVCallBack; nothing
     * in this class invokes it.
     */
    public void setChoiceTVCallBack(ChoiceTVCallBack mChoiceTVCallBack) {
        this.mChoiceTVCallBack = mChoiceTVCallBack;
    }

    public ChoiceTVCallBack getChoiceTVCallBack() {
        return mChoiceTVCallBack;
    }
}

package com.calbedor.imlib;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.imlib.custommessage.carFriend.AHCustomCardCardRedPacketMessage;
import com.calbedor.imlib.custommessage.carFriend.AHCustomCardEmojiMessage;
import com.calbedor.imlib.custommessage.carFriend.AHCustomCardMessage;
import com.calbedor.imlib.custommessage.carFriend.AHCustomCardRedPacketReplyMessage;
import com.calbedor.imlib.custommessage.carFriend.AHCustomCommandMessage;
import com.calbedor.imlib.custommessage.carFriend.AHCustomMessageReply;
import com.calbedor.imlib.custommessage.carFriend.AHCustomNoticeMsg;
import com.calbedor.imlib.custommessage.carFriend.CarFriendSubscriptionHomeMessage;
import com.calbedor.imlib.custommessage.privateLetter.SystemTipMessage;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.modle.IMSwitchModel;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.servant.IMSwitchServant;
import com.calbedor.imlib.util.ConnectInfoUtil;
import com.calbedor.imlib.util.IMLog;
import com.calbedor.imlib.util.PermissionUtil;
import com.calbedor.imlib.util.SpUtil;
import com.calbedor.imlib.util.TimeUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uianalysis.AHUIAnalysis;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMClientHelper {

    private static final String TAG = "IMClientHelper";

    private static IMClientHelper mInstance; // 单例

    private Context mContext;
    private boolean mIsInitIMSwitch = false;  //是否已经初始化IMSwitch
    private boolean mInitRCIM = false; // 是否已初始化融云IM
    private boolean mInitAHIM = false; // 是否已初始化汽车之家IM
    private boolean mAutoConnent = false; // 是否自动连接IM（主动调用connect接口后，该值为true；在未主动调用disconnect接口前，该值不会变为false）
    private boolean mConnect; // 是否主动调用过连接（在未主动调用disconnect接口前，进行连接，该值不会变为false，不管连接是成功或失败）
    private boolean mAHIMConnected = false; // 是否连接汽车之家IM成功
    private boolean mRCIMConnected = false; // 是否连接融云IM成功
    private boolean mAHIMConnectAction = false; // 是否正在对AHIM进行连接
    private boolean mRCIMConnectAction = false; // 是否正在对RCIM进行连接
    private boolean mAnonymousConnect = false; // 是否匿名链接
    private int mReconnectCount; // 从重新连接开始，所有的重新连接次数
    private int mAHIMReconnectCount; // AHIM重新连接次数
    private int mRCIMReconnectCount; // RCIM重新连接次数
    private ErrorCode mConnectErrorCode;
    /**
     * The default matches the value disconnect() resets to, which is connect type 2, both clients.
     */
    private int mCurrentConnectType = 2; //该变量在requestIMSwitch成功返回时赋值，disconnect时重置
    /**
     * The default matches the value disconnect() resets to, which is channel 1, Autohome.
     */
    private int mCurrentChannelType = 1; //该变量在requestIMSwitch成功返回时赋值，disconnect时重置
    private List<Class<? extends MessageContent>> mMessageContentClassList;
    private CopyOnWriteArrayList<IMClient.ConnectionStatusListener> mConnectionStatusListeners;
    private CopyOnWriteArrayList<IMClient.ReceiveMessageListener> mReceiveMessageListeners;
    private CopyOnWriteArrayList<IMClient.RecallMessageListener> mRecallMessageListeners;
    private CopyOnWriteArrayList<IMClient.CommandMessageListener> mCommandMessageListeners;
    private CopyOnWriteArrayList<OnSynchronizationListener> mOnSynchronizationListeners;
    private UserInfo mUserInfo;
    private IMSwitchModel mNewIMSwitchModel;

    private int mUserId = 0;
    private String mUserTicket = "";
    private String mDeviceId = "";

    private static final int CHANNEL_TYPE_RONGCOULD_IM = 0;
    private static final int CHANNEL_TYPE_AUTOHOME_IM = 1;

    private static final int CONNECT_TYPE_RONGCOULD_IM = 0;
    private static final int CONNECT_TYPE_AUTOHOME_IM = 1;
    private static final int CONNECT_TYPE_ALL_IM = 2;

    private static final int RECONNECT_TYPE_CHANNEL = 0;
    private static final int RECONNECT_TYPE_AUTOHOME_IM = 1;
    private static final int RECONNECT_TYPE_RONGCOULD_IM = 2;

    /**
     * 5 * 1000 = 5000.
     */
    private static final int SYNC_CONVERSATION_DATA_DELAY = 5 * 1000;

    private ReconnectRunnable mReconnectRunnable;
    private ReconnectRunnable mAHIMReconnectRunnable;
    private ReconnectRunnable mRCIMReconnectRunnabole;

    private IMClient.ConnectionStatusListener mConnectionStatusListener;
    private IMClient.ReceiveMessageListener mReceiveMessageListener;
    private IMClient.RecallMessageListener mRecallMessageListener;
    private IMClient.CommandMessageListener mCommandMessageListener;

    private int mSyncConversationDataCount;
    @SuppressLint("HandlerLeak")
    private Handler mSyncConversationDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            syncRongCouldConversationList();
        }
    };

    private BroadcastReceiver mCheckConnectBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IMLog.write(TAG, "BroadcastReceiver:mCheckConnectBroadcastReceiver method:onReceive parameter:mAutoConnent=" + mAutoConnent);
            // Broadcasts only act between connect() and disconnect(), because only that window has
            // mAutoConnent set.
            if (mAutoConnent && intent != null && intent.getAction() != null) {
                boolean isNetworkAvailable;
                // Without ACCESS_NETWORK_STATE the broadcast is ignored, and network changes never
                // trigger a reconnect.
                if (!PermissionUtil.checkPermission(context, new String[]{"android.permission.ACCESS_NETWORK_STATE"})) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = null;
                try {
                    activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    String netWorkInfo;
                    if (activeNetInfo != null) {
                        netWorkInfo = activeNetInfo.isAvailable() + " " + activeNetInfo.isConnected();
                    } else {
                        netWorkInfo = "null";
                    }
                    IMLog.i(TAG, "network : " + netWorkInfo);
                } catch (Exception e) {
                    IMLog.e(TAG, "getActiveNetworkInfo Exception", e);
                }
                // If getActiveNetworkInfo() threw, activeNetInfo is still null here, so the
                // network counts as unavailable and no reconnect happens.
                isNetworkAvailable = (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected());

                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && isNetworkAvailable) {
                    checkConnectToReconnect();
                } else {
                    String netWorkInfo;
                    if (activeNetInfo != null) {
                        netWorkInfo = activeNetInfo.isAvailable() + ", " + activeNetInfo.isConnected();
                    } else {
                        netWorkInfo = "null";
                    }
                    IMLog.e(TAG, "Network exception, NetworkInfo = " + netWorkInfo);
                }
            }
        }
    };

    /**
     * Returning to the foreground rechecks the connection only while auto connect is on. Going to
     * the background does nothing.
     */
    private AHUIAnalysis.AppForeBackSwitchListener mAppForeBackSwitchListener = new AHUIAnalysis.AppForeBackSwitchListener() {
        @Override
        public void onAppSwitchToForeground() {
            IMLog.write(TAG, "AppForeBackSwitchListener:mAppForeBackSwitchListener onAppSwitchToForeground");
            if (mAutoConnent) {
                checkConnectToReconnect();
            }
        }

        @Override
        public void onAppSwitchToBackground() {
        }
    };
    boolean mIsRegisterAppForeBack;
    boolean mIsRegisterReconnect;
    private Handler mHandler;
    /**
     * Ten backoff steps, each double the one before, from 1 up to 512.
     */
    private int[] mReconnectInterval = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512};

    public interface OnSynchronizationListener {
        void onSyncConversationStart();

        void onSyncConversationEnd();
    }

    /**
     * Each type repeats a single step of the connect sequence. An unknown type does nothing.
     */
    private class ReconnectRunnable implements Runnable {

        private int type = 0;

        public ReconnectRunnable(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            if (type == RECONNECT_TYPE_CHANNEL) {
                requestIMSwitch();
            } else if (type == RECONNECT_TYPE_AUTOHOME_IM) {
                requestAutoHomeIMToken();
            } else if (type == RECONNECT_TYPE_RONGCOULD_IM) {
                requestRongCouldIMToken();
            }
        }
    }

    private IMClientHelper() {
        // Bound to the main looper, so posted reconnect and UI runnables run on the main thread
        // whatever thread posts them.
        mHandler = new Handler(Looper.getMainLooper());

        mConnectionStatusListeners = new CopyOnWriteArrayList<>();
        mReceiveMessageListeners = new CopyOnWriteArrayList<>();
        mRecallMessageListeners = new CopyOnWriteArrayList<>();
        mCommandMessageListeners = new CopyOnWriteArrayList<>();
        mOnSynchronizationListeners = new CopyOnWriteArrayList<>();
        mMessageContentClassList = new ArrayList<>();
        // 添加该SDK支持的自定义消息
        mMessageContentClassList.add(AHCustomCardCardRedPacketMessage.class);
        mMessageContentClassList.add(AHCustomCardEmojiMessage.class);
        mMessageContentClassList.add(AHCustomCardMessage.class);
        mMessageContentClassList.add(AHCustomCardRedPacketReplyMessage.class);
        mMessageContentClassList.add(AHCustomCommandMessage.class);
        mMessageContentClassList.add(AHCustomNoticeMsg.class);
        mMessageContentClassList.add(CarFriendSubscriptionHomeMessage.class);
        mMessageContentClassList.add(AHCustomMessageReply.class);
        mMessageContentClassList.add(SystemTipMessage.class);
    }

    public static IMClientHelper getInstance() {
        // Every call takes the class lock, and the instance is created lazily on first use.
        synchronized (IMClientHelper.class) {
            if (mInstance == null) {
                mInstance = new IMClientHelper();
            }
            return mInstance;
        }
    }

    /**
     * 初始化方法（不登录）
     *
     * @param context
     */
    public static void init(Context context) {
        if (context == null) {
            IMLog.e(TAG, "init context is null");
            return;
        }
        getInstance().initSDK(context);
    }

    private void initSDK(Context context) {
        if (context != null) {
            // Holding the application context means the singleton never keeps a shorter-lived
            // Activity alive.
            mContext = context.getApplicationContext();
        }
        if (!TimeUtil.isInitServerTime()) {
            // The stored stamp is scaled by 1000. For example, 1700000000 becomes 1700000000000.
            // With no stored value the start time is 0.
            TimeUtil.initServerTime(SpHelper.getCurrentServerTimeStamp(0L) * 1000L);
        }
    }

    /**
     * 在主线程中运行
     *
     * @param runnable
     */
    private void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * 注册自定义消息类型
     *
     * @param imMessageClass
     */
    public void registerMessageType(Class<? extends MessageContent> imMessageClass) {
        // The class is added to the list even if no client is initialized yet, and duplicates are
        // not filtered. Clients that are already initialized register it right away. Any exception
        // is swallowed.
        try {
            if (imMessageClass == null) {
                return;
            }
            if (mMessageContentClassList != null) {
                mMessageContentClassList.add(imMessageClass);
            }
            if (mInitRCIM) {
                RongIMClient.registerMessageType(imMessageClass);
            }
            if (mInitAHIM) {
                IMClient.registerMessageType(imMessageClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId     用户登录ID
     * @param userTicket 用户登录票据
     */
    @Deprecated
    public void connect(int userId, String userTicket) {
        // The deprecated overload connects with an empty device id.
        connect(userId, userTicket, "");
    }

    public void connect(int userId, String userTicket, String deviceId) {
        IMLog.i(TAG, "connect() userId=" + userId);

        if (mConnect) {
            IMLog.i(TAG, "connect() 重复调用连接");

            return;
        }

        if (mContext == null) {
            IMLog.e(TAG, "Context异常 请先调用初始化方法 init(Context context)");

            return;
        }

        // User id 0 is reserved for anonymous sessions, so only positive ids are accepted here.
        if (userId <= 0) {
            IMLog.e(TAG, "连接方法参数：userId 无效");
            return;
        }

        // The flag is set only after every check has passed. A rejected call changes no state and
        // can be retried, but a second call after this point is ignored until disconnect().
        mConnect = true;

        mUserId = userId;
        mUserTicket = userTicket;
        mDeviceId = deviceId;

        mAutoConnent = true;
        mAnonymousConnect = false;

        // Connect info and the log are set up before the switch request, so the request's logs
        // already carry this user and device.
        ConnectInfoUtil.initConnectInfo(false, String.valueOf(mUserId), mDeviceId);
        IMLog.init(mContext, mUserId, mDeviceId);

        requestIMSwitch();

        registerReconnectIntentFilter();

        registerAppForeBackSwitchListener();
    }

    public void connectForAnonymous(String deviceId) {
        IMLog.i(TAG, "connectForAnonymous() deviceId=" + deviceId);

        if (mConnect) {
            IMLog.i(TAG, "connectForAnonymous() 重复调用连接");

            return;
        }

        if (mContext == null) {
            IMLog.e(TAG, "Context异常 请先调用初始化方法 init(Context context)");

            return;
        }

        // A device id is the only identity for an anonymous session, so null or empty is rejected
        // before any state changes.
        if (TextUtils.isEmpty(deviceId)) {
            IMLog.e(TAG, "连接方法参数：deviceId 无效");

            return;
        }

        mConnect = true;

        // An anonymous session always uses user id 0 and an empty ticket. The device id is its
        // only identity.
        mUserId = 0;
        mUserTicket = "";
        mDeviceId = deviceId;

        mAutoConnent = true;
        mAnonymousConnect = true;

        ConnectInfoUtil.initConnectInfo(true, String.valueOf(mUserId), mDeviceId);
        IMLog.init(mContext, mUserId, mDeviceId);

        requestIMSwitch();

        registerReconnectIntentFilter();

        registerAppForeBackSwitchListener();
    }

    public void refreshChannel() {
        IMLog.write(TAG, "method:refreshChannel");
        // The pending model is cleared first, so if the refresh fails, switchChannel() does
        // nothing. Only logged-in users (mUserId > 0) refresh, and anonymous connections never do.
        mNewIMSwitchModel = null;
        if (mContext != null && mUserId > 0) {
            new IMSwitchServant().getIMSwitchData(mUserId, mDeviceId, new ResponseListener<NetModel<IMSwitchModel>>() {
                @Override
                public void onReceiveData(NetModel<IMSwitchModel> imSwitchModelNetModel, EDataFrom eDataFrom, Object o) {
                    IMLog.i(TAG, "requestIMSwitch onReceiveData imSwitchModelNetModel = " + imSwitchModelNetModel);
                    if (imSwitchModelNetModel != null && imSwitchModelNetModel.getReturncode() == 0 && imSwitchModelNetModel.getResult() != null) {
                        IMSwitchModel imSwitchModel = imSwitchModelNetModel.getResult();
                        mNewIMSwitchModel = imSwitchModel;
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    if (ahError != null) {
                        IMLog.i(TAG, "requestIMSwitch onFailure error = " + ahError.errorMsg);
                    }
                }
            });
        }
    }

    public void switchChannel() {
        IMLog.write(TAG, "method:switchChannel");
        if (mContext != null && mNewIMSwitchModel != null) {
            // The pending model is not cleared here, so calling switchChannel() again applies the
            // same model again.
            requestIMSwitchSuccess(true, mNewIMSwitchModel);
        }
    }

    /**
     * 解绑操作，资源清理等操作{@link com.calbedor.imlib.IMClientHelper#disconnect()}
     */
    public void disconnect() {
        IMLog.write(TAG, "disconnect");

        // The counters, flags and types go back to the values they had at construction, which lets
        // a later connect() start from scratch.
        mConnect = false;

        mUserId = 0;
        mReconnectCount = 0;
        mAHIMReconnectCount = 0;
        mRCIMReconnectCount = 0;
        mAutoConnent = false;
        mAHIMConnected = false;
        mRCIMConnected = false;
        mIsInitIMSwitch = false;
        mAHIMConnectAction = false;
        mRCIMConnectAction = false;
        mCurrentConnectType = CONNECT_TYPE_ALL_IM;
        mCurrentChannelType = CHANNEL_TYPE_AUTOHOME_IM;

        // Pending reconnect callbacks are removed so that no switch or token request fires after
        // disconnect.
        if (mReconnectRunnable != null) {
            mHandler.removeCallbacks(mReconnectRunnable);
            mReconnectRunnable = null;
        }
        if (mAHIMReconnectRunnable != null) {
            mHandler.removeCallbacks(mAHIMReconnectRunnable);
            mAHIMReconnectRunnable = null;
        }
        if (mRCIMReconnectRunnabole != null) {
            mHandler.removeCallbacks(mRCIMReconnectRunnabole);
            mRCIMReconnectRunnabole = null;
        }

        stopSyncRongCouldConversationData();

        if (isConnectAHIM()) {
            IMClient.getInstance().disconnect();
        }
        if (isConnectRCIM()) {
            RongIMClient.getInstance().disconnect();
        }

        unregisterReconnectIntentFilter();

        unregisterAppForeBackSwitchListener();

        IMLog.finish();
    }

    public boolean isAnonymousConnect() {
        return mAnonymousConnect;
    }

    public void logout() {
        disconnect();
    }

    private void requestIMSwitch() {
        IMLog.i(TAG, "requestIMSwitch mUserId = " + mUserId);
        new IMSwitchServant().getIMSwitchData(mUserId, mDeviceId, new ResponseListener<NetModel<IMSwitchModel>>() {
            @Override
            public void onReceiveData(NetModel<IMSwitchModel> imSwitchModelNetModel, EDataFrom eDataFrom, Object o) {
                IMLog.i(TAG, "requestIMSwitch onReceiveData imSwitchModelNetModel = " + imSwitchModelNetModel);
                if (imSwitchModelNetModel != null && imSwitchModelNetModel.getReturncode() == 0 && imSwitchModelNetModel.getResult() != null) {
                    IMSwitchModel imSwitchModel = imSwitchModelNetModel.getResult();
                    requestIMSwitchSuccess(false, imSwitchModel);
                } else {
                    // A response with a non-zero return code or no result is handled like a
                    // network failure, so it also ends in a channel reconnect.
                    this.onFailure(new AHError(), o);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                if (ahError != null) {
                    IMLog.i(TAG, "requestIMSwitch onFailure error = " + ahError.errorMsg);
                }
                requestIMSwitchFailure();
            }
        });
    }

    private void requestIMSwitchSuccess(boolean switchChannel, IMSwitchModel imSwitchModel) {
        IMLog.i(TAG, "requestIMSwitchSuccess switchChannel = " + switchChannel + " imSwitchModel = " + imSwitchModel);
        if (imSwitchModel == null) {
            return;
        }

        int connectType = imSwitchModel.getConnectType();
        int channelType = imSwitchModel.getChannelType();
        int isReport = imSwitchModel.getIsReport();

        // This is set before the connect type is checked, so a connect type other than 0, 1 or 2
        // marks the switch as initialized but connects neither client.
        mIsInitIMSwitch = true;

        this.mCurrentConnectType = connectType;
        this.mCurrentChannelType = channelType;
        //IM统计信息
        ConnectInfoUtil.setIsReport(isReport == 1);
        // Only the value 1 turns reporting on. Any other value turns it off.
        ConnectInfoUtil.setIsIMSwitchReport(isReport == 1);
        ConnectInfoUtil.setStartConnectTime(System.currentTimeMillis());
        ConnectInfoUtil.setUsedChannel(String.valueOf(channelType));
        // Usage info is uploaded on both the success and the failure path of the switch request.
        ConnectInfoUtil.uploadIMUVInfo(String.valueOf(mUserId), mDeviceId);

        //日志信息
        IMLog.setRecordLog(imSwitchModel.isRecordLog());
        IMLog.uploadLogInfo(imSwitchModel.getReportLogDate());

        // Type 2 connects both clients. Type 0 keeps only Rong Cloud and disconnects the Autohome
        // client. Type 1 keeps only Autohome and disconnects Rong Cloud.
        if (mCurrentConnectType == CONNECT_TYPE_ALL_IM) {
            IMClient.setDoubleConnect(true);

            initAndConnectRCIMClient();
            initAndConnectAHIMClient();
        } else if (mCurrentConnectType == CONNECT_TYPE_RONGCOULD_IM) {
            IMClient.setDoubleConnect(false);
            IMClient.getInstance().disconnect();

            initAndConnectRCIMClient();
        } else if (mCurrentConnectType == CONNECT_TYPE_AUTOHOME_IM) {
            IMClient.setDoubleConnect(false);
            RongIMClient.getInstance().disconnect();

            initAndConnectAHIMClient();
        }
    }

    private void requestIMSwitchFailure() {
        ConnectInfoUtil.uploadIMUVInfo(String.valueOf(mUserId), mDeviceId);
        reconnect(RECONNECT_TYPE_CHANNEL);
    }

    private void initAndConnectAHIMClient() {
        IMLog.write(TAG, "method:initAndConnectAHIMClient");
        initAHIMClient();

        String autoHomeIMHost = "";
        String autoHomeIMToken = "";

        // Anonymous sessions cache by device id, and logged-in sessions cache by user id.
        if (mAnonymousConnect) {
            if (mContext != null && mDeviceId != null) {
                // The cached host and the cached token must both be present. If either is empty, a
                // new token is requested.
                autoHomeIMHost = SpUtil.getInstance(mContext).getAutoHomeIMHost(mDeviceId);
                autoHomeIMToken = SpUtil.getInstance(mContext).getAutoHomeIMToken(mDeviceId);
            }
        } else {
            if (mContext != null && mUserId != 0) {
                autoHomeIMHost = SpUtil.getInstance(mContext).getAutoHomeIMHost(String.valueOf(mUserId));
                autoHomeIMToken = SpUtil.getInstance(mContext).getAutoHomeIMToken(String.valueOf(mUserId));
            }
        }

        if (TextUtils.isEmpty(autoHomeIMHost) || TextUtils.isEmpty(autoHomeIMToken)) {
            requestAutoHomeIMToken();
        } else {
            if (mAnonymousConnect) {
                connectAHIMClientForAnonymous(mDeviceId, autoHomeIMToken, autoHomeIMHost);
            } else {
                connectAHIMClient(mUserId, autoHomeIMToken, autoHomeIMHost, mDeviceId);
            }
        }
    }

    private void initAndConnectRCIMClient() {
        IMLog.write(TAG, "method:initAndConnectRCIMClient");
        initRCIMClient();

        String rongCouldIMToken = "";

        if (mAnonymousConnect) {
            if (mContext != null && mDeviceId != null) {
                rongCouldIMToken = SpUtil.getInstance(mContext).getRongCouldIMToken(mDeviceId);
            }
        } else {
            if (mContext != null && mUserId != 0) {
                rongCouldIMToken = SpUtil.getInstance(mContext).getRongCouldIMToken(String.valueOf(mUserId));
            }
        }

        // If no token is cached for this user or device, a new one is requested instead of
        // connecting.
        if (TextUtils.isEmpty(rongCouldIMToken)) {
            requestRongCouldIMToken();
        } else {
            if (mAnonymousConnect) {
                connectRCIMClientForAnonymous(mDeviceId, rongCouldIMToken);
            } else {
                connectRCIMClient(mUserId, rongCouldIMToken);
            }
        }
    }

}

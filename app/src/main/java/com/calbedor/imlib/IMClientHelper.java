/*
 * Wraps two instant-messaging backends, the library's own IMClient and RongIMClient, behind one
 * singleton that the app connects, queries and listens through. connect or connectForAnonymous
 * fetches a switch model. Its connect type picks which backends to log in, one or both, and its
 * channel type picks the single backend whose results and events reach the app's callbacks and
 * registered listeners. Each login uses a token cached in SpUtil or fetched from the server.
 * Failed steps are retried on a main-thread handler with delays doubling from 1 to 512 seconds,
 * and network broadcasts and foreground switches restart the retries. Once both backends are up,
 * the RongIMClient conversation list is copied into IMClient, while most public methods validate
 * arguments, convert types with ConvertUtil and forward to the channel backend, with local-store
 * writes such as removeConversation sent to every connected backend.
 */
package com.calbedor.imlib;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import com.calbedor.imlib.message.Message;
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
import com.calbedor.imlib.message.RecallMessage;
import com.calbedor.imlib.modle.GetTokenModel;
import com.calbedor.imlib.servant.GetAutoHomeTokenAnonymousServant;
import com.calbedor.imlib.servant.GetAutoHomeTokenServant;
import com.calbedor.imlib.servant.GetRongCouldTokenAnonymousServant;
import com.calbedor.imlib.servant.GetRongCouldTokenServant;
import com.calbedor.imlib.util.ConvertUtil;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.message.RecallNotificationMessage;
import java.util.Iterator;
import io.rong.imlib.model.Conversation;
import android.content.IntentFilter;
import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.GetMessageDirection;
import io.rong.imlib.IRongCallback;
import com.calbedor.imlib.servant.GlobalReportingServant;

public class IMClientHelper {

    private static final String TAG = "IMClientHelper";

    /**
     * Created lazily by getInstance under the class lock and never set back to null. All
     * connection state therefore persists across disconnect and a later connect.
     */
    private static IMClientHelper mInstance; // 单例

    /**
     * Application context stored by init. connect, connectForAnonymous, backend initialization and
     * token caching all check it and bail out while it is null, so init must run before any of
     * them.
     */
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
    /**
     * mReconnectCount, mAHIMReconnectCount and mRCIMReconnectCount each index mReconnectInterval
     * for their own retry kind. A failing switch request therefore does not lengthen the delays of
     * the token retries, or the reverse.
     */
    private int mReconnectCount = 0; // 从重新连接开始，所有的重新连接次数
    private int mAHIMReconnectCount; // AHIM重新连接次数
    private int mRCIMReconnectCount; // RCIM重新连接次数
    /**
     * Last connection error seen from either backend. It is set to CONNECT_TOKEN_ERROR on a
     * rejected token and to the mapped code on a connect error, and any successful connect clears
     * it to null. getConnectErrorCode exposes it, and disconnect leaves it as it was.
     */
    private ErrorCode mConnectErrorCode;
    private int mCurrentConnectType = CONNECT_TYPE_ALL_IM; //该变量在requestIMSwitch成功返回时赋值，disconnect时重置
    private int mCurrentChannelType = 1; //该变量在requestIMSwitch成功返回时赋值，disconnect时重置
    /**
     * Custom MessageContent classes registered with each backend when that backend is first
     * initialized. The constructor seeds the list and registerMessageType appends to it, so
     * classes added before connect reach both backends.
     */
    private List<Class<? extends MessageContent>> mMessageContentClassList = new ArrayList<Class<? extends MessageContent>>();
    /**
     * App listener lists that the bridge callbacks built in initRCIMClient and initAHIMClient
     * iterate. CopyOnWriteArrayList iterators walk a snapshot, so a listener may unregister itself
     * inside a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IMClient.ConnectionStatusListener> mConnectionStatusListeners = new CopyOnWriteArrayList<IMClient.ConnectionStatusListener>();
    private CopyOnWriteArrayList<IMClient.ReceiveMessageListener> mReceiveMessageListeners = new CopyOnWriteArrayList<IMClient.ReceiveMessageListener>();
    private CopyOnWriteArrayList<IMClient.RecallMessageListener> mRecallMessageListeners = new CopyOnWriteArrayList<IMClient.RecallMessageListener>();
    private CopyOnWriteArrayList<IMClient.CommandMessageListener> mCommandMessageListeners = new CopyOnWriteArrayList<IMClient.CommandMessageListener>();
    private CopyOnWriteArrayList<OnSynchronizationListener> mOnSynchronizationListeners = new CopyOnWriteArrayList<OnSynchronizationListener>();
    /**
     * Sender info stamped onto outgoing content whose user is null, in sendMessage and
     * sendImageMessage. It is set only through setCurrentUserInfo, which ignores null.
     */
    private UserInfo mUserInfo;
    /**
     * Switch model fetched by refreshChannel and held until switchChannel applies it. Null means
     * no model is pending.
     */
    private IMSwitchModel mNewIMSwitchModel;

    /**
     * Login identity used for switch and token requests and as the SpUtil cache key. The connect
     * callbacks overwrite it with the id the backend reports. Anonymous sessions keep it at 0 and
     * key the cache by mDeviceId instead.
     */
    private int mUserId = 0;
    private String mUserTicket = "";
    private String mDeviceId = "";

    /**
     * Values of mCurrentChannelType, which say whose results and events are passed to the app.
     * This is distinct from the connect type, which says which backends are logged in. For
     * example, connect type 2 with channel type 0 logs in both backends, but only RongIMClient
     * results reach callers.
     */
    private static final int CHANNEL_TYPE_RONGCOULD_IM = 0;
    private static final int CHANNEL_TYPE_AUTOHOME_IM = 1;

    /**
     * Values of mCurrentConnectType as returned by the switch model. isConnectAHIM and
     * isConnectRCIM both accept CONNECT_TYPE_ALL_IM, so type 2 makes writes go to both backends.
     */
    private static final int CONNECT_TYPE_RONGCOULD_IM = 0;
    private static final int CONNECT_TYPE_AUTOHOME_IM = 1;
    private static final int CONNECT_TYPE_ALL_IM = 2;

    /**
     * Retry kinds passed to reconnect. Each kind has its own counter and pending runnable, and
     * ReconnectRunnable maps them back to requestIMSwitch, requestAutoHomeIMToken or
     * requestRongCouldIMToken.
     */
    private static final int RECONNECT_TYPE_CHANNEL = 0;
    private static final int RECONNECT_TYPE_AUTOHOME_IM = 1;
    private static final int RECONNECT_TYPE_RONGCOULD_IM = 2;

    private static final int SYNC_CONVERSATION_DATA_DELAY = 5 * 1000;

    /**
     * Pending retry for each kind. reconnect removes the old runnable before posting a new one, so
     * at most one retry per kind waits on mHandler, and disconnect cancels all three.
     */
    private ReconnectRunnable mReconnectRunnable;
    private ReconnectRunnable mAHIMReconnectRunnable;
    private ReconnectRunnable mRCIMReconnectRunnabole;

    /**
     * Bridge listeners that initAHIMClient registers with IMClient. Each one is built once and
     * fans events out to the matching app listener list, filtered by channel type at event time.
     */
    private IMClient.ConnectionStatusListener mConnectionStatusListener;
    private IMClient.ReceiveMessageListener mReceiveMessageListener;
    private IMClient.RecallMessageListener mRecallMessageListener;
    private IMClient.CommandMessageListener mCommandMessageListener;

    /**
     * Counts calls to syncRongCouldConversationList. It appears only in log lines, where it tells
     * sync rounds apart.
     */
    private int mSyncConversationDataCount;
    /**
     * Delayed trigger for a conversation copy, fed by startSyncRongCouldConversationData and
     * emptied by stopSyncRongCouldConversationData. The no-argument Handler binds to the looper of
     * the thread that first calls getInstance, so that thread must have a Looper and handleMessage
     * runs on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mSyncConversationDataHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            syncRongCouldConversationList();
        }
    };

    /**
     * Network-change, user-present and custom reconnect broadcasts all land in this receiver.
     * While auto-connect is on and the network reports available and connected, it calls
     * checkConnectToReconnect, which resets the retry counters and reconnects any idle backend.
     */
    private BroadcastReceiver mCheckConnectBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IMLog.write(TAG, "BroadcastReceiver:mCheckConnectBroadcastReceiver method:onReceive parameter:mAutoConnent=" + mAutoConnent);
            // Broadcasts are ignored entirely while auto-connect is off, that is, before connect
            // or after disconnect.
            if (mAutoConnent && intent != null && intent.getAction() != null) {
                boolean isNetworkAvailable;
                // Without ACCESS_NETWORK_STATE the connectivity query cannot be made, so the
                // broadcast is dropped before any reconnect logic runs.
                if (!PermissionUtil.checkPermission(context, new String[]{"android.permission.ACCESS_NETWORK_STATE"})) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = null;
                // The query is wrapped because getActiveNetworkInfo can throw. On an exception
                // activeNetInfo stays null and the network counts as unavailable.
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
                // isAvailable and isConnected must both hold. A null NetworkInfo leads to an error
                // log only, with no reconnect attempt.
                isNetworkAvailable = (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected());

                if (isNetworkAvailable) {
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
     * Foreground switches rerun checkConnectToReconnect while auto-connect is on. A backend that
     * dropped while the app was in the background is then retried starting from the shortest
     * delay.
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
    /**
     * Guards so that the receiver and the foreground listener are each registered once per
     * session, and the unregister methods only undo a registration that really happened.
     */
    boolean mIsRegisterAppForeBack;
    boolean mIsRegisterReconnect;
    /**
     * Main-looper handler that runs the ReconnectRunnable posts and runOnUiThread work.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Retry delays in seconds, indexed by the retry count of each kind: the first retry waits 1 s,
     * the fourth 8 s and the tenth 512 s. After ten posts, the next reconnect call resets the
     * count to 0 without posting, and the chain of retries for that kind stops there.
     */
    private int[] mReconnectInterval = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512};

    /**
     * Notified around a conversation copy. onSyncConversationStart fires each time
     * syncRongCouldConversationList runs, but onSyncConversationEnd fires only after IMClient
     * stores a non-empty list. An empty list or an error therefore gives a start with no end.
     */
    public interface OnSynchronizationListener {
        void onSyncConversationStart();

        void onSyncConversationEnd();
    }

    /**
     * Delayed retry step. The type chosen in reconnect decides whether it repeats the whole switch
     * request or fetches a fresh token for one backend. A token retry always asks the server and
     * never reads the SpUtil cache.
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

    /**
     * Private so that getInstance is the only entry point. The constructor prepares the listener
     * lists and the built-in custom message classes. No backend is initialized until a switch
     * model says which ones to use.
     */
    private IMClientHelper() {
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

    /**
     * Synchronizes on the class on every call, so concurrent first calls still create exactly one
     * instance.
     */
    public static IMClientHelper getInstance() {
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
        // A null context is rejected with a log only. mContext then stays null, and connect
        // refuses to run.
        if (context == null) {
            IMLog.e(TAG, "init context is null");
            return;
        }
        getInstance().initSDK(context);
    }

    /**
     * Keeps the application context rather than the caller's, so an Activity passed in is not held
     * by the singleton. The server clock is seeded once from the timestamp SpHelper stored, in
     * seconds, scaled to milliseconds: a stored 1000 becomes 1,000,000 ms, and the default 0 seeds
     * 0.
     */
    private void initSDK(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        if (!TimeUtil.isInitServerTime()) {
            TimeUtil.initServerTime(SpHelper.getCurrentServerTimeStamp(0L) * 1000L);
        }
    }

    /**
     * 在主线程中运行
     *
     * @param runnable
     */
    private void runOnUiThread(Runnable runnable) {
        // Posts to the main looper even when the caller is already on the main thread, so the
        // runnable always runs later and never inline.
        mHandler.post(runnable);
    }

    /**
     * 注册自定义消息类型
     *
     * @param imMessageClass
     */
    public void registerMessageType(Class<? extends MessageContent> imMessageClass) {
        // Appends the class so that a backend initialized later picks it up, and registers it at
        // once with any backend already initialized. A class added twice is kept twice. Exceptions
        // from either backend are printed and swallowed, so the caller gets no signal of failure.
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
        // Same as the three-argument connect with an empty deviceId. That empty value is then used
        // as-is in switch requests, statistics and logging.
        connect(userId, userTicket, "");
    }

    /**
     * Starts a logged-in session. Order matters: the guards run before any state changes, identity
     * and mAutoConnent are set before requestIMSwitch so its callbacks see them, and the reconnect
     * triggers are registered last. A second call is ignored until disconnect clears mConnect,
     * even if it names a different user.
     */
    public void connect(int userId, String userTicket, String deviceId) {
        IMLog.i(TAG, "connect() userId=" + userId);

        // Repeated connect calls are ignored, including a switch between logged-in and anonymous
        // mode, until disconnect resets mConnect.
        if (mConnect) {
            IMLog.i(TAG, "connect() 重复调用连接");

            return;
        }

        if (mContext == null) {
            IMLog.e(TAG, "Context异常 请先调用初始化方法 init(Context context)");

            return;
        }

        // Zero and negative ids are rejected here. connectForAnonymous is the path that runs with
        // mUserId set to 0.
        if (userId <= 0) {
            IMLog.e(TAG, "连接方法参数：userId 无效");
            return;
        }

        // Set before the network request. Repeated calls during the switch request are then
        // rejected, and the switch and token callbacks, which check mConnect, accept their
        // results.
        mConnect = true;

        mUserId = userId;
        mUserTicket = userTicket;
        mDeviceId = deviceId;

        mAutoConnent = true;
        mAnonymousConnect = false;

        // Statistics and logging are set up with the same user and device before any request, so
        // their reports carry this session's ids.
        ConnectInfoUtil.initConnectInfo(false, String.valueOf(mUserId), mDeviceId);
        IMLog.init(mContext, mUserId, mDeviceId);

        // Starts the asynchronous chain: switch model, then backend initialization, then token,
        // then connect.
        requestIMSwitch();

        registerReconnectIntentFilter();

        registerAppForeBackSwitchListener();
    }

    /**
     * Anonymous variant of connect. The identity is the device id alone: mUserId is 0, the ticket
     * is empty, and tokens are fetched and cached by device id. A null or empty deviceId is
     * refused before any state changes.
     */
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

        // The device id is the only identity in this mode, so it must be non-empty. The switch
        // request, token requests and SpUtil keys all depend on it.
        if (TextUtils.isEmpty(deviceId)) {
            IMLog.e(TAG, "连接方法参数：deviceId 无效");

            return;
        }

        mConnect = true;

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

    /**
     * First half of a two-step channel change. It fetches a new switch model and only stores it,
     * without reconnecting anything. Anonymous sessions skip it because mUserId must be positive.
     * Clearing mNewIMSwitchModel first means a failed fetch leaves nothing for switchChannel to
     * apply.
     */
    public void refreshChannel() {
        IMLog.write(TAG, "method:refreshChannel");
        mNewIMSwitchModel = null;
        if (mContext != null && mUserId > 0) {
            new IMSwitchServant().getIMSwitchData(mUserId, mDeviceId, new ResponseListener<NetModel<IMSwitchModel>>() {
                @Override
                public void onReceiveData(NetModel<IMSwitchModel> imSwitchModelNetModel, EDataFrom eDataFrom, Object requestTag) {
                    IMLog.i(TAG, "requestIMSwitch onReceiveData imSwitchModelNetModel = " + imSwitchModelNetModel);
                    // Only a returncode of 0 with a non-null result is kept. Anything else leaves
                    // mNewIMSwitchModel null.
                    if (imSwitchModelNetModel != null && imSwitchModelNetModel.getReturncode() == 0 && imSwitchModelNetModel.getResult() != null) {
                        IMSwitchModel imSwitchModel = imSwitchModelNetModel.getResult();
                        mNewIMSwitchModel = imSwitchModel;
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object requestTag) {
                    if (ahError != null) {
                        IMLog.i(TAG, "requestIMSwitch onFailure error = " + ahError.errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Second half of the channel change. It applies the model held by refreshChannel through the
     * same path as an initial switch response, and does nothing while no model is held. The model
     * is not cleared here, so calling it twice applies the same model twice.
     */
    public void switchChannel() {
        IMLog.write(TAG, "method:switchChannel");
        if (mContext != null && mNewIMSwitchModel != null) {
            requestIMSwitchSuccess(true, mNewIMSwitchModel);
        }
    }

    /**
     * 解绑操作，资源清理等操作{@link com.calbedor.imlib.IMClientHelper#disconnect()}
     */
    public void disconnect() {
        // Ends the session. It clears connection state and retry counters, cancels pending retries
        // and the sync, logs out the backends, and stops the broadcast and foreground triggers.
        // Backend initialization flags and the app's registered listeners survive, so the next
        // connect reuses the initialized clients.
        IMLog.write(TAG, "disconnect");

        // Cleared first so that switch and token callbacks still in flight drop their results
        // instead of logging back in.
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
        // The connect type is reset to CONNECT_TYPE_ALL_IM before the checks below. isConnectAHIM
        // and isConnectRCIM are therefore both true there, and both backends are told to
        // disconnect whatever the switch had chosen.
        mCurrentConnectType = CONNECT_TYPE_ALL_IM;
        mCurrentChannelType = CHANNEL_TYPE_AUTOHOME_IM;

        // Each pending retry is removed from mHandler. Otherwise a queued runnable would still
        // request a switch or token after logout.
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

        // Removes any queued conversation-copy message, so no copy starts after logout.
        stopSyncRongCouldConversationData();

        if (isConnectAHIM()) {
            IMClient.getInstance().disconnect();
        }
        if (isConnectRCIM()) {
            RongIMClient.getInstance().disconnect();
        }

        unregisterReconnectIntentFilter();

        unregisterAppForeBackSwitchListener();

        // IMLog.finish runs last, so every step above is still written to the log.
        IMLog.finish();
    }

    /**
     * Reports the mode of the last connect call. disconnect does not reset it.
     */
    public boolean isAnonymousConnect() {
        return mAnonymousConnect;
    }

    /**
     * Alias for disconnect; nothing extra is cleared.
     */
    public void logout() {
        disconnect();
    }

    /**
     * Fetches the switch model for the current user and device. A returncode other than 0 or a
     * null result is routed into onFailure, so both kinds of failure end in requestIMSwitchFailure
     * and a channel retry.
     */
    private void requestIMSwitch() {
        IMLog.i(TAG, "requestIMSwitch mUserId = " + mUserId);
        new IMSwitchServant().getIMSwitchData(mUserId, mDeviceId, new ResponseListener<NetModel<IMSwitchModel>>() {
            @Override
            public void onReceiveData(NetModel<IMSwitchModel> imSwitchModelNetModel, EDataFrom eDataFrom, Object requestTag) {
                IMLog.i(TAG, "requestIMSwitch onReceiveData imSwitchModelNetModel = " + imSwitchModelNetModel);
                // A switch response that arrives after disconnect is dropped, so the backends are
                // not logged back in.
                if (!mConnect) {
                    return;
                }
                if (imSwitchModelNetModel != null && imSwitchModelNetModel.getReturncode() == 0 && imSwitchModelNetModel.getResult() != null) {
                    IMSwitchModel imSwitchModel = imSwitchModelNetModel.getResult();
                    requestIMSwitchSuccess(false, imSwitchModel);
                } else {
                    // Reuses the failure path with an empty AHError, so a bad payload and a
                    // network error are handled the same way.
                    this.onFailure(new AHError(), requestTag);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                if (ahError != null) {
                    IMLog.i(TAG, "requestIMSwitch onFailure error = " + ahError.errorMsg);
                }
                requestIMSwitchFailure();
            }
        });
    }

    /**
     * Applies a switch model. It records the connect and channel types, pushes the reporting and
     * logging settings, then logs in the backends the connect type names. switchChannel only
     * appears in the log. A connect type other than 0, 1 or 2 is stored but logs in nothing, and
     * both isConnect checks then return false.
     */
    private void requestIMSwitchSuccess(boolean switchChannel, IMSwitchModel imSwitchModel) {
        IMLog.i(TAG, "requestIMSwitchSuccess switchChannel = " + switchChannel + " imSwitchModel = " + imSwitchModel);
        // A null model is ignored and no retry is scheduled.
        if (imSwitchModel == null) {
            return;
        }

        int connectType = imSwitchModel.getConnectType();
        int channelType = imSwitchModel.getChannelType();
        int isReport = imSwitchModel.getIsReport();

        // From here on checkConnectToReconnect is allowed to act. disconnect clears the flag
        // again.
        mIsInitIMSwitch = true;

        this.mCurrentConnectType = connectType;
        this.mCurrentChannelType = channelType;
        //IM统计信息
        ConnectInfoUtil.setIsReport(isReport == 1);
        ConnectInfoUtil.setIsIMSwitchReport(isReport == 1);
        // Taken here so connection-time statistics measure from the switch response, not from the
        // connect call.
        ConnectInfoUtil.setStartConnectTime(System.currentTimeMillis());
        ConnectInfoUtil.setUsedChannel(String.valueOf(channelType));
        ConnectInfoUtil.uploadIMUVInfo(String.valueOf(mUserId), mDeviceId);

        //日志信息
        IMLog.setRecordLog(imSwitchModel.isRecordLog());
        IMLog.uploadLogInfo(imSwitchModel.getReportLogDate());

        // With both backends in use, IMClient is told the session is shared through
        // setDoubleConnect(true). RongIMClient is started first, but both logins are asynchronous,
        // so either may finish first. The conversation copy waits until both connected flags are
        // set.
        if (mCurrentConnectType == CONNECT_TYPE_ALL_IM) {
            IMClient.setDoubleConnect(true);

            initAndConnectRCIMClient();
            initAndConnectAHIMClient();
        } else if (mCurrentConnectType == CONNECT_TYPE_RONGCOULD_IM) {
            // Single-backend modes disconnect the backend that was not chosen. This matters when
            // switchChannel moves an existing session away from it.
            IMClient.setDoubleConnect(false);
            IMClient.getInstance().disconnect();

            initAndConnectRCIMClient();
        } else if (mCurrentConnectType == CONNECT_TYPE_AUTOHOME_IM) {
            IMClient.setDoubleConnect(false);
            RongIMClient.getInstance().disconnect();

            initAndConnectAHIMClient();
        }
    }

    /**
     * Connection statistics are uploaded even on failure, then the switch request is scheduled
     * again with the channel retry delay.
     */
    private void requestIMSwitchFailure() {
        ConnectInfoUtil.uploadIMUVInfo(String.valueOf(mUserId), mDeviceId);
        reconnect(RECONNECT_TYPE_CHANNEL);
    }

    /**
     * Initializes IMClient once, then connects with the host and token SpUtil cached under the
     * device id (anonymous) or the user id. If either value is empty it asks the server instead.
     * The cache is filled only after a successful connect.
     */
    private void initAndConnectAHIMClient() {
        IMLog.write(TAG, "method:initAndConnectAHIMClient");
        initAHIMClient();

        String autoHomeIMHost = "";
        String autoHomeIMToken = "";

        // Cache key: the device id for anonymous sessions, the decimal user id otherwise. For
        // example, user 12345 reads the entries stored under "12345", and user id 0 reads nothing
        // and falls through to the server.
        if (mAnonymousConnect) {
            if (mContext != null && mDeviceId != null) {
                autoHomeIMHost = SpUtil.getInstance(mContext).getAutoHomeIMHost(mDeviceId);
                autoHomeIMToken = SpUtil.getInstance(mContext).getAutoHomeIMToken(mDeviceId);
            }
        } else {
            if (mContext != null && mUserId != 0) {
                autoHomeIMHost = SpUtil.getInstance(mContext).getAutoHomeIMHost(String.valueOf(mUserId));
                autoHomeIMToken = SpUtil.getInstance(mContext).getAutoHomeIMToken(String.valueOf(mUserId));
            }
        }

        // Host and token are needed together; a host cached without a token, or the reverse,
        // counts as missing.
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

    /**
     * Same flow for RongIMClient, which needs only a token and no host. A cached token skips the
     * server round trip; an empty one triggers requestRongCouldIMToken.
     */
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


    /**
     * Fetches a fresh host and token for IMClient, by device id for anonymous sessions or by user
     * id and ticket otherwise. Success continues in requestAutoHomeIMTokenSuccess. A non-zero
     * returncode, a null result or a network failure all end in requestAutoHomeIMTokenFailure and
     * an IMClient retry.
     */
    private void requestAutoHomeIMToken() {
        IMLog.i("IMClientHelper", "requestAutoHomeIMToken() mAnonymousConnect=" + mAnonymousConnect);
        IMLog.write("IMClientHelper", "method:requestAutoHomeIMToken parameter:mAnonymousConnect=" + mAnonymousConnect);

        if (mAnonymousConnect) {
            GetAutoHomeTokenAnonymousServant getAutoHomeTokenAnonymousServant = new GetAutoHomeTokenAnonymousServant();
            getAutoHomeTokenAnonymousServant.getToken(mDeviceId, new ResponseListener<NetModel<GetTokenModel>>() {
                @Override
                public void onReceiveData(NetModel<GetTokenModel> getTokenModelNetModel, EDataFrom eDataFrom, Object requestTag) {
                    IMLog.i("IMClientHelper", "requestAutoHomeIMTokenForAnonymous() onReceiveData getTokenModelNetModel = " + getTokenModelNetModel);
                    if (getTokenModelNetModel != null && getTokenModelNetModel.getReturncode() == 0 && getTokenModelNetModel.getResult() != null) {
                        GetTokenModel autoHomeTokenModel = getTokenModelNetModel.getResult();
                        requestAutoHomeIMTokenSuccess(autoHomeTokenModel);
                    } else {
                        onFailure(new AHError(), requestTag);
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object requestTag) {
                    IMLog.e("IMClientHelper", "requestAutoHomeIMTokenForAnonymous() onFailure Token获取失败");
                    requestAutoHomeIMTokenFailure();
                }
            });
        } else {
            GetAutoHomeTokenServant getAutoHomeTokenServant = new GetAutoHomeTokenServant();
            getAutoHomeTokenServant.getToken(mUserId, mUserTicket, new ResponseListener<NetModel<GetTokenModel>>() {
                @Override
                public void onReceiveData(NetModel<GetTokenModel> getTokenModelNetModel, EDataFrom eDataFrom, Object requestTag) {
                    IMLog.i("IMClientHelper", "requestAutoHomeIMToken onReceiveData getTokenModelNetModel = " + getTokenModelNetModel);
                    if (getTokenModelNetModel != null && getTokenModelNetModel.getReturncode() == 0 && getTokenModelNetModel.getResult() != null) {
                        GetTokenModel autoHomeTokenModel = getTokenModelNetModel.getResult();
                        requestAutoHomeIMTokenSuccess(autoHomeTokenModel);
                    } else {
                        onFailure(new AHError(), requestTag);
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object requestTag) {
                    IMLog.e("IMClientHelper", "requestAutoHomeIMToken onFailure Token获取失败");
                    requestAutoHomeIMTokenFailure();
                }
            });
        }
    }

    /**
     * Fetches a RongIMClient token; the anonymous request passes user id 0 together with the
     * device id. Error routing matches requestAutoHomeIMToken and ends in
     * requestRongCouldTokenFailure and a RongIMClient retry.
     */
    private void requestRongCouldIMToken() {
        IMLog.i("IMClientHelper", "requestRongCouldIMToken()");
        IMLog.write("IMClientHelper", "method:requestRongCouldIMToken parameter:mAnonymousConnect=" + mAnonymousConnect);

        if (mAnonymousConnect) {
            GetRongCouldTokenAnonymousServant getRongCouldTokenAnonymousServant = new GetRongCouldTokenAnonymousServant();
            getRongCouldTokenAnonymousServant.getToken(0, mDeviceId, new ResponseListener<NetModel<GetTokenModel>>() {
                @Override
                public void onReceiveData(NetModel<GetTokenModel> getTokenModelNetModel, EDataFrom eDataFrom, Object requestTag) {
                    IMLog.i("IMClientHelper", "requestRongCouldIMToken  onReceiveData getTokenModelNetModel = " + getTokenModelNetModel);
                    if (getTokenModelNetModel != null && getTokenModelNetModel.getReturncode() == 0 && getTokenModelNetModel.getResult() != null) {
                        GetTokenModel rongCouldTokenModel = getTokenModelNetModel.getResult();
                        requestRongCouldTokenSuccess(rongCouldTokenModel);
                    } else {
                        onFailure(new AHError(), requestTag);
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object requestTag) {
                    IMLog.e("IMClientHelper", "requestRongCouldIMToken onFailure Token获取失败");
                    requestRongCouldTokenFailure();
                }
            });
        } else {
            GetRongCouldTokenServant getRongCouldTokenServant = new GetRongCouldTokenServant();
            getRongCouldTokenServant.getToken(mUserId, mUserTicket, new ResponseListener<NetModel<GetTokenModel>>() {
                @Override
                public void onReceiveData(NetModel<GetTokenModel> getTokenModelNetModel, EDataFrom eDataFrom, Object requestTag) {
                    IMLog.i("IMClientHelper", "requestRongCouldIMToken  onReceiveData getTokenModelNetModel = " + getTokenModelNetModel);
                    if (getTokenModelNetModel != null && getTokenModelNetModel.getReturncode() == 0 && getTokenModelNetModel.getResult() != null) {
                        GetTokenModel rongCouldTokenModel = getTokenModelNetModel.getResult();
                        requestRongCouldTokenSuccess(rongCouldTokenModel);
                    } else {
                        onFailure(new AHError(), requestTag);
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object requestTag) {
                    IMLog.e("IMClientHelper", "requestRongCouldIMToken onFailure Token获取失败");
                    requestRongCouldTokenFailure();
                }
            });
        }
    }

    /**
     * Both host and token must be non-empty. If either is missing it retries with reconnect(RECONNECT_TYPE_AUTOHOME_IM),
     * the retry used for the AutoHome channel throughout this class.
     */
    private void requestAutoHomeIMTokenSuccess(GetTokenModel autoHomeTokenModel) {
        IMLog.i("IMClientHelper", "requestAutoHomeIMTokenSuccess() autoHomeTokenModel = " + autoHomeTokenModel);
        IMLog.write("IMClientHelper", "method:requestAutoHomeIMTokenSuccess parameter:autoHomeTokenModel=" + autoHomeTokenModel);
        // A token that arrives after disconnect is dropped, so IMClient is not logged back in.
        if (!mConnect) {
            return;
        }

        if (autoHomeTokenModel == null || TextUtils.isEmpty(autoHomeTokenModel.getHost()) || TextUtils.isEmpty(autoHomeTokenModel.getToken())) {
            IMLog.i("IMClientHelper", "requestAutoHomeIMTokenSuccess() autoHomeTokenModel error");
            reconnect(RECONNECT_TYPE_AUTOHOME_IM);
        } else {
            String host = autoHomeTokenModel.getHost();
            String token = autoHomeTokenModel.getToken();
            IMLog.i("IMClientHelper", "requestAutoHomeIMTokenSuccess() host=" + host);

            if (mAnonymousConnect) {
                connectAHIMClientForAnonymous(mDeviceId, token, host);
            } else {
                connectAHIMClient(mUserId, token, host, mDeviceId);
            }
        }
    }

    /**
     * Backs off using the IMClient retry counter. The retry fetches a new token rather than
     * reading the cached one.
     */
    private void requestAutoHomeIMTokenFailure() {
        IMLog.write("IMClientHelper", "method:requestAutoHomeIMTokenFailure");
        reconnect(RECONNECT_TYPE_AUTOHOME_IM);
    }

    /**
     * A null context counts as a failure here just like a missing token. Every failure ends in
     * reconnect(RECONNECT_TYPE_RONGCOULD_IM), the RongCloud retry.
     */
    private void requestRongCouldTokenSuccess(GetTokenModel rongCouldTokenModel) {
        IMLog.i("IMClientHelper", "requestRongCouldTokenSuccess rongCouldTokenModel = " + rongCouldTokenModel);
        IMLog.write("IMClientHelper", "method:requestRongCouldTokenSuccess");
        // A token that arrives after disconnect is dropped here as well.
        if (!mConnect) {
            return;
        }

        if (mContext == null || rongCouldTokenModel == null || TextUtils.isEmpty(rongCouldTokenModel.getToken())) {
            reconnect(RECONNECT_TYPE_RONGCOULD_IM);
        } else {
            String token = rongCouldTokenModel.getToken();
            IMLog.i("IMClientHelper", "requestRongCouldTokenSuccess");

            if (mAnonymousConnect) {
                connectRCIMClientForAnonymous(mDeviceId, token);
            } else {
                connectRCIMClient(mUserId, token);
            }
        }
    }

    /**
     * Backs off using the RongIMClient counter, which is independent of the IMClient and switch
     * retries.
     */
    private void requestRongCouldTokenFailure() {
        IMLog.write("IMClientHelper", "method:requestRongCouldTokenFailure");
        reconnect(RECONNECT_TYPE_RONGCOULD_IM);
    }

    /**
     * Runs once per process, guarded by mInitRCIM, and only with a context. It initializes
     * RongIMClient, registers every custom message class collected so far, and installs three
     * listeners that convert RongIMClient events into this library's types. Each listener checks
     * the channel type when an event arrives, so a later switchChannel changes routing without
     * re-registering.
     */
    private void initRCIMClient() {
        IMLog.write("IMClientHelper", "method:initRCIMClient");
        if (mContext != null && !mInitRCIM) {
            mInitRCIM = true;

            // RongIMClient初使化
            RongIMClient.init(mContext, "YOUR_RONGCLOUD_APP_KEY");

            // 注册Message类
            try {
                // An AnnotationNotFoundException from one class ends the loop, because the try
                // wraps the whole loop. Classes after it in the list are then not registered.
                for (Class<? extends MessageContent> messageClass : mMessageContentClassList) {
                    RongIMClient.registerMessageType(messageClass);
                }
            } catch (AnnotationNotFoundException e) {
                e.printStackTrace();
            }

            // 设置连接状态监听
            RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(ConnectionStatus connectionStatus) {
                    // RongIMClient status changes reach app listeners only while the channel type
                    // is 0. Any status other than connecting, connected or disconnected is
                    // reported as CONNECTERROR.
                    if (isChannelTypeRCIM() && mConnectionStatusListeners != null) {
                        // 转换成目标Listener返回
                        Iterator<IMClient.ConnectionStatusListener> iterator = mConnectionStatusListeners.iterator();
                        while (iterator != null && iterator.hasNext()) {
                            IMClient.ConnectionStatusListener connectionStatusListener = iterator.next();
                            if (connectionStatusListener != null) {
                                if (connectionStatus == ConnectionStatus.CONNECTING) {
                                    connectionStatusListener.onChanged(IMClient.ConnectionStatus.CONNECTING);
                                } else if (connectionStatus == ConnectionStatus.CONNECTED) {
                                    connectionStatusListener.onChanged(IMClient.ConnectionStatus.CONNECTED);
                                } else if (connectionStatus == ConnectionStatus.DISCONNECTED) {
                                    connectionStatusListener.onChanged(IMClient.ConnectionStatus.DISCONNECTED);
                                } else {
                                    connectionStatusListener.onChanged(IMClient.ConnectionStatus.CONNECTERROR);
                                }
                            }
                        }
                    }
                }
            });

            // 设置消息接收监听
            RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
                @Override
                public boolean onReceived(io.rong.imlib.model.Message message, int left, boolean offline, boolean hasPackage) {
                    // The conversation copy is triggered from the RongIMClient message stream only
                    // once both backends are connected, and IMClient's isSyncConversationData flag
                    // limits how often. A message with left 0 and hasPackage true triggers it;
                    // without a package, any message does. The flag is not set for an offline
                    // package end, so a later batch can trigger the copy again.
                    if (mRCIMConnected && mAHIMConnected) {
                        if (left == 0 && hasPackage) {
                            boolean syncConversationData = IMClient.getInstance().isSyncConversationData();
                            IMLog.i("IMClientHelper", "syncRongCouldConversationDataConnect isSyncConversationData = " + syncConversationData);
                            if (!syncConversationData) {
                                // Starting is debounced by startSyncRongCouldConversationData, so
                                // a burst of triggers within 500 ms collapses into one list copy.
                                startSyncRongCouldConversationData();
                                if (!offline) {
                                    IMClient.getInstance().setSyncConversationData(true);
                                }
                            }
                        } else if (!hasPackage) {
                            boolean syncConversationData = IMClient.getInstance().isSyncConversationData();
                            IMLog.i("IMClientHelper", "syncRongCouldConversationDataConnect isSyncConversationData = " + syncConversationData);
                            if (!syncConversationData) {
                                startSyncRongCouldConversationData();
                                IMClient.getInstance().setSyncConversationData(true);
                            }
                        }
                    }
                    // Messages are forwarded only while the channel type is 0, and a message
                    // ConvertUtil cannot convert (null) is dropped. Wrapper listeners get left,
                    // offline and hasPackage; plain listeners get only the message.
                    if (isChannelTypeRCIM() && mReceiveMessageListeners != null) {
                        // 转换Message类
                        com.calbedor.imlib.message.Message convertMessage = ConvertUtil.parseMessageRCtoAH(message);
                        if (convertMessage != null) {
                            // 通知目标Listener接收消息
                            Iterator<IMClient.ReceiveMessageListener> iterator = mReceiveMessageListeners.iterator();
                            while (iterator != null && iterator.hasNext()) {
                                IMClient.ReceiveMessageListener receiveMessageListener = iterator.next();
                                if (receiveMessageListener != null) {
                                    if (receiveMessageListener instanceof IMClient.ReceiveMessageWrapperListener) {
                                        ((IMClient.ReceiveMessageWrapperListener) receiveMessageListener).onReceiveMessage(convertMessage, left, offline, hasPackage);
                                    } else {
                                        receiveMessageListener.onReceiveMessage(convertMessage);
                                    }
                                }
                            }
                        }
                    }
                    return false;
                }
            });

            // 设置消息撤销监听
            RongIMClient.setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
                @Override
                public boolean onMessageRecalled(io.rong.imlib.model.Message message, RecallNotificationMessage recallNotificationMessage) {
                    // A recall is forwarded only when both the original message and the recall
                    // notice convert. If either conversion is null, no listener hears about it.
                    if (isChannelTypeRCIM() && mRecallMessageListeners != null) {
                        // 转换成接聊天聊业务Message类
                        com.calbedor.imlib.message.Message convertMessage = ConvertUtil.parseMessageRCtoAH(message);
                        RecallMessage convertRecallMessage = ConvertUtil.parseRecallMessageRCtoAH(recallNotificationMessage);
                        if (convertMessage != null && convertRecallMessage != null) {
                            // 通知目标Listener接收消息
                            Iterator<IMClient.RecallMessageListener> iterator = mRecallMessageListeners.iterator();
                            while (iterator != null && iterator.hasNext()) {
                                IMClient.RecallMessageListener recallMessageListener = iterator.next();
                                if (recallMessageListener != null) {
                                    recallMessageListener.onRecallMessage(convertMessage, convertRecallMessage);
                                }

                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * IMClient counterpart of initRCIMClient, also run once behind mInitAHIM. The bridge listeners
     * are created only if missing and then registered with IMClient. Connection, message and
     * recall events pass on only while the channel type is 1, but command messages reach app
     * listeners whatever the channel type.
     */
    private void initAHIMClient() {
        IMLog.write("IMClientHelper", "method:initAHIMClient");
        if (mContext != null && !mInitAHIM) {
            mInitAHIM = true;
            IMClient.init(mContext);

            //注册Message类
            try {
                // An InstantiationException or IllegalAccessException from one class ends the
                // loop, leaving later classes unregistered with IMClient.
                for (Class<? extends MessageContent> messageClass : mMessageContentClassList) {
                    IMClient.registerMessageType(messageClass);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // 设置链接状态监听
            if (mConnectionStatusListener == null) {
                mConnectionStatusListener = new IMClient.ConnectionStatusListener() {
                    @Override
                    public void onChanged(IMClient.ConnectionStatus status) {
                        if (isChannelTypeAHIM() && mConnectionStatusListeners != null) {
                            // 通知目标Listener接收状态
                            Iterator<IMClient.ConnectionStatusListener> iterator = mConnectionStatusListeners.iterator();
                            while (iterator != null && iterator.hasNext()) {
                                IMClient.ConnectionStatusListener connectionStatusListener = iterator.next();
                                if (connectionStatusListener != null) {
                                    connectionStatusListener.onChanged(status);
                                }
                            }
                        }
                    }
                };
            }
            IMClient.registerConnectionStatusListener(mConnectionStatusListener);

            // 设置消息接收监听
            if (mReceiveMessageListener == null) {
                mReceiveMessageListener = new IMClient.ReceiveMessageWrapperListener() {
                    @Override
                    public void onReceiveMessage(com.calbedor.imlib.message.Message message, int left, boolean offline, boolean hasPackage) {
                        if (isChannelTypeAHIM() && mReceiveMessageListeners != null) {
                            // 通知目标Listener接收消息
                            Iterator<IMClient.ReceiveMessageListener> iterator = mReceiveMessageListeners.iterator();
                            while (iterator != null && iterator.hasNext()) {
                                IMClient.ReceiveMessageListener receiveMessageListener = iterator.next();
                                if (receiveMessageListener != null) {
                                    if (receiveMessageListener instanceof IMClient.ReceiveMessageWrapperListener) {
                                        ((IMClient.ReceiveMessageWrapperListener) receiveMessageListener).onReceiveMessage(message, left, offline, hasPackage);
                                    } else {
                                        receiveMessageListener.onReceiveMessage(message);
                                    }
                                }
                            }

                        }
                    }
                };
            }
            IMClient.registerReceiveMessageListener(mReceiveMessageListener);

            // 设置消息撤销监听
            if (mRecallMessageListener == null) {
                mRecallMessageListener = new IMClient.RecallMessageListener() {
                    @Override
                    public void onRecallMessage(com.calbedor.imlib.message.Message message, RecallMessage recallNotificationMessage) {
                        if (isChannelTypeAHIM() && mRecallMessageListeners != null) {
                            // 通知目标Listener接收消息
                            Iterator<IMClient.RecallMessageListener> iterator = mRecallMessageListeners.iterator();
                            while (iterator != null && iterator.hasNext()) {
                                IMClient.RecallMessageListener recallMessageListener = iterator.next();
                                if (recallMessageListener != null) {
                                    recallMessageListener.onRecallMessage(message, recallNotificationMessage);
                                }

                            }
                        }
                    }
                };
            }
            IMClient.registerRecallMessageListener(mRecallMessageListener);

            // 设置命令消息接收监听
            if (mCommandMessageListener == null) {
                mCommandMessageListener = new IMClient.CommandMessageListener() {
                    @Override
                    public void onCommandMessage(String type, String content) {
                        // No channel check here. Command messages come only from IMClient and go
                        // to every registered command listener.
                        if (mCommandMessageListeners != null) {
                            Iterator<IMClient.CommandMessageListener> iterator = mCommandMessageListeners.iterator();
                            while (iterator != null && iterator.hasNext()) {
                                IMClient.CommandMessageListener commandMessageListener = iterator.next();
                                if (commandMessageListener != null) {
                                    commandMessageListener.onCommandMessage(type, content);
                                }
                            }
                        }
                    }
                };
            }
            IMClient.registerCommandMessageListener(mCommandMessageListener);
        }
    }

    /**
     * Logs IMClient in for a known user. On success the host and token are cached under the userId
     * passed in, mUserId takes the id IMClient reports, and the conversation copy is attempted. A
     * rejected token clears the cache so the next attempt asks the server. A plain error only
     * records the code; no retry is scheduled from here, so recovery waits for
     * checkConnectToReconnect.
     */
    private void connectAHIMClient(int userId, String token, String host, String deviceId) {
        IMLog.i("IMClientHelper", "connectAHIMClient");
        IMLog.write("IMClientHelper", "method:connectAHIMClient parameter:mInitAHIM=" + mInitAHIM + " userId=" + userId + " host=" + host + " deviceId=" + deviceId);
        // Does nothing unless initAHIMClient has run. mAHIMConnectAction is set before the outcome
        // is known and is cleared on success or error.
        if (mInitAHIM) {
            mAHIMConnectAction = true;
            IMClient.connect(userId, token, host, deviceId, new IMClient.ConnectCallback() {
                @Override
                public void onDatabaseOpened(IMClient.DatabaseOpenStatus databaseOpenStatus) {
                    IMLog.i("IMClientHelper", "connectAHIMClient databaseOpenStatus=" + databaseOpenStatus);
                    IMLog.write("IMClientHelper", "method:connectAHIMClient onDatabaseOpened");
                }

                @Override
                public void onSuccess(int connectUserId) {
                    IMLog.i("IMClientHelper", "connectAHIMClient onSuccess userId=" + userId);
                    IMLog.write("IMClientHelper", "method:connectAHIMClient onSuccess connectUserId=" + connectUserId);
                    // Caching is skipped when the context is null, userId is 0 or host or token is
                    // null, so only complete credentials are stored.
                    if (mContext != null && userId != 0 && host != null && token != null) {
                        SpUtil.getInstance(mContext).setAutoHomeIMHost(String.valueOf(userId), host);
                        SpUtil.getInstance(mContext).setAutoHomeIMToken(String.valueOf(userId), token);
                    }
                    // mUserId is overwritten with the id IMClient reports. Later statistics and
                    // recall operator ids use this value.
                    mUserId = connectUserId;
                    mConnectErrorCode = null;
                    mAHIMConnected = true;
                    mAHIMConnectAction = false;

                    // Attempts the RongIMClient-to-IMClient conversation copy. It proceeds only if
                    // RongIMClient has also connected, so whichever backend finishes second starts
                    // it.
                    syncRongCouldConversationDataConnect();
                }

                @Override
                public void onTokenIncorrect() {
                    IMLog.i("IMClientHelper", "connectAHIMClient onTokenIncorrect");
                    IMLog.write("IMClientHelper", "method:connectAHIMClient onTokenIncorrect");
                    if (mContext != null && userId != 0) {
                        // Empty strings mark the cache entries as missing, so
                        // initAndConnectAHIMClient fetches from the server next time.
                        SpUtil.getInstance(mContext).setAutoHomeIMHost(String.valueOf(userId), "");
                        SpUtil.getInstance(mContext).setAutoHomeIMToken(String.valueOf(userId), "");
                    }

                    // The token error is recorded before reconnect(RECONNECT_TYPE_AUTOHOME_IM) so it is visible while the
                    // retry runs.
                    mConnectErrorCode = ErrorCode.CONNECT_TOKEN_ERROR;

                    reconnect(RECONNECT_TYPE_AUTOHOME_IM);
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (errorCode != null) {
                        IMLog.i("IMClientHelper", "connectAHIMClient onError error=" + errorCode.getCode() + " error=" + errorCode.getMessage());
                    }
                    int code = 0;
                    String msg = "";
                    if (errorCode != null) {
                        code = errorCode.getCode();
                        msg = errorCode.getMessage();
                    }
                    IMLog.write("IMClientHelper", "method:connectAHIMClient onError code=" + code + " msg=" + msg);

                    mConnectErrorCode = errorCode;
                    mAHIMConnectAction = false;
                }
            });
        }
    }

    /**
     * 连接AH_IM通道匿名
     */
    private void connectAHIMClientForAnonymous(final String deviceId, final String token, final String host) {
        // Anonymous IMClient login. Credentials are cached and cleared under deviceId instead of a
        // user id, and unlike connectAHIMClient the success path does not attempt the conversation
        // copy.
        IMLog.i("IMClientHelper", "connectAHIMClientForAnonymous token = " + token);
        IMLog.write("IMClientHelper", "method:connectAHIMClientForAnonymous parameter:" + "mInitAHIM=" + mInitAHIM + " token=" + token + " host=" + host + " deviceId=" + deviceId);
        if (mInitAHIM) {
            mAHIMConnectAction = true;
            IMClient.connectForAnonymous(deviceId, token, host, new IMClient.ConnectCallback() {
                @Override
                public void onDatabaseOpened(IMClient.DatabaseOpenStatus databaseOpenStatus) {
                    IMLog.i("IMClientHelper", "connectAHIMClientForAnonymous databaseOpenStatus=" + databaseOpenStatus);
                    IMLog.write("IMClientHelper", "method:connectAHIMClientForAnonymous onDatabaseOpened");
                }

                @Override
                public void onTokenIncorrect() {
                    IMLog.i("IMClientHelper", "connectAHIMClientForAnonymous onTokenIncorrect");
                    IMLog.write("IMClientHelper", "method:connectAHIMClientForAnonymous onTokenIncorrect");
                    if (mContext != null && deviceId != null) {
                        SpUtil.getInstance(mContext).setAutoHomeIMHost(deviceId, "");
                        SpUtil.getInstance(mContext).setAutoHomeIMToken(deviceId, "");
                    }
                    mConnectErrorCode = ErrorCode.CONNECT_TOKEN_ERROR;
                    reconnect(RECONNECT_TYPE_AUTOHOME_IM);
                }

                @Override
                public void onSuccess(int connectUserId) {
                    IMLog.i("IMClientHelper", "connectAHIMClientForAnonymous onSuccess deviceId=" + deviceId);
                    IMLog.write("IMClientHelper", "method:connectAHIMClientForAnonymous onSuccess connectUserId=" + connectUserId);
                    if (mContext != null && deviceId != null && host != null && token != null) {
                        SpUtil.getInstance(mContext).setAutoHomeIMHost(deviceId, host);
                        SpUtil.getInstance(mContext).setAutoHomeIMToken(deviceId, token);
                    }
                    // mUserId takes the id IMClient assigns, so later statistics and recall
                    // operator ids use that id rather than 0.
                    mUserId = connectUserId;
                    mConnectErrorCode = null;
                    mAHIMConnected = true;
                    mAHIMConnectAction = false;
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (errorCode != null) {
                        IMLog.i("IMClientHelper", "connectAHIMClientForAnonymous onError error=" + errorCode.getCode() + " error=" + errorCode.getMessage());
                    }
                    int errorCodeValue = 0;
                    String errorCodeMessage = "";
                    if (errorCode != null) {
                        errorCodeValue = errorCode.getCode();
                        errorCodeMessage = errorCode.getMessage();
                    }
                    IMLog.write("IMClientHelper", "method:connectAHIMClient onError code=" + errorCodeValue + " msg=" + errorCodeMessage);
                    mConnectErrorCode = errorCode;
                    mAHIMConnectAction = false;
                }
            });
        }
    }

    /**
     * 连接RC_IM通道
     */
    private void connectRCIMClient(final int userId, final String token) {
        // Logs RongIMClient in with a token and caches the token under userId on success.
        // RongIMClient reports the user id as a string, which replaces mUserId only if it parses
        // as an int: "12345" becomes 12345, while "abc" leaves mUserId unchanged. Connection
        // statistics are uploaded on both success and error.
        IMLog.i("IMClientHelper", "connectRCIMClient token = " + token);
        IMLog.write("IMClientHelper", "method:connectRCIMClient parameter:" + "mInitRCIM=" + mInitRCIM + " userId=" + userId + " token=" + token);
        if (mInitRCIM) {
            mRCIMConnectAction = true;
            RongIMClient.connect(token, new RongIMClient.ConnectCallbackEx() {
                @Override
                public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                    IMLog.i("IMClientHelper", "connectRCIMClient databaseOpenStatus" + databaseOpenStatus);
                    IMLog.write("IMClientHelper", "method:connectRCIMClient onDatabaseOpened");
                }

                @Override
                public void onTokenIncorrect() {
                    IMLog.i("IMClientHelper", "connectRCIMClient onTokenIncorrect");
                    IMLog.write("IMClientHelper", "method:connectRCIMClient onTokenIncorrect");
                    if (mContext != null && userId != 0) {
                        SpUtil.getInstance(mContext).setRongCouldIMToken(String.valueOf(userId), "");
                    }
                    mConnectErrorCode = ErrorCode.CONNECT_TOKEN_ERROR;
                    reconnect(RECONNECT_TYPE_RONGCOULD_IM);
                }

                @Override
                public void onSuccess(String rcUserId) {
                    IMLog.i("IMClientHelper", "connectRCIMClient onSuccess s=" + rcUserId);
                    IMLog.write("IMClientHelper", "method:connectRCIMClient onSuccess connectUserId=" + rcUserId);
                    ConnectInfoUtil.uploadConnectInfoForRC(true);
                    if (mContext != null && userId != 0 && token != null) {
                        SpUtil.getInstance(mContext).setRongCouldIMToken(String.valueOf(userId), token);
                    }
                    try {
                        mUserId = Integer.parseInt(rcUserId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    mConnectErrorCode = null;
                    mRCIMConnected = true;
                    mRCIMConnectAction = false;
                    syncRongCouldConversationDataConnect();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Starts from CONNECT_UNKNOWN_ERROR so a null RongIMClient code still leaves a
                    // non-null error. A non-null code is mapped with getErrorCodeForRC. No retry
                    // is scheduled from this callback.
                    mConnectErrorCode = ErrorCode.CONNECT_UNKNOWN_ERROR;
                    int errorCodeValue = 0;
                    String errorCodeMessage = "";
                    if (errorCode != null) {
                        IMLog.i("IMClientHelper", "connectRCIMClient onError error=" + errorCode.getValue() + " error=" + errorCode.getMessage());
                        mConnectErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                        ConnectInfoUtil.setConnectError(0, String.valueOf(errorCode.getValue()), errorCode.getMessage());
                    }
                    // Error statistics are uploaded even when RongIMClient supplies no error code.
                    ConnectInfoUtil.uploadConnectInfoForRC(false);
                    if (mConnectErrorCode != null) {
                        errorCodeValue = mConnectErrorCode.getCode();
                        errorCodeMessage = mConnectErrorCode.getMessage();
                    }
                    IMLog.write("IMClientHelper", "method:connectRCIMClient onError code=" + errorCodeValue + " msg=" + errorCodeMessage);
                    mRCIMConnectAction = false;
                }
            });
        }
    }

    /**
     * 连接RC_IM通道匿名接口
     */
    private void connectRCIMClientForAnonymous(final String deviceId, final String token) {
        // Anonymous RongIMClient login keyed by deviceId. The success path does not call
        // syncRongCouldConversationDataConnect, so in this mode the conversation copy starts only
        // from the RongIMClient message listener.
        IMLog.i("IMClientHelper", "connectRCIMClientForAnonymous() token = " + token);
        IMLog.write("IMClientHelper", "method:connectRCIMClientForAnonymous parameter:" + "mInitRCIM=" + mInitRCIM + " deviceId=" + deviceId + " token=" + token);
        if (mInitRCIM) {
            mRCIMConnectAction = true;
            RongIMClient.connect(token, new RongIMClient.ConnectCallbackEx() {
                @Override
                public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                    IMLog.i("IMClientHelper", "connectRCIMClientForAnonymous() databaseOpenStatus" + databaseOpenStatus);
                    IMLog.write("IMClientHelper", "method:connectRCIMClientForAnonymous OnDatabaseOpened");
                }

                @Override
                public void onTokenIncorrect() {
                    IMLog.i("IMClientHelper", "connectRCIMClientForAnonymous() onTokenIncorrect");
                    IMLog.write("IMClientHelper", "method:connectRCIMClientForAnonymous onTokenIncorrect");
                    if (mContext != null && deviceId != null) {
                        SpUtil.getInstance(mContext).setRongCouldIMToken(deviceId, "");
                    }
                    mConnectErrorCode = ErrorCode.CONNECT_TOKEN_ERROR;
                    reconnect(RECONNECT_TYPE_RONGCOULD_IM);
                }

                @Override
                public void onSuccess(String rcUserId) {
                    IMLog.i("IMClientHelper", "connectRCIMClientForAnonymous() onSuccess s=" + rcUserId);
                    ConnectInfoUtil.uploadConnectInfoForRC(true);
                    if (mContext != null && deviceId != null && token != null) {
                        SpUtil.getInstance(mContext).setRongCouldIMToken(deviceId, token);
                    }
                    try {
                        mUserId = Integer.parseInt(rcUserId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    mConnectErrorCode = null;
                    mRCIMConnected = true;
                    mRCIMConnectAction = false;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    mConnectErrorCode = ErrorCode.CONNECT_UNKNOWN_ERROR;
                    int errorCodeValue = 0;
                    String errorCodeMessage = "";
                    if (errorCode != null) {
                        IMLog.i("IMClientHelper", "connectRCIMClientForAnonymous() onError error=" + errorCode.getValue() + " error=" + errorCode.getMessage());
                        mConnectErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                        ConnectInfoUtil.setConnectError(0, String.valueOf(errorCode.getValue()), errorCode.getMessage());
                    }
                    ConnectInfoUtil.uploadConnectInfoForRC(false);
                    if (mConnectErrorCode != null) {
                        errorCodeValue = mConnectErrorCode.getCode();
                        errorCodeMessage = mConnectErrorCode.getMessage();
                    }
                    IMLog.write("IMClientHelper", "method:connectRCIMClientForAnonymous onError code=" + errorCodeValue + " msg=" + errorCodeMessage);
                    mRCIMConnectAction = false;
                }
            });
        }
    }

    /**
     * 加入聊天室
     */
    public void joinChatRoom(final String targetId, final IMClient.OperationCallback callback) {
        // Forwarded to IMClient when the channel type is 1, with the caller's callback passed
        // straight through.
        IMLog.write("IMClientHelper", "method:joinChatRoom parameter:chatRoomId=" + targetId);
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().joinChatRoom(targetId, callback);
        }
        if (isChannelTypeRCIM()) {

        }
    }

    /**
     * 退出聊天室
     */
    public void quitChatRoom(final String targetId, final IMClient.OperationCallback callback) {
        // Mirror of joinChatRoom for leaving a room, also forwarded to IMClient only for channel
        // type 1.
        IMLog.write("IMClientHelper", "method:quitChatRoom parameter:chatRoomId=" + targetId);
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().quitChatRoom(targetId, callback);
        }
        if (isChannelTypeRCIM()) {

        }
    }

    /**
     * 是否连接AHIM
     */
    private boolean isConnectAHIM() {
        // True for connect type 1 or 2. It decides where writes are sent, not whose result is
        // reported.
        return mCurrentConnectType == CONNECT_TYPE_AUTOHOME_IM || mCurrentConnectType == CONNECT_TYPE_ALL_IM;
    }

    /**
     * 是否连接RCIM
     */
    private boolean isConnectRCIM() {
        return mCurrentConnectType == CONNECT_TYPE_RONGCOULD_IM || mCurrentConnectType == CONNECT_TYPE_ALL_IM;
    }

    /**
     * 是否AHIM通道
     */
    private boolean isChannelTypeAHIM() {
        // Compares with the literal 1, the value of CHANNEL_TYPE_AUTOHOME_IM. mCurrentChannelType
        // starts at 1, so before any switch response reads go to IMClient.
        return mCurrentChannelType == 1;
    }

    /**
     * 是否RCIM通道
     */
    private boolean isChannelTypeRCIM() {
        // Channel type 0. A value other than 0 or 1 makes both channel checks false: read methods
        // skip both backends, their callbacks are not invoked, and the status getters report
        // CONNECTERROR or false.
        return mCurrentChannelType == 0;
    }

    /**
     * 检查连接状态，未连接时重连
     */
    private void checkConnectToReconnect() {
        // Resets all three retry counters so a network or foreground event retries from the 1 s
        // delay. Nothing else happens until a switch model has been applied. After that, each
        // backend in the connect type that is not mid-login and reports neither CONNECTED nor
        // CONNECTING gets a retry, which fetches a fresh token.
        IMLog.write("IMClientHelper", "method:checkConnectToReconnect parameter:mIsInitIMSwitch=" + mIsInitIMSwitch);
        mReconnectCount = 0;
        mAHIMReconnectCount = 0;
        mRCIMReconnectCount = 0;
        if (mIsInitIMSwitch) {
            // A backend with a login in flight (its action flag set) is skipped, whatever status
            // its client reports.
            if (isConnectAHIM() && !mAHIMConnectAction) {
                IMClient.ConnectionStatus ahImConnectionStatus = IMClient.getInstance().getCurrentConnectionStatus();
                // A backend that is CONNECTED or CONNECTING is left alone, so a working or
                // starting session is not restarted.
                if (!ahImConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTED) && !ahImConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTING)) {
                    reconnect(RECONNECT_TYPE_AUTOHOME_IM);
                }
            }
            if (isConnectRCIM() && !mRCIMConnectAction) {
                RongIMClient.ConnectionStatusListener.ConnectionStatus rcImConnectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
                if (!rcImConnectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) &&
                        !rcImConnectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)) {
                    reconnect(RECONNECT_TYPE_RONGCOULD_IM);
                }
            }
        }
    }

    /**
     * 自动连接时重新连接
     */
    private void checkConnect() {
        // Retry entry for auto-connect mode. It resets the counters and schedules one retry kind,
        // so that retry uses the 1 s delay.
        IMLog.write("IMClientHelper", "method:checkConnect");
        if (mAutoConnent) {
            mReconnectCount = 0;
            mAHIMReconnectCount = 0;
            mRCIMReconnectCount = 0;
            if (mIsInitIMSwitch) {
                // This is an else-if: with CONNECT_TYPE_ALL_IM only reconnect(RECONNECT_TYPE_AUTOHOME_IM) is issued here. When
                // the switch is not initialized, reconnect(RECONNECT_TYPE_CHANNEL) is used instead of a
                // channel-specific value.
                if (isConnectAHIM()) {
                    reconnect(RECONNECT_TYPE_AUTOHOME_IM);
                } else if (isConnectRCIM()) {
                    reconnect(RECONNECT_TYPE_RONGCOULD_IM);
                }
            } else {
                reconnect(RECONNECT_TYPE_CHANNEL);
            }
        }
    }

    /**
     * 两个通道都连接后同步融云会话
     */
    private void syncRongCouldConversationDataConnect() {
        // Runs the copy at most once per IMClient flag. Both connected flags must be true and
        // isSyncConversationDataConnect false. The flag is set before the copy starts, so a later
        // call finds it true and skips.
        IMLog.write("IMClientHelper", "method:syncRongCouldConversationDataConnect parameter:" + "mAHIMConnected=" + mAHIMConnected + " mRCIMConnected=" + mRCIMConnected);
        if (mAHIMConnected && mRCIMConnected) {
            boolean isSyncConversationDataConnect = IMClient.getInstance().isSyncConversationDataConnect();
            IMLog.i("IMClientHelper", "syncRongCouldConversationDataConnect isSyncConversationDataConnect = " + isSyncConversationDataConnect);
            if (!isSyncConversationDataConnect) {
                IMClient.getInstance().setSyncConversationDataConnect(true);
                syncRongCouldConversationList();
            }
        }
    }

    /**
     * 延迟开始同步会话
     */
    private void startSyncRongCouldConversationData() {
        IMLog.write("IMClientHelper", "method:startSyncRongCouldConversationData");
        // The message with what value 100 is removed before reposting, so each call restarts the
        // 500 ms wait. For example, triggers at 0 ms and 300 ms produce one copy at 800 ms.
        mSyncConversationDataHandler.removeMessages(100);
        mSyncConversationDataHandler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * 结束同步消息
     */
    private void stopSyncRongCouldConversationData() {
        IMLog.write("IMClientHelper", "method:stopSyncRongCouldConversationData");
        // Clears every pending message and callback on this handler, not only what 100.
        mSyncConversationDataHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 从融云同步本地会话列表
     */
    private void syncRongCouldConversationList() {
        // Reads RongIMClient's conversation list, converts it and hands it to
        // initAutoHomeConversationList for storage in IMClient. Start listeners are called before
        // the asynchronous read. An error is only logged, and no end notification follows.
        mSyncConversationDataCount++;
        IMLog.i("IMClientHelper", "syncConversationList mSyncConversationDataCount = " + mSyncConversationDataCount);
        IMLog.write("IMClientHelper", "method:syncRongCouldConversationList parameter:mSyncConversationDataCount=" + mSyncConversationDataCount);
        if (mOnSynchronizationListeners != null) {
            Iterator<OnSynchronizationListener> iterator = mOnSynchronizationListeners.iterator();
            while (iterator != null && iterator.hasNext()) {
                OnSynchronizationListener onSynchronizationListener = iterator.next();
                if (onSynchronizationListener != null) {
                    onSynchronizationListener.onSyncConversationStart();
                }
            }
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                IMLog.i("IMClientHelper", "getConversationList onSuccess mSyncConversationDataCount = " + mSyncConversationDataCount);
                List<com.calbedor.imlib.message.Conversation> autoHomeConversationList = ConvertUtil.parseConversationListRCtoAH(conversations);
                initAutoHomeConversationList(autoHomeConversationList);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                IMLog.i("IMClientHelper", "getConversationList onError mSyncConversationDataCount = " + mSyncConversationDataCount);
            }
        });
    }

    /**
     * 从融云同步本地会话列表至自己的数据库
     */
    private void initAutoHomeConversationList(List<com.calbedor.imlib.message.Conversation> conversationList) {
        // A null or empty converted list is not written, and then no end notification is sent.
        // IMClient's initConversation stores a non-empty list, and only its success notifies
        // onSyncConversationEnd.
        IMLog.write("IMClientHelper", "method:initAutoHomeConversationList");
        if (conversationList != null && conversationList.size() > 0) {
            IMClient.getInstance().initConversation(conversationList, new IMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    IMLog.i("IMClientHelper", "initConversation onSuccess mSyncConversationDataCount = " + mSyncConversationDataCount);
                    if (mOnSynchronizationListeners != null) {
                        Iterator<OnSynchronizationListener> iterator = mOnSynchronizationListeners.iterator();
                        while (iterator != null && iterator.hasNext()) {
                            OnSynchronizationListener onSynchronizationListener = iterator.next();
                            if (onSynchronizationListener != null) {
                                onSynchronizationListener.onSyncConversationEnd();
                            }
                        }
                    }
                }

                @Override
                public void onError(ErrorCode e) {
                    IMLog.i("IMClientHelper", "initConversation onError mSyncConversationDataCount = " + mSyncConversationDataCount);
                }
            });
        }
    }

    /**
     * 同步会话免打扰状态
     */
    private void syncNotificationStatus(List<Conversation> conversationList) {
        // Copies each RongIMClient conversation's notification status into IMClient, one call per
        // conversation. Results are only logged. A null or empty converted list does nothing.
        IMLog.write("IMClientHelper", "method:syncNotificationStatus");
        List<com.calbedor.imlib.message.Conversation> autoHomeConversationList = ConvertUtil.parseConversationListRCtoAH(conversationList);
        if (autoHomeConversationList != null && autoHomeConversationList.size() > 0) {
            IMLog.i("IMClientHelper", "syncNotificationStatus conversationList.size() = " + autoHomeConversationList.size());
            for (int i = 0; i < autoHomeConversationList.size(); i++) {
                IMLog.i("IMClientHelper", "syncNotificationStatus i = " + i);
                com.calbedor.imlib.message.Conversation conversation = autoHomeConversationList.get(i);
                IMClient.getInstance().setConversationNotificationStatus(conversation.getConversationType(), conversation.getTargetId(), conversation.getNotificationStatus(), new IMClient.ResultCallback<com.calbedor.imlib.message.Conversation.NotificationStatus>() {
                    @Override
                    public void onSuccess(com.calbedor.imlib.message.Conversation.NotificationStatus notificationStatus) {
                        IMLog.i("IMClientHelper", "syncNotificationStatus 同步成功");
                    }

                    @Override
                    public void onError(ErrorCode e) {
                        IMLog.i("IMClientHelper", "syncNotificationStatus 同步失败");
                    }
                });
            }
        }
    }
    
    /**
     * Schedules one delayed retry of the given kind on mHandler. The kind's counter picks the
     * delay from mReconnectInterval and then advances: counts 0, 1 and 2 give 1 s, 2 s and 4 s. At
     * count 10 the counter is reset to 0 and nothing is posted, so that retry chain stops until
     * checkConnectToReconnect or another failure calls reconnect again. An unknown type does
     * nothing.
     */
    private void reconnect(int type){
        IMLog.i("IMClientHelper", "reconnect type=" + type);
        IMLog.write("IMClientHelper", "method:reconnect parameter:type=" + type);
        if(type == RECONNECT_TYPE_CHANNEL){
            // Counter at or past the array length: it is reset without posting, which ends this
            // retry chain.
            if(mReconnectCount >= mReconnectInterval.length){
                IMLog.i("IMClientHelper", "reconnect reset mReconnectCount");
                mReconnectCount = 0;
            }else{
                IMLog.i("IMClientHelper", "reconnect mReconnectCount=" + (mReconnectCount + 1));
                int second = mReconnectInterval[mReconnectCount];
                // Replacing any pending runnable keeps a single retry per kind. A new failure
                // while one is queued restarts the wait with the next, longer delay.
                if(mReconnectRunnable != null) {
                    mHandler.removeCallbacks(mReconnectRunnable);
                    mReconnectRunnable = null;
                }
                mReconnectRunnable = new ReconnectRunnable(type);
                // second * 1000 converts to milliseconds; the largest delay is 512,000 ms.
                mHandler.postDelayed(mReconnectRunnable, second * 1000);
                mReconnectCount ++ ;
            }
        }else if(type == RECONNECT_TYPE_AUTOHOME_IM){
            // Same counter logic for IMClient token retries, tracked separately from the channel
            // and RongIMClient counts.
            if(mAHIMReconnectCount >= mReconnectInterval.length){
                IMLog.i("IMClientHelper", "reconnect reset mReconnectCount");
                mAHIMReconnectCount = 0;
            }else{
                IMLog.i("IMClientHelper", "reconnect mReconnectCount=" + (mAHIMReconnectCount + 1));
                int second = mReconnectInterval[mAHIMReconnectCount];
                if(mAHIMReconnectRunnable != null) {
                    mHandler.removeCallbacks(mAHIMReconnectRunnable);
                    mAHIMReconnectRunnable = null;
                }
                mAHIMReconnectRunnable = new ReconnectRunnable(type);
                mHandler.postDelayed(mAHIMReconnectRunnable, second * 1000);
                mAHIMReconnectCount ++ ;
            }
        }else if(type == RECONNECT_TYPE_RONGCOULD_IM){
            // Same counter logic for RongIMClient token retries.
            if(mRCIMReconnectCount >= mReconnectInterval.length){
                IMLog.i("IMClientHelper", "reconnect reset mReconnectCount");
                mRCIMReconnectCount = 0;
            }else{
                IMLog.i("IMClientHelper", "reconnect mReconnectCount=" + (mRCIMReconnectCount + 1));
                int second = mReconnectInterval[mRCIMReconnectCount];
                if(mRCIMReconnectRunnabole != null) {
                    mHandler.removeCallbacks(mRCIMReconnectRunnabole);
                    mRCIMReconnectRunnabole = null;
                }
                mRCIMReconnectRunnabole = new ReconnectRunnable(type);
                mHandler.postDelayed(mRCIMReconnectRunnabole, second * 1000);
                mRCIMReconnectCount ++ ;
            }
        }
    }
    /**
     * Registers mCheckConnectBroadcastReceiver for the custom "action_reconnect", for connectivity
     * changes and for ACTION_USER_PRESENT. All three go through the same network check in the
     * receiver. Exceptions from registerReceiver are printed and ignored.
     */
    private void registerReconnectIntentFilter() {
        IMLog.write("IMClientHelper", "method:registerReconnectIntentFilter");
        try {
            // Registration uses the stored application context, so the receiver stays registered
            // until unregisterReconnectIntentFilter, independent of any Activity.
            if (mContext != null && !mIsRegisterReconnect) {
                mIsRegisterReconnect = true;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("action_reconnect");
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                mContext.registerReceiver(mCheckConnectBroadcastReceiver, intentFilter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Unregisters only if registered. Exceptions from unregisterReceiver are printed and ignored.
     */
    private void unregisterReconnectIntentFilter() {
        IMLog.write("IMClientHelper", "method:unregisterReconnectIntentFilter");
        try {
            if(mContext != null && mIsRegisterReconnect){
                mIsRegisterReconnect = false;
                mContext.unregisterReceiver(mCheckConnectBroadcastReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Adds the foreground listener to AHUIAnalysis once; the flag prevents duplicate additions
     * across repeated connects.
     */
    private void registerAppForeBackSwitchListener(){
        IMLog.write("IMClientHelper", "method:registerAppForeBackSwitchListener");
        if(!mIsRegisterAppForeBack) {
            mIsRegisterAppForeBack = true;
            AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mAppForeBackSwitchListener);
        }
    }
    /**
     * Removes the foreground listener only if this class added it.
     */
    private void unregisterAppForeBackSwitchListener(){
        IMLog.write("IMClientHelper", "method:unregisterAppForeBackSwitchListener");
        if(mIsRegisterAppForeBack) {
            mIsRegisterAppForeBack = false;
            AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mAppForeBackSwitchListener);
        }
    }

    /**
     * Reports the status of the channel backend only, even when both are connected. RongIMClient
     * states map to the matching IMClient value. Any other state, and an unknown channel type,
     * gives CONNECTERROR.
     */
    public IMClient.ConnectionStatus getCurrentConnectionStatus(){
        if(isChannelTypeAHIM()){
            return IMClient.getInstance().getCurrentConnectionStatus();
        }else if(isChannelTypeRCIM()){
            RongIMClient.ConnectionStatusListener.ConnectionStatus status= RongIMClient.getInstance().getCurrentConnectionStatus();
            if(status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING){
                return IMClient.ConnectionStatus.CONNECTING;
            }
            if(status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
                return IMClient.ConnectionStatus.CONNECTED;
            }
            if(status == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED){
                return IMClient.ConnectionStatus.DISCONNECTED;
            }
            return IMClient.ConnectionStatus.CONNECTERROR;
        }else{
            return IMClient.ConnectionStatus.CONNECTERROR;
        }
    }
    
    /**
     * Channel backend only. For channel type 0, only the CONNECTED state counts as connected.
     */
    public boolean isConnected(){
        if(isChannelTypeAHIM()){
            return IMClient.getInstance().isConnected();
        }else if(isChannelTypeRCIM()){
            return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
        }
        return false;
    }
    
    /**
     * Null after the latest successful connect of either backend; otherwise the last error either
     * backend reported.
     */
    public ErrorCode getConnectErrorCode(){
        return mConnectErrorCode;
    }

    /**
     * Recreates the list if it is null, ignores a null listener and skips one already present (by
     * equals), so each listener is notified once per event.
     */
    public void registerConnectionStatusListener(IMClient.ConnectionStatusListener connectionStatusListener) {
        if (mConnectionStatusListeners == null){
            mConnectionStatusListeners = new CopyOnWriteArrayList<>();
        }
        if (connectionStatusListener == null){
            return;
        }
        if (!mConnectionStatusListeners.contains(connectionStatusListener)){
            mConnectionStatusListeners.add(connectionStatusListener);
        }
    }
    /**
     * Removing a null or unregistered listener is a no-op.
     */
    public void unregisterConnectionStatusListener(IMClient.ConnectionStatusListener connectionStatusListener) {
        if (mConnectionStatusListeners == null){
            return;
        }
        if (connectionStatusListener == null){
            return;
        }
        if (mConnectionStatusListeners.contains(connectionStatusListener)){
            mConnectionStatusListeners.remove(connectionStatusListener);
        }
    }

    /**
     * Same rules as the connection-status list. Listeners that implement
     * ReceiveMessageWrapperListener also receive left, offline and hasPackage.
     */
    public void registerReceiveMessageListener(IMClient.ReceiveMessageListener receiveMessageListener) {
        if (mReceiveMessageListeners == null){
            mReceiveMessageListeners = new CopyOnWriteArrayList<>();
        }
        if (receiveMessageListener == null){
            return;
        }
        if (!mReceiveMessageListeners.contains(receiveMessageListener)){
            mReceiveMessageListeners.add(receiveMessageListener);
        }
    }
    /**
     * Removing a null or unregistered message listener is a no-op.
     */
    public void unregisterReceiveMessageListener(IMClient.ReceiveMessageListener receiveMessageListener) {
        if (mReceiveMessageListeners == null){
            return;
        }
        if (receiveMessageListener == null){
            return;
        }
        if (mReceiveMessageListeners.contains(receiveMessageListener)){
            mReceiveMessageListeners.remove(receiveMessageListener);
        }
    }

    /**
     * Same add-once rules for recall listeners, which hear recalls only from the channel backend.
     */
    public void registerRecallMessageListener(IMClient.RecallMessageListener recallMessageListener) {
        if (mRecallMessageListeners == null){
            mRecallMessageListeners = new CopyOnWriteArrayList<>();
        }
        if (recallMessageListener == null){
            return;
        }
        if (!mRecallMessageListeners.contains(recallMessageListener)){
            mRecallMessageListeners.add(recallMessageListener);
        }
    }
    /**
     * Removing a null or unregistered recall listener is a no-op.
     */
    public void unregisterRecallMessageListener(IMClient.RecallMessageListener recallMessageListener) {
        if (mRecallMessageListeners == null){
            return;
        }
        if (recallMessageListener == null){
            return;
        }
        if (mRecallMessageListeners.contains(recallMessageListener)){
            mRecallMessageListeners.remove(recallMessageListener);
        }
    }

    /**
     * Same add-once rules for command listeners, which receive IMClient command messages whatever
     * the channel type.
     */
    public void registerCommandMessageListener(IMClient.CommandMessageListener commandMessageListener) {
        if (mCommandMessageListeners == null){
            mCommandMessageListeners = new CopyOnWriteArrayList<>();
        }
        if (commandMessageListener == null){
            return;
        }
        if (!mCommandMessageListeners.contains(commandMessageListener)){
            mCommandMessageListeners.add(commandMessageListener);
        }
    }
    /**
     * Removing a null or unregistered command listener is a no-op.
     */
    public void unregisterCommandMessageListener(IMClient.CommandMessageListener commandMessageListener) {
        if (mCommandMessageListeners == null){
            return;
        }
        if (commandMessageListener == null){
            return;
        }
        if (mCommandMessageListeners.contains(commandMessageListener)){
            mCommandMessageListeners.remove(commandMessageListener);
        }
    }

    /**
     * Same add-once rules for sync listeners, which are notified by syncRongCouldConversationList
     * and initAutoHomeConversationList.
     */
    public void registerSynchronizationListener(OnSynchronizationListener onSynchronizationListener) {
        if (mOnSynchronizationListeners == null){
            mOnSynchronizationListeners = new CopyOnWriteArrayList<>();
        }
        if (onSynchronizationListener == null){
            return;
        }
        if (!mOnSynchronizationListeners.contains(onSynchronizationListener)){
            mOnSynchronizationListeners.add(onSynchronizationListener);
        }
    }
    /**
     * Removing a null or unregistered sync listener is a no-op.
     */
    public void unregisterSynchronizationListener(OnSynchronizationListener onSynchronizationListener) {
        if (mOnSynchronizationListeners == null){
            return;
        }
        if (onSynchronizationListener == null){
            return;
        }
        if (mOnSynchronizationListeners.contains(onSynchronizationListener)){
            mOnSynchronizationListeners.remove(onSynchronizationListener);
        }
    }

    /**
     * Reads one conversation from the channel backend. A null type or empty targetId fails at once
     * with PARAMETER_ERROR. For channel type 0 the type must map to a RongIMClient type, the
     * result is converted, and a null RongIMClient error code becomes UNKNOWN_ERROR.
     */
    public void getConversation(ConversationType conversationType, String targetId, final IMClient.ResultCallback<com.calbedor.imlib.message.Conversation> callback){
        if(conversationType == null || TextUtils.isEmpty(targetId)) {
            if(callback != null){
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if(isChannelTypeAHIM()){
            IMClient.getInstance().getConversation(conversationType, targetId, new IMClient.ResultCallback<com.calbedor.imlib.message.Conversation>() {
                @Override
                public void onSuccess(com.calbedor.imlib.message.Conversation conversation) {
                    if (callback != null) callback.onSuccess(conversation);
                }
                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) callback.onError(errorCode);
                }
            });
        }
        // The two channel checks are separate ifs, but only one can be true, because the channel
        // type is a single value.
        if(isChannelTypeRCIM()){
            io.rong.imlib.model.Conversation.ConversationType ctype = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if(ctype == null){
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().getConversation(ctype, targetId, new RongIMClient.ResultCallback<io.rong.imlib.model.Conversation>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Conversation conversation) {
                    com.calbedor.imlib.message.Conversation converAH = ConvertUtil.parseConversationRCtoAH(conversation);
                    if (callback != null) {
                        callback.onSuccess(converAH);
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode error= ErrorCode.UNKNOWN_ERROR;
                    if(errorCode != null){
                        error = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * Reads the list from the channel backend only. With both backends logged in, the list comes
     * from whichever one the channel type names.
     */
    public void getConversationList(final IMClient.ResultCallback<List<com.calbedor.imlib.message.Conversation>> callback){
        if(isChannelTypeAHIM()){
            IMClient.getInstance().getConversationList(new IMClient.ResultCallback<List<com.calbedor.imlib.message.Conversation>>() {
                @Override
                public void onSuccess(List<com.calbedor.imlib.message.Conversation> conversationList) {
                    if (callback != null) callback.onSuccess(conversationList);
                }
                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) callback.onError(errorCode);
                }
            });
        }
        if(isChannelTypeRCIM()){
            RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<io.rong.imlib.model.Conversation>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Conversation> rclist) {
                    List<com.calbedor.imlib.message.Conversation> converAHlist = ConvertUtil.parseConversationListRCtoAH(rclist);
                    if (callback != null) {
                        callback.onSuccess(converAHlist);
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode erorRC= ErrorCode.UNKNOWN_ERROR;
                    if(errorCode != null){
                        erorRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(erorRC);
                    }
                }
            });
        }
    }

    /**
     * Write pattern: the request goes to every backend the connect type includes, but only the
     * channel backend's outcome reaches the callback. With connect type 2 and channel type 1, both
     * backends remove the conversation and only IMClient's result is delivered.
     */
    public void removeConversation(ConversationType conversationType, String targetId, final IMClient.ResultCallback<Boolean> callback) {
        if(conversationType == null || TextUtils.isEmpty(targetId)) {
            if(callback != null){
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // The callback checks the channel type when the result arrives, not when the request is
        // sent. A switchChannel in between therefore changes whose result is reported.
        if(isConnectAHIM()){
            IMClient.getInstance().removeConversation(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if(isChannelTypeAHIM() && callback != null){
                        callback.onSuccess(result);
                    }
                }
                @Override
                public void onError(ErrorCode errorCode) {
                    if(isChannelTypeAHIM() && callback != null){
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if(isConnectRCIM()){
            io.rong.imlib.model.Conversation.ConversationType ctype = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            // A conversation type without a RongIMClient counterpart stops here, after the
            // IMClient request has already been sent. The error reaches the caller only if
            // RongIMClient is the channel.
            if(ctype == null){
                if(isChannelTypeRCIM() && callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().removeConversation(ctype, targetId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if(isChannelTypeRCIM() && callback != null){
                        callback.onSuccess(result);
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if(isChannelTypeRCIM()){
                        ErrorCode erorRC= ErrorCode.UNKNOWN_ERROR;
                        if(errorCode != null){
                            erorRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                        }
                        if (callback != null) {
                            callback.onError(erorRC);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same write pattern as removeConversation: the pin is applied in each connected backend and
     * reported from the channel backend.
     */
    public void setConversationToTop(ConversationType conversationType, String targetId, boolean isTop, final IMClient.ResultCallback<Boolean> callback){
        if(conversationType == null || TextUtils.isEmpty(targetId)) {
            if(callback != null){
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if(isConnectAHIM()){
            IMClient.getInstance().setConversationToTop(conversationType, targetId, isTop, new IMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if(isChannelTypeAHIM() && callback != null){
                        callback.onSuccess(result);
                    }
                }
                @Override
                public void onError(ErrorCode errorCode) {
                    if(isChannelTypeAHIM() && callback != null){
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if(isConnectRCIM()){
            io.rong.imlib.model.Conversation.ConversationType ctype = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if(ctype == null){
                if(isChannelTypeRCIM() && callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().setConversationToTop(ctype, targetId, isTop, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if(isChannelTypeRCIM() && callback != null){
                        callback.onSuccess(result);
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if(isChannelTypeRCIM()){
                        ErrorCode erorRC= ErrorCode.UNKNOWN_ERROR;
                        if(errorCode != null){
                            erorRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                        }
                        if (callback != null) {
                            callback.onError(erorRC);
                        }
                    }
                }
            });
        }
    }
    /**
     * Unread count for one conversation from the channel backend. The Integer is passed through
     * unchanged, and RongIMClient errors are mapped with getErrorCodeForRC.
     */
    public void getUnreadCount(ConversationType conversationType, String targetId, IMClient.ResultCallback<Integer> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getUnreadCount(conversationType, targetId, new IMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess(integer);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().getUnreadCount(conversationTypeRC, targetId, new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess(integer);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }

    }

    /**
     * Total unread count across conversations from the channel backend. There are no arguments to
     * check.
     */
    public void getTotalUnreadCount(IMClient.ResultCallback<Integer> callback) {
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getTotalUnreadCount(new IMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess(integer);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess(integer);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }

    }

    /**
     * Only a null type is rejected; there is no targetId. For channel type 0 the long id is cast
     * to int, which keeps its low 32 bits: 42 stays 42, and 4,294,967,338 also becomes 42.
     */
    public void getMessage(ConversationType conversationType, long messageId, IMClient.ResultCallback<Message> callback) {
        if (conversationType == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getMessage(conversationType, messageId, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            RongIMClient.getInstance().getMessage((int) messageId, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    Message messageAH = ConvertUtil.parseMessageRCtoAH(message);
                    if (callback != null) {
                        callback.onSuccess(messageAH);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }

    }

    /**
     * Earliest unread message in a conversation. For channel type 0 it comes from RongIMClient's
     * getTheFirstUnreadMessage and is converted before the callback.
     */
    public void getFirstUnreadMessage(ConversationType conversationType, String targetId, IMClient.ResultCallback<Message> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getFirstUnreadMessage(conversationType, targetId, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().getTheFirstUnreadMessage(conversationTypeRC, targetId, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    Message messageAH = ConvertUtil.parseMessageRCtoAH(message);
                    if (callback != null) {
                        callback.onSuccess(messageAH);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }

    }

    /**
     * Newest count messages of a conversation from the channel backend. count is not validated
     * here, unlike in getHistoryMessages.
     */
    public void getLatestMessages(ConversationType conversationType, String targetId, int count, IMClient.ResultCallback<List<Message>> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getLatestMessages(conversationType, targetId, count, new IMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (callback != null) {
                        callback.onSuccess(messages);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().getLatestMessages(conversationTypeRC, targetId, count, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    List<Message> messageList = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(messageList);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
    }


    /**
     * Local history older than oldestMessageId; count must be positive. RongIMClient takes an int
     * id, so the long is narrowed as in getMessage.
     */
    public void getHistoryMessages(ConversationType conversationType, String targetId, long oldestMessageId, int count, IMClient.ResultCallback<List<Message>> callback) {
        IMLog.write("IMClientHelper", "method:getHistoryMessages parameter:conversationType=" + conversationType
                + " targetId=" + targetId
                + " oldestMessageId=" + oldestMessageId
                + " count=" + count);
        if (conversationType == null || TextUtils.isEmpty(targetId) || count <= 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, count, new IMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (callback != null) {
                        callback.onSuccess(messages);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().getHistoryMessages(conversationTypeRC, targetId, (int) oldestMessageId, count, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    List<Message> messageList = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(messageList);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
    }


    /**
     * History around sentTime. For RongIMClient the direction becomes a before/after pair: FRONT
     * with count 20 asks for 20 before and 0 after, while BEHIND asks for 0 before and 20 after.
     */
    public void getHistoryMessages(ConversationType conversationType, String targetId, long sentTime, int count, GetMessageDirection direction, IMClient.ResultCallback<List<Message>> callback) {
        IMLog.write("IMClientHelper", "method:getHistoryMessages parameter:conversationType=" + conversationType
                + " targetId=" + targetId
                + " sentTime=" + sentTime
                + " count=" + count
                + " direction=" + direction);
        if (conversationType == null || TextUtils.isEmpty(targetId) || count <= 0 || direction == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getHistoryMessages(conversationType, targetId, sentTime, count, direction, new IMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (callback != null) {
                        callback.onSuccess(messages);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // Both start at 0, so only the side named by direction is requested.
            int before = 0, after = 0;
            if (direction == GetMessageDirection.FRONT) {
                before = count;
            } else if (direction == GetMessageDirection.BEHIND) {
                after = count;
            } else {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            }
            RongIMClient.getInstance().getHistoryMessages(conversationTypeRC, targetId, sentTime, before, after, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    List<Message> messageList = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(messageList);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
    }


    /**
     * Server-side history before dateTime from the channel backend. For channel type 0 the
     * messages are converted to this library's Message type.
     */
    public void getRemoteHistoryMessages(ConversationType conversationType, String targetId, long dateTime, int count, IMClient.ResultCallback<List<Message>> callback) {
        IMLog.write("IMClientHelper", "method:getRemoteHistoryMessages parameter:conversationType=" + conversationType
                + " targetId=" + targetId
                + " dateTime=" + dateTime
                + " count=" + count);
        if (conversationType == null || TextUtils.isEmpty(targetId) || count <= 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dateTime, count, new IMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (callback != null) {
                        callback.onSuccess(messages);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().getRemoteHistoryMessages(conversationTypeRC, targetId, dateTime, count, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    List<Message> messageList = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(messageList);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
    }


    /**
     * Deletes by id in each connected backend and reports only the channel backend's result.
     * RongIMClient takes int ids, so each long is narrowed to its low 32 bits.
     */
    public void deleteMessages(ConversationType conversationType, final long[] messageIds, final IMClient.ResultCallback<Boolean> callback) {
        if (conversationType == null || messageIds == null || messageIds.length == 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isConnectAHIM()) {
            IMClient.getInstance().deleteMessages(conversationType, messageIds, new IMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (isChannelTypeAHIM()) {
                        if (callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (isChannelTypeAHIM()) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                }
            });
        }
        if (isConnectRCIM()) {
            // A new int array of the same length holds the narrowed ids; the caller's long array
            // is not changed.
            int[] messageidsTemp = new int[messageIds.length];
            try {
                for(int i = 0 ; i < messageIds.length; i++) {
                    messageidsTemp[i] = (int)messageIds[i];
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (isChannelTypeRCIM()) {
                    if (callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                }
                return;
            }

            RongIMClient.getInstance().deleteMessages(messageidsTemp, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (isChannelTypeRCIM()) {
                        if (callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM()) {
                        ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                        if (errorCode != null) {
                            code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                        }
                        if (callback != null) {
                            callback.onError(code);
                        }
                    }
                }
            });
        }

    }

    /**
     * Deletes a conversation's messages in each connected backend; on RongIMClient this is done
     * with clearMessages. A null type or empty targetId reports PARAMETER_ERROR.
     */
    public void deleteMessages(final ConversationType conversationType, final String targetId,
                                      final IMClient.ResultCallback<Boolean> callback) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().deleteMessages(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().clearMessages(rcConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }

    }

    /**
     * Same routing as deleteMessages by target, calling clearMessages on both backends.
     */
    public void clearMessages(final ConversationType conversationType, String targetId, final IMClient.ResultCallback<Boolean> callback) {
       if (conversationType != null && !TextUtils.isEmpty(targetId)) {
           if (isConnectAHIM()) {
               IMClient.getInstance().clearMessages(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                   @Override
                   public void onSuccess(Boolean aBoolean) {
                       if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                           callback.onSuccess(aBoolean);
                       }
                   }

                   @Override
                   public void onError(ErrorCode errorCode) {
                       if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                           callback.onError(errorCode);
                       }
                   }
               });
           }
           if (isConnectRCIM()) {
               Conversation.ConversationType rcConversationType =
                       ConvertUtil.convertConversationTypeAHtoRC(conversationType);
               if (rcConversationType == null) {
                   if (isChannelTypeRCIM() && callback != null) {
                       callback.onError(ErrorCode.PARAMETER_ERROR);
                   }
                   return;
               }
               RongIMClient.getInstance().clearMessages(rcConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                   @Override
                   public void onSuccess(Boolean aBoolean) {
                       if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                           callback.onSuccess(aBoolean);
                       }
                   }

                   @Override
                   public void onError(RongIMClient.ErrorCode errorCode) {
                       if (IMClientHelper.this.isChannelTypeRCIM()) {
                           ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                           if (errorCode!=null) {
                               errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                           }
                           if (callback != null) {
                               callback.onError(errorCodeRC);
                           }
                       }
                   }
               });
           }
       } else {
           if (callback != null) {
               callback.onError(ErrorCode.PARAMETER_ERROR);
           }
       }
    }

    /**
     * Marks a conversation as read in each connected backend; only the channel backend's result is
     * reported.
     */
    public void clearMessagesUnreadStatus(ConversationType conversationType, String targetId, final IMClient.ResultCallback<Boolean> callback) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().clearMessagesUnreadStatus(rcConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }

                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }
    }

    /**
     * Stores an extra string on a message in each connected backend. A messageId of 0 is rejected.
     * RongIMClient identifies the message by id alone, so conversationType is passed only to
     * IMClient.
     */
    public void setMessageExtra(final ConversationType conversationType, final int messageId,
                                       final String value, final IMClient.ResultCallback<Boolean> callback) {
        IMLog.write("IMClientHelper", "method:setMessageExtra parameter:"
                + "conversationType=" + conversationType
                + " messageId=" +messageId
                + " value=" + value);
        if (conversationType != null && messageId != 0) {
            if (isConnectAHIM()) {
                IMClient.getInstance().setMessageExtra(conversationType, messageId, value, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                RongIMClient.getInstance().setMessageExtra(messageId, value, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                                    callback.onSuccess(aBoolean);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                if (IMClientHelper.this.isChannelTypeRCIM()) {
                                    ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                                    if (errorCode!=null) {
                                        errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                                    }
                                    if (callback != null) {
                                        callback.onError(errorCodeRC);
                                    }
                                }
                            }
                    });
            }
        } else {
            if (callback!= null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }
    }

    /**
     * Saves draft text in each connected backend. content is passed through without checks, so
     * null or empty text reaches the backends as given.
     */
    public void saveTextMessageDraft(ConversationType conversationType, String targetId, String content, final IMClient.ResultCallback<Boolean> callback ) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().saveTextMessageDraft(conversationType, targetId, content, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().saveTextMessageDraft(rcConversationType, targetId, content, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }

    }

    /**
     * A read that still goes to every connected backend. With connect type 2 both are queried, and
     * only the channel backend's draft is returned.
     */
    public void getTextMessageDraft(ConversationType conversationType, String targetId, final IMClient.ResultCallback<String> callback) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().getTextMessageDraft(conversationType, targetId, new IMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().getTextMessageDraft(rcConversationType, targetId, new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }

    }

    /**
     * Removes the draft from each connected backend and reports from the channel backend.
     */
    public void clearTextMessageDraft(ConversationType conversationType, String targetId, final IMClient.ResultCallback<Boolean> callback) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().clearTextMessageDraft(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().clearTextMessageDraft(rcConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }

    }

    /**
     * Inserts a locally stored sent message into each connected backend. senderUserId goes only to
     * IMClient. For RongIMClient both the conversation type and the sent status must convert; if
     * either is null, the RongIMClient insert is skipped.
     */
    public void insertOutgoingMessage(ConversationType conversationType, String targetId, com.calbedor.imlib.message.Message.SentStatus sentStatus,
                                             MessageContent content, String senderUserId, final IMClient.ResultCallback<com.calbedor.imlib.message.Message> callback) {
        IMLog.write("IMClientHelper", "method:insertOutgoingMessage 11");
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().insertOutgoingMessage(conversationType, targetId, sentStatus, content, senderUserId,
                        new IMClient.ResultCallback<com.calbedor.imlib.message.Message>() {
                    @Override
                    public void onSuccess(com.calbedor.imlib.message.Message message) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(message);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                io.rong.imlib.model.Message.SentStatus rcSentStatus =
                        ConvertUtil.convertSentStatusAHtoRC(sentStatus);
                if (rcSentStatus == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().insertOutgoingMessage(rcConversationType, targetId, rcSentStatus, content,
                        new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            com.calbedor.imlib.message.Message AHMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                            if (callback != null) {
                                callback.onSuccess(AHMessage);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }
    }

    /**
     * 向本地会话中插入一条发送消息。
     *
     * @param conversationType 会话类型。
     * @param targetId         会话 ID。
     * @param content          消息内容。
     * @param time             消息时间戳。
     * @param extra            用户自定义存储字段。
     * @param callback         回调方法。
     */
    public void insertOutgoingMessage(final ConversationType conversationType, final String targetId, final Message.SentStatus status, MessageContent content, long time, String extra, final IMClient.ResultCallback<Message> callback) {
        // Timed variant: time reaches both backends, extra reaches only IMClient. A message
        // returned by RongIMClient is converted before the callback.
        IMLog.write("IMClientHelper","method:insertOutgoingMessage 22");
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isConnectAHIM()) {
            IMClient.getInstance().insertOutgoingMessage(conversationType, targetId, status, content, time, extra, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode code) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
        if (isConnectRCIM()) {
            io.rong.imlib.model.Conversation.ConversationType rcType= ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (rcType==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            io.rong.imlib.model.Message.SentStatus rcStatus= ConvertUtil.convertSentStatusAHtoRC(status);
            if (rcStatus==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().insertOutgoingMessage(rcType, targetId, rcStatus, content, time, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    if (isChannelTypeRCIM()){
                        Message ahMessage = ConvertUtil.parseMessageRCtoAH(message);
                        if(callback!=null){
                            callback.onSuccess(ahMessage);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM()){
                        ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                        if (errorCode!=null){
                            code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                        }
                        if (callback!=null){
                            callback.onError(code);
                        }
                    }
                }
            });
        }
    }

    /**
     * 保存收到的消息到本地数据库中。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 ID。
     * @param senderUserId     发送者 Id
     * @param content          消息内容。
     * @param extra            用户自定义存储字段。
     */
    public  void insertIncomingMessage(final ConversationType conversationType, final String targetId, final String senderUserId, final Message.ReceivedStatus status, final MessageContent content, String extra, final IMClient.ResultCallback<Message> callback) {
        // Inserts a received message into each connected backend. extra reaches only IMClient, and
        // the received status must convert for RongIMClient, or that insert is skipped.
        IMLog.write("IMClientHelper","method:insertIncomingMessage 11");
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isConnectAHIM()) {
            IMClient.getInstance().insertIncomingMessage(conversationType, targetId, senderUserId, status, content, extra, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode code) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
        if (isConnectRCIM()) {
            io.rong.imlib.model.Conversation.ConversationType rcType=ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (rcType==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            io.rong.imlib.model.Message.ReceivedStatus rcStatus =ConvertUtil.convertReceivedStatusAHtoRC(status);
            if (rcStatus==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().insertIncomingMessage(rcType, targetId, senderUserId, rcStatus, content, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    if (isChannelTypeRCIM()) {
                        Message ahMessage = ConvertUtil.parseMessageRCtoAH(message);
                        if (callback != null) {
                            callback.onSuccess(ahMessage);
                        }
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM()) {
                        ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                        if (errorCode!=null){
                            code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                        }
                        if (callback!=null){
                            callback.onError(code);
                        }
                    }
                }
            });
        }
    }


    /**
     * 保存收到的消息到本地数据库中。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 ID。
     * @param senderUserId     发送者 Id
     * @param content          消息内容。
     * @param time             接收时间戳。
     * @param extra            用户自定义存储字段。
     */
    public  void insertIncomingMessage(final ConversationType conversationType, String targetId, String senderUserId, final Message.ReceivedStatus status, MessageContent content, long time, String extra, final IMClient.ResultCallback<Message> callback) {
        // Timed variant with the same conversion and reporting rules as the untimed
        // insertIncomingMessage.
        IMLog.write("IMClientHelper","method:insertIncomingMessage 22");
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isConnectAHIM()) {
            IMClient.getInstance().insertIncomingMessage(conversationType, targetId, senderUserId, status, content, time, extra, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode code) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
        if (isConnectRCIM()) {
            io.rong.imlib.model.Conversation.ConversationType rcType = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (rcType==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            io.rong.imlib.model.Message.ReceivedStatus rcStatus =ConvertUtil.convertReceivedStatusAHtoRC(status);
            if (rcStatus==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().insertIncomingMessage(rcType, targetId, senderUserId, rcStatus, content, time, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    if (isChannelTypeRCIM()) {
                        Message ahMessage = ConvertUtil.parseMessageRCtoAH(message);
                        if (callback != null) {
                            callback.onSuccess(ahMessage);
                        }
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM()) {
                        ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                        if (errorCode!=null){
                            code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                        }
                        if (callback!=null){
                            callback.onError(code);
                        }
                    }
                }
            });
        }
    }


    /**
     * 发送消息。
     *
     * @param conversationType   会话类型。
     * @param targetId           目标 ID。
     * @param content            消息内容。
     * @param pushContent        消息发送时的提示消息，比如：“你收到一条消息”。
     * @param callback           回调方法。
     * @see ErrorCode
     */
    public  void sendMessage(final ConversationType conversationType, final String targetId, final MessageContent content, String pushContent, final IMClient.SendMessageCallback callback) {
        // Sends through the channel backend only. For RongIMClient the content is converted, and
        // null is passed for push content and push data, so pushContent reaches only IMClient.
        IMLog.write("IMClientHelper","method:sendMessage 11");
        if (conversationType == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                // Parameter errors carry a null message, because no message object exists yet.
                callback.onError(null, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // setUser modifies the caller's content object; a user already set is never replaced.
        if (content.getUser() == null && mUserInfo != null) {
            content.setUser(mUserInfo);
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendMessage(conversationType, targetId, content, pushContent, new IMClient.SendMessageCallback() {
                @Override
                public void onAttached(Message ahMessage) {
                    if (callback!=null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onSuccess(Message ahMessage) {
                    if (callback != null) {
                        callback.onSuccess(ahMessage);
                    }
                }

                @Override
                public void onError(Message ahMessage, ErrorCode code) {
                    if (callback != null) {
                        callback.onError(ahMessage, code);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            io.rong.imlib.model.Conversation.ConversationType rcType=ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (rcType==null){
                if(callback != null){
                    callback.onError(null, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // The content must convert to a RongIMClient MessageContent; a null conversion fails
            // the send with PARAMETER_ERROR before anything is sent.
            io.rong.imlib.model.MessageContent rcContent = ConvertUtil.convertMessageContentAHtoRC(content);
            if (rcContent==null){
                if(callback != null){
                    callback.onError(null, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().sendMessage(rcType, targetId, rcContent, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback!=null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback!=null){
                        callback.onSuccess(ahMessage);
                    }
                }
                @Override
                public void onError(io.rong.imlib.model.Message rcMessage, RongIMClient.ErrorCode errorCode) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                    if (errorCode!=null){
                        code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                    }
                    if(callback!=null){
                        callback.onError(ahMessage,code);
                    }
                }
            });
        }
    }


    /**
     * 发送消息。
     *
     * @param ahMessage  消息对象。
     * @param callback 回调方法。
     * @see ErrorCode
     */
    public  void sendMessage(Message ahMessage, final IMClient.SendMessageCallback callback) {
        // Sends a prepared Message through the channel backend. A null message gives
        // PARAMETER_ERROR and null content gives MESSAGE_CONTENT_ERROR. For RongIMClient the whole
        // message is converted, and each callback converts RongIMClient's message back.
        IMLog.write("IMClientHelper","method:sendMessage 22");
        if (ahMessage == null) {
            if (callback != null) {
                callback.onError(ahMessage, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (ahMessage.getContent() == null) {
            if (callback != null) {
                callback.onError(ahMessage, ErrorCode.MESSAGE_CONTENT_ERROR);
            }
            return;
        }
        if (ahMessage.getContent().getUser() == null && mUserInfo != null) {
            ahMessage.getContent().setUser(mUserInfo);
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendMessage(ahMessage, new IMClient.SendMessageCallback() {
                @Override
                public void onAttached(Message ahMessage) {
                    if (callback!=null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onSuccess(Message ahMessage) {
                    if (callback != null) {
                        callback.onSuccess(ahMessage);
                    }
                }

                @Override
                public void onError(Message ahMessage, ErrorCode code) {
                    if (callback != null) {
                        callback.onError(ahMessage, code);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            // A null result from parseMessageAHtoRC means the message cannot be sent over
            // RongIMClient; this is reported as PARAMETER_ERROR together with the original
            // message.
            io.rong.imlib.model.Message rcMessage=ConvertUtil.parseMessageAHtoRC(ahMessage);
            if (rcMessage==null){
                if(callback != null){
                    callback.onError(ahMessage, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().sendMessage(rcMessage,null,null,new IRongCallback.ISendMessageCallback(){
                @Override
                public void onAttached(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onSuccess(ahMessage);
                    }
                }
                @Override
                public void onError(io.rong.imlib.model.Message rcMessage, RongIMClient.ErrorCode errorCode) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                    if (errorCode!=null){
                        code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                    }
                    if(callback != null){
                        callback.onError(ahMessage, code);
                    }
                }
            });
        }
    }

    /**
     * 发送图片消息。
     *
     * @param conversationType   会话类型。
     * @param targetId           目标 Id
     * @param content            消息内容。
     * @param pushContent        消息发送时的提示消息。
     * @param callback           回调方法。
     * @see ErrorCode
     */
    public  void sendImageMessage(final ConversationType conversationType, final String targetId, MessageContent content, String pushContent, final IMClient.SendImageMessageCallback callback) {
        // Image send through the channel backend, with progress callbacks. Argument checks and
        // user stamping match sendMessage, and pushContent reaches only IMClient.
        IMLog.write("IMClientHelper","method:sendImageMessage 11");
        if (conversationType == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                callback.onError(null, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (content.getUser() == null && mUserInfo != null) {
            content.setUser(mUserInfo);
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendImageMessage(conversationType,targetId,content,pushContent, new IMClient.SendImageMessageCallback(){
                @Override
                public void onProgress(Message ahMessage, int progress){
                    if(callback!=null){
                        callback.onProgress(ahMessage,progress);
                    }
                }

                @Override
                public void onError(Message ahMessage, ErrorCode code){
                    if(callback!=null){
                        callback.onError(ahMessage,code);
                    }
                }

                @Override
                public void onSuccess(Message ahMessage){
                    if(callback!=null){
                        callback.onSuccess(ahMessage);
                    }
                }

                @Override
                public void onAttached(Message ahMessage){
                    if (callback!=null){
                        callback.onAttached(ahMessage);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            io.rong.imlib.model.Conversation.ConversationType rcType=ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (rcType==null){
                if(callback != null){
                    callback.onError(null, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            io.rong.imlib.model.MessageContent rcContent = ConvertUtil.convertMessageContentAHtoRC(content);
            if (rcContent==null){
                if(callback != null){
                    callback.onError(null, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().sendImageMessage(rcType, targetId, rcContent, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onError(io.rong.imlib.model.Message rcMessage, RongIMClient.ErrorCode errorCode) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                    if (errorCode!=null){
                        code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                    }
                    if(callback != null){
                        callback.onError(ahMessage,code);
                    }
                }
                @Override
                public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onSuccess(ahMessage);
                    }
                }
                @Override
                public void onProgress(io.rong.imlib.model.Message rcMessage, int progress) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onProgress(ahMessage,progress);
                    }
                }
            });
        }
    }

    /**
     * Message-based image send. A null message or null content fails before any backend is called,
     * and progress values are passed through unchanged.
     */
    public void sendImageMessage(final com.calbedor.imlib.message.Message message, final IMClient.SendImageMessageCallback callback) {
        IMLog.write("IMClientHelper", "method:sendImageMessage 22");
        if (message == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        if (message.getContent() == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.MESSAGE_CONTENT_ERROR);
            }
            return;
        }

        if (message.getContent().getUser() == null && mUserInfo != null) {
            message.getContent().setUser(mUserInfo);
        }

        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendImageMessage(message, new IMClient.SendImageMessageCallback() {
                @Override
                public void onProgress(com.calbedor.imlib.message.Message message, int progress) {
                    if (callback != null) {
                        callback.onProgress(message, progress);
                    }
                }

                @Override
                public void onAttached(com.calbedor.imlib.message.Message message) {
                    if (callback != null) {
                        callback.onAttached(message);
                    }
                }

                @Override
                public void onSuccess(com.calbedor.imlib.message.Message message) {
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(com.calbedor.imlib.message.Message message, ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(message, errorCode);
                    }
                }
            });
        }

        if (isChannelTypeRCIM()) {
            io.rong.imlib.model.Message rcMessage = ConvertUtil.parseMessageAHtoRC(message);
            if (rcMessage == null) {
                if (callback != null) {
                    callback.onError(message, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            RongIMClient.getInstance().sendImageMessage(rcMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message rcMessage) {
                    com.calbedor.imlib.message.Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if (callback != null) {
                        callback.onAttached(ahMessage);
                    }
                }

                @Override
                public void onError(io.rong.imlib.model.Message rcMessage, RongIMClient.ErrorCode errorCode) {
                    com.calbedor.imlib.message.Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);

                    ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }

                    if (callback != null) {
                        callback.onError(ahMessage, resultErrorCode);
                    }
                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                    com.calbedor.imlib.message.Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if (callback != null) {
                        callback.onSuccess(ahMessage);
                    }
                }

                @Override
                public void onProgress(io.rong.imlib.model.Message rcMessage, int progress) {
                    com.calbedor.imlib.message.Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if (callback != null) {
                        callback.onProgress(ahMessage, progress);
                    }
                }
            });
        }
    }

    /**
     * Recalls through the channel backend. On RongIMClient success the caller's message object is
     * modified in place: its object name becomes ac_recallMessage, its content becomes the recall
     * notice, and that same object is handed to the callback.
     */
    public void recallMessage(ConversationType conversationType, final com.calbedor.imlib.message.Message message, final IMClient.RecallMessageCallback callback) {
        if (conversationType == null || message == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendRecallMessage(conversationType, message, new IMClient.RecallMessageCallback() {
                @Override
                public void onSuccess(com.calbedor.imlib.message.Message message, RecallMessage recallMessage) {
                    if (callback != null) {
                        callback.onSuccess(message, recallMessage);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }

        if (isChannelTypeRCIM()) {
            io.rong.imlib.model.Message rcMessage = ConvertUtil.parseMessageAHtoRC(message);
            if (rcMessage == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            RongIMClient.getInstance().recallMessage(rcMessage, null, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
                @Override
                public void onSuccess(RecallNotificationMessage recallNotificationMessage) {
                    com.calbedor.imlib.message.Message ahMessage = message;
                    RecallMessage recallMessage = new RecallMessage();
                    // The local recall time adds RongIMClient's delta to the device clock, and the
                    // operator id is mUserId as a string.
                    recallMessage.setRecallTime(RongIMClient.getInstance().getDeltaTime() + System.currentTimeMillis());
                    recallMessage.setOperatorId(String.valueOf(mUserId));
                    recallMessage.setOriginalMsgType(message.getObjectName());

                    ahMessage.setObjectName("ac_recallMessage");
                    ahMessage.setContent(recallMessage);

                    // The content converted from the RongCloud notification replaces the locally built one
                    RecallMessage recallMessageRC = ConvertUtil.parseRecallMessageRCtoAH(recallNotificationMessage);
                    ahMessage.setObjectName("ac_recallMessage");
                    ahMessage.setContent(recallMessageRC);

                    if (callback != null) {
                        callback.onSuccess(ahMessage, recallMessageRC);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(resultErrorCode);
                    }

                }
            });
        }
    }

    /**
     * Applies a notification status in each connected backend. The RongIMClient success path
     * reports the status that was requested, not the value RongIMClient returns.
     */
    public void setConversationNotificationStatus(ConversationType conversationType, final String targetId, final com.calbedor.imlib.message.Conversation.NotificationStatus notificationStatus, final IMClient.ResultCallback<com.calbedor.imlib.message.Conversation.NotificationStatus> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId) || notificationStatus == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        if (isConnectAHIM()) {
            IMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, notificationStatus, new IMClient.ResultCallback<com.calbedor.imlib.message.Conversation.NotificationStatus>() {
                @Override
                public void onSuccess(com.calbedor.imlib.message.Conversation.NotificationStatus result) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }

        if (isConnectRCIM()) {
            Conversation.ConversationType type = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (type == null) {
                if (isChannelTypeRCIM() && callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            // RongIMClient needs its own status type. A status without a mapping stops here, after
            // the IMClient request has already gone out.
            Conversation.ConversationNotificationStatus status = ConvertUtil.parseNotificationStatusAHtoRC(notificationStatus);
            if (status == null) {
                if (isChannelTypeRCIM() && callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onSuccess(notificationStatus);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM() && callback != null) {
                        ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                        if (errorCode != null) {
                            resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                        }
                        callback.onError(resultErrorCode);
                    }
                }
            });
        }
    }

    /**
     * Reads the status from the channel backend. A RongIMClient value is converted with
     * convertNotificationStatusRCtoAH before the callback.
     */
    public void getConversationNotificationStatus(ConversationType conversationType, String targetId, final IMClient.ResultCallback<com.calbedor.imlib.message.Conversation.NotificationStatus> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getConversationNotificationStatus(conversationType, targetId, new IMClient.ResultCallback<com.calbedor.imlib.message.Conversation.NotificationStatus>() {
                @Override
                public void onSuccess(com.calbedor.imlib.message.Conversation.NotificationStatus result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }

        if (isChannelTypeRCIM()) {
            Conversation.ConversationType type = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (type == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    com.calbedor.imlib.message.Conversation.NotificationStatus status = ConvertUtil.convertNotificationStatusRCtoAH(conversationNotificationStatus);
                    if (callback != null) {
                        callback.onSuccess(status);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(resultErrorCode);
                    }
                }
            });
        }
    }

    /**
     * Unread messages that mention the user, from the channel backend, converted for channel type
     * 0.
     */
    public void getUnreadMentionedMessages(ConversationType conversationType, String targetId, final IMClient.ResultCallback<List<com.calbedor.imlib.message.Message>> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getUnreadMentionedMessages(conversationType, targetId, new IMClient.ResultCallback<List<com.calbedor.imlib.message.Message>>() {
                @Override
                public void onSuccess(List<com.calbedor.imlib.message.Message> result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }

        if (isChannelTypeRCIM()) {
            Conversation.ConversationType type = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (type == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            RongIMClient.getInstance().getUnreadMentionedMessages(type, targetId, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {

                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    List<com.calbedor.imlib.message.Message> ahMessages = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(ahMessages);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(resultErrorCode);
                    }
                }
            });
        }
    }

    /**
     * IMClient keeps its own server clock. For channel type 0 RongIMClient's delta is subtracted
     * from the device clock: a delta of 200 ms at a device time of 10,000 ms gives 9,800 ms. An
     * unknown channel type returns the device clock.
     */
    public long getCurrentServerTime() {
        if (isChannelTypeAHIM()) {
            return IMClient.getInstance().getCurrentServerTime();
        } else if (isChannelTypeRCIM()) {
            return System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime();
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * A null argument keeps the previous user info, so this method cannot clear it.
     */
    public void setCurrentUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;
        }
    }

    /**
     * IMClient's int id is converted to a string. An unknown channel type yields an empty string.
     */
    public String getCurrentUserId() {
        if (isChannelTypeAHIM()) {
            return String.valueOf(IMClient.getInstance().getCurrentUserId());
        } else if (isChannelTypeRCIM()) {
            return RongIMClient.getInstance().getCurrentUserId();
        } else {
            return "";
        }
    }

    /**
     * Maps the internal channel type to the public enum: 1 gives AUTOHOME, 0 gives RONGCLOUD and
     * anything else gives UNKNOWN. The enum's own numbers differ from the internal ones; RONGCLOUD
     * is 2.
     */
    public ChannelType getCurrentChannelType() {
        return isChannelTypeAHIM() ? ChannelType.AUTOHOME : isChannelTypeRCIM() ? ChannelType.RONGCLOUD : ChannelType.UNKNOWN;
    }

    /**
     * Fire-and-forget report: success and failure are only logged, and nothing reaches the caller.
     */
    public void uploadGlobalReporting(String app_id, String did, String version, String content) {
        IMLog.i("IMClientHelper", "uploadGlobalReporting deviceId=" + did);
        new GlobalReportingServant().reporting(app_id, did, version, content, new ResponseListener<NetModel>() {
            @Override
            public void onReceiveData(NetModel objects, EDataFrom dataFrom, Object wrapData) {
                IMLog.i("IMClientHelper", "uploadGlobalReporting success");

            }

            @Override
            public void onFailure(AHError ahError, Object wrapData) {
                IMLog.i("IMClientHelper", "uploadGlobalReporting failure");
            }
        });
    }

    /**
     * Public channel identifier. Each constant carries a number and a lowercase name.
     */
    public enum ChannelType {
        UNKNOWN(0, "unknown"),
        AUTOHOME(1, "autohome"),
        RONGCLOUD(2, "rongcloud");

        private int value;
        private String name;

        ChannelType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Despite its name this is a lookup. It returns the constant whose value matches, so 2
         * gives RONGCLOUD, and any unmatched number gives UNKNOWN.
         */
        public static ChannelType setValue(int value) {
            for (ChannelType type : ChannelType.values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }

            return ChannelType.UNKNOWN;
        }
    }

}

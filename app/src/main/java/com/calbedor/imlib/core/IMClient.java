package com.calbedor.imlib.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calbedor.imlib.IClientInterface;
import com.calbedor.imlib.IConnectionListener;
import com.calbedor.imlib.IConnectionStatusListener;
import com.calbedor.imlib.IReceiveMessageListener;
import com.calbedor.imlib.database.DatabaseHelper;
import com.calbedor.imlib.database.dao.ConversationDao;
import com.calbedor.imlib.database.dao.DaoFactory;
import com.calbedor.imlib.database.dao.GroupMessageDao;
import com.calbedor.imlib.database.dao.MentionedMessageDao;
import com.calbedor.imlib.database.dao.PeriodicalMessageDao;
import com.calbedor.imlib.database.dao.SingleMessageDao;
import com.calbedor.imlib.message.Conversation;
import com.calbedor.imlib.message.ImageMessage;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.ObjectName;
import com.calbedor.imlib.message.RecallCommandMessage;
import com.calbedor.imlib.message.RecallMessage;
import com.calbedor.imlib.modle.GetGroupMessageModel;
import com.calbedor.imlib.modle.GetPeriodicalMessageModel;
import com.calbedor.imlib.modle.GetUserMessageModel;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.servant.GetHistoryGroupMessageServant;
import com.calbedor.imlib.servant.GetHistoryPeriodicalMessageServant;
import com.calbedor.imlib.servant.GetHistoryUserMessageServant;
import com.calbedor.imlib.servant.JoinChatRoomServant;
import com.calbedor.imlib.servant.QuitChatRoomServant;
import com.calbedor.imlib.servant.RecallMessageServant;
import com.calbedor.imlib.servant.SendChatRoomMessageServant;
import com.calbedor.imlib.servant.SendGroupMessageServant;
import com.calbedor.imlib.servant.SendPeriodicalMessageServant;
import com.calbedor.imlib.servant.SendSingleMessageServant;
import com.calbedor.imlib.servant.SetAcceptStateServant;
import com.calbedor.imlib.servant.UploadImageServant;
import com.calbedor.imlib.system.ChatRoomMessage;
import com.calbedor.imlib.system.ConnectResponseMessage;
import com.calbedor.imlib.system.GroupJoinMessage;
import com.calbedor.imlib.system.GroupMessage;
import com.calbedor.imlib.system.GroupQuitMessage;
import com.calbedor.imlib.system.GroupUpdateMessage;
import com.calbedor.imlib.system.OfflineMessage;
import com.calbedor.imlib.system.PeriodicalJoinMessage;
import com.calbedor.imlib.system.PeriodicalMessage;
import com.calbedor.imlib.system.PeriodicalQuitMessage;
import com.calbedor.imlib.system.PeriodicalUpdateMessage;
import com.calbedor.imlib.system.UserMessage;
import com.calbedor.imlib.system.UserUpdateMessage;
import com.calbedor.imlib.util.CompressUtil;
import com.calbedor.imlib.util.IMLog;
import com.calbedor.imlib.util.SpUtil;
import com.calbedor.imlib.util.SystemUtil;
import com.calbedor.imlib.util.TimeUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's own IM client. The websocket lives in IMClientService (ClientHandlerStub), which parses
 * frames into system messages; this class turns them into {@link Message}s, stores them per user
 * in the im database, keeps the conversation list and hands messages to the registered listeners
 * on the main thread. Sending goes through the http send interfaces with the connection's token
 * and channel id. Database and network work runs on the "IMClient_WORK" thread; every callback is
 * delivered on the main thread.
 */
public class IMClient {
    private static final String TAG = "IMClient";

    /**
     * Retry delays in seconds after the socket closes, one per attempt.
     */
    private static final int[] RECONNECT_INTERVAL = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512};
    private static final int CODE_SUCCESS = 0;

    private static IMClient sInstance;
    private static boolean sDoubleConnect;

    private static final CopyOnWriteArrayList<ConnectionStatusListener> sConnectionStatusListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ReceiveMessageListener> sReceiveMessageListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<RecallMessageListener> sRecallMessageListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<CommandMessageListener> sCommandMessageListeners = new CopyOnWriteArrayList<>();

    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Handler mWorkHandler;

    private IClientInterface mIClientInterface;
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;
    private Runnable mPendingConnect;
    private Runnable mReconnectRunnable;
    private int mReconnectCount;
    private boolean mAutoReconnect;

    private int mUserId;
    private String mDeviceId;
    private String mToken;
    private String mHost;
    private long mChannelId;
    private boolean mAnonymous;

    /**
     * Offline frames arrive in batches; the text is collected until the batch with flag 0.
     */
    private final StringBuilder mOfflineBuffer = new StringBuilder();

    // ============================ types ============================

    public enum ConnectionStatus {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        CONNECTERROR
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS,
        DATABASE_OPEN_ERROR
    }

    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onError(ErrorCode errorCode);
    }

    public interface OperationCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    public interface ConnectCallback {
        void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);

        /**
         * @param userId the user id the server confirmed for this connection
         */
        void onSuccess(int userId);

        void onTokenIncorrect();

        void onError(ErrorCode errorCode);
    }

    public interface SendMessageCallback {
        /**
         * The message was stored locally (status SENDING) and has its local id.
         */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }

    public interface SendImageMessageCallback extends SendMessageCallback {
        void onProgress(Message message, int progress);
    }

    public interface RecallMessageCallback {
        void onSuccess(Message message, RecallMessage recallMessage);

        void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);
    }

    public interface ReceiveMessageListener {
        void onReceiveMessage(Message message);
    }

    /**
     * Receives messages with their place in a batch: left is how many messages of the batch are
     * still to come, offline marks messages pulled after reconnecting, hasPackage says whether
     * more offline batches follow.
     */
    public static abstract class ReceiveMessageWrapperListener implements ReceiveMessageListener {
        @Override
        public void onReceiveMessage(Message message) {
            onReceiveMessage(message, 0, false, false);
        }

        public abstract void onReceiveMessage(Message message, int left, boolean offline, boolean hasPackage);
    }

    public interface RecallMessageListener {
        void onRecallMessage(Message message, RecallMessage recallMessage);
    }

    public interface CommandMessageListener {
        void onCommandMessage(String type, String content);
    }

    // ============================ setup ============================

    public static IMClient getInstance() {
        synchronized (IMClient.class) {
            if (sInstance == null) {
                sInstance = new IMClient();
            }
        }
        return sInstance;
    }

    private IMClient() {
        HandlerThread workThread = new HandlerThread("IMClient_WORK");
        workThread.start();
        mWorkHandler = new Handler(workThread.getLooper());
    }

    /**
     * Keeps the application context and binds the IM service. Only the main process binds; a
     * second init is ignored.
     */
    public static void init(Context context) {
        if (context == null) {
            IMLog.e(TAG, "init context is null");
            return;
        }
        IMClient client = getInstance();
        if (client.mContext != null) {
            return;
        }
        String processName = SystemUtil.getCurrentProcessName(context);
        if (processName != null && !processName.equals(context.getPackageName())) {
            IMLog.e(TAG, "init must be called in the main process, not " + processName);
            return;
        }
        client.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        client.bindService();
    }

    /**
     * Adds a custom message type. The class must carry MessageTag and have a public no-argument
     * constructor (it is instantiated once to check that) and a byte[] constructor for decoding.
     */
    public static void registerMessageType(Class<? extends MessageContent> messageClass) throws InstantiationException, IllegalAccessException {
        if (messageClass == null) {
            return;
        }
        messageClass.newInstance();
        MessageFactory.register(messageClass);
    }

    /**
     * Marks that the RongCloud channel is connected beside this one. In that mode this client
     * does not retry a closed connection by itself; IMClientHelper decides.
     */
    public static void setDoubleConnect(boolean doubleConnect) {
        sDoubleConnect = doubleConnect;
    }

    public static boolean isDoubleConnect() {
        return sDoubleConnect;
    }

    // ============================ connection ============================

    /**
     * Opens the user's database, then connects the socket to host with the token.
     */
    public static void connect(int userId, String token, String host, String deviceId, ConnectCallback callback) {
        getInstance().connectInternal(userId, token, host, deviceId, false, callback);
    }

    /**
     * Anonymous connection for users who are not logged in, keyed by the device id.
     */
    public static void connectForAnonymous(String deviceId, String token, String host, ConnectCallback callback) {
        getInstance().connectInternal(0, token, host, deviceId, true, callback);
    }

    private void connectInternal(final int userId, final String token, final String host, final String deviceId,
                                 final boolean anonymous, final ConnectCallback callback) {
        if (mContext == null) {
            postError(callback, ErrorCode.UNKNOWN_ERROR);
            IMLog.e(TAG, "connect before init");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            postError(callback, ErrorCode.CONNECT_TOKEN_ERROR);
            return;
        }
        if (TextUtils.isEmpty(host)) {
            postError(callback, ErrorCode.CONNECT_PARAMETER_ERROR);
            return;
        }
        if (mConnectionStatus == ConnectionStatus.CONNECTING) {
            postError(callback, ErrorCode.CONNECT_FREQUENCY_ERROR);
            return;
        }
        if (mConnectionStatus == ConnectionStatus.CONNECTED && token.equals(mToken)) {
            final int connectedUserId = mUserId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(connectedUserId);
                    }
                }
            });
            return;
        }
        mUserId = userId;
        mToken = token;
        mHost = host;
        mDeviceId = deviceId;
        mAnonymous = anonymous;
        mAutoReconnect = true;
        mReconnectCount = 0;

        final boolean opened = openDatabase();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDatabaseOpened(opened ? DatabaseOpenStatus.DATABASE_OPEN_SUCCESS : DatabaseOpenStatus.DATABASE_OPEN_ERROR);
                }
            }
        });
        connectServer(callback);
    }

    private boolean openDatabase() {
        String name = mAnonymous ? "im_device_" + mDeviceId + ".db" : "im_" + mUserId + ".db";
        DatabaseHelper.setUserId(mUserId);
        DatabaseHelper.openDatabase(mContext, name);
        return DatabaseHelper.getDatabase(false) != null;
    }

    private String buildConnectUrl() {
        StringBuilder url = new StringBuilder(mHost);
        url.append(mHost.contains("?") ? "&" : "?");
        url.append("token=").append(encode(mToken));
        if (!TextUtils.isEmpty(mDeviceId)) {
            url.append("&deviceId=").append(encode(mDeviceId));
        }
        url.append("&source=android");
        return url.toString();
    }

    private void connectServer(final ConnectCallback callback) {
        if (mIClientInterface == null) {
            // The request waits for the binder; onServiceConnected posts it.
            mPendingConnect = new Runnable() {
                @Override
                public void run() {
                    connectServer(callback);
                }
            };
            bindService();
            return;
        }
        setConnectionStatus(ConnectionStatus.CONNECTING);
        final IpcCallbackProxy<ConnectCallback> proxy = new IpcCallbackProxy<>(callback);
        try {
            mIClientInterface.connect(buildConnectUrl(), new HashMap<String, String>(), new IConnectionListener.Stub() {
                @Override
                public void onOpen(ConnectResponseMessage response) {
                    handleConnectResponse(response, proxy);
                }

                @Override
                public void onClose(final int code, final String msg) {
                    IMLog.i(TAG, "connection closed code=" + code + " msg=" + msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleClose(code, msg, proxy);
                        }
                    });
                }

                @Override
                public void onPong() {
                    IMLog.i(TAG, "onPong");
                }
            });
        } catch (RemoteException e) {
            IMLog.e(TAG, "connect failed", e);
            setConnectionStatus(ConnectionStatus.CONNECTERROR);
            postConnectError(proxy, ErrorCode.CONNECT_UNKNOWN_ERROR);
        }
    }

    private void handleConnectResponse(ConnectResponseMessage response, final IpcCallbackProxy<ConnectCallback> proxy) {
        if (response == null || response.getCode() != CODE_SUCCESS) {
            int code = response != null ? response.getCode() : ErrorCode.CONNECT_RESULT_PARSE_ERROR.getCode();
            String msg = response != null ? response.getMessage() : ErrorCode.CONNECT_RESULT_PARSE_ERROR.getMessage();
            IMLog.i(TAG, "connect refused code=" + code + " msg=" + msg);
            mAutoReconnect = false;
            setConnectionStatus(ConnectionStatus.CONNECTERROR);
            if (code == ErrorCode.CONNECT_TOKEN_ERROR.getCode() || code == ErrorCode.CONNECT_TOKEN_EXPIRATION.getCode()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectCallback callback = proxy.callback;
                        proxy.callback = null;
                        if (callback != null) {
                            callback.onTokenIncorrect();
                        }
                    }
                });
            } else {
                postConnectError(proxy, ErrorCode.getErrorCode(code, msg));
            }
            return;
        }
        if (response.getUserId() != 0) {
            mUserId = response.getUserId();
            DatabaseHelper.setUserId(mUserId);
        }
        mChannelId = response.getChannelId();
        if (response.getTimestamp() > 0) {
            TimeUtil.initServerTime(response.getTimestamp());
        }
        mReconnectCount = 0;
        cancelReconnect();
        setConnectionStatus(ConnectionStatus.CONNECTED);
        final int userId = mUserId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConnectCallback callback = proxy.callback;
                proxy.callback = null;
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    private void handleClose(int code, String msg, IpcCallbackProxy<ConnectCallback> proxy) {
        boolean wasConnecting = mConnectionStatus == ConnectionStatus.CONNECTING;
        setConnectionStatus(ConnectionStatus.CONNECTERROR);
        if (wasConnecting) {
            postConnectError(proxy, ErrorCode.CONNECT_CLOSED);
        }
        if (mAutoReconnect && !sDoubleConnect) {
            scheduleReconnect();
        } else if (!mAutoReconnect) {
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
        }
    }

    private void scheduleReconnect() {
        cancelReconnect();
        if (mReconnectCount >= RECONNECT_INTERVAL.length) {
            mReconnectCount = 0;
            return;
        }
        int delay = RECONNECT_INTERVAL[mReconnectCount++];
        mReconnectRunnable = new Runnable() {
            @Override
            public void run() {
                mReconnectRunnable = null;
                if (mAutoReconnect && !TextUtils.isEmpty(mToken) && mConnectionStatus != ConnectionStatus.CONNECTED) {
                    connectServer(null);
                }
            }
        };
        mHandler.postDelayed(mReconnectRunnable, delay * 1000L);
    }

    private void cancelReconnect() {
        if (mReconnectRunnable != null) {
            mHandler.removeCallbacks(mReconnectRunnable);
            mReconnectRunnable = null;
        }
    }

    /**
     * Closes the connection without retrying and closes the user's database.
     */
    public void disconnect() {
        mAutoReconnect = false;
        mPendingConnect = null;
        cancelReconnect();
        try {
            if (mIClientInterface != null) {
                mIClientInterface.disconnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mToken = null;
        mChannelId = 0;
        setConnectionStatus(ConnectionStatus.DISCONNECTED);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mOfflineBuffer.setLength(0);
                DatabaseHelper.closeDatabase();
            }
        });
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return mConnectionStatus;
    }

    public boolean isConnected() {
        return mConnectionStatus == ConnectionStatus.CONNECTED;
    }

    public int getCurrentUserId() {
        return mUserId;
    }

    public long getCurrentServerTime() {
        return TimeUtil.getCurrentServerTime();
    }

    private void setConnectionStatus(final ConnectionStatus status) {
        if (mConnectionStatus == status) {
            return;
        }
        mConnectionStatus = status;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ConnectionStatusListener listener : sConnectionStatusListeners) {
                    listener.onChanged(status);
                }
            }
        });
    }

    private void bindService() {
        if (mContext == null) {
            return;
        }
        try {
            mContext.bindService(new Intent(mContext, IMClientService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            IMLog.e(TAG, "bindService failed", e);
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIClientInterface = IClientInterface.Stub.asInterface(service);
            setClientListeners();
            if (mPendingConnect != null) {
                Runnable pending = mPendingConnect;
                mPendingConnect = null;
                mHandler.post(pending);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIClientInterface = null;
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
            if (mAutoReconnect && !TextUtils.isEmpty(mToken)) {
                mPendingConnect = new Runnable() {
                    @Override
                    public void run() {
                        connectServer(null);
                    }
                };
                bindService();
            }
        }
    };

    private void setClientListeners() {
        try {
            mIClientInterface.setConnectionStatusListener(new IConnectionStatusListener.Stub() {
                @Override
                public void onChanged(int status) {
                    IMLog.i(TAG, "service status=" + status);
                }
            });
            mIClientInterface.setReceiveMessageListener(new IReceiveMessageListener.Stub() {
                @Override
                public void connectResponse(ConnectResponseMessage message) {
                }

                @Override
                public void offlineMessage(final OfflineMessage message) {
                    final String batch = message.getMessages();
                    final String compress = message.getCompress();
                    final int flag = message.getFlag();
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleOfflineBatch(batch, compress, flag);
                        }
                    });
                }

                @Override
                public void userMessage(final UserMessage message) {
                    receiveOnWorkThread(convert(message));
                }

                @Override
                public void userUpdate(UserUpdateMessage message) {
                    IMLog.i(TAG, "userUpdate " + message);
                }

                @Override
                public void groupMessage(GroupMessage message) {
                    receiveOnWorkThread(convert(message));
                }

                @Override
                public void groupUpdate(GroupUpdateMessage message) {
                    IMLog.i(TAG, "groupUpdate " + message);
                }

                @Override
                public void groupJoin(GroupJoinMessage message) {
                    IMLog.i(TAG, "groupJoin " + message);
                }

                @Override
                public void groupQuit(GroupQuitMessage message) {
                    IMLog.i(TAG, "groupQuit " + message);
                }

                @Override
                public void periodicalMessage(PeriodicalMessage message) {
                    receiveOnWorkThread(convert(message));
                }

                @Override
                public void periodicalUpdate(PeriodicalUpdateMessage message) {
                    IMLog.i(TAG, "periodicalUpdate " + message);
                }

                @Override
                public void periodicalJoin(PeriodicalJoinMessage message) {
                    IMLog.i(TAG, "periodicalJoin " + message);
                }

                @Override
                public void periodicalQuit(PeriodicalQuitMessage message) {
                    IMLog.i(TAG, "periodicalQuit " + message);
                }

                @Override
                public void receiveMessage(String message) {
                    IMLog.i(TAG, "receiveMessage " + message);
                }

                @Override
                public void chatRoomMessage(ChatRoomMessage message) {
                    final Message chatMessage = convert(message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dispatchMessage(chatMessage, 0, false, false);
                        }
                    });
                }

                @Override
                public void commandMessage(final String commandText, final String contentText) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (CommandMessageListener listener : sCommandMessageListeners) {
                                listener.onCommandMessage(commandText, contentText);
                            }
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            IMLog.e(TAG, "setClientListeners failed", e);
        }
    }

    // ============================ receiving ============================

    private Message newReceived(ConversationType type, int fromUserId, String targetId, long msgId, String msgType,
                                String msgContent, long msgTimestamp, String source, String marker) {
        Message message = new Message();
        message.setConversationType(type);
        message.setSenderUserId(String.valueOf(fromUserId));
        message.setTargetId(targetId);
        boolean self = fromUserId != 0 && fromUserId == mUserId;
        message.setMessageDirection(self ? MessageDirection.SEND : MessageDirection.RECEIVE);
        message.setMessageUId(String.valueOf(msgId));
        message.setObjectName(msgType);
        message.setContent(MessageFactory.convertMessageContent(msgType, msgContent));
        message.setSentTime(msgTimestamp);
        message.setReceivedTime(System.currentTimeMillis());
        message.setReceivedStatus(self ? Message.ReceivedStatus.READ : Message.ReceivedStatus.UNREAD);
        message.setSentStatus(Message.SentStatus.SUCCESS);
        message.setSource(source);
        message.setMarker(marker);
        return message;
    }

    private Message convert(UserMessage m) {
        return newReceived(ConversationType.PRIVATE, m.getFromUserId(), String.valueOf(m.getUserId()), m.getMsgId(),
                m.getMsgType(), m.getMsgContent(), m.getMsgTimestamp(), m.getSource(), m.getMarker());
    }

    private Message convert(GroupMessage m) {
        return newReceived(ConversationType.GROUP, m.getFromUserId(), m.getGroupId(), m.getMsgId(),
                m.getMsgType(), m.getMsgContent(), m.getMsgTimestamp(), m.getSource(), m.getMarker());
    }

    private Message convert(PeriodicalMessage m) {
        return newReceived(ConversationType.PERIODICAL, m.getFromUserId(), m.getPeriodicalId(), m.getMsgId(),
                m.getMsgType(), m.getMsgContent(), m.getMsgTimestamp(), m.getSource(), m.getMarker());
    }

    private Message convert(ChatRoomMessage m) {
        return newReceived(ConversationType.CHATROOM, m.getFromUserId(), m.getChatroomId(), m.getMsgId(),
                m.getMsgType(), m.getMsgContent(), m.getMsgTimestamp(), m.getSource(), m.getMarker());
    }

    /**
     * One offline item has the keys of a live frame: type, fromUserId, userId / groupId /
     * periodicalId, msgId, msgType, msgContent, msgTimestamp, source and marker.
     */
    private Message convert(JSONObject item) {
        String type = item.optString("type");
        ConversationType conversationType;
        String targetId;
        if ("groupMessage".equals(type)) {
            conversationType = ConversationType.GROUP;
            targetId = item.optString("groupId");
        } else if ("periodicalMessage".equals(type)) {
            conversationType = ConversationType.PERIODICAL;
            targetId = item.optString("periodicalId");
        } else if ("userMessage".equals(type)) {
            conversationType = ConversationType.PRIVATE;
            targetId = item.optString("userId");
        } else {
            return null;
        }
        return newReceived(conversationType, item.optInt("fromUserId"), targetId, item.optLong("msgId"), item.optString("msgType"),
                item.optString("msgContent"), item.optLong("msgTimestamp"), item.optString("source"), item.optString("marker"));
    }

    private void receiveOnWorkThread(final Message message) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                receive(message, 0, false, false);
            }
        });
    }

    /**
     * Stores a received message (work thread) and hands it to the listeners. A message whose
     * server id is already stored is dropped, so a frame delivered twice reaches listeners once.
     * A recall command is applied to the stored message instead.
     */
    private void receive(final Message message, final int left, final boolean offline, final boolean hasPackage) {
        if (message == null) {
            return;
        }
        acknowledge(message.getMessageUId());
        if (ObjectName.AC_RECALLCOMMAND.equals(message.getObjectName())) {
            applyRecall(message);
            return;
        }
        if (MessageFactory.isSaveDB(message)) {
            if (queryByUId(message.getConversationType(), message.getMessageUId()) != null) {
                return;
            }
            storeMessage(message);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchMessage(message, left, offline, hasPackage);
            }
        });
    }

    private void dispatchMessage(Message message, int left, boolean offline, boolean hasPackage) {
        for (ReceiveMessageListener listener : sReceiveMessageListeners) {
            if (listener instanceof ReceiveMessageWrapperListener) {
                ((ReceiveMessageWrapperListener) listener).onReceiveMessage(message, left, offline, hasPackage);
            } else {
                listener.onReceiveMessage(message);
            }
        }
    }

    private void acknowledge(String messageUId) {
        try {
            if (mIClientInterface != null && messageUId != null) {
                mIClientInterface.sendReceiveMessage(messageUId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleOfflineBatch(String batch, String compress, int flag) {
        if (batch != null) {
            mOfflineBuffer.append(batch);
        }
        if (flag != 0) {
            return;
        }
        String text = mOfflineBuffer.toString();
        mOfflineBuffer.setLength(0);
        if ("1".equals(compress) || "gzip".equalsIgnoreCase(compress)) {
            text = CompressUtil.ungzip(text);
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(text);
            List<Message> messages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                Message message = item != null ? convert(item) : null;
                if (message != null) {
                    messages.add(message);
                }
            }
            for (int i = 0; i < messages.size(); i++) {
                receive(messages.get(i), messages.size() - 1 - i, true, false);
            }
        } catch (Exception e) {
            IMLog.e(TAG, "offline messages could not be read: " + e.getMessage());
        }
    }

    /**
     * Replaces the recalled message's content with a RecallMessage and tells the recall listeners.
     */
    private void applyRecall(Message command) {
        if (!(command.getContent() instanceof RecallCommandMessage)) {
            return;
        }
        String recalledUId = ((RecallCommandMessage) command.getContent()).getMsgId();
        final Message recalled = queryByUId(command.getConversationType(), recalledUId);
        if (recalled == null) {
            return;
        }
        final RecallMessage recallMessage = new RecallMessage();
        recallMessage.setOperatorId(command.getSenderUserId());
        recallMessage.setRecallTime(command.getSentTime());
        recallMessage.setOriginalMsgType(recalled.getObjectName());
        replaceWithRecall(recalled, recallMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (RecallMessageListener listener : sRecallMessageListeners) {
                    listener.onRecallMessage(recalled, recallMessage);
                }
            }
        });
    }

    private void replaceWithRecall(Message message, RecallMessage recallMessage) {
        recallMessage.setRawJSONData(recallMessage.toJsonString());
        message.setObjectName(ObjectName.AC_RECALLMESSAGE);
        message.setContent(recallMessage);
        updateMessage(message);
        DaoFactory.getConversationDao().updateByMessage(message, mUserId);
    }

    // ============================ storage helpers (work thread) ============================

    private void storeMessage(Message message) {
        Message stored;
        switch (message.getConversationType()) {
            case GROUP:
                stored = DaoFactory.getGroupMessageDao().insert(message);
                break;
            case PERIODICAL:
                stored = DaoFactory.getPeriodicalMessageDao().insert(message);
                break;
            case PRIVATE:
                stored = DaoFactory.getSingleMessageDao().insert(message);
                break;
            default:
                return;
        }
        if (stored != null && stored.getMessageDirection() == MessageDirection.RECEIVE
                && MessageFactory.isAtSelf(stored, mUserId)) {
            DaoFactory.getMentionedMessageDao().insert(stored);
        }
        DaoFactory.getConversationDao().updateByMessage(stored != null ? stored : message, mUserId);
    }

    /**
     * Stores a message made on this device (sent or inserted) without the duplicate check.
     */
    private Message storeLocal(Message message) {
        Message stored = message;
        if (MessageFactory.isSaveDB(message)) {
            switch (message.getConversationType()) {
                case GROUP:
                    stored = DaoFactory.getGroupMessageDao().insertNativeMessage(message);
                    break;
                case PERIODICAL:
                    stored = DaoFactory.getPeriodicalMessageDao().insertNativeMessage(message);
                    break;
                case PRIVATE:
                    stored = DaoFactory.getSingleMessageDao().insertNativeMessage(message);
                    break;
                default:
                    return message;
            }
            DaoFactory.getConversationDao().updateByMessage(stored, mUserId);
        }
        return stored;
    }

    private boolean updateMessage(Message message) {
        if (message.getMessageId() <= 0) {
            return false;
        }
        switch (message.getConversationType()) {
            case GROUP:
                return DaoFactory.getGroupMessageDao().updateByMessageId(message.getMessageId(), message);
            case PERIODICAL:
                return DaoFactory.getPeriodicalMessageDao().updateByMessageId(message.getMessageId(), message);
            case PRIVATE:
                return DaoFactory.getSingleMessageDao().updateByMessageId(message.getMessageId(), message);
            default:
                return false;
        }
    }

    private Message queryByUId(ConversationType type, String messageUId) {
        if (type == null || messageUId == null) {
            return null;
        }
        switch (type) {
            case GROUP:
                return DaoFactory.getGroupMessageDao().queryByMessageUId(messageUId);
            case PERIODICAL:
                return DaoFactory.getPeriodicalMessageDao().queryByMessageUId(messageUId);
            case PRIVATE:
                return DaoFactory.getSingleMessageDao().queryByMessageUId(messageUId);
            default:
                return null;
        }
    }

    private interface Job<T> {
        T run() throws Exception;
    }

    /**
     * Runs a database job on the work thread and reports its result on the main thread. A null
     * result or an exception is reported as DATABASE_NO_OPEN_ERROR when the database is closed,
     * else as UNKNOWN_ERROR.
     */
    private <T> void db(final ResultCallback<T> callback, final Job<T> job) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                T result = null;
                ErrorCode error = null;
                if (DatabaseHelper.getDatabase(false) == null) {
                    error = ErrorCode.DATABASE_NO_OPEN_ERROR;
                } else {
                    try {
                        result = job.run();
                        if (result == null) {
                            error = ErrorCode.UNKNOWN_ERROR;
                        }
                    } catch (Exception e) {
                        IMLog.e(TAG, "database job failed", e);
                        error = ErrorCode.UNKNOWN_ERROR;
                    }
                }
                final T finalResult = result;
                final ErrorCode finalError = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (finalError != null) {
                            callback.onError(finalError);
                        } else {
                            callback.onSuccess(finalResult);
                        }
                    }
                });
            }
        });
    }

    private static boolean invalid(ConversationType type, String targetId, ResultCallback<?> callback) {
        if (type == null || TextUtils.isEmpty(targetId) || type == ConversationType.CHATROOM) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return true;
        }
        return false;
    }

    // ============================ conversations ============================

    /**
     * Copies conversations from another channel into the local list; targets that already have a
     * row keep it.
     */
    public void initConversation(final List<Conversation> conversations, ResultCallback<Boolean> callback) {
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                ConversationDao dao = DaoFactory.getConversationDao();
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        dao.insertIfAbsent(conversation);
                    }
                }
                return true;
            }
        });
    }

    public boolean isSyncConversationData() {
        return mContext != null && SpUtil.getInstance(mContext).getSyncConversationData(mUserId);
    }

    public void setSyncConversationData(boolean value) {
        if (mContext != null) {
            SpUtil.getInstance(mContext).setSyncConversationData(mUserId, value);
        }
    }

    public boolean isSyncConversationDataConnect() {
        return mContext != null && SpUtil.getInstance(mContext).getSyncConversationDataConnect(mUserId);
    }

    public void setSyncConversationDataConnect(boolean value) {
        if (mContext != null) {
            SpUtil.getInstance(mContext).setSyncConversationDataConnect(mUserId, value);
        }
    }

    public void getConversation(final ConversationType type, final String targetId, ResultCallback<Conversation> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Conversation>() {
            @Override
            public Conversation run() {
                return DaoFactory.getConversationDao().query(type, targetId);
            }
        });
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        db(callback, new Job<List<Conversation>>() {
            @Override
            public List<Conversation> run() {
                return DaoFactory.getConversationDao().queryAll();
            }
        });
    }

    public void removeConversation(final ConversationType type, final String targetId, ResultCallback<Boolean> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return DaoFactory.getConversationDao().delete(type, targetId);
            }
        });
    }

    public void setConversationToTop(final ConversationType type, final String targetId, final boolean isTop, ResultCallback<Boolean> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return DaoFactory.getConversationDao().setTop(type, targetId, isTop);
            }
        });
    }

    public void getUnreadCount(final ConversationType type, final String targetId, ResultCallback<Integer> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Integer>() {
            @Override
            public Integer run() {
                return DaoFactory.getConversationDao().getUnreadCount(type, targetId);
            }
        });
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        db(callback, new Job<Integer>() {
            @Override
            public Integer run() {
                return DaoFactory.getConversationDao().getTotalUnreadCount();
            }
        });
    }

    public void saveTextMessageDraft(final ConversationType type, final String targetId, final String content, ResultCallback<Boolean> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return DaoFactory.getConversationDao().saveDraft(type, targetId, content);
            }
        });
    }

    /**
     * An empty string when no draft is saved.
     */
    public void getTextMessageDraft(final ConversationType type, final String targetId, ResultCallback<String> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<String>() {
            @Override
            public String run() {
                String draft = DaoFactory.getConversationDao().getDraft(type, targetId);
                return draft != null ? draft : "";
            }
        });
    }

    public void clearTextMessageDraft(final ConversationType type, final String targetId, ResultCallback<Boolean> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return DaoFactory.getConversationDao().saveDraft(type, targetId, null);
            }
        });
    }

    /**
     * Saves the status locally and on the server (accept state); the server call is made first
     * and its failure is reported.
     */
    public void setConversationNotificationStatus(final ConversationType type, final String targetId,
                                                  final Conversation.NotificationStatus status,
                                                  final ResultCallback<Conversation.NotificationStatus> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        if (TextUtils.isEmpty(mToken)) {
            saveNotificationStatus(type, targetId, status, callback);
            return;
        }
        new SetAcceptStateServant().setAcceptState(mToken, type, targetId, status, new ResponseListener<NetModel>() {
            @Override
            public void onReceiveData(NetModel netModel, EDataFrom eDataFrom, Object requestTag) {
                if (netModel != null && netModel.getReturncode() == CODE_SUCCESS) {
                    saveNotificationStatus(type, targetId, status, callback);
                } else {
                    postResultError(callback, serverError(netModel));
                }
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                postResultError(callback, ErrorCode.NETWORK_UNAVAILABLE);
            }
        });
    }

    private void saveNotificationStatus(final ConversationType type, final String targetId,
                                        final Conversation.NotificationStatus status,
                                        ResultCallback<Conversation.NotificationStatus> callback) {
        db(callback, new Job<Conversation.NotificationStatus>() {
            @Override
            public Conversation.NotificationStatus run() {
                return DaoFactory.getConversationDao().setNotificationStatus(type, targetId, status) ? status : null;
            }
        });
    }

    public void getConversationNotificationStatus(final ConversationType type, final String targetId,
                                                  ResultCallback<Conversation.NotificationStatus> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Conversation.NotificationStatus>() {
            @Override
            public Conversation.NotificationStatus run() {
                return DaoFactory.getConversationDao().getNotificationStatus(type, targetId);
            }
        });
    }

    // ============================ local messages ============================

    public void getMessage(final ConversationType type, final long messageId, ResultCallback<Message> callback) {
        if (type == null || messageId <= 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        db(callback, new Job<Message>() {
            @Override
            public Message run() {
                switch (type) {
                    case GROUP:
                        return DaoFactory.getGroupMessageDao().queryByMessageId(messageId);
                    case PERIODICAL:
                        return DaoFactory.getPeriodicalMessageDao().queryByMessageId(messageId);
                    case PRIVATE:
                        return DaoFactory.getSingleMessageDao().queryByMessageId(messageId);
                    default:
                        return null;
                }
            }
        });
    }

    public void getFirstUnreadMessage(final ConversationType type, final String targetId, ResultCallback<Message> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Message>() {
            @Override
            public Message run() {
                switch (type) {
                    case GROUP:
                        return DaoFactory.getGroupMessageDao().queryFirstUnreadMessage(targetId);
                    case PERIODICAL:
                        return DaoFactory.getPeriodicalMessageDao().queryFirstUnreadMessage(targetId);
                    default:
                        return DaoFactory.getSingleMessageDao().queryFirstUnreadMessage(targetId);
                }
            }
        });
    }

    /**
     * The newest count messages, newest first.
     */
    public void getLatestMessages(final ConversationType type, final String targetId, final int count, ResultCallback<List<Message>> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<List<Message>>() {
            @Override
            public List<Message> run() {
                switch (type) {
                    case GROUP:
                        return DaoFactory.getGroupMessageDao().queryLatestMessage(targetId, count);
                    case PERIODICAL:
                        return DaoFactory.getPeriodicalMessageDao().queryLatestMessage(targetId, count);
                    default:
                        return DaoFactory.getSingleMessageDao().queryLatestMessage(targetId, count);
                }
            }
        });
    }

    /**
     * count messages older than the local message oldestMessageId.
     */
    public void getHistoryMessages(final ConversationType type, final String targetId, final long oldestMessageId, final int count,
                                   ResultCallback<List<Message>> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<List<Message>>() {
            @Override
            public List<Message> run() {
                switch (type) {
                    case GROUP:
                        return DaoFactory.getGroupMessageDao().queryMessages(targetId, oldestMessageId, count);
                    case PERIODICAL:
                        return DaoFactory.getPeriodicalMessageDao().queryMessages(targetId, oldestMessageId, count);
                    default:
                        return DaoFactory.getSingleMessageDao().queryMessages(targetId, oldestMessageId, count);
                }
            }
        });
    }

    /**
     * count messages sent before (FRONT) or after (BEHIND) sentTime.
     */
    public void getHistoryMessages(final ConversationType type, final String targetId, final long sentTime, final int count,
                                   final GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<List<Message>>() {
            @Override
            public List<Message> run() {
                switch (type) {
                    case GROUP:
                        return DaoFactory.getGroupMessageDao().queryMessages(targetId, sentTime, count, direction);
                    case PERIODICAL:
                        return DaoFactory.getPeriodicalMessageDao().queryMessages(targetId, sentTime, count, direction);
                    default:
                        return DaoFactory.getSingleMessageDao().queryMessages(targetId, sentTime, count, direction);
                }
            }
        });
    }

    public void getUnreadMentionedMessages(final ConversationType type, final String targetId, ResultCallback<List<Message>> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<List<Message>>() {
            @Override
            public List<Message> run() {
                List<Message> messages = DaoFactory.getMentionedMessageDao().getUnreadMessage(type, targetId);
                return messages != null ? messages : new ArrayList<Message>();
            }
        });
    }

    /**
     * Deletes local messages by their local ids.
     */
    public void deleteMessages(final ConversationType type, final long[] messageIds, ResultCallback<Boolean> callback) {
        if (type == null || messageIds == null || messageIds.length == 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                switch (type) {
                    case GROUP:
                        return DaoFactory.getGroupMessageDao().deleteByMessageId(messageIds);
                    case PERIODICAL:
                        return DaoFactory.getPeriodicalMessageDao().deleteByMessageId(messageIds);
                    default:
                        return DaoFactory.getSingleMessageDao().deleteByMessageId(messageIds);
                }
            }
        });
    }

    /**
     * Deletes every local message of the conversation; the conversation row stays.
     */
    public void deleteMessages(final ConversationType type, final String targetId, ResultCallback<Boolean> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return deleteConversationMessages(type, targetId);
            }
        });
    }

    /**
     * Deletes every local message of the conversation and empties its latest message and counts.
     */
    public void clearMessages(final ConversationType type, final String targetId, ResultCallback<Boolean> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                boolean deleted = deleteConversationMessages(type, targetId);
                DaoFactory.getConversationDao().clearLastMessage(type, targetId);
                return deleted;
            }
        });
    }

    private boolean deleteConversationMessages(ConversationType type, String targetId) {
        switch (type) {
            case GROUP:
                return DaoFactory.getGroupMessageDao().deleteByTargetId(targetId);
            case PERIODICAL:
                return DaoFactory.getPeriodicalMessageDao().deleteByTargetId(targetId);
            default:
                return DaoFactory.getSingleMessageDao().deleteByTargetId(targetId);
        }
    }

    /**
     * Marks the conversation's messages and mentions read and resets its counts.
     */
    public void clearMessagesUnreadStatus(final ConversationType type, final String targetId, ResultCallback<Boolean> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                switch (type) {
                    case GROUP:
                        DaoFactory.getGroupMessageDao().updateReceivedStatus(targetId, Message.ReceivedStatus.READ);
                        break;
                    case PERIODICAL:
                        DaoFactory.getPeriodicalMessageDao().updateReceivedStatus(targetId, Message.ReceivedStatus.READ);
                        break;
                    default:
                        DaoFactory.getSingleMessageDao().updateReceivedStatus(targetId, Message.ReceivedStatus.READ);
                        break;
                }
                DaoFactory.getMentionedMessageDao().updateReceivedStatus(targetId, Message.ReceivedStatus.READ);
                return DaoFactory.getConversationDao().clearUnread(type, targetId);
            }
        });
    }

    public void setMessageExtra(final ConversationType type, final int messageId, final String value, ResultCallback<Boolean> callback) {
        if (type == null || messageId <= 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        db(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                switch (type) {
                    case GROUP:
                        return DaoFactory.getGroupMessageDao().updateMessageExtra(messageId, value);
                    case PERIODICAL:
                        return DaoFactory.getPeriodicalMessageDao().updateMessageExtra(messageId, value);
                    default:
                        return DaoFactory.getSingleMessageDao().updateMessageExtra(messageId, value);
                }
            }
        });
    }

    private Message newLocal(ConversationType type, String targetId, MessageContent content, MessageDirection direction,
                             String senderUserId, long time, String extra) {
        Message message = Message.obtain(type, targetId, content, UUID.randomUUID().toString());
        message.setMessageDirection(direction);
        message.setSenderUserId(senderUserId);
        message.setSentTime(time);
        message.setReceivedTime(time);
        message.setExtra(extra);
        return message;
    }

    public void insertOutgoingMessage(ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content,
                                      String senderUserId, ResultCallback<Message> callback) {
        insertLocal(type, targetId, content, MessageDirection.SEND, senderUserId, sentStatus, Message.ReceivedStatus.READ,
                getCurrentServerTime(), null, callback);
    }

    public void insertOutgoingMessage(ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content,
                                      long time, String extra, ResultCallback<Message> callback) {
        insertLocal(type, targetId, content, MessageDirection.SEND, String.valueOf(mUserId), sentStatus, Message.ReceivedStatus.READ,
                time, extra, callback);
    }

    public void insertIncomingMessage(ConversationType type, String targetId, String senderUserId, Message.ReceivedStatus status,
                                      MessageContent content, String extra, ResultCallback<Message> callback) {
        insertLocal(type, targetId, content, MessageDirection.RECEIVE, senderUserId, Message.SentStatus.SUCCESS, status,
                getCurrentServerTime(), extra, callback);
    }

    public void insertIncomingMessage(ConversationType type, String targetId, String senderUserId, Message.ReceivedStatus status,
                                      MessageContent content, long time, String extra, ResultCallback<Message> callback) {
        insertLocal(type, targetId, content, MessageDirection.RECEIVE, senderUserId, Message.SentStatus.SUCCESS, status,
                time, extra, callback);
    }

    private void insertLocal(ConversationType type, String targetId, MessageContent content, MessageDirection direction,
                             String senderUserId, Message.SentStatus sentStatus, Message.ReceivedStatus receivedStatus,
                             long time, String extra, ResultCallback<Message> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        if (content == null) {
            if (callback != null) {
                callback.onError(ErrorCode.MESSAGE_CONTENT_ERROR);
            }
            return;
        }
        final Message message = newLocal(type, targetId, content, direction, senderUserId, time, extra);
        message.setSentStatus(sentStatus != null ? sentStatus : Message.SentStatus.SUCCESS);
        message.setReceivedStatus(receivedStatus != null ? receivedStatus : Message.ReceivedStatus.READ);
        db(callback, new Job<Message>() {
            @Override
            public Message run() {
                return storeLocal(message);
            }
        });
    }

    // ============================ sending ============================

    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent, SendMessageCallback callback) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            postSendError(callback, null, ErrorCode.PARAMETER_ERROR);
            return;
        }
        sendMessage(Message.obtain(type, targetId, content, UUID.randomUUID().toString()), callback);
    }

    /**
     * Stores the message as SENDING (onAttached), posts it to the send interface of its
     * conversation type and stores the server's id and time (onSuccess) or FAILED (onError).
     */
    public void sendMessage(final Message message, final SendMessageCallback callback) {
        ErrorCode error = checkSendable(message);
        if (error != null) {
            postSendError(callback, message, error);
            return;
        }
        prepareOutgoing(message);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                final Message attached = storeLocal(message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAttached(attached);
                        }
                        post(attached, callback);
                    }
                });
            }
        });
    }

    public void sendImageMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                                 SendImageMessageCallback callback) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            postSendError(callback, null, ErrorCode.PARAMETER_ERROR);
            return;
        }
        sendImageMessage(Message.obtain(type, targetId, content, UUID.randomUUID().toString()), callback);
    }

    /**
     * Uploads the image at the content's local path first (progress 0, then 100), puts the
     * returned url into the content and sends it like any message. An image that already has a
     * url is sent at once.
     */
    public void sendImageMessage(final Message message, final SendImageMessageCallback callback) {
        ErrorCode error = checkSendable(message);
        if (error != null) {
            postSendError(callback, message, error);
            return;
        }
        if (!(message.getContent() instanceof ImageMessage)) {
            postSendError(callback, message, ErrorCode.MESSAGE_CONTENT_ERROR);
            return;
        }
        final ImageMessage image = (ImageMessage) message.getContent();
        if (TextUtils.isEmpty(image.getUrl()) && TextUtils.isEmpty(image.getLocalPath())) {
            postSendError(callback, message, ErrorCode.MESSAGE_LOCALPATH_ERROR);
            return;
        }
        prepareOutgoing(message);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                final Message attached = storeLocal(message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAttached(attached);
                        }
                        if (!TextUtils.isEmpty(image.getUrl())) {
                            post(attached, callback);
                            return;
                        }
                        if (callback != null) {
                            callback.onProgress(attached, 0);
                        }
                        new UploadImageServant().uploadImage(mToken, image.getLocalPath(), new ResponseListener<NetModel<String>>() {
                            @Override
                            public void onReceiveData(NetModel<String> netModel, EDataFrom eDataFrom, Object requestTag) {
                                if (netModel != null && netModel.getReturncode() == CODE_SUCCESS && !TextUtils.isEmpty(netModel.getResult())) {
                                    image.setUrl(netModel.getResult());
                                    image.setRawJSONData(image.toJsonString());
                                    if (callback != null) {
                                        callback.onProgress(attached, 100);
                                    }
                                    post(attached, callback);
                                } else {
                                    fail(attached, callback, ErrorCode.IMAGE_COMPRESS_ERROR);
                                }
                            }

                            @Override
                            public void onFailure(AHError ahError, Object requestTag) {
                                fail(attached, callback, ErrorCode.NETWORK_UNAVAILABLE);
                            }
                        });
                    }
                });
            }
        });
    }

    private ErrorCode checkSendable(Message message) {
        if (message == null) {
            return ErrorCode.MESSAGE_NULL_ERROR;
        }
        if (TextUtils.isEmpty(message.getTargetId())) {
            return ErrorCode.MESSAGE_TARGETID_ERROR;
        }
        if (message.getContent() == null) {
            return ErrorCode.MESSAGE_CONTENT_ERROR;
        }
        if (TextUtils.isEmpty(message.getObjectName())) {
            return ErrorCode.MESSAGE_OBJECTNAME_ERROR;
        }
        if (message.getConversationType() == null) {
            return ErrorCode.CONVERSATION_TYPE_NOSUPPORT;
        }
        if (!isConnected() || TextUtils.isEmpty(mToken)) {
            return ErrorCode.UNCONNECTED;
        }
        return null;
    }

    private void prepareOutgoing(Message message) {
        message.setMessageDirection(MessageDirection.SEND);
        message.setSenderUserId(String.valueOf(mUserId));
        long now = getCurrentServerTime();
        message.setSentTime(now);
        message.setReceivedTime(now);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setReceivedStatus(Message.ReceivedStatus.READ);
        if (TextUtils.isEmpty(message.getMarker())) {
            message.setMarker(UUID.randomUUID().toString());
        }
        if (message.getContent().getRawJSONData() == null) {
            message.getContent().setRawJSONData(message.getContent().toJsonString());
        }
    }

    /**
     * Posts a stored message to the send interface of its conversation type.
     */
    private void post(final Message message, final SendMessageCallback callback) {
        String json = message.getContent().toJsonString();
        String objectName = message.getObjectName();
        String marker = message.getMarker();
        String targetId = message.getTargetId();
        switch (message.getConversationType()) {
            case PRIVATE:
                new SendSingleMessageServant().sendMessage(mToken, mChannelId, targetId, objectName, json, marker,
                        new ResponseListener<NetModel<UserMessage>>() {
                            @Override
                            public void onReceiveData(NetModel<UserMessage> model, EDataFrom from, Object requestTag) {
                                UserMessage result = model != null ? model.getResult() : null;
                                sent(message, callback, model, result != null ? result.getMsgId() : 0, result != null ? result.getMsgTimestamp() : 0);
                            }

                            @Override
                            public void onFailure(AHError ahError, Object requestTag) {
                                fail(message, callback, ErrorCode.NETWORK_UNAVAILABLE);
                            }
                        });
                break;
            case GROUP:
                new SendGroupMessageServant().sendMessage(mToken, mChannelId, targetId, objectName, json, marker,
                        new ResponseListener<NetModel<GroupMessage>>() {
                            @Override
                            public void onReceiveData(NetModel<GroupMessage> model, EDataFrom from, Object requestTag) {
                                GroupMessage result = model != null ? model.getResult() : null;
                                sent(message, callback, model, result != null ? result.getMsgId() : 0, result != null ? result.getMsgTimestamp() : 0);
                            }

                            @Override
                            public void onFailure(AHError ahError, Object requestTag) {
                                fail(message, callback, ErrorCode.NETWORK_UNAVAILABLE);
                            }
                        });
                break;
            case PERIODICAL:
                new SendPeriodicalMessageServant().sendMessage(mToken, mChannelId, targetId, objectName, json, marker,
                        new ResponseListener<NetModel<PeriodicalMessage>>() {
                            @Override
                            public void onReceiveData(NetModel<PeriodicalMessage> model, EDataFrom from, Object requestTag) {
                                PeriodicalMessage result = model != null ? model.getResult() : null;
                                sent(message, callback, model, result != null ? result.getMsgId() : 0, result != null ? result.getMsgTimestamp() : 0);
                            }

                            @Override
                            public void onFailure(AHError ahError, Object requestTag) {
                                fail(message, callback, ErrorCode.NETWORK_UNAVAILABLE);
                            }
                        });
                break;
            case CHATROOM:
                new SendChatRoomMessageServant().sendMessage(mToken, mChannelId, targetId, objectName, json, marker,
                        new ResponseListener<NetModel<ChatRoomMessage>>() {
                            @Override
                            public void onReceiveData(NetModel<ChatRoomMessage> model, EDataFrom from, Object requestTag) {
                                ChatRoomMessage result = model != null ? model.getResult() : null;
                                sent(message, callback, model, result != null ? result.getMsgId() : 0, result != null ? result.getMsgTimestamp() : 0);
                            }

                            @Override
                            public void onFailure(AHError ahError, Object requestTag) {
                                fail(message, callback, ErrorCode.NETWORK_UNAVAILABLE);
                            }
                        });
                break;
            default:
                fail(message, callback, ErrorCode.CONVERSATION_TYPE_NOSUPPORT);
                break;
        }
    }

    private void sent(final Message message, final SendMessageCallback callback, NetModel<?> model, long msgId, long msgTimestamp) {
        if (model == null || model.getReturncode() != CODE_SUCCESS) {
            fail(message, callback, serverError(model));
            return;
        }
        if (msgId != 0) {
            message.setMessageUId(String.valueOf(msgId));
        }
        if (msgTimestamp != 0) {
            message.setSentTime(msgTimestamp);
        }
        message.setSentStatus(Message.SentStatus.SUCCESS);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                if (updateMessage(message)) {
                    DaoFactory.getConversationDao().updateByMessage(message, mUserId);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(message);
                        }
                    }
                });
            }
        });
    }

    private void fail(final Message message, final SendMessageCallback callback, final ErrorCode errorCode) {
        message.setSentStatus(Message.SentStatus.FAILED);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                if (updateMessage(message)) {
                    DaoFactory.getConversationDao().updateByMessage(message, mUserId);
                }
                postSendError(callback, message, errorCode);
            }
        });
    }

    /**
     * Recalls a sent message on the server, then replaces its stored content with a RecallMessage.
     */
    public void sendRecallMessage(final ConversationType type, final Message message, final RecallMessageCallback callback) {
        if (type == null || message == null || TextUtils.isEmpty(message.getMessageUId())) {
            postRecallError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (!isConnected() || TextUtils.isEmpty(mToken)) {
            postRecallError(callback, ErrorCode.UNCONNECTED);
            return;
        }
        new RecallMessageServant().recallMessage(type, mToken, mChannelId, message.getMessageUId(), message.getMarker(),
                new ResponseListener<NetModel>() {
                    @Override
                    public void onReceiveData(NetModel netModel, EDataFrom eDataFrom, Object requestTag) {
                        if (netModel == null || netModel.getReturncode() != CODE_SUCCESS) {
                            postRecallError(callback, serverError(netModel));
                            return;
                        }
                        final RecallMessage recallMessage = new RecallMessage();
                        recallMessage.setOperatorId(String.valueOf(mUserId));
                        recallMessage.setRecallTime(getCurrentServerTime());
                        recallMessage.setOriginalMsgType(message.getObjectName());
                        mWorkHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaceWithRecall(message, recallMessage);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(message, recallMessage);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(AHError ahError, Object requestTag) {
                        postRecallError(callback, ErrorCode.NETWORK_UNAVAILABLE);
                    }
                });
    }

    // ============================ remote history ============================

    /**
     * Fetches count messages sent before dateTime from the server, stores them and returns them.
     */
    public void getRemoteHistoryMessages(final ConversationType type, final String targetId, long dateTime, int count,
                                         final ResultCallback<List<Message>> callback) {
        if (invalid(type, targetId, callback)) {
            return;
        }
        if (TextUtils.isEmpty(mToken)) {
            callback.onError(ErrorCode.UNCONNECTED);
            return;
        }
        switch (type) {
            case GROUP:
                new GetHistoryGroupMessageServant().getHistoryMessage(mToken, targetId, dateTime, count, new ResponseListener<GetGroupMessageModel>() {
                    @Override
                    public void onReceiveData(GetGroupMessageModel model, EDataFrom from, Object requestTag) {
                        List<Message> messages = new ArrayList<>();
                        if (model != null && model.getResult() != null) {
                            for (GroupMessage item : model.getResult()) {
                                messages.add(convert(item));
                            }
                        }
                        storeHistory(model != null ? model.getReturncode() : -1, messages, callback);
                    }

                    @Override
                    public void onFailure(AHError ahError, Object requestTag) {
                        postResultError(callback, ErrorCode.NETWORK_UNAVAILABLE);
                    }
                });
                break;
            case PERIODICAL:
                new GetHistoryPeriodicalMessageServant().getHistoryMessage(mToken, targetId, dateTime, count, new ResponseListener<GetPeriodicalMessageModel>() {
                    @Override
                    public void onReceiveData(GetPeriodicalMessageModel model, EDataFrom from, Object requestTag) {
                        List<Message> messages = new ArrayList<>();
                        if (model != null && model.getResult() != null) {
                            for (PeriodicalMessage item : model.getResult()) {
                                messages.add(convert(item));
                            }
                        }
                        storeHistory(model != null ? model.getReturncode() : -1, messages, callback);
                    }

                    @Override
                    public void onFailure(AHError ahError, Object requestTag) {
                        postResultError(callback, ErrorCode.NETWORK_UNAVAILABLE);
                    }
                });
                break;
            default:
                new GetHistoryUserMessageServant().getHistoryMessage(mToken, targetId, dateTime, count, new ResponseListener<GetUserMessageModel>() {
                    @Override
                    public void onReceiveData(GetUserMessageModel model, EDataFrom from, Object requestTag) {
                        List<Message> messages = new ArrayList<>();
                        if (model != null && model.getResult() != null) {
                            for (UserMessage item : model.getResult()) {
                                messages.add(convert(item));
                            }
                        }
                        storeHistory(model != null ? model.getReturncode() : -1, messages, callback);
                    }

                    @Override
                    public void onFailure(AHError ahError, Object requestTag) {
                        postResultError(callback, ErrorCode.NETWORK_UNAVAILABLE);
                    }
                });
                break;
        }
    }

    private void storeHistory(int returncode, final List<Message> messages, ResultCallback<List<Message>> callback) {
        if (returncode != CODE_SUCCESS) {
            postResultError(callback, ErrorCode.SERVER_ERROR);
            return;
        }
        db(callback, new Job<List<Message>>() {
            @Override
            public List<Message> run() {
                List<Message> stored = new ArrayList<>();
                for (Message message : messages) {
                    // History is already seen elsewhere, so it does not count as unread.
                    message.setReceivedStatus(Message.ReceivedStatus.READ);
                    Message existing = queryByUId(message.getConversationType(), message.getMessageUId());
                    if (existing != null) {
                        stored.add(existing);
                    } else if (MessageFactory.isSaveDB(message)) {
                        storeMessage(message);
                        stored.add(message);
                    } else {
                        stored.add(message);
                    }
                }
                return stored;
            }
        });
    }

    // ============================ chat rooms ============================

    public void joinChatRoom(String chatRoomId, OperationCallback callback) {
        chatRoomOperation(chatRoomId, true, callback);
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        chatRoomOperation(chatRoomId, false, callback);
    }

    private void chatRoomOperation(String chatRoomId, boolean join, final OperationCallback callback) {
        if (TextUtils.isEmpty(chatRoomId)) {
            postOperationError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (!isConnected() || TextUtils.isEmpty(mToken)) {
            postOperationError(callback, ErrorCode.UNCONNECTED);
            return;
        }
        ResponseListener<NetModel> listener = new ResponseListener<NetModel>() {
            @Override
            public void onReceiveData(final NetModel netModel, EDataFrom eDataFrom, Object requestTag) {
                if (netModel != null && netModel.getReturncode() == CODE_SUCCESS) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else {
                    postOperationError(callback, serverError(netModel));
                }
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                postOperationError(callback, ErrorCode.NETWORK_UNAVAILABLE);
            }
        };
        if (join) {
            new JoinChatRoomServant().joinChatRoom(mToken, chatRoomId, mChannelId, listener);
        } else {
            new QuitChatRoomServant().quitChatRoom(mToken, chatRoomId, mChannelId, listener);
        }
    }

    // ============================ listeners ============================

    public static void registerConnectionStatusListener(ConnectionStatusListener listener) {
        if (listener != null && !sConnectionStatusListeners.contains(listener)) {
            sConnectionStatusListeners.add(listener);
        }
    }

    public static void unregisterConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListeners.remove(listener);
    }

    public static void registerReceiveMessageListener(ReceiveMessageListener listener) {
        if (listener != null && !sReceiveMessageListeners.contains(listener)) {
            sReceiveMessageListeners.add(listener);
        }
    }

    public static void unregisterReceiveMessageListener(ReceiveMessageListener listener) {
        sReceiveMessageListeners.remove(listener);
    }

    public static void registerRecallMessageListener(RecallMessageListener listener) {
        if (listener != null && !sRecallMessageListeners.contains(listener)) {
            sRecallMessageListeners.add(listener);
        }
    }

    public static void unregisterRecallMessageListener(RecallMessageListener listener) {
        sRecallMessageListeners.remove(listener);
    }

    public static void registerCommandMessageListener(CommandMessageListener listener) {
        if (listener != null && !sCommandMessageListeners.contains(listener)) {
            sCommandMessageListeners.add(listener);
        }
    }

    public static void unregisterCommandMessageListener(CommandMessageListener listener) {
        sCommandMessageListeners.remove(listener);
    }

    // ============================ small helpers ============================

    private static ErrorCode serverError(NetModel<?> model) {
        return model != null ? ErrorCode.getErrorCode(model.getReturncode(), model.getMessage()) : ErrorCode.SERVER_ERROR;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    private void postError(final ConnectCallback callback, final ErrorCode errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    private void postConnectError(final IpcCallbackProxy<ConnectCallback> proxy, final ErrorCode errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConnectCallback callback = proxy.callback;
                proxy.callback = null;
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    private void postSendError(final SendMessageCallback callback, final Message message, final ErrorCode errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    private void postResultError(final ResultCallback<?> callback, final ErrorCode errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    private void postRecallError(final RecallMessageCallback callback, final ErrorCode errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    private void postOperationError(final OperationCallback callback, final ErrorCode errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }
}

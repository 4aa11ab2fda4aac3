package com.calbedor.imlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.imlib.util.ConnectInfoUtil;
import com.calbedor.imlib.util.ConvertUtil;
import com.calbedor.imlib.util.IMLog;
import com.calbedor.imlib.util.SpUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM操作辅助类
 *
 */
public class IMClientHelper {

    /**
     * context上下文
     */
    private Context mContext;

    /**
     * IM开关是否已初始化
     */
    private boolean mIsInitIMSwitch = false;

    /**
     * 是否初始化RC_IM
     */
    private boolean mInitRCIM = false;

    /**
     * 是否初始化AH_IM
     */
    private boolean mInitAHIM = false;

    /**
     * 是否自动连接
     */
    private boolean mAutoConnent = false;

    /**
     * AH_IM是否连接
     */
    private boolean mAHIMConnected = false;

    /**
     * RC_IM是否连接
     */
    private boolean mRCIMConnected = false;

    /**
     * AH_IM正在连接
     */
    private boolean mAHIMConnectAction = false;

    /**
     * RC_IM正在连接
     */
    private boolean mRCIMConnectAction = false;

    /**
     * 当前连接 0:RCIM 1:AHIM 2:连接RCIM和AHIM
     */
    private int mCurrentConnectType = 2;

    /**
     * 当前聊天室通道 0:RCIM 1:AHIM
     */
    private int mCurrentChannelType = 1;

    /**
     * 当前UserId
     */
    private int mUserId = 0;

    /**
     * 重连计数器
     */
    private int mReconnectCount;

    /**
     * AH_IM重连计数器
     */
    private int mAHIMReconnectCount;

    /**
     * RC_IM重连计数器
     */
    private int mRCIMReconnectCount;

    /**
     * 错误码
     */
    private ErrorCode mConnectErrorCode;

    /**
     * 同步监听列表
     */
    private CopyOnWriteArrayList<OnSynchronizationListener> mOnSynchronizationListeners = new CopyOnWriteArrayList<OnSynchronizationListener>();

    /**
     * 同步消息计数器
     */
    private int mSyncConversationDataCount;

    /**
     * 延迟同步会话列表
     */
    @SuppressLint("HandlerLeak")
    private Handler mSyncConversationDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler is bound to the Looper of the thread that created this
            // helper, so the delayed sync runs on that thread.
            syncRongCouldConversationList();
        }

    };

    /**
     * onSyncConversationStart fires on every sync attempt. onSyncConversationEnd fires only after
     * the local database accepts a non-empty list.
     */
    public interface OnSynchronizationListener {
        /**
         * 同步会话
         */
        void onSyncConversationStart();

        /**
         * 同步结束
         */
        void onSyncConversationEnd();
    }

    /**
     * 连接AH_IM通道匿名
     */
    private void connectAHIMClientForAnonymous(final String deviceId, final String token, final String host) {
        IMLog.i("IMClientHelper", "connectAHIMClientForAnonymous token = " + token);
        IMLog.write("IMClientHelper", "method:connectAHIMClientForAnonymous parameter:" + "mInitAHIM=" + mInitAHIM + " token=" + token + " host=" + host + " deviceId=" + deviceId);
        if (mInitAHIM) {
            // While this is true, checkConnectToReconnect skips the AH_IM status check. It is set
            // only when mInitAHIM is true; otherwise this method does nothing and no callback
            // fires.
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
                        // Both cached values for this deviceId are blanked before the retry, so
                        // the stored pair no longer holds the rejected token.
                        SpUtil.getInstance(mContext).setAutoHomeIMHost(deviceId, "");
                        SpUtil.getInstance(mContext).setAutoHomeIMToken(deviceId, "");
                    }
                    mConnectErrorCode = ErrorCode.CONNECT_TOKEN_ERROR;
                    reconnect(1);
                }

                @Override
                public void onSuccess(int connectUserId) {
                    IMLog.i("IMClientHelper", "connectAHIMClientForAnonymous onSuccess deviceId=" + deviceId);
                    IMLog.write("IMClientHelper", "method:connectAHIMClientForAnonymous onSuccess connectUserId=" + connectUserId);
                    // Caching happens only when all three values are non-null. Otherwise the
                    // previously stored host and token for this deviceId stay in place.
                    if (mContext != null && deviceId != null && host != null && token != null) {
                        SpUtil.getInstance(mContext).setAutoHomeIMHost(deviceId, host);
                        SpUtil.getInstance(mContext).setAutoHomeIMToken(deviceId, token);
                    }
                    // mUserId is shared by both channels, so whichever channel succeeds last sets
                    // it.
                    mUserId = connectUserId;
                    mConnectErrorCode = null;
                    // Nothing in this callback calls syncRongCouldConversationDataConnect. If
                    // AH_IM connects after RC_IM, the sync gate is not rechecked from here.
                    mAHIMConnected = true;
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
                    // A null errorCode sets mConnectErrorCode to null, the same value a success
                    // leaves. The log then shows code 0 and an empty message.
                    mConnectErrorCode = errorCode;
                }
            });
        }
    }

    /**
     * 连接RC_IM通道
     */
    private void connectRCIMClient(final int userId, final String token) {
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
                    // A userId of 0 is treated as having no cache key. The token is keyed by the
                    // decimal string, for example 12345 becomes "12345". The anonymous path keys
                    // the same store by deviceId.
                    if (mContext != null && userId != 0) {
                        SpUtil.getInstance(mContext).setRongCouldIMToken(String.valueOf(userId), "");
                    }
                    mConnectErrorCode = ErrorCode.CONNECT_TOKEN_ERROR;
                    reconnect(2);
                }

                @Override
                public void onSuccess(String rcUserId) {
                    IMLog.i("IMClientHelper", "connectRCIMClient onSuccess s=" + rcUserId);
                    IMLog.write("IMClientHelper", "method:connectRCIMClient onSuccess connectUserId=" + rcUserId);
                    ConnectInfoUtil.uploadConnectInfoForRC(true);
                    if (mContext != null && userId != 0 && token != null) {
                        SpUtil.getInstance(mContext).setRongCouldIMToken(String.valueOf(userId), token);
                    }
                    // A numeric id such as "12345" becomes 12345. A non-numeric id leaves mUserId
                    // at its previous value, while the connection is still marked successful.
                    try {
                        mUserId = Integer.parseInt(rcUserId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    mConnectErrorCode = null;
                    mRCIMConnected = true;
                    // This is the only shown call that can start the first conversation sync. It
                    // runs only when RC_IM succeeds while mAHIMConnected is already true. The
                    // AH_IM success path and the anonymous RC_IM path do not call it.
                    syncRongCouldConversationDataConnect();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // The default is set before the null check, so a null errorCode still leaves
                    // CONNECT_UNKNOWN_ERROR rather than null. The failure upload below runs in
                    // both cases.
                    mConnectErrorCode = ErrorCode.CONNECT_UNKNOWN_ERROR;
                    int errorCodeValue = 0;
                    String errorCodeMessage = "";
                    if (errorCode != null) {
                        IMLog.i("IMClientHelper", "connectRCIMClient onError error=" + errorCode.getValue() + " error=" + errorCode.getMessage());
                        mConnectErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                        ConnectInfoUtil.setConnectError(0, String.valueOf(errorCode.getValue()), errorCode.getMessage());
                    }
                    ConnectInfoUtil.uploadConnectInfoForRC(false);
                    if (mConnectErrorCode != null) {
                        errorCodeValue = mConnectErrorCode.getCode();
                        errorCodeMessage = mConnectErrorCode.getMessage();
                    }
                    IMLog.write("IMClientHelper", "method:connectRCIMClient onError code=" + errorCodeValue + " msg=" + errorCodeMessage);
                }
            });
        }
    }

    /**
     * 连接RC_IM通道匿名接口
     */
    private void connectRCIMClientForAnonymous(final String deviceId, final String token) {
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
                    reconnect(2);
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
                }
            });
        }
    }

    /**
     * 加入聊天室
     */
    public void joinChatRoom(final String targetId, final IMClient.OperationCallback callback) {
        IMLog.write("IMClientHelper", "method:joinChatRoom parameter:chatRoomId=" + targetId);
        // The channel checks are independent ifs on mCurrentChannelType. A value other than 0 or 1
        // matches neither branch, and the callback is not passed on.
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
        // Connect type 1 or 2 includes AH_IM and type 0 or 2 includes RC_IM. Any other value
        // selects neither channel.
        return mCurrentConnectType == 1 || mCurrentConnectType == 2;
    }

    /**
     * 是否连接RCIM
     */
    private boolean isConnectRCIM() {
        return mCurrentConnectType == 0 || mCurrentConnectType == 2;
    }

    /**
     * 是否AHIM通道
     */
    private boolean isChannelTypeAHIM() {
        // Chat room routing follows mCurrentChannelType, which is separate from the connect type.
        // A channel can therefore be connected without being used for chat rooms.
        return mCurrentChannelType == 1;
    }

    /**
     * 是否RCIM通道
     */
    private boolean isChannelTypeRCIM() {
        return mCurrentChannelType == 0;
    }

    /**
     * 检查连接状态，未连接时重连
     */
    private void checkConnectToReconnect() {
        IMLog.write("IMClientHelper", "method:checkConnectToReconnect parameter:mIsInitIMSwitch=" + mIsInitIMSwitch);
        // The counters are reset before the switch check, so they are cleared even when
        // mIsInitIMSwitch is false and no reconnect follows.
        mReconnectCount = 0;
        mAHIMReconnectCount = 0;
        mRCIMReconnectCount = 0;
        if (mIsInitIMSwitch) {
            if (isConnectAHIM() && !mAHIMConnectAction) {
                IMClient.ConnectionStatus ahImConnectionStatus = IMClient.getInstance().getCurrentConnectionStatus();
                // A channel that is already CONNECTED or CONNECTING is left alone, so this check
                // does not start a second attempt on top of a live one.
                if (!ahImConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTED) && !ahImConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTING)) {
                    reconnect(1);
                }
            }
            if (isConnectRCIM() && !mRCIMConnectAction) {
                RongIMClient.ConnectionStatusListener.ConnectionStatus rcImConnectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
                if (!rcImConnectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) &&
                        !rcImConnectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)) {
                    reconnect(2);
                }
            }
        }
    }

    /**
     * 自动连接时重新连接
     */
    private void checkConnect() {
        IMLog.write("IMClientHelper", "method:checkConnect");
        // The method does nothing at all unless auto-connect is on, not even the counter reset.
        if (mAutoConnent) {
            mReconnectCount = 0;
            mAHIMReconnectCount = 0;
            mRCIMReconnectCount = 0;
            if (mIsInitIMSwitch) {
                // This is an else-if: with connect type 2 only reconnect(1) is issued here. When
                // the switch is not initialized, reconnect(0) is used instead of a
                // channel-specific value.
                if (isConnectAHIM()) {
                    reconnect(1);
                } else if (isConnectRCIM()) {
                    reconnect(2);
                }
            } else {
                reconnect(0);
            }
        }
    }

    /**
     * 两个通道都连接后同步融云会话
     */
    private void syncRongCouldConversationDataConnect() {
        IMLog.write("IMClientHelper", "method:syncRongCouldConversationDataConnect parameter:" + "mAHIMConnected=" + mAHIMConnected + " mRCIMConnected=" + mRCIMConnected);
        if (mAHIMConnected && mRCIMConnected) {
            boolean isSyncConversationDataConnect = IMClient.getInstance().isSyncConversationDataConnect();
            IMLog.i("IMClientHelper", "syncRongCouldConversationDataConnect isSyncConversationDataConnect = " + isSyncConversationDataConnect);
            // The flag lives in IMClient and is set before the sync starts, so a later RC_IM
            // success does not run the on-connect sync a second time.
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
        // The message code 100 must match the code removed here. The handler itself does not check
        // msg.what.
        mSyncConversationDataHandler.removeMessages(100);
        // Removing the pending message first turns repeated calls into one sync. For example,
        // calls at 0 ms and 300 ms give a single sync at 800 ms.
        mSyncConversationDataHandler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * 结束同步消息
     */
    private void stopSyncRongCouldConversationData() {
        IMLog.write("IMClientHelper", "method:stopSyncRongCouldConversationData");
        // Passing null clears every pending message and callback on this handler, including the
        // delayed message 100.
        mSyncConversationDataHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 从融云同步本地会话列表
     */
    private void syncRongCouldConversationList() {
        // The counter is used only in log lines. It grows on every sync, whether the sync comes
        // from the handler or from the connect gate.
        mSyncConversationDataCount++;
        IMLog.i("IMClientHelper", "syncConversationList mSyncConversationDataCount = " + mSyncConversationDataCount);
        IMLog.write("IMClientHelper", "method:syncRongCouldConversationList parameter:mSyncConversationDataCount=" + mSyncConversationDataCount);
        if (mOnSynchronizationListeners != null) {
            // The iterator of a CopyOnWriteArrayList is a snapshot. A listener added or removed
            // during the loop does not throw ConcurrentModificationException and does not change
            // this round. The list also permits null elements, which is why each element is
            // checked.
            Iterator<OnSynchronizationListener> iterator = mOnSynchronizationListeners.iterator();
            while (iterator != null && iterator.hasNext()) {
                OnSynchronizationListener onSynchronizationListener = iterator.next();
                if (onSynchronizationListener != null) {
                    onSynchronizationListener.onSyncConversationStart();
                }
            }
        }
        // If the fetch fails, listeners have received onSyncConversationStart but get no
        // onSyncConversationEnd.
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
        IMLog.write("IMClientHelper", "method:initAutoHomeConversationList");
        // A null or empty converted list skips initConversation, so onSyncConversationEnd is not
        // sent for it either.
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
        IMLog.write("IMClientHelper", "method:syncNotificationStatus");
        List<com.calbedor.imlib.message.Conversation> autoHomeConversationList = ConvertUtil.parseConversationListRCtoAH(conversationList);
        if (autoHomeConversationList != null && autoHomeConversationList.size() > 0) {
            IMLog.i("IMClientHelper", "syncNotificationStatus conversationList.size() = " + autoHomeConversationList.size());
            // One asynchronous update is issued per conversation. Results are only logged, so a
            // failure for one conversation does not stop the rest.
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

}

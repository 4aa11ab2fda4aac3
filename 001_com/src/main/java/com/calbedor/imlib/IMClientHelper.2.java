package com.calbedor.imlib;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.RecallMessage;
import com.calbedor.imlib.modle.GetTokenModel;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.servant.GetAutoHomeTokenAnonymousServant;
import com.calbedor.imlib.servant.GetAutoHomeTokenServant;
import com.calbedor.imlib.servant.GetRongCouldTokenAnonymousServant;
import com.calbedor.imlib.servant.GetRongCouldTokenServant;
import com.calbedor.imlib.util.ConvertUtil;
import com.calbedor.imlib.util.IMLog;
import com.calbedor.imlib.util.SpUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bridges two IM channels, IMClient and RongIMClient. Each SDK's connection, message and recall
 * events reach the shared listener lists only while that channel passes its isChannelType check.
 * Command messages are the one exception.
 */
public class IMClientHelper {

    private Context mContext;
    private boolean mInitRCIM = false;
    private boolean mInitAHIM = false;
    private boolean mAHIMConnected = false;
    private boolean mRCIMConnected = false;
    private boolean mAHIMConnectAction = false;
    private boolean mAnonymousConnect = false;
    private ErrorCode mConnectErrorCode;
    /**
     * Registered with both SDKs only inside the one-time init methods. Classes added after init
     * are never registered.
     */
    private List<Class<? extends MessageContent>> mMessageContentClassList = new ArrayList<Class<? extends MessageContent>>();
    /**
     * Copy-on-write lists let callbacks iterate while listeners are added or removed on other
     * threads. Each iterator walks a snapshot, so a listener added during dispatch first receives
     * the next event.
     */
    private CopyOnWriteArrayList<IMClient.ConnectionStatusListener> mConnectionStatusListeners = new CopyOnWriteArrayList<IMClient.ConnectionStatusListener>();
    private CopyOnWriteArrayList<IMClient.ReceiveMessageListener> mReceiveMessageListeners = new CopyOnWriteArrayList<IMClient.ReceiveMessageListener>();
    private CopyOnWriteArrayList<IMClient.RecallMessageListener> mRecallMessageListeners = new CopyOnWriteArrayList<IMClient.RecallMessageListener>();
    private CopyOnWriteArrayList<IMClient.CommandMessageListener> mCommandMessageListeners = new CopyOnWriteArrayList<IMClient.CommandMessageListener>();
    /**
     * Held in fields and created only when null, so the same instance is registered again instead
     * of a new one.
     */
    private IMClient.ConnectionStatusListener   mConnectionStatusListener;
    private IMClient.ReceiveMessageListener     mReceiveMessageListener;
    private IMClient.RecallMessageListener      mRecallMessageListener;
    private IMClient.CommandMessageListener     mCommandMessageListener;

    /**
     * 0 means no user. The cache writes in connectAHIMClient are skipped for it, and a successful
     * connect overwrites it.
     */
    private int mUserId = 0;
    private String mUserTicket = "";
    private String mDeviceId = "";


    /**
     * Anonymous mode asks for a token by device id. Otherwise it uses user id plus ticket. A
     * response counts as success only when it is non-null, has return code 0 and has a non-null
     * result.
     */
    private void requestAutoHomeIMToken() {
        IMLog.i("IMClientHelper", "requestAutoHomeIMToken() mAnonymousConnect=" + mAnonymousConnect);
        IMLog.write("IMClientHelper", "method:requestAutoHomeIMToken parameter:mAnonymousConnect=" + mAnonymousConnect);

        if (mAnonymousConnect) {
            GetAutoHomeTokenAnonymousServant getAutoHomeTokenAnonymousServant = new GetAutoHomeTokenAnonymousServant();
            getAutoHomeTokenAnonymousServant.getToken(mDeviceId, new ResponseListener<NetModel<GetTokenModel>>() {
                @Override
                public void onReceiveData(NetModel<GetTokenModel> getTokenModelNetModel, EDataFrom eDataFrom, Object o) {
                    IMLog.i("IMClientHelper", "requestAutoHomeIMTokenForAnonymous() onReceiveData getTokenModelNetModel = " + getTokenModelNetModel);
                    if (getTokenModelNetModel != null && getTokenModelNetModel.getReturncode() == 0 && getTokenModelNetModel.getResult() != null) {
                        GetTokenModel autoHomeTokenModel = getTokenModelNetModel.getResult();
                        requestAutoHomeIMTokenSuccess(autoHomeTokenModel);
                    } else {
                        // A bad payload is routed into this listener's own onFailure, so a
                        // non-zero return code or a null result takes the same retry path as a
                        // network error.
                        onFailure(new AHError(), o);
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    IMLog.e("IMClientHelper", "requestAutoHomeIMTokenForAnonymous() onFailure Token获取失败");
                    requestAutoHomeIMTokenFailure();
                }
            });
        } else {
            GetAutoHomeTokenServant getAutoHomeTokenServant = new GetAutoHomeTokenServant();
            getAutoHomeTokenServant.getToken(mUserId, mUserTicket, new ResponseListener<NetModel<GetTokenModel>>() {
                @Override
                public void onReceiveData(NetModel<GetTokenModel> getTokenModelNetModel, EDataFrom eDataFrom, Object o) {
                    IMLog.i("IMClientHelper", "requestAutoHomeIMToken onReceiveData getTokenModelNetModel = " + getTokenModelNetModel);
                    if (getTokenModelNetModel != null && getTokenModelNetModel.getReturncode() == 0 && getTokenModelNetModel.getResult() != null) {
                        GetTokenModel autoHomeTokenModel = getTokenModelNetModel.getResult();
                        requestAutoHomeIMTokenSuccess(autoHomeTokenModel);
                    } else {
                        onFailure(new AHError(), o);
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    IMLog.e("IMClientHelper", "requestAutoHomeIMToken onFailure Token获取失败");
                    requestAutoHomeIMTokenFailure();
                }
            });
        }
    }

    private void requestRongCouldIMToken() {
        IMLog.i("IMClientHelper", "requestRongCouldIMToken()");
        IMLog.write("IMClientHelper", "method:requestRongCouldIMToken parameter:mAnonymousConnect=" + mAnonymousConnect);

        if (mAnonymousConnect) {
            GetRongCouldTokenAnonymousServant getRongCouldTokenAnonymousServant = new GetRongCouldTokenAnonymousServant();
            // The anonymous RongCloud request passes 0 as the user id and relies on the device id.
            getRongCouldTokenAnonymousServant.getToken(0, mDeviceId, new ResponseListener<NetModel<GetTokenModel>>() {
                @Override
                public void onReceiveData(NetModel<GetTokenModel> getTokenModelNetModel, EDataFrom eDataFrom, Object o) {
                    IMLog.i("IMClientHelper", "requestRongCouldIMToken  onReceiveData getTokenModelNetModel = " + getTokenModelNetModel);
                    if (getTokenModelNetModel != null && getTokenModelNetModel.getReturncode() == 0 && getTokenModelNetModel.getResult() != null) {
                        GetTokenModel rongCouldTokenModel = getTokenModelNetModel.getResult();
                        requestRongCouldTokenSuccess(rongCouldTokenModel);
                    } else {
                        onFailure(new AHError(), o);
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    IMLog.e("IMClientHelper", "requestRongCouldIMToken onFailure Token获取失败");
                    requestRongCouldTokenFailure();
                }
            });
        } else {
            GetRongCouldTokenServant getRongCouldTokenServant = new GetRongCouldTokenServant();
            getRongCouldTokenServant.getToken(mUserId, mUserTicket, new ResponseListener<NetModel<GetTokenModel>>() {
                @Override
                public void onReceiveData(NetModel<GetTokenModel> getTokenModelNetModel, EDataFrom eDataFrom, Object o) {
                    IMLog.i("IMClientHelper", "requestRongCouldIMToken  onReceiveData getTokenModelNetModel = " + getTokenModelNetModel);
                    if (getTokenModelNetModel != null && getTokenModelNetModel.getReturncode() == 0 && getTokenModelNetModel.getResult() != null) {
                        GetTokenModel rongCouldTokenModel = getTokenModelNetModel.getResult();
                        requestRongCouldTokenSuccess(rongCouldTokenModel);
                    } else {
                        onFailure(new AHError(), o);
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    IMLog.e("IMClientHelper", "requestRongCouldIMToken onFailure Token获取失败");
                    requestRongCouldTokenFailure();
                }
            });
        }
    }

    /**
     * Both host and token must be non-empty. If either is missing it retries with reconnect(1),
     * the retry used for the AutoHome channel throughout this class.
     */
    private void requestAutoHomeIMTokenSuccess(GetTokenModel autoHomeTokenModel) {
        IMLog.i("IMClientHelper", "requestAutoHomeIMTokenSuccess() autoHomeTokenModel = " + autoHomeTokenModel);
        IMLog.write("IMClientHelper", "method:requestAutoHomeIMTokenSuccess parameter:autoHomeTokenModel=" + autoHomeTokenModel);

        if (autoHomeTokenModel == null || TextUtils.isEmpty(autoHomeTokenModel.getHost()) || TextUtils.isEmpty(autoHomeTokenModel.getToken())) {
            IMLog.i("IMClientHelper", "requestAutoHomeIMTokenSuccess() autoHomeTokenModel error");
            reconnect(1);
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

    private void requestAutoHomeIMTokenFailure() {
        IMLog.write("IMClientHelper", "method:requestAutoHomeIMTokenFailure");
        reconnect(1);
    }

    /**
     * A null context counts as a failure here just like a missing token. Every failure ends in
     * reconnect(2), the RongCloud retry.
     */
    private void requestRongCouldTokenSuccess(GetTokenModel rongCouldTokenModel) {
        IMLog.i("IMClientHelper", "requestRongCouldTokenSuccess rongCouldTokenModel = " + rongCouldTokenModel);
        IMLog.write("IMClientHelper", "method:requestRongCouldTokenSuccess");

        // The RongCloud token only needs a non-empty token. No host is read.
        if (mContext == null || rongCouldTokenModel == null || TextUtils.isEmpty(rongCouldTokenModel.getToken())) {
            reconnect(2);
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

    private void requestRongCouldTokenFailure() {
        IMLog.write("IMClientHelper", "method:requestRongCouldTokenFailure");
        reconnect(2);
    }

    /**
     * Runs once per helper because of mInitRCIM. It does nothing while mContext is null.
     */
    private void initRCIMClient() {
        IMLog.write("IMClientHelper", "method:initRCIMClient");
        if (mContext != null && !mInitRCIM) {
            mInitRCIM = true;

            // RongIMClient初使化
            RongIMClient.init(mContext, "YOUR_RONGCLOUD_APP_KEY");

            // 注册Message类
            try {
                // The try wraps the whole loop, so an AnnotationNotFoundException ends it and
                // classes after the failing one are not registered with RongIMClient.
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
                    // Maps RongCloud statuses to IMClient statuses. CONNECTING, CONNECTED and
                    // DISCONNECTED map one-to-one, and every other value is reported as
                    // CONNECTERROR.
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
                    // Sync runs only once both channels are connected. With left == 0 and
                    // hasPackage set, this is the last message of a batch, so sync starts here.
                    // The flag is set only for an online batch, so an offline batch end leaves it
                    // false and a later batch can start sync again. While left > 0 in a batch,
                    // nothing happens until the batch ends.
                    if (mRCIMConnected && mAHIMConnected) {
                        if (left == 0 && hasPackage) {
                            boolean syncConversationData = IMClient.getInstance().isSyncConversationData();
                            IMLog.i("IMClientHelper", "syncRongCouldConversationDataConnect isSyncConversationData = " + syncConversationData);
                            if (!syncConversationData) {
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
                    // The RongCloud message is converted first. A null conversion is dropped
                    // without notifying anyone. Wrapper listeners also receive left, offline and
                    // hasPackage, while plain listeners get only the message.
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
                    if (isChannelTypeRCIM() && mRecallMessageListeners != null) {
                        // 转换成接聊天聊业务Message类
                        com.calbedor.imlib.message.Message convertMessage = ConvertUtil.parseMessageRCtoAH(message);
                        RecallMessage convertRecallMessage = ConvertUtil.parseRecallMessageRCtoAH(recallNotificationMessage);
                        // The recall is forwarded only when both the message and the recall notice
                        // convert. If either is null, listeners hear nothing.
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
     * Runs once per helper because of mInitAHIM. It does nothing while mContext is null, so a
     * later call with a context can still initialise.
     */
    private void initAHIMClient() {
        IMLog.write("IMClientHelper", "method:initAHIMClient");
        if (mContext != null && !mInitAHIM) {
            mInitAHIM = true;
            IMClient.init(mContext);

            //注册Message类
            try {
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
                        // Unlike the other forwarders, command messages skip the channel-type
                        // check and always reach the listeners.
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

    private void connectAHIMClient(int userId, String token, String host, String deviceId) {
        IMLog.i("IMClientHelper", "connectAHIMClient");
        IMLog.write("IMClientHelper", "method:connectAHIMClient parameter:mInitAHIM=" + mInitAHIM + " userId=" + userId + " host=" + host + " deviceId=" + deviceId);
        // Does nothing unless initAHIMClient has run. mAHIMConnectAction is set before the outcome
        // is known and stays true on error.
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
                    // Host and token are cached per user, keyed by the decimal id string (user 123
                    // gives key "123"). Nothing is cached for user id 0 or a null host or token.
                    if (mContext != null && userId != 0 && host != null && token != null) {
                        SpUtil.getInstance(mContext).setAutoHomeIMHost(String.valueOf(userId), host);
                        SpUtil.getInstance(mContext).setAutoHomeIMToken(String.valueOf(userId), token);
                    }
                    // Adopts the id the server confirmed, which replaces the requested one for
                    // later token requests.
                    mUserId = connectUserId;
                    // Clears any earlier error so mConnectErrorCode reflects only the latest
                    // attempt.
                    mConnectErrorCode = null;
                    mAHIMConnected = true;

                    // Gives the RongCloud conversation sync a chance to start now that the
                    // AutoHome side is up.
                    syncRongCouldConversationDataConnect();
                }

                @Override
                public void onTokenIncorrect() {
                    IMLog.i("IMClientHelper", "connectAHIMClient onTokenIncorrect");
                    IMLog.write("IMClientHelper", "method:connectAHIMClient onTokenIncorrect");
                    // The rejected host and token are overwritten with empty strings for this user
                    // before retrying.
                    if (mContext != null && userId != 0) {
                        SpUtil.getInstance(mContext).setAutoHomeIMHost(String.valueOf(userId), "");
                        SpUtil.getInstance(mContext).setAutoHomeIMToken(String.valueOf(userId), "");
                    }

                    // The token error is recorded before reconnect(1) so it is visible while the
                    // retry runs.
                    mConnectErrorCode = ErrorCode.CONNECT_TOKEN_ERROR;

                    reconnect(1);
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    // A null error code is tolerated and logged as code 0 with an empty message.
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

                    // Unlike a token error, onError schedules no retry. A null errorCode stores
                    // null here, which looks the same as a cleared error.
                    mConnectErrorCode = errorCode;
                }
            });
        }
    }

}

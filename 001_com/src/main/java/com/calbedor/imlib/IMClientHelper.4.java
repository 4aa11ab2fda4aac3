package com.calbedor.imlib;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.imlib.util.ConvertUtil;
import com.calbedor.imlib.util.IMLog;
import com.calbedor.uianalysis.AHUIAnalysis;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes each call to IMClient or RongIMClient depending on the channel checks, holds the listener
 * lists, and schedules reconnect retries on the main thread with a doubling backoff per retry
 * type.
 */
public class IMClientHelper {
    private Context mContext;
    
    private int mReconnectCount = 0;
    private ErrorCode mConnectErrorCode;
    
    /**
     * Copy-on-write lists let a listener be added or removed while another thread iterates the
     * list, and iteration never sees a half-updated array.
     */
    private CopyOnWriteArrayList<IMClient.ConnectionStatusListener> mConnectionStatusListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<IMClient.ReceiveMessageListener> mReceiveMessageListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<IMClient.RecallMessageListener> mRecallMessageListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<IMClient.CommandMessageListener> mCommandMessageListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnSynchronizationListener> mOnSynchronizationListeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so every ReconnectRunnable runs on the UI thread whatever thread
     * called reconnect.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ReconnectRunnable mReconnectRunnable;
    /**
     * Counters and runnables are kept per retry type so the type 0, 1 and 2 backoffs advance and
     * cancel independently of each other.
     */
    private int mAHIMReconnectCount;
    private int mRCIMReconnectCount;
    private ReconnectRunnable mAHIMReconnectRunnable;
    private ReconnectRunnable mRCIMReconnectRunnabole;
    /**
     * Retry delays in seconds, doubling each time. Ten retries wait 1 + 2 + ... + 512 = 1023
     * seconds in total before the counter wraps.
     */
    private int[] mReconnectInterval = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512};

    public interface OnSynchronizationListener {
        void onSyncConversationEnd();

        void onSyncConversationStart();
    }
    
    // type: 0 = IM switch, 1 = AutoHome IM token, 2 = RongCloud IM token
    private class ReconnectRunnable implements Runnable {
        private int type = 0;
        public ReconnectRunnable(int type){
            this.type = type;
        }
        @Override
        public void run() {
            if(type == 0){
                requestIMSwitch();
            }else if(type == 1){
                requestAutoHomeIMToken();
            }else if(type == 2){
                requestRongCouldIMToken();
            }
        }
    }
    
    /**
     * Schedules one delayed retry of the given type. The nth call for a type waits
     * mReconnectInterval[n-1] seconds, so the fifth call waits 16 s. The eleventh call schedules
     * nothing and only resets that type's counter to 0, so the next call starts again at 1 s. Any
     * type other than 0, 1 or 2 does nothing.
     */
    private void reconnect(int type){
        IMLog.i("IMClientHelper", "reconnect type=" + type);
        IMLog.write("IMClientHelper", "method:reconnect parameter:type=" + type);
        if(type == 0){
            if(mReconnectCount >= mReconnectInterval.length){
                IMLog.i("IMClientHelper", "reconnect reset mReconnectCount");
                mReconnectCount = 0;
            }else{
                IMLog.i("IMClientHelper", "reconnect mReconnectCount=" + (mReconnectCount + 1));
                int second = mReconnectInterval[mReconnectCount];
                // Cancel any pending retry of this type first, so at most one is queued per type
                // and a new call replaces the old delay instead of adding a second run.
                if(mReconnectRunnable != null) {
                    mHandler.removeCallbacks(mReconnectRunnable);
                    mReconnectRunnable = null;
                }
                mReconnectRunnable = new ReconnectRunnable(type);
                // Seconds are converted to milliseconds. The largest value is 512000, well within
                // int range.
                mHandler.postDelayed(mReconnectRunnable, second * 1000);
                mReconnectCount ++ ;
            }
        }else if(type == 1){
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
        }else if(type == 2){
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
     * Guards against registering or unregistering the same receiver twice. The Android
     * registerReceiver and unregisterReceiver calls do not track this themselves.
     */
    boolean mIsRegisterReconnect;
    private void registerReconnectIntentFilter() {
        IMLog.write("IMClientHelper", "method:registerReconnectIntentFilter");
        try {
            // Does nothing without a Context. A second call while already registered is ignored.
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
    private void unregisterReconnectIntentFilter() {
        IMLog.write("IMClientHelper", "method:unregisterReconnectIntentFilter");
        try {
            // Only unregisters after a matching register. Otherwise unregisterReceiver would throw
            // for an unknown receiver.
            if(mContext != null && mIsRegisterReconnect){
                mIsRegisterReconnect = false;
                mContext.unregisterReceiver(mCheckConnectBroadcastReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same one-time guard, applied to the app foreground/background listener.
     */
    boolean mIsRegisterAppForeBack;
    private void registerAppForeBackSwitchListener(){
        IMLog.write("IMClientHelper", "method:registerAppForeBackSwitchListener");
        if(!mIsRegisterAppForeBack) {
            mIsRegisterAppForeBack = true;
            AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mAppForeBackSwitchListener);
        }
    }
    private void unregisterAppForeBackSwitchListener(){
        IMLog.write("IMClientHelper", "method:unregisterAppForeBackSwitchListener");
        if(mIsRegisterAppForeBack) {
            mIsRegisterAppForeBack = false;
            AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mAppForeBackSwitchListener);
        }
    }

    /**
     * Maps RongIMClient's status onto IMClient.ConnectionStatus. Any RC status other than
     * CONNECTING, CONNECTED or DISCONNECTED becomes CONNECTERROR, and so does the case where
     * neither channel check passes.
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
     * Returns false when neither channel check passes.
     */
    public boolean isConnected(){
        if(isChannelTypeAHIM()){
            return IMClient.getInstance().isConnected();
        }else if(isChannelTypeRCIM()){
            return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
        }
        return false;
    }
    
    public ErrorCode getConnectErrorCode(){
        return mConnectErrorCode;
    }

    /**
     * A null listener is ignored. Adding one already present is a no-op, so each listener is held
     * at most once. The other register methods below follow the same rules.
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
     * A null or unknown listener is ignored. The other unregister methods below follow the same
     * rules.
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
     * A null type or an empty targetId is reported as PARAMETER_ERROR before either client is
     * touched. The AHIM and RCIM checks are separate ifs, not else-if.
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
        if(isChannelTypeRCIM()){
            // A null conversion result means the type has no RC counterpart. It is reported as
            // PARAMETER_ERROR and RongIMClient is not called.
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
                    // A null RC error code is passed on as UNKNOWN_ERROR. Otherwise the RC value
                    // and message are translated into this library's ErrorCode.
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
     * Takes no arguments to validate. The result comes from whichever channel check passes, and RC
     * conversations are converted to the AH model before delivery.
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
     * The operation is sent to every client whose connect check passes. The callback only hears
     * from the client that matches the channel type at the moment the result arrives, not when the
     * call was made. If a client ran but is not the current channel, the caller gets no callback
     * from it.
     */
    public void removeConversation(ConversationType conversationType, String targetId, final IMClient.ResultCallback<Boolean> callback) {
        if(conversationType == null || TextUtils.isEmpty(targetId)) {
            if(callback != null){
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if(isConnectAHIM()){
            IMClient.getInstance().removeConversation(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // The channel type is checked again here because it can change while the call
                    // is in flight.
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
            // When the type has no RC counterpart, RongIMClient is skipped. The PARAMETER_ERROR
            // only reaches the caller if RC is the current channel.
            io.rong.imlib.model.Conversation.ConversationType ctype = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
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
                    // The RC error is translated and delivered only while RC is still the channel
                    // type. Otherwise it is dropped silently.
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
     * Follows the same rules as removeConversation. The request goes to each client whose connect
     * check passes, and the callback fires only for the client that matches the channel type when
     * its result arrives.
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
}

/*
 * Runs a single client that binds to IMLibService in the app's main process and opens a long-lived
 * connection through the bound IClientInterface. It reports connection status and incoming string
 * messages to registered listeners on the main thread. Callers call init first, which stores the
 * application context and starts the bind. connect then stores user id, host, headers and token
 * and calls connectServer, which either connects at once or, while the service is unbound, parks a
 * ConnectRunnable that onServiceConnected later posts. While auto-reconnect is on, closes and
 * failed token requests go through reconnect, which posts a ReconnectRunnable on the main-thread
 * handler after a growing delay.
 */
package com.calbedor.imlib.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.calbedor.imlib.modle.GetTokenModel;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.receiver.ConnectChangeReceiver2;
import com.calbedor.imlib.servant.GetAutoHomeTokenServant;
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
import com.calbedor.imlib.util.IMLog;
import com.calbedor.imlib.util.SystemUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMClientWrapper
{
    private static String TAG = "IMClientWrapper";
    /**
     * Created lazily by getInstance; every static entry point acts on this one object.
     */
    private static IMClientWrapper mInstance;
    /**
     * Application context, set only by initSDK in the main process; null means init has not
     * succeeded, which isInit, initBindService and getContext check.
     */
    private Context mContext;

    /**
     * Binder proxy to the service; null until onServiceConnected and again after
     * onServiceDisconnected, and connectServer uses that null to decide whether to bind first.
     */
    private IClientInterface mIClientInterface;
    /**
     * Main-looper handler that runs reconnect timers, parked connect tasks and every listener
     * callback.
     */
    private Handler mHandler;
    /**
     * Handler on the IPC_WORK thread; only the token request in connectWithUserId is posted here.
     */
    private Handler mWorkHandler;

    /**
     * 0 means no user; ReconnectRunnable falls back to a token request only when this is non-zero.
     */
    private int mUserId = 0;
    private long mChannelId = 0;
    private int [] mReconnectInterval;//重连间隔,单位秒
    /**
     * Index of the next delay in mReconnectInterval; reset to 0 on a successful open, on each
     * explicit connect, on service binding or unbinding, and when the table runs out.
     */
    private int mReconnectCount;//重连次数
    private ConnectChangeReceiver2 mConnectChangeReceiver;//网络监听
    /**
     * Connect task parked while the service is unbound; onServiceConnected posts it, and onOpen or
     * disconnect cancels it.
     */
    private ConnectRunnable mConnectRunnable;//连接任务
    private ReconnectRunnable mReconnectRunnable;//重连任务
    private String mHost;
    private Map<String, String> mHttpHeaders;
    /**
     * Last token passed to connectServer; ReconnectRunnable prefers it over a new token request.
     */
    private String mToken;
    /**
     * When false, onClose reports DISCONNECTED instead of scheduling a retry; connect sets it true
     * and disconnect sets it false.
     */
    private boolean mAutoReconnect;//自动重连

    /**
     * Starts as DISCONNECTED and is written only by setCurrentConnectionStatus, so listeners hear
     * of every change.
     */
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;
    /**
     * Copy-on-write lists iterate over a snapshot, so a listener may register or unregister during
     * dispatch without a ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<ConnectionStatusListener> mConnectionStatusListeners = new CopyOnWriteArrayList<ConnectionStatusListener>();
    private static CopyOnWriteArrayList<ReceiveMessageListener> mReceiveMessageListeners = new CopyOnWriteArrayList<ReceiveMessageListener>();

    /**
     * Sets a static flag on IMLog for the whole process, so it can be called before init.
     */
    public static void setDebug(boolean isDebug)
    {
        IMLog.DEBUG = isDebug;
    }

    public static IMClientWrapper getInstance()
    {
        // The class-level lock lets only one instance be created even when several threads call
        // first; each instance also starts its own worker thread.
        synchronized (IMClientWrapper.class)
        {
            if(mInstance == null)
            {
                mInstance = new IMClientWrapper();
            }
        }
        return mInstance;
    }

    private IMClientWrapper()
    {
        IMLog.i(TAG, "IMClientWrapper");

        // Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());

        // The worker thread keeps the network token request off the main thread.
        HandlerThread ipcWorkThread = new HandlerThread("IPC_WORK");
        ipcWorkThread.start();
        mWorkHandler = new Handler(ipcWorkThread.getLooper());

        // Delays double from 1 s to 512 s; the ten entries allow ten scheduled attempts, about
        // 1023 seconds of waiting in total, before reconnect gives up.
        mReconnectInterval = new int[]{1, 2 ,4, 8, 16, 32, 64, 128, 256, 512};
    }

    /**
     * 初始化SDK，只在主进程调用
     */
    public static void init(Context context)
    {
        // A null context is logged and ignored, which leaves the SDK uninitialized.
        if(context == null)
        {
            IMLog.e(TAG, "init context is null");
            return;
        }

        getInstance().initSDK(context);
    }

    /**
     * Same as init(Context) but also refuses an empty appKey; the key itself is not passed on to
     * initSDK.
     */
    private static void init(Context context, String appKey)
    {
        if(context == null)
        {
            IMLog.e(TAG, "init context is null");
            return;
        }

        if(TextUtils.isEmpty(appKey))
        {
            IMLog.e(TAG, "Init AppKey异常");
            return;
        }

        getInstance().initSDK(context);
    }

    /**
     * @return 是否初始化
     */
    public static boolean isInit()
    {
        // True once initSDK has stored a context, which happens only when it runs in the main
        // process.
        return getInstance().mContext != null;
    }

    private void initSDK(Context context)
    {
        IMLog.print_i(TAG, "imsdk version = 2.5.3");
        IMLog.i(TAG, "initSDK currentThreadName=" + Thread.currentThread().getName());
        // A repeated init returns here, so a second init does not bind the service again.
        if(mContext != null)
        {
            IMLog.i(TAG, "initSDK sdk initialized");
           return;
        }

        // The main process is recognised by its name equalling the package name; in any other
        // process only an error is logged and mContext stays null, so later connects cannot bind.
        String currentProcessName = SystemUtil.getCurrentProcessName(context);
        String mainProcessName = context.getPackageName();

        IMLog.i(TAG, "initSDK : " + currentProcessName + ", " + mainProcessName);
        if(currentProcessName != null && mainProcessName != null && currentProcessName.equals(mainProcessName))
        {
            // The application context is kept rather than the caller's, because this singleton
            // outlives any Activity.
            mContext = context.getApplicationContext();
            IMLog.i(TAG, "initSDK mContext=" + mContext);

            initBindService();
        }
        else
        {
            IMLog.e(TAG, "init sdk must be in main process.");
        }
    }

    /**
     * 通过token来连接
     * @param token
     * @param connectCallback
     */
    public static void connect(String token, ConnectCallback connectCallback)
    {
        // Delegates with null headers.
        connect(token, null, connectCallback);
    }

    public static void connect(String token, Map<String, String> httpHeaders, ConnectCallback connectCallback)
    {
        // Delegates to the user-id overload with user id 0, passing the literal string and the
        // token as its second and third arguments, in that order.
        connect(0, "autohome", token, httpHeaders, connectCallback);
    }

    public static void connect(int userId, String token, String host, Map<String, String> httpHeaders, ConnectCallback connectCallback)
    {
        IMLog.print_i(TAG, "connect");
        IMLog.i(TAG, "connect userId=" + userId + "  token=" + token + "  host=" + host + "  httpHeaders=" + httpHeaders);
        // Each explicit connect turns auto-reconnect on and restarts the backoff at 1 s; host and
        // headers are stored even if connectServer then rejects the token.
        getInstance().mAutoReconnect = true;
        getInstance().mReconnectCount = 0;
        getInstance().mUserId = userId;
        getInstance().setHost(host);
        getInstance().setHttpHeaders(httpHeaders);
        getInstance().connectServer(token, connectCallback);
    }

    /**
     * 请求AUth获取token
     * @param connectCallback
     */
    private void connectWithUserId(final int userId, final String userToken, final ConnectCallback connectCallback)
    {
        // Same status guard as connectServer: a request while CONNECTING fails with
        // CONNECT_FREQUENCY_ERROR, and one while CONNECTED reports success without any request.
        if(mConnectionStatus == ConnectionStatus.CONNECTING)
        {
            if(connectCallback != null)
            {
                connectCallback.onError(ErrorCode.CONNECT_FREQUENCY_ERROR);
            }
            return;
        }

        if(mConnectionStatus == ConnectionStatus.CONNECTED)
        {
            if(connectCallback != null)
            {
                connectCallback.onSuccess();
            }
            return;
        }

        // The token request runs on the IPC_WORK thread; a good result calls the static connect,
        // which resets the reconnect count and goes on through connectServer.
        mWorkHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                GetAutoHomeTokenServant getTokenServant = new GetAutoHomeTokenServant();
                getTokenServant.getToken(userId, userToken, new ResponseListener<NetModel<GetTokenModel>>()
                {
                    @Override
                    public void onReceiveData(NetModel<GetTokenModel> netModel, EDataFrom eDataFrom, Object requestTag)
                    {
                        // Success needs return code 0, a result and a non-empty token; any other
                        // reply falls through to onFailure below, so both paths share the retry
                        // and the error report.
                        if (netModel != null && netModel.getReturncode() == 0 && netModel.getResult() != null)
                        {
                            GetTokenModel getTokenModel = netModel.getResult();
                            if(!TextUtils.isEmpty(getTokenModel.getToken()))
                            {
                                String token = getTokenModel.getToken();
                                String host = getTokenModel.getHost();
                                IMLog.i(TAG, "connectWithUserId onReceiveData token=" + token + "  host=" + host);
                                connect(userId, token, host, null, connectCallback);
                                return;
                            }
                            else
                            {
                                IMLog.i(TAG, "connectWithUserId onReceiveData token=null");
                            }
                        }

                        onFailure(new AHError(), requestTag);
                    }

                    @Override
                    public void onFailure(AHError ahError, Object requestTag)
                    {
                        super.onFailure(ahError, requestTag);
                        IMLog.e(TAG, "GetAutoHomeTokenServant onFailure Token获取失败");
                        // The retry is scheduled before the callback hears GET_TOKEN_ERROR, and
                        // the same callback travels with the retry, so it can get onError now and
                        // onSuccess later.
                        if(mAutoReconnect)
                        {
                            reconnect(connectCallback);
                        }

                        if(connectCallback != null)
                        {
                            connectCallback.onError(ErrorCode.GET_TOKEN_ERROR);
                        }
                    }
                });
            }
        });
    }

    /**
     * 重连
     */
    private void reconnect(ConnectCallback connectCallback)
    {
        // Example: with mReconnectCount 3 the delay is mReconnectInterval[3] = 8, so the task
        // fires after 8000 ms and the count becomes 4. Once the count reaches 10, the else branch
        // reports CONNECTERROR and resets to 0 without scheduling, so the next close starts again
        // at 1 s.
        if(mReconnectCount < mReconnectInterval.length)
        {
            IMLog.print_i(TAG, "reconnect mReconnectCount=" + (mReconnectCount + 1));
            int delay = mReconnectInterval[mReconnectCount];
            // Only one reconnect may be pending; an earlier one is cancelled before the new one is
            // posted.
            if(mReconnectRunnable != null)
            {
                mHandler.removeCallbacks(mReconnectRunnable);
                mReconnectRunnable = null;
            }
            mReconnectRunnable = new ReconnectRunnable(connectCallback);
            mHandler.postDelayed(mReconnectRunnable, delay * 1000);
            ++mReconnectCount;
        }
        else
        {
            IMLog.print_i(TAG, "reconnect reset mReconnectCount");
            setCurrentConnectionStatus(ConnectionStatus.CONNECTERROR);
            mReconnectCount = 0;
        }
    }

    /**
     * 重新连接服务器
     */
    public void reconnectServer()
    {
        // Does nothing after disconnect; otherwise it restarts the backoff at 1 s with no
        // callback.
        if(mAutoReconnect)
        {
            IMLog.i(TAG, "reconnectServer");
            mReconnectCount = 0;
            reconnect(null);
        }
    }

    /**
     * 断开长连接
     */
    public static void disconnect()
    {
        // Static form of disconnect(false).
        getInstance().disconnect(false);
    }

    /**
     * 断开长连接
     */
    public void disconnect(boolean stopService)
    {
        IMLog.i(TAG, "disconnect");

        // Clearing auto-reconnect first makes any later onClose report DISCONNECTED instead of
        // retrying, and clearing the token and user id leaves ReconnectRunnable nothing to connect
        // with.
        mAutoReconnect = false;
        mUserId = 0;
        mChannelId = 0;
        mToken = "";
        mHost = "";

        disconnectServer();
    }

    /**
     * 连接服务器，指定token
     */
    private void connectServer(String token, ConnectCallback connectCallback)
    {
        // The guards run in order: an empty token fails with CONNECT_TOKEN_ERROR, an attempt in
        // progress fails with CONNECT_FREQUENCY_ERROR, and an existing connection reports success
        // without touching the service.
        if(TextUtils.isEmpty(token))
        {
            if(connectCallback != null)
            {
                connectCallback.onError(ErrorCode.CONNECT_TOKEN_ERROR);
            }
            return;
        }
        if(mConnectionStatus == ConnectionStatus.CONNECTING)
        {
            if(connectCallback != null)
            {
                connectCallback.onError(ErrorCode.CONNECT_FREQUENCY_ERROR);
            }
            return;
        }

        if(mConnectionStatus == ConnectionStatus.CONNECTED)
        {
            if(connectCallback != null)
            {
                connectCallback.onSuccess();
            }
            return;
        }

        // The token is saved before the service check, so a parked ConnectRunnable or a later
        // ReconnectRunnable can reuse it.
        setToken(token);

        try
        {
            if(mIClientInterface != null)
            {
                // CONNECTING is set before the remote call, so another connect made meanwhile is
                // refused by the guard above.
                setCurrentConnectionStatus(ConnectionStatus.CONNECTING);

                // The proxy holds the callback so that onOpen can clear it after the first
                // success, which makes onSuccess fire at most once for this attempt; onClose never
                // reports to this callback.
                final IpcCallbackProxy<ConnectCallback> ipcCallbackProxy = new IpcCallbackProxy<ConnectCallback>(connectCallback);
                String host = mHost;
                IMLog.print_i(TAG, "connectServer connect");
                mIClientInterface.connect(host, mHttpHeaders, new IConnectionListener.Stub()
                {
                    @Override
                    public void onOpen(ConnectResponseMessage responseMessage) throws RemoteException
                    {
                        IMLog.print_i(TAG, "connect onOpen");
                        // An open ends the retry cycle: pending connect and reconnect tasks are
                        // cancelled and the delay index returns to 0.
                        setCurrentConnectionStatus(ConnectionStatus.CONNECTED);

                        if(mConnectRunnable != null)
                        {
                            mHandler.removeCallbacks(mConnectRunnable);
                            mConnectRunnable = null;
                        }
                        if(mReconnectRunnable != null)
                        {
                            mHandler.removeCallbacks(mReconnectRunnable);
                            mReconnectRunnable = null;
                        }
                        mReconnectCount = 0;

                        // The caller's success callback runs on the main thread.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(ipcCallbackProxy.callback != null)
                                {
                                    ipcCallbackProxy.callback.onSuccess();
                                    ipcCallbackProxy.callback = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onClose(int code, String msg) throws RemoteException
                    {
                        IMLog.print_i(TAG, "connect onClose errorCode=" + code + " errorMsg=" + msg);

                        // CONNECTERROR is published first; without auto-reconnect it is then
                        // replaced by DISCONNECTED, so listeners may see both changes.
                        setCurrentConnectionStatus(ConnectionStatus.CONNECTERROR);
                        if(mAutoReconnect)
                        {
                            // The retry carries no callback, so the original caller is not told
                            // about reconnects after a drop.
                            reconnect(null);
                        }
                        else
                        {
                            setCurrentConnectionStatus(ConnectionStatus.DISCONNECTED);
                        }
                    }

                    @Override
                    public void onPong() throws RemoteException
                    {
                        IMLog.i(TAG, "onPong");
                        IMLog.write(TAG, "onPong");
                    }
                });
            }
            else
            {
                // With no bound service, the attempt is parked and a bind is started; status is
                // unchanged until onServiceConnected posts the task, which runs these same guards
                // again.
                mConnectRunnable = new ConnectRunnable(token, connectCallback);
                IMLog.print_i(TAG, "connectServer initBindService");
                initBindService();
            }
        }
        catch (RemoteException e)
        {
            // A failed remote call leaves the status at CONNECTERROR, and no retry is scheduled
            // here.
            e.printStackTrace();
            setCurrentConnectionStatus(ConnectionStatus.CONNECTERROR);
            if(connectCallback != null)
            {
                connectCallback.onError(ErrorCode.UNKNOWN_ERROR);
            }
        }
    }

    /**
     * 断开与服务器的连接
     */
    private void disconnectServer()
    {
        // Pending tasks are cancelled first, so a queued connect or reconnect cannot reopen the
        // connection after the remote disconnect.
        if(mConnectRunnable != null)
        {
            mHandler.removeCallbacks(mConnectRunnable);
            mConnectRunnable = null;
        }
            if(mReconnectRunnable != null)
        {
            mHandler.removeCallbacks(mReconnectRunnable);
            mReconnectRunnable = null;
        }

        //断开连接吧
        try
        {
            // With no bound service, only the pending tasks are cancelled.
            if(mIClientInterface != null)
            {
                mIClientInterface.disconnect();
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    private void handleReceiveMessage(final String message)
    {
        // Null messages are dropped; any other message is delivered on the main thread to each
        // registered listener in registration order.
        if(message != null)
        {

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mReceiveMessageListeners != null)
                    {
                        Iterator<ReceiveMessageListener> iterator = mReceiveMessageListeners.iterator();
                        while (iterator != null && iterator.hasNext())
                        {
                            ReceiveMessageListener listener = iterator.next();
                            if (listener != null)
                            {
                                listener.onReceiveMessage(message);
                            }
                        }
                    }
                }
            });
        }
    }

    private void setClientListener()
    {
        // Attaches both listeners to the service on every bind; only receiveMessage forwards
        // anything to app listeners, the typed callbacks only log, and chatRoomMessage and
        // commandMessage are empty.
        if(mIClientInterface != null)
        {
            try
            {
                mIClientInterface.setConnectionStatusListener(new IConnectionStatusListener.Stub()
                {
                    @Override
                    public void onChanged(final int status) throws RemoteException
                    {
                        // Status reports from the service are only logged; mConnectionStatus is
                        // driven by the connect listener's onOpen and onClose instead.
                        IMLog.i(TAG, "onChanged status=" + status);
                    }
                });

                mIClientInterface.setReceiveMessageListener(new IReceiveMessageListener.Stub()
                {
                    @Override
                    public void connectResponse(final ConnectResponseMessage responseMessage) throws RemoteException
                    {
                        IMLog.i(TAG, "connectResponse message=" + responseMessage);
                    }

                    @Override
                    public void offlineMessage(final OfflineMessage message) throws RemoteException
                    {
                        IMLog.i(TAG, "offlineMessage threadname=" + Thread.currentThread().getName());
                        IMLog.i(TAG, "offlineMessage message=" + message);
                    }

                    @Override
                    public void userMessage(final UserMessage message) throws RemoteException
                    {
                        IMLog.i(TAG, "userMessage threadname=" + Thread.currentThread().getName());
                        IMLog.i(TAG, "userMessage message=" + message);
                    }

                    @Override
                    public void userUpdate(UserUpdateMessage message) throws RemoteException
                    {
                        IMLog.i(TAG, "userUpdate message=" + message);
                    }

                    @Override
                    public void groupMessage(GroupMessage groupMessage) throws RemoteException
                    {
                        IMLog.i(TAG, "groupMessage groupMessage=" + groupMessage);
                    }

                    @Override
                    public void groupUpdate(GroupUpdateMessage groupUpdateMessage) throws RemoteException
                    {
                        if (groupUpdateMessage != null)
                        {
                            IMLog.i(TAG, "groupUpdate groupId=" + groupUpdateMessage.getGroupId()
                                    + "  name=" + groupUpdateMessage.getName()
                                    + "  portraitUrl=" + groupUpdateMessage.getPortraitUrl());
                        }
                    }

                    @Override
                    public void groupJoin(GroupJoinMessage groupJoinMessage) throws RemoteException
                    {
                        if(groupJoinMessage != null)
                        {
                            IMLog.i(TAG, "groupJoin groupId=" + groupJoinMessage.getGroupId());
                        }
                    }

                    @Override
                    public void groupQuit(GroupQuitMessage groupQuitMessage) throws RemoteException
                    {
                        if(groupQuitMessage != null)
                        {
                            IMLog.i(TAG, "groupQuit groupId=" + groupQuitMessage.getGroupId());
                        }
                    }

                    @Override
                    public void periodicalMessage(PeriodicalMessage periodicalMessage) throws RemoteException
                    {
                        IMLog.i(TAG, "periodicalMessage periodicalMessage=" + periodicalMessage);
                    }

                    @Override
                    public void periodicalUpdate(PeriodicalUpdateMessage periodicalUpdateMessage) throws RemoteException
                    {
                        if(periodicalUpdateMessage != null)
                        {
                            IMLog.i(TAG, "periodicalUpdate periodicalId=" + periodicalUpdateMessage.getPeriodicalId()
                                    + "  name=" + periodicalUpdateMessage.getName()
                                    + "  portraitUrl=" + periodicalUpdateMessage.getPortraitUrl());
                        }
                    }

                    @Override
                    public void periodicalJoin(PeriodicalJoinMessage periodicalJoinMessage) throws RemoteException
                    {
                        if(periodicalJoinMessage != null)
                        {
                            IMLog.i(TAG, "periodicalJoin periodicalId=" + periodicalJoinMessage.getPeriodicalId());
                        }
                    }

                    @Override
                    public void periodicalQuit(PeriodicalQuitMessage periodicalQuitMessage) throws RemoteException
                    {
                        if(periodicalQuitMessage != null)
                        {
                            IMLog.i(TAG, "periodicalQuit periodicalId=" + periodicalQuitMessage.getPeriodicalId());
                        }
                    }

                    @Override
                    public void receiveMessage(String message) throws RemoteException
                    {
                        IMLog.i(TAG, "receiveMessage message=" + message);
                        // Raw string payloads are the only messages passed on to
                        // ReceiveMessageListener.
                        handleReceiveMessage(message);
                    }

                    @Override
                    public void chatRoomMessage(final ChatRoomMessage message) throws RemoteException
                    {
                    }

                    @Override
                    public void commandMessage(String commandText, String contentText) throws RemoteException
                    {
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void initBindService()
    {
        IMLog.print_i(TAG, "initSDK initBindService");
        // BIND_AUTO_CREATE creates the service if it is not running, and the result arrives in
        // mServiceConnection; without init this only logs, and a parked ConnectRunnable waits for
        // a later bind.
        if(mContext != null)
        {
            Intent intent = new Intent(mContext, IMLibService.class);
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
        else
        {
            IMLog.e(TAG, "需要先调用初始化方法：init");
        }
    }

    private void setCurrentConnectionStatus(final ConnectionStatus connectionStatus)
    {
        IMLog.i(TAG, "setCurrentConnectionStatus connectionStatus=" + connectionStatus);
        // Only a real change is published, so setting the same status twice notifies once; the
        // field changes at once, while listeners run later on the main thread with the captured
        // value.
        if(mConnectionStatus != connectionStatus)
        {
            mConnectionStatus = connectionStatus;
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(mConnectionStatusListeners != null)
                    {
                        Iterator<ConnectionStatusListener> listenerIterator = mConnectionStatusListeners.iterator();
                        while(listenerIterator != null && listenerIterator.hasNext())
                        {
                            ConnectionStatusListener listener = listenerIterator.next();
                            if(listener != null)
                            {
                                listener.onChanged(connectionStatus);
                            }
                        }
                    }
                }
            });
        }
    }

    public ConnectionStatus getCurrentConnectionStatus()
    {
         return mConnectionStatus ;
    }

    public int getCurrentUserId()
    {
        return mUserId;
    }

    public boolean isConnected()
    {
        return mConnectionStatus == ConnectionStatus.CONNECTED;
    }

    /**
     * Posts even when already on the main thread, so the runnable always runs after the current
     * call returns.
     */
    private void runOnUiThread(Runnable runnable)
    {
        mHandler.post(runnable);
    }

    /**
     * Captures the token and callback so the deferred attempt goes through connectServer and its
     * guards just as the original call would.
     */
    private class ConnectRunnable implements Runnable
    {
        String token;
        ConnectCallback connectCallback;

        public ConnectRunnable(String token, ConnectCallback connectCallback)
        {
            this.token = token;
            this.connectCallback = connectCallback;
        }

        @Override
        public void run()
        {
            IMLog.i(TAG, "ConnectRunnable do connect token=" + token + "   connectCallback=" + connectCallback);
            connectServer(token, connectCallback);
        }
    }

    /**
     * Fired by reconnect's delayed post; it prefers the saved token and asks for a new one by user
     * id only when no token is stored; with neither, it does nothing.
     */
    private class ReconnectRunnable implements Runnable
    {
        ConnectCallback connectCallback;

        public ReconnectRunnable(ConnectCallback connectCallback)
        {
            this.connectCallback = connectCallback;
        }

        @Override
        public void run()
        {
            if(!TextUtils.isEmpty(mToken))//优先使用token重连
            {
                connectServer(mToken, connectCallback);
            }
            else if(mUserId != 0)
            {
                // The token request is sent with an empty user token.
                connectWithUserId(mUserId, "", connectCallback);
            }
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            IMLog.print_i(TAG, "onServiceConnected currentThreadName=" + Thread.currentThread().getName());
            // A fresh binding starts the backoff from zero.
            mReconnectCount = 0;
            mIClientInterface = IClientInterface.Stub.asInterface(service);
            setClientListener();
            //注册网络监听
            registerReconnectIntentFilter();
            //有待执行的连接任务时发起连接
            if(mHandler != null && mConnectRunnable != null)
            {
                // Posting instead of running inline lets this callback return first;
                // mConnectRunnable stays set until onOpen or disconnect cancels it.
                mHandler.post(mConnectRunnable);
            }
            IMLog.i(TAG, "onServiceConnected IMClient mIClientInterface=" + mIClientInterface);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            IMLog.print_i(TAG, "onServiceDisconnected name=" + name);

            mReconnectCount = 0;
            // The interface is cleared so that later connects take the bind path.
            mIClientInterface = null;
            setCurrentConnectionStatus(ConnectionStatus.DISCONNECTED);
            unregisterReconnectIntentFilter();

            // Rebinds only while the app is running, parking a connect with the last token and no
            // callback; if disconnect cleared the token, that connect stops at its empty-token
            // check without reporting anything.
            if(mContext != null && SystemUtil.isAppRunning(mContext, mContext.getPackageName()))
            {
                IMLog.i(TAG, "onServiceDisconnected Main process is running.");
                mConnectRunnable = new ConnectRunnable(mToken, null);
                initBindService();
            }
        }
    };

    private void registerReconnectIntentFilter()
    {
        try
        {
            // One receiver instance is reused across bindings, so unregisterReconnectIntentFilter
            // removes the same object it registered.
            if(mConnectChangeReceiver == null)
            {
                mConnectChangeReceiver = new ConnectChangeReceiver2();
            }

            if(mContext != null)
            {
                IntentFilter intentFilter = new IntentFilter();
                // Connectivity changes and device unlock are the broadcasts delivered to
                // ConnectChangeReceiver2.
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                intentFilter.addAction("android.intent.action.USER_PRESENT");
                mContext.registerReceiver(mConnectChangeReceiver, intentFilter);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void unregisterReconnectIntentFilter()
    {
        // Exceptions are swallowed here; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        try
        {
            if(mContext != null)
            {
                if (mConnectChangeReceiver != null)
                {
                    mContext.unregisterReceiver(mConnectChangeReceiver);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void registerConnectionStatusListener(ConnectionStatusListener listener)
    {
        // The list is created again if it is null; null and already-registered listeners are
        // ignored, so each listener is notified once per change.
        if(mConnectionStatusListeners == null)
        {
            mConnectionStatusListeners = new CopyOnWriteArrayList<ConnectionStatusListener>();
        }

        if(listener != null && !mConnectionStatusListeners.contains(listener))
        {
            mConnectionStatusListeners.add(listener);
        }
    }

    public static void unregisterConnectionStatusListener(ConnectionStatusListener listener)
    {
        // A null listener is ignored.
        if(mConnectionStatusListeners != null && listener != null)
        {
            mConnectionStatusListeners.remove(listener);
        }
    }

    public static void registerReceiveMessageListener(ReceiveMessageListener listener)
    {
        // Same rules as the status list: recreated if null, with null and duplicate listeners
        // ignored.
        if(mReceiveMessageListeners == null)
        {
            mReceiveMessageListeners = new CopyOnWriteArrayList<ReceiveMessageListener>();
        }

        if(listener != null && !mReceiveMessageListeners.contains(listener))
        {
            mReceiveMessageListeners.add(listener);
        }
    }

    public static void unregisterReceiveMessageListener(ReceiveMessageListener listener)
    {
        if(mReceiveMessageListeners != null && listener != null)
        {
            mReceiveMessageListeners.remove(listener);
        }
    }

    private void setHost(String host)
    {
        mHost = host;
    }

    private void setHttpHeaders(Map<String, String> httpHeaders)
    {
        mHttpHeaders = httpHeaders;
    }

    private void setToken(String token)
    {
        mToken = token;
    }

    /**
     * Returns null and logs an error until init succeeds in the main process.
     */
    public Context getContext()
    {
        if(mContext != null)
        {
            return mContext;
        }
        else
        {
            IMLog.e(TAG, "需要先调用初始化方法：init");
            return null;
        }
    }

    /**
     * Called on the main thread, once for each actual status change.
     */
    public interface ConnectionStatusListener
    {
        void onChanged(ConnectionStatus connectionStatus);
    }

    /**
     * Called on the main thread with each non-null string message from the service.
     */
    public interface ReceiveMessageListener
    {
        void onReceiveMessage(String jsonMessage);
    }

    /**
     * Guards in connectServer can report to it at once, before any connection attempt starts.
     */
    public interface ConnectCallback
    {
        /**
         * 连接成功
         */
        void onSuccess();

        /**
         * 连接错误
         * @params errorCode 错误码
         */
        void onError(ErrorCode errorCode);
    }

    /**
     * Each status carries an int code and a text; valueOf(int) maps a code back to its status.
     */
    public enum  ConnectionStatus
    {
        CONNECTING(1,"connecting"),
        CONNECTED(2,"connect success"),
        CONNECTERROR(3, "connect error"),
        DISCONNECTED(4, "disconnected");

        private int code;
        private String msg;

        ConnectionStatus(int code, String desc)
        {
            this.code = code;
            this.msg =desc;
        }

        public int getValue()
        {
            return code;
        }

        public String getMessage()
        {
            return msg;
        }

        /**
         * 未知的code返回DISCONNECTED
         */
        public static ConnectionStatus valueOf(int code)
        {
            for(ConnectionStatus status : values())
            {
                if(code == status.getValue())
                {
                    return status;
                }
            }
            IMLog.i(TAG, "valueOf,ConnectionStatus:" + code);
            ConnectionStatus status = DISCONNECTED;
            return status;
        }
    }

    public void sendString(String text, SendMessageCallback callback)
    {
        // Null text gives PARAMETER_ERROR; otherwise any status other than CONNECTED gives
        // UNCONNECTED. In either case the callback gets the rejected text back and nothing is
        // sent.
        ErrorCode errorCode = null;
        if(text == null)
        {
            errorCode = ErrorCode.PARAMETER_ERROR;
        }
        else if(!isConnected())
        {
            errorCode = ErrorCode.UNCONNECTED;
        }

        if(errorCode != null)
        {
            if(callback != null)
            {
                callback.onError(text, errorCode);
            }
            return;
        }

        try
        {
            if(mIClientInterface != null)
            {
                // onSuccess follows as soon as the remote call returns without RemoteException; no
                // reply from the server is awaited in this code.
                mIClientInterface.sendString(text);
                if(callback != null)
                {
                    callback.onSuccess(text);
                }
            }
            else
            {
                // Covers a binder that was cleared after the status check, which is reported as
                // CONNECT_CLOSED.
                if(callback != null)
                {
                    callback.onError(text, ErrorCode.CONNECT_CLOSED);
                }
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            if(callback != null)
            {
                callback.onError(text, ErrorCode.UNKNOWN_ERROR);
            }
        }
    }

    public interface SendMessageCallback
    {
        void onSuccess(String text);
        void onError(String text, ErrorCode errorCode);
    }

    /**
     * Generic result callback that delivers either a typed success value or an ErrorCode.
     */
    public abstract static class ResultCallback<T>
    {
        public abstract void onSuccess(T data);
        public abstract void onError(ErrorCode e);
    }
}

/*
 * Implements IClientInterface on the service side: it owns one WebSocket client, sends text over
 * it, and forwards its open, close and text events to listeners registered by the remote caller.
 * connect either replays a cached open result or builds a fresh client through initSocketClient,
 * which first closes any earlier client. The socket callbacks call the overridable handleOpen,
 * handleMessage, handleClose and handleError. handleOpen caches the ConnectResponseMessage that
 * later connect calls reuse. The listener fields are set by binder calls and read by the socket
 * callbacks.
 */
package com.calbedor.imlib.core;

import android.os.RemoteException;
import android.text.TextUtils;

import com.calbedor.imlib.IClientInterface;
import com.calbedor.imlib.IConnectionListener;
import com.calbedor.imlib.IConnectionStatusListener;
import com.calbedor.imlib.IReceiveMessageListener;
import com.calbedor.imlib.system.ConnectResponseMessage;
import com.calbedor.imlib.util.IMLog;
import com.calbedor.imlib.util.Util;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class LibHandlerStub extends IClientInterface.Stub {

    protected final String TAG = "LibHandlerStub";

    protected IMWebSocketClient mClient;

    protected IConnectionListener mIConnectionListener;
    protected IConnectionStatusListener mIConnectionStatusListener;
    protected IReceiveMessageListener mIReceiveMessageListener;

    protected ConnectResponseMessage mConnectResponseMessage;

    /**
     * 建立websocket连接
     *
     * @param wsUrl
     * @param wsHeaders
     * @param listener
     * @throws RemoteException
     */
    @Override
    public void connect(String wsUrl, Map wsHeaders, IConnectionListener listener) throws RemoteException {
        IMLog.i(TAG,"LibHandlerStub connect");

        // The listener is stored before branching, so on either path later open and close events
        // go to the most recent listener.
        mIConnectionListener = listener;
        // A repeat connect on a live socket does not reconnect but hands the cached response to
        // the new listener at once. Both checks are needed, since mConnectResponseMessage stays
        // set after a close.
        if(mClient != null && mClient.isOpen() && mConnectResponseMessage != null){
            IMLog.i(TAG,"LibHandlerStub connected");
            if(listener != null){
                listener.onOpen(mConnectResponseMessage);
            }

        }else{
            initSocketClient(wsUrl, wsHeaders);

        }

    }

    /**
     * 断开websocket连接
     *
     * @throws RemoteException
     */
    @Override
    public void disconnect() throws RemoteException {
        IMLog.i(TAG,"disconnect");

        if(mClient != null){
            try {
                // close is asynchronous, and mClient still points at this client, so its later
                // onClose passes the identity check and reaches handleClose.
                mClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置连接状态监听，断开、连接中、已连接、重连中
     *
     * @param listener
     * @throws RemoteException
     */
    @Override
    public void setConnectionStatusListener(IConnectionStatusListener listener) throws RemoteException {
        mIConnectionStatusListener = listener;

    }

    /**
     * 收到消息的监听
     *
     * @param listener
     * @throws RemoteException
     */
    @Override
    public void setReceiveMessageListener(IReceiveMessageListener listener) throws RemoteException {
        mIReceiveMessageListener = listener;
    }

    /**
     * 发送文本消息
     *
     * @param text
     * @throws RemoteException
     */
    @Override
    public void sendString(String text) throws RemoteException {
        IMLog.i(TAG,"sendString text: "+text);

        // Null text is ignored. Text sent while the socket is not open is only logged and dropped,
        // with no error returned to the caller.
        if(text != null){
            if(mClient != null && mClient.isOpen()){
                IMLog.i(TAG,"sendString isOpen: open");

                mClient.send(text);
            }else{
                IMLog.i(TAG,"sendString isOpen: close");
            }
        }
    }

    @Override
    public void sendReceiveMessage(String title) throws RemoteException {

    }


    private void initSocketClient(String wsUrl, Map<String, String> wsHeaders){
        IMLog.i(TAG,"initSocketClient url="+wsUrl);

        // An empty or null URL returns without connecting or calling any listener.
        if(TextUtils.isEmpty(wsUrl)){
            return;
        }

        if(wsHeaders == null){
            wsHeaders = new HashMap<>();
        }

        String host = Util.getHost(wsUrl);
        IMLog.i(TAG,"initSocketClient host="+host);

        // When Util.getHost yields a non-empty value it is put into the header map as Origin,
        // replacing any Origin the caller supplied.
        if(!TextUtils.isEmpty(host)){
            wsHeaders.put("Origin", host);
        }

        // URI.create runs outside the try below, so a malformed URL throws
        // IllegalArgumentException out to the connect caller.
        URI uri = URI.create(wsUrl);

        // The previous client is closed before it is replaced, and its close arrives later, where
        // the mClient == this check filters it out.
        if(mClient != null){
            try {
                mClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The client uses the RFC 6455 draft, the given headers and a 5000 ms connect timeout.
        mClient = new IMWebSocketClient(uri, new Draft_6455(), wsHeaders, 5000) {

            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                super.onOpen(serverHandshake);
                IMLog.i(TAG,"initSocketClient onOpen");

                handleOpen(serverHandshake);

            }

            @Override
            public void onMessage(String message) {
                IMLog.i(TAG,"initSocketClient onMessage 收到的消息："+message);

                handleMessage(message);

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                IMLog.i(TAG,"initSocketClient onError");

                handleError(e);

            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                IMLog.i(TAG,"initSocketClient onClose code="+code+" reason="+reason+" remote="+remote);

                // A client replaced by a later connect closes after it; its close is not the new
                // connection's.
                if(mClient == this){
                    handleClose(code, reason, remote);
                }

            }

            @Override
            public void onWebsocketPing(WebSocket conn, Framedata f) {
                super.onWebsocketPing(conn, f);
                IMLog.i(TAG,"initSocketClient onWebsocketPing");

            }

            @Override
            public void onWebsocketPong(WebSocket conn, Framedata f) {
                super.onWebsocketPong(conn, f);
                IMLog.i(TAG,"initSocketClient onWebsocketPong");

            }

        };

        // Java-WebSocket pings to detect a lost connection at this interval in seconds, here 50.
        mClient.setConnectionLostTimeout(50);

        try {
            IMLog.i(TAG,"initSocketClient connect");
            if(!mClient.isOpen() && !mClient.isConnecting()) {
                // Exceptions thrown while starting the connection are only printed, and no
                // listener is told of them.
                mClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }




    /**
     * Passes a new ConnectResponseMessage each time and keeps it in mConnectResponseMessage.
     */
    protected void handleOpen(ServerHandshake serverHandshake){
        try{
            // The response carries nothing from the handshake. It is cached so that a later
            // connect on the still-open socket can replay it.
            ConnectResponseMessage message = new ConnectResponseMessage();
            mConnectResponseMessage = message;
            if(mIConnectionListener!=null){
                mIConnectionListener.onOpen(message);
            }
        } catch (RemoteException e) {
            // A RemoteException here comes from the remote listener's call, which is skipped by
            // printing the error, while the cached response stays set.
            e.printStackTrace();
        }
    }

    protected void handleMessage(String text){
        try{
            // Null text is dropped, and so are messages that arrive before a receive listener is
            // set.
            if(text!=null && mIReceiveMessageListener!=null){
                mIReceiveMessageListener.receiveMessage(text);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    protected void handleClose(int code, String reason, boolean remote){
        try{
            if(mIConnectionListener!=null){
                // Only the close code and reason are forwarded; the remote flag is not passed on.
                mIConnectionListener.onClose(code, reason);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    protected void handleError(Exception e){

    }
}

package com.calbedor.imlib.core;

import com.calbedor.imlib.util.IMLog;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The base callbacks only log. LibHandlerStub subclasses this and does its work after calling
 * super. Callbacks run on the library's socket thread, not the main thread.
 */
public class IMWebSocketClient extends WebSocketClient {

    /**
     * Set by connect() and cleared when the handshake ends either way. The socket library of this
     * version has no connecting state of its own.
     */
    private volatile boolean mConnecting;

    public IMWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    public IMWebSocketClient(URI serverUri, Draft protocolDraft) {
        super(serverUri, protocolDraft);
    }

    /**
     * connectTimeout is in milliseconds.
     */
    public IMWebSocketClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout){
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }

    @Override
    public void connect() {
        mConnecting = true;
        super.connect();
    }

    /**
     * True between connect() and the first open, close or error.
     */
    public boolean isConnecting() {
        return mConnecting && !isOpen() && !isClosed();
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        mConnecting = false;
        IMLog.i("IMWebSocketClient","onOpen()");
    }

    @Override
    public void onMessage(String message) {
        IMLog.i("IMWebSocketClient","onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        mConnecting = false;
        IMLog.i("IMWebSocketClient","onClose()");

    }

    @Override
    public void onError(Exception e) {
        mConnecting = false;
        IMLog.i("IMWebSocketClient","onError()");

    }
}

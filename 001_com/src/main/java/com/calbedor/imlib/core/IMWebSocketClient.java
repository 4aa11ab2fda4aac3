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
    public void onOpen(ServerHandshake serverHandshake) {
        IMLog.i("IMWebSocketClient","onOpen()");
    }

    @Override
    public void onMessage(String message) {
        IMLog.i("IMWebSocketClient","onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        IMLog.i("IMWebSocketClient","onClose()");

    }

    @Override
    public void onError(Exception e) {
        IMLog.i("IMWebSocketClient","onError()");

    }
}

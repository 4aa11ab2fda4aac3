package com.calbedor.imlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.calbedor.imlib.message.Conversation;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.message.TextMessage;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM client connects through its service's websocket, stores a private message from another
 * user and counts it as unread in that user's conversation; the frame echoing this connection's
 * own send is not delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class IMClientReceiveTest {

    private WebSocketServer mServer;
    /** Counted down once the server listens: start() binds on the server's own thread. */
    private final CountDownLatch mListening = new CountDownLatch(1);

    @After
    public void tearDown() throws Exception {
        IMClient.getInstance().disconnect();
        if (mServer != null) {
            mServer.stop(1000);
        }
    }

    private static String frame(int fromUserId, int channelId, long msgId, String content) throws Exception {
        String json = "{\"content\":\"" + content + "\"}";
        return "type=userMessage&fromUserId=" + fromUserId + "&userId=7&channelId=" + channelId + "&msgId=" + msgId
                + "&msgType=ac_text&msgContent=" + URLEncoder.encode(json, "utf-8") + "&msgTimestamp=" + (1000 + msgId)
                + "&source=android&marker=m" + msgId;
    }

    @Test
    public void receivedMessageIsStoredAndCountedInItsConversation() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        mServer = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                if ("type=opening".equals(message)) {
                    try {
                        conn.send("type=connectResponse&code=0&userId=7&channelId=9&timestamp=5000&message=ok");
                        // Sent by this connection itself: same user and channel, so it is dropped.
                        conn.send(frame(7, 9, 54, "own"));
                        conn.send(frame(8, 3, 55, "hi"));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                mListening.countDown();
            }
        };
        mServer.setReuseAddr(true);
        mServer.start();
        mListening.await(10, TimeUnit.SECONDS);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMClientService.class), new ClientHandlerStub());

        final List<Message> received = new ArrayList<>();
        IMClient.registerReceiveMessageListener(new IMClient.ReceiveMessageListener() {
            @Override
            public void onReceiveMessage(Message message) {
                received.add(message);
            }
        });
        final AtomicReference<Integer> connectedUser = new AtomicReference<>();
        IMClient.init(app);
        IMClient.connect(7, "token-7", "ws://127.0.0.1:" + port, "device", new IMClient.ConnectCallback() {
            @Override
            public void onDatabaseOpened(IMClient.DatabaseOpenStatus status) {
            }

            @Override
            public void onSuccess(int userId) {
                connectedUser.set(userId);
            }

            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        });

        long deadline = System.currentTimeMillis() + 10000;
        while (received.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(7), connectedUser.get());
        assertEquals(1, received.size());
        Message message = received.get(0);
        assertEquals("55", message.getMessageUId());
        assertEquals("8", message.getSenderUserId());
        assertEquals("hi", ((TextMessage) message.getContent()).getContent());
        assertTrue(message.getMessageId() > 0);

        final AtomicReference<List<Conversation>> conversations = new AtomicReference<>();
        IMClient.getInstance().getConversationList(new IMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.set(list);
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        });
        deadline = System.currentTimeMillis() + 5000;
        while (conversations.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(conversations.get());
        assertEquals(1, conversations.get().size());
        Conversation conversation = conversations.get().get(0);
        assertEquals(ConversationType.PRIVATE, conversation.getConversationType());
        assertEquals("8", conversation.getTargetId());
        assertEquals(1, conversation.getUnreadMessageCount());
    }

    @Test
    public void connectingAsAnotherUserStaysConnected() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        mServer = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.setAttachment(handshake.getResourceDescriptor().contains("token=token-8") ? "8" : "7");
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                if ("type=opening".equals(message)) {
                    conn.send("type=connectResponse&code=0&userId=" + conn.getAttachment() + "&channelId=9&timestamp=5000&message=ok");
                }
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                mListening.countDown();
            }
        };
        mServer.setReuseAddr(true);
        mServer.start();
        mListening.await(10, TimeUnit.SECONDS);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMClientService.class), new ClientHandlerStub());
        IMClient.init(app);
        final List<String> results = new ArrayList<>();
        for (int user = 7; user <= 8; user++) {
            IMClient.connect(user, "token-" + user, "ws://127.0.0.1:" + port, "device", new IMClient.ConnectCallback() {
                @Override
                public void onDatabaseOpened(IMClient.DatabaseOpenStatus status) {
                }

                @Override
                public void onSuccess(int userId) {
                    results.add("success " + userId);
                }

                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    results.add("error " + errorCode);
                }
            });
            long deadline = System.currentTimeMillis() + 10000;
            while (results.size() < user - 6 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // The first connection's close arrives after the second one is asked for.
        long until = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[success 7, success 8]", results.toString());
        assertEquals(IMClient.ConnectionStatus.CONNECTED, IMClient.getInstance().getCurrentConnectionStatus());
    }
}

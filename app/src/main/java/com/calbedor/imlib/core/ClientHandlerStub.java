/*
 * Implements the remote client interface as a binder stub that owns a single websocket connection:
 * binder calls to connect, disconnect and send are turned into socket operations, and incoming
 * text frames are parsed into typed message objects delivered to registered listeners. connect
 * stores the connection listener, closes any earlier socket, then builds a new IMWebSocketClient
 * that sends an opening frame as soon as it opens. Each incoming frame is split into URL-decoded
 * key=value pairs and routed by its "type" value. A successful connectResponse records the user
 * and channel ids, which the chat handlers then use to drop frames this same connection sent.
 * Listener fields can be replaced at any time and are null-checked before every callback.
 */
package com.calbedor.imlib.core;

import android.os.RemoteException;
import android.text.TextUtils;

import com.calbedor.imlib.IClientInterface;
import com.calbedor.imlib.IConnectionListener;
import com.calbedor.imlib.IConnectionStatusListener;
import com.calbedor.imlib.IReceiveMessageListener;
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
import com.calbedor.imlib.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Fields here are written by binder calls such as connect and the setters, and read from the
 * websocket callbacks defined in initSocketClient.
 */
public class ClientHandlerStub extends IClientInterface.Stub {
    private final String TAG = "ClientHandlerStub";

    /**
     * Receives onOpen, onClose and onPong; replaced on each connect call, and not cleared by
     * disconnect.
     */
    private IConnectionListener mIConnectionListener;
    private IConnectionStatusListener mIConnectionStatusListener;
    private IReceiveMessageListener mIReceiveMessageListener;

    /**
     * Current socket; stays null until a connect call with a non-empty url, and onClose compares
     * against it to tell the current client from an older one.
     */
    private IMWebSocketClient mClient;
    /**
     * Together with mChannelId, set only by a connectResponse with code 0; before that both are 0,
     * so the echo filter compares against the strings "0" and "0".
     */
    private int mUserId;
    private long mChannelId;
    /**
     * Holds the last connectResponse whose code was 0; failed responses leave it unchanged.
     */
    private ConnectResponseMessage mConnectResponseMessage;

    @Override
    public void connect(String url, Map map, IConnectionListener connectionListener) throws RemoteException {
        IMLog.i(TAG, "ClientHandlerStub connect");
        // The listener is stored before the old client is closed. Only the current client reports
        // onClose, so the close of the old client does not reach the new listener.
        mIConnectionListener = connectionListener;
        // The previous socket is closed before a new one is built. If the new url is empty,
        // initSocketClient returns early and mClient stays null.
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
        // The raw Map is passed on as Map<String, String>, and when the url contains an IP the
        // host entry is put into this same map object.
        initSocketClient(url, map);
    }


    @Override
    public void disconnect() throws RemoteException {
        IMLog.i(TAG, "disconnect");
        if (mClient != null) {
            try {
                mClient.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void setConnectionStatusListener(IConnectionStatusListener connectionStatusListener) {
        mIConnectionStatusListener = connectionStatusListener;
    }

    @Override
    public void setReceiveMessageListener(IReceiveMessageListener receiveMessageListener) throws RemoteException {
        mIReceiveMessageListener = receiveMessageListener;
    }


    @Override
    public void sendString(String sendString) throws RemoteException {

        IMLog.i(TAG, "sendString text: " + sendString);

        if (sendString != null) {
            if (mClient != null && mClient.isOpen()) {
                IMLog.i(TAG, "sendString isOpen: open");
                mClient.send(sendString);
            }else{
                IMLog.i(TAG, "sendString isOpen: close");
            }
        }

    }

    @Override
    public void sendReceiveMessage(String msgUId) throws RemoteException {

        IMLog.i(TAG, "sendReceiveMessage messageUId: "+msgUId);

        if (msgUId != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("type=receiveMessage")
                    .append("&").append("msgId").append("=").append(msgUId);
            sendString(buffer.toString());
        }
    }


    private void initSocketClient(String serverUri, Map<String, String> header) {

        IMLog.i(TAG, "initSocketClient url="+serverUri);

        // An empty or null url leaves mClient untouched, so after connect has cleared it no socket
        // exists and no listener callback follows.
        if (TextUtils.isEmpty(serverUri)) {
            return;
        }

        // A null header is replaced by a fresh map so the host entry below can still be added.
        if (null == header) {
            header = new HashMap<>();
        }

        //地址为IP时设置域名
        if(Util.isContainIp(serverUri)){
            header.put("host", "socket.api.chat-service.example");
        }

        // URI.create throws IllegalArgumentException for a malformed url; this call is outside the
        // try below, so the exception leaves connect.
        URI uri = URI.create(serverUri);
        mClient = new IMWebSocketClient(uri, new Draft_6455(), header, 5000) {

            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                IMLog.i(TAG, "initSocketClient onOpen");

                //连接后上行发送opening
                String startMessage = "type=opening";
                IMLog.i(TAG, "send "+startMessage);
                // onOpen does not notify the connection listener; the listener's onOpen is only
                // called from handleConnectResponse when a connectResponse frame arrives.
                send(startMessage);
            }

            public void onMessage(String message) {
                IMLog.i(TAG, "initSocketClient onMessage 收到的消息："+message);
                // All parsing and listener callbacks for incoming frames happen on the thread that
                // delivers this callback.
                handleReceiveMessage(message);
            }

            public void onError(Exception ex) {
                // Errors are only logged here; the connection listener hears about the connection
                // ending only through onClose.
                super.onError(ex);
                IMLog.i(TAG, "initSocketClient onError");
            }

            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                IMLog.i(TAG, "initSocketClient onClose code=" + code + " reason=" + reason + " remote=" + remote);
                try {
                    //连接关闭回调
                    if (mClient == this && mIConnectionListener != null) {
                        // With disconnect keeping mClient set, a close started by disconnect is
                        // also reported here, with the library's close code and reason.
                        mIConnectionListener.onClose(code, reason);
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onWebsocketPing(WebSocket conn, Framedata f) {
                super.onWebsocketPing(conn, f);
                IMLog.i(TAG, "initSocketClient onWebsocketPing");
            }

            @Override
            public void onWebsocketPong(WebSocket conn, Framedata f) {
                super.onWebsocketPong(conn, f);
                IMLog.i(TAG, "initSocketClient onWebsocketPong");
                try {
                    //心跳回调
                    if (mIConnectionListener != null) {
                        // Unlike onClose, no check against mClient is made, so any client built by
                        // this stub forwards its pongs to the current listener.
                        mIConnectionListener.onPong();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }


        };

        // In the Java-WebSocket library this is the interval in seconds for ping-based
        // connection-lost detection, which is what produces the pongs forwarded above.
        mClient.setConnectionLostTimeout(50);
        try {
                IMLog.i(TAG, "initSocketClient connect");
            // The library's connect may be called only once per client, hence the guard; connect
            // errors at this point are printed and swallowed without telling the listener.
            if (!mClient.isOpen() && !mClient.isConnecting()) {
                mClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses frames shaped like a query string, e.g.
     * "type=userMessage&msgContent=hi%20there&x=a=b" gives type "userMessage" and msgContent "hi
     * there", while "x=a=b" splits into three parts and is skipped.
     */
    private void handleReceiveMessage(String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        String[] params = message.split("&");
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                // A pair with an empty value such as "flag=" splits into one element and is
                // skipped; with a duplicate key the later pair wins.
                String[] kv = params[i].split("=");
                if (kv != null && kv.length == 2) {
                    String key = kv[0];
                    String value = kv[1];
                    if (key != null && value != null) {
                    try {
                        // A malformed percent escape makes URLDecoder throw
                        // IllegalArgumentException, which is not caught here and leaves the
                        // method.
                        paramMap.put(key, URLDecoder.decode(value, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    }
                }
            }
        }

        // Frames with no type or an empty type are ignored without any callback.
        if (!paramMap.containsKey("type")) {
            return;
        }

        String type = paramMap.get("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Types not matched below are ignored; only RemoteException from the connect-response
        // handler reaches this catch, since the other handlers catch every Exception themselves.
        try {

            if (type.equals("connectResponse")) {
                handleConnectResponse(paramMap);
            } else if (type.equals("offlineMessage")) {
                handleOfflineMessage(paramMap);
            } else if (type.equals("userMessage")) {
                handleUserMessage(paramMap);
            } else if (type.equals("groupMessage")) {
                handleGroupMessage(paramMap);
            } else if (type.equals("periodicalMessage")) {
                handlePeriodicalMessage(paramMap);
            } else if (type.equals("cmd")) {
                handleCmdMessage(paramMap);
            } else if(type.equals("chatroomMessage")){
                handleChatRoomMessage(paramMap);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the connect result: the listener's onOpen is called with the parsed response
     * whatever its code, and onClose with a parse error code when it cannot be parsed.
     */
    private void handleConnectResponse(Map<String, String> paramMap) throws RemoteException {

        if (null == paramMap) {
            return;
        }

        ConnectResponseMessage connectResponseMessage = new ConnectResponseMessage();
        boolean isException = false;
        try {
            connectResponseMessage.setType(paramMap.get("type"));
            // parseInt and parseLong throw NumberFormatException for a missing (null) or
            // non-numeric field, which sets isException.
            connectResponseMessage.setCode(Integer.parseInt(paramMap.get("code")));
            connectResponseMessage.setUserId(Integer.parseInt(paramMap.get("userId")));
            connectResponseMessage.setChannelId(Long.parseLong(paramMap.get("channelId")));
            connectResponseMessage.setTimestamp(Long.parseLong(paramMap.get("timestamp")));
            connectResponseMessage.setMessage(paramMap.get("message"));
        }catch (Exception e ) {
            e.printStackTrace();
            isException = true;
        }

        // On a parse failure the listener gets onClose with CONNECT_RESULT_PARSE_ERROR and never
        // gets onOpen; the socket itself is not closed here.
        if (isException) {
            //回调到客户端
            if (mIConnectionListener != null) {
                ErrorCode errorCode = ErrorCode.CONNECT_RESULT_PARSE_ERROR;
                mIConnectionListener.onClose(errorCode.getCode(), errorCode.getMessage());
            }
            return;
        }

        //code为0时保存本次连接的用户和通道信息
        if (connectResponseMessage.getCode() == 0) {
            mConnectResponseMessage = connectResponseMessage;
            mUserId = connectResponseMessage.getUserId();
            mChannelId = connectResponseMessage.getChannelId();
        }

        if (mIConnectionListener != null) {
            mIConnectionListener.onOpen(connectResponseMessage);
        }

    }


    /**
     * 处理离线消息，进行回调处理
     *
     * 消息内容按固定长度分批回调到客户端
     * @param params 解析后的消息参数
     * @throws RemoteException
     */
    private void handleOfflineMessage(Map<String, String> params) throws RemoteException {
        if (params != null) {
            try {
                String type = params.get("type");
                String compress = params.get("compress");
                String messages = params.get("messages");
                //解析返回的数据
                OfflineMessage offlineMessage = new OfflineMessage();
                offlineMessage.setType(type);
                offlineMessage.setCompress(compress);
                offlineMessage.setMessages(messages);
                // The parsed flag is overwritten for every batch below; a missing or non-numeric
                // flag throws into the catch, and no batch is delivered.
                int flag = Integer.parseInt(params.get("flag"));
                offlineMessage.setFlag(flag);

                int messageLenth = offlineMessage.getMessages().length();
                IMLog.i(TAG, "offlineMessage.getMessages().length="+ messageLenth);
                //每批100000个字符
                int offline_batch = 100000;
                //这是本地分批的处理
                int size = messageLenth / offline_batch + (messageLenth % offline_batch == 0 ? 0 : 1);
                IMLog.i(TAG, "离线消息的本地分批处理数="+ size);
                for (int i = 0; i < size; i++) {
                    int beginIndex = i * offline_batch;
                    int endIndex = (i+1) * offline_batch;
                    // Only the last batch gets flag 0 and earlier ones flag 1; e.g. for 250000
                    // chars the ranges are [0,100000), [100000,200000) and [200000,250000) with
                    // flags 1, 1 and 0.
                    if (endIndex >= messageLenth) {
                        offlineMessage.setFlag(0);
                        endIndex = messageLenth;
                    } else {
                        offlineMessage.setFlag(1);
                    }

                    String curMessage = messages.substring(beginIndex, endIndex);
                    // The same OfflineMessage instance is reused, its messages and flag changed
                    // before each callback.
                    offlineMessage.setMessages(curMessage);

                    //回调到客户端
                    if (mIReceiveMessageListener != null) {
                        mIReceiveMessageListener.offlineMessage(offlineMessage);
                    }

                }
            }catch (Exception e) {
                e.printStackTrace();
                IMLog.e(TAG, e.getMessage()+"-----------------------");
            }


        }
    }


    /**
     * 忽略本连接自己发出的消息
     *
     * 其余消息回调到客户端
     */
    private void handleUserMessage(Map<String, String> params) throws RemoteException {

        if (params != null) {
            String fromUserId = params.get("fromUserId");
            String channelId = params.get("channelId");

            // Both ids must match to drop a frame: with mUserId 12 and mChannelId 7,
            // fromUserId=12&channelId=7 is dropped, but fromUserId=12&channelId=8 is delivered;
            // the comparison is on strings, so "012" does not match 12.
            if (fromUserId != null &&
                    fromUserId.equals(String.valueOf(mUserId)) &&
                    channelId != null &&
                    channelId.equals(String.valueOf(mChannelId))) {
                return;
            }

            // A missing or non-numeric fromUserId, userId, msgId or msgTimestamp throws and the
            // message is dropped; RemoteException from the listener is also caught here, as it is
            // an Exception.
            try {
                UserMessage userMessage = new UserMessage();
                userMessage.setType(params.get("type"));
                userMessage.setFromUserId(Integer.parseInt(params.get("fromUserId")));
                userMessage.setUserId(Integer.parseInt(params.get("userId")));
                userMessage.setMsgId(Long.parseLong(params.get("msgId")));
                userMessage.setMsgType(params.get("msgType"));
                userMessage.setMsgContent(params.get("msgContent"));
                userMessage.setMsgTimestamp(Long.parseLong(params.get("msgTimestamp")));
                userMessage.setSource(params.get("source"));
                userMessage.setMarker(params.get("marker"));
                if (mIReceiveMessageListener != null) {
                    mIReceiveMessageListener.userMessage(userMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 用户信息更新处理
     *
     * @param paramMap 处理map
     * @throws RemoteException
     */
    private void handleUserUpdate(Map<String, String> paramMap) throws RemoteException {
        if (paramMap != null) {
            UserUpdateMessage userUpdateMessage = new UserUpdateMessage();
            userUpdateMessage.setType(paramMap.get("type"));
            // parseInt is outside any try here, so a missing or bad userId throws
            // NumberFormatException to the caller instead of being caught.
            userUpdateMessage.setUserId(Integer.parseInt(paramMap.get("userId")));
            userUpdateMessage.setName(paramMap.get("name"));
            userUpdateMessage.setPortraitUrl(paramMap.get("portraitUrl"));
            if (mIReceiveMessageListener != null) {
                mIReceiveMessageListener.userUpdate(userUpdateMessage);
            }
        }
    }


    /**
     * 群消息处理, 同单聊消息处理
     *
     * @param paramMap 处理map
     * @throws RemoteException
     */
    private void handleGroupMessage(Map<String, String> paramMap) throws RemoteException {
        if (paramMap != null) {

            String fromUserId = paramMap.get("fromUserId");
            String channelId = paramMap.get("channelId");
            // Same self-echo filter as handleUserMessage, based on the ids stored by
            // handleConnectResponse.
            if (fromUserId != null &&
                    fromUserId.equals(String.valueOf(mUserId)) &&
                    channelId != null &&
                    channelId.equals(String.valueOf(mChannelId))) {
                return;
            }
            try {
                GroupMessage groupMessage = new GroupMessage();
                groupMessage.setType(paramMap.get("type"));
                groupMessage.setFromUserId(Integer.parseInt(paramMap.get("fromUserId")));
                // The group id is kept as a string, so only fromUserId, msgId and msgTimestamp can
                // make parsing fail.
                groupMessage.setGroupId(paramMap.get("groupId"));
                groupMessage.setMsgId(Long.parseLong(paramMap.get("msgId")));
                groupMessage.setMsgType(paramMap.get("msgType"));
                groupMessage.setMsgContent(paramMap.get("msgContent"));
                groupMessage.setMsgTimestamp(Long.parseLong(paramMap.get("msgTimestamp")));
                groupMessage.setSource(paramMap.get("source"));
                groupMessage.setMarker(paramMap.get("marker"));

                if (mIReceiveMessageListener != null) {
                    mIReceiveMessageListener.groupMessage(groupMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加入群处理
     *
     * @param paramMap 处理map
     * @throws RemoteException
     */
    private void handleGroupJoinMessage(Map<String, String> paramMap) throws RemoteException {
        if (paramMap != null) {
            GroupJoinMessage groupJoinMessage = new GroupJoinMessage();
            groupJoinMessage.setType(paramMap.get("type"));
            // No field is parsed, so a missing groupId just gives a null id in the delivered
            // message.
            groupJoinMessage.setGroupId(paramMap.get("groupId"));
            if (mIReceiveMessageListener != null) {
                mIReceiveMessageListener.groupJoin(groupJoinMessage);
            }
        }
    }

    /**
     * 退出群处理
     *
     * @param paramMap 处理map
     * @throws RemoteException
     */
    private void handleGroupQuitMessage(Map<String, String> paramMap) throws RemoteException {
        if (paramMap != null) {
            GroupQuitMessage groupQuitMessage = new GroupQuitMessage();
            groupQuitMessage.setType(paramMap.get("type"));
            groupQuitMessage.setGroupId(paramMap.get("groupId"));
            if (mIReceiveMessageListener != null) {
                mIReceiveMessageListener.groupQuit(groupQuitMessage);
            }
        }
    }

    /**
     * 群信息更新处理
     *
     * @param paramMap 处理map
     * @throws RemoteException
     */
    private void handleGroupUpdateMessage(Map<String, String> paramMap) throws RemoteException {
        if (paramMap != null) {
            GroupUpdateMessage groupUpdateMessage = new GroupUpdateMessage();
            groupUpdateMessage.setType(paramMap.get("type"));
            // Every field is copied as a string, so missing keys become nulls and nothing here
            // throws before the callback.
            groupUpdateMessage.setGroupId(paramMap.get("groupId"));
            groupUpdateMessage.setName(paramMap.get("name"));
            groupUpdateMessage.setPortraitUrl(paramMap.get("portraitUrl"));
            if (mIReceiveMessageListener != null) {
                mIReceiveMessageListener.groupUpdate(groupUpdateMessage);
            }
        }
    }

    /**
     * 期刊消息处理, 同单聊消息处理
     *
     * @param paramMap 处理map
     * @throws RemoteException
     */
    private void handlePeriodicalMessage(Map<String, String> paramMap) throws RemoteException {
        if (paramMap != null) {

            String fromUserId = paramMap.get("fromUserId");
            String channelId = paramMap.get("channelId");
            // Same self-echo filter as handleUserMessage, based on the ids stored by
            // handleConnectResponse.
            if (fromUserId != null &&
                    fromUserId.equals(String.valueOf(mUserId)) &&
                    channelId != null &&
                    channelId.equals(String.valueOf(mChannelId))) {
                return;
            }
            try {
                PeriodicalMessage periodicalMessage = new PeriodicalMessage();
                periodicalMessage.setType(paramMap.get("type"));
                periodicalMessage.setFromUserId(Integer.parseInt(paramMap.get("fromUserId")));
                // The periodical id stays a string; a bad fromUserId, msgId or msgTimestamp drops
                // the message through the catch below.
                periodicalMessage.setPeriodicalId(paramMap.get("periodicalId"));
                periodicalMessage.setMsgId(Long.parseLong(paramMap.get("msgId")));
                periodicalMessage.setMsgType(paramMap.get("msgType"));
                periodicalMessage.setMsgContent(paramMap.get("msgContent"));
                periodicalMessage.setMsgTimestamp(Long.parseLong(paramMap.get("msgTimestamp")));
                periodicalMessage.setSource(paramMap.get("source"));
                periodicalMessage.setMarker(paramMap.get("marker"));

                if (mIReceiveMessageListener != null) {
                    mIReceiveMessageListener.periodicalMessage(periodicalMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 聊天室文本消息处理, 同单聊消息处理
     * @param paramMap
     * @throws RemoteException
     */
    private void handleChatRoomMessage(Map<String, String> paramMap) throws RemoteException{
        if (paramMap != null) {
            String fromUserId = paramMap.get("fromUserId");
            String channelId = paramMap.get("channelId");
            // Same self-echo filter as handleUserMessage, based on the ids stored by
            // handleConnectResponse.
            if (fromUserId != null &&
                    fromUserId.equals(String.valueOf(mUserId)) &&
                    channelId != null &&
                    channelId.equals(String.valueOf(mChannelId))) {
                return;
            }

            try {
                ChatRoomMessage message = new ChatRoomMessage();
                message.setType(paramMap.get("type"));
                message.setFromUserId(Integer.parseInt(paramMap.get("fromUserId")));
                // The chatroom id stays a string; a bad fromUserId, msgId or msgTimestamp drops
                // the message through the catch below.
                message.setChatroomId(paramMap.get("chatroomId"));
                message.setMsgId(Long.parseLong(paramMap.get("msgId")));
                message.setMsgType(paramMap.get("msgType"));
                message.setMsgContent(paramMap.get("msgContent"));
                message.setMsgTimestamp(Long.parseLong(paramMap.get("msgTimestamp")));
                message.setSource(paramMap.get("source"));
                message.setMarker(paramMap.get("marker"));

                if (mIReceiveMessageListener != null) {
                    //回调到客户端
                    mIReceiveMessageListener.chatRoomMessage(message);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 加入期刊处理
     *
     * @param paramMap 处理map
     * @throws RemoteException
     */
    private void handlePeriodicalJoinMessage(Map<String, String> paramMap) throws RemoteException {
        if (paramMap != null) {
            PeriodicalJoinMessage periodicalJoinMessage = new PeriodicalJoinMessage();
            periodicalJoinMessage.setType(paramMap.get("type"));
            // The periodical id is read from the groupId parameter, not from a periodicalId key.
            periodicalJoinMessage.setPeriodicalId(paramMap.get("groupId"));
            if (mIReceiveMessageListener != null) {
                mIReceiveMessageListener.periodicalJoin(periodicalJoinMessage);
            }
        }
    }

    /**
     * 退出期刊处理
     *
     * @param paramMap 处理map
     * @throws RemoteException
     */
    private void handlePeriodicalQuitMessage(Map<String, String> paramMap) throws RemoteException {
        if (paramMap != null) {
            PeriodicalQuitMessage periodicalQuitMessage = new PeriodicalQuitMessage();
            periodicalQuitMessage.setType(paramMap.get("type"));
            // As with joining, the periodical id comes from the groupId parameter.
            periodicalQuitMessage.setPeriodicalId(paramMap.get("groupId"));
            if (mIReceiveMessageListener != null) {
                mIReceiveMessageListener.periodicalQuit(periodicalQuitMessage);
            }
        }
    }

    /**
     * 期刊信息更新处理
     *
     * @param paramMap 处理map
     * @throws RemoteException
     */
    private void handlePeriodicalUpdateMessage(Map<String, String> paramMap) throws RemoteException {
        if (paramMap != null) {
            PeriodicalUpdateMessage periodicalUpdateMessage = new PeriodicalUpdateMessage();
            periodicalUpdateMessage.setType(paramMap.get("type"));
            // The id comes from groupId; name and portraitUrl are copied as they are and may be
            // null.
            periodicalUpdateMessage.setPeriodicalId(paramMap.get("groupId"));
            periodicalUpdateMessage.setName(paramMap.get("name"));
            periodicalUpdateMessage.setPortraitUrl(paramMap.get("portraitUrl"));
            if (mIReceiveMessageListener != null) {
                mIReceiveMessageListener.periodicalUpdate(periodicalUpdateMessage);
            }
        }
    }


    //============== 这里开始都是command消息处理 =====

    /**
     * 处理cmd类型的消息
     *
     * @param paramMap
     * @throws RemoteException
     */
    private void handleCmdMessage(Map<String, String> paramMap) throws RemoteException {
        // Command frames skip the self-echo filter and are delivered whatever their sender ids.
        if (paramMap != null) {

            //cmd类型  消息内容
            String cmdType = paramMap.get("cmdType");
            // Either value may be null when its key is absent or empty; both are passed to the
            // listener as they are.
            String cmdContent = paramMap.get("cmdContent");
            try {
                if (mIReceiveMessageListener != null) {
                    //回调到客户端
                    mIReceiveMessageListener.commandMessage(cmdType, cmdContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

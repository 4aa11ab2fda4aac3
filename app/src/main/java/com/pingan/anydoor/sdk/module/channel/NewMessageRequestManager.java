package com.pingan.anydoor.sdk.module.channel;

import android.text.TextUtils;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.module.ApiResponse;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;

import java.util.Map;

/**
 * Fetches the unread message count of the first plugin of the list, when that plugin has
 * messages, and tells the views with event 5.
 */
public class NewMessageRequestManager {

    private static final String TAG = "NewMessageRequestManager";

    private volatile String messageContent = "";
    private volatile boolean requesting;

    private NewMessageRequestManager() {
    }

    public static NewMessageRequestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final NewMessageRequestManager INSTANCE = new NewMessageRequestManager();
    }

    /**
     * The unread count last fetched, "" before any.
     */
    public String getMessageContent() {
        return messageContent;
    }

    public void clearMessageContent() {
        messageContent = "";
    }

    public void requestForSdkMode() {
        PluginModel2 plugin = ChannelCacheManager.getInstance().getDefaultPlugin();
        if (plugin == null || !"Y".equalsIgnoreCase(plugin.hasMessage) || TextUtils.isEmpty(plugin.messageUrl)) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
        params.put("pluginUid", plugin.pluginUid == null ? "" : plugin.pluginUid);
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class)
                .getServerMessageInfo(plugin.messageUrl, params), new INetCallback<String>() {
            @Override
            public void onSuccess(String content) {
                requesting = false;
                MessageParser parser = new MessageParser();
                ApiResponse response = parser.parseResponse(content);
                if (response == null || !"0".equals(response.code)) {
                    Logger.d(TAG, "message request gave no count");
                    return;
                }
                messageContent = parser.getUnreadCount(response.body);
                EventBus.getDefault().post(new NewUIBusEvent(5, messageContent));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                requesting = false;
                Logger.d(TAG, "message request failed: " + errorMsg);
            }
        });
    }
}

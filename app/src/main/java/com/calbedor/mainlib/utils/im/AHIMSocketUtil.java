/*
 * Builds JSON reports about pop-up notices and sends them over the IM client's global reporting
 * channel, and registers command-message listeners on that same client. getPopMsgBySocket requests
 * the notices for one page under code 1. The receive, show and click methods all go through
 * uploadPopMsgStatusBySocket with status 1, 2 or 3, which sends code 2 with a payload whose
 * messageStatusList comes from getMessageStatusList. That list groups notices by message type into
 * at most two entries. Each report carries the user id, device id, page id, client version and os
 * "android".
 */
package com.calbedor.mainlib.utils.im;

import android.content.Context;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.imlib.IMClientHelper;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.notice.entity.AHPopNoticeEntity;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHIMSocketUtil {
    private static final String TAG = AHIMSocketUtil.class.getSimpleName();
    /**
     * volatile makes sure a thread that reads a non-null instance in getInstance also sees it
     * fully constructed.
     */
    private static volatile AHIMSocketUtil instance;
    /**
     * Report codes, sent as text to uploadGlobalReporting: 1 asks for notices, 2 carries status
     * changes.
     */
    private final int CODE_GET_MSG = 1;
    private final int CODE_CHANGE_MSG_STATUS = 2;


    private final String PLATFORM = "android";


    /**
     * Written as messageType in status entries: notices of input type 2 are reported as 2, those
     * of type 1 as 1.
     */
    private final int TYPE_OPERATE = 2;// 操作消息
    private final int TYPE_NOT_OPERATE = 1;// 非操作消息

    /**
     * The constructor is public, so objects other than the shared instance can still be made.
     */
    public AHIMSocketUtil() {
    }

    public static AHIMSocketUtil getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AHIMSocketUtil.class) {
                if (instance == null) {
                    instance = new AHIMSocketUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 拉取公告
     */
    public void getPopMsgBySocket(Context context, String pageId) {
        // Only JSONException is caught; it is printed and no report is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageId", pageId);
            jsonObject.put("version", AHClientConfig.getInstance().getAhClientVersion());
            jsonObject.put("os", PLATFORM);

            String userId = "" + UserHelper.getUserId();
            // The device id is read from the application context, not from the context argument.
            String deviceId = AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
            LogUtil.d(TAG, "AHIMSocketUtil#getPopMsgBySocket" + "deviceId " + deviceId + "  " + jsonObject.toString());
            IMClientHelper.getInstance().uploadGlobalReporting(userId, deviceId, String.valueOf(CODE_GET_MSG), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1、上传公告接收成功状态
     */
    public void uploadPopMsgReceive(Context context, List<AHPopNoticeEntity> msgList) {
        // Status 1 means received.
        uploadPopMsgStatusBySocket(context, msgList, 1);
    }

    /**
     * 上传单公告已读
     */
    public void uploadSinglePopMsgShow(Context context, List<AHPopNoticeEntity> msgList) {
        // A null list is treated as empty and sends nothing. With more than one notice only the
        // first is reported shown, so [A, B, C] reports A.
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        if (msgList.size() == 1) {
            uploadPopMsgShow(context, msgList);
        } else if (msgList.size() > 1) {
            List<AHPopNoticeEntity> list = new ArrayList<>();
            list.add(msgList.get(0));
            uploadPopMsgShow(context, list);
        }
    }

    /**
     * 上传列表公告已读
     */
    public void uploadListMsgShow(Context context, List<AHPopNoticeEntity> msgList) {
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        // Counterpart of uploadSinglePopMsgShow: lists of two or more notices report all but the
        // first, so [A, B, C] reports B and C; lists of zero or one send nothing.
        if (msgList.size() > 1) {
            List<AHPopNoticeEntity> list = new ArrayList<>();
            for (int i = 0; i < msgList.size(); i++) {
                if (i == 0) {
                    continue;
                }
                list.add(msgList.get(i));
            }
            uploadPopMsgShow(context, list);
        }
    }

    /**
     * 2、上传公告已读状态
     */
    public void uploadPopMsgShow(Context context, List<AHPopNoticeEntity> msgList) {
        uploadPopMsgStatusBySocket(context, msgList, 2);
    }

    /**
     * 3、上传公告点击已读状态
     */
    public void uploadPopMsgRead(Context context, AHPopNoticeEntity maps) {
        // Wraps the single clicked notice in a list and reports it with status 3.
        List<AHPopNoticeEntity> list = new ArrayList<>();
        list.add(maps);
        uploadPopMsgStatusBySocket(context, list, 3);
    }


    /**
     * Socket上传公告各种数据
     */
    private void uploadPopMsgStatusBySocket(Context context, List<AHPopNoticeEntity> msgList, int type) {
        // Null or empty lists return before any payload is built or sent.
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The page id comes from the first notice only, so every notice in one call is
            // reported under that page.
            jsonObject.put("pageId", msgList.get(0).getPageId());
            jsonObject.put("version", AHClientConfig.getInstance().getAhClientVersion());
            jsonObject.put("os", PLATFORM);
            jsonObject.put("messageStatusList", getMessageStatusList(msgList, type));

            String userId = "" + UserHelper.getUserId();
            String deviceId = AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());

            LogUtil.d(TAG, "AHIMSocketUtil#uploadPopMsgStatusBySocket" + " type " + type + "   " + DeviceUtils.getDeviceId(context) + "  " + jsonObject.toString());

            IMClientHelper.getInstance().uploadGlobalReporting(userId, deviceId, String.valueOf(CODE_CHANGE_MSG_STATUS), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Callers pass status 1 for received, 2 for shown and 3 for clicked; the same status goes into
     * every entry of the array.
     */
    public JSONArray getMessageStatusList(List<AHPopNoticeEntity> msgList, int status) {
        JSONArray array = new JSONArray();

        StringBuilder userMessageId = new StringBuilder();
        StringBuilder templateId = new StringBuilder();

        int listNum = 0, pushNum = 0;

        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        for (int i = 0; i < msgList.size(); i++) {
            AHPopNoticeEntity maps = msgList.get(i);
            // Message types other than 1 and 2 are skipped and counted nowhere, so a list holding
            // only such notices gives an empty array.
            switch (maps.getMessageType()) {
                case 2:
                    templateId.append(maps.getTemplateId());
                    templateId.append(",");
                    listNum++;
                    break;

                case 1:
                    userMessageId.append(maps.getUserMessageId());
                    userMessageId.append(",");
                    pushNum++;
                    break;
            }
        }

        JSONObject template = new JSONObject();
        JSONObject push = new JSONObject();

        // Trailing comma trimmed: template ids 7 and 9 give "7,9", and the entry becomes
        // {"status":2,"messageIds":"7,9","messageType":2}.
        if (listNum > 0) {
            try {
                String value = templateId.toString();
                if (value.endsWith(",")) {
                    value = value.substring(0, value.length() - 1);
                }
                template.put("status", status);
                template.put("messageIds", value);
                template.put("messageType", TYPE_OPERATE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(template);
        }

        // Same steps for user message ids; a single id 42 gives
        // {"status":2,"messageIds":"42","messageType":1}, added after the template entry.
        if (pushNum > 0) {
            try {
                String value = userMessageId.toString();
                if (value.endsWith(",")) {
                    value = value.substring(0, value.length() - 1);
                }
                push.put("status", status);
                push.put("messageIds", value);
                push.put("messageType", TYPE_NOT_OPERATE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(push);
        }

        return array;
    }

    /**
     * The listener goes straight to the IM client; unregister with the same object to stop its
     * callbacks.
     */
    public void registerIMSocketMessageListener(IMClient.CommandMessageListener l) {
        IMClientHelper.getInstance().registerCommandMessageListener(l);
    }

    public void unregisterIMSocketMessageListener(IMClient.CommandMessageListener l) {
        IMClientHelper.getInstance().unregisterCommandMessageListener(l);
    }

}

package com.miravex.autohome.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.miravex.autohome.LogoActivity;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.bean.PageEntity;
import com.miravex.autohome.common.constant.SettingVariables;
import com.miravex.autohome.common.dataservice.PushCountRequestTask;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.push.GenxinSettingEntity;
import com.miravex.autohome.common.push.GexinNotificationEntity;
import com.miravex.autohome.common.push.UnReadMsgEntity;
import com.miravex.autohome.common.push.UnReadMsgListEntity;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * @Description: 个推消息推送的service实例。
 */

public class GexinServiceimpl extends Service implements IGexinService {

    private MyBind          myBind   = new MyBind();
    private    GexinRequest mGexinRequest;

    private    int          mStartId;

    private    Context      mContext;

    private    String       currentVersionCode;

    private volatile int    mUidForLogout;

    @Override
    public void onCreate() {
        LogUtil.d("GexinServiceimpl", "GexinServiceimpl ->onCreate");
        super.onCreate();
        this.mContext = this;
        mGexinRequest = new GexinRequest(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        LogUtil.d("GexinServiceimpl", "GexinServiceimpl ->onDestory");
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.d("GexinServiceimpl", "GexinServiceimpl ->onStart");
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d("GexinServiceimpl", "GexinServiceimpl ->onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.d("GexinServiceimpl", "GexinServiceimpl ->onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("GexinServiceimpl", "GexinServiceimpl ->onStartCommand");
        mStartId = startId;
        String data = null;
        if (intent != null) {
            data = intent.getStringExtra("payload");
            LogUtil.d("GexinServiceimpl", "data in GexinService:" + data);
            String deviceToken = intent.getStringExtra("clientid");// 个推分配的clientid

            if (!TextUtils.isEmpty(deviceToken)) {
                if (TextUtils.isEmpty(GexinData.getDeviceToken())) {
                    GexinData.writeDeviceToken(deviceToken);
                }
                else if (GexinData.getDeviceToken() != null && !GexinData.getDeviceToken().equals(deviceToken)) {
                    GexinData.writeDeviceToken(deviceToken);
                }

                if (isFirstUseApp()) {
                    if (MyApplication.getInstance().getIsLogin() && MyApplication.getInstance().getUser_2().getUserid() == 0) {
                        updateNewUserId();
                        LogUtil.d("GexinServiceimpl", "updateNewUserId request!");
                    }
                    else {
                        registDevice();
                    }
                }
                else {
                    if (MyApplication.getInstance().getIsLogin() && MyApplication.getInstance().getUser_2().getUserid() == 0) {
                        updateNewUserId();
                        LogUtil.d("GexinServiceimpl", "not first updateNewUserId request!");
                    }

                    LogUtil.d("GexinServiceimpl", "not is first gexin request!");
                }
            }
        }

        if (data != null)
            DataHandle(data);

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void initService() {
        PushManager.getInstance().initialize(mContext);
        if (MyApplication.getInstance().getIsLogin()) {
            sendRequestForUnReadNum();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d("GexinServiceimpl", "GexinServiceimpl ->onBind");
        return myBind;
    }

    @Override
    public void registDevice() {
        LoadThread t = new LoadThread(1);
        t.start();
    }

    @Override
    public void regitstDeviceByUser() {
        LoadThread t = new LoadThread(2);
        t.start();
    }

    /**
     * @Description 处理注销操作.
     */
    @Override
    public void logout() {
        mUidForLogout = MyApplication.getInstance().getUser_2().getUserid();
        LoadThread t = new LoadThread(3);
        t.start();
    }

    public void updateNewUserId() {

    }

    @Override
    public void sendRequestForUnReadNum() {
        LoadThread t = new LoadThread(5);
        t.start();
    }

    /**
     * @Description 解析推送的JSON文本为对象
     * @param: jsontext
     * @return: GexinNotificationEntity
     */

    public GexinNotificationEntity parserJsonNotification(String jsontext) {

        GexinNotificationEntity gne = null;
        try {

            gne = new GexinNotificationEntity();
            org.json.JSONArray msgList = new org.json.JSONArray(jsontext);
            HashMap<String, String> msgHashMap = new HashMap<String, String>();

            for (int i = 0; i < msgList.length(); i++) {
                org.json.JSONObject msgJSON = msgList.getJSONObject(i);
                msgHashMap.put(msgJSON.getString("n"), msgJSON.getString("v"));
            }

            gne.setMsgHashMap(msgHashMap);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gne;
    }

    // 在后台线程中执行个推相关请求：1 注册设备，2 绑定用户，3 注销，5 获取未读消息数目
    private class LoadThread extends Thread {
        private int mTaskId;

        public LoadThread(int taskId) {
            this.mTaskId = taskId;
        }

        @Override
        public void run() {

            try {
                synchronized (mGexinRequest) {
                    switch (mTaskId) {
                        case 1:
                            registDeviceInThread();
                            break;
                        case 2:
                            registUserInThread();
                            break;
                        case 3:
                            LogoutInThread();
                            break;
                        case 5:
                            LogUtil.d("PUSHDEV", "\u670d\u52a1\u83b7\u53d6\u672a\u8bfb\u6d88\u606f\u63d0\u9192\u6570\u76ee");
                            sendRequestForUnReadNumInThread();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("GexinServiceimpl", "LoadThread in Exception:" + e.getMessage());
            }

        }

    }

    /**
     * 注册设备，成功后记录当前版本并拉取个推设置
     */
    private void registDeviceInThread() {

        int ret = 1;
        if (mGexinRequest != null) {
            ret = mGexinRequest.registDevice(0);
            if (ret == 1) {
                GexinData.writeRegistDevStatus(2);
            }
            else {
                LogUtil.d("GexinServiceimpl", "registDeviceInThread is success!");
                setUseApp();
                GexinData.writeRegistDevStatus(1);
                // 请求个推设置
                GenxinSettingEntity SettingEntity = mGexinRequest.pullSettingEntity();
                if (SettingEntity != null) {
                    SettingVariables.writeGexinSettingFile(this, SettingEntity);
                }

            }

        }
        LogUtil.d("GexinServiceimpl", "sendRequestForRegist of registDevice " + " ret:" + ret);
    }

    /**
     * 注册设备并绑定当前用户
     */
    private void registUserInThread() {

        int ret = 1;
        if (mGexinRequest != null && MyApplication.getInstance().getUser_2() != null) {
            ret = mGexinRequest.registDevice(MyApplication.getInstance().getUser_2().getUserid());
            if (ret == 1) {
                GexinData.writeRegistUserStatus(2);
            }
            else {
                // 请求个推设置
                setUseApp();
                GexinData.writeRegistUserStatus(1);
                GenxinSettingEntity SettingEntity = mGexinRequest.pullSettingEntity();
                if (SettingEntity != null) {
                    SettingVariables.writeGexinSettingFile(this, SettingEntity);
                }

            }
        }
        else {
            GexinData.writeRegistUserStatus(2);

        }
        LogUtil.d("GexinServiceimpl", "registUserInThread of regist " + " ret:" + ret);

    }

    /**
     * SDK注销接口，使用注销时记录的用户uid
     */
    private void LogoutInThread() {

        int ret = 1;

        if (mGexinRequest != null && MyApplication.getInstance().getUser_2() != null && !TextUtils.isEmpty(GexinData.getDeviceToken())) {
            ret = mGexinRequest.unregistDevice(mUidForLogout);

            if (ret == 1) {
                GexinData.writeUnregistStatus(2);
            }
            else {
                GexinData.writeUnregistStatus(1);
            }
        }
        else {
            GexinData.writeUnregistStatus(2);
        }
        LogUtil.d("GexinServiceimpl", "LogoutInThread of unregistDevice " + " ret:" + ret);

    }

    /**
     * 获取各类型的未读消息数目并保存
     */
    private void sendRequestForUnReadNumInThread() {
        UnReadMsgListEntity unReadEntity = null;
        if (mGexinRequest != null) {
            unReadEntity = mGexinRequest.sendRequestForUnReadNum();
        }

        if (unReadEntity != null) {
            GexinData.writeMsgAllCount(unReadEntity.getTotal());

            ArrayList<UnReadMsgEntity> arr = unReadEntity.getMsgList();
            if (arr != null) {
                int commentMsgCount = 0;// 评论
                int replyMsgCount = 0;// 回复
                int letterMsgCount = 0;// 私信
                int noticeMsgCount = 0;// 通知
                int applyFriendsMsgCount = 0;// 加朋友消息

                for (int i = 0; i < arr.size(); i++) {
                    UnReadMsgEntity unRead = arr.get(i);
                    switch (unRead.getTypeId()) {
                        case 1:
                            commentMsgCount = unRead.getCount();
                            break;
                        case 2:
                            replyMsgCount = unRead.getCount();
                            break;
                        case 5:
                            letterMsgCount = unRead.getCount();
                            break;
                        case 6:
                            noticeMsgCount = unRead.getCount();
                            break;
                        case 7:
                            applyFriendsMsgCount = unRead.getCount();
                            break;
                        default:
                            break;
                    }
                }

                GexinData.writeCommentMsgCount(commentMsgCount);
                GexinData.writeReplyMsgCount(replyMsgCount);
                GexinData.writeLetterMsgCount(letterMsgCount);
                GexinData.writeNoticeMsgCount(noticeMsgCount);
                GexinData.writeApplyFriendsMsgCount(applyFriendsMsgCount);
                MyApplication.getInstance().setCurrentApplyCount(applyFriendsMsgCount);

                // 发送消息数目更新的广播
                Intent intentCount = new Intent("com.cublic.autohome.msgcount.action");
                mContext.sendBroadcast(intentCount);
            }
        }
    }

    /**
     * 判断当前版本是否还未注册过（首次使用或版本更新后）
     * 
     * @return
     */
    private boolean isFirstUseApp() {
        String version = GexinData.getAppVersion();
        LogUtil.d("GexinServiceimpl", "version:" + version);
        return !version.equals(getVersionCode(this));
    }

    /**
     * 记录当前应用的版本号
     */
    private void setUseApp() {
        String versionCode = getVersionCode(this);
        LogUtil.d("GexinServiceimpl", "setUserApp:" + versionCode);
        GexinData.writeAppVersion(getVersionCode(this));
    }

    private String getVersionCode(Context context) {
        if (!TextUtils.isEmpty(currentVersionCode)) {
            return currentVersionCode;
        }
        try {
            currentVersionCode = context.getPackageManager().getPackageInfo(("com.miravex.autohome"),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            currentVersionCode = "";
        }
        return currentVersionCode;
    }

    /**
     * @Description 逻辑分支代理，消息辨别，记录
     * @param data
     */
    private void DataHandle(String data) {

        if (data != null) {
            GexinNotificationEntity gne = parserJsonNotification(data);

            int msgCount = 0;
            String content = null;
            String msgTypeForT = "";

            String msgOID = "";

            // PUSHCOUNT标志
            String msgFlag = "0";

            int msgType = 0;
            String linkUrl = null;

            if (gne != null) {
                UmsAnalytics.postEvent("special_event_receive_push");

                HashMap<String, String> msgHashMap = gne.getMsgHashMap();

                if (msgHashMap.size() != 0) {
                    PageEntity pageEntity = new PageEntity();

                    if (msgHashMap.containsKey("t")) {
                        // 检查用作过滤通知消息的开关: 系统通知
                        if (MyApplication.getInstance().mode_noti_sys_msg != 0) {
                            return;
                        }
                        else {
                            msgTypeForT = msgHashMap.get("t");
                            if ("1".equals(msgTypeForT)) {
                                msgType = 1;
                            }
                            else if ("2".equals(msgTypeForT)) {
                                msgType = 2;
                            }
                            else if ("5".equals(msgTypeForT)) {
                                msgType = 5;
                            }
                            else if ("6".equals(msgTypeForT)) {
                                msgType = 6;
                            }
                            else if ("7".equals(msgTypeForT)) {
                                msgType = 7;
                            }
                            else if ("3".equals(msgTypeForT)) {
                                if (msgHashMap.containsKey("1")) {
                                    msgType = 3;
                                    linkUrl = msgHashMap.get("1");
                                }
                                else if (msgHashMap.containsKey("k")) {

                                    // 注意，这里的NumberFormatException都可能会被抛出。
                                    int businessKey = Integer.parseInt(msgHashMap.get("k"));
                                    String title = msgHashMap.get("content");
                                    try {
                                        if (businessKey == 1) {
                                            Integer articleId = Integer.parseInt(msgHashMap.get("nid"));
                                            msgType = 31;
                                            pageEntity.setType(1);
                                            pageEntity.setPageId(articleId);
                                            pageEntity.setTitle(title);
                                        }
                                        else if (businessKey == 2) {
                                            msgType = 32;
                                            Integer topicId = Integer.parseInt(msgHashMap.get("nid"));
                                            pageEntity.setType(4);
                                            pageEntity.setPageId(topicId);
                                            // 针对帖子类型的推送，加入BBSID BBSTYPE
                                            pageEntity.setBbsId(Integer.parseInt(msgHashMap.get("bbsid")));
                                            pageEntity.setBbsType(msgHashMap.get("bbstype"));
                                            pageEntity.setTitle(title);
                                        }
                                        else if (businessKey == 4) {
                                            msgType = 34;
                                            Integer videoId = Integer.parseInt(msgHashMap.get("nid"));
                                            pageEntity.setType(3);
                                            pageEntity.setPageId(videoId);
                                            pageEntity.setTitle(title);
                                        }
                                        else if (businessKey == 3) {
                                            msgType = 33;
                                            Integer persuaderId = Integer.parseInt(msgHashMap.get("nid"));
                                            pageEntity.setType(2);
                                            pageEntity.setPageId(persuaderId);
                                            pageEntity.setTitle(title);
                                        }
                                        // 降价通知，需要读取对应的各个id
                                        else if (businessKey == 5) {
                                            msgType = 35;
                                            Integer sale_newsId = Integer.parseInt(msgHashMap.get("aid"));
                                            pageEntity.setType(5);
                                            pageEntity.setSale_newsId(sale_newsId);
                                            pageEntity.setSale_seriesId(Integer.parseInt(msgHashMap.get("ss")));
                                            pageEntity.setSale_specId(Integer.parseInt(msgHashMap.get("sp")));
                                            pageEntity.setSale_newsType(Integer.parseInt(msgHashMap.get("nt")));
                                            pageEntity.setSale_dealerId(Integer.parseInt(msgHashMap.get("nid")));
                                        }
                                    } catch (NumberFormatException e) {

                                        e.printStackTrace();
                                        pageEntity = null;
                                    }

                                }

                            }
                        }
                    }

                    if (msgTypeForT.equals("1") || msgTypeForT.equals("2") || msgTypeForT.equals("5") || msgTypeForT.equals("6")) {
                        // 用户消息的推送开关关闭时，直接屏蔽推送提醒。
                        if (MyApplication.getInstance().mode_noti_user_msg != 0) {
                            return;
                        }
                        else {
                            if (msgHashMap.containsKey("1")) {
                                msgCount = writeMsgCountFromType(msgHashMap, "1");
                            }
                            if (msgHashMap.containsKey("2")) {
                                msgCount = writeMsgCountFromType(msgHashMap, "2");
                            }
                            if (msgHashMap.containsKey("5")) {
                                msgCount = writeMsgCountFromType(msgHashMap, "5");
                            }
                            if (msgHashMap.containsKey("6")) {
                                msgCount = writeMsgCountFromType(msgHashMap, "6");
                            }

                        }
                    }

                    if (msgTypeForT.equals("7")) {
                        if (msgHashMap.containsKey("7")) {

                            sendRequestForUnReadNum();
                        }
                    }

                    // 读取消息id与PUSHCOUNT标志，PUSHCOUNT默认值为0.
                    if (msgHashMap.containsKey("id")) {
                        msgOID = msgHashMap.get("id");
                    }

                    if (msgHashMap.containsKey("l")) {
                        msgFlag = msgHashMap.get("l");
                    }

                    if (msgHashMap.containsKey("content")) {
                        content = msgHashMap.get("content");
                    }

                    // 加好友消息以外的消息进行通知处理
                    if (msgTypeForT.equals("7") == false) {

                        LogUtil.d("GexinServiceimpl", "msgCount:" + msgCount + " content:" + content);
                        handleMsgInAppState(msgFlag, msgOID, msgCount, msgType, content, linkUrl, pageEntity);
                    }
                    // PUSHCOUNT为1时向服务器提交推送到达记录.
                    if (msgFlag.equals("1")) {
                        String deviceToken = GexinData.getDeviceToken();
                        new PushCountRequestTask(msgType, deviceToken, msgOID, "9").execute("");
                    }

                }
            }
        }
    }

    /**
     * @Description 从各种消息类型写入各自的数量
     * @param msgHashMap
     * @param type
     */
    private int writeMsgCountFromType(HashMap<String, String> msgHashMap, String type) {
        int msgCount = 0;
        String strCount = msgHashMap.get(type);

        LogUtil.d("GexinServiceimpl", String.format("type：%s---strCount：%s", type, strCount));
        if (!TextUtils.isEmpty(strCount)) {
            try {
                msgCount = Integer.valueOf(strCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // 先用旧的数量计算总数，再写入新的数量，最后更新总数。
            int mAllCount = 0;
            if ("1".equals(type)) {
                mAllCount = GexinData.getMsgAllCount() - GexinData.getCommentMsgCount() + msgCount;
                GexinData.writeCommentMsgCount(msgCount);

            }
            else if ("2".equals(type)) {
                mAllCount = GexinData.getMsgAllCount() - GexinData.getReplyMsgCount() + msgCount;
                GexinData.writeReplyMsgCount(msgCount);

            }
            else if ("5".equals(type)) {
                mAllCount = GexinData.getMsgAllCount() - GexinData.getLetterMsgCount() + msgCount;
                GexinData.writeLetterMsgCount(msgCount);

            }
            else if ("6".equals(type)) {
                mAllCount = GexinData.getMsgAllCount() - GexinData.getNoticeMsgCount() + msgCount;
                GexinData.writeNoticeMsgCount(msgCount);
            }

            GexinData.writeMsgAllCount(mAllCount);
        }
        return msgCount;
    }

    /**
     * @Description 根据应用的运行状态发送广播与通知
     * @param msgCount
     * @param msgType
     * @param content
     * @param linkurl
     */
    private void handleMsgInAppState(String msgFlag, String msgOID, int msgCount, int msgType, String content, String linkurl,
                                     PageEntity pageEntity) {

        // 系统消息类型，带有URL链接时发送链接通知.
        if (msgType == 3) {
            if (linkurl != null) {
                sendNotificationForLink(msgFlag, msgOID, "\u6c7d\u8f66\u4e4b\u5bb6", content, linkurl);
            }
        }
        else if ((pageEntity != null && (msgType == 31)) ||
                (pageEntity != null && (msgType == 32)) ||
                (pageEntity != null && (msgType == 33)) ||
                (pageEntity != null && (msgType == 34)) ||
                (pageEntity != null && msgType == 35)) {
            sendNotificationForBusinessPage(msgFlag, msgOID, "\u6c7d\u8f66\u4e4b\u5bb6", content, msgType, pageEntity);
        }

        boolean isforegroud = MyApplication.getInstance().isRunningForeground();

        if (isforegroud) {
            GexinData.appStatus = 1;
        }
        else if (GexinData.appStatus != 3) {
            GexinData.appStatus = 2;
        }
        if (msgCount != 0 && msgType != 7) {
            Intent intentCount = new Intent("com.cublic.autohome.msgcount.action");
            mContext.sendBroadcast(intentCount);
        }
        // 应用不在前台时，按消息类型发送相应的Notification
        if (!isforegroud) {
            if (content != null) {
                switch (msgType) {
                case 1:
                    sendNotificationComment(msgFlag, msgOID, "\u6c7d\u8f66\u4e4b\u5bb6", content, msgType);
                    break;
                case 2:
                    sendNotificationClub(msgFlag, msgOID, "\u6c7d\u8f66\u4e4b\u5bb6", content, msgType);
                    break;
                case 5:
                    sendNotificationLetter(msgFlag, msgOID, "\u6c7d\u8f66\u4e4b\u5bb6", content, msgType);
                    break;
                default:
                    break;
                }
            }
            else {
                LogUtil.d("GexinServiceimpl", "内容为空！！无法发未读消息通知。");
            }
        }
    }

    // 停止服务
    @Override
    public void stopService() {
        stopSelf(mStartId);
    }

    public class MyBind extends Binder {

        public GexinServiceimpl getService() {

            LogUtil.v("GexinServiceimpl", "getService()");
            return GexinServiceimpl.this;
        }
    }

    /**
     * 网络恢复时重新发送之前失败的注册、注销请求
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("GexinServiceimpl", "action:" + action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (NetUtil.CheckNetState()) {
                    if (GexinData.getRegistDevStatus() == 2) {
                        registDevice();
                    }
                    if (GexinData.getRegistUserStatus() == 2) {
                        regitstDeviceByUser();
                    }
                    if (GexinData.getUnregistStatus() == 2) {
                        logout();
                    }
                }

            }
        }
    };

    private void sendNotificationForBusinessPage(String msgFlag, String msgOID, String title, String content, int msgType,
                                                 PageEntity pageEntity) {

        int type = 0;
        switch (msgType) {
        case 31:
            type = 1;
            break;
        case 32:
            type = 4;
            break;
        case 33:
            type = 2;
            break;
        case 34:
            type = 3;
            break;
        case 35:
            type = 5;
            break;

        }

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        PendingIntent pendingIntent;
        long when = System.currentTimeMillis();
        String contentModify = content;
        Intent viewConvIntent = null;

        switch (GexinData.appStatus) {
        case 1:
        case 2:
            viewConvIntent = new Intent(mContext, MainActivity.class);
            viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundleback = new Bundle();
            bundleback.putString("msgOID", msgOID);
            bundleback.putString("pushcount", msgFlag);
            bundleback.putBoolean("fromnotification", true);
            bundleback.putInt("pageType", type);
            bundleback.putSerializable("pageEntity", pageEntity);
            viewConvIntent.putExtras(bundleback);

            break;

        case 3:
            viewConvIntent = new Intent(mContext, LogoActivity.class);
            viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("msgOID", msgOID);
            bundle.putString("pushcount", msgFlag);
            bundle.putBoolean("fromnotification", true);
            bundle.putInt("pageType", type);
            bundle.putSerializable("pageEntity", pageEntity);
            viewConvIntent.putExtras(bundle);

            break;

        default:
            break;
        }

        if (viewConvIntent != null) {
            pendingIntent = PendingIntent.getActivity(mContext, 0, viewConvIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = getNotication(mContext, title, contentModify, pendingIntent, when, true);
            nm.notify(300, notification);
        }
    }

    // 系统链接消息的通知
    private void sendNotificationForLink(String msgFlag, String msgOID, String title, String content, String linkUrl) {

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        PendingIntent pendingIntent;
        long when = System.currentTimeMillis();
        String contentModify = content;
        Intent viewConvIntent = null;

        switch (GexinData.appStatus) {
        case 1:
        case 2:
            viewConvIntent = new Intent(mContext, MainActivity.class);
            viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundleback = new Bundle();
            bundleback.putBoolean("fromnotification", true);
            bundleback.putString("url", linkUrl);
            bundleback.putString("msgOID", msgOID);
            bundleback.putString("pushcount", msgFlag);
            viewConvIntent.putExtras(bundleback);

            break;

        case 3:
            viewConvIntent = new Intent(mContext, LogoActivity.class);
            viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromnotification", true);
            bundle.putString("url", linkUrl);
            bundle.putString("msgOID", msgOID);
            bundle.putString("pushcount", msgFlag);

            viewConvIntent.putExtras(bundle);

            break;

        default:
            break;
        }

        if (viewConvIntent != null) {
            pendingIntent = PendingIntent.getActivity(mContext, 0, viewConvIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = getNotication(mContext, title, contentModify, pendingIntent, when, true);
            long systemTime = System.currentTimeMillis();
            nm.notify((int) systemTime, notification);
        }

    }

    /**
     * @Description 回复
     * @param title
     * @param content
     * @param msgType
     */
    private void sendNotificationClub(String msgFlag, String msgOID, String title, String content, int msgType) {

        if (msgType == 0) {
            LogUtil.d("GexinServiceimpl", "未知消息类型......");
        }
        else {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            GexinData.iReplyRevCount++;

            String contentModify = content.replace("1", String.valueOf(GexinData.iReplyRevCount));
            long when = System.currentTimeMillis();
            Notification notification;
            PendingIntent pendingIntent;
            Intent viewConvIntent = new Intent();
            switch (GexinData.appStatus) {
            case 2:

                viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundleBack = new Bundle();
                bundleBack.putInt("club", 2);
                bundleBack.putString("msgOID", msgOID);
                bundleBack.putString("pushcount", msgFlag);
                viewConvIntent.putExtras(bundleBack);
                viewConvIntent.setClass(mContext, MainActivity.class);
                viewConvIntent.setAction("club");
                break;

            case 3:

                viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundleClose = new Bundle();
                bundleClose.putInt("club", 2);
                bundleClose.putString("msgOID", msgOID);
                bundleClose.putString("pushcount", msgFlag);
                viewConvIntent.putExtras(bundleClose);
                viewConvIntent.setClass(mContext, LogoActivity.class);
                viewConvIntent.setAction("club");
                break;

            default:
                break;
            }

            pendingIntent = PendingIntent.getActivity(mContext, 0, viewConvIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification = getNotication(mContext, title, contentModify, pendingIntent, when, false);
            nm.notify(200, notification);
        }
    }

    /**
     * @Description 私信
     * @param title
     * @param content
     * @param msgType
     */
    private void sendNotificationLetter(String msgFlag, String msgOID, String title, String content, int msgType) {
        if (msgType == 0) {
            LogUtil.d("GexinServiceimpl", "未知消息类型......");
        }
        else {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            long when = System.currentTimeMillis();
            GexinData.iLetterCount++;

            Notification notification;
            PendingIntent pendingIntent;

            String contentModify = content.replace("1", String.valueOf(GexinData.iLetterCount));
            Intent viewConvIntent = new Intent();
            switch (GexinData.appStatus) {
            case 2:

                viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundleBack = new Bundle();
                bundleBack.putInt("letter", 5);
                bundleBack.putString("pushcount", msgFlag);
                bundleBack.putString("msgOID", msgOID);
                viewConvIntent.putExtras(bundleBack);
                viewConvIntent.setClass(mContext, MainActivity.class);
                viewConvIntent.setAction("letter");
                break;
            case 3:

                viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundleClose = new Bundle();
                bundleClose.putInt("letter", 5);
                bundleClose.putString("pushcount", msgFlag);
                bundleClose.putString("msgOID", msgOID);
                viewConvIntent.putExtras(bundleClose);
                viewConvIntent.setClass(mContext, LogoActivity.class);
                viewConvIntent.setAction("letter");
                break;
            default:
                break;
            }

            pendingIntent = PendingIntent.getActivity(mContext, 0, viewConvIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification = getNotication(mContext, title, contentModify, pendingIntent, when, false);
            nm.notify(400, notification);
        }
    }

    /**
     * @Description 评论
     * @param title
     * @param content
     * @param msgType
     */
    private void sendNotificationComment(String msgFlag, String msgOID, String title, String content, int msgType) {
        if (msgType == 0) {
            LogUtil.d("GexinServiceimpl", "未知消息类型......");
        }
        else {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            long when = System.currentTimeMillis();
            GexinData.iCommentRevCount++;

            Notification notification;
            PendingIntent pendingIntent;

            String contentModify = content.replace("1", String.valueOf(GexinData.iCommentRevCount));
            Intent viewConvIntent = new Intent();

            switch (GexinData.appStatus) {
            case 2:

                viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundleBack = new Bundle();
                bundleBack.putInt("comment", 1);
                bundleBack.putString("pushcount", msgFlag);
                bundleBack.putString("msgOID", msgOID);
                viewConvIntent.putExtras(bundleBack);
                viewConvIntent.setClass(mContext, MainActivity.class);
                viewConvIntent.setAction("comment");
                break;
            case 3:

                viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundleClose = new Bundle();
                bundleClose.putInt("comment", 1);
                bundleClose.putString("pushcount", msgFlag);
                bundleClose.putString("msgOID", msgOID);
                viewConvIntent.putExtras(bundleClose);
                viewConvIntent.setClass(mContext, LogoActivity.class);
                viewConvIntent.setAction("comment");
                break;
            default:
                break;
            }
            pendingIntent = PendingIntent.getActivity(mContext, 0, viewConvIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification = getNotication(mContext, title, contentModify, pendingIntent, when, false);
            nm.notify(100, notification);
        }
    }

    private android.app.Notification getNotication(Context mContext, String title, String content, PendingIntent pendingIntent, long when, boolean isSystemMessage) {

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(mContext);

        nBuilder.setContentTitle(title);
        nBuilder.setContentText(content);
        nBuilder.setTicker(content);
        nBuilder.setSmallIcon(2130838082);
        nBuilder.setAutoCancel(true);
        nBuilder.setWhen(when);
        nBuilder.setContentIntent(pendingIntent);

        android.app.Notification notification = nBuilder.build();

        // 系统消息额外开启震动、呼吸灯、声音
        if (isSystemMessage) {
            long[] vibrates = {200, 500, 200, 500};
            notification.vibrate = vibrates;
            notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = Color.GREEN;
            // 开启默认的声音和提示的情况下，则无效了vibrate的设置啦。
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        return notification;
    }

}

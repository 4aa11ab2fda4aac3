package com.calbedor.mainlib.common.user;

import android.app.Activity;

import com.calbedor.ahai.utils.BlackUtil;

/**
 * 消息中心：草稿（发帖）消息的未读数，以及页面是否在资讯（语音播报）黑名单中
 */
public class MessageHelper {

    private static int sUnreadDraftCount;

    /**
     * 记一条草稿消息（1 修改了草稿，2 帖子已发出）
     */
    public static synchronized void insertDraftMessage(int type) {
        sUnreadDraftCount++;
    }

    public static synchronized UnReadMsgListEntity getUnReadMsgEntity() {
        return new UnReadMsgListEntity(sUnreadDraftCount);
    }

    public static NewsBlackList getIsInNewsBlackList(Activity activity) {
        return new NewsBlackList(BlackUtil.isInNewsBlackList(activity));
    }

    /**
     * @param activityName 页面（Activity）的类名
     */
    public static NewsBlackList getIsInNewsBlackList(String activityName) {
        return new NewsBlackList(BlackUtil.isInNewsBlackList(activityName));
    }

    /**
     * 是否在黑名单中："1" 是，"0" 否
     */
    public static class NewsBlackList {

        private final String is_in_black_list;

        NewsBlackList(boolean inBlackList) {
            is_in_black_list = inBlackList ? "1" : "0";
        }

        public String getIs_in_black_list() {
            return is_in_black_list;
        }
    }
}

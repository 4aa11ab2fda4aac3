/*
 * Lets whatever sits behind a card take over the card's click handling. Each intercept method
 * sends one CommonClubClickFunc key and the caller's report map to the card's common callback. It
 * returns true only when the reply is Boolean true. A null card, a missing callback or any other
 * reply gives false, so the caller goes on with its own handling. The two invoke methods do the
 * navigation: one opens a user page through a custom-scheme URI, and the other passes a scheme
 * string on.
 */
package com.calbedor.main.club.adapter.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.util.HashMap;

/**
 * 列表页卡片
 * 封装所有卡片可拦截点击事件
 */
public class CommonClubInterceptClick {

    /**
     * 点击用户头像 或则 昵称后 拦截通知
     *
     * @param cardView  卡片控件
     * @param reportMap 数据
     * @return true 拦截
     */
    public static boolean interceptClickUserInfo(BaseCardView cardView, HashMap reportMap) {
        // Both null checks are needed because a card may have no common callback; without them the
        // helper would throw instead of falling back to no interception.
        if (cardView != null && cardView.getCardCommonCallback() != null) {
            // The callback runs synchronously on the caller's thread and its return value alone
            // decides the result; the report map is handed over as given, so the listener sees the
            // same data the caller prepared.
            Object objInfo = cardView.getCardCommonCallback().onCardCallback(CommonClubClickFunc.USER_INFO_CLICK, reportMap);
            // Only a Boolean reply counts. An Integer 1, a String "true" or a void-style null
            // reply are all treated as not intercepted.
            if (objInfo != null && objInfo instanceof Boolean) {
                boolean isIntercept = (Boolean) objInfo;
                return isIntercept;
            }
        }

        // The default when nothing claims the click, so the caller's own action runs.
        return false;
    }

    /**
     * 点击反馈 后拦截通知
     *
     * @return true 拦截
     */
    public static boolean interceptClickFeedBackInfo(BaseCardView cardView, HashMap reportMap) {
        // Same contract as interceptClickUserInfo, sent with the FEED_BACK_INFO_CLICK key.
        if (cardView != null && cardView.getCardCommonCallback() != null) {
            Object objInfo = cardView.getCardCommonCallback().onCardCallback(CommonClubClickFunc.FEED_BACK_INFO_CLICK, reportMap);
            if (objInfo != null && objInfo instanceof Boolean) {
                boolean isIntercept = (Boolean) objInfo;
                return isIntercept;
            }
        }

        return false;
    }


    /**
     * 反馈项删除后拦截通知
     *
     * @return true 拦截
     */
    public static boolean interceptClickFeedOnItemDelete(BaseCardView cardView, HashMap reportMap) {
        // Uses the FEED_BACK_INFO_ON_ITEM_DELETE key; a true reply tells the caller the listener
        // has handled the deletion itself.
        if (cardView != null && cardView.getCardCommonCallback() != null) {
            Object objInfo = cardView.getCardCommonCallback().onCardCallback(CommonClubClickFunc.FEED_BACK_INFO_ON_ITEM_DELETE, reportMap);
            if (objInfo != null && objInfo instanceof Boolean) {
                boolean isIntercept = (Boolean) objInfo;
                return isIntercept;
            }
        }

        return false;
    }


    /**
     * 点击反馈项 后拦截通知
     *
     * @return true 拦截
     */
    public static boolean interceptClickFeedItemBackInfo(BaseCardView cardView, HashMap reportMap) {
        // Same contract, sent with FEED_BACK_INFO_ITEM_CLICK for a single feedback option.
        if (cardView != null && cardView.getCardCommonCallback() != null) {
            Object objInfo = cardView.getCardCommonCallback().onCardCallback(CommonClubClickFunc.FEED_BACK_INFO_ITEM_CLICK, reportMap);
            if (objInfo != null && objInfo instanceof Boolean) {
                boolean isIntercept = (Boolean) objInfo;
                return isIntercept;
            }
        }
        return false;
    }


    /**
     * 点击评论 后拦截通知
     *
     * @return true 拦截
     */
    public static boolean interceptClickCommentInfo(BaseCardView cardView, HashMap reportMap) {
        // Same contract, sent with COMMENT_INFO_CLICK.
        if (cardView != null && cardView.getCardCommonCallback() != null) {
            Object objInfo = cardView.getCardCommonCallback().onCardCallback(CommonClubClickFunc.COMMENT_INFO_CLICK, reportMap);
            if (objInfo != null && objInfo instanceof Boolean) {
                boolean isIntercept = (Boolean) objInfo;
                return isIntercept;
            }
        }
        return false;
    }


    /**
     * 点击赞后 拦截通知
     *
     * @return true 拦截
     */
    public static boolean interceptClickPraiseInfo(BaseCardView cardView, HashMap reportMap) {
        // Same contract, sent with PRAISE_INFO_CLICK.
        if (cardView != null && cardView.getCardCommonCallback() != null) {
            Object objInfo = cardView.getCardCommonCallback().onCardCallback(CommonClubClickFunc.PRAISE_INFO_CLICK, reportMap);
            if (objInfo != null && objInfo instanceof Boolean) {
                boolean isIntercept = (Boolean) objInfo;
                return isIntercept;
            }
        }
        return false;
    }


    /**
     * 点击来自
     *
     * @return true 拦截
     */
    public static boolean interceptClickSourceInfo(BaseCardView cardView, HashMap reportMap) {
        // Same contract, sent with SOURCE_INFO_CLICK.
        if (cardView != null && cardView.getCardCommonCallback() != null) {
            Object objInfo = cardView.getCardCommonCallback().onCardCallback(CommonClubClickFunc.SOURCE_INFO_CLICK, reportMap);
            if (objInfo != null && objInfo instanceof Boolean) {
                boolean isIntercept = (Boolean) objInfo;
                return isIntercept;
            }
        }

        return false;
    }


    /**
     * 点击TAG标签
     *
     * @return true 拦截
     */
    public static boolean interceptClickTagInfo(BaseCardView cardView, HashMap reportMap) {
        // Same contract, sent with TAG_INFO_CLICK.
        if (cardView != null && cardView.getCardCommonCallback() != null) {
            Object objInfo = cardView.getCardCommonCallback().onCardCallback(CommonClubClickFunc.TAG_INFO_CLICK, reportMap);
            if (objInfo != null && objInfo instanceof Boolean) {
                boolean isIntercept = (Boolean) objInfo;
                return isIntercept;
            }
        }

        return false;
    }


    /**
     * 跳转用户个人中心页
     */
    public static void invokeUserInfoPage(Context context, String userId, String userName) {
        // Appends userid, username and a fixed from value as query parameters. Uri.Builder
        // percent-encodes each value, so names with spaces or non-ASCII characters reach the
        // target intact.
        Uri uri = Uri.parse("autohome://user/hiscenter").buildUpon().appendQueryParameter("userid", userId).appendQueryParameter("username", userName)
                .appendQueryParameter("from", "21").build();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setFlags replaces any flags already on the intent rather than adding to them; the intent
        // is new here, so nothing is lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The cast throws ClassCastException when context is not an Activity, for example an
        // Application context, so callers must pass an Activity.
        IntentHelper.invokeActivity((Activity) context, intent);
    }


    /**
     * Passes the scheme URL straight to SchemaUtilAH, with no null or format check at this level.
     */
    public static void invokeScheme(Context context, String schemaUrl) {
        SchemaUtilAH.invoke(context, schemaUrl);
    }

}

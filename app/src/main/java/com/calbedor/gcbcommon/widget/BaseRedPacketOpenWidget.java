/*
 * Abstract base for red-packet open widgets. It posts a reply message to a chat room and decides
 * whether a receive notice should show. The room ID and car-owner flag are read from either the
 * request bean's extra JSON or the chat bean, and the chat bean wins when both are set. A subclass
 * must set one of the two protected beans before calling sendReplyMessageToChatRoom; otherwise the
 * room ID is empty and nothing is sent. A successful send is announced through a sticky EventBus
 * event.
 */
package com.calbedor.gcbcommon.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.gcbcommon.bean.BaseResponseBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigChatBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.bean.RedPacketInfoResponseBean;
import com.calbedor.gcbcommon.bean.RedPacketReplyEvent;
import com.calbedor.gcbcommon.servant.RedPacketReplyMessagePostServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import org.json.JSONObject;

public abstract class BaseRedPacketOpenWidget extends BaseWidget {

    /**
     * Source of room ID and car owner through its JSON extra string; read only when the chat bean
     * does not override it.
     */
    protected RedPacketConfigRequestBean mRedPacketConfigRequestBean;
    /**
     * When non-null, its roomId and carOwner replace whatever the request bean's extra JSON gave.
     */
    protected RedPacketConfigChatBean mRedPacketConfigChatBean;

    /**
     * Created on the first send and reused for later sends.
     */
    private RedPacketReplyMessagePostServant mRedPacketSendReplyMessagePostServant;

    public BaseRedPacketOpenWidget(Context context) {
        super(context);
    }

    public BaseRedPacketOpenWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRedPacketOpenWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseRedPacketOpenWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 发送消息
     *
     * @param content
     * @param type    0 水军 ，1 金币 ，2金额
     */
    public void sendReplyMessageToChatRoom(final String content, final int type) {

        if (mRedPacketSendReplyMessagePostServant == null) {
            mRedPacketSendReplyMessagePostServant = new RedPacketReplyMessagePostServant();
        }
        // With no room ID the request is skipped entirely, so no event is posted either.
        if (!TextUtils.isEmpty(getRoomID())) {
            mRedPacketSendReplyMessagePostServant.getRequestParams(getCarOwner(), getRoomID(), content, "0", type, new ResponseListener<BaseResponseBean>() {
                @Override
                public void onReceiveData(BaseResponseBean response, EDataFrom eDataFrom, Object requestTag) {
                    // Only returnCode 0 counts as success; any other code is ignored without an
                    // event.
                    if (response.getReturnCode() == 0) {
                        // The event carries a newly constructed QuickMsgListItem with the flag
                        // true; nothing from content is set on it here.
                        RedPacketInfoResponseBean.Result.QuickMsgListItem item = new RedPacketInfoResponseBean.Result.QuickMsgListItem();
                        // 发送消息成功之后，调用eventbus 粘性消息将消息告诉聊天室
                        EventBus.getDefault().postSticky(new RedPacketReplyEvent(item, true));
                    }

                }

                @Override
                public void onFailure(AHError error, Object requestTag) {
                    // Failures only reach the listener's default handling; no event is posted.
                    super.onFailure(error, requestTag);
                }
            });
        }
    }

    /**
     * 获取房间ID
     *
     * @return 房间ID
     */
    private String getRoomID() {
        String roomId = "";
        if (mRedPacketConfigRequestBean != null) {
            String extraString = mRedPacketConfigRequestBean.getExtra();
            if (!TextUtils.isEmpty(extraString)) {
                try {
                    // Malformed JSON is caught and printed, leaving roomId as the empty default.
                    JSONObject jsonObject = new JSONObject(extraString);
                    // optString returns "" when the key is absent, so a missing roomId also blocks
                    // the send.
                    roomId = jsonObject.optString("roomId");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // This override is unconditional: a chat bean with a null roomId yields null, which
        // TextUtils.isEmpty treats as empty.
        if (mRedPacketConfigChatBean != null)
            roomId = mRedPacketConfigChatBean.roomId;
        return roomId;
    }

    /**
     * 获取车主标识
     *
     * @return 车主标识
     */
    private String getCarOwner() {
        // The "0" default survives only when there is no request bean, no extra string, or the
        // JSON fails to parse; a parsed object without carOwner gives "".
        String carOwner = "0";
        if (mRedPacketConfigRequestBean != null) {
            String extraString = mRedPacketConfigRequestBean.getExtra();
            if (!TextUtils.isEmpty(extraString)) {
                try {
                    JSONObject jsonObject = new JSONObject(extraString);
                    carOwner = jsonObject.optString("carOwner");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // The chat bean's value wins here too, even when it is null.
        if (mRedPacketConfigChatBean != null)
            carOwner = mRedPacketConfigChatBean.carOwner;
        return carOwner;
    }

    /**
     * 控制是否显示领取通知
     *
     * @param redPacketInfoResponseBean
     * @return
     */
    public boolean isShowNotice(RedPacketInfoResponseBean redPacketInfoResponseBean) {
        // A missing response or result never shows the notice.
        if (redPacketInfoResponseBean == null || redPacketInfoResponseBean.result == null) {
            return false;
        }

        /**
         * 领取状态 1：已领取 
         */
        if (redPacketInfoResponseBean.result.receivestate == 1) {
            return true;
        }

        /**
         * 领取限制通知  1： 金币不足 
         *                   2 ：车主认证
         */
        if (redPacketInfoResponseBean.result.status == 1 || redPacketInfoResponseBean.result.status == 2) {
            return true;
        }

        // Any other combination, for example receivestate 0 with status 0, hides the notice.
        return false;
    }

}

/*
 * Base layout for opened red-packet views. It keeps the creating Context for subclasses and offers
 * two helpers whose results feed a scrolling list of receivers. getMsgList turns receive records
 * into one encoded string per receiver. getCharItemParam builds the display settings shared by
 * every list item, with sizes given in dp and converted to pixels for the current screen.
 */
package com.calbedor.gcbcommon.widget.layer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.bean.RedPacketInfoResponseBean;

import java.util.ArrayList;

public class OpenedRedPacketBaseWidget extends LinearLayout {
    /**
     * Set by whichever constructor ran; subclasses read it when building item params and when
     * launching schemes.
     */
    protected Context mContext;

    public OpenedRedPacketBaseWidget(Context context) {
        super(context);
        mContext = context;
    }

    public OpenedRedPacketBaseWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public OpenedRedPacketBaseWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OpenedRedPacketBaseWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * Returns a new list, in receiver order, which is empty when receivelist is null or empty.
     * Each entry joins the head image, the fixed segment "#1024&1", the nickname, "抢了", the amount
     * and "元" with no other separators; for example headimage "h.png", nickname "nick" and amount
     * "5" give "h.png#1024&1nick抢了5元".
     */
    protected ArrayList<String> getMsgList(ArrayList<RedPacketInfoResponseBean.Result.ReceiveListItem> receivelist) {
        ArrayList<String> msgList = new ArrayList<>();

        // 初始化轮播消息
        if (receivelist != null && !receivelist.isEmpty()) {
            for (int i = 0; i < receivelist.size(); i++) {
                RedPacketInfoResponseBean.Result.ReceiveListItem item = receivelist.get(i);

                String msg = item.headimage + "#" + 1024 + "&" + 1
                        + item.nickname + "抢了"
                        + item.receiveamount + "元";

                msgList.add(msg);
            }
        }

        return msgList;
    }

    /**
     * Creates a fresh param object on every call, so one caller's changes never reach another.
     * Every size except text size goes through dpToPxInt with the given context. Text size 10 and
     * start alpha 1.0 are passed unconverted.
     */
    protected GetRedPacketUserItemView.ItemParam getCharItemParam(final Context context){
        final GetRedPacketUserItemView.ItemParam itemParam = new GetRedPacketUserItemView.ItemParam();

        itemParam.setImgWidth(ScreenUtils.dpToPxInt(context, 16));
        itemParam.setImgHeight(ScreenUtils.dpToPxInt(context, 16));

        // view高度
        itemParam.setHeight(ScreenUtils.dpToPxInt(context, 20));

        // 是否有图片背景
        itemParam.setShowImgBg(true);

        // 是否折行
        itemParam.setWrapText(true);

        // 最大文字宽度
        itemParam.setMaxTextWidth(ScreenUtils.dpToPxInt(context, 125));

        // 文字大小
        itemParam.setTextSize(10);

        // 文字颜色
        itemParam.setTextColor(context.getResources().getColor(R.color.white));

        // 边框宽度
        itemParam.setImgBorderWidth(ScreenUtils.dpToPxInt(context, 1));

        // 边框颜色
        itemParam.setImgBorderColor(context.getResources().getColor(R.color.color_FF9660));

        // Item间的空隙
        itemParam.setItemSpace(ScreenUtils.dpToPxInt(context, 8));

        // Item切换时的距离
        itemParam.setItemTransitionStep(ScreenUtils.dpToPxInt(context, 28));

        // Item起始透明度
        itemParam.setItemStartAlpha(1.0f);

        // Item背景资源
       itemParam.setItemBackgroundResource(R.drawable.get_user_red_packet_item_shape);

        return itemParam;
    }
}

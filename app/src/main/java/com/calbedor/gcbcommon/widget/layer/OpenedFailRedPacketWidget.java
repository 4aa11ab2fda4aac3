/*
 * Failure view for a red packet that can no longer be claimed. It inflates its layout to fill a
 * FrameLayout parent and, from the packet info, shows a headline plus either a static entry text
 * or a scrolling list of receivers. setViewContent picks the headline from the state code and the
 * variant from the receiver count. It passes the list through getMsgList and getCharItemParam,
 * both inherited, to GetRedPacketUserWidget. setGetUserOnClick wires one listener to both
 * variants, so a tap reaches the caller whichever one is visible.
 */
package com.calbedor.gcbcommon.widget.layer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.bean.RedPacketInfoResponseBean;

/**
 * 自定义view  红包领取失败
 * 定时红包被抢完和定时红包过期时显示本view
 */
public class OpenedFailRedPacketWidget extends OpenedRedPacketBaseWidget {

    private View mRootView;//本布局
    private TextView mTvOpenFail;// 无法领取
    private GetRedPacketUserWidget mGetRedPacketUserWidget;//垂直轮播领取红包人的img和nickname
    private RelativeLayout mGetUserLayout;//领取轮播人布局
    private TextView mTvEnterInfo;//已领取###个红包布局
    private View mViewMargin;

    public OpenedFailRedPacketWidget(Context context) {
        super(context);
        init(context);
    }

    public OpenedFailRedPacketWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpenedFailRedPacketWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OpenedFailRedPacketWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.red_packet_opened_fail, this, true);
        // Fills its parent; these params assume the parent is a FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        mTvOpenFail = mRootView.findViewById(R.id.tv_open_fail);
        mGetRedPacketUserWidget = mRootView.findViewById(R.id.user_get_group);
        mGetUserLayout = mRootView.findViewById(R.id.rl_get_user);
        mTvEnterInfo = mRootView.findViewById(R.id.tv_enter_info);
        mViewMargin = mRootView.findViewById(R.id.view_padding);
    }

    public void setViewContent(RedPacketInfoResponseBean data, int redPacketState){
        // Without a result nothing changes, so texts and visibility from an earlier call remain.
        if (data == null || data.result == null){
            return;
        }

        if (mTvOpenFail != null){
            // State 2 shows the all-claimed text; every other state shows the expired text.
            if (redPacketState == 2){
                mTvOpenFail.setText("手慢了，红包派完了");
            }else{
                mTvOpenFail.setText("红包已过期");
            }
        }

        // Three receivers or fewer, for example a list of 3, keep the static text and padding.
        // Four or more switch to the scrolling list, which then fills its three rows.
        if (data.result.receivelist == null || data.result.receivelist.size() <= 3){
            if (mViewMargin != null){
                mViewMargin.setVisibility(VISIBLE);
            }
            if (mTvEnterInfo != null){
                mTvEnterInfo.setVisibility(VISIBLE);
            }
            if (mGetUserLayout != null){
                mGetUserLayout.setVisibility(GONE);
            }
        }else{
            // mGetUserLayout is shown on this branch, whatever the layout or an earlier call gave it.
            if (mGetUserLayout != null){
                mGetUserLayout.setVisibility(VISIBLE);
            }
            if (mViewMargin != null){
                mViewMargin.setVisibility(GONE);
            }
            if (mTvEnterInfo != null){
                mTvEnterInfo.setVisibility(GONE);
            }

            if (mGetRedPacketUserWidget != null){
                // Setting data here also makes the scroller visible and restarts its tick.
                mGetRedPacketUserWidget.setData(getMsgList(data.result.receivelist), getCharItemParam(mContext));
            }
        }
    }

    /**
     * Both views get the same listener, so the caller need not know which variant setViewContent
     * chose.
     */
    public void setGetUserOnClick(OnClickListener listener){
        if (mGetUserLayout != null){
            mGetUserLayout.setOnClickListener(listener);
        }
        if (mTvEnterInfo != null){
            mTvEnterInfo.setOnClickListener(listener);
        }
    }
}

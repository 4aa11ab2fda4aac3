/*
 * Shows the opened state of a red packet after a successful claim. It displays the claimed amount,
 * then either a scrolling list of receivers or a static info line, and links a wallet entry to a
 * scheme. The constructor inflates the layout into this view and caches the child views. The host
 * then calls setViewContent with the response and amount, and setGetUserOnClick to wire the
 * receiver area.
 */
package com.calbedor.gcbcommon.widget.layer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.bean.RedPacketInfoResponseBean;
import com.calbedor.gcbcommon.util.ClickPvUtils;
import com.calbedor.gcbcommon.util.SchemeUtils;
import com.calbedor.mainlib.common.util.FontsUtil;

public class OpenedSuccessRedPacketWidget extends OpenedRedPacketBaseWidget {
    /**
     * This is the same object as this view, because inflate attaches the layout to this and
     * returns the root.
     */
    private View mRootView;
    private TextView mTvGetterAmount;
    private GetRedPacketUserWidget mGetRedPacketUserWidget;
    private RelativeLayout mGetUserLayout;
    private View mViewMargin;
    private TextView mTvEnterInfo;
    private TextView mWalletEnter;

    public OpenedSuccessRedPacketWidget(Context context) {
        super(context);
        init(context);
    }

    public OpenedSuccessRedPacketWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpenedSuccessRedPacketWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OpenedSuccessRedPacketWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs after the base constructor, so mContext is already set and is assigned again here. Any
     * lookup may return null, and later methods check each field before use.
     */
    private void init(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.red_packet_opened_success, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        mTvGetterAmount = mRootView.findViewById(R.id.tv_getter_amount);
        mWalletEnter = mRootView.findViewById(R.id.tv_enter_wallet);
        mGetRedPacketUserWidget = mRootView.findViewById(R.id.user_get_group);
        mGetUserLayout = mRootView.findViewById(R.id.rl_get_user);
        mTvEnterInfo = mRootView.findViewById(R.id.tv_enter_info);
        mViewMargin = mRootView.findViewById(R.id.view_padding);
    }

    /**
     * The amount is applied even when the response or its result is null. The rest of the view
     * changes only when both are present.
     */
    public void setViewContent(final RedPacketInfoResponseBean redPacketInfoResponseBean, String amount){
        // 领取金额
        if (mTvGetterAmount != null){
            mTvGetterAmount.setText(amount);
            mTvGetterAmount.setTypeface(FontsUtil.getAlternateBoldFont());
        }

        if (redPacketInfoResponseBean != null && redPacketInfoResponseBean.result != null){

            // More than three receivers, for example four, switch to the scrolling list and hide
            // the spacer and the info text. Three or fewer, or a null list, do the reverse. The
            // else branch hides only the parent layout and leaves the user widget's own visibility
            // unchanged.
            if (redPacketInfoResponseBean.result.receivelist != null
                    && redPacketInfoResponseBean.result.receivelist.size() > 3){
                if (mViewMargin != null){
                    mViewMargin.setVisibility(View.GONE);
                }

                if (mTvEnterInfo != null){
                    mTvEnterInfo.setVisibility(View.GONE);
                }

                if (mGetUserLayout != null){
                    mGetUserLayout.setVisibility(View.VISIBLE);
                }

                // 列表可滚动
                if (mGetRedPacketUserWidget != null){
                    mGetRedPacketUserWidget.setVisibility(View.VISIBLE);

                    // Rebuilds the message strings and the item params from the current response
                    // on every call.
                    mGetRedPacketUserWidget.setData(getMsgList(redPacketInfoResponseBean.result.receivelist),
                            getCharItemParam(mContext));
                }
            }else {
                // 不可滚动
                if (mViewMargin != null){
                    mViewMargin.setVisibility(View.VISIBLE);
                }

                if (mTvEnterInfo != null){
                    mTvEnterInfo.setVisibility(View.VISIBLE);
                }

                if (mGetUserLayout != null){
                    mGetUserLayout.setVisibility(View.GONE);
                }
            }

            // The click handler is set only when walletschema is non-empty, and the schema is read
            // from the response at click time.
            if (mWalletEnter != null && !TextUtils.isEmpty(redPacketInfoResponseBean.result.walletschema)){
                mWalletEnter.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops a click that comes too soon after the previous one, so the event
                        // and the scheme launch do not fire twice.
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }

                        ClickPvUtils.messageRedPackageWindowWalletPublish();

                        SchemeUtils.invoke(mContext, redPacketInfoResponseBean.result.walletschema);

                    }
                });
            }
        }
    }

    /**
     * The receiver layout and the info text share one listener, so the click works in whichever
     * state setViewContent chose.
     */
    public void setGetUserOnClick(OnClickListener onClickListener){
        if (mGetUserLayout != null){
            mGetUserLayout.setOnClickListener(onClickListener);
        }
        if (mTvEnterInfo != null){
            mTvEnterInfo.setOnClickListener(onClickListener);
        }
    }
}

/*
 * Wraps a subscription prompt. getView inflates its layout, and the constructor caches the title,
 * description, an operation row with cancel and ok texts, a more-tip text and an sms text. The
 * holder only works for views that carry those same ids.
 */
package com.calbedor.ahai.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.mainlib.core.AHBaseApplication;

public class AISubscribeView {

    public RelativeLayout mAiSubscribeLayout;
    public TextView mAiSubscribeTvTitle;
    public TextView mAiSubscribeTvDesc;
    public LinearLayout mAiSubscribeOperateLayout;
    public TextView mAiSubscribeOperateCancel;
    public TextView mAiSubscribeOperateOk;
    public TextView mAiSubscribeOperateMoreTip;
    public TextView mAiSubscribeSms;

    /**
     * mAiSubscribeSms is the one field whose id, ai_subscribe_tv_sms, does not mirror the field's
     * name.
     */
    public AISubscribeView(View view) {
        mAiSubscribeLayout = (RelativeLayout) view.findViewById(R.id.ai_subscribe_layout);
        mAiSubscribeTvTitle = (TextView) view.findViewById(R.id.ai_subscribe_tv_title);
        mAiSubscribeTvDesc = (TextView) view.findViewById(R.id.ai_subscribe_tv_desc);
        mAiSubscribeOperateLayout = (LinearLayout) view.findViewById(R.id.ai_subscribe_operate_layout);
        mAiSubscribeOperateCancel = (TextView) view.findViewById(R.id.ai_subscribe_operate_cancel);
        mAiSubscribeOperateOk = (TextView) view.findViewById(R.id.ai_subscribe_operate_ok);
        mAiSubscribeOperateMoreTip = (TextView) view.findViewById(R.id.ai_subscribe_operate_more_tip);
        mAiSubscribeSms = (TextView) view.findViewById(R.id.ai_subscribe_tv_sms);
    }

    /**
     * Returns a new, unattached view on each call; with no parent, the root's layout params wait
     * until the view is added to a container.
     */
    public static View getView() {
        return LayoutInflater.from(AHBaseApplication.getContext()).inflate(R.layout.ai_subscribe_layout, null);
    }
}

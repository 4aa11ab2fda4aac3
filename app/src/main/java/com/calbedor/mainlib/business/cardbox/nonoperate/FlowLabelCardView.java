/*
 * Card view for a group of labels: the header layout and the body layout are inflated into the
 * parent groups passed to the init methods, and the body holds the flow of labels and an "all"
 * text. No footer is added. getViewHolder builds a FlowLabelCardViewHolder once and caches it in
 * the view's tag, so later calls reuse the same looked-up views. The holder fills the flow layout
 * with labels, skips blank ones, and hands clicks on labels and on the "all" text to listeners set
 * by the caller.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.LabelEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.FlowLabelLayout;
import com.calbedor.mainlib.common.view.AHCommonDivider;

import java.util.ArrayList;

public class FlowLabelCardView extends BaseCardView implements ICardViewHolder<FlowLabelCardView.FlowLabelCardViewHolder>{

    public FlowLabelCardView(Context context) {
        super(context);
    }

    public FlowLabelCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLabelCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_flow_label_header_layout,headerParent);
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_flow_label_body_layout,bodyParent);
    }

    /**
     * No footer is added for this card.
     */
    @Override
    public void initFooterView(ViewGroup footerView) {

    }

    /**
     * Finds its views once by id in the card's own view; the "all" id must exist, because a
     * listener is set on it right away.
     */
    public static class FlowLabelCardViewHolder extends BaseCardViewHolder implements View.OnClickListener{

        private FlowLabelLayout flowLabelLayout;
        private TextView allTv;
        private TextView mTitle;

        public FlowLabelCardViewHolder(View holderView) {
            super(holderView);
            flowLabelLayout = (FlowLabelLayout)holderView.findViewById(R.id.flowLabelLayout_cardview);
            allTv = (TextView)holderView.findViewById(R.id.tv_club_lable_all);
            mTitle = (TextView)holderView.findViewById(R.id.tv_club_title);
            // Fills the divider field inherited from the base holder.
            vAHCommonDivider = (AHCommonDivider)holderView.findViewById(R.id.divider_flowlabel_bottom);
            // The holder handles "all" clicks itself and forwards them, so the outside listener
            // can be set or replaced later without touching the view.
            allTv.setOnClickListener(this);
        }

        public FlowLabelLayout getFlowLabelLayout() {
            return flowLabelLayout;
        }

        public TextView getAllTextView(){
            return allTv;
        }

        @Override
        public TextView getTitle() {
            return mTitle;
        }

        /**
         * 添加一个标签
         * @param labelEntity 必须实现{@link com.calbedor.mainlib.business.cardbox.nonoperate.bean.LabelEntity}接口
         */
        public <T extends LabelEntity> void addLabel(T labelEntity){
            // Null entities, null names and names that are empty after trimming are dropped
            // silently; for example, a name of three spaces adds nothing.
            if (null == labelEntity || null == labelEntity.getLableName() || TextUtils.isEmpty(labelEntity.getLableName().trim())){
                return;
            }
            flowLabelLayout.addLabel(labelEntity);
        }

        /**
         * 添加多个标签
         * @param labels 必须实现{@link com.calbedor.mainlib.business.cardbox.nonoperate.bean.LabelEntity}接口
         */
        public <T extends LabelEntity> void addLabels(ArrayList<T> labels){
            if (null == labels || labels.size() == 0) {
                return;
            }
            // Each entry goes through addLabel, so blank entries are skipped one by one while the
            // rest are still added.
            for (T label : labels) {
                addLabel(label);
            }
        }

        /**
         * 清理标签
         */
        public void clearLabels(){
            if (flowLabelLayout != null){
                // Removes every child of the flow layout, which means all labels added so far.
                flowLabelLayout.removeAllViews();
            }
        }

        public void setLabelClickListener(FlowLabelLayout.OnLabelClickListener labelClickListener) {
            flowLabelLayout.setLabelClickListener(labelClickListener);
        }
        
        private View.OnClickListener mAllClickListener;
        public void setAllClickListener(View.OnClickListener clickListener) {
            mAllClickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            // Only the "all" text is wired to this handler, and with no listener set the click
            // does nothing.
            if (v.getId() == R.id.tv_club_lable_all) {
                if (mAllClickListener != null) {
                    mAllClickListener.onClick(v);
                }
            }
        }
    }

    @Override
    public FlowLabelCardViewHolder getViewHolder() {
        // The view's tag is reserved for the holder: the first call creates and stores it, later
        // calls return the same instance, and any other object in the tag would make this cast
        // fail.
        FlowLabelCardViewHolder viewHolder = (FlowLabelCardViewHolder) getTag();
        if (viewHolder != null){
            return viewHolder;
        }
        viewHolder = new FlowLabelCardViewHolder(this);
        setTag(viewHolder);
        return viewHolder;
    }
}

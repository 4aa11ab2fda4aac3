/*
 * A card footer holding an "other" title area and a "more" title, filled from a BaseCardEntity
 * passed as the first binding argument. bindLogicData looks up the child views, copies any
 * non-empty titles into them and then wires the clicks to the ActivityFooterListener. Click
 * handlers are attached only if the listener is set before binding; with no listener, the titles
 * are shown but do nothing. A "more" click first opens the entity's morelink with its statistics
 * and then notifies the listener.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

/**
 * 底部栏控制器
 *
 */
public class ActivityFooterView extends CardViewHolder {

    //other title view
    private View mOtherTitleLayout;
    //other title text field
    private TextView mOtherTitleView;
    //more title text field
    private TextView mMoreTitleView;
    //all logic dependence data bean
    private BaseCardEntity mEntity;
    //listener
    private ActivityFooterListener mActivityFooterListener;

    public ActivityFooterView(Context context) {
        super(context);
    }

    public ActivityFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_activity_footer_layout;
    }

    @Override
    public void bindLogicData(Object... objects) {
        // A missing or null first argument returns early and keeps the previous entity and views
        // unchanged.
        if (objects == null || objects.length == 0 || objects[0] == null){
            return;
        }
        mEntity = (BaseCardEntity)objects[0];
        //init children views
        initChildrenViews();
    }

    private void initChildrenViews() {
        mOtherTitleLayout = findView(R.id.activity_footer_other_title_layout);
        mOtherTitleView = (TextView) findView(R.id.activity_footer_other_title);
        mMoreTitleView = (TextView) findView(R.id.activity_footer_more_title);

        // An empty title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(mEntity.loadothertitle)) {
            mOtherTitleView.setText(mEntity.loadothertitle);
        }
        if (!TextUtils.isEmpty(mEntity.moretitle)) {
            mMoreTitleView.setText(mEntity.moretitle);
        }
        //set listeners
        setListeners();
    }

    private void setListeners() {
        // The listener is checked only at bind time, so setting it later has no effect until the
        // next bindLogicData.
        if (mActivityFooterListener != null) {
            mOtherTitleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivityFooterListener.onFooterOtherClick();
                }
            });
            mMoreTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardBoxUtil.startScheme(mContext, mEntity.morelink, mEntity.statistics);
                    mActivityFooterListener.onFooterMoreClick();
                }
            });
        }
    }

    /**
     * This does nothing before the first successful bind, because the view fields are still null.
     */
    public void showOtherView(boolean show) {
        if(mOtherTitleLayout != null) {
            mOtherTitleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showMoreView(boolean show) {
        if(mMoreTitleView != null) {
            mMoreTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setActivityFooterListener(ActivityFooterListener activityFooterListener) {
        mActivityFooterListener = activityFooterListener;
    }
}

/*
 * Stacks an advert banner and, when the factory supplies one, an expandable view beneath it in a
 * vertical container. setAdvertData builds both from a creative advert entity and hooks the
 * banner's clicks, so each click toggles the expandable view open or shut. Close listeners and
 * skin changes are forwarded to the children, so both need setAdvertData to have run first.
 */
package com.miravex.autohome.common.view.adv;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.bean.BaseAdvertEntity;
import com.miravex.autohome.common.view.ExpandableLayout;
import com.miravex.autohome.common.view.adv.IF.OnCloseLinstener;
import com.miravex.autohome.common.view.adv.factory.AdvertLayoutFactory;

/**
 * 广告banner view和扩展view的容器,控制广告view和扩展view的显示顺序
 *
 */
public class AdvertExtendBannerLayout extends AdvertBaseLayout implements View.OnClickListener{

    private CreativeAdvertEntity mAdvertEntity;
    private AdvertBaseLayout bannerView;
    private ExpandableLayout mExpandableLayout;
    private LinearLayout mContainerLayout;
    private int bannerType;
    private int subpagetype;

    public AdvertExtendBannerLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The container fills this frame and is the parent of both children, so the order in which
        // they are added decides that the banner sits above the expandable view.
        mContainerLayout=new LinearLayout(context);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mContainerLayout,LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
    }


    private void addBannerView(Context context) {
        bannerView= AdvertLayoutFactory.createAdvertBannerView(context,mAdvertEntity);
        mContainerLayout.addView(bannerView,LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    /**
     * 添加展开view
     * @param context
     */
    private void addExtendView(Context context) {
        mExpandableLayout= AdvertLayoutFactory.createAdvertExtendView(getContext(),mAdvertEntity);
        // The factory may return null, in which case only the banner is shown and clicks on it
        // change nothing.
        if(mExpandableLayout!=null){
            mContainerLayout.addView(mExpandableLayout,LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }


    private void initLinstener() {
        bannerView.setOnClickListener(this);
    }

    /**
     * 监听关闭点击事件
     * @param mCloseLinstener
     */
    @Override
    public void setOnCloseLinstener(OnCloseLinstener mCloseLinstener){
        // Forwards to the banner instead of storing the listener here, so bannerView must already
        // exist from setAdvertData.
        bannerView.setOnCloseLinstener(mCloseLinstener);
    }

    @Override
    public void setAdvertData(BaseAdvertEntity advertEntity) {
        mAdvertEntity=(CreativeAdvertEntity) advertEntity;
        bannerType = mAdvertEntity.getBannertype();
        subpagetype = mAdvertEntity.getSubpagetype();
        // The banner is added before the expandable view so it sits on top, and listener wiring
        // comes last because it needs bannerView.
        addBannerView(getContext());
        addExtendView(getContext());
        initLinstener();
    }
    @Override
    public void onSkinChanged() {
       bannerView.onSkinChanged();
       if(mExpandableLayout!=null){
           mExpandableLayout.onSkinChanged();
       }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case 1:
        case R.id.autohome_adverLayout:
            if(mExpandableLayout!=null) {
                // Only the idle collapsed state leads to expand; any other state collapses.
                if (ExpandableLayout.ExpandState.IDLE_COLLAPSE == mExpandableLayout.getState()) {
                    mExpandableLayout.expand();
                } else {
                    mExpandableLayout.collapse();
                }
            }
            break;
        }
    }
}

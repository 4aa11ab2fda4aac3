/*
 * Vertical wrapper that asks a factory for the concrete advert view and stacks it between optional
 * spacer blocks and one-pixel lines. setAdvertDataForCreateView clears the old children, builds
 * the new advert, registers this wrapper as its close listener and colours everything through
 * onSkinChanged. When the inner view reports a close, all children are removed and the close is
 * passed on to the outer listener. Skin and destroy calls are forwarded to the current advert
 * view.
 */
package com.calbedor.mainlib.common.view.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.common.bean.BaseAdvertEntity;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.adv.IF.IAdvertUI;
import com.calbedor.mainlib.common.view.adv.IF.OnCloseLinstener;
import com.calbedor.mainlib.common.view.adv.factory.AbstractAdvertLayoutFactory;

public class AdvertLayout extends LinearLayout implements IAdvertUI, OnCloseLinstener {

    private View mTopDiver;
    private View mBottomDiver;

    private View mTopDiverLine;
    private View mBottomDiverLine;

    /**
     * The 10dp spacer height, converted to pixels once at construction and reused for both spacer
     * blocks.
     */
    private int mDiverHeight;

    private OnCloseLinstener mCloseLinstener;

    private BaseAdvertEntity mAdvertEntity;

    /**
     * Read only while addViews builds children, so turning a flag back on has no effect until the
     * advert is built again.
     */
    private boolean isShowTopDiver = true;
    private boolean isShowBottomDiver = true;

    private int mAdvertType;

    /**
     * Also returned by getCurrentAdvertLayout; null when the factory returned null or no advert
     * has been built.
     */
    public AdvertBaseLayout mCurrentAdvertLayout;
    public void setOnCloseLinstener(OnCloseLinstener closeLinstener) {
        mCloseLinstener = closeLinstener;
    }

    public AdvertLayout(Context context) {
        super(context);
        init();
    }

    public AdvertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        mDiverHeight =  ScreenUtils.dpToPxInt(this.getContext(), 10.0F);
    }

    private void fillViewData(BaseAdvertEntity entity, AbstractAdvertLayoutFactory layoutFactory) {

        mAdvertType = entity.getAdvertType();

        // The factory picks the concrete layout for the entity; a null result leaves the wrapper
        // empty, although mAdvertType has already been updated.
        mCurrentAdvertLayout = layoutFactory.createAdvertView(getContext(),entity);
        if (mCurrentAdvertLayout != null) {
            mCurrentAdvertLayout.setOnCloseLinstener(this);
            addViews();
            // Runs after addViews so the spacer and line views exist when the colours are applied.
            onSkinChanged();
        }
    }

    private void addViews() {
        if(isShowTopDiver){
            mTopDiver = new View(getContext());
            addView(mTopDiver,createLinearPx(
                    LayoutParams.MATCH_PARENT, mDiverHeight));
        }
        mTopDiverLine = new View(getContext());
        addView(mTopDiverLine,createLinearPx(
                LayoutParams.MATCH_PARENT, 1));
        /**
         * 广告本体
         */
        addView(mCurrentAdvertLayout);

        // addView supplies or converts to LinearLayout params, so this cast holds; width is then
        // forced to fill the wrapper and height to wrap the advert.
        LayoutParams lp = (LayoutParams) mCurrentAdvertLayout.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;

        mCurrentAdvertLayout.setLayoutParams(lp);
        /**
         * 底部分割线
         */
        mBottomDiverLine = new View(getContext());
        addView(mBottomDiverLine,createLinearPx(
                LayoutParams.MATCH_PARENT, 1));
        /**
         * 底部分割线背景
         */
        if (isShowBottomDiver) {
            mBottomDiver = new View(getContext());
            addView(mBottomDiver,createLinearPx(
                    LayoutParams.MATCH_PARENT, mDiverHeight));
        }
    }

    public int getAdvertType() {
        return mAdvertType;
    }

    public ViewGroup getCurrentAdvertLayout() {
        return mCurrentAdvertLayout;
    }

    @Override
    public void setAdvertDataForCreateView(BaseAdvertEntity entity,AbstractAdvertLayoutFactory layoutFactory) {
        // Clears the previous advert even when entity is null, so a null entity empties the view
        // but leaves the old mAdvertEntity in place.
        removeAllViews();
        if (entity!=null) {
            mAdvertEntity = entity;
            fillViewData(entity,layoutFactory);
        }
    }

    public BaseAdvertEntity getAdvertEntity() {
        return mAdvertEntity;
    }

    public boolean isShowHeaderDiver() {
        return isShowTopDiver;
    }

    public void setShowTopDiver(boolean isShowTopDiver) {
        this.isShowTopDiver = isShowTopDiver;
        // Only removes an existing top spacer; setting true does not add one until the next build.
        if(!this.isShowTopDiver && mTopDiver != null) {
            removeView(mTopDiver);
            mTopDiver = null;
        }
    }

    public boolean isShowFooterDiver() {
        return isShowBottomDiver;
    }

    public void setShowBottomDiver(boolean isShowBottomDiver) {
        this.isShowBottomDiver = isShowBottomDiver;
        if(!this.isShowBottomDiver && mBottomDiver != null) {
            removeView(mBottomDiver);
            mBottomDiver = null;
        }
    }

    @Override
    public void onSkinChanged() {
        // The inner view is restyled first, then the separators get the themed colour, which is
        // read from resources on each call so a skin switch picks up the new value.
        if (mCurrentAdvertLayout != null) {
            mCurrentAdvertLayout.onSkinChanged();
        }
        setDiverViewBg(ResUtil.getColor(getContext(),"ahlib_color08"));
        setDiverLineBg(ResUtil.getColor(getContext(),"ahlib_color08"));
    }

    public void setDiverViewBg(int color) {
        if (mTopDiver != null) {
            mTopDiver.setBackgroundColor(color);
        }
        if (mBottomDiver != null) {
            mBottomDiver.setBackgroundColor(color);
        }
    }

    public void setDiverLineBg(int color) {
        if (mTopDiverLine != null) {
            mTopDiverLine.setBackgroundColor(color);
        }
        if (mBottomDiverLine != null) {
            mBottomDiverLine.setBackgroundColor(color);
        }
    }

    @Override
    public void onClose() {
        // Removes the advert and separators but leaves mCurrentAdvertLayout set, so onDestroyView
        // and getCurrentAdvertLayout still reach the removed view.
        removeAllViews();
        if (mCloseLinstener != null) {
            mCloseLinstener.onClose();
        }
    }

    @Override
    public void onDestroyView() {
        if (mCurrentAdvertLayout!=null) {
            mCurrentAdvertLayout.onDestroyView();
        }
    }

    /**
     * Sizes are in pixels; a height of 1 gives the hairline separator lines.
     */
    public static LinearLayout.LayoutParams createLinearPx(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * 此方法，需要被重写，更新广告数据；
     */
    @Override
    public void setAdvertData(BaseAdvertEntity entity) {

    }
}

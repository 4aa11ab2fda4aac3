/*
 * A card showing an image on the left beside a ListViewFlipper of title/subtitle rows that scroll
 * upward one after another. setCustomView builds the in and out animations and creates an initial
 * mChildSize rows. bindLogicData stores the BaseCardEntity, adds or removes rows to match its data
 * list, and fills each row. It then applies the flip interval and saved page, and starts or stops
 * flipping. The entity's currentPage is shared state: onShowNext writes the shown index into it
 * and the next bind restores it, so mEntity must be set by a bind before flipping begins.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.util.ResUtil;

import java.util.List;

/**
 * 垂直翻转的flipper类型卡片
 */
public class VerticalFlipperView extends CardViewHolder implements ViewFlipperListener {
    //默认切换间隔2000ms
    private int mInterval = 2000;
    private static final int DURATION = 1000;
    private AnimationSet mInAnim;
    private AnimationSet mOutAnim;
    private ListViewFlipper mFlipperView;
    private CardItemViewListener mCardItemViewListener;
    //左边的图片
    private AHPictureView mLeftImageView;
    private BaseCardEntity mEntity;

    public VerticalFlipperView(Context context, String bindType, int childSize) {
        super(context, bindType, childSize);
    }

    public VerticalFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_verticle_flipper_card_layout;
    }

    @Override
    protected void setCustomView() {
        mFlipperView = (ListViewFlipper) findView(R.id.vertical_flipper);
        mFlipperView.setViewFlipperListener(this);
        initUpInAnimation();
        initUpOutAnimation();
        mFlipperView.setInAnimation(mInAnim);
        mFlipperView.setOutAnimation(mOutAnim);
        addItemViews(0, mChildSize);
    }


    @Override
    public void bindLogicData(Object... args) {
        // A missing, empty or null first argument returns early, leaving the previous content and
        // flipping state untouched.
        if (args == null || args.length == 0 || args[0] == null) {
            return;
        }
        mEntity = (BaseCardEntity) args[0];
        mLeftImageView = (AHPictureView) findView(R.id.vertical_left_image);
        mLeftImageView.setPictureUrl(mEntity.imageurl);
        //填充上下行
        initItemViews(mEntity);
        //初始化顶部/底部的Line，设置实线，还是空白，还是隐藏
        initTopBottomLines(mEntity);
    }

    private void initTopBottomLines(BaseCardEntity cardEntity) {
        LineCardView topLineCardView = (LineCardView) this.findView(R.id.card_top_line);
        LineCardView bottomLineCardView = (LineCardView) this.findView(R.id.card_bottom_line);
        if (cardEntity != null) {
            topLineCardView.setLineType(cardEntity.topblanktype);
            bottomLineCardView.setLineType(cardEntity.bottomblanktype);
        }
    }

    /**
     * 添加itemView
     */
    private void addItemViews(int bengin, int end) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = bengin; i < end; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ahcardbox_verticle_fipper_item_layout, null);
            // Each row gets id 2000 plus its index (index 3 gets 2003), and all rows share one
            // MATCH_PARENT by WRAP_CONTENT params object.
            view.setId(2000 + i);
            mFlipperView.addView(view, params);
        }
    }

    /**
     * 功能： 填充Flipper布局
     */
    private void initItemViews(BaseCardEntity cardEntity) {
        if (cardEntity == null) {
            return;
        }
        List<CardItemData> list = cardEntity.data;
        if (list == null) {
            return;
        }
        /** 动态的增加和删除view */
        int size = list.size();
        try {
            // Worked example: with 3 rows and a 5-item list, rows 3 and 4 are added; with a 1-item
            // list, rows 2 and then 1 are removed from the end, so row indexes keep matching list
            // positions. mChildSize takes the list size even if this step throws.
            if (size > mChildSize) {
                addItemViews(mChildSize, size);
            } else if (size < mChildSize) {
                for (int i = mChildSize - 1; i >= size; i--) {
                    mFlipperView.removeViewAt(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChildSize = size;
        showItemViews();
    }

    /**
     * 显示内容
     */
    private void showItemViews() {
        List<CardItemData> list = mEntity.data;
        // An empty list returns here after the row count was already cut to zero, so flipping is
        // neither started nor stopped.
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CardItemData cardItemData = list.get(i);
            View childView = mFlipperView.getChildAt(i);
            //设置上下行的字体颜色
            TextView titleTextView = (TextView) childView.findViewById(R.id.vertical_flipper_title);
            TextView subtitleTextView = (TextView) childView.findViewById(R.id.vertical_flipper_sub_title);
            try {
                if (!TextUtils.isEmpty(cardItemData.titlecolor)) {
                    titleTextView.setTextColor(ResUtil.getColor(mContext, "ahcardbox_" + cardItemData.titlecolor));
                }
                if (!TextUtils.isEmpty(cardItemData.subtitlecolor)) {
                    subtitleTextView.setTextColor(ResUtil.getColor(mContext, "ahcardbox_" + cardItemData.subtitlecolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleTextView.setText(cardItemData.title);
            subtitleTextView.setText(cardItemData.subtitle);
            // Every row is tagged with the same getPosition() value, and the item with its row
            // index i goes to CardBoxUtil.addSchemeToView along with the item listener and the
            // card click listener.
            childView.setTag(getPosition());
            CardBoxUtil.addSchemeToView(mContext, childView, cardItemData, i, mCardItemViewListener, getCardViewClickListener());
        }
        initFlipperView();
        // Several rows flip; a single row is stopped so it stays still.
        if (size > 1) {
            startFlipping();
        } else if (size == 1) {
            stopFlipping();
        }
    }

    /**
     * 初始化flipView中的内容
     */
    private void initFlipperView() {
        // 设置切换时间
        if (!TextUtils.isEmpty(mEntity.duration) && !TextUtils.isEmpty(mEntity.duration.trim())) {
            // duration is in seconds: "1.5" gives 1500 ms, while "0.3" gives 300 and is raised to
            // 1000 so the interval is never shorter than the in/out animation. A blank duration
            // keeps the interval from the previous bind, or 2000 at first; text Float.parseFloat
            // cannot read throws out of this method.
            mInterval = (int) (Float.parseFloat(mEntity.duration.trim()) * 1000);
            if (mInterval < DURATION) {
                mInterval = DURATION;
            }
        }
        mFlipperView.setFlipInterval(mInterval);
        // -1 means no saved page and maps to the first row; otherwise the page recorded by
        // onShowNext is restored, so a rebound card resumes where it was.
        if (-1 == mEntity.currentPage) {
            mEntity.currentPage = 0;
        }
        mFlipperView.setDisplayedChild(mEntity.currentPage);
    }

    private void initUpInAnimation() {
        mInAnim = new AnimationSet(true);
        // The incoming row starts one parent height below and slides into place while fading in;
        // AnimationSet(true) gives both parts one interpolator and the shared 1000 ms duration.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mInAnim.addAnimation(animation);
        mInAnim.addAnimation(alphaAnimation);
        mInAnim.setDuration(DURATION);
    }

    private void initUpOutAnimation() {
        mOutAnim = new AnimationSet(true);
        // The outgoing row slides up by one parent height while fading out, mirroring the in
        // animation.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mOutAnim.addAnimation(animation);
        mOutAnim.addAnimation(alphaAnimation);
        mOutAnim.setDuration(DURATION);
    }

    public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
        mCardItemViewListener = cardItemViewListener;
    }

    public void startFlipping() {
        if (mFlipperView != null) {
            // 启动滚动前，先清除所有子View的动画
            for (int i = 0; i < mFlipperView.getChildCount(); i++) {
                View child = mFlipperView.getChildAt(i);
                child.clearAnimation();
            }
            mFlipperView.startFlipping();
        }
    }

    public void stopFlipping() {
        if (mFlipperView != null) {
            // Like startFlipping, this clears every child's animation first so no row is left
            // holding a running in or out transition.
            for (int i = 0; i < mFlipperView.getChildCount(); i++) {
                View child = mFlipperView.getChildAt(i);
                child.clearAnimation();
            }
            mFlipperView.stopFlipping();
        }
    }

    /**
     * Reports false when the flipper has not been looked up yet.
     */
    public boolean isFlipping() {
        if (mFlipperView != null) {
            return mFlipperView.isFlipping();
        } else {
            return false;
        }
    }

    @Override
    public void onShowNext() {
        // Saves the newly shown index into the entity so a later bindLogicData resumes from it.
        mEntity.currentPage = mFlipperView.getDisplayedChild();
    }
}

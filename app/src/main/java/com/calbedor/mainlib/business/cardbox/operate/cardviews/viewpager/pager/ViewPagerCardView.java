/*
 * Base card that hosts a ViewPager of pages plus a page indicator, leaving the pager, its adapter
 * and the position mapping to subclasses. During setup, setCustomView inserts the subclass's pager
 * into the layout and creates the indicator once. Later, bindLogicData takes a BaseCardEntity,
 * installs the adapter, recomputes the page count in mChildSize and resets the indicator to page
 * 0. The class registers itself as the pager's change listener: it records the selected page on
 * the entity, moves the indicator and forwards every event to an optional outside listener.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.LineCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator.ViewPagerIndicator;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardChildViewFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

public abstract class ViewPagerCardView extends CardViewHolder implements ViewPager.OnPageChangeListener {

    /**
     * Last selected page; starts at 0 and changes only in onPageSelected.
     */
    protected int mCurrentPage = 0;

    private RelativeLayout mViewpagerLayout;
    private View mPagerBottomView;

    protected ViewPager mViewPager;
    private ViewPagerIndicator mIndicatorView;

    protected BaseCardEntity mBaseCardEntity;
    protected CardItemViewListener mCardItemViewListener;

    /**
     * Outside listener that receives forwarded pager events; null means events are not forwarded.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public ViewPagerCardView(Context context, String cardType, int childSize) {
        super(context, cardType, childSize);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_view_pager_card_layout;
    }

    @Override
    protected void setCustomView() {
        mViewpagerLayout = (RelativeLayout) findView(R.id.view_pager_layout);
        mPagerBottomView = findView(R.id.view_pager_card_pager_bottom);
        // getViewPager is called once here and its result is added to the content layout, so a
        // pager that already has a parent would make addView throw IllegalStateException.
        mViewPager = getViewPager();
        LinearLayout viewPagerLayout = (LinearLayout) findView(R.id.view_pager_card_pager_content);
        viewPagerLayout.addView(mViewPager);
        initIndicator();
    }

    @Override
    public void bindLogicData(Object... objArray) {
        if (objArray == null || objArray.length < 1 || objArray[0] == null) {
            return;
        }
        mBaseCardEntity = (BaseCardEntity) objArray[0];
        // 设置顶部底部线
        initTopBottomLines(mBaseCardEntity);
        // 二级卡片中的数据
        setPagerAdapter();
        // setPagerAdapter runs before this recount, so a subclass that reads mChildSize inside it
        // sees the previous value.
        mChildSize = 0;
        if (mBaseCardEntity.data != null) {
            mChildSize = mBaseCardEntity.data.size();
        }
        // Card type 2 shows its items in pages of 10, so its count becomes pages rather than
        // items, matching the chunk size SimpleViewPagerAdapter uses.
        if ("2".equals(mCardType) && mBaseCardEntity.data != null) {
            mChildSize = CardBoxUtil.getPageCount(mBaseCardEntity.data.size(), 10);
        }
        // Setting the limit to the page count keeps every page attached once laid out; a count of
        // 0 is raised to the pager's minimum of 1.
        mViewPager.setOffscreenPageLimit(mChildSize);
        // The pager keeps a single listener through this setter, so outside code must use this
        // class's setOnPageChangeListener to observe pages without replacing this one.
        mViewPager.setOnPageChangeListener(this);

        showIndicatorView();
        if (mIndicatorView != null) {
            mIndicatorView.bindData(mChildSize, 0);
        }
    }

    /**
     * 设置顶部底部线
     *
     * @param baseCardEntity
     */
    private void initTopBottomLines(BaseCardEntity baseCardEntity) {
        LineCardView topLineView = (LineCardView) findView(R.id.card_top_line);
        LineCardView bottomLineView = (LineCardView) findView(R.id.card_bottom_line);
        if (baseCardEntity != null) {
            topLineView.setLineType(baseCardEntity.topblanktype);
            bottomLineView.setLineType(baseCardEntity.bottomblanktype);
        }
    }

    /**
     * Runs during setup, before any entity is bound, so the indicator is first sized from the
     * holder's initial mChildSize. The factory also adds it to mViewpagerLayout. The null guard
     * makes repeated calls reuse the same indicator.
     */
    private void initIndicator() {
        if (mIndicatorView == null) {
            mIndicatorView = CardChildViewFactory.getInstance().getViewPagerIndicator(mContext, mCardType, mChildSize, mViewpagerLayout);
            if (mIndicatorView != null) {
                mIndicatorView.setId(6000);
            }
        }
        if (mIndicatorView != null) {
            mIndicatorView.bindData(mChildSize, 0);
        }
        showIndicatorView();
    }

    /**
     * Expects mIndicatorView to be non-null; the factory creates one only for card types 2, 3, 17
     * and 20. With 0 or 1 pages, the indicator is hidden, and so is the bottom view for types 2,
     * 17 and 20. With 2 or more pages both are shown, for example 3 pages leaves both visible. For
     * other types the bottom view keeps its layout visibility.
     */
    private void showIndicatorView() {
        if ("2".equals(mCardType) || "17".equals(mCardType) || "20".equals(mCardType)) {
            mPagerBottomView.setVisibility(View.VISIBLE);
            if (mChildSize == 0 || 1 == mChildSize) {
                mPagerBottomView.setVisibility(View.GONE);
            }
        }
        mIndicatorView.setVisibility(View.VISIBLE);
        if (mChildSize == 0 || 1 == mChildSize) {
            mIndicatorView.setVisibility(View.GONE);
        }
    }

    protected abstract void setPagerAdapter();

    protected abstract ViewPager getViewPager();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 保存当前选中的页数
        mCurrentPage = position;
        if (mBaseCardEntity != null) {
            // Storing the page on the entity lets any code holding that entity read which page was
            // last selected.
            mBaseCardEntity.currentPage = position;
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        if (mIndicatorView != null) {
            // The indicator receives the subclass-mapped index, which can differ from the raw
            // adapter position.
            mIndicatorView.bindData(mChildSize, getRealPosition(position));
        }
    }

    /**
     * Maps an adapter position to the index the indicator highlights.
     */
    protected abstract int getRealPosition(int position);

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
        mCardItemViewListener = cardItemViewListener;
    }

    /**
     * Use this instead of setting a listener on the pager directly, because bindLogicData installs
     * this object as the pager's listener and relays events here.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }
}

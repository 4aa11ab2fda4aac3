/*
 * Shows a card's cells as pages in a horizontally swiping pager, with a dot indicator under it and
 * a hint animation that flips one page and back. bindLogicData drives the flow: it works out the
 * page count, builds a new Card18Adapter, switches the wrapper's touch handling on or off, sets up
 * the indicator and restores the last page seen for the card's tag. Page changes are written back
 * to a static map keyed by card tag, so every instance shares it and a rebound card opens on its
 * remembered page. Page callbacks go on to an outside listener after local handling.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.bean.CardData;
import com.calbedor.mainlib.business.cardbox.operate.bean.CellData;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 卡片18
 */

public class Card18View extends CardViewHolder implements ViewPager.OnPageChangeListener {

    /**
     * 当前页
     */
    protected int mCurrentPage = 0;
    /**
     * Last fractional offset seen in onPageScrolled, from 0 up to just under 1 between pages.
     */
    float mPositionOffset = 0f;
    protected FlexSpeedViewPager mViewPager;
    private RelativeLayout mViewpagerLayout;
    private RelativeLayout mPagerBottomView;//底部指示器容器
    private Card18WrapperView mCard18WrapperView;
    protected Card18ItemListener mCardItemViewListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Static, so it outlives each view and is shared by all Card18View instances; maps a card tag
     * to its last selected page.
     */
    private static HashMap<String, Integer> indexRecord = new HashMap<>();
    private int mColumnCount;
    private Card18Adapter adapter;
    private CardData mCardData;
    private AHCircleAnimFlowIndicator mIndicatorView;
    private LinearLayout viewPagerContent;//ViewPager容器
    /**
     * Cell count divided by two rows of mColumnCount cells; it drives indicator visibility and
     * whether the guide runs.
     */
    private int pageCount = 0;
    private Handler mHandler = null;
    private static final int FLIP_PAGE_GUIDE = 1;
    private static final int FLIP_PAGE_GUIDE_OVER = 2;
    private int horizontalPadding = 0;//间距


    public Card18View(Context mContext, int column) {
        super(mContext, "20", 1);
        // Runs the hint as two steps: FLIP_PAGE_GUIDE jumps to msg.arg1 and then schedules a
        // return to page 0, and FLIP_PAGE_GUIDE_OVER restores normal scroll speed once that return
        // has had time to finish.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FLIP_PAGE_GUIDE:
                        int page = msg.arg1;
                        mViewPager.setCurrentItem(page);
                        showPageByIndex(0);
                        break;
                    case FLIP_PAGE_GUIDE_OVER:
                        mViewPager.setScrollDurationFactor(1);
                        break;
                }
            }
        };

        mColumnCount = column;
        // A column count of 0 would make the pageCount divisor zero, so it falls back to 5
        // columns.
        if (mColumnCount == 0) {
            mColumnCount = 5;
        }
    }

    /**
     * 清除页码记录并回到第一页
     */
    public void cleanIndexRecord() {
        // Clears the remembered pages of every card tag, not only this card's, because the map is
        // static.
        if (indexRecord != null) {
            indexRecord.clear();
        }

        if (null != mViewPager) {
            if (0 != mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(0);
                if (mIndicatorView != null) {
                    mIndicatorView.setCurrentIndex(0);
                }
            }
        }
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_card_eighteen_layout;
    }

    public CardData getData() {
        return mCardData;
    }

    @Override
    protected void setCustomView() {
        mViewpagerLayout = (RelativeLayout) findView(R.id.view_pager_layoutseventeen);
        mCard18WrapperView = (Card18WrapperView) findView(R.id.view_pager_cardeightteen_layout);
        mPagerBottomView = (RelativeLayout) findView(R.id.view_pager_cardseventeen_pager_bottom);
        // The result is cast to FlexSpeedViewPager, so an override of getViewPager must return
        // that type.
        mViewPager = (FlexSpeedViewPager) getViewPager();
        horizontalPadding = ScreenUtils.dpToPxInt(mContext, 0);
        mViewPager.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        viewPagerContent = (LinearLayout) findView(R.id.view_pager_cardseventeen_pager_content);
        viewPagerContent.addView(mViewPager);
    }

    protected ViewPager getViewPager() {
        return new FlexSpeedViewPager(mContext);
    }

    /**
     * Two entries match only when the card tags match and both cell lists are null, or both have
     * the same size with each pair of cells matching by equalData in order.
     */
    private boolean isCardEntityEqual(CardData newEntity, CardData oldEntity) {
        if (null == newEntity && null == oldEntity) {
            return true;
        }

        if (null == newEntity && null != oldEntity) {
            return false;
        }

        if (null != newEntity && null == oldEntity) {
            return false;
        }

        if (!TextUtils.equals(newEntity.getCardtag(), oldEntity.getCardtag())) {
            return false;
        }

        List<CellData> newList = newEntity.getCells();
        List<CellData> oldList = oldEntity.getCells();

        if (null == newList && null == oldList) {
            return true;
        }

        if (null == newList && null != oldList) {
            return false;
        }

        if (null != newList && null == oldList) {
            return false;
        }

        if (newList.size() != oldList.size()) {
            return false;
        }

        for (int i = 0; i < newList.size(); i++) {
            boolean isequal = newList.get(i).equalData(oldList.get(i));
            if (!isequal) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void bindLogicData(Object... params) {
        // Only the first parameter is read, and it must be a CardData, or the cast throws.
        if (params == null || params.length < 1 || params[0] == null) {
            return;
        }

        mCardData = (CardData) params[0];

        mCardData = (CardData) params[0];
        initTopBottomLines(mCardData);

        if (null != mCardData.getCells()) {
            // Integer division drops a partial page: 23 cells with 5 columns gives 23 / (5 * 2) =
            // 2.
            pageCount = (null == mCardData.getCells() ? 0 : mCardData.getCells().size()) / (mColumnCount * 2);
        }

        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(this);
        // A new adapter is built on every bind, so the item listener must be set before binding to
        // reach it.
        setPagerAdapter();
        // Touch interception is asked for only when there is more than one page to swipe.
        if (adapter.getCount() > 1) {
            mCard18WrapperView.handleTouchEvent(true);
        } else {
            mCard18WrapperView.handleTouchEvent(false);
        }

        //初始化指示器样式/状态
        initIndicator();

        // A stored index of 0 needs no action because initIndicator has already set the indicator
        // to 0.
        if (indexRecord.containsKey(mCardData.getCardtag())) {
            int index = indexRecord.get(mCardData.getCardtag());
            if (0 != index) {
                mViewPager.setCurrentItem(index);
                if (mIndicatorView != null) {
                    mIndicatorView.setCurrentIndex(index);
                }
            }
        }
    }

    private void initIndicator() {
        // The indicator is created and added to the bottom container only once; later binds just
        // update its count and reset it to the first dot.
        if (mIndicatorView == null) {
            mIndicatorView = new AHCircleAnimFlowIndicator(getContext());
            mIndicatorView.setCount(adapter.getCount());
            mIndicatorView.setColorMode(AHCircleAnimFlowIndicator.ColorMode.BLACK);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mIndicatorView.setLayoutParams(lp);
            // The layout params are given to addView below, so a top margin set after
            // setLayoutParams still takes effect.
            if (adapter.getCount() == 0) {
                lp.topMargin = com.calbedor.commontools.android.ScreenUtils.dpToPxInt(mContext, 15);
            } else {
                lp.topMargin = com.calbedor.commontools.android.ScreenUtils.dpToPxInt(mContext, 8);
            }
            mPagerBottomView.addView(mIndicatorView, lp);
            if (null != mIndicatorView) {
                mIndicatorView.setTag(7000);
            }
        }
        if (null != mIndicatorView) {
            mIndicatorView.setCount(adapter.getCount());//当前化个数
            mIndicatorView.setCurrentIndex(0);//高亮位置
        }

        showIndicatorView();
    }

    private void showIndicatorView() {
        //不超过一页时隐藏指示器
        if (0 == pageCount || 1 == pageCount) {
            mPagerBottomView.setVisibility(View.GONE);
        } else {//其余情况显示小圆点
            mPagerBottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左右间距
     *
     * @param horizontoalPaddin
     */
    public void setHorizontoalPadding(int horizontoalPaddin) {
        horizontalPadding = horizontoalPaddin;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }


    /**
     * 将上下两条线的类型都设置为"0"
     *
     * @param mCardData
     */
    private void initTopBottomLines(CardData mCardData) {
        LineCardView mLine_Top = (LineCardView) findView(R.id.cardseventeen_top_line);
        LineCardView mLine_Bottom = (LineCardView) findView(R.id.cardseventeen_bottom_line);
        if (null != mCardData) {
            mLine_Top.setLineType("0");
            mLine_Bottom.setLineType("0");
        }
    }

    public void startUserGuide() {
        // Needs at least two pages. The pager scrolls four times slower, jumps to page 1 after
        // 1000 ms, returns to page 0 a second later, and gets normal speed back after one more
        // scroll duration.
        if (pageCount >= 2) {
            mViewPager.setScrollDurationFactor(4);
            Message msg = Message.obtain();
            msg.what = FLIP_PAGE_GUIDE;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    private void showPageByIndex(final int pageIndex) {
        // Skips -1 and any index above pageCount; an index equal to pageCount is still passed on.
        if (pageIndex == -1 || pageIndex > pageCount) {
            return;
        }

        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(pageIndex);
                mHandler.sendEmptyMessageDelayed(FLIP_PAGE_GUIDE_OVER, mViewPager.getDuration());
            }
        }, 1000);
    }


    public void setPagerAdapter() {
        adapter = new Card18Adapter(mContext, this, mCardData, mColumnCount, mCardItemViewListener, mCardViewClickListener);
        // Gives the adapter this card's position so its items can report it.
        adapter.setIndex(getPosition());
        if (mViewPager != null) {
            mViewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPositionOffset = positionOffset;

        if (mIndicatorView != null) {
            // position is the page whose left edge is showing, so the dot stays on the left page
            // until the swipe goes past it.
            mIndicatorView.setCurrentIndex(position);
        }

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        if (null != mCardData) {
            // The page is also kept on the data object, so whoever holds the CardData can read the
            // current page.
            mCardData.currentPage = mCurrentPage;
            //每切换一页，记录当前页的index信息
            if (indexRecord.containsKey(mCardData.getCardtag())) {
                // Writes only when the page differs from the stored value; an unknown tag is
                // always added.
                if (mCurrentPage != indexRecord.get(mCardData.getCardtag())) {
                    indexRecord.put(mCardData.getCardtag(), mCurrentPage);
                }
            } else {
                indexRecord.put(mCardData.getCardtag(), mCurrentPage);
            }
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setCardItemViewListener(Card18ItemListener cardItemViewListener) {
        mCardItemViewListener = cardItemViewListener;
    }

    /**
     * 绑定viewpager滚动listener
     *
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public AHCircleAnimFlowIndicator getIndicator() {
        return mIndicatorView;
    }

    /**
     * 返回真实位置，默认不做转换
     */
    protected int getRealPosition(int position) {
        return position;
    }
}

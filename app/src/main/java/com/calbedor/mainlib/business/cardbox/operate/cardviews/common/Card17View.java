/*
 * Shows a card's items as a paged grid: bindLogicData splits the entity's items into pages of
 * mColumnCount, builds a Card17Adapter for the ViewPager, and shows a dot indicator only when
 * there are two or more pages. setCustomView must run before bindLogicData, because binding uses
 * mViewPager, mPagerBottomView and the line views it relies on. The page each card id was last on
 * is kept in a static map shared by every instance, so returning to a card restores its page.
 * startUserGuide plays a short demo that uses mHandler and the pager's delayed posts to flip to
 * page 1 and back at a slower scroll speed.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import java.util.HashMap;
import java.util.List;

/**
 * 宫格卡片
 **/
public class Card17View extends CardViewHolder implements ViewPager.OnPageChangeListener {
    /**
     * Handler message codes: FLIP_PAGE_GUIDE carries the target page in arg1, and
     * FLIP_PAGE_GUIDE_OVER restores the normal scroll speed after the demo.
     */
    private final static int FLIP_PAGE_GUIDE = 1;
    private final static int FLIP_PAGE_GUIDE_OVER = 2;
    private int pageCount = 0;
    private int mColumnCount;
    private Handler mHandler = null;
    protected int mCurrentPage = 0;
    // 记录内部viewpager正在显示的页码
    private static HashMap<String, Integer> indexRecord = new HashMap<>();

    protected FlexSpeedViewPager mViewPager;
    private RelativeLayout mPagerBottomView;
    private AHCircleAnimFlowIndicator mIndicatorView;
    protected BaseCardEntity mBaseCardEntity;
    protected CardItemViewListener mCardItemViewListener;
    private Card17Adapter adapter;
    private RelativeLayout mViewpagerLayout;// viewpager父layout
    private FlexCardViewHotDotListener mRedDotListener;
    private OnPageChangeListener mOnPageChangeListener;
    private LinearLayout viewPagerContent;

    /**
     * A columnCount of 0 falls back to 5 columns, which also keeps the page-count division in
     * bindLogicData from dividing by zero.
     */
    public Card17View(Context context, int columnCount) {
        super(context, "17", 1);
        // The no-argument Handler binds to the Looper of the constructing thread, so the view must
        // be built on a thread with a Looper, in practice the main thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FLIP_PAGE_GUIDE:
                        int showIndex = msg.arg1;
                        mViewPager.setCurrentItem(showIndex);
                        // After jumping to page 1, this schedules the return to page 0 one second
                        // later.
                        showPageByIndex(0);
                        break;
                    case FLIP_PAGE_GUIDE_OVER:
                        mViewPager.setScrollDurationFactor(1);
                        break;
                }
            }
        };

        mColumnCount = columnCount;
        if (mColumnCount == 0) {
            mColumnCount = 5;// 默认显示5列
        }
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_card_seventeen_layout;
    }

    /**
     * Clears the saved pages of every card, since the map is static, and moves this pager back to
     * page 0 if it is elsewhere.
     */
    public void cleanIndexRecord() {
        if (indexRecord != null) {
            indexRecord.clear();
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            if (mIndicatorView != null) {
                mIndicatorView.setCurrentIndex(getRealPosition(0));
            }
        }
    }

    public BaseCardEntity getData() {
        return mBaseCardEntity;
    }

    @Override
    protected void setCustomView() {
        mViewpagerLayout = (RelativeLayout) findView(R.id.view_pager_layoutseventeen);
        mPagerBottomView = (RelativeLayout) findView(R.id.view_pager_cardseventeen_pager_bottom);

        // A subclass overriding getViewPager must still return a FlexSpeedViewPager, or this cast
        // throws.
        mViewPager = (FlexSpeedViewPager) getViewPager();
        int padding = ScreenUtils.dpToPxInt(mContext, 5);
        mViewPager.setPadding(padding, 0, padding, 0);

        viewPagerContent = (LinearLayout) findView(R.id.view_pager_cardseventeen_pager_content);
        // The pager is created in code rather than inflated, so it only appears once it is added
        // to this container.
        viewPagerContent.addView(mViewPager);

    }

    protected ViewPager getViewPager() {
        return new FlexSpeedViewPager(mContext);
    }

    /**
     * Two entities count as equal when both are null, or when their cardid matches and their item
     * lists are both null or have equal size with matching element hashCodes at each index.
     */
    private boolean isCardEntityEqual(BaseCardEntity oldEntity, BaseCardEntity newEntity) {
        if (oldEntity == null && newEntity == null) {
            return true;
        } else if (oldEntity == null && newEntity != null) {
            return false;
        } else if (oldEntity != null && newEntity == null) {
            return false;
        }
        if (!TextUtils.equals(oldEntity.cardid, newEntity.cardid)) {
            return false;
        }
        List<CardItemData> data1 = oldEntity.data;
        List<CardItemData> data2 = newEntity.data;
        if (data1 == null && data2 == null) {
            return true;
        } else if (data1 == null && data2 != null) {
            return false;
        } else if (data1 != null && data2 == null) {
            return false;
        }
        if (data1.size() != data2.size()) {
            return false;
        }
        for (int i = 0; i < data1.size(); i++) {
            // Only hashCode values are compared, so items whose hashes match are treated as
            // unchanged even if equals would differ.
            if (data1.get(i).hashCode() != data2.get(i).hashCode()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void bindLogicData(Object... logicData) {
        if (logicData == null || logicData.length < 1 || logicData[0] == null) {
            return;
        }
        BaseCardEntity baseCardEntity = (BaseCardEntity) logicData[0];
        // An unchanged entity skips the rebind, so the current adapter, page and indicator stay as
        // they are.
        if (mBaseCardEntity != null && isCardEntityEqual(mBaseCardEntity, baseCardEntity)) {
            return;
        }
        mBaseCardEntity = (BaseCardEntity) logicData[0];
        initTopBottomLines(mBaseCardEntity);
        if (mBaseCardEntity.data != null) {
            int count = 0;
            if (mBaseCardEntity.data != null) {
                count = mBaseCardEntity.data.size();
            }
            // Rounds the page count up. For example, 12 items with 5 columns gives 12 % 5 = 2, so
            // there are 12 / 5 + 1 = 3 pages, while 10 items gives exactly 2.
            if (count % mColumnCount == 0) {
                pageCount = count / mColumnCount;
            } else {
                pageCount = (count / mColumnCount) + 1;
            }
        }
        // A limit equal to the page count keeps every page attached on both sides of the current
        // one, so swiping back does not rebuild grids.
        mViewPager.setOffscreenPageLimit(pageCount);
        mViewPager.setOnPageChangeListener(this);

        // The adapter must exist before initIndicator, which reads adapter.getCount().
        setPagerAdapter();
        initIndicator();
        // Restores the page saved by onPageSelected for this cardid. Page 0 is skipped because a
        // newly set adapter already starts there.
        if (indexRecord.containsKey(mBaseCardEntity.cardid)) {
            int idx = indexRecord.get(mBaseCardEntity.cardid);
            if (idx != 0) {
                mViewPager.setCurrentItem(idx);
                if (mIndicatorView != null) {
                    mIndicatorView.setCurrentIndex(getRealPosition(idx));
                }
            }
        }
    }

    private void initIndicator() {
        // The indicator is created once. Every bind updates its count from the current adapter and
        // resets its current index.
        if (mIndicatorView == null) {
            // The bottom container is emptied before the single indicator is added to it.
            mPagerBottomView.removeAllViews();
            mIndicatorView = new AHCircleAnimFlowIndicator(mContext);
            mIndicatorView.setCount(adapter.getCount());
            mIndicatorView.setColorMode(AHCircleAnimFlowIndicator.ColorMode.BLACK);
            mPagerBottomView.addView(mIndicatorView);
            // 卡片17
            if (mIndicatorView != null) {
                mIndicatorView.setTag(7000);
            }
        }
        if (mIndicatorView != null) {
            mIndicatorView.setCount(adapter.getCount());
            mIndicatorView.setCurrentIndex(0);
        }
        showIndicatorView();
    }

    /**
     * Hides the indicator area for zero or one page and writes the result to the entity's
     * showIndicator flag; mBaseCardEntity must already be set.
     */
    private void showIndicatorView() {
        if (pageCount == 0 || 1 == pageCount) {
            mPagerBottomView.setVisibility(View.GONE);
            mBaseCardEntity.showIndicator = false;
        } else {
            mPagerBottomView.setVisibility(View.VISIBLE);
            mBaseCardEntity.showIndicator = true;
        }
    }

    /**
     * Applies the entity's top and bottom blank types to the divider views; a null entity leaves
     * them unchanged.
     */
    private void initTopBottomLines(BaseCardEntity baseCardEntity) {
        LineCardView topLine = (LineCardView) findView(R.id.cardseventeen_top_line);
        LineCardView bottomLine = (LineCardView) findView(R.id.cardseventeen_bottom_line);

        if (baseCardEntity != null) {
            topLine.setLineType(baseCardEntity.topblanktype);
            bottomLine.setLineType(baseCardEntity.bottomblanktype);
        }
    }

    /**
     * Timeline with at least two pages: the scroll is slowed by a factor of 4, at 1 s the pager
     * moves to page 1, at 2 s it moves back to page 0, and after one more scroll duration the
     * factor returns to 1.
     */
    public void startUserGuide() {
        if (pageCount >= 2) {
            mViewPager.setScrollDurationFactor(4);
            int targetIndex = 1;
            Message msg = Message.obtain();
            msg.what = FLIP_PAGE_GUIDE;
            msg.arg1 = targetIndex;
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    private void showPageByIndex(int index) {
        final int pageIndex = index;
        // Indexes of -1 or beyond pageCount are ignored. In that case the scroll factor stays
        // slowed, because FLIP_PAGE_GUIDE_OVER is only sent from the runnable.
        if (pageIndex == -1 || pageIndex > pageCount) {
            return;
        }
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(pageIndex);
                // Waits the pager's own scroll duration so the speed is restored only after the
                // slow scroll back has finished.
                mHandler.sendEmptyMessageDelayed(FLIP_PAGE_GUIDE_OVER, mViewPager.getDuration());
            }
        }, 1000);
    }

    public void setPagerAdapter() {
        // The listeners are read when the adapter is built here, so setCardItemViewListener or
        // setRedDotListener called after a bind only take effect on the next setPagerAdapter call.
        adapter = new Card17Adapter(mContext, mBaseCardEntity, mColumnCount, mCardItemViewListener, mRedDotListener, mCardViewClickListener);
        // Passes the holder's getPosition() value to the adapter as its index.
        adapter.setIndex(getPosition());
        if (mViewPager != null) {
            mViewPager.setAdapter(adapter);
        }
    }

    public void setRedDotListener(FlexCardViewHotDotListener redDotListener) {
        this.mRedDotListener = redDotListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the selected page on the view, on the entity and in the static per-cardid map,
        // which bindLogicData later reads to restore the page.
        this.mCurrentPage = position;
        if (mBaseCardEntity != null) {
            mBaseCardEntity.currentPage = position;
            if (indexRecord.containsKey(mBaseCardEntity.cardid)) {
                int oldPostion = indexRecord.get(mBaseCardEntity.cardid);
                if (position != oldPostion) {
                    indexRecord.put(mBaseCardEntity.cardid, position);
                }
            } else {
                indexRecord.put(mBaseCardEntity.cardid, position);
            }
        }
        // The external listener is notified before the indicator is updated.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        if (mIndicatorView != null) {
            mIndicatorView.setCurrentIndex(getRealPosition(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setCardItemViewListener(CardItemViewListener mCardItemViewListener) {
        this.mCardItemViewListener = mCardItemViewListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener mOnPageChangeListener) {
        this.mOnPageChangeListener = mOnPageChangeListener;
    }

    /**
     * Returns the pager position unchanged. Because it is protected, a subclass can override it to
     * change how pager positions map to indicator indices.
     */
    protected int getRealPosition(int position) {
        return position;
    }
}

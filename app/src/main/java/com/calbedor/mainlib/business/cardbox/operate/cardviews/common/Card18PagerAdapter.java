/*
 * Adapts one page's cells to grid item views. getView reuses or creates a PagerCard18ItemView and
 * configures it before binding the cell: a statistics record, the indicator flag, this adapter, a
 * FlexIndex, and both listeners. The statistics record combines the card-level tags and position
 * from CardData with the cell's card-wide index, scheme and title. setPageOffset, showIndicator
 * and setPIndex only affect views configured after they are called.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.bean.Card18Statics;
import com.calbedor.mainlib.business.cardbox.operate.bean.CardData;
import com.calbedor.mainlib.business.cardbox.operate.bean.CellData;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexIndex;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.PagerCard18ItemView;

import java.util.List;

public class Card18PagerAdapter extends BaseAdapter {
    int i;

    public List<CellData> data;
    private Context cxt;
    private int itemWidth;
    private CardViewHolder.OnCardViewClickListener mCardViewClickListener;
    private int horizontoalPadding;
    private Card18ItemListener mCardItemViewListener;
    private int mPIndex;
    private boolean mShowIndicator = false;
    private int mPageOffset = 0;
    private CardData mCardData;

    public Card18PagerAdapter(Context context, List<CellData> list, int columnCount,
                              int horizontakPadding, CardViewHolder.OnCardViewClickListener cardViewClickListener, CardData mCardData) {
        this.data = list;
        this.cxt = context;
        this.horizontoalPadding = horizontakPadding;
        int allwidth = ScreenUtils.getScreenWidth(cxt);
        // For example, with a 1080 px screen where 5 dp is 15 px and 4 columns, itemWidth is (1080
        // - 30) / 4 = 262.5, truncated to 262.
        int sidePadding = ScreenUtils.dpToPxInt(cxt, 5);
        if (columnCount != 0) {
            this.itemWidth = (int) (((float) (allwidth - 2 * sidePadding)) / ((float) columnCount));
        }
        this.mCardViewClickListener = cardViewClickListener;
        this.mCardData = mCardData;
    }

    public void setPageOffset(int offset) {
        this.mPageOffset = offset;
    }

    public void setPIndex(int mPIndex) {
        this.mPIndex = mPIndex;
    }


    /**
     * Replaces the page's cells and lets the grid redraw them.
     */
    public void setList(List<CellData> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    /**
     * The stored listener reaches item views only when getView configures them, so it must be set
     * before rendering for the items to get it.
     */
    public void setCardItemViewListener(Card18ItemListener listener) {
        this.mCardItemViewListener = listener;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void showIndicator(boolean show) {
        this.mShowIndicator = show;
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CellData oneItem = this.data.get(position);
        // The FlexIndex uses the position within this page, while the statistics below use the
        // card-wide position that includes mPageOffset.
        FlexIndex index = new FlexIndex(mPIndex, position);
        if (convertView == null) {
            convertView = new PagerCard18ItemView(cxt);
        }
        // A recycled view of another type is returned as it is, without being configured or bound.
        if (convertView instanceof PagerCard18ItemView) {
            ((PagerCard18ItemView) convertView).setStatics(generateStatics(position + mPageOffset, oneItem));
            ((PagerCard18ItemView) convertView).setShowIndicator(mShowIndicator);
            ((PagerCard18ItemView) convertView).setAttachPagerAdapter(this);
            ((PagerCard18ItemView) convertView).setIndex(index);
            ((PagerCard18ItemView) convertView).setCardItemViewListener(mCardItemViewListener);
            ((PagerCard18ItemView) convertView).setCardViewClickListener(mCardViewClickListener);
            ((PagerCard18ItemView) convertView).bindData(oneItem);
        }
        return convertView;
    }

    /**
     * The position argument is already card-wide. mCardData must be non-null here, because its
     * card tag, page tag and card position are read unconditionally.
     */
    private Card18Statics generateStatics(int position, CellData oneItem) {
        Card18Statics statics = new Card18Statics();

        statics.setCardtag(mCardData.getCardtag());
        statics.setPagetag(mCardData.getPagetag());
        statics.setCardposition(mCardData.getCardposition());

        statics.setIndex(position);

        statics.setScheme(oneItem.getScheam());
        statics.setTitle(oneItem.getTitle());
        return statics;
    }
}

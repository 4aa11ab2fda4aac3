/*
 * Creates and binds one card item view for each CardItemData in a list. It picks the
 * badge-carrying business item or the sized flex item by the type given at construction. Each
 * bound view gets a FlexIndex built from the parent index set by setPIndex and the row position,
 * plus the enclosing FlexCardView and the click listeners held here. Only business items also get
 * the hot-dot listener. A view passed back for reuse is rebound rather than rebuilt, and setList
 * swaps the data and redraws.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardChildViewFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import java.util.List;

public class FlexCardAdapter extends BaseAdapter {
    /**
     * Must not be null, because getCount and getView read it directly.
     */
    public List<CardItemData> data;
    private FlexCardViewHotDotListener mFlexHotDotListener;
    private static final int BUSINESSCARDITEM = 1;
    private static final int FLEXCARDITEM = 2;
    private Context cxt;
    private float ratio;
    private int itemWidth;
    /**
     * Only FLEXCARDITEM is tested for; any other value, including BUSINESSCARDITEM, produces
     * business item views.
     */
    private int itemType = BUSINESSCARDITEM;
    private CardItemViewListener mCardItemViewListener;
    private FlexCardView flexCardView;
    /**
     * Parent index combined with each row position into the FlexIndex. Views bound before
     * setPIndex is called keep the old value until they are drawn again.
     */
    private int mPIndex;
    private int position = -1;
    private CardViewHolder.OnCardViewClickListener mCardViewClickListener;// 点击事件监听

    public FlexCardAdapter(Context cxt, List<CardItemData> data, int rowCount,
                           float ratio, FlexCardView flexCardView, int type) {
        this.data = data;
        this.cxt = cxt;
        this.ratio = ratio;
        this.flexCardView = flexCardView;
        int width = ScreenUtils.getScreenWidth(cxt);
        // Splits the full screen width evenly, so a screen width of 1080 with rowCount 4 gives
        // 270. A rowCount of 0 leaves the width at 0.
        if (rowCount != 0) {
            itemWidth = (int) (((float) width) / rowCount);
        }
        itemType = type;
    }

    public void setPIndex(int index) {
        mPIndex = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCardViewClickListener(CardViewHolder.OnCardViewClickListener listener) {
        mCardViewClickListener = listener;
    }

    public void setList(List<CardItemData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setCardItemViewListener(CardItemViewListener listener) {
        mCardItemViewListener = listener;
    }

    public void setFlexHotDotListener(FlexCardViewHotDotListener listener) {
        mFlexHotDotListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public int getItemType() {
        return itemType;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CardItemData itemData = data.get(position);
        FlexIndex index = new FlexIndex(mPIndex, position);
        // A new view is built only when none is passed back for reuse. Either way, it is rebound
        // below with this position's index and data.
        if (view == null) {
            if (itemType == FLEXCARDITEM) {
                view = CardChildViewFactory.getInstance().getFlexCardItemView(
                        cxt, itemWidth, ratio);
            } else {
                view = CardChildViewFactory.getInstance()
                        .getBusinessCardItemView(cxt);
            }
        }
        // The flex branch needs both the flex type and a FlexCardItemView. Otherwise a
        // BusinessCardItemView is bound, and any other view is returned unbound.
        if (itemType == FLEXCARDITEM && view instanceof FlexCardItemView) {
            FlexCardItemView defaultView = (FlexCardItemView) view;
            defaultView.setAttachView(flexCardView);
            defaultView.setIndex(index);
            defaultView.setPosition(position);
            defaultView.setCardViewClickListener(mCardViewClickListener);
            defaultView.setCardItemViewListener(mCardItemViewListener);
            defaultView.bindData(itemData);
        } else {
            if (view instanceof BusinessCardItemView) {
                BusinessCardItemView view2 = (BusinessCardItemView) view;
                view2.setAttachView(flexCardView);
                // setIndex runs before bindData so that the tag, which serves as the red-dot key,
                // holds the current index when binding reads it.
                view2.setIndex(index);
                view2.setPosition(position);
                view2.setCardViewClickListener(mCardViewClickListener);
                view2.setCardItemViewListener(mCardItemViewListener);
                view2.setFlexCardViewHotDotListener(mFlexHotDotListener);
                view2.bindData(itemData);
            }

        }
        return view;
    }
}

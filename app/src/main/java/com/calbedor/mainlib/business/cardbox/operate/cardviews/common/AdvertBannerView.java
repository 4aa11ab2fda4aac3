/*
 * Shows a card holding an AdvertImageBanner between two LineCardView separators. bindLogicData
 * takes a BaseCardEntity and passes its item list to the banner. It turns off swiping and
 * auto-scroll for a single item and turns both on for several. It also sets the separator line
 * types from the entity. startScroll and stopScroll forward to the banner and keep a flag that
 * callers can read with isScrolling.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.view.BaseBannerView;

import java.util.List;

public class AdvertBannerView extends CardViewHolder {
    private AdvertImageBanner bannerView;
    protected BaseCardEntity mBaseCardEntity;
    /**
     * Tracks only calls made through startScroll and stopScroll; the direct banner stop done for
     * single-item data in bindLogicData does not reset it.
     */
    private boolean scrolling = false;

    public AdvertBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertBannerView(Context context) {
        this(context, null);
    }

    @Override
    protected void setCustomView() {
        bannerView = (AdvertImageBanner) findViewById(R.id.adcard_listitem_bannerview);
    }

    public BaseCardEntity getData() {
        return mBaseCardEntity;
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_advertbannerview;
    }

    @Override
    public void bindLogicData(Object... obj) {
        // A null, empty or null-first argument list keeps the previously bound entity and lines.
        if (obj == null || obj.length < 1 || obj[0] == null) return;
        mBaseCardEntity = (BaseCardEntity) obj[0];
        // An empty or null item list leaves the banner's earlier source in place, but the
        // separator lines are still updated from the new entity.
        if (mBaseCardEntity.data != null && mBaseCardEntity.data.size() > 0) {
            bannerView.setSource(mBaseCardEntity.data);
            bannerView.updateLayout();
            if (mBaseCardEntity.data.size() == 1) {
                bannerView.stopScroll();
                bannerView.setScrollable(false);
                bannerView.setAutoScrollEnable(false);

            } else {
                // Enabling only allows scrolling; paging begins once startScroll is called.
                bannerView.setScrollable(true);
                bannerView.setAutoScrollEnable(true);
            }
        }
        initTopBottomLines(mBaseCardEntity);
    }

    /**
     * Replaces the pages only, without updateLayout or any change to the scroll settings made in
     * bindLogicData.
     */
    public void setData(List<CardItemData> data) {
        bannerView.setSource(data);
    }

    public void startScroll() {
        scrolling = true;
        bannerView.startScroll();
    }

    public void stopScroll() {
        bannerView.stopScroll();
        scrolling = false;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (listener != null)
            bannerView.addOnPageChangeListener(listener);
    }

    public void setOnItemClickL(BaseBannerView.OnItemClickL clickListener) {
        if (clickListener != null) {
            bannerView.setOnItemClickL(clickListener);
        }
    }

    /**
     * The top and bottom separators take their types from topblanktype and bottomblanktype; with
     * null data they keep their current types.
     */
    private void initTopBottomLines(BaseCardEntity data) {
        LineCardView topLine = (LineCardView) findView(R.id.adcard_top_line);
        LineCardView bottomLine = (LineCardView) findView(R.id.adcard_bottom_line);
        if (data != null) {
            topLine.setLineType(data.topblanktype);
            bottomLine.setLineType(data.bottomblanktype);
        }
    }
}

/*
 * Shows a horizontally paged strip of recommendation items, each with a cover image and optional
 * main and sub titles, inside the card body that initBodyView inflates. setData sizes the
 * ViewPager from the item count and then builds an InnerAdapter, whose page-width fraction is
 * derived from that size, so the width must be stored before the adapter is created. Pixel sizes
 * live in static fields that every instance's init() recomputes and the adapter reads. A tap on an
 * item goes from its page view through the adapter's owner reference to the listener set on this
 * card, carrying the item's index.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.IRecommondCardData;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.RoundRatioImageView;
import com.calbedor.mainlib.common.view.AHCommonDivider;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;

public class RecommendCardView extends BaseCardView implements ICardViewHolder<RecommendCardView.RecommondCardViewHolder> {
    /**
     * Per instance, so each card's items report to the listener set on that card. The
     * InnerAdapter reaches it through its owner.
     */
    private OnRecommondItemClickListener onRecommondItemClickListener;
    private boolean showItemMainTitle;                 //是否显示主标题
    private boolean showItemSubTitle;                  //是否显示副标题
    /**
     * Item width in pixels, converted from ITEMWIDTH dp by init(). It is static, so all instances
     * share it and each construction rewrites it.
     */
    private static int itemwidth;
    private  static int margin;
    /**
     * Total horizontal padding in pixels, 15 dp doubled for both sides, used both when sizing the
     * pager and when deriving the page ratio.
     */
    private  static int viewPagerPadding;
    private static int screenWidth;
    private static float ITEMWIDTH = 140;
    private static int ITEMMARGIN = 10;
    /**
     * The width last chosen by setData. InnerAdapter's constructor reads it, so it has to be set
     * before the adapter is built.
     */
    private static int viewpagerWidth;
    private static int viewpagerWidthMax;

    public RecommendCardView(Context context) {
        this(context, null);
    }

    public RecommendCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Uses the application context rather than this view's context, so the values depend only on
     * the device's display metrics.
     */
    private void init() {
        itemwidth = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(),ITEMWIDTH);
        screenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
        margin = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(),ITEMMARGIN);
        viewPagerPadding = (int) (ScreenUtils.dpToPx(AHBaseApplication.getContext(),15)*2);
        viewpagerWidthMax = screenWidth;
        viewpagerWidth = viewpagerWidthMax;
    }

    public void setOnRecommondItemClickListener(OnRecommondItemClickListener listener) {
        onRecommondItemClickListener = listener;
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {

    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        inflate(getContext(), R.layout.ahlib_recommend, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {

    }

    public boolean isShowItemSubTitle() {
        return showItemSubTitle;
    }

    public void setShowItemSubTitle(boolean showItemSubTitle) {
        this.showItemSubTitle = showItemSubTitle;
    }

    public boolean isShowItemMainTitle() {
        return showItemMainTitle;
    }

    public void setShowItemMainTitle(boolean showItemMainTitle) {
        this.showItemMainTitle = showItemMainTitle;
    }

    public void setData(ArrayList<IRecommondCardData> datas) {
        RecommondCardViewHolder recommondCardViewHolder = getViewHolder();
        // On null or empty input the pager is only hidden, and its previous adapter stays
        // attached.
        if (datas == null || datas.size() == 0) {
            recommondCardViewHolder.viewPager.setVisibility(GONE);
        } else {
            recommondCardViewHolder.viewPager.setVisibility(VISIBLE);
            // Example with a 420 px item, a 30 px margin, 90 px padding and a 1080 px screen: two
            // items need 840 + 30 + 90 = 960 px, under 1080, so the pager is set to 960 px. Three
            // items need 1410 px, so the pager matches its parent and viewpagerWidth becomes 1080.
            int alltemWidth = datas.size() * itemwidth;
            int allMargin = (datas.size() - 1 ) * margin;

            if((alltemWidth + allMargin + viewPagerPadding) <  viewpagerWidthMax){
                viewpagerWidth = alltemWidth + allMargin + viewPagerPadding;
                LinearLayout.LayoutParams linearLayoutparams = (LinearLayout.LayoutParams) recommondCardViewHolder.viewPager.getLayoutParams();
                linearLayoutparams.width = viewpagerWidth;
                recommondCardViewHolder.viewPager.setLayoutParams(linearLayoutparams);
            }else{
                // Stored as the screen width even though the layout width is MATCH_PARENT, so the
                // adapter's ratio is computed against the screen width.
                viewpagerWidth = viewpagerWidthMax;
                LinearLayout.LayoutParams linearLayoutparams = (LinearLayout.LayoutParams) recommondCardViewHolder.viewPager.getLayoutParams();
                linearLayoutparams.width = LayoutParams.MATCH_PARENT;
                recommondCardViewHolder.viewPager.setLayoutParams(linearLayoutparams);
            }

            // Built after viewpagerWidth is updated above, so its ratio fits this data. The title
            // flags are copied now, so later setter calls take effect only on the next setData.
            InnerAdapter innerAdapter = new InnerAdapter(datas, isShowItemMainTitle(), isShowItemSubTitle());
            innerAdapter.owner = this;
            recommondCardViewHolder.viewPager.setAdapter(innerAdapter);
            // Several pages show at once when the ratio is below one, so three pages on each side
            // of the current one are kept attached instead of the default one.
            recommondCardViewHolder.viewPager.setOffscreenPageLimit(3);
        }
    }

    @Override
    public RecommondCardViewHolder getViewHolder() {
        // The holder is cached in the view's tag. The first call creates it, runs setupViewHolder
        // and stores it, and later calls reuse the same found views.
        RecommondCardViewHolder holder = (RecommondCardViewHolder) getTag();
        if (holder == null) {
            holder = new RecommondCardViewHolder(RecommendCardView.this);
            holder.setupViewHolder();
            setTag(holder);
        }
        return holder;
    }

    public static class RecommondCardViewHolder extends BaseCardViewHolder {
        private ViewPager viewPager;
        private TextView recommendtitle;
        private TextView recommendcategory;

        public RecommondCardViewHolder(View holderView) {
            super(holderView);
            viewPager = (ViewPager) holderView.findViewById(R.id.ahlib_viewPager);
            recommendtitle = (TextView) holderView.findViewById(R.id.tv_cardbox_recommendtitle);
            recommendcategory = (TextView) holderView.findViewById(R.id.tv_cardbox_recommendcategory);
            vAHCommonDivider = (AHCommonDivider) holderView.findViewById(R.id.divider_recommend_bottom);
            // Also writes the shared static margin, then uses the same value as the gap ViewPager
            // leaves between pages.
            margin = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(),ITEMMARGIN);
            viewPager.setPageMargin(margin);
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public TextView getRecommendtitle() {
            return recommendtitle;
        }

        public TextView getRecommendcategory() {
            return recommendcategory;
        }
    }

    /**
     * Static nested adapter, so it reaches the card's listener only through the owner field that
     * setData assigns.
     */
    private static class InnerAdapter extends PagerAdapter {
        ArrayList<IRecommondCardData> datas;
        float ratio = 1;
        boolean showItemMainTitle;
        boolean showItemSubTitle;
        RecommendCardView owner;

        /**
         * Shows both titles by default and otherwise derives the ratio the same way as the
         * three-argument constructor.
         */
        public InnerAdapter(ArrayList<IRecommondCardData> _datas) {
            datas = _datas;
            float viewWidth = ScreenUtils.dpToPx(AHBaseApplication.getContext(), ITEMWIDTH);
            if (_datas == null) {
                datas = new ArrayList<>();
            }
            // 每页宽度占ViewPager可用宽度的比例
            ratio = viewWidth / (viewpagerWidth - viewPagerPadding);
            showItemMainTitle = true;
            showItemSubTitle = true;
        }

        public InnerAdapter(ArrayList<IRecommondCardData> _datas, boolean showItemMainTitle, boolean showItemSubTitle) {
            datas = _datas;
            float viewWidth = ScreenUtils.dpToPx(AHBaseApplication.getContext(), ITEMWIDTH);
            if (_datas == null) {
                datas = new ArrayList<>();
            }
            // Continuing the example: 420 / (960 − 90) ≈ 0.48 for two items, and 420 / (1080 − 90)
            // ≈ 0.42 for three.
            ratio = viewWidth / (viewpagerWidth - viewPagerPadding);
            this.showItemMainTitle = showItemMainTitle;
            this.showItemSubTitle = showItemSubTitle;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public float getPageWidth(int position) {
            return ratio;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            IRecommondCardData recommondCardData = datas.get(position);
            View view = LayoutInflater.from(AHBaseApplication.getContext()).inflate(R.layout.ahlib_recommend_item, null);
            RoundRatioImageView ivCover = (RoundRatioImageView) view.findViewById(R.id.iv_cardbox_cover);
            String imageUrl = recommondCardData.getImageUrl();
            // The cover is loaded, with 2 dp corners, only when the URL is non-empty.
            if (!TextUtils.isEmpty(imageUrl)) {
                ivCover.setImageUrlAndCorner(recommondCardData.getImageUrl(), ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 2));
            }
            TextView maintitle = (TextView) view.findViewById(R.id.tv_cardbox_maintitle);
            if (showItemMainTitle) {
                maintitle.setVisibility(View.VISIBLE);
                maintitle.setText(recommondCardData.getMainTitle());
            } else {
                maintitle.setVisibility(View.GONE);
            }
            TextView subtitile = (TextView) view.findViewById(R.id.tv_cardbox_subtitle);
            if (showItemSubTitle) {
                subtitile.setVisibility(View.VISIBLE);
                subtitile.setText(recommondCardData.getSubTitle());
            } else {
                subtitile.setVisibility(View.GONE);
            }
            container.addView(view);
            // The position is stored as a string tag and parsed back on click, so the callback
            // receives the index into the data list.
            view.setTag(String.valueOf(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // owner is set only by setData, and the card's listener may not be set yet, so
                    // both are checked before the call.
                    if (owner != null && owner.onRecommondItemClickListener != null) {
                        owner.onRecommondItemClickListener.onItemClick(Integer.parseInt((String) v.getTag()));
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnRecommondItemClickListener {
        public void onItemClick(int position);
    }
}

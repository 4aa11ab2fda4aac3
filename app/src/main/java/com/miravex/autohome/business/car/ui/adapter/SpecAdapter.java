/*
 * Binds each spec row of a car series list: its name, attention bar, subsidy line, price fields
 * and three action buttons for adding to comparison, asking a price and opening the purchase
 * calculator. loadCompareList copies the ids of the specs stored for comparison from SpHelper into
 * mCompareList, and that snapshot sets each row's compare button state. The compare button's click
 * then re-reads and writes the stored list itself. The sale state set through setInSale picks
 * which price fields and buttons a row shows. Ask-price taps go to the listener registered with
 * setClickAskPriceBtnListener.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.adapter.BrandsAdapter;

import java.util.ArrayList;

/**
 * Specification list adapter
 */
public class SpecAdapter extends BrandsAdapter {

    /**
     * Ids of the specs that were in storage when loadCompareList last ran; the compare click saves
     * to storage without adding here, so only loadCompareList refreshes it.
     */
    private ArrayList<Integer> mCompareList;
    /**
     * Told after a spec is saved to the compare list; when null, no one is told.
     */
    private BadgeViewListener lis;
    private IClickAskPriceBtnListener iClickAskPriceBtnListener;
    /**
     * Passed to the calculator screen and to the reserve-price show event.
     */
    private String seriesId;

    /**
     * Takes effect only for rows bound after the call; rows already on screen keep the branch
     * chosen when they were bound.
     */
    public void setInSale(String inSale) {

        this.saleStute = inSale;

    }

    /**
     * Compared by exact string in getView: this default enables asking a price and shows the
     * lowest price, the other checked value hides both, and any other value gives the alternate
     * guide-price title with fallback text.
     */
    private String saleStute = "0X000C";

    /**
     * Empties the list before refilling it from storage; if a ClassCastException is thrown
     * partway, the list keeps only the ids copied before it.
     */
    public void loadCompareList() {

        try {
            ArrayList<SpecEntity> list = SpHelper.getCompareCars();
            mCompareList.clear();
            for (int i = 0; i < list.size(); i++) {
                mCompareList.add(list.get(i).getId());
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raised after a spec has been saved to the compare list from a row's compare button.
     */
    public interface BadgeViewListener {
        public void onBadge();
    }

    /**
     * mCompareList must exist before loadCompareList runs, because loading clears it first.
     */
    public SpecAdapter(Activity context, BadgeViewListener lis, String seriesId) {
        super(context);
        this.lis = lis;
        this.seriesId = seriesId;
        mCompareList = new ArrayList<Integer>();
        mContext = context;
        loadCompareList();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final SpecEntity spec = mList.get(position);
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the ViewHolder stored as its
        // tag spares the findViewById lookups on later binds.
        if (view == null) {
            view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_car_compare, null);
            holder = new ViewHolder();

            holder.carTitleTextView = (TextView) view.findViewById(R.id.car_title);
            holder.carGuidePriceTextView = (TextView) view.findViewById(R.id.car_guide_price);
            holder.carLowestPriceTextView = (TextView) view.findViewById(R.id.car_lowest_price);
            holder.askPriceTextView = (TextView) view.findViewById(R.id.car_asked_price_txt);
            holder.buyCarcalculationTextView = (TextView) view.findViewById(R.id.car_buy_calculation_txt);
            holder.addCompareTextView = (TextView) view.findViewById(R.id.car_compare_txt);
            holder.askPriceLayout = (LinearLayout) view.findViewById(R.id.car_asked_price);
            holder.compareLayout = (LinearLayout) view.findViewById(R.id.car_has_compare);
            holder.buycarLayout = (LinearLayout) view.findViewById(R.id.car_buy_calculation);
            holder.askPriceImageView = (ImageView) view.findViewById(R.id.car_asked_price_img);
            holder.buyCarcalculationImageView = (ImageView) view.findViewById(R.id.car_buy_calculation_img);
            holder.addCompareImageView = (ImageView) view.findViewById(R.id.car_compare_img);

            holder.wideDivider = view.findViewById(R.id.wide_divider);

            holder.carLowestPriceTitleTextView = (TextView) view.findViewById(R.id.car_lowest_price_title);
            holder.mAttentionProgressBar = (ProgressBar) view.findViewById(R.id.car_attention_progress);
            holder.mSubsidyLayout = (LinearLayout) view.findViewById(R.id.car_subsidy_layout);
            holder.mSubsidyTitleTextView = (TextView) view.findViewById(R.id.car_subsidy_title);
            holder.mSubsidyTextView = (TextView) view.findViewById(R.id.car_subsidy_info);
            holder.mCarGuidePriceTitleTextView = (TextView) view.findViewById(R.id.car_guide_sales_title);
            holder.mAttentionLayout = (RelativeLayout) view.findViewById(R.id.car_attention_layout);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // The attention value is used directly as progress; ProgressBar clamps it to the range 0
        // to its max.
        holder.mAttentionProgressBar.setProgress(spec.getAttention());
        holder.mAttentionProgressBar.setProgressDrawable(SkinsUtil.getDrawable(mContext, "attention_progress_style"));

        String melectriccarname = spec.getElectriccarname();
        String melectriccarval = spec.getElectriccarval();
        // The subsidy line appears only when both its title and its value are non-empty; otherwise
        // it is hidden so a recycled row drops the previous spec's line.
        if (!TextUtils.isEmpty(melectriccarname) && !TextUtils.isEmpty(melectriccarval)) {
            holder.mSubsidyLayout.setVisibility(View.VISIBLE);
            holder.mSubsidyTitleTextView.setText(melectriccarname);
            holder.mSubsidyTextView.setText(melectriccarval);
        } else {
            holder.mSubsidyLayout.setVisibility(View.GONE);
        }

        holder.carTitleTextView.setText(spec.getName());
        holder.compareLayout.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        holder.buycarLayout.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        holder.askPriceLayout.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        // State comes from the mCompareList snapshot, so a spec added since the last
        // loadCompareList shows as addable again when its row is rebound.
        if (mCompareList.contains(Integer.valueOf(spec.getId()))) {
            holder.compareLayout.setEnabled(false);
            holder.addCompareTextView.setTextColor(SkinsUtil.getColor(mContext, "textcolor10"));
            holder.addCompareImageView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_icon_vs_ed"));
            holder.addCompareTextView.setText("\u5df2\u6dfb\u52a0");
        } else {
            holder.compareLayout.setEnabled(true);
            holder.addCompareTextView.setTextColor(mContext.getResources().getColor(R.color.pink_txt_orange));
            holder.addCompareImageView.setBackgroundResource(R.drawable.btn_icon_vs);
            holder.addCompareTextView.setText("\u6dfb\u52a0\u5bf9\u6bd4");
        }

        if (mCompareList.contains(Integer.valueOf(spec.getId()))) {
            holder.hadCompare = true;
        } else {
            holder.hadCompare = false;
        }

        // A new listener is set on each bind so that it captures this spec and holder, replacing
        // the one bound to the row's previous spec.
        holder.compareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMengConstants.addUMengCount("v400_car_series",
                        "\u627e\u8f66-\u8f66\u7cfb\u9875-\u7efc\u8ff0-\u6dfb\u52a0\u5bf9\u6bd4");

                // The button's current label, not mCompareList, decides whether the row counts as
                // already added; it is compared with the text set for the added state.
                if (holder.addCompareTextView == null || !"\u5df2\u6dfb\u52a0".equals(holder.addCompareTextView.getText().toString())) {
                    // Storage is re-read so that specs added from other rows since the last load
                    // are seen; duplicates are found by id.
                    ArrayList<SpecEntity> list = SpHelper.getCompareCars();
                    boolean hasObject = false;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() == spec.getId()) {
                            hasObject = true;
                        }
                    }
                    if (!hasObject) {
                        // At most 9 specs are stored: with 9 already saved, the add is refused
                        // with a toast and nothing is written.
                        if (list.size() >= 9) {
                            Toast.makeText(SpecAdapter.this.mContext, "\u6700\u591a9\u4e2a\u8f66\u578b", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only the id, name, series name and series id are copied into the stored
                        // entry.
                        SpecEntity newSpec = new SpecEntity();
                        newSpec.setId(spec.getId());
                        newSpec.setName(spec.getName());
                        newSpec.setSeriesName(spec.getSeriesName());
                        newSpec.setSeriesId(spec.getSeriesId());
                        list.add(newSpec);
                        SpHelper.saveCompareCars(list);
                        // The row switches to the added state at once without a data refresh;
                        // mCompareList is left unchanged.
                        holder.addCompareTextView.setText("\u5df2\u6dfb\u52a0");
                        holder.compareLayout.setEnabled(false);
                        holder.addCompareTextView.setTextColor(SkinsUtil.getColor(SpecAdapter.this.mContext, "textcolor10"));
                        holder.addCompareImageView.setBackgroundDrawable(SkinsUtil.getDrawable(SpecAdapter.this.mContext, "btn_icon_vs_ed"));
                        Toast.makeText(SpecAdapter.this.mContext, "\u8f66\u578b\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_LONG).show();
                        if (SpecAdapter.this.lis != null) {
                            SpecAdapter.this.lis.onBadge();
                        }
                    } else {
                        Toast.makeText(SpecAdapter.this.mContext, "\u8be5\u8f66\u578b\u5df2\u6dfb\u52a0\u8fc7", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SpecAdapter.this.mContext, "\u5df2\u7ecf\u6dfb\u52a0\u5bf9\u6bd4", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Reset to the default label first, so that a recycled row that showed the reservation
        // label for an earlier spec does not keep it.
        holder.askPriceTextView.setText(mContext.getResources().getText(R.string.car_ask_price_txt));//默认价格不变
        int canAskPrice = spec.getCanaskprice();
        // A canaskprice of 2 switches to the reservation label and posts a show event; the event
        // is posted on every bind of such a row, including when it scrolls back into view.
        if (2 == canAskPrice) {
            holder.askPriceTextView.setText(mContext.getResources().getText(R.string.car_reservation_price_txt));//未开售显示预约
            //pv统计
            UmsAnalytics.postEventWithShowParams("sale_series_query_city_reserve_price", generatePVEventForCreateSaleSeries(seriesId));
        }

        // The listener field is read at tap time, so a listener set after binding still receives
        // the spec's id, name and canaskprice.
        holder.askPriceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iClickAskPriceBtnListener != null) {
                    iClickAskPriceBtnListener.onClickAskPriceBtn(spec.getId(), spec.getName(), spec.getCanaskprice());
                }
            }
        });
        if ("0X000C".equals(saleStute)) {
            holder.askPriceLayout.setEnabled(true);
            holder.askPriceTextView.setTextColor(mContext.getResources().getColor(R.color.pink_txt_orange));
            holder.mCarGuidePriceTitleTextView.setText("\u6307\u5bfc\u4ef7:");
            holder.askPriceImageView.setBackgroundResource(R.drawable.select_cars_btn_icon);
            holder.carGuidePriceTextView.setText(spec.getPrice());
            holder.carLowestPriceTitleTextView.setVisibility(View.VISIBLE);
            holder.carLowestPriceTextView.setVisibility(View.VISIBLE);
            // An empty minprice shows fallback text instead of a blank.
            holder.carLowestPriceTextView.setText(TextUtils.isEmpty(spec.getMinprice()) ? "\u6682\u65e0\u6700\u4f4e\u4ef7" : spec.getMinprice());
            holder.mAttentionLayout.setVisibility(View.VISIBLE);
        } else if ("0X0010".equals(saleStute)) {
            holder.askPriceLayout.setEnabled(false);
            holder.mCarGuidePriceTitleTextView.setText("\u6307\u5bfc\u4ef7:");
            holder.askPriceTextView.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
            holder.carLowestPriceTitleTextView.setVisibility(View.GONE);
            holder.askPriceImageView.setBackgroundResource(R.drawable.select_cars_btn_icon_gray);
            holder.carGuidePriceTextView.setText(spec.getPrice());
            holder.carLowestPriceTextView.setVisibility(View.GONE);
            holder.mAttentionLayout.setVisibility(View.GONE);
        } else {
            // Any other sale state: asking a price is disabled, the guide price gets a different
            // title, and an empty price shows fallback text; attention stays visible.
            holder.askPriceLayout.setEnabled(false);
            holder.askPriceTextView.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
            holder.carLowestPriceTitleTextView.setVisibility(View.GONE);
            holder.askPriceImageView.setBackgroundResource(R.drawable.select_cars_btn_icon_gray);
            holder.mCarGuidePriceTitleTextView.setText("\u9884\u552e\u4ef7:");
            holder.carGuidePriceTextView.setText(TextUtils.isEmpty(spec.getPrice()) ? "\u6682\u65e0\u62a5\u4ef7" : spec.getPrice());
            holder.carLowestPriceTextView.setVisibility(View.GONE);
            holder.mAttentionLayout.setVisibility(View.VISIBLE);
        }
        holder.wideDivider.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
        // The divider is hidden for the spec flagged as the last item.
        holder.wideDivider.setVisibility(spec.isLastItem() ? View.GONE : View.VISIBLE);
        // Opens the purchase calculator with the price converted from units of ten thousand
        holder.buycarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays 0 when parsing fails, and 0 blocks navigation below; an empty guide price
                // skips everything even when minprice is set.
                long inputPrice = 0;
                if (!TextUtils.isEmpty(spec.getPrice())) {
                    try {
                        // The minimum price is used when present; otherwise the guide price. After
                        // the suffix is stripped the number is scaled by 10000, e.g. "12.5" gives
                        // 125000, rounded to a whole yuan.
                        if (TextUtils.isEmpty(spec.getMinprice())) {

                            // The two-character suffix is tested first because it begins with the
                            // one-character suffix; stripping only that character would leave the
                            // second one and parseDouble would throw.
                            if (spec.getPrice().contains("\u4e07\u8d77")) {
                                inputPrice = Math.round(Double.parseDouble(spec.getPrice().replaceAll("\u4e07\u8d77", "").trim())
                                        * 10000);

                            } else {
                                inputPrice = Math.round(Double.parseDouble(spec.getPrice().replaceAll("\u4e07", "").trim())
                                        * 10000);
                            }
                        } else {
                            if (spec.getMinprice().contains("\u4e07\u8d77")) {
                                inputPrice = Math.round(Double.parseDouble(spec.getMinprice().replaceAll("\u4e07\u8d77", "")
                                        .trim()) * 10000);
                            } else {
                                inputPrice = Math.round(Double.parseDouble(spec.getMinprice().replaceAll("\u4e07", "").trim())
                                        * 10000);
                            }
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Math.round rounds to the nearest whole unit: "12.34567" becomes 123456.7 and
                    // then 123457.
                    if (inputPrice != 0) {
                        Intent intent = new Intent(mContext, OwnerSubDetailActivity.class);
                        intent.putExtra("pageTo", 7);
                        intent.putExtra("specName", spec.getSeriesName() + " " + spec.getName());
                        // specId is sent as a String while inputPrice goes as a long, so the
                        // receiver must read each with the matching getter.
                        intent.putExtra("specId", spec.getId() + "");
                        intent.putExtra("seriesId", seriesId);
                        intent.putExtra("inputPrice", inputPrice);
                        mContext.startActivity(intent);
                        UMengConstants.addUMengCount("v405_calculator_source",
                                "\u8d2d\u8f66\u8ba1\u7b97\u5668\u6765\u6e90-\u8f66\u7cfb\u7efc\u8ff0\u9875");
                    }
                }

            }
        });
        // The calculator is enabled only for a guide price containing the unit character and no
        // '-'; even so, the click uses minprice when one is set.
        if (!TextUtils.isEmpty(spec.getPrice()) && spec.getPrice().contains("\u4e07") && !spec.getPrice().contains("-")) {
            holder.buycarLayout.setEnabled(true);
            holder.buyCarcalculationTextView.setTextColor(mContext.getResources().getColor(R.color.pink_txt_orange));
            holder.buyCarcalculationImageView.setBackgroundResource(R.drawable.select_cars_btn_icon_calculation);
        } else {

            holder.buycarLayout.setEnabled(false);
            holder.buyCarcalculationTextView.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
            holder.buyCarcalculationImageView.setBackgroundResource(R.drawable.select_cars_btn_icon_calculation_gray);
        }

        return NightModeHelper.getNightView(view, mContext);
    }

    /**
     * Child views of one row, found once at inflation and reused on every later bind.
     */
    private static class ViewHolder {
        TextView carTitleTextView;
        TextView carGuidePriceTextView;
        TextView carLowestPriceTextView;
        TextView askPriceTextView;
        TextView buyCarcalculationTextView;
        TextView addCompareTextView;
        LinearLayout askPriceLayout;
        LinearLayout compareLayout;
        LinearLayout buycarLayout;
        ImageView askPriceImageView;
        ImageView buyCarcalculationImageView;
        ImageView addCompareImageView;
        boolean hadCompare;
        View wideDivider;
        TextView carLowestPriceTitleTextView;

        ProgressBar mAttentionProgressBar;
        LinearLayout mSubsidyLayout;
        TextView mSubsidyTitleTextView;
        TextView mSubsidyTextView;
        TextView mCarGuidePriceTitleTextView;


        RelativeLayout mAttentionLayout;
    }

    /**
     * May be set or replaced at any time; ask-price taps read it only when they happen.
     */
    public void setClickAskPriceBtnListener(IClickAskPriceBtnListener l) {
        this.iClickAskPriceBtnListener = l;
    }

    public interface IClickAskPriceBtnListener {

        public void onClickAskPriceBtn(int specId, String specName, int canaskprice);
    }

    /**
     * Builds the show-event parameters, numbering the four entries 1 to 4 in the third argument;
     * the city id becomes a String by concatenation.
     */
    private UmsParams generatePVEventForCreateSaleSeries(String seriesId) {
        UmsParams showParams = new UmsParams();
        showParams.put("seriesid", seriesId, 1);
        showParams.put("lat", SpHelper.getLocalLa(), 2);
        showParams.put("lot", SpHelper.getLocalLo(), 3);
        showParams.put("cityid", DataCache.getMycityid() + "", 4);
        return showParams;
    }
}

/*
 * Shows the models of one car series in a sectioned quick-index list, topped by a header card for
 * that series. The constructor stores the series and then calls inits, which builds the adapter,
 * finds the list, attaches the header and installs the item click handler. displayMap refreshes
 * the header from the current seriesEntity and hands the grouped map to the adapter. Tapping a
 * model opens SpecMainActivity with the series and the model's id and name, while tapping the
 * header opens SeriesMainActivity. Both taps record a count event and then close the drawer
 * without animation. closeDrawer also scrolls the list back to the top and dismisses its popup.
 */
package com.miravex.autohome.business.car.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.ui.activity.SpecMainActivity;
import com.miravex.autohome.business.car.ui.adapter.SpecFilterAdapter;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择车型的抽屉
 * 
 */
public class FilterSpecDrawer extends AHMainDrawer {

    private Map<String, List<QuickIndexBaseEntity>> seriesMap = null;
    private QuickIndexListView lvSpecs;
    private ViewHolder viewHolder;
    /**
     * Read when a click happens and when the header refreshes, so setSeriesEntity changes what
     * later taps send, but the header text only changes on the next displayMap call.
     */
    private SeriesEntity seriesEntity = null;
    private SpecFilterAdapter adapter;

    public FilterSpecDrawer(Context context, SeriesEntity seriesEntity) {
        super(context);
        this.seriesEntity = seriesEntity;
        inits();
    }

    public SeriesEntity getSeriesEntity() {
        return seriesEntity;
    }

    public void setSeriesEntity(SeriesEntity seriesEntity) {
        this.seriesEntity = seriesEntity;
    }

    /**
     * 初始化
     */
    private void inits() {
        seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        // The context is cast to Activity here and in InitHeader, so the drawer must be built with
        // an Activity context, or the cast throws ClassCastException.
        adapter = new SpecFilterAdapter((Activity) context);
        lvSpecs = (QuickIndexListView) findMainViewById(R.id.lv_cars_seires_quick_contrast_specs_drawer);
        // InitHeader inflates the header on this first call and fills it from seriesEntity, so
        // seriesEntity must already be set, which the constructor ensures by assigning it before
        // calling inits.
        lvSpecs.getPinnedHeaderListView().addHeaderView(InitHeader());
        lvSpecs.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // section and position address an entry inside one section of the adapter, and the
                // cast means every item entry must be a SpecEntity.
                SpecEntity entity = (SpecEntity) lvSpecs.getItem(section, position);
                Intent intent = new Intent();
                intent.setClass(context, SpecMainActivity.class);
                intent.putExtra("seriesentity", seriesEntity);
                intent.putExtra("M_SPEC_SPECID_KEY", entity.getId());
                intent.putExtra("M_SPEC_SPECNAME_KEY", entity.getName());
                // seriesEntity is dereferenced here, so it must be non-null when a model is
                // tapped.
                intent.putExtra("M_SPEC_SERIESNAME_KEY", seriesEntity.getName());
                intent.putExtra("M_SPEC_SERIESID_KEY", seriesEntity.getSeriesId());
                UMengConstants.addUMengCount("v400_car", "找车-条件筛选-进筛选结果页-车型点击");
                context.startActivity(intent);
                closeDrawerNoAnim();
            }
        });

    }

    static class ViewHolder {
        RelativeLayout headerView;
        RemoteImageView headViewImg;
        TextView headViewTitle;
        TextView headViewPrice;
    }

    /**
     * The first call inflates the header and caches its views in viewHolder, and it sets the
     * default logo. Every call, including those from displayMap, rewrites the title, price range
     * and image URL and replaces the click listener, so the same view serves both as builder and
     * as refresher.
     */
    private RelativeLayout InitHeader() {
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            LayoutInflater flater = LayoutInflater.from((Activity) context);
            viewHolder.headerView = (RelativeLayout) flater.inflate(R.layout.car_car_specscontrast_cars_drawer_header, null);
            viewHolder.headViewTitle = (TextView) viewHolder.headerView.findViewById(R.id.tv_car_specscontrast_headtitle);
            viewHolder.headViewPrice = (TextView) viewHolder.headerView.findViewById(R.id.tv_car_specscontrast_headprice);

            viewHolder.headViewImg = (RemoteImageView) viewHolder.headerView.findViewById(R.id.iv_car_specscontrast_headimg);
            viewHolder.headViewImg.setImageDrawable(SkinsUtil.getDrawable((Activity) context, "logo_180_136"));
        }

        viewHolder.headViewTitle.setText(seriesEntity.getName());
        viewHolder.headViewPrice.setText(seriesEntity.getPricebetween());
        viewHolder.headViewImg.setImageUrl(seriesEntity.getImgUrl());

        // The listener reads the seriesEntity field at click time, not the value it had when the
        // header was built.
        viewHolder.headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SeriesMainActivity.class);
                intent.putExtra("seriesentity", seriesEntity);
                UMengConstants.addUMengCount("v400_car", "找车-条件筛选结果页-直接进入车系");
                context.startActivity(intent);
                closeDrawerNoAnim();
            }
        });
        return viewHolder.headerView;
    }

    @Override
    public void closeDrawer() {
        super.closeDrawer();
        // The null check covers calls made before inits has found the list; resetting here means
        // the drawer reopens at the top with no index popup left showing.
        if (lvSpecs != null) {
            lvSpecs.scrollToTop();
            lvSpecs.dismissPopup();
        }
    }

    @Override
    public View getMainView() {
        // This layout must contain the quick-index list that inits looks up by id.
        View view = View.inflate(context, R.layout.car_car_specscontrast_cars_drawer, null);
        return view;
    }

    @Override
    public void findMainViews() {

    }

    /**
     * The drawer has no sub or third panel, so both of these return null.
     */
    @Override
    public View getSubView() {
        return null;
    }

    @Override
    protected View getThirdView() {
        return null;
    }

    @Override
    public void findSubViews() {

    }

    @Override
    public void onClickFinish() {

    }

    @Override
    public void onClickCancel() {

    }

    /**
     * 刷新头部并显示车型列表
     */

    public void displayMap(Map<String, List<QuickIndexBaseEntity>> maps) {
        // The header is refreshed first so it matches the current seriesEntity before the new list
        // appears.
        InitHeader();
        adapter.setData(maps);
        // The adapter is set again on every call, so the list rebinds to the new map even though
        // the adapter instance is the same.
        lvSpecs.setAdapter(adapter);
        // The side letter index is hidden for this list.
        lvSpecs.setLetterListViewShowed(false);
    }

    @Override
    public void onOpenFinishedCall() {
    }

    @Override
    public String getTitleName() {
        return "选择车型";
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // viewHolder exists from construction on, because inits always calls InitHeader, so this
        // does not need a null check.
        viewHolder.headerView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
        viewHolder.headerView.findViewById(R.id.tv_car_specscontrast_headtitle);
        viewHolder.headViewTitle.setTextColor(SkinsUtil.getColor(getContext(), "textcolor06"));
    }

    /**
     * 初始化列表快速索引所用的浮层
     * 
     */
    public void initOverlay(Activity activity, View topView) {
        // Builds the floating overlay for the quick index; it is skipped if the list has not been
        // found.
        if (lvSpecs != null) {
            lvSpecs.initOverlay(activity, topView);
        }
    }

}

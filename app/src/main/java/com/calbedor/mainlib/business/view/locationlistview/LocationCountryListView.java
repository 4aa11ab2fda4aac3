/*
 * Shows a titled, closable list of districts and reports the tapped DistrictEntity to a single
 * listener. It also stores a CityEntity set by the host and returns it unchanged from
 * getCityEntity; nothing in this view reads it. The layout is built by initViewUI, either from the
 * one-argument constructor for views made in code or from onFinishInflate for views inflated from
 * XML. The setters that touch child views need that step to have run first. Rows come from an
 * inner adapter that holds the district list, can show a trailing arrow, and colors the row whose
 * name equals the default name.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.utils.NightModeHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationCountryListView extends RelativeLayout {
    private Context mContext;

    private View mTitleLayout;

    private ImageView mCloseActivity;

    private ListView mListView;

    private CountryAdapter mCountryAdapter;

    /**
     * Read at bind time, so a change takes effect only on the next redraw of the rows.
     */
    private boolean isShowArrow = false;

    private OnItemClickListener mOnItemClickListener;

    public LocationCountryListView(Context context) {
        super(context);
        mContext = context;
        // Views created in code never receive onFinishInflate, so the layout is built here
        // instead.
        initViewUI();
    }

    public LocationCountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is built later, in onFinishInflate, when this view is inflated from XML.
        mContext = context;
    }

    public LocationCountryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViewUI();
    }

    private void initViewUI() {
        inflate(mContext, R.layout.ahlib_common_city_list_view, this);

        mTitleLayout = findViewById(R.id.title_layout);
        mCloseActivity = (ImageView) findViewById(R.id.close_activity);
        mTitleLoc = (TextView) findViewById(R.id.title_loc);
        mListView = (ListView) findViewById(R.id.city_list_view);

        mCountryAdapter = new CountryAdapter(mContext);
        mListView.setAdapter(mCountryAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    // Forwards the tapped row's DistrictEntity; taps are dropped while no listener
                    // is set.
                    mOnItemClickListener.onItemClick(mCountryAdapter.getItem(position));
                }
            }
        });

        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.ahlib_color09));
        setBackgroundResource(R.color.ahlib_bgcolor01);
    }

    public void setShowArrow(boolean showArrow) {
        this.isShowArrow = showArrow;
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener, since only one is kept.
        mOnItemClickListener = listener;
    }

    public void setCloseAction(OnClickListener action) {
        mCloseActivity.setOnClickListener(action);
    }

    public void setTitleLayoutVisibility(int visibility) {
        mTitleLayout.setVisibility(visibility);
    }

    public void setTitle(String text) {
        mTitleLoc.setText(text);
    }

    public void setCloseIcon(@DrawableRes int resId) {
        mCloseActivity.setImageResource(resId);
    }

    /**
     * Held only for the host to read back through getCityEntity; setting it does not change the
     * listed districts.
     */
    private CityEntity cityEntity;

    public void setCityData(CityEntity cityEntity) {
        this.cityEntity = cityEntity;
    }

    public CityEntity getCityEntity() {
        return cityEntity;
    }

    /**
     * Appends to the rows already shown, so call clear first to replace them; a null list leaves
     * the rows unchanged.
     */
    public void setData(List<DistrictEntity> cityData) {
        mCountryAdapter.setData(cityData);
        mCountryAdapter.notifyDataSetChanged();
    }

    public void clear() {
        mCountryAdapter.clear();
        mCountryAdapter.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView name;
        ImageView arrow;
        ColorStateList nameColors;
    }

    private TextView mTitleLoc;

    private class CountryAdapter extends BaseAdapter {
        /**
         * Starts empty and is only added to or cleared, never reassigned, so getView always reads
         * the same list.
         */
        private List<DistrictEntity> mData;
        private Context mContext;
        private String defCity;

        public CountryAdapter(Context context) {
            mContext = context;
            mData = new ArrayList<>();
        }

        public void setData(List<DistrictEntity> data) {
            if (data != null) {
                mData.addAll(data);
            }
        }

        public void clear() {
            mData.clear();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public DistrictEntity getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup viewGroup) {
            ViewHolder model = null;
            DistrictEntity item = getItem(position);
            if (rowView == null) {
                rowView = LayoutInflater.from(mContext).inflate(R.layout.ahlib_location_city_row, null);
                model = new ViewHolder();
                model.name = (TextView) rowView.findViewById(R.id.ahlib_location_main_row_title);
                // Keeps the row's original colors; the first step of each bind restores them so a
                // recycled row drops any earlier highlight.
                model.nameColors = model.name.getTextColors();
                model.arrow = (ImageView) rowView.findViewById(R.id.city_history_arrow);
                rowView.setTag(model);
            } else {
                model = (ViewHolder) rowView.getTag();
            }
            model.name.setTextColor(model.nameColors);
            model.name.setText(item.getName());
            model.arrow.setVisibility(isShowArrow ? VISIBLE : GONE);
            NightModeHelper.getNightView(rowView, LocationCountryListView.this.getContext());

            // Set after the night-mode call, so the highlight is the last color written; an empty
            // or null default name highlights nothing.
            if ((!TextUtils.isEmpty(defCity)) && defCity.equals(item.getName())) {
                model.name.setTextColor(mContext.getResources().getColor(R.color.tab_activie_title_color));
            }
            return rowView;
        }

        public void setDefCity(String defCity) {
            this.defCity = defCity;
        }
    }

    /**
     * Stores the name on the adapter; rows already drawn change only on the next redraw, for
     * example after setData, which notifies the adapter.
     */
    public void setDefCity(String defCity) {
        if (mCountryAdapter != null) {
            mCountryAdapter.setDefCity(defCity);
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(DistrictEntity o);
    }
}

/*
 * Shows a titled, closable list of cities and reports the tapped CityEntity to a single listener.
 * The layout is built into this view by initViewUI. That runs from the one-argument constructor
 * for views made in code, or from onFinishInflate for views inflated from XML. The setters that
 * touch child views need that step to have run first. Rows come from an inner adapter that holds
 * the city list, can show a trailing arrow on each row, and colors the row whose name equals the
 * default city.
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
import com.calbedor.mainlib.utils.NightModeHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationCityListView extends RelativeLayout {
    private Context mContext;

    private View mTitleLayout;

    private ImageView mCloseActivity;

    private ListView mListView;

    private CityAdapter mCityAdapter;

    /**
     * Read at bind time, so a change takes effect only on the next redraw of the rows.
     */
    private boolean isShowArrow = false;

    private OnItemClickListener mOnItemClickListener;

    public LocationCityListView(Context context) {
        super(context);
        mContext = context;
        // Views created in code never receive onFinishInflate, so the layout is built here
        // instead.
        initViewUI();
    }

    public LocationCityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is built later, in onFinishInflate, when this view is inflated from XML.
        mContext = context;
    }

    public LocationCityListView(Context context, AttributeSet attrs, int defStyle) {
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

        mCityAdapter = new CityAdapter(mContext);
        mListView.setAdapter(mCityAdapter);
        // Forwards the tapped row's CityEntity; taps are dropped while no listener is set.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mCityAdapter.getItem(position));
                }
            }
        });

        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.ahlib_color09));
        setBackgroundResource(R.color.ahlib_bgcolor01);
    }

    public void setShowArrow(boolean showArrow) {
        this.isShowArrow = showArrow;
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void addOnItemClickListener(OnItemClickListener listener) {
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
     * Appends to the rows already shown, so call clear first to replace them; a null list leaves
     * the rows unchanged.
     */
    public void setData(List<CityEntity> cityData) {
        mCityAdapter.setData(cityData);
        mCityAdapter.notifyDataSetChanged();
    }

    public void clear() {
        mCityAdapter.clear();
        mCityAdapter.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView name;
        ImageView arrow;
        ColorStateList nameColor;
    }

    private TextView mTitleLoc;

    private class CityAdapter extends BaseAdapter {
        /**
         * Starts empty and is only added to or cleared, never reassigned, so getView always reads
         * the same list.
         */
        private List<CityEntity> mData;
        private Context mContext;

        public CityAdapter(Context context) {
            mContext = context;
            mData = new ArrayList<>();
        }

        public void setData(List<CityEntity> data) {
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
        public CityEntity getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup viewGroup) {
            ViewHolder model = null;
            CityEntity item = getItem(position);
            if (rowView == null) {
                rowView = LayoutInflater.from(mContext).inflate(R.layout.ahlib_location_city_row, null);
                model = new ViewHolder();
                model.name = (TextView) rowView.findViewById(R.id.ahlib_location_main_row_title);
                model.arrow = (ImageView) rowView.findViewById(R.id.city_history_arrow);
                // Keeps the row's original colors so each bind can undo a highlight left on a
                // recycled row.
                model.nameColor = model.name.getTextColors();
                rowView.setTag(model);
            } else {
                model = (ViewHolder) rowView.getTag();
            }
            model.name.setText(item.getName());
            model.arrow.setVisibility(isShowArrow ? VISIBLE : GONE);
            model.name.setTextColor(model.nameColor);
            NightModeHelper.getNightView(rowView, LocationCityListView.this.getContext());
            // Set after the night-mode call, so the highlight is the last color written; an empty
            // or null default city highlights nothing.
            if ((!TextUtils.isEmpty(defCity)) && defCity.equals(item.getName())) {
                model.name.setTextColor(mContext.getResources().getColor(R.color.tab_activie_title_color));
            }
            return rowView;
        }

        private String defCity;

        public void setDefCity(String defCity) {
            this.defCity = defCity;
        }
    }

    /**
     * Stores the name on the adapter; rows already drawn change only on the next redraw, for
     * example after setData, which notifies the adapter.
     */
    public void setDefCity(String defCity) {
        if (mCityAdapter != null) {
            mCityAdapter.setDefCity(defCity);
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(CityEntity o);
    }
}

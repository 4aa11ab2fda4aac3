/*
 * Binds location entries, grouped into named sections, into a sectioned list, drawing a header row
 * for each section and an item row for each entry. One slot, the first row of the section whose
 * name equals rnTitle, can be filled by an externally supplied React Native view instead of a
 * normal row. getItemType marks that slot with -1 and getItemTypeCount reserves an extra type for
 * it. Item rows for entries of type "gps" get a relocate icon that calls back through
 * StartLocationLinstener, plus a link that opens a browser page for the current city. The entry
 * whose name equals defProvice is drawn in the highlight color.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.view.listener.OnExtensionItemClickListener;
import com.calbedor.mainlib.business.view.listener.OnGetExtensionViewListener;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.utils.NightModeHelper;
import com.facebook.react.ReactRootView;

public class LocationAdapter extends SimpleSectionAdapter<LocationEntity> {

    /**
     * View returned in place of the marked slot; while it is null, that slot is bound as an
     * ordinary row.
     */
    private ReactRootView hotCityView;
    /**
     * Section name that selects which section's first row is replaced by hotCityView; it is
     * compared with equals, so a null value matches no section.
     */
    private String rnTitle;
    private int RNPosition;
    /**
     * Height in pixels for hotCityView, already scaled from dp by setRnViewHeight.
     */
    private int rnViewHeight;

    public void setHotCityView(ReactRootView hotCityView) {
        this.hotCityView = hotCityView;
    }

    public void setRnTitle(String rnTitle) {
        this.rnTitle = rnTitle;
    }

    public void setRNPosition(int RNPosition) {
        this.RNPosition = RNPosition;
    }

    public void setRnViewHeight(int rnViewHeight) {
        // Scales the dp value by screen density, so 200 at density 3.0 gives 600 px; the cast
        // drops any fraction.
        this.rnViewHeight = (int) (rnViewHeight * mContext.getResources().getDisplayMetrics().density);
    }

    static class ViewHolder {
        TextView name;
        ImageView leftIcon;
        TextView favorable_info;
        View bottomLine;
        View mExtensionView;
        RelativeLayout mExtensionLayout;
        /**
         * Holds the row's original text colors so each bind can restore them after a highlight
         * left on a recycled row.
         */
        ColorStateList nameColors;
    }

    /**
     * Name of the entry to highlight; a null or empty value disables highlighting.
     */
    private String defProvice;
    Context mContext;
    private StartLocationLinstener mStartLocation;
    private OnExtensionItemClickListener mOnExtensionItemClickListener;
    private OnGetExtensionViewListener mOnGetExtensionViewListener;

    public LocationAdapter(Context context) {
        super(context);
        mContext = context;
    }

    class SectionViewHolder {
        RelativeLayout rlTitle;
        TextView txtViewLeft;
    }

    @Override
    public View getSectionView(int section, View rowView, ViewGroup parentView) {
        // A negative section skips binding and returns rowView as given, which may be null.
        if (section >= 0) {
            SectionViewHolder model;
            View view = null;
            String sectionName = getSections().get(section);
            if (rowView == null) {
                model = new SectionViewHolder();
                rowView = LayoutInflater.from(getContext())
                        .inflate(R.layout.ahlib_quickindex_main_base_item, null);
                model.rlTitle = (RelativeLayout) rowView.findViewById(R.id.ahlib_rl_title);
                model.txtViewLeft = (TextView) rowView.findViewById(R.id.ahlib_tv_title_label);
                model.txtViewLeft.getPaint().setAntiAlias(true);
                rowView.setTag(model);
            } else {
                model = (SectionViewHolder) rowView.getTag();
            }
            ViewGroup.LayoutParams params = model.rlTitle.getLayoutParams();
            // The section named 全国 gets a short 10dp header with an empty label, acting as a
            // spacer; every other section gets a 30dp header showing its name.
            if (TextUtils.equals(sectionName, "全国")) {
                params.height = ScreenUtils.dpToPxInt(mContext, 10);
                model.txtViewLeft.setText("");
            } else {
                params.height = ScreenUtils.dpToPxInt(mContext, 30);
                model.txtViewLeft.setText(sectionName);
            }
            view = rowView;
            return view;
        }
        return rowView;
    }

    @Override
    public int getItemType(int section, int position) {
        // Returns -1 only for position 0 of the section whose name equals rnTitle; any other row,
        // or missing sections, falls back to the parent's type.
        if (getSections() != null) {
            if (getSections().get(section) != null) {
                if (getSections().get(section).equals(rnTitle)) {
                    if (position == 0) {
                        return -1;
                    }
                }
            }
        }
        return super.getItemType(section, position);
    }

    @Override
    public int getItemTypeCount() {
        // The one extra type accounts for the -1 slot reserved for hotCityView.
        return super.getItemTypeCount() + 1;
    }

    @Override
    public View getItemView(final int section, int position, View rowView, ViewGroup parentView) {
        final ViewHolder model;
        // The item is looked up before the type check, so it is fetched even for the hotCityView
        // slot.
        final LocationEntity item = (LocationEntity) getItem(section, position);
        if (getItemType(section, position) == -1 && hotCityView != null) {
            // Layout params are reset on every bind so the view fills the width at rnViewHeight.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rnViewHeight);
            hotCityView.setLayoutParams(layoutParams);
            return hotCityView;
        } else {
            if (rowView == null) {
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_location_province_row, null);
                model = new ViewHolder();
                model.name = (TextView) rowView.findViewById(R.id.ahlib_location_main_row_title);
                model.nameColors = model.name.getTextColors();
                model.leftIcon = (ImageView) rowView.findViewById(R.id.ahlib_left_icon);
                model.bottomLine = rowView.findViewById(R.id.ahlib_bottom_line);
                model.favorable_info = (TextView) rowView.findViewById(R.id.local_favorable);
                model.mExtensionLayout = (RelativeLayout) rowView.findViewById(R.id.ahlib_location_right_layout);
                rowView.setTag(model);
            } else {
                model = (ViewHolder) rowView.getTag();
            }
            if (model != null) {
                // Read once per bind; the click handler below uses this captured value, not the id
                // current at click time.
                final String localCityId = LocationHelper.getInstance().getCurrentCityId(false);
                model.name.setText(item.getName());
                // Restores the original colors before the highlight check further down, so a
                // recycled row does not keep an earlier highlight.
                model.name.setTextColor(model.nameColors);
                boolean isGps = TextUtils.equals(item.getType(), "gps");
                // The relocate icon shows only for a gps entry when a current city id is known;
                // the link beside it shows for any gps entry, even with an empty id.
                model.leftIcon.setVisibility(isGps && !TextUtils.isEmpty(localCityId) ? View.VISIBLE : View.GONE);
                model.favorable_info.setVisibility(isGps ? View.VISIBLE : View.GONE);
                model.favorable_info.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = "https://m.calbedor.com.cn/bendiapponline/" + localCityId;
                        CommBrowserActivity.invoke(getContext(), url);
                        UmsAnalytics.postEvent("app_cityselect_bendi");
                    }
                });

                // 对GPS定位左侧ICON的事件处理
                model.leftIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no registered listener, tapping the icon does nothing.
                        if (mStartLocation != null) {
                            mStartLocation.startLocation();
                        }
                    }
                });
            }
            NightModeHelper.getNightView(rowView, getContext());
            // Set after the night-mode call, so the highlight is the last color written in this
            // bind.
            if ((!TextUtils.isEmpty(defProvice)) && defProvice.equals(item.getName())) {
                model.name.setTextColor(mContext.getResources().getColor(R.color.tab_activie_title_color));
            }

            return rowView;
        }
    }

    public void setStartLocation(StartLocationLinstener startLocation) {
        this.mStartLocation = startLocation;
    }

    public void setDefProvice(String defProvice) {
        this.defProvice = defProvice;
    }

    /**
     * Callback the host registers to restart locating when the gps icon is tapped.
     */
    public static interface StartLocationLinstener {
        public void startLocation();
    }

    public void setOnExtensionItemClickListener(OnExtensionItemClickListener mOnExtensionItemClickListener) {
        this.mOnExtensionItemClickListener = mOnExtensionItemClickListener;
    }

    public void setOnGetExtensionViewListener(OnGetExtensionViewListener listener) {
        mOnGetExtensionViewListener = listener;
    }

}

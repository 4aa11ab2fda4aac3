/*
 * Shows filter conditions as rows with a title, a current value and a right arrow. Each condition
 * is a map, and its first entry supplies the row's title and value. initData copies a non-empty
 * list into the adapter-owned store and refreshes the list view. getView binds the title and
 * value, uses textcolor05 when the value equals the filter_click_unlimited string and textcolor02
 * otherwise, and then calls changeBGMode for the skin-dependent colours and arrow drawable.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterConditionAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. Its contents change only through initData, which copies the
     * caller's elements in.
     */
    private List<Map<String, String>> mLists = new ArrayList<>();
    private Context mContext;

    public FilterConditionAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Each map must hold at least one entry, because an empty map makes iterator().next()
        // throw NoSuchElementException. When a map has several entries, only the first one its
        // iterator returns is shown, so the result depends on that map type's ordering.
        Map<String, String> mMapFilter = mLists.get(position);
        ViewHolder mHolder;
        if (null == row) {
            row = LayoutInflater.from(mContext).inflate(
                    R.layout.list_filter_condition_item, null);
            mHolder = new ViewHolder();
            mHolder.mFilterContent = (RelativeLayout) row
                    .findViewById(R.id.rl_filter_content);
            mHolder.mFilterTitleTextView = (TextView) row
                    .findViewById(R.id.tv_filter_title);
            mHolder.mFilterContentTextView = (TextView) row
                    .findViewById(R.id.tv_filter_content);
            mHolder.mRightArrowImageView = (ImageView) row
                    .findViewById(R.id.iv_filter_right_arrow);
            mHolder.mDividerLine = row.findViewById(R.id.view_filter_top_line);

            row.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) row.getTag();
        }

        mHolder.mFilterTitleTextView.setText(mMapFilter.keySet().iterator()
                .next());
        String content = mMapFilter.get(mMapFilter.keySet().iterator().next());
        mHolder.mFilterContentTextView.setText(content);
        // The value is compared with the resource string as resolved for the current
        // configuration, so a match depends on the text that resource gives at run time.
        if (mContext.getResources().getString(R.string.filter_click_unlimited)
                .equals(content)) {
            mHolder.mFilterContentTextView.setTextColor(SkinsUtil.getColor(
                    mContext, "textcolor05"));
        } else {
            mHolder.mFilterContentTextView.setTextColor(SkinsUtil.getColor(
                    mContext, "textcolor02"));
        }
        changeBGMode(mHolder, row);
        return row;
    }

    /**
     * Restyles the divider, the content background, the title colour and the arrow icon from the
     * current skin on every bind. The value colour is set in getView because it depends on the
     * content.
     */
    private void changeBGMode(ViewHolder mHolder, View row) {
        mHolder.mDividerLine.setBackgroundColor(SkinsUtil.getColor(mContext,
                "bgcolor33"));
        mHolder.mFilterContent.setBackgroundColor(SkinsUtil.getColor(mContext,
                "bgcolor01"));
        mHolder.mFilterTitleTextView.setTextColor(SkinsUtil.getColor(mContext,
                "textcolor06"));
        mHolder.mRightArrowImageView.setImageDrawable(SkinsUtil.getDrawable(
                mContext, "arrow_right"));
    }

    public void initData(List<Map<String, String>> mTempLists) {
        // A null or empty list is ignored and the previous conditions remain, so rows can be
        // replaced but never cleared through this method.
        if (null != mTempLists && 0 != mTempLists.size()) {
            mLists.clear();
            mLists.addAll(mTempLists);
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        private RelativeLayout mFilterContent;
        private ImageView mRightArrowImageView;
        private TextView mFilterTitleTextView;
        private TextView mFilterContentTextView;
        private View mDividerLine;
    }
}

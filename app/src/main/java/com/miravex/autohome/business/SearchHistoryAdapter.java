/*
 * Shows saved search strings as rows of the searchhistory_cellview layout, reusing rows through a
 * ViewHolder in the view tag. setClubMode switches how each string is displayed: in club mode only
 * the text before the first '#' is shown, otherwise the whole string. Colors and backgrounds come
 * from SkinsUtil on every bind.
 */
package com.miravex.autohome.business;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class SearchHistoryAdapter extends ArrayListAdapter<String> {
    /**
     * Defaults to false, so the full stored string is displayed until setClubMode(true) is called.
     */
    private boolean clubMode = false;

    public SearchHistoryAdapter(Activity context) {
        super(context);
        this.mContext = context;
    }

    public void setClubMode(boolean clubMode) {
        this.clubMode = clubMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View row;
        row = convertView;

        // There is no range check here, so position must be below mList.size().
        String search = mList.get(position);
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            convertView = inflater.inflate(R.layout.searchhistory_cellview,
                    parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (clubMode) {
            // Example: a stored "Name#42" displays "Name"; a string without '#' is displayed
            // whole.
            String[] names = search.split("#");
            holder.content.setText(names[0]);
        } else {
            holder.content.setText(search);
        }
        holder.content.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
        // The drawable set on the next statement replaces this color as the view background.
        convertView.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
        convertView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
                "bg_list_item"));
        return convertView;

    }

    static class ViewHolder {
        TextView content;
    }
}

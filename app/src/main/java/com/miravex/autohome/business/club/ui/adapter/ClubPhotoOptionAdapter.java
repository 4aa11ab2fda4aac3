/*
 * Displays a list of plain strings as text rows, one string per row. Rows are recycled through a
 * view holder, and the text color comes from the current skin.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.BaseListDataAdapter;

public class ClubPhotoOptionAdapter extends BaseListDataAdapter<String> {

    public ClubPhotoOptionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder = null;
        if (itemView == null) {
            // The constructor accepts any Context, but inflation casts it to Activity, so the
            // adapter must be built with an Activity or this line throws ClassCastException.
            itemView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.club_photo_choose_item, parent, false);
            holder = new ViewHolder();
            holder.itemView = (TextView) itemView.findViewById(R.id.select_actionbar);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        // Reads the string at position from getList(), so position must lie within that list.
        holder.itemView.setText(getList().get(position));
        holder.itemView.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        return itemView;
    }

    class ViewHolder {
        TextView itemView;
    }

}

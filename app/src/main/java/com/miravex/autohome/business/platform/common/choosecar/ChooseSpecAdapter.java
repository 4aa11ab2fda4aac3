/*
 * Builds each spec row in the sectioned list, showing only the spec name. Rows are reused through
 * a holder kept in the view tag, and every bound row goes through the night-mode helper.
 */
package com.miravex.autohome.business.platform.common.choosecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

/**
 * 车型列表的adapter
 */
public class ChooseSpecAdapter extends SimpleSectionAdapter {

    static class ViewHolder {
        TextView name;
    }

    public ChooseSpecAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        View view = convertView;
        // Negative indexes leave the row unbound and return convertView as given, possibly null.
        if (sectionIndex >= 0 && itemIndex >= 0) {
            // The section data must hold only SpecEntity items, or this cast fails.
            SpecEntity p = (SpecEntity) getItem(sectionIndex, itemIndex);
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        2130903197, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(2131362697);
                // Only a newly inflated row gets a holder; a reused row keeps the one from its
                // first bind.
                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            holder.name.setText(p.getName());

            // The list gets the helper's returned view, with night-mode styling applied after the
            // name is set.
            view = NightModeHelper.getNightView(view, context);
        }
        return view;
    }
}

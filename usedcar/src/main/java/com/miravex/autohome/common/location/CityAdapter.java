/*
 * Shows each CityEntity in the adapter's list as one single-choice row, built from
 * AHSingleORMultipleView and labelled with the city name.
 */
package com.miravex.autohome.common.location;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.plugin.usedcar.bean.CityEntity;
import com.calbedor.plugin.usedcar.util.NightModeHelper;
import com.miravex.autohome.common.view.singleMultiple.AHSingleORMultipleView;

public class CityAdapter extends ArrayListAdapter<CityEntity>
{

    public CityAdapter(Activity context)
    {
        super(context);
    }

    /**
     * A recycled convertView is reused as is and must be an AHSingleORMultipleView, or the cast
     * throws. Text and colour are set on every call, so a reused row never keeps the previous
     * city's name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        CityEntity item = mList.get(position);
        RelativeLayout view = null;

        if (convertView == null)
        {
            holder = new ViewHolder();
            holder.singleMultipleView = new AHSingleORMultipleView(mContext, false);
            view = holder.singleMultipleView;
        }
        else
        {
            view = (AHSingleORMultipleView) convertView;
        }

        ((AHSingleORMultipleView) view).setText(item.getName());
        ((AHSingleORMultipleView) view).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor06"));

        // The row goes through the night-mode helper, and whatever view that helper returns is the
        // one the list displays.
        View nightModeView = NightModeHelper.getNightView(view, mContext);

        return nightModeView;
    }

    static class ViewHolder
    {
        public RelativeLayout singleMultipleView;
    }
}

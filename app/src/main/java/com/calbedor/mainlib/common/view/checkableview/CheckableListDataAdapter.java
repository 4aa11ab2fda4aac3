/*
 * Feeds a ListView with rows built from a list of ChooseEntity, each row an AHTextCheckableView
 * showing the entity's name. The data list and the ListView are given through setters after
 * construction, and getView needs both before the first row is bound. Binding a row colours its
 * text by the entity's checked flag and copies that flag into the ListView's checked state, so the
 * ListView's checked positions follow the data each time rows are drawn. New row views store a
 * ViewHolder as their tag so recycled views skip the cast and lookup.
 */
package com.calbedor.mainlib.common.view.checkableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calbedor.commonlib.view.checkableview.AHTextCheckableView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.bean.ChooseEntity;

import java.util.List;

public class CheckableListDataAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChooseEntity> mList;
    /**
     * Passed to each row view only when it is first created, so setIsLeft affects new rows but not
     * rows already being recycled.
     */
    private boolean mIsLeft;
    private ListView mListView;

    public void setIsLeft(boolean mIsLeft) {
        this.mIsLeft = mIsLeft;
    }

    public CheckableListDataAdapter(Context context, boolean isleft) {
        mContext = context;
        mIsLeft = isleft;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a fresh view and holder are
        // built; otherwise the holder is read back from the tag set here earlier.
        if (convertView == null) {
            holder = new ViewHolder();
            view = new AHTextCheckableView(mContext, mIsLeft);
            ((AHTextCheckableView) view).setIsRadioLeft(mIsLeft);
            holder.checkableView = (AHTextCheckableView) view;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        AHTextCheckableView child = holder.checkableView;
        child.setText(mList.get(position).getName());
        // Checked rows get one text colour and unchecked rows another; the background is reset on
        // every bind so recycled rows never keep an old colour.
        if (mList.get(position).isChecked()) {
            child.setTextColor(mContext.getResources().getColor(R.color.ahlib_textcolor02));
        } else {
            child.setTextColor(mContext.getResources().getColor(R.color.ahlib_drawer_txt));
        }
        child.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_bgcolor01));
        // Mirrors the data flag into the ListView; in single choice mode, as OrderDrawer sets up,
        // checking one position clears the previously checked one.
        getListView().setItemChecked(position, mList.get(position).isChecked());
        return view;
    }

    public class ViewHolder {
        public AHTextCheckableView checkableView;
    }

    public void setList(List<ChooseEntity> list) {
        mList = list;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }
}

/*
 * Binds each NpsLable from the inherited list to a row inflated from ahlib_satisfy_item, showing
 * its text and its chosen state. A ViewHolder stored in the view tag avoids repeated findViewById
 * calls when rows are recycled. The dialog toggles isChoose on the items and calls
 * notifyDataSetChanged, which re-runs getView and refreshes the highlight.
 */
package com.calbedor.mainlib.business.view.satisfywidget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.business.view.satisfywidget.bean.NpsLable;

public class SatisfyAdapter extends ArrayListAdapter<NpsLable> {
    private static final String TAG = "SatisfyAdapter";

    private SelectDirectoryActivity.CheckClicklistener mListener;

    public void setClickListener(SelectDirectoryActivity.CheckClicklistener listener) {
        this.mListener = listener;
    }

    public SatisfyAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        NpsLable mNpsLable = mList.get(position);
        if (null == convertView) {
            // Inflated with a null parent, so layout params declared on the item's root are not
            // applied; the grid sizes the cell instead.
            convertView = mContext.getLayoutInflater().inflate(R.layout.ahlib_satisfy_item, null);
            mHolder = new ViewHolder();
            mHolder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.tv_select.setText(mNpsLable.getLable());
        // The selected state mirrors isChoose on every bind. A recycled row therefore never keeps
        // the previous item's highlight.
        mHolder.tv_select.setSelected(mNpsLable.isChoose());

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_select;
    }
}

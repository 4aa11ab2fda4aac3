/*
 * ListView adapter for debug rows, each showing a name and, if the entity allows it, a slide
 * switch. Rows are recycled through a ViewHolder kept in the view tag. Switch changes go to one
 * optional listener as the row position and new state. The position travels as the switch's string
 * name and is parsed back when the switch reports a change.
 */
package com.miravex.autohome.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.AHSlipButton;
import com.miravex.autohome.R;

import java.util.List;

/** 测试页面勾选框 adapter*/
public class DebugAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so changes to the caller's list appear after the adapter is
     * refreshed.
     */
    private List<DebugEntity> mList;
    /**
     * A single optional listener; it stays null until set.
     */
    private OnDebugSwitchChangeListener listener;

    public DebugAdapter(Context context,List<DebugEntity> list){
        inflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else{
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the list.
            convertView = (LinearLayout) inflater.inflate(R.layout.debug_row, null);
            holder = new ViewHolder();
            holder.slipButton = (AHSlipButton) convertView.findViewById(R.id.debug_switch);
            holder.txtName = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        }
        if(holder != null){
            DebugEntity entity = mList.get(position);
            if(entity.isUseswitcher()){
                holder.slipButton.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind, so a recycled row reports its current
                // position. For example, row 3 passes "3", which OnChanged parses back to 3.
                holder.slipButton.setOnChangedListener(position + "", new AHSlipButton.OnChangedListener() {
                    @Override
                    public void OnChanged(String strName, boolean CheckState) {
                        int mName = Integer.parseInt(strName);
                        // With no listener set, switch changes are silently dropped.
                        if(listener != null){
                            listener.onChanged(mName,CheckState);
                        }
                    }
                });
                holder.slipButton.setChecked(mList.get(position).isSwitcher());
            }
            else{
                // Rows without a switch hide it entirely, and the entity's switcher value is
                // ignored.
                holder.slipButton.setVisibility(View.GONE);
                holder.slipButton.setOnClickListener(null);
            }

            holder.txtName.setText(entity.getName());
        }

        return convertView;
    }
    private class ViewHolder{
        public AHSlipButton slipButton;
        public TextView txtName;
    }
    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }


    /**
     * The position doubles as the id, so ids are not stable if the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }
    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnDebugSwitchChangeListener(OnDebugSwitchChangeListener listener){
        this.listener = listener;
    }
    public interface OnDebugSwitchChangeListener{
        void onChanged(int position,boolean switcher);
    }
}

/*
 * Backs an adapter-driven list of RightBean rows and tracks which one is selected. setData copies
 * the given beans into the adapter's own list and forgets the remembered selection. getView then
 * takes the first selected bean it draws as mLastBean and wires a click that clears all flags,
 * marks the tapped bean, redraws and forwards the bean to the listener. For the "speed" and
 * "definition" types the second text view is shown and row 0 is not clickable; other types use the
 * first text view and every row is clickable.
 */
package com.calbedor.common.player.rlist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.common.player.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RightListAdapter extends BaseAdapter {
    private List<RightBean> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    private RightListClickListener mClickListener;
    /**
     * Filled lazily by getView or by a click; getCurrentSelectedBean returns null until one of
     * these happens after setData.
     */
    private RightBean mLastBean;// 上次选中的项目
    private String mCurrentRightListType;

    public RightListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setRightListClickListener(RightListClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * The list must not be null, because addAll would throw. Only the references are copied, so
     * selection flags changed here change the caller's bean objects, while later additions to the
     * caller's list do not show until setData runs again.
     */
    public void setData(List<RightBean> datas, String rightListType) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mCurrentRightListType = rightListType;
        // Cleared so the next drawing pass picks the selection from the new data instead of
        // keeping a bean from the old list.
        mLastBean = null;
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mDatas is null until the first setData, so the count is 0 then.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RightBean getItem(int position) {
        // Out-of-range positions give null instead of an IndexOutOfBoundsException.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ahlib_live_new_video_player_list_item, null);
            holder.root = convertView;
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.title1 = (TextView) convertView.findViewById(R.id.title_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RightBean bean = getItem(position);
        // Only the first selected bean drawn while mLastBean is empty is taken. For example, if
        // rows 2 and 4 arrive selected and row 2 is drawn first, row 2 becomes mLastBean.
        if (bean.isSelected() && (mLastBean == null)) {
            mLastBean = bean.isSelected() ? bean : null;
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap changes nothing, not even the selection.
                if (mClickListener != null) {
                    // All flags are cleared first, so afterwards exactly the tapped bean is
                    // selected, even if the data arrived with several selected.
                    resetState();
                    bean.setSelected(true);
                    if (mLastBean != bean) {
                        if (mLastBean != null) {
                            mLastBean.setSelected(false);
                        }
                        // Keeps getCurrentSelectedBean in step with the tap.
                        mLastBean = bean;
                    }
                    // The rows are redrawn with the new flags before the bean is handed to the
                    // listener.
                    notifyDataSetChanged();
                    mClickListener.onClick(bean);
                }
            }
        };
        if ("speed".equals(mCurrentRightListType) || "definition".equals(mCurrentRightListType)) {
            holder.title.setVisibility(View.GONE);
            holder.title1.setVisibility(View.VISIBLE);
            holder.title1.setText(bean.getShowText());
            // A selected row gets the tag colour and bold type; the others get the normal colour
            // and weight.
            holder.title1.setTextColor(mContext.getResources().getColor(bean.isSelected() ? R.color.ahlib_live_card_view_tag_color : R.color.ahlib_live_video_player_textcolor09));
            holder.title1.setTypeface(bean.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            if (position == 0) {
                // Views are recycled, so row 0 must clear its listener explicitly or it could keep
                // one from another row.
                holder.root.setOnClickListener(null);
            } else {
                holder.root.setOnClickListener(clickListener);
            }
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title1.setVisibility(View.GONE);
            holder.title.setText(bean.getShowText());
            holder.title.setTextColor(mContext.getResources().getColor(bean.isSelected() ? R.color.ahlib_live_card_view_tag_color : R.color.ahlib_live_video_player_textcolor09));
            holder.title.setTypeface(bean.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.root.setOnClickListener(clickListener);
        }
        return convertView;
    }

    /**
     * 获取当前选择的bean
     *
     * @return bean
     */
    public RightBean getCurrentSelectedBean() {
        return mLastBean;
    }

    /**
     * Clears the selected flag on every bean; it does nothing while the list is null or empty.
     */
    private void resetState() {
        if (mDatas != null && !mDatas.isEmpty()) {
            Iterator<RightBean> iterator = mDatas.iterator();
            while (iterator.hasNext()) {
                iterator.next().setSelected(false);
            }
        }
    }

    static class ViewHolder {
        TextView title;
        TextView title1;
        View root;
    }
}

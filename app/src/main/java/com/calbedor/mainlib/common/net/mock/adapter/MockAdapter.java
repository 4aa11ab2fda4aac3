/*
 * Shows saved mock rules as RecyclerView rows. Each row shows a rule's identify as its title, plus
 * labelled type, remark, condition and forward text. Tapping a row's root shows or hides its
 * detail section. Tapping the switch image flips the rule's open flag and saves the whole list
 * through MockDataManager. A long press goes to an optional listener along with the bind-time
 * position. The adapter keeps the very list instance passed to setData, so changes made here and
 * by the caller act on the same entities.
 */
package com.calbedor.mainlib.common.net.mock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.net.mock.manager.MockDataManager;
import com.calbedor.mainlib.common.net.mock.model.MockDataEntity;
import com.calbedor.mainlib.common.net.mock.model.MockEntity;

import java.util.List;

public class MockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's own list instance, so toggling a switch changes its entities in place
     * before they are saved.
     */
    private List<MockEntity>    list;
    private Context             context;
    private OnItemLongClickListener listener;

    /**
     * Call this with a non-null list before the RecyclerView asks for getItemCount; it also forces
     * every row to rebind.
     */
    public void setData(List<MockEntity> list, Context context) {
        this.list = list;
        this.context = context;
        notifyDataSetChanged();
    }

    public List<MockEntity> getData() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ahlib_mock_title_item, null);
        RecyclerView.ViewHolder holder = new MockViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        MockEntity data = list.get(position);

        final MockViewHolder holder = (MockViewHolder) viewHolder;
        // Each entity's data must be non-null here, while its text fields may be null or empty.
        MockDataEntity dataEntity = data.getData();
        holder.tvTitle.setText(getTextData(dataEntity.getIdentify()));
        holder.tvType.setText("类型:" + getTextData(dataEntity.getType()));
        holder.tvRemark.setText("描述:" + getTextData(dataEntity.getRemark()));
        holder.tvCondition.setText("规则\r\n" + getTextData(dataEntity.getCondition()));
        holder.tvForward.setText("接口\r\n" + getTextData(dataEntity.getForward()));

        // The switch icon is set from the stored open flag on every bind, so a recycled row never
        // shows the previous item's switch state.
        boolean isOpen = dataEntity.getOpen();
        holder.checkBox.setBackgroundResource(isOpen ? R.drawable.ahlib_checkbox_checked : R.drawable.ahlib_checkbox_unchecked);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换开关状态并保存
                boolean isFlag = !list.get(position).getData().getOpen();
                list.get(position).getData().setOpen(isFlag);
                holder.checkBox.setBackgroundResource(isFlag ? R.drawable.ahlib_checkbox_checked : R.drawable.ahlib_checkbox_unchecked);
                // The whole list is saved rather than one entry, so the stored rules match what
                // the adapter shows.
                MockDataManager.getInstance().saveMockData(list);

            }
        });

        // Returning false leaves the long press unconsumed, and the listener's own return value is
        // ignored.
        holder.reRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(viewHolder, position);
                }
                return false;
            }
        });
    }

    /**
     * Maps null or empty text to an empty string, so setText and the label concatenations never
     * show the word null.
     */
    private String getTextData(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches each row's views once per inflated item. The expand handler is attached here rather
     * than in onBindViewHolder, so it works on the views alone and stores no per-item state.
     */
    public class MockViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout reRoot;
        private ImageView checkBox;
        private TextView tvTitle;
        private LinearLayout linExtend;
        private TextView tvRemark;
        private TextView tvCondition;
        private TextView tvForward;
        private ImageView imgMore;
        private TextView tvType;

        public MockViewHolder(View itemView) {
            super(itemView);
            reRoot = (RelativeLayout) itemView.findViewById(R.id.re_root);
            checkBox = (ImageView) itemView.findViewById(R.id.menu_switch);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            linExtend = (LinearLayout) itemView.findViewById(R.id.lin_extend);
            tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
            tvCondition = (TextView) itemView.findViewById(R.id.tv_condition);
            tvForward = (TextView) itemView.findViewById(R.id.tv_forward);
            imgMore = (ImageView) itemView.findViewById(R.id.iv_more);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);


            reRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Visibility is the only expansion state: GONE means collapsed, so a tap shows
                    // the details with an up arrow; otherwise it hides them and shows a down
                    // arrow.
                    if (linExtend.getVisibility() == View.GONE) {
                        linExtend.setVisibility(View.VISIBLE);
                        imgMore.setImageResource(R.drawable.ahlib_arrow_thin_gray_up);
                    } else {
                        linExtend.setVisibility(View.GONE);
                        imgMore.setImageResource(R.drawable.ahlib_arrow_thin_gray_down);
                    }
                }
            });
        }
    }
}

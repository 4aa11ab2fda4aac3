/*
 * Builds the header row for each section of a SimpleSectionAdapter, leaving the item rows to
 * concrete subclasses. The title comes from getSections() at the given index. A recycled header
 * view is reused through the holder kept in its tag instead of being inflated again.
 */
package com.calbedor.mainlib.common.view.headerlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.mainlib.R;

public abstract class DefaultSectionSimpleSectionAdapter<T> extends SimpleSectionAdapter<T> {
    public DefaultSectionSimpleSectionAdapter(Context context) {
		super(context);
	}

	/**
	 * Caches the header's background layout and title label so that a recycled row skips the
	 * findViewById lookups.
	 */
	class SectionViewHolder {
        RelativeLayout rlTitle;
        TextView txtViewLeft;
    }


    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A negative section skips all binding and returns convertView as passed in, which may be
        // null.
        if (section >= 0) {
            String sectionText = getSections().get(section);
            SectionViewHolder viewHolder = null;
            if (itemView == null) {
                viewHolder = new SectionViewHolder();

                // 加载View和布局
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_quickindex_main_base_item , null);
                viewHolder.rlTitle = (RelativeLayout) itemView.findViewById(R.id.ahlib_rl_title);
                viewHolder.txtViewLeft = (TextView) itemView.findViewById(R.id.ahlib_tv_title_label);
                viewHolder.txtViewLeft.getPaint().setAntiAlias(true);// 抗锯齿
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (SectionViewHolder) convertView.getTag();
            }
            // The text and both colors are set on every bind, new or recycled, so a reused row
            // never keeps values from its previous section.
            viewHolder.txtViewLeft.setText(sectionText);
            viewHolder.txtViewLeft.setTextColor(getContext().getResources().getColor(R.color.ahlib_color02));
            viewHolder.rlTitle.setBackgroundColor(getContext().getResources().getColor(R.color.ahlib_color08));
        }
        return itemView;
    }
}

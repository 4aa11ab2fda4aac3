/*
 * Builds rows for a sectioned list. Section headers show a title string. Each item row combines a
 * left view supplied by the subclass with a right area that shows either a view supplied by a
 * listener or a select indicator. Subclasses implement initLeftContentView, and callers may
 * register an OnGetExtensionViewListener to supply right-side views and an
 * OnExtensionItemClickListener to hear clicks on them. The selection is one (section, position)
 * pair stored in the adapter and highlighted only while single-select mode is on; changing it does
 * not rebind rows, so visible rows show the new state only when next bound.
 */
package com.calbedor.mainlib.business.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.listener.OnExtensionItemClickListener;
import com.calbedor.mainlib.business.view.listener.OnGetExtensionViewListener;
import com.calbedor.mainlib.common.view.AHCommonDivider;
import com.calbedor.mainlib.utils.NightModeHelper;

/**
 * 增强型Header ListView：
 * 1. 提供左右浮动窗口设置功能，类似于导航小窗口跟随功能。
 * 2. 提供headerlistview每个item提供checkbox选择框，用于多选
 * 增加checkbox为单选模式设置
 */
public abstract class SimpleExtSectionAdapter<T> extends SimpleSectionAdapter<T> {
    private OnExtensionItemClickListener mOnExtensionItemClickListener;
    private OnGetExtensionViewListener mOnGetExtensionViewListener;
    /**
     * When false, no row's indicator is shown as selected, whatever pair is stored.
     */
    protected boolean isSingleSelectMode = false;
    /**
     * Both default to -1, which matches no bound row, because rows with a negative section or
     * position are never bound.
     */
    protected int selectPosition = -1;
    protected int selectSection = -1;

    public SimpleExtSectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getSectionView(int index, View convertView, ViewGroup parent) {
        // A negative index skips binding and returns convertView unchanged, which may be null.
        if (index >= 0) {
            String section = getSections().get(index);
            SectionViewHolder holder;
            if (convertView == null) {
                holder = new SectionViewHolder();
                // Inflated without a parent; the holder is stored as the tag, so a recycled header
                // only needs its text reset.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_quickindex_main_base_item, null);
                holder.vRlTitle = (RelativeLayout) convertView.findViewById(R.id.ahlib_rl_title);
                holder.vTxtViewLeft = (TextView) convertView.findViewById(R.id.ahlib_tv_title_label);
                holder.vTxtViewLeft.getPaint().setAntiAlias(true);
                convertView.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }
            holder.vTxtViewLeft.setText(section);
        }
        return convertView;
    }

    @Override
    public View getItemView(final int section, final int position, final View convertView0, final ViewGroup parent) {
        View convertView = convertView0;
        // Rows with a negative section or position are returned as given, without the night-mode
        // step.
        if (section >= 0 && position >= 0) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_extendable_row, null);
                holder = new ViewHolder();
                holder.vLeftLayout = (RelativeLayout) convertView.findViewById(R.id.ahlib_common_ext_left_layout);
                holder.vExtensionLayout = (RelativeLayout) convertView.findViewById(R.id.ahlib_common_ext_right_layout);
                holder.vRightSelectView = (ImageView) convertView.findViewById(R.id.ahlib_common_right_select);
                holder.vDividerView = (AHCommonDivider) convertView.findViewById(R.id.ahlib_common_ext_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置左侧布局内容
            holder.vLeftContentView = initLeftContentView(holder.vLeftLayout, holder.vLeftContentView, section, position);
            // The subclass receives the previously held left view so it can reuse it; a null
            // result clears the left container.
            if (holder.vLeftContentView != null) {
                // CENTER_VERTICAL is added to a copy of the container's params, and that copy is
                // then set on the content view.
                RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) holder.vLeftLayout.getLayoutParams();
                if (leftLayoutParams == null) {
                    leftLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    leftLayoutParams = new RelativeLayout.LayoutParams(leftLayoutParams);
                }
                leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.vLeftContentView.setLayoutParams(leftLayoutParams);
                // Added only when the view has no parent, so a reused view returned again is not
                // added twice.
                if (holder.vLeftContentView.getParent() == null) {
                    holder.vLeftLayout.addView(holder.vLeftContentView);
                }
            } else {
                // Removes every child the subclass attached earlier, so a recycled row keeps no
                // stale left content.
                holder.vLeftLayout.removeAllViews();
            }

            //设置右侧布局内容
            holder.vDividerView.setVisibility(View.GONE);

            //右侧Extension View
            if (mOnGetExtensionViewListener != null) {
                // The listener receives the held extension view, which is null on a holder's first
                // bind or after the indicator path, so it may return the same view for reuse; the
                // divider has already been hidden for every row.
                View vExt = mOnGetExtensionViewListener.onGetExtensionView((AdapterView) parent, holder.vExtensionView, section, position, getItemId(section, position));
                if (vExt != null) {
                    // An extension view takes the place of the select indicator in the right area.
                    holder.vRightSelectView.setVisibility(View.GONE);
                    // A view other than the held one replaces it in the layout. The click handler
                    // is set on every bind so that it reports the current row.
                    if (holder.vExtensionView != vExt) {
                        if (holder.vExtensionView != null) {
                            holder.vExtensionLayout.removeView(holder.vExtensionView);
                        }
                        holder.vExtensionView = vExt;
                        // Unlike the left side, these are the view's own params, and
                        // CENTER_IN_PARENT is added to them in place.
                        RelativeLayout.LayoutParams rdLayoutParams = (RelativeLayout.LayoutParams) holder.vExtensionView.getLayoutParams();
                        if (rdLayoutParams == null) {
                            rdLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        rdLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.vExtensionLayout.addView(holder.vExtensionView, rdLayoutParams);
                    }
                    // The click listener field is read when the click happens, so a listener
                    // registered after binding still receives the click.
                    holder.vExtensionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnExtensionItemClickListener != null) {
                                mOnExtensionItemClickListener.onExtensionItemClick((AdapterView) parent, v, section, position, getItemId(section, position));
                            }
                        }
                    });
                } else {
                    holder.vRightSelectView.setVisibility(View.VISIBLE);
                    // Example: with single-select on and the pair set to section 2, position 5,
                    // only row (2, 5) is selected; row (2, 4) is unselected, and so is every row
                    // when single-select is off.
                    if (isSingleSelectMode && section == selectSection && position == selectPosition) {
                        holder.vRightSelectView.setSelected(true);
                    } else {
                        holder.vRightSelectView.setSelected(false);
                    }
                    // Keeps only the first child of the right area, drops any extension views
                    // added after it, and forgets the held view so that a later extension is added
                    // again.
                    if (holder.vExtensionLayout.getChildCount() > 1)
                        holder.vExtensionLayout.removeViews(1, holder.vExtensionLayout.getChildCount()
                                - 1);
                    holder.vExtensionView = null;
                }
            } else {
                // With no extension listener, every row shows the indicator under the same
                // selection rule.
                holder.vRightSelectView.setVisibility(View.VISIBLE);
                if (isSingleSelectMode && section == selectSection && position == selectPosition) {
                    holder.vRightSelectView.setSelected(true);
                } else {
                    holder.vRightSelectView.setSelected(false);
                }
            }
            // The list receives whatever the night-mode helper returns for the row.
            convertView = NightModeHelper.getNightView(convertView, getContext());
        }
        return convertView;
    }

    /**
     * 设置item的左侧布局显示内容
     *
     * @param vParent      左侧布局的VG，通常是一个RalativeLayout
     * @param vContentView 左侧布局的内容对象，用于重用convertView的调用
     * @param section      当前Item所在的section
     * @param position     当前Item所在的position
     * @return 返回null removeAllViews()
     */
    public abstract View initLeftContentView(ViewGroup vParent, View vContentView, int section, int position);

    /**
     * 设置右侧Item区域被点击事件的处理对象
     *
     * @param listener
     */
    public void setOnExtensionItemClickListener(OnExtensionItemClickListener listener) {
        this.mOnExtensionItemClickListener = listener;
    }

    public void setOnGetExtensionViewListener(OnGetExtensionViewListener listener) {
        this.mOnGetExtensionViewListener = listener;
    }

    public boolean isSingleSelectMode() {
        return isSingleSelectMode;
    }

    /**
     * 将checkBox设置为单一选中模式
     *
     * @param isSingleSelectMode 单一选中模式的标志位
     */
    public void setSingleSelectMode(boolean isSingleSelectMode) {
        this.isSingleSelectMode = isSingleSelectMode;
    }

    /**
     * 清除当前选中的位置
     */
    public void resetSelectPosition() {
        // Sets both values to -1, so no row matches and every indicator shows as unselected on its
        // next bind.
        setSelectPosition(-1, -1);
    }

    /**
     * 设置checkbox的选择位置
     *
     * @param section
     * @param position
     */
    public void setSelectPosition(int section, int position) {
        // Stores the pair without range checks or a refresh; visible rows change only when they
        // are next bound.
        selectSection = section;
        selectPosition = position;
    }

    /**
     * 获取选中的position
     *
     * @return
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * 获取选中对应的section
     *
     * @return
     */
    public int getSelectSection() {
        return selectSection;
    }

    /**
     * 内部封装的ViewHolder用于提升listview性能
     */
    public static class ViewHolder {
        public RelativeLayout vLeftLayout;
        /**
         * The left view last returned by initLeftContentView, passed back on the next bind so it
         * can be reused.
         */
        public View vLeftContentView;
        public RelativeLayout vExtensionLayout;
        /**
         * The extension view currently attached to the right area, or null while the indicator is
         * shown.
         */
        public View vExtensionView;
        public ImageView vRightSelectView;
        public AHCommonDivider vDividerView;
    }

    /**
     * Created for each inflated header and kept as its tag; on rebind, only the title text view is
     * updated.
     */
    public class SectionViewHolder {
        public RelativeLayout vRlTitle;
        public View vLineTitleTop;
        public TextView vTxtViewLeft;
        public View vLineTitleDivider;
    }
}

package com.calbedor.commonlib.view.expandableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的菜单条：a row of menu items; a tap expands the item (and collapses the others) or
 * collapses it again, and tells the listener. Each item is a frame holding a centred row whose
 * first child is the item's text.
 */
public abstract class AHAbstractExpandView extends FrameLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#111E36");
    private static final int COLOR_EXPANDED = Color.parseColor("#3E7BF8");

    public static class ExpandMenuItem {
        public int menuId;
        public String menuContent;
        public boolean isExpanded;

        public String getName() {
            return menuContent;
        }
    }

    public interface OnItemStateChangedClickListener {
        void onItemStateChange(int index, ExpandMenuItem item);
    }

    protected final List<ExpandMenuItem> mMenuList = new ArrayList<>();
    protected boolean mShowDivider;
    protected OnItemStateChangedClickListener mOnItemStateChangedClickListener;
    private LinearLayout mItemContainer;

    public AHAbstractExpandView(Context context) {
        this(context, null);
    }

    public AHAbstractExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemContainer = new LinearLayout(context);
        mItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        addItemContainer(mItemContainer);
    }

    /**
     * Puts the row of items into this view.
     */
    protected abstract void addItemContainer(LinearLayout itemContainer);

    /**
     * The layout params of one item in the row.
     */
    protected abstract LinearLayout.LayoutParams createItemLayoutParams();

    protected int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * showDivider draws a thin line between the items. The row holds only the items, in order.
     */
    public void setMenuList(List<ExpandMenuItem> menuList, boolean showDivider) {
        mMenuList.clear();
        if (menuList != null) {
            mMenuList.addAll(menuList);
        }
        mShowDivider = showDivider;
        notifyDataSetChanged();
    }

    public List<ExpandMenuItem> getMenuList() {
        return mMenuList;
    }

    public void setOnItemStateChangedClickListener(OnItemStateChangedClickListener listener) {
        mOnItemStateChangedClickListener = listener;
    }

    /**
     * Builds the item views again from the menu list.
     */
    public void notifyDataSetChanged() {
        mItemContainer.removeAllViews();
        for (int i = 0; i < mMenuList.size(); i++) {
            mItemContainer.addView(createItemView(i), createItemLayoutParams());
        }
    }

    private View createItemView(final int index) {
        FrameLayout item = new FrameLayout(getContext());
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setSingleLine(true);
        row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (mShowDivider && index > 0) {
            // The line stands at the left edge of every item but the first.
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#E6E6E6"));
            item.addView(divider, new FrameLayout.LayoutParams(1, dp(12), Gravity.START | Gravity.CENTER_VERTICAL));
        }
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(index);
            }
        });
        bindItemView(item, mMenuList.get(index));
        return item;
    }

    private void bindItemView(View itemView, ExpandMenuItem item) {
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) itemView).getChildAt(0)).getChildAt(0);
        text.setText(item.menuContent);
        text.setTextColor(item.isExpanded ? COLOR_EXPANDED : COLOR_NORMAL);
    }

    private View findItemView(int index) {
        return index < mItemContainer.getChildCount() ? mItemContainer.getChildAt(index) : null;
    }

    private void refreshItem(int index) {
        View itemView = findItemView(index);
        if (itemView != null) {
            bindItemView(itemView, mMenuList.get(index));
        }
    }

    private void onItemClick(int index) {
        ExpandMenuItem item = mMenuList.get(index);
        boolean expand = !item.isExpanded;
        for (int i = 0; i < mMenuList.size(); i++) {
            mMenuList.get(i).isExpanded = false;
            refreshItem(i);
        }
        changeItemState(index, expand);
        if (mOnItemStateChangedClickListener != null) {
            mOnItemStateChangedClickListener.onItemStateChange(index, item);
        }
    }

    /**
     * Marks one item expanded (selected) or not, without telling the listener.
     */
    public void changeItemState(int index, boolean expanded) {
        if (index < 0 || index >= mMenuList.size()) {
            return;
        }
        mMenuList.get(index).isExpanded = expanded;
        refreshItem(index);
    }

    public void collapseAll() {
        for (int i = 0; i < mMenuList.size(); i++) {
            changeItemState(i, false);
        }
    }

    /**
     * Shows another id and text at index; whether it is expanded stays as it was.
     */
    public void updateItem(int index, ExpandMenuItem newItem) {
        if (index < 0 || index >= mMenuList.size() || newItem == null) {
            return;
        }
        ExpandMenuItem item = mMenuList.get(index);
        item.menuId = newItem.menuId;
        item.menuContent = newItem.menuContent;
        refreshItem(index);
    }
}

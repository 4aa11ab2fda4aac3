/*
 * Builds the tabs of an AHHorizontalView from a list of strings. setTabStrs creates an inner
 * adapter that makes a centred, single-line, end-ellipsized TextView for each string, using the
 * current text size in sp, color, padding and optional right drawable, and installs it with
 * setAdapter. The setAdapter call in the parent dispatches to this class's notifyDataSetChanged
 * override, because the call is virtual. setViewResource applies the text color and
 * mImageDrawableId as the right drawable to each view the adapter returns.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.util.List;

public class AHSimpleHorizontalView extends AHHorizontalView {
    private List<String> mTabStrs;
    /**
     * Left and right padding of each tab label in pixels, converted from 10 dp.
     */
    private int mTabPadding = ScreenUtils.dpToPxInt(getContext(),10);
    /**
     * Interpreted as sp when applied to the labels.
     */
    private int mTabTextSize = 14;
    private ColorStateList mTabTextColor = null;
    private int mImageDrawableId = R.drawable.ahlib_common_main_filter_icon;
    private HorizontalViewAdapter mInnerAdapter;

    private int mRightDrawableResId;

    public AHSimpleHorizontalView(Context context){
        this(context, null);
    }

    public AHSimpleHorizontalView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AHSimpleHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);

        mTabTextColor = context.getResources().getColorStateList(R.color.ahlib_common_dir_primarybar_txt);
        // Returns early here, because no strings or adapter exist yet.
        setViewResource();
    }

    @Override
    public void notifyDataSetChanged() {
        // A null or empty list returns without doing anything.
        if (mTabStrs == null || mTabStrs.size() == 0)
            return;

        int index = 0;
        for (String str : mTabStrs){
            TextView tab = new TextView(getContext());
            tab.setId(index);
            tab.setTag(index);
            tab.setGravity(Gravity.CENTER);
            tab.setText(str);
            tab.setOnClickListener(this);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSize);
            tab.setTextColor(mTabTextColor);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setFocusable(true);
            tab.setSingleLine(true);
            // Resolves to TextUtils.TruncateAt.END, so long labels end in an ellipsis.
            tab.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            index++;
            if(mRightDrawableResId != 0){
                tab.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(mRightDrawableResId),null);
            }
        }

    }

    public void setTabTextSize(int sp){
        mTabTextSize = sp;
        notifyDataSetChanged();
    }

    public void setTabTextColor(ColorStateList colors){
        if (colors == null)
            return;
        mTabTextColor = colors;
        notifyDataSetChanged();
    }

    public void setImageResource(int resId) {
        mImageDrawableId = resId;
    }

    public void setRightDrawableResId(int rightDrawableResId){
        mRightDrawableResId = rightDrawableResId;
        notifyDataSetChanged();
    }

    public void setTabStrs(List<String> strs){
        mTabStrs = strs;
        this.createInnerAdapter();
        if (mInnerAdapter != null){
            setAdapter(mInnerAdapter);
            notifyDataSetChanged();
        }
        setViewResource();
    }

    private void createInnerAdapter(){
        // An empty or null list leaves any earlier adapter in place.
        if (mTabStrs == null || mTabStrs.size() == 0)
            return;

        mInnerAdapter = new HorizontalViewAdapter(){

            @Override
            public View getView(int position) {
                // Out-of-range positions return null, which the parent skips when building the
                // row.
                if (position >= 0 && position < mTabStrs.size()) {
                    TextView tab = new TextView(getContext());
                    tab.setGravity(Gravity.CENTER);
                    tab.setText(mTabStrs.get(position));
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSize);
                    tab.setTextColor(mTabTextColor);
                    tab.setPadding(mTabPadding, 0, mTabPadding, 0);
                    tab.setFocusable(true);
                    tab.setSingleLine(true);
                    tab.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    if(mRightDrawableResId != 0){
                        tab.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(mRightDrawableResId),null);
                    }
                    return tab;
                }

                return null;
            }

            @Override
            public int getTabsCount() {
                // Reads mTabStrs live, so the count follows whichever list was set last.
                return mTabStrs.size();
            }
        };
    }

    public List<String> getTabsStrings(){
        return mTabStrs;
    }

    /**
     * Requires setTabStrs to have been called with a non-empty list, since mInnerAdapter is used
     * directly. A space is added after str, and mTabStrs is not updated, so getText keeps
     * returning the old string.
     */
    public void setText(int position, String str){
        View tab = mInnerAdapter.getView(position);
        if (tab instanceof TextView){
            TextView temp = (TextView) tab;
            temp.setText(str + " ");
        }
        this.invalidate();
    }

    /**
     * Returns an empty string for a null list or an out-of-range position.
     */
    public String getText(int position){
        if (mTabStrs != null && position >= 0 && position < mTabStrs.size())
            return mTabStrs.get(position);
        return "";
    }

    public void setViewResource() {
        if (mTabStrs == null || mInnerAdapter == null)
            return;
        // 颜色
        int count = mTabStrs.size();
        for (int i = 0; i < count ; i++) {
            View tab = mInnerAdapter.getView(i);
            if (tab instanceof TextView){
                TextView tv = (TextView) tab;
                tv.setTextColor(mTabTextColor);
                // Sets mImageDrawableId as the right drawable, in place of any mRightDrawableResId
                // set by the adapter.
                tv.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(mImageDrawableId),null);
            }
        }
    }
}

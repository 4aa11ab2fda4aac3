/*
 * Shows a horizontally scrolling row of single-choice text tabs with a one-pixel divider below,
 * colored by the current skin. init builds a vertical container holding the divider. setTabContent
 * rebuilds a RadioGroup of RadioButtons and inserts the group above the divider the first time.
 * Each button's id is its index, so a listener set through setTabCheckedListener receives the tab
 * index as checkedId. setCheckPosition must come before setTabContent, because the checked tab is
 * applied only while the buttons are built; while attached, the view recolors its tabs on each
 * skin change.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

public class AHButtonFilterView extends HorizontalScrollView implements ISkinUIObserver {

    /**
     * Height of the RadioGroup in pixels, taken from 43dp.
     */
    private int tabItemHeight;
    private int tabPadding;
    private float tabTextSize;
    private ColorStateList tabTextColor;

    private TextView bottomView;
    private int mDefaultCheck;

    private RadioGroup mRadioGroup;

    private LinearLayout mTabsContainer;

    private String[] mContentData = new String[]{};

    public AHButtonFilterView(Context context) {
        this(context, null);
    }

    public AHButtonFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHButtonFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tabItemHeight
                = ScreenUtils.dpToPxInt(getContext(), 43.0F);
        tabPadding = ScreenUtils.dpToPxInt(getContext(), 12.0F);
        // Already in pixels, which is why initItemView applies it with COMPLEX_UNIT_PX and it is
        // not scaled a second time.
        tabTextSize = super.getResources().getDimensionPixelSize(R.dimen.text_size_14_dp);
        tabTextColor = null;
        mCheckEnable = true;
        // Created before init, because init attaches it to the RadioGroup. It forwards each check
        // change to whatever listener is current, so a listener can be set after the tabs exist.
        mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(mOnCheckedListener != null){
                    mOnCheckedListener.onCheckedChanged(group, checkedId);
                }
            }
        };
        init(context);
    }

    public void init(Context context) {
        // Filling the viewport lets a short row stretch, so the container's gravity can center it.
        this.setFillViewport(true);
        this.setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.VERTICAL);
        mTabsContainer.setGravity(Gravity.CENTER);
        mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mRadioGroup = new RadioGroup(context);
        mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        mRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // WRAP_CONTENT width lets the group grow wider than the screen and scroll.
        mRadioGroup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, tabItemHeight));

        bottomView= new TextView(context);
        // A one-pixel-high divider that changedSkin colors.
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mTabsContainer.addView(bottomView);

        this.addView(mTabsContainer);
        tabTextColor = SkinsUtil.getColorStateList(context, "dir_primarybar_txt");
        changedSkin();
    }

    private void notifyDataSetChanged() {

        // Old tabs are discarded on every call.
        mRadioGroup.removeAllViews();
        // 重复设置内容时RadioGroup已在容器中
        if (mRadioGroup.getParent() == null) {
            mTabsContainer.addView(mRadioGroup, 0);
        }
        // An empty array leaves the group with no tabs.
        for (int index = 0; index < mContentData.length; index++) {
            View itemView = initItemView(index, mContentData[index]);
            mRadioGroup.addView(itemView);
        }
    }

    private View initItemView(int index, String name) {
        RadioButton tab = new RadioButton(getContext());
        // Ids equal positions, so three tabs get ids 0, 1 and 2.
        tab.setId(index);
        tab.setGravity(Gravity.CENTER);
        tab.setButtonDrawable(android.R.color.transparent);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setEnabled(mCheckEnable);
        tab.setText(name);
        tab.setTextColor(tabTextColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // Only the tab matching mDefaultCheck is checked; a value outside 0 to length-1 leaves
        // every tab unchecked.
        if (index == mDefaultCheck) {
            tab.setChecked(true);
        }
        return tab;
    }

    @Override
    public void setBackgroundColor(int resBgColorId) {
        mTabsContainer.setBackgroundColor(resBgColorId);
    }

    public void setCheckPosition(int check) {
        this.mDefaultCheck = check;
    }

    public void setTabContent(String [] mContent) {
        this.mContentData = mContent;
        // With fewer than five tabs the side padding grows from 12dp to 16dp. Nothing here resets
        // it, so later calls keep 16dp.
        if(mContent.length < 5)
            this.tabPadding = ScreenUtils.dpToPxInt(getContext(), 16.0F);
        notifyDataSetChanged();
    }

    public void setTabGravity(int gravity) {
        mTabsContainer.setGravity(gravity);
    }

    /**
     * Set to true in the constructor and not changed elsewhere in this class, so built tabs start
     * enabled.
     */
    private boolean mCheckEnable;
    private android.widget.RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    private android.widget.RadioGroup.OnCheckedChangeListener mOnCheckedListener;

    public void setViewEnabled(int position, boolean enabled) {
        // position must be the index of an existing tab, so this only works after setTabContent.
        mRadioGroup.getChildAt(position).setEnabled(enabled);
    }

    public void setTabCheckedListener(android.widget.RadioGroup.OnCheckedChangeListener onCheckedListener) {
        this.mOnCheckedListener = onCheckedListener;
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        // Asks ancestors not to intercept, so gestures that start on this row stay with it.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        // Paired with the unregister in onDetachedFromWindow, so skin callbacks arrive only while
        // attached.
        MyApplication.getInstance().getAtSkinObserable().registered(this);
        super.onAttachedToWindow();
    }
    @Override
    protected void onDetachedFromWindow() {
        MyApplication.getInstance().getAtSkinObserable().unregistered(this);
        super.onDetachedFromWindow();
    }

    public void changedSkin() {
        // The reloaded color list recolors the existing buttons, and initItemView uses it for tabs
        // built later.
        tabTextColor = SkinsUtil.getColorStateList(getContext(), "dir_primarybar_txt");
        mTabsContainer.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor35"));
        bottomView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor33"));
        for(int i = 0; i< mRadioGroup.getChildCount(); i++) {
            if(mRadioGroup.getChildAt(i) instanceof RadioButton){
                RadioButton rb = (RadioButton)mRadioGroup.getChildAt(i);
                rb.setTextColor(tabTextColor);
            }
        }
    }

    @Override
    public void onSkinChanged() {
        changedSkin();
    }
}

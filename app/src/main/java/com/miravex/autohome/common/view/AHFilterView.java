/*
 * Turns a map of labels to click handlers into a horizontally scrolling row of tabs, with 1 px
 * dividers between them and a 1 px line along the bottom, all colored from the current skin.
 * setTabsStrListener stores the map and calls notifyDataSetChanged, which rebuilds the tabs;
 * changedSkin then paints them. Tab k sits at child index 2k of the inner row and its leading
 * divider at 2k-1, and the position-based setters rely on that layout. While attached, the view is
 * registered with the application's skin observable, which calls onSkinChanged to repaint.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AHFilterView extends HorizontalScrollView implements ISkinUIObserver {
    private LinearLayout tabsContainer;
    private LinearLayout _tabsContainer;// 纵向排列：tab 容器 + 底部分割线
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    /**
     * Thin strip under the tab row, 1 px tall; it shows as a line only through the background
     * color changedSkin gives it.
     */
    private TextView bottomView;
    private int tabPadding = ScreenUtils.dpToPxInt(getContext(), 10);
    /**
     * Horizontal margin for each tab, in raw pixels, unlike tabPadding, which is converted from
     * dp.
     */
    private int tabMargins = 20;
    private int tabTextSize = 14;
    /**
     * Iteration order of this map sets the left-to-right order of the tabs.
     */
    private LinkedHashMap<String, OnClickListener> tabsStrListener;
    private ColorStateList tabTextColor = null;
    private OnScrollStopListner onScrollstopListner;
    private boolean isSimplyStyleBackground;
    /**
     * Tab views indexed by map position, used by setVisable; divider views are not stored here.
     */
    private View[] views;

    public AHFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        // Without this, HorizontalScrollView skips onDraw, and the scroll-stop listener would
        // never be called.
        setWillNotDraw(false);
        _tabsContainer = new LinearLayout(context);
        _tabsContainer.setOrientation(LinearLayout.VERTICAL);
        _tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Zero height with weight 1 lets the tab row take all vertical space left above the 1 px
        // bottom line.
        tabsContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1.0f));
        bottomView = new TextView(context);
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        _tabsContainer.addView(tabsContainer);
        _tabsContainer.addView(bottomView);
        addView(_tabsContainer);
        // Loaded once here; later skin changes reapply this same ColorStateList.
        tabTextColor = SkinsUtil.getColorStateList(context, "dir_primarybar_txt");
        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        defaultTabLayoutParams.setMargins(tabMargins, 0, tabMargins, 0);
        changedSkin();
    }

    public AHFilterView(Context context) {
        this(context, null);
    }

    public AHFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Requires tabsStrListener to be set first. Each call discards all tabs and dividers and
     * rebuilds them from the map, so state set by position (visibility, enabled, text) is lost.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int i = 0;
        views = new View[tabsStrListener.size()];
        for (Iterator<Map.Entry<String, OnClickListener>> tabsStrListenerIter = tabsStrListener.entrySet().iterator(); tabsStrListenerIter
            .hasNext();) {
            Map.Entry<String, OnClickListener> tabsStrListenerEntry = tabsStrListenerIter.next();
            TextView tab = new TextView(getContext());
            // Ids run 0..n-1 in map order.
            tab.setId(i);
            tab.setGravity(Gravity.CENTER);
            // A trailing space is appended to every label; getText returns it too.
            tab.setText(tabsStrListenerEntry.getKey() + " ");
            tab.setOnClickListener(tabsStrListenerEntry.getValue());

            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            tab.setTextColor(tabTextColor);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null,
                SkinsUtil.getDrawable(getContext(), "main_filter_icon"), null);
            views[i] = tab;

            // The same LayoutParams object is shared by every tab, so all tabs get identical
            // margins.
            tabsContainer.addView(tab, defaultTabLayoutParams);
            ImageView tab_segment = new ImageView(getContext());
            LinearLayout.LayoutParams tab_segmentParams = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
            tab_segmentParams.setMargins(0, tabPadding, 0, tabPadding);
            // Dividers are created without a background, so they stay invisible until changedSkin
            // paints them.
            tabsContainer.addView(tab_segment, tab_segmentParams);
            i++;
        }
        // 去掉最后一个多余的分割线
        if (tabsContainer.getChildCount() > 0) {
        // With three entries the row is tab, divider, tab, divider, tab, divider; dropping the
        // last leaves five children at indices 0 to 4, with tabs at 0, 2, 4.
        tabsContainer.removeViewAt(tabsContainer.getChildCount() - 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw pass; setWillNotDraw(false) in the constructor is what makes it
        // reachable.
        if (onScrollstopListner != null) {
            onScrollstopListner.onScrollStoped();
        }
    }

    public void setVisable(int position, int visable) {
        // Position indexes the views array, so it must be below the map size from the last
        // rebuild; only the tab changes, not its divider.
        views[position].setVisibility(visable);
    }

    public void setTabsStrListener(LinkedHashMap<String, OnClickListener> tabsStrListener) {
        this.tabsStrListener = tabsStrListener;
        notifyDataSetChanged();
        // Must follow the rebuild so the new dividers and tabs pick up skin colors.
        changedSkin();
    }


    public LinkedHashMap<String, OnClickListener> getTabsStrings() {
        return this.tabsStrListener;
    }

    public void setOnScrollStopListner(OnScrollStopListner listner) {
        this.onScrollstopListner = listner;
    }

    
    public void setText(int position, String title) {
        // Walks from this scroll view to the outer vertical container, then to the horizontal tab
        // row at its first child.
        LinearLayout _tAll = (LinearLayout) this.getChildAt(0);// 取得总container
        LinearLayout tAll = (LinearLayout) _tAll.getChildAt(0);
        View t = tAll.getChildAt(position * 2);// 取得显示标题的tab 下标就是你加进Container时顺序
        if (t instanceof TextView) {
            ((TextView) t).setText(title + " ");
        }
        // Setting fresh layout params requests a new layout, so the row can resize to fit the
        // changed label width.
        tabsContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1.0f));
        this.invalidate();
    }

    public String getText(int position) {
        LinearLayout _tAll = (LinearLayout) this.getChildAt(0);// 取得总container
        LinearLayout tAll = (LinearLayout) _tAll.getChildAt(0);
        View t = tAll.getChildAt(position * 2);// 取得显示标题的tab 下标就是你加进Container时顺序
        if (t instanceof TextView) {
            return ((TextView) t).getText().toString();
        }
        // Also reached when the index is past the last child, since getChildAt returns null there
        // and the instanceof check fails.
        return null;
    }

    
    public void setViewGone(int position) {
        LinearLayout _tAll = (LinearLayout) this.getChildAt(0);// 取得总container
        LinearLayout tAll = (LinearLayout) _tAll.getChildAt(0);
        View t = tAll.getChildAt(position * 2);// 取得显示标题的tab 下标就是你加进Container时顺序
        t.setVisibility(GONE);
        // 隐藏分割线
        View tSeg = tAll.getChildAt(position * 2 - 1);
        tSeg.setVisibility(GONE);
    }

    public void setViewVisible(int position) {
        LinearLayout _tAll = (LinearLayout) this.getChildAt(0);// 取得总container
        LinearLayout tAll = (LinearLayout) _tAll.getChildAt(0);
        View t = tAll.getChildAt(position * 2);// 取得显示标题的tab 下标就是你加进Container时顺序
        t.setVisibility(VISIBLE);
        // 显示分割线
        View tSeg = tAll.getChildAt(position * 2 - 1);
        tSeg.setVisibility(VISIBLE);
    }

    public void setViewEnabled(int position, boolean enabled) {
        LinearLayout _tAll = (LinearLayout) this.getChildAt(0);// 取得总container
        LinearLayout tAll = (LinearLayout) _tAll.getChildAt(0);
        // Index 2 × position is the tab itself, not a divider, despite the variable name.
        View tSeg = tAll.getChildAt(position * 2);// 取得显示标题的tab 下标就是你加进Container时顺序
        tSeg.setEnabled(enabled);
    }

    public void changedSkin() {
        // Simple style colors both containers and the bottom line; the default style colors only
        // the outer container and the line.
        if (isSimplyStyleBackground) {
            _tabsContainer.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor35"));
            tabsContainer.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor35"));
            bottomView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor33"));
        } else {
            _tabsContainer.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor05"));
            bottomView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor02"));
        }
        // Dividers (ImageView) get bgcolor04; tabs get the text color and the trailing filter icon
        // again.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            if (tabsContainer.getChildAt(i) instanceof ImageView) {
                ImageView iv = (ImageView) tabsContainer.getChildAt(i);
                iv.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor04"));
            } else if (tabsContainer.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) tabsContainer.getChildAt(i);
                tv.setTextColor(tabTextColor);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    SkinsUtil.getDrawable(getContext(), "main_filter_icon"), null);
            }
        }
    }

    @Override
    public void onSkinChanged() {
        changedSkin();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stops ancestors from intercepting the gesture, so horizontal drags on the tab row are
        // not taken over by an enclosing scroller.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnScrollStopListner {
        void onScrollStoped();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration lasts only while attached; onDetachedFromWindow removes it so the
        // observable stops calling this view.
        MyApplication.getInstance().getAtSkinObserable().registered(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        MyApplication.getInstance().getAtSkinObserable().unregistered(this);
        super.onDetachedFromWindow();
    }

    public void setSampleStyeBackgroundColor(boolean enable) {
        // Repaints at once, so the new style takes effect without waiting for a skin change.
        isSimplyStyleBackground = enable;
        changedSkin();
    }
}

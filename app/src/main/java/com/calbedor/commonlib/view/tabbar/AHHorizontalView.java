/*
 * A horizontally scrolling row of tabs whose views come from a HorizontalViewAdapter, laid out
 * above a one-pixel bottom line inside a vertical outer layout. setAdapter and
 * notifyDataSetChanged rebuild the row: each adapter view is tagged with its position, wired to
 * this view's click handler and optionally followed by a divider, and the trailing divider is
 * removed. Clicks are turned back into positions through that tag and passed to the
 * OnItemClickListener, and each draw pass calls the OnScrollStopListner. Touches ask the parent
 * not to intercept, so ancestors do not take the gesture.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 *
 * 支持左右滑动的类似TabBar的样式展示
 * 1：一般在TabBarView无法满足时候，可以使用该theme
 * 2：适配器为HorizontalViewAdapter，增加了跳转逻辑,增加了传递item参数view的方式
 */
public class AHHorizontalView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Key under which each tab's position is stored with setTag(int, Object); onClick reads it
     * back with the same key.
     */
    private static final int KEY_POSITION_TAG = -1;
    private LinearLayout mOuterTabsContainer; // 整个View的最外层Layout
    private LinearLayout mTabsContainer; // 放置tab的Layout
    private TextView mBottomView;

    /**
     * Defaults to true in code, but a view inflated from XML takes the dividerEnable attribute,
     * which defaults to false there.
     */
    private boolean mIsDividerEnable = true;

    /**
     * Indexed by adapter position and replaced on each rebuild; slots stay null where the adapter
     * returned null.
     */
    private View[] mTabViews;
    /**
     * Pixels of top and bottom margin for each divider; it is read only while rebuilding, so
     * changes need another notifyDataSetChanged.
     */
    private int mDividerMargin = ScreenUtils.dpToPxInt(getContext(),10);
    /**
     * Raw pixels. It is applied to mDefaultTabLayoutParams in the constructor and in
     * setTabMargin.
     */
    private int mTabMargins = 20;
    /**
     * The same instance is handed to every tab in notifyDataSetChanged, so all tabs share one set
     * of margins.
     */
    private LinearLayout.LayoutParams mDefaultTabLayoutParams;
    /**
     * Kept so that dividers created in later rebuilds get the current color.
     */
    private int mDividerBackgroundColor;

    private OnScrollStopListner mOnScrollstopListner;
    private HorizontalViewAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    /**
     * 适配器
     */
    public interface HorizontalViewAdapter{

        /**
         * 指定位置View
         *
         * @param position 指定位置
         *
         * @return View
         */
        View getView(int position);

        /**
         * 获取tab的个数
         *
         * @return 个数
         */
        int getTabsCount();

    }

    public AHHorizontalView(Context context){
        this(context, null);
    }

    public AHHorizontalView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AHHorizontalView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Stretches the content to at least the viewport width, so a short tab row still fills the
        // view.
        setFillViewport(true);
        // Lets onDraw run, which is where the scroll-stop listener is called.
        setWillNotDraw(false);

        /***********  view初始化，使layout初始化***************/
        mOuterTabsContainer = new LinearLayout(context);
        mOuterTabsContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mOuterTabsContainer.setLayoutParams(p);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Height 0 with weight 1 gives the tab row all the vertical space left after the bottom
        // line.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f);
        mTabsContainer.setLayoutParams(p1);

        mBottomView = new TextView(context);
        // One pixel high and as wide as the container, so its background color shows as a thin
        // bottom line.
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
        mBottomView.setLayoutParams(p2);

        mOuterTabsContainer.addView(mTabsContainer);
        mOuterTabsContainer.addView(mBottomView);
        addView(mOuterTabsContainer);

        /***********  获取xml属性值 ***************/
        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AHHorizontalView);
            // Read only when attributes are present, so code-created views keep the field default
            // of true.
            mIsDividerEnable = a.getBoolean(R.styleable.AHHorizontalView_dividerEnable, false);
            a.recycle();
        }

        mDefaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Tabs get mTabMargins on the left and right and none above or below; with the default of
        // 20 px, two neighbouring tabs sit 40 px apart.
        mDefaultTabLayoutParams.setMargins( mTabMargins, 0, mTabMargins, 0);

        /***********  初始化颜色 ***************/
        setOuterContainerBackgroundColor(getResources().getColor(R.color.ahlib_common_bgcolor05));
        setBottomLineBackgroundColor(getResources().getColor(R.color.ahlib_common_bgcolor02));
        // This color is kept and also given to DividerView children created when rebuilding the
        // tabs.
        setDividerBackgroundColor(getResources().getColor(R.color.ahlib_common_bgcolor04));
    }

    /**
     * Does nothing until an adapter is set; otherwise it clears the row and asks the adapter for
     * every position again.
     */
    public void notifyDataSetChanged(){
        if (mAdapter == null)
            return;

        // 清空之前的
        mTabsContainer.removeAllViews();
        // Sized from the adapter's count at this moment; setVisable relies on this array matching
        // the last rebuild.
        mTabViews = new View[mAdapter.getTabsCount()];

        // 重新赋值
        View tabView;
        // Positions where the adapter returns null are skipped, so they get no child, no divider
        // and no click handling.
        for (int i = 0; i < mAdapter.getTabsCount(); i++){
            tabView = mAdapter.getView(i);
            if (tabView != null) {
                mTabViews[i] = tabView;
                // Stores the position under the key that onClick reads, so the listener gets the
                // adapter position even when some positions were skipped.
                tabView.setTag(KEY_POSITION_TAG,i);
                tabView.setOnClickListener(this);
                mTabsContainer.addView(tabView, mDefaultTabLayoutParams);

                // Each tab is followed by its own divider, so with dividers on the row alternates
                // tab, divider, tab, divider.
                if (mIsDividerEnable) {
                    View divideView = new DividerView(getContext());
                    divideView.setBackgroundColor(mDividerBackgroundColor);
                    // One pixel wide and as tall as the row, minus mDividerMargin at the top and
                    // the bottom.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
                    params.setMargins(0, mDividerMargin, 0, mDividerMargin);
                    mTabsContainer.addView(divideView, params);
                }
            }
        }
        // 去掉最后多余的divider
        if (mIsDividerEnable && mTabsContainer.getChildCount() > 0) {
            mTabsContainer.removeViewAt(mTabsContainer.getChildCount()-1);
        }
    }

    /**
     * Gives dividers their own type, so setDividerBackgroundColor can tell them apart from tab
     * views.
     */
    private class DividerView extends ImageView {

        public DividerView(Context context){
            super(context);
        }

    }

    @Override
    protected void onDraw(Canvas canvas){
        // Runs on every draw pass of this view, so the listener is called once per redraw.
        super.onDraw(canvas);
        if (mOnScrollstopListner != null){
            mOnScrollstopListner.onScrollStoped();
        }
    }

    public void setDividerMargin(int margin){
        mDividerMargin = margin;
    }

    /**
     * Changes the shared params object that every tab already holds, as well as those used for
     * later rebuilds.
     */
    public void setTabMargin(int margin){
        mTabMargins = margin;
        mDefaultTabLayoutParams.setMargins( mTabMargins, 0, mTabMargins, 0);
    }

    /**
     * Rebuilds at once, so dividers are added or removed immediately.
     */
    public void setDividerEnabled(boolean enable) {
        this.mIsDividerEnable = enable;
        notifyDataSetChanged();
    }

    /**
     * Precondition: position must lie within the last rebuild's count and must not be one whose
     * view was null.
     */
    public void setVisable(int position, int visable){
        mTabViews[position].setVisibility(visable);
    }

    /**
     * 设置适配器，开始加载Layout
     *
     * @param adapter
     */
    public void setAdapter(HorizontalViewAdapter adapter){
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    /**
     * 获取适配器
     *
     * @return HorizontalViewAdapter
     */
    public HorizontalViewAdapter getAdapter(){
        return mAdapter;
    }

    public void setOnScrollStopListner(OnScrollStopListner scrollStopListner){
        mOnScrollstopListner = scrollStopListner;
    }

    /**
     * Asks the adapter again rather than reading mTabViews.
     */
    public View getView(int position){
        if (mAdapter == null)
            return null;

        return mAdapter.getView(position);
    }

    public void setViewGone(int position){
        if (mAdapter == null)
            return;

        mAdapter.getView(position).setVisibility(View.GONE);
        // Reaches the tab row as the first child of the outer layout, which is itself this view's
        // first child.
        LinearLayout vContainer = (LinearLayout) ((ViewGroup) getChildAt(0)).getChildAt(0);
        // With dividers on, tab i sits at child index 2*i because every tab is followed by one
        // divider, so the child at position*2 is the tab's slot in the row.
        if (mIsDividerEnable)
            vContainer.getChildAt(position*2).setVisibility(View.GONE);
    }

    public void setViewVisible(int position){
        if (mAdapter == null)
            return;

        mAdapter.getView(position).setVisibility(View.VISIBLE);
        LinearLayout vContainer = (LinearLayout) ((ViewGroup) getChildAt(0)).getChildAt(0);
        if (mIsDividerEnable)
            vContainer.getChildAt(position*2).setVisibility(View.VISIBLE);
    }

    public void setViewEnabled(int position, boolean enabld){
        if (mAdapter == null)
            return;

        mAdapter.getView(position).setEnabled(enabld);
    }

    public void setOuterContainerBackgroundColor(int backgroundColor){
        mOuterTabsContainer.setBackgroundColor(backgroundColor);
    }

    public void setBottomLineBackgroundColor(int bottomLineBackgroundColor){
        mBottomView.setBackgroundColor(bottomLineBackgroundColor);
    }

    /**
     * Stores the color for later rebuilds and also repaints every divider already in the row.
     */
    public void setDividerBackgroundColor(int dividerBackgroundColor){
        mDividerBackgroundColor = dividerBackgroundColor;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            if (mTabsContainer.getChildAt(i) instanceof DividerView) {
                ((DividerView) mTabsContainer.getChildAt(i)).setBackgroundColor(dividerBackgroundColor);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Called on every touch event, so ancestor views cannot intercept the gesture once it
        // reaches this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener == null)
            return;

        Object tag = v.getTag(KEY_POSITION_TAG);
        // Stays -1 when the clicked view carries no Integer under the position key.
        int position = -1;
        if (tag instanceof Integer)
            position = (int) tag;

        mOnItemClickListener.onItemClick(position, v);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    /**
     * Click callback that receives the adapter position stored on the tab and the tab view itself.
     */
    public abstract static class OnItemClickListener{

        /**
         * 子View点击的时候回调
         *
         * @param position 该view在topView中position
         * @param view clicked的view
         */
        public abstract void onItemClick(int position, View view);
    }

    /**
     * 内部滑动结束时候的订阅者
     */
    public interface OnScrollStopListner {
        void onScrollStoped();
    }

}

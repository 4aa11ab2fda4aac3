/*
 * Wraps a pinned-header list and a fast letter index bar in one FrameLayout, and passes most list
 * settings and adapter calls straight to the inner list. Setting letters converts the entries into
 * index entities and installs a touch listener on the bar. Each touch on the bar shows the entry's
 * letter in a centered popup and moves the list to that entry's section. The popup exists only
 * after initOverlay has supplied a root view. A shared handler hides it 1500 ms after the last
 * touch, or at once when the view detaches.
 */
package com.calbedor.commonlib.view.headerlistview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.commonlib.view.index.FastIndexView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.uikit.index.IndexEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @DESC The controller class which contains PinnedHeaderListView(only support AHPinnedHeaderListView, not support the native ListView) and LetterListView,
 * Can show the Overlay when touching to the indexs
 */
public class AHQuickIndexListView extends FrameLayout {

    public final String TAG = getClass().getSimpleName();
    private AHPinnedHeaderListView mPinnedListView;//列表 ,only support AHPinnedHeaderListView, not support the native ListView
    private FastIndexView mLetterListView;//字母索引表
    private SectionBaseAdapter mSectionAdapter;
    private LayoutInflater mInflater;
    private TextView mOverlayerTextView;
    private PopupWindow mPopupWindow;
    private View mRootView;
    private Context mContext;
    /**
     * Built on the thread that constructs the view and used only to run mDismissRunnable later.
     * The same runnable object is removed before each new post, so only one dismissal is pending
     * at a time.
     */
    private Handler mHandler = new Handler();

    //default will show overlay on screen center
    private int mOffSetValue = ScreenUtils.dpToPxInt(getContext(), 35);
    /**
     * False by default, so the popup's horizontal offset stays 0 until enableOffSet(true). After
     * that, mOffSetValue (35 dp unless setOffSetValue changed it) is added to x.
     */
    private boolean mIsOffSetEnabled;

    /**
     * Shared by showPopup, dismissPopupDelayed and onDetachedFromWindow, because removeCallbacks
     * cancels a queued run by matching this exact object.
     */
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissPopup();
        }
    };

    /**
     * Every constructor runs init, so the inner list and index bar exist before any setter below
     * is used. Field initializers such as mOffSetValue run after the FrameLayout constructor, so
     * getContext() already works there.
     */
    public AHQuickIndexListView(Context context) {
        super(context);
        init(context);
    }

    public AHQuickIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHQuickIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置item点击事件
     */
    public void setOnItemClickListener(AHPinnedHeaderListView.OnItemClickListener listener) {
        mPinnedListView.setOnItemClickListener(listener);
    }

    /**
     * 设置item长按事件
     */
    public void setOnItemClickListener(AHPinnedHeaderListView.OnItemLongClickListener listener) {
        // This overload is chosen by listener type: a long-click listener passed here becomes the
        // list's long-click listener.
        mPinnedListView.setOnItemLongClickListener(listener);
    }

    /**
     * 设置 list view 的 choice mode
     *
     * @param mode
     * @see ListView
     */
    public void setListViewChoiceMode(int mode) {
        mPinnedListView.setChoiceMode(mode);
    }

    /**
     * 初始化Overlay ，防止因页面中多次重复初始化 AHQuickIndexListView
     * 而导致多次初始化弹出层，浪费资源
     *
     * @param rootView
     */
    public void initOverlay(Activity mContext, View rootView) {
        // Later calls change nothing, because mRootView is only assigned inside this branch. Until
        // some call reaches here, showPopup returns without showing anything.
        if (mPopupWindow == null) {
            mRootView = rootView;
            //1. 初始化弹出层布局
            mOverlayerTextView = (TextView) LayoutInflater.from(mContext).inflate(
                    R.layout.ahlib_common_quickindex_overlay, null);
            //2. 初始化弹出层
            int height = getResources().getDimensionPixelSize(R.dimen.ahlib_common_quickindex_overlay_height);
            int width = getResources().getDimensionPixelSize(R.dimen.ahlib_common_quickindex_overlay_width);
            // The popup is sized from the two dimension resources, not from the overlay layout,
            // which is inflated without a parent.
            mPopupWindow = new AHCompatPopupWindow(mOverlayerTextView, width, height);
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        //1. 加载主体listview,右边的index bar
        mInflater = LayoutInflater.from(context);
        RelativeLayout layoutView = (RelativeLayout) mInflater.inflate(
                R.layout.ahlib_common_quick_index_list_view_layout, null);
        // The inflated layout fills this FrameLayout. It must contain both ids below with these
        // view types, or the casts throw ClassCastException.
        addView(layoutView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mPinnedListView = (AHPinnedHeaderListView) layoutView.findViewById(R.id.brands_list);
        mLetterListView = (FastIndexView) layoutView.findViewById(R.id.MyLetterListView01);
    }

    /**
     * 设置适配器和字母索引
     *
     * @param adapter
     * @param list
     */
    public void setAdapter(SectionBaseAdapter adapter, ArrayList<LetterListView.LetterEntity> list) {
        // Same as calling setAdapter and then setLetters. A null letter list gives an empty index
        // bar.
        setAdapter(adapter);
        setLetters(list);
    }

    /**
     * 获取指定position位置的内容对象
     */
    public Object getItem(int position, int section) {
        // mSectionAdapter is null until setAdapter has run, so that must come first.
        return mSectionAdapter.getItem(position, section);
    }

    /**
     * 设置粘性效果控件的偏移量
     *
     * @param px
     */
    public void setOffSetValue(int px) {
        // Value is in pixels. It is read only when a hidden popup is shown again, and only if the
        // offset was enabled.
        mOffSetValue = px;
    }

    /**
     * 设置是否开启粘性效果控件的偏移功能
     *
     * @param isEnabled
     */
    public void enableOffSet(boolean isEnabled) {
        mIsOffSetEnabled = isEnabled;
    }

    /**
     * 弹出提示层
     */
    private void showPopup(String lable) {
        // Both the popup and the root view come from initOverlay, so nothing appears before that
        // call.
        if (mPopupWindow == null || mRootView == null) {
            return;
        }

        // Cancels any pending dismissal. Together with the post at the end, this keeps the popup
        // up until 1500 ms after the most recent touch.
        mHandler.removeCallbacks(mDismissRunnable);
        mOverlayerTextView.setText(lable);
        boolean isShowing = mPopupWindow.isShowing();
        if (isShowing) {
            // Already visible: only the text changes, and the popup keeps the position computed
            // when it was first shown.
            mPopupWindow.update();
        } else {
            int xoff = 0;
            if (mIsOffSetEnabled) {
                xoff = mOffSetValue;
            }
            // From Android N on, absolute coordinates are computed from the activity's decor view.
            // This branch casts the context to Activity, so the view must have been created with
            // an Activity context. Example: decor 1080x1920, popup 200x200, offset off gives x =
            // 440 and y = 860, which centers the popup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                View top = ((Activity) mContext).getWindow().getDecorView();
                int x = xoff + (top.getWidth() - mPopupWindow.getWidth()) / 2;
                int y = (top.getHeight() - mPopupWindow.getHeight()) / 2;
                LogUtils.i("letter window location", "x:" + x + ", y:" + y);
                mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, x, y);
            } else {
                // Before N, Gravity.CENTER does the centering, so xoff acts as a shift from the
                // center.
                mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, xoff, 0);
            }
        }

        dismissPopupDelayed();
    }

    /**
     * Each call queues another run of the same runnable, which is why showPopup removes it before
     * calling this.
     */
    private void dismissPopupDelayed() {
        mHandler.postDelayed(mDismissRunnable, 1500);
    }

    /**
     * 去除Popup
     */
    public void dismissPopup() {
        // Does nothing when the popup was never created or is already hidden.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置空视图
     * @param empty
     */
    public void setEmptyView(View empty) {
        mPinnedListView.setEmptyView( empty );
    }

    /**
     * 设置默认空视图
     */
    public void setEmptyView() {
        // A new empty view is inflated without a parent on every call.
        mPinnedListView.setEmptyView( LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_empty_lisview_layer, null) );
    }

    /**
     * 设置适配器
     */
    public void setAdapter(SectionBaseAdapter adapter) {
        // The adapter is kept here as well so getItem and notifyDataSetChanged can reach it
        // directly.
        mSectionAdapter = adapter;
        mPinnedListView.setAdapter(adapter);
    }

    /*
     * 更新悬浮索引
     */
    public void updateLetterIndex(String letter){
        //更新字母
        mLetterListView.updateLetterIndexView( letter );
    }

    /**
     * 设置字母索引表
     */
    public void setLetters(ArrayList<LetterListView.LetterEntity> list) {
        // A null list is treated as empty, which clears the bar instead of failing.
        if (list == null) {
            list = new ArrayList<LetterListView.LetterEntity>();
        }
        // Each LetterEntity is copied field by field: letter stays letter, data becomes
        // description, and section becomes the section a touch scrolls to.
        ArrayList<IndexEntity> newList = new ArrayList<IndexEntity>();
        for (int i = 0; i < list.size(); i++) {
            IndexEntity entity = new IndexEntity();
            entity.letter = list.get(i).letter;
            entity.description = list.get(i).data;
            entity.section = list.get(i).section;
            newList.add(entity);
        }
        // Every call installs a new touch listener on the bar, replacing the previous one. That
        // listener is what turns touches into the popup and the scroll.
        mLetterListView.setPy(newList);
        //字母索引点击
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * 设置字母索引表
     */
    public void setUIKItLetters(ArrayList<IndexEntity> list) {
        // Same as setLetters, except the IndexEntity items are used as they are, with no
        // conversion.
        if (list == null) {
            list = new ArrayList<IndexEntity>();
        }

        mLetterListView.setPy(list);
        //字母索引点击
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * 显示或隐藏右边的索引列表
     *
     * @param isVisible true: show index bar    false: hide index bar
     */
    public void setLetterListViewShowed(boolean isVisible) {
        mLetterListView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 根据返回值,初始化右边索引列表与position位置对应
     * 若索引逻辑不正常,请使用此方法设置好索引项与position的对应关系,再调用setLetters方法
     *
     * @return section-initialPths
     */
    @Deprecated
    public static ArrayList<LetterListView.LetterEntity> extractLetters(Map<String, List<Object>> brandContent) {
        // Returns null rather than an empty list here; setLetters accepts that null.
        if (brandContent == null || brandContent.size() <= 0) {
            return null;
        }
        // 得到索引表
        ArrayList<LetterListView.LetterEntity> letters = new ArrayList<LetterListView.LetterEntity>();
        // The index follows the map's own iteration order.
        List<Map.Entry<String, List<Object>>> list = new ArrayList<Map.Entry<String, List<Object>>>(
                brandContent.entrySet());
        for (int i = 0; i < list.size(); i++) {
            Map.Entry<String, List<Object>> entrt = list.get(i);
            // Only the first character of the key becomes the index letter, so keys must be
            // non-empty. The full key is kept in data.
            String letter = entrt.getKey().substring(0, 1);
            List<Object> letter_obj = entrt.getValue();
            if (letter_obj == null || letter_obj.size() <= 0) {
                continue;
            }
            LetterListView.LetterEntity let = new LetterListView.LetterEntity();
            let.letter = letter;
            let.data = entrt.getKey();
            // Section is the entry's position in the iteration, and skipped entries still count.
            // Example: A with items, B empty, C with items gives A at section 0 and C at section
            // 2, so C still points at the third section.
            let.section = i;
            letters.add(let);
        }
        return letters;
    }

    /**
     * 返回到顶部
     */
    public void scrollToTop() {
        if (mPinnedListView != null) {
            // Clears the list view's own scroll offset, then selects the first row after the
            // header views.
            mPinnedListView.scrollTo(0, 0);
            mPinnedListView.setSelectionAfterHeaderView();
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener mPinnedListViewOnScrollListener) {
        mPinnedListView.setOnScrollListener(mPinnedListViewOnScrollListener);
    }

    /**
     * 位置覆盖头部
     */
    public void setSelection(int position) {
        // Passes -1 as the second argument of the list's two-argument setSelection. The index
        // bar's touch listener calls this method with an entry's section.
        mPinnedListView.setSelection(position, -1);
    }

    /**
     * 位置定位置特定位置
     */
    public void setSelection(int sectionIndex, int itemIndex) {
        mPinnedListView.setSelection(sectionIndex, itemIndex);
    }

    /**
     * 数据变化就需要调用
     */
    public void notifyDataSetChanged() {
        // Requires setAdapter to have run first.
        mSectionAdapter.notifyDataSetChanged();
    }

    /**
     * 获取列表滑动事件对象
     *
     * @return
     */
    public AHPinnedHeaderListView getPinnedHeaderListView() {
        return mPinnedListView;
    }

    /**
     * 添加头部view
     */
    public void addHeaderView(View view) {
        mPinnedListView.addHeaderView(view);
    }

    /**
     * @see ListView
     */
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        mPinnedListView.addHeaderView(view, data, isSelectable);
    }

    /**
     * 设置分隔线
     *
     * @param divider
     */
    public void setDivider(Drawable divider) {
        mPinnedListView.setDivider(divider);
    }

    /**
     * 设置分隔线下边距
     *
     * @param pixer
     */
    public void setDividerHeight(int pixer) {
        mPinnedListView.setDividerHeight(pixer);
    }

    /**
     * 设置FastIndexView 下边距
     */
    public void setLetterViewMarginBottom(int pixer) {
        // Applied only when the bar's layout params carry margins; otherwise the value is ignored.
        if (mLetterListView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((MarginLayoutParams) mLetterListView.getLayoutParams()).bottomMargin = pixer;
        }
    }

    /**
     * 设置FastIndexView 上边距
     */
    public void setLetterViewMarginTop(int pixer) {
        if (mLetterListView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((MarginLayoutParams) mLetterListView.getLayoutParams()).topMargin = pixer;
        }
    }

    /**
     * 获取FastIndexView
     */
    public FastIndexView getLetterListView() {
        return mLetterListView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hides the popup and drops the queued dismissal, so the handler keeps no pending work for
        // a detached view.
        dismissPopup();
        mHandler.removeCallbacks(mDismissRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 字母列表(右边的索引表) 触摸监听
     */
    private class LetterListViewListener implements FastIndexView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingIndexShow(IndexEntity entity) {
            // A touch on the index bar shows the entry's letter and moves the list to its section.
            showPopup(entity.letter);
            setSelection(entity.section);
        }

    }

    /**
     * Installs the finger-up callback on the index bar directly. It is separate from the touch
     * listener that setLetters installs.
     */
    public void setOnTouchingLetterUpListener(FastIndexView.OnTouchingLetterUpListener onTouchingLetterUpListener) {
        mLetterListView.setOnTouchingLetterUpListener(onTouchingLetterUpListener);
    }
}

package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.commonlib.view.AHTabBarBaseAdapter;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滑动的标签栏：a row of text (or picture) tabs that scrolls sideways, with an indicator
 * under the selected tab, badges, and a style per selected tab. The first child is the row
 * (a LinearLayout); each tab in it is a LinearLayout holding the title and a badge.
 */
public abstract class AHBaseSlidingTabBar extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(int position, View view, ViewGroup parent);
    }

    protected final LinearLayout mTabsContainer;
    private final ArrayList<String> mTextTabs = new ArrayList<>();
    private final ArrayList<TabEntity> mPicTabs = new ArrayList<>();
    private final SparseArray<String> mBadges = new SparseArray<>();
    private SparseArray<TabBarStyleInfo> mTabBarStyleArray;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TabAdapter mAdapter = new TabAdapter();
    private OnItemClickListener mOnItemClickListener;

    protected int mSelection;
    private boolean mIndicatorVisible = true;
    private int mIndicatorHeight;
    private int mIndicatorColor = Color.parseColor("#3E7BF8");
    private ColorStateList mTabTextColor = ColorStateList.valueOf(Color.parseColor("#111E36"));
    private int mTabTextColorFocus = Color.parseColor("#3E7BF8");
    private int mTabTextColorFocusSingleCenter;
    private float mTextSize = 15;
    private float mZoomTextSize;
    private int mTabTextBg;
    private int mTabTextBgFocus;
    private int mTabHorizontalPadding;
    private int mTabHorizontalMargin;
    private int mFirstTabMarginLeft;
    private boolean mShouldExpand;
    private boolean mCenterMode;
    private boolean mKeepCenterOnScrolling;
    private boolean mFromRN;
    private int mStyle;
    private int mSubStyle;
    private int mBaseBgColor = Color.TRANSPARENT;
    private String mBgImageUri;

    public AHBaseSlidingTabBar(Context context) {
        this(context, null);
    }

    public AHBaseSlidingTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBaseSlidingTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mIndicatorHeight = dp(2);
        mTabHorizontalPadding = dp(12);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTabsContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.registerDataSetObserver(new AHUnscrollableTabBar.DataSetObserver() {
            @Override
            public void onChange() {
                onDataSetChanged();
            }
        });
    }

    protected int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The tabs' count; notifyDataSetChanged builds them again.
     */
    public AHTabBarBaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Called by the adapter's notifyDataSetChanged.
     */
    protected void onDataSetChanged() {
        notifyTabsChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public ArrayList<String> getTextTabs() {
        return mTextTabs;
    }

    public void setTextTabs(List<String> tabs) {
        mTextTabs.clear();
        mPicTabs.clear();
        if (tabs != null) {
            mTextTabs.addAll(tabs);
        }
        notifyTabsChanged();
    }

    /**
     * Tabs showing a picture instead of the title where one is given.
     */
    public void setTextPicTabs(List<TabEntity> tabs) {
        mTextTabs.clear();
        mPicTabs.clear();
        if (tabs != null) {
            mPicTabs.addAll(tabs);
            for (TabEntity tab : tabs) {
                mTextTabs.add(tab == null ? "" : tab.getTitle());
            }
        }
        notifyTabsChanged();
    }

    public void setTabBarStyleArray(SparseArray<TabBarStyleInfo> tabBarStyleArray) {
        mTabBarStyleArray = tabBarStyleArray;
        updateTabStyles();
    }

    protected int getTabCount() {
        return mTextTabs.size();
    }

    protected void notifyTabsChanged() {
        mTabsContainer.removeAllViews();
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            mTabsContainer.addView(createTab(i), createTabLayoutParams(i));
        }
        if (mSelection >= count) {
            mSelection = 0;
        }
        updateTabStyles();
    }

    private LinearLayout.LayoutParams createTabLayoutParams(int position) {
        LinearLayout.LayoutParams lp = mShouldExpand
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = mTabHorizontalMargin + (position == 0 ? mFirstTabMarginLeft : 0);
        lp.rightMargin = mTabHorizontalMargin;
        return lp;
    }

    private View createTab(final int position) {
        final LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(mTabHorizontalPadding, 0, mTabHorizontalPadding, 0);
        TabEntity entity = position < mPicTabs.size() ? mPicTabs.get(position) : null;
        if (entity != null && (entity.getDefaultIcon() != null || !TextUtils.isEmpty(entity.getTitleIcon()))) {
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageDrawable(entity.getDefaultIcon());
            int width = entity.getTabPicWidthDp() > 0 ? dp(entity.getTabPicWidthDp()) : ViewGroup.LayoutParams.WRAP_CONTENT;
            tab.addView(image, new LinearLayout.LayoutParams(width, dp(20)));
            if (!TextUtils.isEmpty(entity.getTitleIcon())) {
                AHPictureHelper.getInstance().loadBitmap(entity.getTitleIcon(), new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String uri, Bitmap bitmap) {
                        if (bitmap != null) {
                            image.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String uri, Throwable throwable) {
                    }
                });
            }
        } else {
            TextView title = new TextView(getContext());
            title.setSingleLine(true);
            title.setGravity(Gravity.CENTER);
            title.setText(mTextTabs.get(position));
            tab.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        AHBadgeView badge = new AHBadgeView(getContext());
        badge.setVisibility(GONE);
        LinearLayout.LayoutParams badgeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeLp.gravity = Gravity.TOP;
        badgeLp.topMargin = dp(6);
        tab.addView(badge, badgeLp);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position, tab);
            }
        });
        return tab;
    }

    protected void onTabClick(int position, View tab) {
        setSelection(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, tab, mTabsContainer);
        }
    }

    public int getSelection() {
        return mSelection;
    }

    /**
     * Marks the tab selected and brings it into view; the click listener is not told.
     */
    public void setSelection(int position) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        mSelection = position;
        updateTabStyles();
        scrollToChild(position, 0);
    }

    /**
     * Scrolls so the tab shows, in the middle when the bar keeps the selection centred.
     */
    public void scrollToChild(int position, int offset) {
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(position);
        int target = tab.getLeft() + offset;
        if (mKeepCenterOnScrolling || mCenterMode) {
            target = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2 + offset;
        } else if (position > 0) {
            target -= mTabHorizontalPadding;
        }
        smoothScrollTo(Math.max(0, target), 0);
    }

    protected void updateTabStyles() {
        TabBarStyleInfo styleInfo = mTabBarStyleArray != null ? mTabBarStyleArray.get(mSelection) : null;
        if (styleInfo != null) {
            mBgImageUri = null;
            Drawable bg = styleInfo.getBackgroundDrawable();
            if (bg != null) {
                setBackground(bg);
            } else if (!TextUtils.isEmpty(styleInfo.getBackgroundUrl())) {
                setBaseBgImage(styleInfo.getBackgroundUrl());
            } else {
                setBackgroundColor(styleInfo.getBackgroundColor());
            }
        } else if (mTabBarStyleArray != null) {
            mBgImageUri = null;
            setBackgroundColor(mBaseBgColor);
        }
        int count = mTabsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup tab = (ViewGroup) mTabsContainer.getChildAt(i);
            boolean selected = i == mSelection;
            if (mTabTextBg != 0 || mTabTextBgFocus != 0) {
                tab.setBackgroundColor(selected ? mTabTextBgFocus : mTabTextBg);
            }
            View first = tab.getChildAt(0);
            if (first instanceof TextView) {
                TextView title = (TextView) first;
                int normalColor = styleInfo != null ? styleInfo.getTabTextColor() : mTabTextColor.getDefaultColor();
                int focusColor = styleInfo != null ? styleInfo.getTabTextColorFocus()
                        : (count == 1 && mTabTextColorFocusSingleCenter != 0 ? mTabTextColorFocusSingleCenter : mTabTextColorFocus);
                title.setTextColor(selected ? focusColor : normalColor);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected && mZoomTextSize > 0 ? mZoomTextSize : mTextSize);
                title.getPaint().setFakeBoldText(selected);
            }
            AHBadgeView badge = (AHBadgeView) tab.getChildAt(tab.getChildCount() - 1);
            String badgeText = mBadges.get(i);
            if (badgeText == null) {
                badge.hideBadge();
                badge.setVisibility(GONE);
            } else if (badgeText.length() == 0) {
                badge.showCircleDotBadge();
            } else {
                badge.showTextBadge(badgeText);
            }
        }
        if (styleInfo != null) {
            mIndicatorPaint.setColor(styleInfo.getIndicatorColor());
        } else {
            mIndicatorPaint.setColor(mIndicatorColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mIndicatorVisible || mSelection >= mTabsContainer.getChildCount()) {
            return;
        }
        ViewGroup tab = (ViewGroup) mTabsContainer.getChildAt(mSelection);
        View content = tab.getChildAt(0);
        int left = mTabsContainer.getLeft() + tab.getLeft() + (content != null ? content.getLeft() : 0);
        int right = content != null ? left + content.getWidth() : mTabsContainer.getLeft() + tab.getRight();
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
    }

    public void showBadge(int index) {
        mBadges.put(index, "");
        updateTabStyles();
    }

    public void showBadge(int index, String text, boolean withSharpCorner) {
        mBadges.put(index, text == null ? "" : text);
        updateTabStyles();
    }

    public void hideBadge(int index) {
        mBadges.remove(index);
        updateTabStyles();
    }

    public boolean isIndicatorVisible() {
        return mIndicatorVisible;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorVisible = visible;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        updateTabStyles();
    }

    public void setBottomAnimColor(int color) {
        setIndicatorColor(color);
    }

    public void setTabTextColor(ColorStateList colors) {
        if (colors != null) {
            mTabTextColor = colors;
            updateTabStyles();
        }
    }

    public void setTabTextColorFocus(int color) {
        mTabTextColorFocus = color;
        updateTabStyles();
    }

    /**
     * The selected colour when there is a single tab.
     */
    public void setTabTextColorFocusSingleCenter(int color) {
        mTabTextColorFocusSingleCenter = color;
        updateTabStyles();
    }

    /**
     * In sp.
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        updateTabStyles();
    }

    /**
     * The selected tab's text is shown at this size (sp).
     */
    public void enableTextSizeZoom(float zoomTextSize) {
        mZoomTextSize = zoomTextSize;
        updateTabStyles();
    }

    public void setTabTextBg(int color) {
        mTabTextBg = color;
        updateTabStyles();
    }

    public void setTabTextBgFocus(int color) {
        mTabTextBgFocus = color;
        updateTabStyles();
    }

    public void setTabHorizontalPadding(int padding) {
        mTabHorizontalPadding = padding;
        notifyTabsChanged();
    }

    public void setTabHorizontalMargin(int margin) {
        mTabHorizontalMargin = margin;
        notifyTabsChanged();
    }

    public void setFirstTabMarginLeft(int margin) {
        mFirstTabMarginLeft = margin;
        notifyTabsChanged();
    }

    public void setContainerRightPadding(int padding) {
        mTabsContainer.setPadding(mTabsContainer.getPaddingLeft(), mTabsContainer.getPaddingTop(), padding,
                mTabsContainer.getPaddingBottom());
    }

    /**
     * With true the tabs share the bar's width equally.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        notifyTabsChanged();
    }

    public void setIsCenterMode(boolean centerMode) {
        mCenterMode = centerMode;
        mTabsContainer.setGravity(centerMode ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /**
     * invokeOnMeasure lays the bar out again at once.
     */
    public void setTabCenterMode(boolean centerMode, boolean invokeOnMeasure) {
        setIsCenterMode(centerMode);
        if (invokeOnMeasure) {
            requestLayout();
        }
    }

    public void setKeepCenterOnScrolling(boolean keepCenter) {
        mKeepCenterOnScrolling = keepCenter;
    }

    public void setFromRN(boolean fromRN) {
        mFromRN = fromRN;
    }

    public void setIsFromRN(boolean fromRN) {
        mFromRN = fromRN;
    }

    public boolean isFromRN() {
        return mFromRN;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public int getStyle() {
        return mStyle;
    }

    public void setSubStyle(int subStyle, boolean refresh) {
        mSubStyle = subStyle;
        if (refresh) {
            notifyTabsChanged();
        }
    }

    public int getSubStyle() {
        return mSubStyle;
    }

    public void setBaseBgColor(int color) {
        mBaseBgColor = color;
        setBackgroundColor(color);
    }

    /**
     * A picture (file or network uri) behind the whole bar.
     */
    public void setBaseBgImage(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        mBgImageUri = uri;
        AHPictureHelper.getInstance().loadBitmap(uri, new BitmapLoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                if (bitmap != null && uri.equals(mBgImageUri)) {
                    setBackground(new BitmapDrawable(getResources(), bitmap));
                }
            }

            @Override
            public void onFailure(String url, Throwable throwable) {
            }
        });
    }

    /**
     * Counts the tabs for the callers that ask the adapter.
     */
    private class TabAdapter extends AHTabBarBaseAdapter {
        @Override
        public int getCount() {
            return getTabCount();
        }

        @Override
        public Object getItem(int position) {
            return mTextTabs.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mTabsContainer.getChildAt(position);
        }
    }
}

/*
 * Keeps the header of the section at the top of a sectioned list drawn over the rows, and pushes
 * it up as the next section's header reaches it. The adapter must implement
 * IPinnedSectionedAdapter. On each scroll, onScroll (which the view registers on itself) finds the
 * section of the first visible row, fetches and lays out that section's header view, computes
 * mHeaderOffset and hides the in-list header row lying under it, then invalidates so dispatchDraw
 * paints the pinned copy shifted by that offset. dispatchTouchEvent sends gestures that start on
 * the pinned header to that view, and a lift turns into an item click on the section's header row.
 * The nested listener classes turn flat list positions into a section index and a position within
 * that section.
 */
package com.calbedor.common.ahfloat.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.common.ahfloat.utils.LogUtils;

/**
 * 该view为固定头部listview
 */
public class AHPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = AHPinnedHeaderListView.class.getSimpleName();

    /**
     * Set only when the adapter given to setAdapter implements the section interface; null
     * otherwise, which turns off pinning, header clicks and sectioned selection.
     */
    private IPinnedSectionedAdapter mAdapter;
    /**
     * View painted pinned at the top; null whenever no pinned header shows, and then drawing and
     * touches fall through to the plain list.
     */
    private View mCurrentHeader;
    /**
     * Section type of mCurrentHeader, compared in onScroll so a header view is reused only for a
     * section of the same type.
     */
    private int mCurrentHeaderViewType = 0;
    /**
     * Vertical shift used when drawing and hit-testing the pinned header; reset to 0 on every
     * scroll and set to a negative value only while the next header pushes it up.
     */
    private float mHeaderOffset;
    /**
     * Width measure mode from the last onMeasure, used to measure the header against this list's
     * measured width.
     */
    private int mWidthMode;
    /**
     * Section index of the pinned header, used to find its row when the pinned header is clicked.
     */
    private int mCurrentHeaderPosition;
    /**
     * Pin flag for the current section: mPinHeaders combined with the adapter's per-section flag,
     * worked out again on every scroll.
     */
    private boolean mShouldPin = true;
    /**
     * Global pin switch set by the caller; a section is pinned only when this and the adapter's
     * flag are both true.
     */
    private boolean mPinHeaders = true;
    /**
     * Section whose header was last laid out by getSectionHeaderView.
     */
    private int mCurrentSection = 0;
    private boolean mIsPinnedHeaderListView = true;
    /**
     * Pinned header captured on ACTION_DOWN; while it is set, the gesture bypasses the ListView's
     * own touch handling.
     */
    private View mTouchTarget;
    /**
     * Listener passed to setOnScrollListener; it is kept here because the ListView's real scroll
     * listener is this view itself.
     */
    private OnScrollListener mExternalOnScrollListener;
    private final Rect mTouchRect = new Rect();
    private final PointF mTouchPoint = new PointF();

    public AHPinnedHeaderListView(Context context) {
        super(context);
        // Calls the superclass directly because the override below only stores an external
        // listener; without this call onScroll would never run.
        super.setOnScrollListener(this);
    }

    public AHPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public AHPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /**
     * 该listview是否需要固定,默认为需要固定
     */
    public void setPinHeaders(boolean shouldPin) {
        // mShouldPin is set here too, but onScroll sets it again from the current section on the
        // next scroll.
        mPinHeaders = shouldPin;
        mShouldPin = shouldPin;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only the adapter passed in is checked; an adapter that lacks the interface also clears
        // the pinned header, so nothing stale is drawn.
        if (adapter instanceof IPinnedSectionedAdapter) {
            mAdapter = (IPinnedSectionedAdapter)adapter;
            mIsPinnedHeaderListView = true;
        } else {
            mAdapter = null;
            mCurrentHeader = null;
            mIsPinnedHeaderListView = false;
        }

        super.setAdapter(adapter);
    }

    /**
     * Gets the section header view from the adapter and lays it out when the section changed
     * or no view was given for reuse.
     */
    private View getSectionHeaderView(final int position, View convertView) {
        // Example: if section 2 was laid out last and section 3 is asked for, layout runs; asking
        // again for section 3 with a reused view skips it.
        final boolean shouldLayout = position != mCurrentSection || convertView == null;

        // mAdapter is non-null here because the only caller, onScroll, returns early when it is
        // null.
        final View view = mAdapter.getSectionView(position, convertView, this);
        LogUtils.v(TAG, "getSectionView, section: " + position);
        if (shouldLayout) {
            ensurePinnedHeaderLayout(view);
            mCurrentSection = position;
        }

        return view;
    }

    /**
     * Measures and lays out the header only when it asks for layout. The width is the list's
     * measured width; the height is exact when the layout params give a positive height, such as
     * 48px giving EXACTLY 48, and unspecified otherwise, so the header sizes to its content.
     */
    private void ensurePinnedHeaderLayout(View header) {
        if (header.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);
            int heightSpec;

            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            header.measure(widthSpec, heightSpec);
            // Placed at the origin because the header is not a child of the list; dispatchDraw
            // moves it by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stays true when the event goes to the pinned header, so the list treats the gesture as
        // used.
        boolean handled = true;
        final float x = ev.getX();
        final float y = ev.getY();
        final int action = ev.getAction();

        // A capture begins only on a down event, only when no gesture is captured yet and only
        // while a header is pinned.
        if (action == MotionEvent.ACTION_DOWN && mTouchTarget == null && mCurrentHeader != null) {
            if (isPinnedViewTouched(mCurrentHeader, x, y)) {
                mTouchTarget = mCurrentHeader;
                mTouchPoint.x = x;
                mTouchPoint.y = y;
            }
        }

        if (mTouchTarget != null) {
            // Moves outside the header are not forwarded, but the gesture stays captured until UP
            // or CANCEL.
            if (isPinnedViewTouched(mTouchTarget, x, y)) {
                mTouchTarget.dispatchTouchEvent(ev);

            }

            // A lift ends the capture and fires the header click, wherever the finger is lifted.
            if (action == MotionEvent.ACTION_UP) {
                performPinnedItemClick();
                clearTouchTarget();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                clearTouchTarget();
            }
        } else {
            // Gestures that did not start on the pinned header get normal ListView handling.
            handled = super.dispatchTouchEvent(ev);
        }

        return handled;
    }

    /**
     * @param view The view that is to be tested for touch
     * @param x x-coord
     * @param y y-coord
     * @return true if (x,y) is within the target view, false otherwise.
     */
    private boolean isPinnedViewTouched(View view, float x, float y) {
        // The header was laid out at the origin, so this starts as (0, 0, width, height). Example:
        // height 60, offset -20 and top padding 10 give top -20 and bottom 50.
        view.getHitRect(mTouchRect);

        // the top edge is shifted by the header offset only, without top padding
        mTouchRect.top += mHeaderOffset;

        // knowing child top is shifted with mHeaderOffset, we add mHeaderOffset to paddingTop
        mTouchRect.bottom += mHeaderOffset + getPaddingTop();
        // Narrows the hit area by the list's side padding.
        mTouchRect.left += getPaddingLeft();
        mTouchRect.right -= getPaddingRight();
        return mTouchRect.contains((int)x, (int)y);
    }

    private void clearTouchTarget() {
        mTouchTarget = null;
    }

    /**
     * Reports a tap on the pinned header to the list's item click listener as a click on that
     * section's header row.
     */
    private boolean performPinnedItemClick() {
        if (mCurrentHeader == null) {
            return false;
        }

        final AdapterView.OnItemClickListener listener = getOnItemClickListener();
        if (listener != null) {
            View view = mCurrentHeader;
            playSoundEffect(SoundEffectConstants.CLICK);
            if (view != null) {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
            // The row just before the section's first item is taken as its header row. Example:
            // first item at adapter row 5 gives row 4, and one list header view makes the list
            // position 5.
            int position = mAdapter.getRawPositionInSectionForPosition(mCurrentHeaderPosition, 0) - 1;
            int headerRawPosition = position + getHeaderViewsCount();
            // The position includes the list's header views, matching what getAdapter(), possibly
            // a header wrapper, expects.
            listener.onItemClick(this, view, headerRawPosition, getAdapter().getItemId(headerRawPosition));
            return true;
        }

        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // The children are drawn first, so the pinned header paints over them.
            super.dispatchDraw(canvas);

            if (mIsPinnedHeaderListView && mAdapter != null && mShouldPin && mCurrentHeader != null) {
                int saveCount = canvas.save();
                // The offset is zero or negative, so the header slides up as the next section
                // header reaches it.
                canvas.translate(0, mHeaderOffset);
                LogUtils.v(TAG, "dispatchDraw, headerOffset: " + mHeaderOffset);
                // Clips to the header's own height so drawing stays inside the header's box at its
                // shifted place.
                canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
                mCurrentHeader.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIsPinnedHeaderListView) {
            // Saved for ensurePinnedHeaderLayout, which measures the header with the same width
            // mode as the list.
            mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        }
    }

    /**
     * Accepts the nested abstract class, so callers get section-aware callbacks; a plain
     * AdapterView listener still resolves to the inherited method.
     */
    public void setOnItemClickListener(AHPinnedHeaderListView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    /**
     * Same as above, for the section-aware long-click listener.
     */
    public void setOnItemLongClickListener(AHPinnedHeaderListView.OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener);
    }

    public boolean isPinnedHeaderListView() {
        return mIsPinnedHeaderListView;
    }

    public void setPinnedHeaderListView(boolean isPinnedHeaderListView) {
        // Only sets the flag; the next setAdapter call sets it again from the adapter's type.
        mIsPinnedHeaderListView = isPinnedHeaderListView;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // The external listener is told first, before the pinned header state changes.
        if (mExternalOnScrollListener != null) {
            mExternalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        mHeaderOffset = 0.0f;

        // Pin the header of the first visible section; when the next section header
        // reaches the pinned header, shift the pinned header up by the overlap.
        if (mAdapter == null || mAdapter.getCount() == 0 || firstVisibleItem < getHeaderViewsCount()) {
            mCurrentHeader = null;
            // Shows again any section header row hidden during an earlier scroll.
            setListViewItemsVisible(firstVisibleItem, visibleItemCount);
            return;
        }

        // The section we are currently in
        final int section = mAdapter.getSectionForPosition(firstVisibleItem - getHeaderViewsCount());

        // The type of section is important so that we show the correct
        // "pinned header" when scrolling
        final int currentSectionType = mAdapter.getSectionType(section);

        // 本节的header是悬浮还是跟着list一起走
        mShouldPin = mPinHeaders && mAdapter.isSectionPinned(section);
        if (!mShouldPin) {
            mCurrentHeader = null;
            // Sections that do not pin show their header rows in place, so any row hidden earlier
            // is shown again.
            setListViewItemsVisible(firstVisibleItem - getHeaderViewsCount(), visibleItemCount);

            return;
        }

        // Only reuse the current header if it has the same type as the current section
        View recycledHeaderView = mCurrentHeaderViewType == currentSectionType ? mCurrentHeader : null;

        mCurrentHeader = getSectionHeaderView(section, recycledHeaderView);
        // Runs again because getSectionHeaderView skips layout for the same section with a reused
        // view, and a header that asked for layout since then must be laid out before it is drawn.
        ensurePinnedHeaderLayout(mCurrentHeader);

        mCurrentHeaderPosition = section;
        // store the current header type so we can compare it when we scroll
        mCurrentHeaderViewType = currentSectionType;

        // i walks the visible adapter rows; i minus the first visible adapter row is the child
        // index.
        for (int i = firstVisibleItem - getHeaderViewsCount(); i < firstVisibleItem - getHeaderViewsCount()
            + visibleItemCount; ++i) {
            if (!mAdapter.isSectionHeader(i)) {
                continue;
            }

            View childView = getChildAt(i - (firstVisibleItem - getHeaderViewsCount()));
            float childTop = childView.getTop();
            final float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();

            childView.setVisibility(View.VISIBLE);

            // Example: pinned height 60 and the next header's top at 40 give offset -20. A header
            // at or above the top sits under the pinned copy and is hidden. A top above 60 leaves
            // the offset at 0.
            if (pinnedHeaderHeight >= childTop && childTop > 0.0f) {
                mHeaderOffset = childTop - pinnedHeaderHeight;
            } else if (childTop <= 0.0f) {
                childView.setVisibility(View.INVISIBLE);
            }
        }

        // Repaints so dispatchDraw draws the header at the new offset.
        invalidate();
    }

    private void setListViewItemsVisible(final int firstVisibleItem, final int visibleItemCount) {
        // Make the visible items visible again, since section headers may have been hidden
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; ++i) {
            // Child indexes run from 0 up to the visible count; the first index only sets where
            // the loop starts.
            View child = getChildAt(i - firstVisibleItem);
            if (child != null) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Scroll-state changes are only passed on; pinning depends on onScroll alone.
        if (mExternalOnScrollListener != null) {
            mExternalOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Does not call the superclass, so this view stays the ListView's scroll listener and
        // still sees every scroll.
        this.mExternalOnScrollListener = onScrollListener;
    }

    /**
     * Selects a row by section and item index and does nothing without a sectioned adapter.
     */
    public void setSelection(final int sectionIndex, final int itemIndex) {
        if (mAdapter == null) {
            return;
        }

        int fixedItemIndex = itemIndex;

        // Any negative item index becomes -1 before the adapter is asked for the flat row.
        if (itemIndex < 0) {
            fixedItemIndex = -1;
        }

        int listViewItemIndex = mAdapter.getRawPositionInSectionForPosition(sectionIndex, fixedItemIndex);
        // Adds the list's header views to get the list position.
        setSelection(getHeaderViewsCount() + listViewItemIndex);
    }

    /**
     * Contract a sectioned adapter must meet; positions here are adapter rows, which leave out the
     * list's header views.
     */
    public interface IPinnedSectionedAdapter {

        /**
         * is item position at slot an header view.
         *
         * @return true if the item is header view.
         */
        boolean isSectionHeader(int position);

        /**
         * returns total number of rows across all sections, headers included.
         */
        int getCount();

        /**
         * @return section header view. can change by section.
         */
        View getSectionView(final int position, View convertView, ViewGroup parent);

        /**
         * Type key of a section's header; headers with equal types may share one recycled view in
         * onScroll.
         */
        int getSectionType(final int sectionIndex);

        /**
         * 返回对应的section
         *
         * @param rowPosition The position of the list item
         */
        int getSectionForPosition(final int rowPosition);

        /**
         * 返回指定section中指定position的真实位置
         */
        int getRawPositionInSectionForPosition(final int sectionIndex, final int rowPosition);

        /**
         * 返回指定position在对应section中的真实位置。
         *
         * @return 如果是section头部，则返回-1
         */
        int getPositionInSectionForPosition(final int rowPosition);

        /**
         * 指定section是否为固定头部
         */
        boolean isSectionPinned(final int sectionIndex);
    }

    /**
     * 如果你正在使用AHPinnedHeaderListView中的setOnItemClickListener方法，那么需要使用这个抽象类。它可以处理点击section头部item的情况
     */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Removes the list's header views from the position, then asks the sectioned adapter for
         * the section and the position within it.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!(parent instanceof ListView)) {
                return;
            }

            int rawPosition = position - ((ListView)parent).getHeaderViewsCount();
            LogUtils.v(TAG, "onItemClick, rawPosition: " + rawPosition);

            IPinnedSectionedAdapter adapter;
            // Exact class match: when the list wraps the adapter to hold header views, the
            // sectioned adapter is taken from inside the wrapper.
            if (parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter)parent.getAdapter();
                adapter = (IPinnedSectionedAdapter)wrapperAdapter.getWrappedAdapter();
            } else {
                adapter = (IPinnedSectionedAdapter)parent.getAdapter();
            }

            int section = adapter.getSectionForPosition(rawPosition);
            int positionInSection = adapter.getPositionInSectionForPosition(rawPosition);

            // The adapter returns -1 for a section header row, so the click goes to
            // onSectionClick.
            if (positionInSection == -1) {
                onSectionClick(parent, view, section, id);
                return;
            }

            onItemClick(parent, view, section, positionInSection, id);
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    /**
     * 如果你正在使用AHPinnedHeaderListView中的setOnItemLongClickListener方法，那么需要使用这个抽象类。它可以处理点击section头部item的情况
     */
    public static abstract class OnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        /**
         * Same mapping as the click listener, for long clicks, returning the callback's result as
         * the consumed flag.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!(parent instanceof ListView)) {
                return false;
            }

            int rawPosition = position - ((ListView)parent).getHeaderViewsCount();

            LogUtils.v(TAG, "onItemLongClick, rawPosition: " + rawPosition);

            IPinnedSectionedAdapter adapter;
            if (parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter)parent.getAdapter();
                adapter = (IPinnedSectionedAdapter)wrapperAdapter.getWrappedAdapter();
            } else {
                adapter = (IPinnedSectionedAdapter)parent.getAdapter();
            }

            int section = adapter.getSectionForPosition(rawPosition);
            int positionInSection = adapter.getPositionInSectionForPosition(rawPosition);

            // A header row returns onSectionLongClick's result; any other row goes to the
            // sectioned onItemLongClick.
            if (positionInSection == -1) {
                return onSectionLongClick(parent, view, section, id);
            }

            return onItemLongClick(parent, view, section, positionInSection, id);
        }

        public abstract boolean onItemLongClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract boolean onSectionLongClick(AdapterView<?> parent, View view, int section, long id);
    }
}

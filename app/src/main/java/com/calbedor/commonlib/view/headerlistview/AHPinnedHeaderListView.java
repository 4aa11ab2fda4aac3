/*
 * A ListView subclass that keeps the current section's header drawn over the top of the list while
 * scrolling. It registers itself as its own scroll listener. In onScroll it asks the sectioned
 * adapter which section the first visible row belongs to, gets and lays out that section's header
 * view, and computes a vertical offset when the next section header row pushes it up. dispatchDraw
 * paints the stored header after the rows at that offset, and dispatchTouchEvent sends touches on
 * it to the header and turns a release into an item click. mCurrentHeader and mHeaderOffset are
 * written by onScroll and read by drawing and touch handling. The nested listener classes turn
 * list positions into section and in-section positions.
 */
package com.calbedor.commonlib.view.headerlistview;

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

import com.calbedor.commonlib.tools.LibLogUtil;

/**
 * 带分割栏头标的ListView
 */
public class AHPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
  
    private static final String TAG = AHPinnedHeaderListView.class
            .getSimpleName();
    /**
     * Width measure-spec mode saved in onMeasure and reused in ensurePinnedHeaderLayout, so the
     * header is measured with the same width mode as the list; until the first measure it is 0,
     * which is MeasureSpec.UNSPECIFIED.
     */
    private int mWidthMode;

    /**
     * Positions passed to these methods are raw adapter positions with the list's own header views
     * already subtracted by the callers; the listeners below treat -1 from
     * getPositionInSectionForPosition as a section header row.
     */
    public static interface IPinnedSectionedAdapter {
        /**
         * Get the total amount of items in the data set. Usually a sum of data
         * items for all sections.
         * 
         * @return the total number of items in the data set.
         */
        int getCount();

        /**
         * Return the position, rawPosition, for provided section and
         * sectionPosition
         * 
         * @param section
         *            the section index
         * @param position
         *            the position within the section
         * @return rawPosition the rawPosition corresponding to section
         *         sectionPosition
         */
        int getRawPositionInSectionForPosition(final int section,
                                               final int position);

        /**
         * Return the section for provided position, rawPosition.
         * 
         * @param rawPosition
         *            the position to locate section by
         * @return the section index
         */
        int getSectionForPosition(final int rawPosition);

        /**
         * Return the position within a section for provided position,
         * rawPosition.
         * 
         * @param rawPosition
         *            the position to locate position within section by
         * @return the position within the section
         */
        int getPositionInSectionForPosition(final int rawPosition);

        /**
         * Return whether the item at the given position, rawPosition, is a
         * section header.
         * 
         * @param rawPosition
         *            the position
         * @return true if the item is a section header
         */
        boolean isSectionHeader(int rawPosition);

        /**
         * Return the view for a section.
         * 
         * @param section
         *            the section index
         * @param convertView
         *            {@see android.widget.Adapter#getView(int, View, ViewGroup)}
         * @param parent
         *            {@see android.widget.Adapter#getView(int, View, ViewGroup)}
         * @return {@see android.widget.Adapter#getView(int, View, ViewGroup)}
         */
        View getSectionView(int section, View convertView, ViewGroup parent);

        /**
         * onScroll reads this for the first visible section and draws no pinned header when it is
         * false.
         */
        boolean isSectionPinned(int section);

        /**
         * onScroll compares this with the previous section's type and reuses the old header view
         * as convertView only when they are equal.
         */
        int getSectionType(int section);
    }

    private final PointF mTouchPoint = new PointF();
    /**
     * Scratch rectangle reused by isPinnedViewTouched so no Rect is allocated per touch event.
     */
    private final Rect mTouchRect = new Rect();
    /**
     * Listener given through setOnScrollListener; this list stays the real listener on the
     * superclass and forwards both callbacks here.
     */
    private AbsListView.OnScrollListener mExternalOnScrollListener;
    /**
     * Header view drawn pinned at the top; null whenever nothing is pinned, which also turns off
     * pinned drawing and touch handling.
     */
    private View mCurrentHeader;
    private int mCurrentHeaderViewType = 0;
    /**
     * Overwritten by onScroll from the adapter's isSectionPinned, so a value set through
     * setPinHeaders lasts only until the next scroll callback.
     */
    private boolean mShouldPin = true;
    /**
     * Set from an ACTION_DOWN inside the pinned header until ACTION_UP or ACTION_CANCEL; while
     * set, every touch event is consumed by this list.
     */
    private View mTouchTarget;
    /**
     * Vertical shift of the pinned header, 0 or negative, recomputed on each scroll and used by
     * both drawing and hit testing.
     */
    private float mHeaderOffset;
    private int mCurrentSection = 0;
    /**
     * Holds the section index of the pinned header, which performPinnedItemClick uses to find that
     * section's header row.
     */
    private int mCurrentHeaderPosition;
    private IPinnedSectionedAdapter mAdapter;
    private boolean mIsPinnedHeaderListView = true;

    public AHPinnedHeaderListView(final Context context) {
        super(context);
        // Registered on the superclass because the overridden setOnScrollListener only stores an
        // external listener.
        super.setOnScrollListener(this);
    }

    public AHPinnedHeaderListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public AHPinnedHeaderListView(final Context context,
                                  final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setPinHeaders(boolean shouldPin) {
        mShouldPin = shouldPin;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Only a sectioned adapter enables pinning; any other adapter drops the stored header so
        // nothing stale is drawn.
        if (adapter instanceof IPinnedSectionedAdapter) {
            mAdapter = (IPinnedSectionedAdapter) adapter;
            mIsPinnedHeaderListView = true;
        } else {
            mAdapter = null;
            mCurrentHeader = null;
            mIsPinnedHeaderListView = false;
        }
        super.setAdapter(adapter);
    }

    /**
     * Ensures pinned header View. created, measured, positioned with onLayout
     * () and onScrollChanged() methods
     * 
     * @param section
     * @param oldHeader
     * @return
     */
    private View getSectionHeaderView(final int section, final View oldHeader) {
        // A fresh layout is needed when the section changes or no view was available to reuse.
        boolean shouldLayout = section != mCurrentSection || oldHeader == null;
        View view = mAdapter.getSectionView(section, oldHeader, this);
        LibLogUtil.v(TAG, "getSectionView, section: " + section);

        if (shouldLayout) {
            // a new section, thus a new header. We should lay it out again
            ensurePinnedHeaderLayout(view);
            mCurrentSection = section;
        }
        return view;
    }

    private void ensurePinnedHeaderLayout(View header) {
        // Measures and lays out only when the header asks for it. A positive layout height such as
        // 48 is measured exactly; MATCH_PARENT and WRAP_CONTENT are negative, so they fall to an
        // unspecified height. Layout is at 0,0 because dispatchDraw translates the canvas instead.
        if (header.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                    mWidthMode);
            int heightSpec;

            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height,
                        MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(),
                    header.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();

        // A touch target starts only from a down inside the pinned header while none is active, so
        // a gesture that began on a row is left to the list.
        if (action == MotionEvent.ACTION_DOWN && mTouchTarget == null
                && mCurrentHeader != null
                && isPinnedViewTouched(mCurrentHeader, x, y)) {
            // create touch target if only the header is touched
            mTouchTarget = mCurrentHeader;
            mTouchPoint.x = x;
            mTouchPoint.y = y;
        }

        // While a target exists the list itself never sees the events. Events outside the header
        // are not forwarded but are still consumed, and the release fires the click wherever the
        // finger is.
        if (mTouchTarget != null) {
            if (isPinnedViewTouched(mTouchTarget, x, y)) {
                // forward event to the header
                mTouchTarget.dispatchTouchEvent(ev);
            }

            if (action == MotionEvent.ACTION_UP) {
                // perform onClick on an external listener
                performPinnedItemClick();
                clearTouchTarget();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                clearTouchTarget();
            }
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isPinnedViewTouched(View view, float x, float y) {
        // The hit rect starts as the header's 0,0 layout bounds and is shifted by the offset. The
        // bottom is also extended by the top padding, and the sides are trimmed by the side
        // paddings. A 60-pixel header with offset -20 and top padding 10 gives top -20 and bottom
        // 50.
        view.getHitRect(mTouchRect);

        // by taping top or bottom padding, the list element
        // gets the focus
        mTouchRect.top += mHeaderOffset;
        mTouchRect.bottom += mHeaderOffset + getPaddingTop();
        mTouchRect.left += getPaddingLeft();
        mTouchRect.right -= getPaddingRight();

        return mTouchRect.contains((int) x, (int) y);
    }

    private void clearTouchTarget() {
        mTouchTarget = null;
    }

    private boolean performPinnedItemClick() {
        // Reports a tap on the pinned header as an item click on that section's header row, taken
        // as the raw position just before the section's first item. It adds the list header count
        // so the position matches what ListView itself reports. It returns true only when a click
        // listener exists.
        if (mCurrentHeader == null)
            return false;

        AdapterView.OnItemClickListener listener = getOnItemClickListener();
        if (listener != null) {
            View view = mCurrentHeader;

            playSoundEffect(SoundEffectConstants.CLICK);
            if (view != null) {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }

            // For a section whose first item is raw 7, the header row is 6. With one list header
            // view the reported position is 7, and the nested OnItemClickListener subtracts that
            // back and routes it to onSectionClick.
            int rawPosition = mAdapter.getRawPositionInSectionForPosition(
                    mCurrentHeaderPosition, 0) - 1;

            rawPosition += getHeaderViewsCount();
            listener.onItemClick(this, view, rawPosition,
                    getAdapter().getItemId(rawPosition));
            return true;
        }

        return false;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	try {
            // Rows are drawn first so the pinned header is painted over them.
            super.dispatchDraw(canvas);

            if (mIsPinnedHeaderListView && mAdapter != null && mShouldPin && mCurrentHeader != null) {
                int saveCount = canvas.save();
                // The translation applies the push-up offset, and the clip limits drawing to the
                // header's own height in the translated coordinates.
                canvas.translate(0, mHeaderOffset);
                LibLogUtil.v(TAG, "dispatchDraw, headerOffset: " + mHeaderOffset);
                canvas.clipRect(0, 0, this.getWidth(), mCurrentHeader.getMeasuredHeight());
                mCurrentHeader.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
		} catch (Throwable e) {
			// Any failure while drawing is printed and swallowed, so the list keeps running
			// without the pinned header for that frame.
			e.printStackTrace();
		}
        
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mIsPinnedHeaderListView) {
            mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
            MeasureSpec.getMode(heightMeasureSpec);
        }
    }

    /**
     * Translates ListView positions into section and in-section positions before calling the
     * abstract callbacks. It needs the list's adapter, or the one wrapped in a
     * HeaderViewListAdapter, to implement IPinnedSectionedAdapter.
     */
    public abstract static class OnItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                int rawPosition, final long id) {
            if (!(parent instanceof ListView))
                return;

            ListView list = (ListView) parent;
            // The list counts its own header views in positions; the adapter's raw positions do
            // not.
            rawPosition -= list.getHeaderViewsCount();
            LibLogUtil.v(TAG, "onItemClick, rawPosition: " + rawPosition);
            IPinnedSectionedAdapter sectionedAdapter;
            // ListView wraps the adapter in HeaderViewListAdapter when header or footer views are
            // added, so the sectioned adapter is unwrapped first; only the exact class is matched.
            if (parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) parent.getAdapter();
                sectionedAdapter = (IPinnedSectionedAdapter) listAdapter.getWrappedAdapter();
            } else {
                sectionedAdapter = (IPinnedSectionedAdapter) parent.getAdapter();
            }
            int section = sectionedAdapter.getSectionForPosition(rawPosition);
            int sectionPosition = sectionedAdapter
                    .getPositionInSectionForPosition(rawPosition);

            // A -1 in-section position marks a section header row, which goes to onSectionClick
            // instead of onItemClick.
            if (sectionPosition == -1) {
                onSectionClick(parent, view, section, id);
                return;
            }

            onItemClick(parent, view, section, sectionPosition, id);
        }

        public abstract void onItemClick(AdapterView<?> parent, View view,
                                         int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView,
                                            View view, int section, long id);
    }

    /**
     * The long-click counterpart of OnItemClickListener, with the same position conversion. It
     * returns the callback's result so the subclass decides whether the long press is consumed.
     */
    public abstract static class OnItemLongClickListener implements
            AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent,
                                       final View view, final int rawPosition, final long id) {
            if (!(parent instanceof ListView))
                return false;

            ListView list = (ListView) parent;
            int rawPositionResult = rawPosition - list.getHeaderViewsCount();
            LibLogUtil.v(TAG, "onItemLongClick, rawPosition: " + rawPositionResult);
            IPinnedSectionedAdapter sectionedAdapter;
            if (parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) parent.getAdapter();
                sectionedAdapter = (IPinnedSectionedAdapter) listAdapter.getWrappedAdapter();
            } else {
                sectionedAdapter = (IPinnedSectionedAdapter) parent.getAdapter();
            }
            int section = sectionedAdapter
                    .getSectionForPosition(rawPositionResult);
            int sectionPosition = sectionedAdapter
                    .getPositionInSectionForPosition(rawPositionResult);

            if (sectionPosition == -1)
                return onSectionLongClick(parent, view, section, id);

            return onItemLongClick(parent, view, section, sectionPosition, id);
        }

        public abstract boolean onItemLongClick(AdapterView<?> parent,
                                                View view, int section, int position, long id);

        public abstract boolean onSectionLongClick(AdapterView<?> parent,
                                                   View view, int section, long id);
    }

    /**
     * These are overloads, not overrides: a plain AdapterView listener still goes through
     * ListView's own setter and receives raw positions.
     */
    public void setOnItemClickListener(
            final AHPinnedHeaderListView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(
            final AHPinnedHeaderListView.OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener);
    }
    
    public boolean isPinnedHeaderListView() {
		return mIsPinnedHeaderListView;
	}
    
    public void setPinnedHeaderListView(boolean mIsPinnedHeaderListView) {
		this.mIsPinnedHeaderListView = mIsPinnedHeaderListView;
	}
    
    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        // The external listener is notified before any pinning work, including when pinning is
        // off.
        if (mExternalOnScrollListener != null) {
            mExternalOnScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
        
        if (!mIsPinnedHeaderListView){
        	return;
        }
        
        // Reset on every pass so the offset only stays negative while a section header row is
        // inside the pinned header's height.
        mHeaderOffset = 0.0f;
        
        View header = null;
        if (mAdapter == null){
        	mCurrentHeader = null;
        	setListViewItemsVisible(firstVisibleItem, visibleItemCount);
        	return ;
        }
        
        // With no rows, or with list header views still at the top, nothing is pinned and any rows
        // hidden earlier are made visible again.
        if (mAdapter.getCount() == 0 || firstVisibleItem < getHeaderViewsCount()) {
            mCurrentHeader = null;
            setListViewItemsVisible(firstVisibleItem, visibleItemCount);
            return;
        }  
        
        // From here on, firstVisibleItem is a raw adapter position.
        firstVisibleItem -= getHeaderViewsCount();
        
        int section = mAdapter.getSectionForPosition(firstVisibleItem);
        final int viewType = mAdapter.getSectionType(section);
        mShouldPin = mAdapter.isSectionPinned(section);
        if (!mShouldPin){
        	mCurrentHeader = null;
        	setListViewItemsVisible(firstVisibleItem, visibleItemCount);
        	return ;
        }
        
        // A different view type passes null so the adapter creates a header of the right layout
        // instead of reusing an incompatible view.
        if (mCurrentHeaderViewType == viewType) {
            header = mCurrentHeader;
        }
        
        header = getSectionHeaderView(section, header);
        // Called again because a reused header may have requested layout even when
        // getSectionHeaderView skipped it for the same section.
        ensurePinnedHeaderLayout(header);
        mCurrentHeader = header;
        mCurrentHeaderPosition = section;
        mCurrentHeaderViewType = viewType;
        
        // hide all header View and set header View position
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            if (mAdapter.isSectionHeader(i)){
            	// The first child is the first visible row, so the child index is the row's
            	// distance from firstVisibleItem.
            	final View rawChildView = getChildAt(i - firstVisibleItem);
            	float childTop = rawChildView.getTop();
            	float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
                 // Made visible first so a header row that scrolled back below the top reappears
                 // after being hidden.
                 rawChildView.setVisibility(VISIBLE);
                 // A section header row between the top and the pinned header's bottom pushes the
                 // pinned header up, so it slides out as the next one arrives. A row top of 30
                 // with a pinned header height of 60 gives an offset of -30.
                 if (pinnedHeaderHeight >= childTop && childTop > 0) {
                     mHeaderOffset = childTop - pinnedHeaderHeight;
                 } else if (childTop <= 0 && rawChildView.getVisibility() == VISIBLE) {
                     post(new Runnable() {
                         @Override
                         public void run() {
                             rawChildView.setVisibility(INVISIBLE);
                         }
                     });
                 }
            }
        }
        
        // Forces dispatchDraw to repaint the pinned header at the new offset.
        invalidate();
    }
    
    private void setListViewItemsVisible(int firstVisibleItem, int visibleItemCount) {
        // Undoes the INVISIBLE set on section header rows in onScroll; children that do not exist
        // are skipped.
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            final View childView = getChildAt(i - firstVisibleItem);
            if (childView != null) {
                childView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mExternalOnScrollListener != null) {
            mExternalOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Only stores the listener; passing null stops forwarding while this list stays registered
        // on the superclass.
        mExternalOnScrollListener = onScrollListener;
    }

    public void setSelection(int section, int position) {
        if (mAdapter != null) {
            if (mAdapter instanceof IPinnedSectionedAdapter) {
                // Any negative in-section position is normalized to -1 before the raw position
                // lookup.
                if (position < 0) {
                    position = -1;
                }
                int rawPosition = mAdapter.getRawPositionInSectionForPosition(
                        section, position);
                int offset = 0;
                // For an item below the first one in a pinned section, the header is measured with
                // 0,0 specs, which are unspecified with size 0. Its height becomes the top offset,
                // so the item lands just below the pinned header instead of under it.
                if (position > 0 && mIsPinnedHeaderListView && mAdapter.isSectionPinned(section)) {
                    View headerView = mAdapter.getSectionView(
                            section, null, this);
                    if (headerView != null) {
                        headerView.measure(0, 0);
                        offset = headerView.getMeasuredHeight();
                    }
                }

                // List header views come before the adapter rows, so their count is added to get
                // the ListView position.
                setSelectionFromTop(getHeaderViewsCount() + rawPosition, offset);
            } else {
                setSelection(position);
            }
        }
    }

}

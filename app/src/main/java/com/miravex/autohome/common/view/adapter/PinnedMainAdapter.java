package com.miravex.autohome.common.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;

import java.util.ArrayList;

/**
 * The main adapter of AHViewWithQuickIndex: it flattens the sections into one list, each section a
 * header row followed by its items, and takes the items from the child adapter, whose positions
 * skip the headers. With sections A=3 and B=2: row 0 is "A", rows 1-3 are items 0-2, row 4 is "B",
 * rows 5-6 are items 3-4.
 */
public class PinnedMainAdapter extends PinnedHeaderAdapter implements AbsListView.OnScrollListener {

    private static final int TYPE_HEADER = 0;

    private Context mContext;
    private boolean mIsCustomView;
    /** Whether the header rows' right view stands for an image; kept as given, no image is drawn. */
    private boolean mIsRightTvShowImg;
    private BaseAdapter mChildAdapter;
    /** Sections in the order addSection gave them: name and item count. */
    private final ArrayList<Pair<String, Integer>> mSections = new ArrayList<Pair<String, Integer>>();
    /** Filled by AHViewWithQuickIndex beside addSection; cleared by clearAllCollection. */
    public ArrayList<Pair<String, Integer>> mAll = new ArrayList<Pair<String, Integer>>();
    /** 1 while the list carries a picture header row above these rows, else 0. */
    private int mHeaderCount = 0;
    private boolean mIsRightTvSyncShow = false;
    private String mSyncStateForClub;

    private OnScrollStateChangedListener mOnScrollStateChangedListener;
    private OnHeaderChangedListener mOnHeaderChangedListener;
    private OnTvRightClickListener mOnTvRightClickListener;
    private String mLastPinnedTitle;

    public PinnedMainAdapter(Context context, boolean isCustomView, boolean isRightTvShowImg) {
        mContext = context;
        mIsCustomView = isCustomView;
        mIsRightTvShowImg = isRightTvShowImg;
    }

    public interface OnScrollStateChangedListener {
        public void onScrollStateChanged(AbsListView view, int scrollState);
    }

    /** Told the title of the pinned header whenever it changes. */
    public interface OnHeaderChangedListener {
        public void onHeaderChanged(String header);
    }

    /** Told when the right view of a header row is clicked, with that section's name. */
    public interface OnTvRightClickListener {
        public void onTvRightClick(View view, String section);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mOnScrollStateChangedListener = listener;
    }

    public void setOnHeaderChangedListener(OnHeaderChangedListener listener) {
        mOnHeaderChangedListener = listener;
    }

    public void setOnTvRightClickListener(OnTvRightClickListener listener) {
        mOnTvRightClickListener = listener;
    }

    public void addChildAdatper(BaseAdapter adapter) {
        mChildAdapter = adapter;
    }

    public void addSection(String section, int length) {
        mSections.add(new Pair<String, Integer>(section, length));
    }

    public void clearAllCollection() {
        mSections.clear();
        mAll.clear();
        mLastPinnedTitle = null;
    }

    public void setIsHaveHeader(boolean isHaveHeader) {
        mHeaderCount = isHaveHeader ? 1 : 0;
    }

    /** Shows the right view (the club sync state) on every header row. */
    public void setIsRightTvSyncShow(boolean isRightTvSyncShow) {
        mIsRightTvSyncShow = isRightTvSyncShow;
    }

    public void setSyncStateForClub(String state) {
        mSyncStateForClub = state;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Pair<String, Integer> section : mSections) {
            total += section.second + 1;
        }
        return total;
    }

    /**
     * Section index of the row, or -1 past the end.
     */
    private int getSectionForRow(int row) {
        if (row < 0) {
            return -1;
        }
        for (int i = 0; i < mSections.size(); i++) {
            int size = mSections.get(i).second + 1;
            if (row < size) {
                return i;
            }
            row -= size;
        }
        return -1;
    }

    /**
     * Child adapter position of an item row, or -1 for a header row or past the end.
     */
    private int getChildPosition(int row) {
        int p = 0;
        for (Pair<String, Integer> section : mSections) {
            int size = section.second + 1;
            if (row == 0) {
                return -1;
            }
            if (row < size) {
                return p + row - 1;
            }
            row -= size;
            p += section.second;
        }
        return -1;
    }

    private boolean isHeaderRow(int row) {
        for (Pair<String, Integer> section : mSections) {
            if (row == 0) {
                return true;
            }
            row -= section.second + 1;
            if (row < 0) {
                return false;
            }
        }
        return false;
    }

    /**
     * Takes a position of the list, counting the picture header row when there is one (as
     * onItemClick gives it): the child's item for an item row, the section name for a header row,
     * null otherwise.
     */
    @Override
    public Object getItem(int position) {
        int row = position - mHeaderCount;
        int section = getSectionForRow(row);
        if (section < 0) {
            return null;
        }
        int child = getChildPosition(row);
        if (child < 0) {
            return mSections.get(section).first;
        }
        return mChildAdapter == null ? null : mChildAdapter.getItem(child);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int child = mChildAdapter == null ? 1 : mChildAdapter.getViewTypeCount();
        return child + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderRow(position)) {
            return TYPE_HEADER;
        }
        int child = getChildPosition(position);
        if (child < 0 || mChildAdapter == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return mChildAdapter.getItemViewType(child) + 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /** Header rows can't be clicked. */
    @Override
    public boolean isEnabled(int position) {
        return !isHeaderRow(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForRow(position);
        if (isHeaderRow(position)) {
            return getHeaderView(section, convertView);
        }
        int child = getChildPosition(position);
        return mChildAdapter.getView(child, convertView, parent);
    }

    private View getHeaderView(int section, View convertView) {
        LinearLayout row;
        if (convertView instanceof LinearLayout && convertView.findViewById(R.id.titleTxt) != null) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(mIsCustomView ? Color.WHITE : Color.parseColor("#f2f2f2"));
            int padding = dp(12);
            row.setPadding(padding, dp(4), padding, dp(4));
            TextView title = newTitleView();
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView right = new TextView(mContext);
            right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            right.setTextColor(Color.parseColor("#3b5998"));
            row.addView(right, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final String name = mSections.get(section).first;
        ((TextView) row.findViewById(R.id.titleTxt)).setText(name);
        TextView right = (TextView) row.getChildAt(1);
        if (mIsRightTvSyncShow && !TextUtils.isEmpty(mSyncStateForClub)) {
            right.setVisibility(View.VISIBLE);
            right.setText(mSyncStateForClub);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTvRightClickListener != null) {
                        mOnTvRightClickListener.onTvRightClick(v, name);
                    }
                }
            });
        } else {
            right.setVisibility(View.GONE);
            right.setOnClickListener(null);
        }
        return row;
    }

    private TextView newTitleView() {
        TextView title = new TextView(mContext);
        title.setId(R.id.titleTxt);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.parseColor("#555555"));
        title.setSingleLine(true);
        return title;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 0: header hidden, 1: header shown, 2: header being pushed up by the next section's header
    @Override
    public int getPinnedHeaderState(int position) {
        int row = position - mHeaderCount;
        if (row < 0 || getCount() == 0 || getSectionForRow(row) < 0) {
            return 0;
        }
        if (isHeaderRow(row + 1)) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = getSectionForRow(position - mHeaderCount);
        if (section < 0) {
            return;
        }
        TextView title = (TextView) header.findViewById(R.id.titleTxt);
        if (title == null && header instanceof ViewGroup) {
            // The group item layouts may hold no title of their own; the header gets one.
            ViewGroup group = (ViewGroup) header;
            group.setBackgroundColor(mIsCustomView ? Color.WHITE : Color.parseColor("#f2f2f2"));
            int padding = dp(12);
            group.setPadding(padding, dp(4), padding, dp(4));
            title = newTitleView();
            group.addView(title, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewGroup.LayoutParams lp = group.getLayoutParams();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            group.measure(View.MeasureSpec.makeMeasureSpec(parentWidth(header), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            group.layout(0, 0, group.getMeasuredWidth(), group.getMeasuredHeight());
        } else if (title == null && header instanceof TextView) {
            title = (TextView) header;
        }
        String name = mSections.get(section).first;
        if (title != null) {
            title.setText(name);
        }
        if (mOnHeaderChangedListener != null && !TextUtils.equals(name, mLastPinnedTitle)) {
            mOnHeaderChangedListener.onHeaderChanged(name);
        }
        mLastPinnedTitle = name;
    }

    private int parentWidth(View header) {
        return header.getWidth() > 0 ? header.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollStateChangedListener != null) {
            mOnScrollStateChangedListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

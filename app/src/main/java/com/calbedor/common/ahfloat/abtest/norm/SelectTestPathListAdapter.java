/*
 * Feeds a sectioned list of A/B test paths: each ABTestPathEntity becomes a section titled by its
 * test version info, and each PathInfoEntity in it becomes an item row with a collapsible
 * container of path detail rows. The mNorm string set by refreshLists picks one of three modes,
 * read at bind and click time: empty, the fixed literal in isPathClick, or any other value. The
 * mode decides whether item rows or detail rows are selectable and whether the last detail row
 * offers deletion. Clicks mutate the entities themselves, then notifyDataSetChanged or
 * setData(mData) rebinds, and ICallback reports selections and deletions to the owner.
 */
package com.calbedor.common.ahfloat.abtest.norm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.Widgets.SimpleSectionAdapter;
import com.calbedor.common.ahfloat.abtest.pvlist.PvFetcher;
import com.calbedor.common.ahfloat.entity.ABTestPathEntity;
import com.calbedor.common.ahfloat.entity.PathInfoEntity;
import com.calbedor.common.ahfloat.utils.CollectionUtils;
import com.calbedor.common.ahfloat.utils.FloatUtils;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.common.ahfloat.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class SelectTestPathListAdapter extends SimpleSectionAdapter<PathInfoEntity> {
    private static final String TAG = "Float.TestPathAdapter";

    /**
     * The list last given to setData. Section indexes are resolved back to entities through it,
     * and deletions edit it in place before rebuilding from it. A null or empty list passed to
     * setData does not replace it.
     */
    private List<ABTestPathEntity> mData;
    /**
     * Null or empty shows plain dots and hides selection and delete icons. The literal in
     * isPathClick makes item rows checkable. Any other value makes individual detail rows
     * selectable.
     */
    private String mNorm;

    public SelectTestPathListAdapter(Context context) {
        super(context);
    }

    /**
     * Empty or null input goes to updateNullData and leaves mData as it was. Sections are keyed by
     * title in list order, so two entities with the same title collapse into one section. That
     * section keeps the first entity's position but holds the later entity's item list.
     */
    public void setData(List<ABTestPathEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            updateNullData();
            return;
        }
        mData = data;

        LinkedHashMap<String, List<PathInfoEntity>> lists = new LinkedHashMap<>();
        for (ABTestPathEntity entity : data) {
            lists.put(getSectionTitle(entity), entity.getItemlist());
        }
        // Resolves to the map overload from SimpleSectionAdapter, not back to this method.
        setData(lists);
    }

    /**
     * Every bind and every click reads mNorm, so the new mode reaches rows already on screen only
     * through this rebind.
     */
    public void refreshLists(String norm) {
        mNorm = norm;
        isPathClick();
        notifyDataSetChanged();
    }

    /**
     * True for any non-empty mode other than the fixed literal. In that mode item rows ignore taps
     * and detail rows become selectable.
     */
    private boolean isPathClick() {
        return !TextUtils.isEmpty(mNorm) && !"漏斗".equals(mNorm);
    }

    private boolean isEmptyNorm() {
        return TextUtils.isEmpty(mNorm);
    }

    private String getSectionTitle(ABTestPathEntity entity) {
        return entity.getTestVersionInfo();
    }

    /**
     * Maps the section index to its title, then returns the first entity in mData with that title,
     * or null when none matches. Click handlers pass indexes from bind time, so this relies on
     * mData and the built sections staying in step.
     */
    public ABTestPathEntity getSelectedEntity(int section) {
        String sectionTitle = getSections().get(section);
        for (ABTestPathEntity entity : mData) {
            if (sectionTitle.equals(getSectionTitle(entity))) {
                return entity;
            }
        }

        return null;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        // A negative section hands back the recycled view untouched.
        if (section < 0) return convertView;
        View result = convertView;
        SectionViewHolder holder;

        String title = getSections().get(section);

        // Inflates and styles the title only on first use; a recycled view carries its holder in
        // the tag.
        if (result == null) {
            holder = new SectionViewHolder();
            result = LayoutInflater.from(getContext()).inflate(R.layout.float_base_item_title, null);
            holder.title = (TextView) result.findViewById(R.id.tv_title);
            holder.title.getPaint().setAntiAlias(true);
            holder.title.setTextColor(getContext().getResources().getColor(R.color.float_textcolor03));
            result.setTag(holder);
        } else {
            holder = (SectionViewHolder) result.getTag();
        }
        holder.title.setText(title);
        return result;
    }


    @Override
    public View getItemView(final int section, final int position, View convertView, final ViewGroup parent) {
        View result = convertView;
        final ItemViewHolder holder;
        if (result == null) {
            holder = new ItemViewHolder();
            result = LayoutInflater.from(getContext()).inflate(R.layout.layout_abtestpath_item, null);
            holder.mTextView = (TextView) result.findViewById(R.id.abtest_item_tv);
            holder.mRightLayout = result.findViewById(R.id.abtest_right_layout);
            holder.mNewPathView = (TextView) result.findViewById(R.id.abtest_item_newPath);
            holder.mRightTextView = (ImageView) result.findViewById(R.id.abtest_item_right_tv);
            holder.mPathsContainer = (LinearLayout) result.findViewById(R.id.abtest_item_container);
            holder.mTimeView = (TextView) result.findViewById(R.id.abtest_item_time);
            result.setTag(holder);
        } else {
            holder = (ItemViewHolder) result.getTag();
        }

        final PathInfoEntity entity = (PathInfoEntity) getItem(section, position);

        holder.mTextView.setText(entity.getPathname());

        if (entity.isNewPath()) {
            LogUtils.d(TAG, "isLastNewPath:" + entity);
            ViewUtils.setGone(holder.mNewPathView, false);
        } else {
            ViewUtils.setGone(holder.mNewPathView, true);
        }

        // The createtime number is turned into a string before formatting. A deletion stamps it
        // with the current system time, so an edited item shows when it was edited.
        holder.mTimeView.setText(FloatUtils.TimeStamp2Date(entity.getCreatetime() + "", null));

        // The empty mode and path-click mode both show a plain dot. Only the literal mode shows
        // the item's own check state.
        if (isPathClick() || isEmptyNorm()) {
            holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.float_dot, 0, 0, 0);
        } else {
            if (entity.isChecked()) {
                LogUtils.d(TAG, "isChecked entity:" + entity);
                holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.float_check_on, 0, 0, 0);
            } else {
                holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.float_check_off, 0, 0, 0);
            }
        }

        // Rebound on every bind so the listener captures this row's entity, section and position
        // even when the view was recycled.
        result.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPathClick()) {
                    return;
                }

                // Read before resetCheckBox runs on the whole section, so the toggle is based on
                // the state the user saw, whatever the reset changes.
                boolean isChecked = entity.isChecked();

                resetCheckBox(getSelectedEntity(section));

                entity.setChecked(!isChecked);
                LogUtils.d(TAG, "After Selected, entity:" + entity + "; isChecked:" + entity.isChecked());
                notifyDataSetChanged();

                if (mCallback != null) {
                    mCallback.onPathNameSelected(section, position, entity.getPathname());
                }
            }
        });
        final LinearLayout container = holder.mPathsContainer;
        final ImageView rightTextView = holder.mRightTextView;
        // Expansion state lives on the entity, not on the view, so a recycled row is re-expanded
        // or collapsed here. refreshPathContainer reconciles any children left by the entity the
        // view showed before.
        if (entity.isExtend()) {
            setRotation(rightTextView, 0f);
            ViewUtils.setGone(container, false);
            refreshPathContainer(section, position, holder.mPathsContainer, entity);
        } else {
            setRotation(rightTextView, 180f);
            ViewUtils.setGone(container, true);
        }

        holder.mRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.w(TAG, "mRightTextView.onClick(), final container:" + container);
                handlePathLists(rightTextView, container, entity, section, position);
            }
        });
        return result;
    }

    /**
     * Toggles the detail container of one item. An item with no paths returns early and keeps its
     * extend flag. Expanding reuses existing children through refreshPathContainer, because a
     * recycled row may still hold another entity's rows; an empty container gets one new row per
     * path. The flag flips last, after the views have followed its old value.
     */
    private void handlePathLists(final ImageView right, final LinearLayout container, final PathInfoEntity entity, int section, int position) {
        List<String> pathlist = entity.getPathinfo();
        if (CollectionUtils.isEmpty(pathlist)) return;

        if (entity.isExtend()) {
            ViewUtils.setGone(container, true);
            setRotation(right, 180f);

            if (container.getChildCount() == 0) {
                LogUtils.e(TAG, "container isVisible, But NUll Child!");
            }
        } else {
            ViewUtils.setGone(container, false);
            setRotation(right, 0f);

            if (container.getChildCount() != 0) {
                refreshPathContainer(section, position, container, entity);
            } else {
                int index = 0;
                for (String item : pathlist) {
                    container.addView(createPathView(section, position, index, pathlist.size(), getPvInfo(item), entity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    index++;
                }
            }
        }
        entity.setExtend(!entity.isExtend());
    }

    private void setRotation(View right, float degrees) {
        right.setRotation(degrees);
    }

    /**
     * Puts the page name from PvFetcher in brackets on its own line above the path itself.
     */
    private String getPvInfo(String pathname) {
        return "[" + PvFetcher.getPvNameBy(pathname) + "]\n" + pathname;
    }

    private View createPathView(int section, int position, int index, final int pathCount, final String text, final PathInfoEntity pathInfo) {
        View result = LayoutInflater.from(getContext()).inflate(R.layout.float_path_detail, null);

        ImageView leftIc = (ImageView) result.findViewById(R.id.path_left_ic);
        TextView pathText = (TextView) result.findViewById(R.id.path_text);
        ImageView rightIc = (ImageView) result.findViewById(R.id.path_right_ic);

        updatePathView(section, position, index, pathCount, text, pathInfo, result, leftIc, pathText, rightIc);
        return result;
    }

    /**
     * Makes the container hold exactly one row per path, rebinding existing children in order and
     * appending any that are missing. A count mismatch is expected for recycled rows and is only
     * logged.
     */
    private void refreshPathContainer(int section, int position, LinearLayout container, PathInfoEntity pathInfo) {
        boolean isNotMatch = container.getChildCount() != pathInfo.getPathinfo().size();
        if (isNotMatch) {
            LogUtils.w(TAG, "refreshPathContainer, DisMatch DataCount" + pathInfo.getPathinfo().size() + "; ChildViewCount-->" + container.getChildCount()
                    + ", isExtend: " + pathInfo.isExtend() + "; name:" + pathInfo.getPathname());
        }

        // Reuse existing child views, create missing ones, then drop the surplus
        int index = 0;
        for (String item : pathInfo.getPathinfo()) {
            View child = getExistChildView(container, index);
            if (child == null) {
                View pathView = createPathView(section, position, index, pathInfo.getPathinfo().size(), getPvInfo(item), pathInfo);
                container.addView(pathView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LogUtils.i("index:" + index + "; CreateView");
            } else {
                ImageView left = (ImageView) child.findViewById(R.id.path_left_ic);
                TextView text = (TextView) child.findViewById(R.id.path_text);
                ImageView right = (ImageView) child.findViewById(R.id.path_right_ic);
                updatePathView(section, position, index, pathInfo.getPathinfo().size(), getPvInfo(item), pathInfo, child, left, text, right);

                if (isNotMatch) {
                    LogUtils.d("index:" + index + "; UpdateView");
                }
            }
            index++;
        }

        // Removes at the same index on each pass because every removal shifts the rest down. With
        // 5 children and 3 paths, index is 3 and the child at position 3 is removed twice.
        if (index < container.getChildCount()) {
            int childCount = container.getChildCount();
            for (int i = index; i < childCount; i++) {
                container.removeView(container.getChildAt(index));
                LogUtils.i("index:" + i + "; DeleteView");
            }
        }
    }

    private View getExistChildView(LinearLayout container, int index) {
        if (index >= container.getChildCount()) {
            return null;
        } else {
            return container.getChildAt(index);
        }
    }

    /**
     * Binds one detail row. Reused children come through here too, so every visibility, image,
     * colour and listener is set again rather than once at creation.
     */
    private void updatePathView(final int section, final int position, final int index, final int pathCount, final String text, final PathInfoEntity pathInfo, final View result, ImageView leftIc, TextView pathText, ImageView rightIc) {
        // The left selection icon shows only in path-click mode, so taps on it can happen only in
        // that mode.
        ViewUtils.setGone(leftIc, !isPathClick());
        // The highlighted row is the entity's extend index. Any value that matches no row index,
        // such as -1, leaves every row unhighlighted.
        if (index == pathInfo.getPathinfoextendIndex()) {
            leftIc.setImageResource(R.mipmap.float_check_on);
        } else {
            leftIc.setImageResource(R.mipmap.float_check_off);
        }

        leftIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "[leftIc.onclick] Path:" + text + ".onClick(), section:" + section + "; position:" + position + "; index:" + index);
                onPathItemClick(section, pathInfo, index, position, text);
            }
        });

        // Only the last row can show a delete icon, and only when a mode is set; with 3 paths that
        // is index 2.
        if (index == pathCount - 1) {
            ViewUtils.setGone(rightIc, !isEmptyNorm());
        } else {
            ViewUtils.setGone(rightIc, true);
        }
        // Removes the row view from the icon's grandparent group at once, before the data edit and
        // the rebuild.
        rightIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)v.getParent().getParent()).removeView(result);

                onPathItemDeleted(section, pathInfo, index, position, text);
            }
        });

        if (index == pathInfo.getPathinfoextendIndex()) {
            pathText.setTextColor(getContext().getResources().getColor(R.color.float_textcolor06));
        } else {
            pathText.setTextColor(getContext().getResources().getColor(R.color.float_textcolor03));
        }
        pathText.setText(text);

        // Row taps act only in path-click mode. In the other modes the row stays inert and
        // item-level selection applies instead.
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "[pathText.onclick] Path:" + text + ".onClick(), section:" + section + "; position:" + position + "; index:" + index);
                if (!isPathClick()) {
                    return;
                }
                onPathItemClick(section, pathInfo, index, position, text);
            }
        });
    }


    /**
     * Drops the path at index and marks the item as deleted, new and stamped with the current
     * time. An item left with no paths leaves its section's entity, and an entity left with no
     * items leaves mData. The callback fires before setData(mData) rebuilds, so it still receives
     * the old indexes. If mData ends up empty, setData falls through to updateNullData.
     */
    private void onPathItemDeleted(final int section, final PathInfoEntity pathInfo, int index, int position, String text) {
        Log.w(TAG, "[onPathItemDeleted] Path:" + text + ".onClick(), section:" + section + "; position:" + position + "; index:" + index);

        pathInfo.getPathinfo().remove(index);
        pathInfo.setDeletedPath(true);
        pathInfo.setCreatetime(FloatUtils.getSystemTime());
        pathInfo.setNewPath(true);

        if (CollectionUtils.isEmpty(pathInfo.getPathinfo())) {
            // Resolved before the rebuild, while the section index still refers to the old layout.
            ABTestPathEntity entity = getSelectedEntity(section);
            entity.getItemlist().remove(pathInfo);

            if (CollectionUtils.isEmpty(entity.getItemlist())) {
                mData.remove(entity);
            }
        }

        if (mCallback != null) {
            mCallback.onPathDeleted(section, position, index, text);
        }

        setData(mData);
    }

    /**
     * Clicking a row other than the current extend index selects it and checks the item. Clicking
     * the selected row again clears it. Example: the index is 1; a click on 1 sets -1 and
     * unchecks, while a click on 2 sets 2 and checks.
     */
    private void onPathItemClick(final int section, PathInfoEntity pathInfo, int index, int position, String text) {
        // Read before resetCheckBox, so the comparison uses the selection as it stood before the
        // section was reset.
        int currentIndex = pathInfo.getPathinfoextendIndex();

        resetCheckBox(getSelectedEntity(section));

        LogUtils.d(TAG, "currentIndex: " + currentIndex + "; selectedIndex: " + index);
        if (currentIndex != index) {
            pathInfo.setPathinfoextendIndex(index);
            pathInfo.setChecked(true);
        } else {
            pathInfo.setPathinfoextendIndex(-1);
            pathInfo.setChecked(false);
        }
        notifyDataSetChanged();

        if (mCallback != null) {
            mCallback.onPathSelected(section, position, index, text);
        }
    }

    /**
     * Passes the whole section's entity to ABTestPathEntity.initData with fixed flags.
     * forceExtends is on, while excludeNewPath, excludeLastIndex and resetExtendIndex are off.
     */
    private void resetCheckBox(ABTestPathEntity entity) {
        boolean forceExtends = true;
        boolean excludeNewPath = false;
        boolean excludeLastIndex = false;
        boolean resetExtendIndex = false;
        ABTestPathEntity.initData(entity, forceExtends, excludeNewPath, excludeLastIndex, resetExtendIndex);
    }

    /**
     * Reports taps to the owner with the section and position from bind time. index is the detail
     * row within the item. text is the bracketed display string for path events and the plain path
     * name for onPathNameSelected.
     */
    interface ICallback {
        void onPathSelected(int section, int position, int index, String text);

        void onPathDeleted(int section, int position, int index, String text);

        void onPathNameSelected(int section, int position, String text);
    }
    private ICallback mCallback;

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    /**
     * Cached child views of an item row, kept in the row's tag so recycled rows skip the lookups.
     */
    private class ItemViewHolder {
        public TextView mTextView;
        public View mRightLayout;
        public TextView mNewPathView;
        public ImageView mRightTextView;
        public LinearLayout mPathsContainer;
        public TextView mTimeView;
    }

    private class SectionViewHolder {
        public TextView title;
    }
}

/*
 * Backs a vertical list of choosable rows, binding each BaseChooseEntity to an AHSelectedView and
 * handling taps in single or multiple choice mode. Each entity's isChecked flag and the
 * position-keyed mSelectedDatas map are kept in step: the tap routines change both, and setDatas
 * rebuilds the map from the flags. A tap runs the mode's check routine, reports the current
 * selection to the listener, then rebinds every row. Style and limit setters should run before
 * setDatas, because it applies mMaxSelectCount and the mode while scanning the new items.
 */
package com.calbedor.uikit.selected;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.uikit.R;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.ArrayList;
import java.util.List;

public class AHSelectedAdapter<T extends BaseChooseEntity> extends RecyclerView.Adapter<AHSelectedAdapter.SelectedViewHolder>
        implements View.OnClickListener {
    private Context mContext;
    /**
     * 总的数据
     */
    private ArrayList<T> mDatas;
    /**
     * Checked entities keyed by list position; SparseArray keeps keys ascending, so
     * getSelectedData returns them in list order, and its size is what is compared against
     * mMaxSelectCount.
     */
    private SparseArray<T> mSelectedDatas = new SparseArray<>();
    /**
     * Upper bound on checked rows in multiple mode; the single-mode setters force it to 1.
     */
    private int mMaxSelectCount = 8;
    private ChooseListener mChooseListener;
    /**
     * ui样式
     */
    @UIStyle
    private int mUiStyle;
    @SelectStyle
    private int mSelectStyle;
    @ColorRes
    private int mUncheckedColor = R.color.c_b2_955;
    @ColorRes
    private int mCheckedColor = R.color.c_a1_9100;
    /**
     * 最近一次单选的点击位置
     */
    private int mLastPosition = -1;

    public AHSelectedAdapter(Context context) {
        mContext = context;
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AHSelectedView view = (AHSelectedView) LayoutInflater.from(mContext).inflate(R.layout.selected_list_item_view, viewGroup, false);
        return new SelectedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, final int position) {
        BaseChooseEntity entity = mDatas.get(position);
        holder.singleORMultipleView.setText(entity.title);
        // All the view setters run on every bind because holders are recycled; setUiStyle must
        // come before setChecked, which picks its icon by the current style.
        holder.singleORMultipleView.setUiStyle(mUiStyle);
        holder.singleORMultipleView.setCheckedColor(mUncheckedColor, mCheckedColor);
        holder.singleORMultipleView.setChecked(entity.isChecked);

        /*保存点击位置*/
        holder.singleORMultipleView.setTag(position);
        /*设置监听*/
        holder.singleORMultipleView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list, before the first setDatas call, counts as empty.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer position stored as the view's tag in onBindViewHolder.
        int position = Integer.valueOf(String.valueOf(v.getTag()));
        AHSelectedView selected = (AHSelectedView) v;

        if (mSelectStyle == SelectStyle.CHOICE_MODE_SINGLE) {
            singleChecked(selected, position);
        } else {
            multipleChecked(selected, position);
        }
        // The listener sees the selection after the check routine has updated the map, but before
        // the rows are rebound.
        if (mChooseListener != null) {
            mChooseListener.onChooseDatas(mSelectStyle, getSelectedData());
        }
        // Rebinds all rows so that a row unchecked indirectly, such as the previous single choice,
        // is repainted; changeUI only touches the tapped view.
        notifyDataSetChanged();
    }

    /**
     * 多选
     *
     * @param selected
     * @param position
     */
    private void multipleChecked(AHSelectedView selected, int position) {
        BaseChooseEntity entity = mDatas.get(position);
        // Tapping a checked row always unchecks it, even when the limit is reached.
        if (entity.isChecked) {
            entity.isChecked = false;
            mSelectedDatas.remove(position);
            return;
        }

        /*要选择的数量*/
        if (mMaxSelectCount == mSelectedDatas.size()) {
            // At the limit, for example 8 of 8 checked, the tap is refused with a toast and
            // neither the flag nor the map changes.
            AHUIToast.makeNormalText(mContext, "最多可选择" + mMaxSelectCount + "项", 1);
            return;
        }

        entity.isChecked = true;
        mSelectedDatas.append(position, (T) entity);
        changeUI(selected, entity.isChecked);
    }

    /**
     * 单选
     *
     * @param selected
     * @param position
     */
    private void singleChecked(AHSelectedView selected, int position) {
        BaseChooseEntity entity = mDatas.get(position);
        // With no previous choice the tapped position is looked up itself. Example: tap 3 from
        // nothing, then 5: item 3 is cleared and removed, 5 is added and mLastPosition becomes 5;
        // tapping 5 again toggles it off, the same entry is removed, and nothing stays chosen.
        int lastPosition = mLastPosition == -1 ? position : mLastPosition;
        BaseChooseEntity lastEntity = mSelectedDatas.get(lastPosition);
        entity.isChecked = !entity.isChecked;

        if (lastEntity != null) {
            lastEntity.isChecked = false;
            mSelectedDatas.remove(mLastPosition);
        }

        if (entity.isChecked) {
            mSelectedDatas.append(position, (T) entity);
            changeUI(selected, entity.isChecked);
        }
        mLastPosition = position;
    }


    /**
     * Restyles and repaints only the tapped view right away, in the same order onBindViewHolder
     * uses.
     */
    private void changeUI(AHSelectedView selected, boolean isChecked) {
        selected.setUiStyle(mUiStyle);
        selected.setCheckedColor(mUncheckedColor, mCheckedColor);
        selected.setChecked(isChecked);
    }


    /**
     * The item layout's root is itself the AHSelectedView, so the holder casts itemView directly.
     */
    static class SelectedViewHolder extends RecyclerView.ViewHolder {
        public AHSelectedView singleORMultipleView;


        public SelectedViewHolder(View itemView) {
            super(itemView);
            singleORMultipleView = (AHSelectedView) itemView;
        }
    }


    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<T> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        // The caller's list is copied, but the entities are shared, so isChecked changes made here
        // are visible to the caller.
        mDatas.clear();
        mDatas.addAll(datas);
        mSelectedDatas.clear();
        mLastPosition = -1;

        for (int i = 0; i < mDatas.size(); i++) {
            BaseChooseEntity entity = mDatas.get(i);
            if (entity.isChecked) {
                // Pre-checked entities beyond the limit are unchecked in place: with a limit of 2
                // and items 0, 2 and 4 checked, 0 and 2 are kept and 4 is cleared.
                if (mMaxSelectCount == mSelectedDatas.size()) {
                    /*已经达到了最多可选数量就不允许了*/
                    entity.isChecked = false;
                } else {
                    mSelectedDatas.append(i, (T) entity);

                    // In single mode the limit is 1, so at most one index reaches here, and it
                    // becomes the previous choice for the next tap.
                    if (mSelectStyle == SelectStyle.CHOICE_MODE_SINGLE) {
                        mLastPosition = i;
                    }
                }

            }
        }

        notifyDataSetChanged();
    }


    public void setSelectStyle(int style) {
        mSelectStyle = style;
        // Switching back to multiple keeps the limit at 1; setMaxSelectCount has to be called
        // again after that.
        if (mSelectStyle == SelectStyle.CHOICE_MODE_SINGLE) {
            mMaxSelectCount = 1;
        }
    }


    public void setUiStyle(int uiStyle) {
        mUiStyle = uiStyle;
    }


    public void setCheckedColor(@ColorRes int uncheckedColor, @ColorRes int checkedColor) {
        mUncheckedColor = uncheckedColor;
        mCheckedColor = checkedColor;
    }


    public void setMaxSelectCount(int count) {
        // Ignored in single mode: after setSelectStyle(CHOICE_MODE_SINGLE), setMaxSelectCount(5)
        // still yields 1, so set the style first.
        mMaxSelectCount = mSelectStyle == SelectStyle.CHOICE_MODE_SINGLE ? 1 : count;
    }


    public List<BaseChooseEntity> getSelectedData() {
        List<BaseChooseEntity> lists = new ArrayList<>();
        for (int i = 0, j = mSelectedDatas.size(); i < j; i++) {
            BaseChooseEntity entity = mSelectedDatas.valueAt(i);
            lists.add(entity);
        }
        return lists;
    }


    public void setChooseListener(ChooseListener listener) {
        mChooseListener = listener;
    }


}

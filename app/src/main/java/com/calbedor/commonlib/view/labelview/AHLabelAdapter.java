/*
 * Holds the label items for a flow layout, the set of selected positions and a cap on how many
 * preset labels may be selected, and tells one registered listener when these change. Views for
 * items come from an external provider: getView passes the adapter's LayoutInflater, the position
 * and the item to it. Items are appended with setData or dropped with clear. Preselection maps the
 * given labels onto positions in the current list by id, so setData must run before
 * setCheckedLabels.
 */
package com.calbedor.commonlib.view.labelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AHLabelAdapter {

    /**
     * Stays 0 unless setMaxSelected is called; -1 means no cap in setCheckedLabels.
     */
    private int mSelectedMax;//表示选中的最大限制个数
    private List<LabelEntity> mDatas;
    private HashSet<Integer> mCheckedPosList;

    private ViewProviderListener mViewProviderListener;
    private OnDataChangedListener mOnDataChangedListener;

    private LayoutInflater inflater;

    public interface ViewProviderListener{
        View getLabelView(AHFlowLayout parent, LayoutInflater inflater, int position, LabelEntity model);
    }

    public interface OnDataChangedListener{
        void onChanged();
    }

    public AHLabelAdapter(Context context) {
         inflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
        mCheckedPosList = new HashSet<>();
    }

    public void setMaxSelected(int maxSelected){
        this.mSelectedMax = maxSelected;
    }

    /**
     * Appends non-null items to the current list rather than replacing it. Null or empty input
     * returns without notifying, and the listener fires only if the list ends up non-empty.
     */
    public void setData(List<LabelEntity> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for( LabelEntity labelSearchInfo : datas) {
            if(labelSearchInfo != null) {
                mDatas.add(labelSearchInfo);
            }
        }
        if (!mDatas.isEmpty()) {
            notifyDataChanged();
        }
    }

    public void clear() {
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        mDatas.clear();
        mCheckedPosList.clear();
        notifyDataChanged();
    }

    /**
     * 设置预先选中的标签
     * */
    public void setCheckedLabels(List<LabelEntity> labelSearchInfos) {
        // Clears the existing selection first, so the new set replaces it instead of adding to it.
        HashSet<Integer> preCheckedList = getPreCheckedList();
        if(preCheckedList !=null){
            preCheckedList.clear();
        }
        final List<LabelEntity> totalLabelSearchInfos = getDatas();
        List<Integer> selectIndexs = new ArrayList<>();
        if(labelSearchInfos != null && labelSearchInfos.isEmpty() == false) {
            int len = labelSearchInfos.size();
            // The cap counts input entries, including null and unmatched ones, and with the
            // default of 0 no label is preselected. Example: cap 2, input ids [5, 9, 4] and list
            // ids [3, 5, 7] check only the first two inputs and select index 1.
            if(mSelectedMax != -1 && len > mSelectedMax){
                len = mSelectedMax;
            }
            for ( int i = 0; i < len; i++ ) {
                LabelEntity labelSearchInfo = labelSearchInfos.get( i );
                if(labelSearchInfo != null) {
                    for ( int index = 0; index < totalLabelSearchInfos.size(); index++ ) {
                        LabelEntity totalLabelSearchInfo = totalLabelSearchInfos.get( index );
                        if(labelSearchInfo.getId() == totalLabelSearchInfo.getId() ) {
                            selectIndexs.add( index );
                            break;
                        }
                    }
                }
            }
        }
        setSelectedList( selectIndexs );
    }

    public List<LabelEntity> getDatas(){
        return mDatas;
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addOnDataChangedListener( OnDataChangedListener onDataChangedListener){
        mOnDataChangedListener = onDataChangedListener;
    }

    public void addViewProviderListener(ViewProviderListener viewProviderListener){
        mViewProviderListener = viewProviderListener;
    }

    /**
     * Adds positions to the existing set, where duplicates collapse, and notifies every time, even
     * for null or empty input.
     */
    public void setSelectedList( List<Integer> selectedList){
        if (selectedList!=null && !selectedList.isEmpty()) {
            for(Integer value : selectedList) {
                mCheckedPosList.add(value);
            }
        }
        notifyDataChanged();
    }
    public HashSet<Integer> getPreCheckedList(){
        return mCheckedPosList;
    }
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }
    public LabelEntity getItem(int position) {
         return mDatas.get( position);
    }


    /**
     * Throws IllegalArgumentException when no provider has been registered.
     */
    public View getView( AHFlowLayout parent, int position, LabelEntity t) {

        if(null == mViewProviderListener){
            throw new IllegalArgumentException("ViewProviderListener is null");
        }else {
            return mViewProviderListener.getLabelView(parent, inflater, position, t);
        }
    }
}

/*
 * Adapts a list of A/B tests to a sectioned list: each test name becomes a section and that test's
 * versions become its rows, with a check mark on versions flagged as checked. setData keeps the
 * original tests so getSelectedEntity can map a section back to its test.
 */
package com.calbedor.common.ahfloat.abtest.selecttest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.Widgets.SimpleSectionAdapter;
import com.calbedor.common.ahfloat.entity.ABTestEntity;
import com.calbedor.common.ahfloat.entity.ABVersionEntity;
import com.calbedor.common.ahfloat.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTestListAdapter extends SimpleSectionAdapter<ABVersionEntity> {

    List<ABTestEntity> mData;

    public SelectTestListAdapter(Context context) {
        super(context);
    }

    public void setData(List<ABTestEntity> entities){
        // Empty or null input keeps the previous data.
        if(CollectionUtils.isEmpty(entities)){
            return;
        }
        mData = entities;
        Map<String, List<ABVersionEntity>> data = new HashMap<>();
        for(ABTestEntity entity: entities){
            // Keys are test names, so two tests with the same name share one section holding the
            // versions of the later test.
            data.put(entity.getAbname(), entity.getAbversionlist());
        }
        setData(data);
    }

    /**
     * position is treated as a section index. The method returns the first test whose name equals
     * that section's title, or null when none matches.
     */
    public ABTestEntity getSelectedEntity(int position){
        String title = getSections().get(position);
        for(ABTestEntity entity: mData){
            if(title.equals(entity.getAbname())){
                return entity;
            }
        }
        return null;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {

        // A negative section returns convertView unchanged, which may be null.
        if(section < 0){
            return convertView;
        }

        String title = getSections().get(section);

        SectionViewHolder holder = null;
        // A new view is inflated only when none is recycled, and its holder is stored as the tag
        // so reused views skip the lookups.
        if(convertView == null){
            holder = new SectionViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.float_base_item_title, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.title.getPaint().setAntiAlias(true);
            holder.title.setTextColor(getContext().getResources().getColor(R.color.float_textcolor03));
            convertView.setTag(holder);
        }else {
            holder = (SectionViewHolder) convertView.getTag();
        }
        holder.title.setText(title);
        return convertView;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder = null;
        if(convertView == null){
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_abtest_item, null);
            holder.mTextView = (TextView) convertView.findViewById(R.id.abtest_item_tv);
            holder.mRightTextView = convertView.findViewById(R.id.abtest_item_right_tv);
            convertView.setTag(holder);
        }else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        ABVersionEntity entity = (ABVersionEntity) getItem(section, position);
        holder.mTextView.setText(entity.getAbversionname());
        // Both branches set the icon because a recycled view keeps the background of the row it
        // showed before.
        if(entity.isChecked()){
            holder.mRightTextView.setBackgroundResource(R.mipmap.float_check_on);
        }else {
            holder.mRightTextView.setBackgroundResource(R.mipmap.float_check_off);
        }
        return convertView;
    }

    private class SectionViewHolder {
        public TextView title;
    }

    private class ItemViewHolder {
        public TextView mTextView;
        public View mRightTextView;
    }
}

/*
 * Grid adapter for the feedback reasons that draws one checkbox per item and remembers which are
 * ticked. The items and a list of Boolean flags are kept index-aligned: setData replaces the items
 * and resets every flag to false. Tapping a cell flips its flag and redraws the grid.
 * getSelectedTypeStr reads the flags back as a joined string of type codes.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.model.FeedBackNameTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoFeedBackPopwindowGridAdapter extends BaseAdapter {
    private List<FeedBackNameTypeInfo> list = new ArrayList<FeedBackNameTypeInfo>();
    private Context context;
    private CheckBox checkBox;
    private LayoutInflater inflater;
    private ArrayList<Boolean> checkBoxFlag = new ArrayList<>();

    public VideoFeedBackPopwindowGridAdapter(Context context){
        this.context=context;
        inflater = LayoutInflater.from(context);

    }

    public void setData(List<FeedBackNameTypeInfo> newList) {
        // A null or empty list is ignored, so the previous items and ticks remain.
        if (newList != null && newList.size() > 0) {
            list = newList;
            resetCheckBoxFlag();
        }
    }


    private void resetCheckBoxFlag() {
        if (list.size() == 0) {
            return;
        }
        checkBoxFlag.clear();
        for (int i = 0; i < list.size(); i++) {
            checkBoxFlag.add(false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each cell is inflated anew, and its tick comes from checkBoxFlag rather than the
        // CheckBox, so the ticks survive redraws.
        convertView = inflater.inflate(R.layout.ahlib_videoplayer_feedback_popup_grid_item, null);
        checkBox = (CheckBox) convertView.findViewById(R.id.feedback_grid_item_cb_check);
        checkBox.setText(list.get(position).getName());
        if (position < checkBoxFlag.size()) {
            checkBox.setChecked(checkBoxFlag.get(position));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < checkBoxFlag.size()) {
                    // Flips the stored flag, then notifyDataSetChanged makes getView redraw the
                    // checkbox from it.
                    checkBoxFlag.set(position, !checkBoxFlag.get(position));
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Joins the types of ticked items with "|" and drops the trailing separator. Items typed a, b,
     * c with ticks true, false, true build "a|c|", which is returned as "a|c". With no ticks the
     * builder is empty and "" is returned.
     */
    public String getSelectedTypeStr() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < checkBoxFlag.size(); i++) {
            if (checkBoxFlag.get(i) && i < list.size()) {
                builder.append(list.get(i).getType());
                builder.append("|");
            }
        }
        return builder.toString().length() > 1 ?
                builder.toString().substring(0, builder.toString().length() - 1) : "";
    }
}

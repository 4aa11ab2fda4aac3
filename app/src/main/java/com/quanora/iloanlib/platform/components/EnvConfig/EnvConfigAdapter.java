/*
 * Binds a list of ConfigDetailedItem to ListView rows that show a name and a value, reusing each
 * row's views through a holder stored in the view tag. Each bind resets the text colours and then
 * lets the item adjust its own views.
 */
package com.quanora.iloanlib.platform.components.EnvConfig;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanora.iloanlib.R;

import java.util.ArrayList;
import java.util.List;

public class EnvConfigAdapter extends BaseAdapter {

    private Activity activity;

    private List<ConfigDetailedItem> data;

    public EnvConfigAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Before setData is called, the list shows zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public ConfigDetailedItem getItem(int position) {
        // A position outside the list throws from List.get.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has ID 0, so callers have to work by position.
        return 0;
    }

    private class ResourceHolder {
        TextView name;
        TextView value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ResourceHolder holder;
        // A recycled view whose tag is not a holder is inflated again rather than cast.
        if (convertView == null || !(convertView.getTag() instanceof ResourceHolder)) {
            holder = new ResourceHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_env_config_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.value = (TextView) convertView.findViewById(R.id.value_tv);
            convertView.setTag(holder);
        } else {
            holder = (ResourceHolder) convertView.getTag();
        }

        ConfigDetailedItem detailedItem = data.get(position);

        holder.name.setText(detailedItem.getName());
        holder.value.setText(detailedItem.getValue());

        // The colours are reset on every bind so a reused row starts black before onInitItemView
        // runs.
        holder.name.setTextColor(Color.BLACK);
        holder.value.setTextColor(Color.BLACK);

        detailedItem.onInitItemView(holder.name, holder.value);

        return convertView;
    }

    public void setData(List<ConfigDetailedItem> data) {
        // This is a shallow copy: later changes to the caller's list are not seen, but the item
        // objects are shared.
        this.data = new ArrayList<>(data);
    }

    public void addData(List<ConfigDetailedItem> data) {
        // The call is ignored before setData or with a null argument, and it does not call
        // notifyDataSetChanged.
        if (this.data != null && data != null) {
            this.data.addAll(data);
        }
    }


}

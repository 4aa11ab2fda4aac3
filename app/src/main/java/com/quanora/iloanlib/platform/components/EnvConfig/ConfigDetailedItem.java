package com.quanora.iloanlib.platform.components.EnvConfig;

import android.graphics.Color;
import android.widget.TextView;

/**
 * A row of the environment page: a name and its value; a row with a listener can be tapped (its
 * value shows blue) and tells the listener.
 */
public class ConfigDetailedItem {
    private final String name;
    private String value;
    private final onItemClickedListener listener;

    public interface onItemClickedListener {
        void onItemClicked(ConfigDetailedItem item);
    }

    /**
     * A tip row: text only.
     */
    public ConfigDetailedItem(String name) {
        this(name, name, "", null);
    }

    public ConfigDetailedItem(String name, String value, onItemClickedListener listener) {
        this(name, name, value, listener);
    }

    /**
     * A row of a module, whose id (the key) the name already holds.
     */
    public ConfigDetailedItem(String key, String name, String value, onItemClickedListener listener) {
        this.name = name;
        this.value = value;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void onClicked() {
        if (listener != null) {
            listener.onItemClicked(this);
        }
    }

    public void onInitItemView(TextView nameView, TextView valueView) {
        if (listener != null) {
            valueView.setTextColor(Color.BLUE);
        }
    }
}

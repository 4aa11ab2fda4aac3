package com.miravex.autohome.debug;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows the lines of the floating log window, one text row each. The list is the caller's own,
 * so lines added to it show after notifyDataSetChanged.
 */
public class LogAdapter extends ArrayAdapter<LogLine> {

    public LogAdapter(Context context, List<LogLine> lines) {
        super(context, android.R.layout.simple_list_item_1, lines);
    }
}

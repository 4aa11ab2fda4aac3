/*
 * Supplies LinearList with a count, items and views; getView receives null to build a new view, or
 * an existing view to rebind.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.view.View;

public abstract class LinearListBaseAdapter {
    protected Context mContext;
    
    public LinearListBaseAdapter(Context context) {
    		this.mContext = context;
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView);

}

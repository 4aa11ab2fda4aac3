package com.miravex.autohome.common.view.adapter;

import android.app.Activity;
import android.widget.ListView;

import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The item adapter behind AHViewWithQuickIndex: it holds the rows of all sections in one list
 * (headers left out) and draws an item; PinnedMainAdapter puts the section headers between them.
 */
public abstract class BrandsAdapter extends ArrayListAdapter<SpecEntity> {

    public BrandsAdapter(Activity context) {
        super(context);
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
    }

    /**
     * Takes the quick-index rows as AHViewWithQuickIndex merges them. The list itself is kept, not
     * copied, and every row must be a SpecEntity, since getView reads the rows as specs.
     */
    @SuppressWarnings("unchecked")
    public void setList(ArrayList<? extends QuickIndexBaseEntity> list) {
        super.setList((List<SpecEntity>) (List<?>) list);
    }
}

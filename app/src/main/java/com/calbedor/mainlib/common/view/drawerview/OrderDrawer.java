/*
 * Drawer holding a single-choice list of ChooseEntity rows drawn by CheckableListDataAdapter,
 * titled with a sort-order label unless renamed. Every constructor runs initize, which finds the
 * ListView in the inflated main view, sets single choice, gives the adapter and this drawer one
 * shared list, and applies the skin. setList swaps in new rows and refreshes the adapter; callers
 * handle taps through setOnItemClickListener, since cancel and finish do nothing here.
 * onSkinChanged reapplies the divider colour and rebinds the rows.
 */
package com.calbedor.mainlib.common.view.drawerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.checkableview.CheckableListDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderDrawer extends AHSkinMainDrawer {
    private CheckableListDataAdapter adapter;
    private ListView listview;
    private List<ChooseEntity> list;
    /**
     * Default title, returned by getTitleName until setTitleName replaces it.
     */
    private String title = "排序方式";

    public OrderDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initize();
    }

    public OrderDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initize();
    }

    public OrderDrawer(Context context) {
        super(context);
        initize();
    }

    /**
     * The title is applied after initize, so the view already exists when setTitleText runs.
     */
    public OrderDrawer(Context context, String titleName) {
        super(context);
        initize();
        setTitleName(titleName);
    }

    private void initize() {
        listview = (ListView) findMainViewById(R.id.ah_list_drawer_list);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list = new ArrayList<>();
        // false is passed as isLeft to every row the adapter creates.
        adapter = new CheckableListDataAdapter(context, false);
        adapter.setListView(listview);
        adapter.setList(list);
        listview.setAdapter(adapter);
        onSkinChanged();
    }

    @Override
    protected void onOpenFinishedCall() {
        super.onOpenFinishedCall();
    }

    @Override
    public void onClickCancel() {

    }

    @Override
    public void onClickFinish() {

    }

    @Override
    public View getMainView() {
        return View.inflate(context, R.layout.ahlib_list_drawer, null);
    }

    @Override
    public View getSubView() {
        return null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listview.setOnItemClickListener(l);
    }

    /**
     * A null argument throws NullPointerException when copied; an empty list clears every row.
     */
    public void setList(List<ChooseEntity> glist) {
        List<ChooseEntity> copy = new ArrayList<>(glist);
        list.clear();
        // The adapter holds this same list object, so contents are replaced in place. The rows
        // are copied before clearing, so passing the list from getList keeps them.
        list.addAll(copy);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the list the adapter draws, not a copy, so outside changes show only after the
     * adapter is notified, for example through setList or a skin change.
     */
    public List<ChooseEntity> getList() {
        return list;
    }

    public void setTitleName(String datas) {
        title = datas;
        setTitleText(datas);
    }

    @Override
    public String getTitleName() {
        return title;
    }

    /**
     * Rebuilds the divider in the current skin colour at a height of 1 px and redraws the rows.
     */
    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        listview.setDivider(new ColorDrawable(ResUtil.getColor(context, "ahlib_bgcolor04")));
        listview.setDividerHeight(1);
        if (null != adapter)
            adapter.notifyDataSetChanged();
    }
}

/*
 * Lists six metric names and lets the user pick one. A row tap dismisses the dialog and passes the
 * callback a 1-based id string together with the row's label. Ids come purely from list position,
 * so the order in getVersionDatas defines them. Without a callback, taps are only logged.
 */
package com.calbedor.common.ahfloat.abtest.norm;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.Widgets.CustomDialog;
import com.calbedor.common.ahfloat.abtest.CommonListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectNormPage extends CustomDialog implements AdapterView.OnItemClickListener {

    private static final String TAG = "FloatView.SelectNorm";
    ICallback mCallback;
    public SelectNormPage(Context context) {
        super(context);
    }

    public SelectNormPage(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SelectNormPage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_pv_list;
    }

    @Override
    protected int getHeight(int mScreenHeight) {
        return super.getHeight(mScreenHeight);
    }

    @Override
    protected void initView(Context context, View mContentView) {
        // Unlike FloatCloseDialog, this dialog does not set the title view in the shared layout.
        ListView listView = (ListView) mContentView.findViewById(R.id.pv_list);
        listView.setOnItemClickListener(this);
        BaseAdapter adapter = new CommonListAdapter(context, getVersionDatas());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mContentView.findViewById(R.id.pv_page_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    List<String> lists;
    /**
     * Built once and cached in lists, which onItemClick also reads. A label's index plus one
     * becomes its id: 漏斗 at index 0 gets "1" and PV at index 5 gets "6", so reordering entries
     * changes the ids.
     */
    private List<String> getVersionDatas() {
        if(lists == null){
            lists = new ArrayList<>();
            lists.add("漏斗");
            lists.add("访次时长");
            lists.add("人均时长");
            lists.add("独立UV");
            lists.add("人均PV");
            lists.add("PV");
        }
        return lists;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "onItemClick: " + position + "; Entity: " + lists.get(position));
        if(mCallback != null){
            // The dialog is closed before the callback runs, so the receiver can open a new page
            // without this list still showing.
            dismiss();
            // Example: tapping the fourth row gives position 3, so the id is "4" and the name is
            // 独立UV.
            mCallback.onNormClick(String.valueOf(position + 1), lists.get(position));
        }
    }

    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    /**
     * Package-private callback; the id is a decimal string starting at "1", not the raw list
     * position.
     */
    interface ICallback{
        void onNormClick(String id, String name);
    }
}

/*
 * Shows a list dialog with two choices: leave the client, or clear its settings. A row tap closes
 * the dialog and then reports the choice through ICallback, which is set with setCallback. Row
 * position 0 maps to onClose and every other position maps to onClearData. The labels are built
 * once by getVersionDatas and cached in lists, and onItemClick later reads that same list.
 */
package com.calbedor.common.ahfloat.abtest;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.Widgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出AB客户端设置
 */
public class FloatCloseDialog extends CustomDialog implements AdapterView.OnItemClickListener {

    private static final String TAG = "FloatView.FloatClose";
    ICallback mCallback;
    public FloatCloseDialog(Context context) {
        super(context);
    }

    public FloatCloseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FloatCloseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected int layoutId() {
        // Uses the same list layout as SelectNormPage; initView looks up the title, list and
        // cancel views by their ids in it.
        return R.layout.layout_pv_list;
    }

    @Override
    protected int getHeight(int mScreenHeight) {
        // Passes the screen height unchanged to the base dialog's sizing.
        return super.getHeight(mScreenHeight);
    }

    @Override
    protected void initView(Context context, View mContentView) {
        TextView tvTitle = (TextView) mContentView.findViewById(R.id.pv_page_title);
        tvTitle.setText("退出设置");
        ListView listView = (ListView) mContentView.findViewById(R.id.pv_list);
        // The dialog itself handles row taps; see onItemClick.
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
     * Fills lists only on the first call and returns the cached list after that. Row order
     * matters: index 0 is the exit entry and index 1 is the clear-settings entry, which matches
     * the branch in onItemClick.
     */
    private List<String> getVersionDatas() {
        if(lists == null){
            lists = new ArrayList<>();
            lists.add("退出AB客户端");
            lists.add("清除AB客户端设置");
        }
        return lists;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "onItemClick: " + position + "; Entity: " + lists.get(position));
        // With no callback set, a tap is only logged and the dialog stays open.
        if(mCallback != null){
            this.dismiss();
            // Example: tapping the second row gives position 1, which goes to onClearData.
            if(position == 0){
                mCallback.onClose();
            } else {
                mCallback.onClearData();
            }
        }
    }

    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    /**
     * Package-private, so only code in this package can supply the callback.
     */
    interface ICallback{
        void onClose();
        void onClearData();
    }
}

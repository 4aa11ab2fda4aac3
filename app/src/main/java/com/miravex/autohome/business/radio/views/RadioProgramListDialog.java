/*
 * Shows radio programs in a full-width dialog whose list is backed by a RadioMenuListAdapter built
 * in onCreate. Callers hand program beans to initData, which keeps only types 0 and 1, and then
 * move the list with notifyDataSetChanged. Both calls do nothing until onCreate has created the
 * adapter and list view, so the dialog must be created (for example by show) before data is passed
 * in. A tap on the close button or on the content area dismisses the dialog.
 */
package com.miravex.autohome.business.radio.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.radio.adapters.RadioMenuListAdapter;
import com.miravex.autohome.business.radio.beans.RadioProgramBean;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioProgramListDialog extends Dialog implements View.OnClickListener{

    private int currentIndex = 0;
    private RadioMenuListAdapter mAdapter;
    private Context mContext;
    private ListView mRadioMenuListView;
    private RelativeLayout mMainLayout ;
    private TextView closeTextView;

    public RadioProgramListDialog(Context context) {
        super(context, R.style.fmDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_radio_program_list);
        // Widens the window to full screen width once the content view is set; the height follows
        // the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMainLayout = (RelativeLayout) this.findViewById(R.id.dialog_content);
        // The content area is a click target too, so a tap anywhere on it closes the dialog, not
        // only the close button.
        mMainLayout.setOnClickListener(this);
        closeTextView = (TextView) this.findViewById(R.id.dialog_close_btn);
        closeTextView.setOnClickListener(this);
        mRadioMenuListView = (ListView) this.findViewById(R.id.radio_menuListView);
        mAdapter = new RadioMenuListAdapter(mContext);
        mRadioMenuListView.setAdapter(mAdapter);
    }

    // 初始化并刷新Listview数据
    public void initData(List<RadioProgramBean> mInitLists) {
        // mAdapter is null until onCreate runs, so earlier calls are dropped; the input list must
        // be non-null. Beans of any type other than 0 or 1 are left out, e.g. types 0, 2, 1 give a
        // list of two.
        if(mAdapter != null){
        	List<RadioProgramBean> mLists = new ArrayList<RadioProgramBean>();
        	for (RadioProgramBean mTempBean : mInitLists) {
        		if(mTempBean.getType() == 0 || 1 == mTempBean.getType()){
        			mLists.add(mTempBean);
				}else{
					continue;
				}
			}
            mAdapter.initData(mLists);
            LogUtil.d("JIMMY", "当前index  ：　"+currentIndex);
        }
    }

    // 更新Listview UI
    public void notifyDataSetChanged(int select) {
        if (mAdapter != null && mRadioMenuListView != null) {
            // select is 1-based: select 3 scrolls to list position 2.
            mRadioMenuListView.setSelection(select - 1);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        switch (mId) {
            case R.id.dialog_close_btn:
            case R.id.dialog_content:
                this.dismiss();
                break;

            default:
                break;
        }
    }

}

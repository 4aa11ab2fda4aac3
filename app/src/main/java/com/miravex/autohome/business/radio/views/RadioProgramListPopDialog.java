/*
 * Pop-up dialog that lists the programs of the play list held by a bound radio play service and
 * lets the user jump to one. onCreate builds the views and adapter, so initData must come after
 * the dialog is created, and it does nothing before that. Row clicks are wired up only for radio
 * types 2 and 3 and are passed to the hosting RadioBasicActivity, so the dialog's context must be
 * that activity. Tapping the outer layout or the close label dismisses the dialog.
 */
package com.miravex.autohome.business.radio.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.radio.RadioBasicActivity;
import com.miravex.autohome.business.radio.RadioPlayList;
import com.miravex.autohome.business.radio.RadioPlayService;
import com.miravex.autohome.business.radio.adapters.RadioMenuListPopAdapter;
import com.miravex.autohome.common.constant.UMengConstants;

import java.util.ArrayList;
import java.util.List;

public class RadioProgramListPopDialog extends Dialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    private RadioMenuListPopAdapter mAdapter;
    private Context mContext;
    private ListView mRadioMenuListView;
    /**
     * Unfiltered play list from the bound service, kept from the last initData call.
     */
    private ArrayList<RadioPlayList.RadioItem> mInitLists;
    private RelativeLayout mMainLayout;
    private TextView closeTextView;

    private RadioPlayService.RadioPlayBind mRadioPlayBind;

    public RadioProgramListPopDialog(Context context) {
        super(context, R.style.Theme_Dialog_Managedialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_radio_program_list_pop);
        // Stretches the window to full width while letting its height follow the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMainLayout = (RelativeLayout) findViewById(R.id.layout_program_list_linear);
        // The outer layout acts as a tap-outside area that closes the dialog.
        mMainLayout.setOnClickListener(this);
        closeTextView = (TextView) findViewById(R.id.tv_program_list_close);
        closeTextView.setOnClickListener(this);
        mRadioMenuListView = (ListView) findViewById(R.id.show_list_programs);
        mAdapter = new RadioMenuListPopAdapter(mContext);
        mRadioMenuListView.setAdapter(mAdapter);
    }

    public void initData(RadioPlayService.RadioPlayBind playbind) {
        // mAdapter is only created in onCreate, so an earlier call leaves the dialog without data.
        if (mAdapter != null) {
            mRadioPlayBind = playbind;
            mInitLists = playbind.getRadioPlayList().getPlaylist();
            List<RadioPlayList.RadioItem> mLists = new ArrayList<RadioPlayList.RadioItem>();
            for (RadioPlayList.RadioItem mTempRadioItem : mInitLists) {
                if (mTempRadioItem.type == 0 || 1 == mTempRadioItem.type) {
                    mLists.add(mTempRadioItem);
                }
            }

            // The adapter reads its rows straight from the bind object.
            mAdapter.initData(playbind);
            // 只有点播(2)和视频(3)类型的列表响应点击
            if (mRadioPlayBind != null
                    && ((mRadioPlayBind.getRadioPlayList().getRadioType() == 2) || (mRadioPlayBind
                            .getRadioPlayList().getRadioType() == 3))) {
                // For other radio types no item listener is set, so rows cannot be clicked.
                mRadioMenuListView.setOnItemClickListener(this);
            }

            // UM统计
            UMengConstants.addUMengCount("v495_radio_radio_onDemandPage",
                    "\u7535\u53f0-\u70b9\u64ad\u9875-\u8282\u76ee\u5355-\u5c55\u793a");
            return;
        }
    }

    /**
     * select 列表的position
     */
    public void notifyDataSetChanged(int select) {
        if (mAdapter != null && mRadioMenuListView != null) {
            // Asks the list to select the row before the given position, e.g. 5 selects row 4.
            mRadioMenuListView.setSelection(select - 1);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        int mId = v.getId();
        switch (mId) {
            case R.id.layout_program_list_linear:
            case R.id.tv_program_list_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 电台播放界面的点击响应
        if (mRadioPlayBind != null) {
            if (mRadioPlayBind.getRadioPlayList().getRadioType() == 2) {
                ((RadioBasicActivity) mContext).playAt(true, mRadioPlayBind, position);
            } else if (mRadioPlayBind.getRadioPlayList().getRadioType() == 3) {
                ((RadioBasicActivity) mContext).playAt(false, mRadioPlayBind, position);
            }
            // Refreshes the rows and list position so the view reflects the new playing item.
            notifyDataSetChanged(position);
        }
    }
}

/*
 * Shows a list of pop-up notices passed in as a JSON string extra named "json": onCreate parses it
 * through AHPopNoticeDataUtil, titles the screen from the first entry's message category, and
 * hands the list to AHNoticeListItemAdapter in a RecyclerView with 10dp item spacing. The parsed
 * list is also reported as shown through AHIMSocketUtil. msgType is written in onCreate and read
 * in onPause for a list page-view report. The close image finishes the activity.
 */
package com.calbedor.mainlib.business.ui.notice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.notice.adapter.AHNoticeListItemAdapter;
import com.calbedor.mainlib.common.util.AHPopNoticePvUtil;
import com.calbedor.mainlib.common.view.notice.AHPopNoticeDataUtil;
import com.calbedor.mainlib.common.view.notice.entity.AHPopNoticeEntity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.im.AHIMSocketUtil;
import com.calbedor.mainlib.utils.statusbar.StatusBarUtils;

import java.util.List;

public class AHPopNoticeListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private AHNoticeListItemAdapter adapter;
    private ImageView imgClose;
    private TextView tvTitle;
    private String msgType;

    @Override
    protected void setStatusBar() {
        // Paints the status bar white and passes true so its icons are drawn for a light
        // background.
        StatusBarUtils.setStatusBarColorDarkMode(this, Color.parseColor("#ffffff"), true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ahlib_pop_notice_list);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_notice);
        imgClose = (ImageView) findViewById(R.id.img_notice_title_back);
        imgClose.setOnClickListener(this);
        tvTitle = (TextView)findViewById(R.id.tv_notice_title);

        Intent intent = getIntent();
        String json = intent.getStringExtra("json");
        List<AHPopNoticeEntity> list = AHPopNoticeDataUtil.getInstance().parseData(json);
        if (list != null && list.size() > 0){
            // msgType is set only when the list has entries, so a null or empty list leaves it
            // null for the onPause report.
            msgType = list.get(0).getMsgCategory();
            tvTitle.setText(TextUtils.isEmpty(msgType) ? "" : msgType);
        }
        adapter = new AHNoticeListItemAdapter(this);

        recyclerView.addItemDecoration(new SpaceItemDecoration(
                ScreenUtils.dpToPxInt(this, 10)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // list may still be null here; setData swaps null for an empty list so the RecyclerView
        // shows no rows.
        adapter.setData(list);

        // The parsed list is passed as is, so it can be null or empty here.
        AHIMSocketUtil.getInstance().uploadListMsgShow(this, list);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_notice_title_back) {
            finish();
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, so the page view is reported each time the screen leaves the
        // foreground, not once per creation.
        AHPopNoticePvUtil.getInstance().reportNoticeListPv(msgType);
    }
}

/*
 * Screen for managing mock rules. It loads the saved rules into a MockAdapter, adds rules from a
 * scanned QR payload, and deletes a rule after a long press and confirmation. The activity and
 * adapter share one list instance, and every add, delete or toggle saves that whole list through
 * MockDataManager. Scan results come back through onActivityResult, matched by CODE_SCAN, and are
 * parsed with Gson into a MockEntity. A result is accepted only when its action marker matches and
 * all five data fields are non-empty.
 */
package com.calbedor.mainlib.common.net.mock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.net.mock.adapter.MockAdapter;
import com.calbedor.mainlib.common.net.mock.manager.MockDataManager;
import com.calbedor.mainlib.common.net.mock.model.MockEntity;
import com.calbedor.mainlib.common.qr.ScanQRActivity;
import com.calbedor.uikit.toast.AHUIToast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class NetWokMockActivity extends Activity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageView imgClose;
    private EditText etSearch;
    private ImageView imgScan;
    /**
     * Request code that pairs the scanner launch with its result in onActivityResult.
     */
    private final int CODE_SCAN = 1;

    private MockAdapter adapter;
    /**
     * Starts out empty so initView can attach the adapter before initData swaps in the stored
     * list.
     */
    private List<MockEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_mock);
        // initView must run first, because initData calls setData on the adapter that initView
        // creates.
        initView();
        initData();
    }

    private void initData() {
        list.clear();
        // Replaces the field with the stored list, so the clear above only empties the
        // placeholder; the adapter is then pointed at the new instance.
        list = MockDataManager.getInstance().getMockData();
        adapter.setData(list, this);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        imgClose = (ImageView) findViewById(R.id.img_close);
        etSearch = (EditText) findViewById(R.id.edittext);
        imgScan = (ImageView) findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MockAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setData(list, this);
        // The position indexes this activity's list, which matches the adapter's rows because both
        // hold the same instance.
        adapter.setItemLongClickListener(new MockAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                deleteItem(list.get(position), position);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_scan) {
            // 扫描
            Intent i = new Intent(this, ScanQRActivity.class);
            startActivityForResult(i, CODE_SCAN);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans are ignored; with RESULT_OK the returned Intent must carry the JSON text
        // in the result extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_SCAN) {
                String json = data.getStringExtra("result");
                Gson gson = new Gson();
                try {
                    // Malformed JSON is caught below and reported with its own toast text.
                    MockEntity entity = gson.fromJson(json, MockEntity.class);
                    //判断是否是Mock测试
                    if (entity != null && "_mock_".equals(entity.getAction()) && entity.getData() != null) {
                        //简单判断数据正确性
                        if (!TextUtils.isEmpty(entity.getData().getIdentify()) && !TextUtils.isEmpty(entity.getData().getRemark())
                                && !TextUtils.isEmpty(entity.getData().getCondition()) && !TextUtils.isEmpty(entity.getData().getForward())
                                && !TextUtils.isEmpty(entity.getData().getType())) {
                            // Inserting at index 0 puts the new rule first, so getCurAPIUrl checks
                            // it before older rules; the list is then rebound and saved.
                            list.add(0, entity);
                            adapter.setData(list, this);
                            if (list != null && list.size() > 0) {
                                MockDataManager.getInstance().saveMockData(list);
                            }
                        } else {
                            AHUIToast.makeTopIconText(NetWokMockActivity.this, 2, "数据不合法，请检查数据", "", 0);
                        }
                    } else {
                        AHUIToast.makeTopIconText(NetWokMockActivity.this, 2, "数据不合法，请检查数据", "", 0);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    AHUIToast.makeTopIconText(NetWokMockActivity.this, 2, "数据不合法，请检查数据(100)", "", 0);
                }
            }
        }
    }

    /**
     * The rule is removed only on confirm. list.remove matches by identity because MockEntity
     * defines no equals, so the captured entity is removed whatever its current position.
     */
    private void deleteItem(final MockEntity entity, final int position) {
        AHCustomDialog mAlertDialog = new AHCustomDialog(this);
        // The entity's data must be non-null, since its identify goes into the confirmation text.
        String result = "确定要删除" + getTextData(entity.getData().getIdentify()) + "吗？";

        mAlertDialog.setMessage(result);
        mAlertDialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(entity);
                adapter.setData(list, NetWokMockActivity.this);
                MockDataManager.getInstance().saveMockData(list);
            }
        });

        // The cancel listener does nothing, so the list is left unchanged.
        mAlertDialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
    }

    /**
     * Same null-to-empty mapping as the adapter's helper, used here for the dialog text.
     */
    private String getTextData(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }
}

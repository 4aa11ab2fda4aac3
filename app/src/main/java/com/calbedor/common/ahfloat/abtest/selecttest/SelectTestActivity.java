/*
 * Screen that lists A/B tests with their versions and lets the user pick one version, then hands
 * the chosen test to FloatManager. onCreate reads a previously selected test from the intent,
 * builds the views and adapter, fetches the test list, and asks the AB test manager to fetch PV
 * lists. When the list arrives, onFetchSuccess swaps the passed-in test for the matching fetched
 * one, syncs the list to the manager and fills the adapter. The done button passes whichever test
 * is selected at that moment.
 */
package com.calbedor.common.ahfloat.abtest.selecttest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbedor.common.ahfloat.FloatManager;
import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.Widgets.AHPinnedHeaderListView;
import com.calbedor.common.ahfloat.abtest.NetWorkFetcher;
import com.calbedor.common.ahfloat.entity.ABTestEntity;
import com.calbedor.common.ahfloat.entity.ABVersionEntity;
import com.calbedor.common.ahfloat.utils.CollectionUtils;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.common.ahfloat.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectTestActivity extends Activity {

    private static final String TAG = "Float.SelectTest";
    private static final String INTENT_PARAM = "TestEntity";

    TextView mEmptyView;
    SelectTestListAdapter mAdapter;
    List<ABTestEntity> mDatas;
    ABTestEntity mABTestEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_test);
        // parseIntent and initViews run before requestData because onFetchSuccess reads
        // mABTestEntity and mAdapter, which a callback delivered right away would need.
        parseIntent();
        initViews();
        requestData();
        FloatManager.getInstance().getABTestManager().requestPvLists(this);
    }

    private void parseIntent(){
        Intent intent = getIntent();
        if(intent != null){
            // Stays null when the activity was started without an extra under INTENT_PARAM, and
            // then no test is preselected.
            mABTestEntity = (ABTestEntity) intent.getSerializableExtra(INTENT_PARAM);
        }
    }

    private void initViews(){
        mEmptyView = (TextView) findViewById(R.id.float_emtpy_text);

        TextView title = (TextView) findViewById(R.id.topbar_title);
        title.setText("实验参与设置");

        findViewById(R.id.topbar_left_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView rightBtn = (TextView) findViewById(R.id.topbar_right_tv);
        rightBtn.setText("完成");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes mABTestEntity as it stands at click time, which is null if no test was
                // passed in and no row was tapped.
                onSelected(mABTestEntity);
            }
        });
        AHPinnedHeaderListView listView = (AHPinnedHeaderListView) findViewById(R.id.select_test_lv);
        //create the adapter:
        mAdapter = new SelectTestListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, int sectionPos, long id) {
                // The test selected before this tap has its current version reset, so switching to
                // another test does not leave the old one holding a version.
                if(mABTestEntity != null){
                    mABTestEntity.setCurrentVersion(null);
                    Log.v(TAG, "Reset LastEntity: "+mABTestEntity);
                }
                // position is used as the section index: it picks the test whose name titles that
                // section and, together with sectionPos, the tapped version row.
                mABTestEntity = mAdapter.getSelectedEntity(position);
                ABVersionEntity entity = (ABVersionEntity) mAdapter.getItem(position, sectionPos);
                entity.setChecked(true);
                // The version's name, not the object, is stored as the test's current version, and
                // the list is redrawn so the check marks update.
                mABTestEntity.setCurrentVersion(entity.getAbversionname());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onSectionClick(), section: "+mAdapter.getSection(position));
            }
        });
    }

    private void onSelected(ABTestEntity entity){
        Log.i(TAG, "onSelected(), section: "+entity);
        finish();
        // finish is called first, but the entity is still handed to FloatManager within the same
        // click.
        FloatManager.getInstance().SetABTestEntity(entity);
    }

    private void requestData() {
        FloatManager.getInstance().getNetWorkFetcher().fetchABTestList(new NetWorkFetcher.ABTestListCallback() {
            @Override
            public void onSuccess(List<ABTestEntity> list) {
                // An empty or null list shows the empty view with a fixed message, while a failure
                // shows the message the fetcher reports.
                if(CollectionUtils.isEmpty(list)){
                    showEmptyView("暂无已授权实验");
                    return;
                }
                mDatas = list;
                onFetchSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                showEmptyView(msg);
            }
        });
    }

    private void showEmptyView(String msg){
        mEmptyView.setText(msg);
        ViewUtils.setGone(mEmptyView, false);
        ViewUtils.setGone(findViewById(R.id.empty_layout), false);
        LogUtils.i(TAG, "showEmptyView:"+msg);
    }

    private void debugData(){
        mDatas = new ArrayList<>();
        mDatas.add(ABTestEntity.create("实验1", "A", createVersions()));
        mDatas.add(ABTestEntity.create("实验2", "C", createVersions()));
        onFetchSuccess();
    }

    private List<ABVersionEntity> createVersions(){
        List<ABVersionEntity> entities = new ArrayList<>();
        entities.add(ABVersionEntity.create("A1","A"));
        entities.add(ABVersionEntity.create("B1","B"));
        entities.add(ABVersionEntity.create("C1","C"));
        return entities;
    }

    private void onFetchSuccess(){
        if(CollectionUtils.isEmpty(mDatas)){
            // With no data the manager is still synced with that empty list and the selection is
            // cleared.
            syncLocalData(mDatas);
            mABTestEntity = null;
            return;
        }
        // The passed-in test is matched against the fetched items with equals. The matching item
        // inherits the current version name and replaces mABTestEntity, so later taps and the done
        // button work on the object the adapter displays.
        if(mABTestEntity != null){
            for(ABTestEntity item: mDatas){
                if(mABTestEntity.equals(item)){
                    item.setCurrentVersion(mABTestEntity.getCurrentVersionName());
                    mABTestEntity = item;
                    LogUtils.d(TAG, "SeletedABTestEntity:"+item);
                    break;
                }
            }
        }
        syncLocalData(mDatas);
        mAdapter.setData(mDatas);
    }

    private void syncLocalData(List<ABTestEntity> datas){
        FloatManager.getInstance().getABTestManager().syncLocalData(datas);
    }

    public static void startSelectTestActivity(Activity context, ABTestEntity entity){
        Intent intent = new Intent();
        intent.setClass(context, SelectTestActivity.class);
        intent.putExtra(INTENT_PARAM, entity);
        // Starts the activity for a result with request code 0, passing the test, which may be
        // null, as a serializable extra.
        context.startActivityForResult(intent, 0);
    }
}

/*
 * Dialog that shows a recorded sequence of PV keys with their names and, on confirm, turns the
 * keys from a start index onward into a path entity. setDatas builds PvEntity rows using
 * PvFetcher's static name lookup. confirm slices those rows and hands the path to the ICallback.
 * The deprecated setABTestEntity prepares a container that the confirmed path is also appended to.
 * initView assigns listView, so it must have run before setDatas.
 */
package com.calbedor.common.ahfloat.abtest.pvlist;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.Widgets.CustomDialog;
import com.calbedor.common.ahfloat.entity.ABTestEntity;
import com.calbedor.common.ahfloat.entity.ABTestPathEntity;
import com.calbedor.common.ahfloat.entity.ABVersionEntity;
import com.calbedor.common.ahfloat.entity.PathInfoEntity;
import com.calbedor.common.ahfloat.entity.PvEntity;
import com.calbedor.common.ahfloat.utils.CollectionUtils;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.common.ahfloat.utils.ToastUtils;
import com.calbedor.common.ahfloat.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PvListPage extends CustomDialog implements AdapterView.OnItemClickListener{

    private static final String TAG = "FloatView.PvListPage";
    ListView listView;
    ABTestPathEntity mTestPathEntity;
    Context mContext;
    ICallback mCallback;
    /**
     * Index of the first row that confirm keeps; it equals the row count when no valid start was
     * given.
     */
    private int mStartIndex;

    public PvListPage(Context context) {
        super(context);
    }

    public PvListPage(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PvListPage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * An empty or null key list leaves the page unchanged. A negative startIndex is moved to the
     * list size, so every row is shown but confirm refuses with a toast; for example, 4 keys with
     * -1 give mStartIndex 4, and 4 >= 4.
     */
    public void setDatas(List<String> pvkeys, int startIndex){
        if(CollectionUtils.isEmpty(pvkeys)){
            return ;
        }
        mDatas = new ArrayList<>();
        if(startIndex < 0 ){
            startIndex = pvkeys.size();
        }
        mStartIndex = startIndex;
        for(String key: pvkeys){
            // Names come from PvFetcher's static cache, so a key shows a fallback name when the PV
            // list has not been fetched or does not contain that key.
            mDatas.add(PvEntity.newInstrance(key, PvFetcher.getPvNameBy(key)));
        }

        LogUtils.i("Recoder: PvKey: "+pvkeys);
        // mDatas is non-null at this point, so getPvDatas returns the rows just built.
        PvListAdapter adapter = new PvListAdapter(mContext, getPvDatas(), startIndex);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_pv_list;
    }

    @Override
    protected int getHeight(int height) {
        return super.getHeight(height);
    }

    @Override
    protected void initView(Context context, View root) {
        mContext = context;
        listView = (ListView) root.findViewById(R.id.pv_list);
        listView.setOnItemClickListener(this);
        ViewUtils.setGone(root.findViewById(R.id.pv_page_cancle), true);
        ViewUtils.setGone(root.findViewById(R.id.layout_btn), false);
        root.findViewById(R.id.pv_page_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.findViewById(R.id.pv_page_cancle2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void confirm(){
        if(CollectionUtils.isEmpty(mDatas)){
            return ;
        }
        // For example, 5 rows with mStartIndex 2 keep rows 2, 3 and 4, while mStartIndex 5 would
        // leave nothing, so the user is asked to cancel and record again.
        if(mStartIndex >= mDatas.size()){
            ToastUtils.show(getContext(),"无有效的AB实验路径，请取消，重新录制");
            return;
        }
        // The slice replaces mDatas, so the rows before the start index are dropped from this
        // page.
        mDatas = mDatas.subList(mStartIndex, mDatas.size());
        if(CollectionUtils.isEmpty(mDatas)){
            return;
        }
        // The dialog is dismissed before the path is built and passed on, so the callback runs
        // with the page already closed.
        dismiss();
        List<String> pvkeys = new ArrayList<>();
        for(PvEntity entity2: mDatas){
            pvkeys.add(entity2.getPvkey());
        }

        PathInfoEntity testPath = new PathInfoEntity();
        testPath.setPathname("路径xxx");
        testPath.setPathinfo(pvkeys);
        // mTestPathEntity exists only after setABTestEntity has been called; otherwise the path
        // reaches the caller only through mCallback.
        if(mTestPathEntity != null){
            mTestPathEntity.getItemlist().add(testPath);
        }
        if(mCallback != null){
            mCallback.onConfirm(testPath);
        }
    }

    @Deprecated
    public void setABTestEntity(ABTestEntity testEntity){
        // Copies the current version's id, name, value and checked flag into a fresh path
        // container with an empty item list; testEntity and its current version must be non-null.
        mTestPathEntity = new ABTestPathEntity();
        ABVersionEntity entity = testEntity.getCurrentVersion();
        mTestPathEntity.setAbversionid(entity.getAbversionid());
        mTestPathEntity.setAbversionname(entity.getAbversionname());
        mTestPathEntity.setAbversionvalue(entity.getAbversionvalue());
        mTestPathEntity.setChecked(entity.isChecked());
        mTestPathEntity.setItemlist(new ArrayList<PathInfoEntity>());
        LogUtils.d(TAG, "setABTestEntity:"+testEntity);
    }

    List<PvEntity> mDatas;

    /**
     * Falls back to a fixed sample list only when mDatas is still null.
     */
    private List<PvEntity> getPvDatas(){
        if(mDatas == null){
            mDatas  = new ArrayList<>();
            mDatas.add(PvEntity.newInstrance("aricle_loudi_pv","文章首页"));
            mDatas.add(PvEntity.newInstrance("aricleHomepage_dis_click","文章点击"));
            mDatas.add(PvEntity.newInstrance("Club_mian_click","论坛落地页"));
            mDatas.add(PvEntity.newInstrance("car_new_topbar_click","找车页时长"));
            mDatas.add(PvEntity.newInstrance("discover_main_test_show","发现页面时长"));
            mDatas.add(PvEntity.newInstrance("me_zuizhong_test_pv","个人中心页面"));
        }
        return mDatas;
    }

    private int getRandomNum(){
        int num = new Random().nextInt(5)%4+2;
        Log.d(TAG, "getRandomNum:"+num);
        return num;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mDatas directly, the same list the adapter rows were built from in
        // setDatas.
        if(mDatas != null){
            Log.i(TAG, "onItemClick: "+position+"; Entity: "+mDatas.get(position));
        }
    }

    public void setCallback(ICallback callback){
        mCallback = callback;
    }

    public interface ICallback{
        void onConfirm(PathInfoEntity pathEntity);
    }
}

/*
 * Dialog listing the version names of one A/B test, highlighting the current one, and reporting
 * the tapped name through ICallback. setData must follow initView, which assigns the title and
 * list views. onItemClick closes the dialog and passes the chosen name on.
 */
package com.calbedor.common.ahfloat.abtest.selecttest;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.Widgets.CustomDialog;
import com.calbedor.common.ahfloat.abtest.CommonListAdapter;
import com.calbedor.common.ahfloat.entity.ABTestEntity;
import com.calbedor.common.ahfloat.entity.ABVersionEntity;
import com.calbedor.common.ahfloat.utils.CollectionUtils;
import com.calbedor.common.ahfloat.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchVersionPage extends CustomDialog implements AdapterView.OnItemClickListener{

    private static final String TAG = "FloatView.PvListPage";
    ListView listView;
    List<String> lists;
    ICallback mCallback;
    private String mLastData;
    private TextView mPageTile;

    public SwitchVersionPage(Context context) {
        super(context);
    }

    public SwitchVersionPage(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SwitchVersionPage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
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
        mPageTile = (TextView) root.findViewById(R.id.pv_page_title);
        listView = (ListView) root.findViewById(R.id.pv_list);
        listView.setOnItemClickListener(this);

        root.findViewById(R.id.pv_page_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(Context context, ABTestEntity testEntity){
        // A null test, or one without versions, shows a toast and leaves the page as it was.
        if(testEntity == null || CollectionUtils.isEmpty(testEntity.getAbversionlist())){
            Toast.makeText(context, "实验数据空", Toast.LENGTH_SHORT).show();
            return;
        }
        mPageTile.setText(testEntity.getAbname()+"版本设置");
        lists = getVersionDatas(testEntity.getAbversionlist());
        CommonListAdapter adapter = new CommonListAdapter(context, lists);
        listView.setAdapter(adapter);
        // indexOf yields -1 when the current version name is null or not in the list, and that
        // value is passed to the adapter unchanged.
        adapter.update(lists.indexOf(testEntity.getCurrentVersionName()));
    }

    /**
     * Keeps the version order, so list positions match indexes into the test's version list.
     */
    private List<String> getVersionDatas(List<ABVersionEntity> entities){
        List<String> list = new ArrayList<>();
        for(ABVersionEntity entity: entities){
            list.add(entity.getAbversionname());
        }
        LogUtils.d(TAG, "getVersionDatas: "+list);
        return list;
    }

    private String getLastData(){
        return mLastData;
    }

    @Deprecated
    private List<String> getVersionDatas(){
        // Builds a fixed four-item sample only while lists is still null; setData replaces it with
        // the real names.
        if(lists == null){
            lists = new ArrayList<>();
            lists.add("A");
            lists.add("B");
            lists.add("C");
            lists.add("D");
        }
        return lists;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "onItemClick: "+position+"; Entity: "+lists.get(position));
        // Without a callback a tap is only logged and the dialog stays open. With one, the dialog
        // is dismissed before the name is reported.
        if(mCallback != null){
            dismiss();
            mCallback.onVersionClick(lists.get(position));
        }
    }

    public void setCallback(ICallback callback){
        mCallback = callback;
    }

    public interface ICallback{
        void onVersionClick(String data);
    }
}

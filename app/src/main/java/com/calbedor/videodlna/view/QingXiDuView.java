/*
 * Wraps a lazily built ListView of quality rows, backed by a QingXiDuAdapter over the list given
 * at construction.
 */
package com.calbedor.videodlna.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.rlist.RightBean;

import java.util.List;

public class QingXiDuView{
    Context mContext;
    List<RightBean> videoInfos;
    QingXiDuAdapter mAdapter;
    ListView listView;

    public QingXiDuView(Context context, List<RightBean> videoInfos){
        this.mContext = context;
        this.videoInfos = videoInfos;
    }

    /**
     * Inflates the layout and attaches the adapter on the first call only; later calls return the
     * same ListView, so listeners and layout params set on it persist.
     */
    public ListView getView(){
        if(listView == null){
            LayoutInflater inflaterDl = LayoutInflater.from(mContext);
            ViewGroup mViewGroup = (ViewGroup) inflaterDl.inflate(R.layout.ahlib_dlna_list_qingxidu, null);
            listView = (ListView) mViewGroup.findViewById(R.id.ahlib_dlna_list_qingxidu);

            mAdapter = new QingXiDuAdapter(mContext,videoInfos);
            listView.setAdapter(mAdapter);
        }

        return listView;
    }

    /**
     * Does nothing until getView has created the adapter.
     */
    public void notifyDataSetChanged() {
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }
}
